package codec;

/**
 * Hex text of bytes, for logs.
 */
public final class HexUtils {

    private HexUtils() {
    }

    /**
     * "0A1B2C" for {0x0A, 0x1B, 0x2C}; null for null.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The bytes as a colon-separated address in the order given, e.g. "00:E0:12:34:77:88"; null for null.
     */
    public static String formatAddress(byte[] address) {
        if (address == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < address.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02X", address[i] & 0xFF));
        }
        return sb.toString();
    }
}
