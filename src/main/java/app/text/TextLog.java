package app.text;

/**
 * Trace output of the bit coders: trace() starts a line (no line break), log() ends it, and
 * checkBit() rejects anything but 0 and 1. Output is on only while {@link #enabled} is true.
 */
public class TextLog {

    public static volatile boolean enabled = false;

    public static void trace(String text) {
        if (enabled) {
            System.out.print(text);
        }
    }

    public static void log(String text) {
        if (enabled) {
            System.out.println(text);
        }
    }

    /**
     * @throws IllegalArgumentException if bit is neither 0 nor 1
     */
    public static void checkBit(int bit) {
        if (bit != 0 && bit != 1) {
            throw new IllegalArgumentException("bit must be 0 or 1: " + bit);
        }
    }
}
