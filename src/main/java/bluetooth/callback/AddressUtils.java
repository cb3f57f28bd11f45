package bluetooth.callback;

/**
 * Bluetooth addresses carried in advertising data.
 */
public final class AddressUtils {

    private AddressUtils() {
    }

    /**
     * The first six bytes as an address string, least significant byte first as sent over the air:
     * {0x88, 0x77, 0x34, 0x12, 0xE0, 0x00} gives "00:E0:12:34:77:88". Null for fewer than six bytes.
     */
    public static String parseAddress(byte[] data) {
        if (data == null || data.length < 6) {
            return null;
        }
        StringBuilder sb = new StringBuilder(17);
        for (int i = 5; i >= 0; i--) {
            sb.append(String.format("%02X", data[i] & 0xFF));
            if (i > 0) {
                sb.append(':');
            }
        }
        return sb.toString();
    }
}
