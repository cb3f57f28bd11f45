/*
 * Groups protocol constants: on/off flags as "0" and "1" strings, two state indexes 0 and 1, and
 * three-digit binary strings.
 */
package messagecodes;

public class ProtocolCodes {

    /**
     * The flags are strings, not booleans, so compare them with equals.
     */
    public static class BinaryFlag {
        public static final String OFF = "0";
        public static final String ON = "1";
    }

    public static final int STATE_FIRST = 0;
    public static final int STATE_SECOND = 1;

    /**
     * Seven strings spelling 0 to 6 in three-bit binary; BinaryCode5 below holds the first five, 0
     * to 4.
     */
    public static class BinaryCode7 {
        public static final String code000 = "000";
        public static final String code001 = "001";
        public static final String code010 = "010";
        public static final String code011 = "011";
        public static final String code100 = "100";
        public static final String code101 = "101";
        public static final String code110 = "110";
    }

    public static class BinaryCode5 {
        public static final String code000 = "000";
        public static final String code001 = "001";
        public static final String code010 = "010";
        public static final String code011 = "011";
        public static final String code100 = "100";
    }
}
