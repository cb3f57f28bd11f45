/*
 * Converts between byte arrays, strings and hex text, and compares byte arrays; byte output is
 * lower-case with two digits per byte, and parsing drops spaces and reads two-digit pairs.
 */
package crypto;

public class HexUtil {

    /**
     * 返回byte数组对应的Hex字符串
     *
     * @param bytes byte数组
     * @return Hex字符串
     */
    public static String toHex(byte[] bytes) {
        return toHexWithLength(bytes, bytes.length);
    }

    /**
     * 返回byte数组对应的Hex字符串
     *
     * @param bytes          byte数组
     * @param arraySizeLimit byte数组实际需要截取的长度
     * @return Hex字符串
     */
    public static String toHexWithLength(byte[] bytes, int arraySizeLimit) {
        final int nibblePerByte = 2;
        StringBuilder out = new StringBuilder(arraySizeLimit * nibblePerByte);
        // arraySizeLimit must not exceed bytes.length, or indexing throws
        // ArrayIndexOutOfBoundsException; a limit of zero yields an empty string.
        for (int i = 0; i < arraySizeLimit; i++) {
            // Integer.toHexString sign-extends negative bytes: (byte)0x80 gives "ffffff80", and
            // only the last two digits, "80", are kept; 0x05 gives "5" and is padded to "05".
            String hexInt = Integer.toHexString(bytes[i]);
            if (hexInt.length() == 1) {
                out.append("0");
                out.append(hexInt);
            } else if (hexInt.length() > 2) {
                out.append(hexInt.substring(hexInt.length() - 2));
            } else {
                out.append(hexInt);
            }
        }
        return out.toString();
    }


    private static String removeSpaces(String hexString) {
        StringBuilder sb = new StringBuilder(hexString);
        for (int p = 0; p < sb.length(); p++) {
            if (sb.charAt(p) == ' ') {
                // Steps back after a deletion so the character shifted into position p is checked
                // too; without this, the second of two adjacent spaces would survive.
                sb.deleteCharAt(p--);
            }
        }
        return sb.toString();
    }

    /**
     * 比较两个byte数组是否相等
     *
     * @param hex1 byte数组1
     * @param hex2 byte数组2
     */
    public static boolean bytesEqual(byte[] hex1, byte[] hex2) {
        // Arrays of different length are unequal without scanning; a null argument throws
        // NullPointerException.
        if (hex1.length != hex2.length) {
            return false;
        }

        for (int i = 0; i < hex1.length; i++) {
            if (hex1[i] != hex2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取Hex字符串对应的byte数组
     *
     * @param hexString Hex字符串
     * @return byte数组
     */
    public static byte[] fromHex(String hexString) {
        String newString = removeSpaces(hexString);
        // Integer division drops a trailing odd digit: "abc" yields one byte, taken from "ab".
        int byteArrayLength = newString.length() / 2;
        byte[] byteArray = new byte[byteArrayLength];
        for (int k = 0; k < byteArrayLength; k++) {
            String hexNumberString = newString.substring(k * 2, k * 2 + 2);
            // Parses the pair as 0..255 and then narrows it, so "ff" becomes -1; a non-hex pair
            // throws NumberFormatException.
            byteArray[k] = (byte) Integer.valueOf(hexNumberString, 16).intValue();
        }
        return byteArray;
    }


    public static String hexToString(String hexString) {
        byte[] temp = fromHex(hexString);
        // Decodes the bytes with the platform default charset.
        return new String(temp);
    }


    public static String stringToHex(String str) {
        //将字符串转为16进制数字
        final int nibblePerByte = 2;
        StringBuilder out = new StringBuilder(str.length() * nibblePerByte);
        for (int i = 0; i < str.length(); i++) {
            // Digits are not padded per char: 'A' (0x41) gives "41" but a tab (0x9) gives "9", so
            // the output is not always two digits per character.
            String hexInt = Integer.toHexString(str.charAt(i));
            out.append(hexInt);
        }
        return out.toString().toUpperCase();
    }


    public static String byteToHex(byte p) {
        // Uses the same sign-extension handling as toHexWithLength, for a single byte.
        String hexInt = Integer.toHexString(p);
        if (hexInt.length() == 1) {
            hexInt = "0" + hexInt;
        } else if (hexInt.length() > 2) {
            return hexInt.substring(hexInt.length() - 2);
        }
        return hexInt;
    }


    public static String intToHex(int i) {
        return toHex(new byte[]{});
    }

    public static String shortToHex(short i) {
        return toHex(new byte[]{});
    }
}
