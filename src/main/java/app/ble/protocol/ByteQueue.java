/*
 * Collects bytes appended in chunks into one growing array and lets callers copy or drop bytes
 * from the front, so a stream can be gathered and then consumed piece by piece. count tracks how
 * many leading bytes of buffer hold data.
 */
package app.ble.protocol;

public class ByteQueue {
    private byte[] buffer = new byte[10];
    private int count;

    public void append(byte[] data) {
        if(data != null && data.length != 0) {
            if(this.count + data.length > this.buffer.length) {
                int capacity;
                // Capacity grows by a factor of 1.5 until it exceeds the size needed. For example,
                // count 8 plus 5 new bytes needs 13, so the capacity of 10 becomes 15.
                for(capacity = this.buffer.length; capacity <= this.count + data.length; capacity = (int)((double)capacity * 1.5D)) {
                    ;
                }

                byte[] newBuffer = new byte[capacity];
                System.arraycopy(this.buffer, 0, newBuffer, 0, this.count);
                this.buffer = newBuffer;
            }

            System.arraycopy(data, 0, this.buffer, this.count, data.length);
            this.count += data.length;
        }
    }

    public byte[] toByteArray() {
        return this.peek(this.count);
    }

    public int size() {
        return this.count;
    }

    public byte[] peek(int length) {
        // Returns null for a zero, negative or too-large length, so toByteArray on an empty queue
        // also returns null.
        if(length > 0 && length <= this.count) {
            byte[] data = new byte[length];
            System.arraycopy(this.buffer, 0, data, 0, length);
            return data;
        } else {
            return null;
        }
    }

    /**
     * Returns the backing array itself; only its first size() bytes are data.
     */
    public byte[] getBuffer() {
        return this.buffer;
    }

    public void clear() {
        // Only resets count; the array keeps its capacity and old contents.
        this.count = 0;
    }

    public void discard(int length) {
        // An out-of-range length drops everything. Otherwise the remaining bytes shift down: with
        // count 10, discard(4) moves the last 6 bytes to index 0 and leaves count 6.
        if(length <= 0 || length > this.count) {
            length = this.count;
        }

        System.arraycopy(this.buffer, length, this.buffer, 0, this.count - length);
        this.count -= length;
    }
}
