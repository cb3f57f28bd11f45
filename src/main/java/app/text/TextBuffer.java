/*
 * Fixed-capacity char buffer that appends chars and strings, dropping whatever does not fit, and
 * turns the filled part into a String; reset lets the same array be reused without clearing it.
 */
package app.text;

/**
 * 文本缓存对象
 *
 */
public class TextBuffer {

    private char[] chars;
    private int length;

    public TextBuffer(int bufferSize) {
        this.chars = new char[bufferSize];
    }

    public void appendChar(char c) {
        // Keeps the last slot free, so a buffer of size 4 takes at most 3 chars here, while
        // appendString can fill all 4.
        if (length < chars.length -1) {
            chars[length++] = c;
        }
    }

    public void appendString(String string) {
        char[] newChars = string.toCharArray();
        int appendLength = newChars.length < chars.length - length ? newChars.length : chars.length - length;
        System.arraycopy(newChars, 0, chars, length, appendLength);
        length += appendLength;
    }

    public void reset() {
        length = 0;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return new String(chars, 0, length);
    }
}
