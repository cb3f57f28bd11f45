/*
 * One cursor, pos, serves both reading and writing. A reading buffer is a view of len bytes of a
 * caller's array starting at offset, and readName measures compression pointers from that offset.
 * A writing buffer starts empty, and ensure replaces bytes with a larger array whenever a write
 * would pass its end.
 */
package packet;

import java.nio.charset.StandardCharsets;

/**
 * Reads and writes DNS wire format (big-endian numbers, names as length-prefixed labels, with
 * compression pointers when reading).
 */
public class PacketBuffer {

    public byte[] bytes;
    /**
     * Base that name pointers count from, and the lowest position allowed.
     */
    private final int start;
    /**
     * End bound checked by need, position and readName; writes do not move it.
     */
    private final int limit;
    private int pos;

    /**
     * An empty buffer of the given size, for writing.
     */
    public PacketBuffer(int size) {
        bytes = new byte[size];
        start = 0;
        limit = size;
        pos = 0;
    }

    /**
     * Reads len bytes of data from offset. Name pointers count from offset.
     */
    public PacketBuffer(byte[] data, int offset, int len) {
        bytes = data;
        start = offset;
        limit = offset + len;
        pos = offset;
    }

    /**
     * Bytes the labels of name take on the wire, without the closing zero byte.
     */
    public static int nameLength(String name) {
        // An empty name is the root, which has no labels.
        if (name == null || name.length() == 0) {
            return 0;
        }
        int len = 0;
        for (String label : name.split("\\.")) {
            if (label.length() > 0) {
                len += 1 + label.getBytes(StandardCharsets.UTF_8).length;
            }
        }
        return len;
    }

    public int position() {
        return pos;
    }

    public void position(int position) {
        if (position < start || position > limit) {
            throw new IndexOutOfBoundsException("position " + position);
        }
        pos = position;
    }

    private void need(int n) {
        if (pos + n > limit) {
            throw new IndexOutOfBoundsException("need " + n + " bytes at " + pos + ", limit " + limit);
        }
    }

    public byte readByte() {
        need(1);
        return bytes[pos++];
    }

    public short readShort() {
        need(2);
        // Masking with 0xff stops sign extension; bytes 0x12 0x34 give 0x1234.
        short v = (short) (((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff));
        pos += 2;
        return v;
    }

    public int readInt() {
        // Java evaluates left to right, so the first short read becomes the high half.
        return ((readShort() & 0xffff) << 16) | (readShort() & 0xffff);
    }

    public byte[] readBytes(int n) {
        need(n);
        byte[] out = new byte[n];
        System.arraycopy(bytes, pos, out, 0, n);
        pos += n;
        return out;
    }

    public String readString(int n) {
        return new String(readBytes(n), StandardCharsets.UTF_8);
    }

    /**
     * Reads a name, following compression pointers; labels are joined by dots.
     */
    public String readName() {
        StringBuilder sb = new StringBuilder();
        int p = pos;
        int end = -1;
        int jumps = 0;
        while (true) {
            if (p >= limit) {
                throw new IndexOutOfBoundsException("name runs past the data");
            }
            // A length byte whose top two bits are both set marks a two-byte pointer, not a label.
            int len = bytes[p] & 0xff;
            if (len == 0) {
                p++;
                break;
            }
            if ((len & 0xc0) == 0xc0) {
                if (p + 1 >= limit) {
                    throw new IndexOutOfBoundsException("name pointer runs past the data");
                }
                if (end < 0) {
                    // Only the first pointer sets where reading resumes, just past its two bytes.
                    end = p + 2;
                }
                // Capping the jumps at 64 ends pointer cycles.
                if (++jumps > 64) {
                    throw new IllegalStateException("name pointer loop");
                }
                // The low 14 bits are an offset from start; 0xC0 0x0C jumps to start + 12.
                p = start + (((len & 0x3f) << 8) | (bytes[p + 1] & 0xff));
                continue;
            }
            if (p + 1 + len > limit) {
                throw new IndexOutOfBoundsException("label runs past the data");
            }
            sb.append(new String(bytes, p + 1, len, StandardCharsets.UTF_8)).append('.');
            p += 1 + len;
        }
        pos = end >= 0 ? end : p;
        return sb.toString();
    }

    private void ensure(int n) {
        if (pos + n > bytes.length) {
            // At least doubling keeps repeated small writes cheap; only bytes before pos are
            // copied.
            byte[] grown = new byte[Math.max(bytes.length * 2, pos + n)];
            System.arraycopy(bytes, 0, grown, 0, pos);
            bytes = grown;
        }
    }

    /**
     * Makes room for a component of len bytes about to be written.
     */
    public void writeLength(int len) {
        // Only reserves room; nothing is written and pos stays put.
        ensure(len);
    }

    public void writeId(short id) {
        writeShort(id);
    }

    public void writeShort(int v) {
        ensure(2);
        bytes[pos++] = (byte) ((v >> 8) & 0xff);
        bytes[pos++] = (byte) (v & 0xff);
    }

    public void writeInt(int v) {
        // The unsigned shift gives the high 16 bits without sign fill.
        writeShort(v >>> 16);
        writeShort(v & 0xffff);
    }

    public void writeBytes(byte[] b) {
        ensure(b.length);
        System.arraycopy(b, 0, bytes, pos, b.length);
        pos += b.length;
    }

    /**
     * Writes a name as labels and a closing zero byte (no compression).
     */
    public void writeName(String name) {
        if (name != null) {
            for (String label : name.split("\\.")) {
                if (label.length() > 0) {
                    byte[] b = label.getBytes(StandardCharsets.UTF_8);
                    ensure(1 + b.length);
                    bytes[pos++] = (byte) b.length;
                    System.arraycopy(b, 0, bytes, pos, b.length);
                    pos += b.length;
                }
            }
        }
        // The closing zero is always written, so a null or empty name becomes a single zero byte.
        ensure(1);
        bytes[pos++] = 0;
    }
}
