// Stand-in for the Matter SDK's setup code parser (connectedhomeip matter.onboardingpayload, not served): parses "MT:" QR codes (with their optional TLV data: the serial number and the maker's elements) and 11/21-digit manual pairing codes as the Matter spec lays them out.
package matter.onboardingpayload;

import java.math.BigInteger;

public class OnboardingPayloadParser {
    private static final String QR_PREFIX = "MT:";
    private static final String BASE38_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-.";

    /**
     * @throws UnrecognizedQrCodeException the text is not an "MT:" code or not base-38
     */
    public OnboardingPayload parseQrCode(String qrCode) {
        if (qrCode == null || !qrCode.startsWith(QR_PREFIX)) {
            throw new UnrecognizedQrCodeException(String.valueOf(qrCode));
        }
        String data = qrCode.substring(QR_PREFIX.length());
        int star = data.indexOf('*');
        if (star >= 0) {
            // Several payloads in one code: the first one is used.
            data = data.substring(0, star);
        }
        byte[] bytes = base38Decode(data, qrCode);
        // 3+16+16+2+8+12+27+4 = 88 bits.
        if (bytes.length < 11) {
            throw new UnrecognizedQrCodeException(qrCode);
        }
        BitReader reader = new BitReader(bytes);
        OnboardingPayload payload = new OnboardingPayload();
        payload.setVersion((int) reader.read(3));
        payload.setVendorId((int) reader.read(16));
        payload.setProductId((int) reader.read(16));
        payload.setCommissioningFlow((int) reader.read(2));
        payload.setDiscoveryCapabilities((int) reader.read(8));
        payload.setDiscriminator((int) reader.read(12));
        payload.setSetupPinCode(reader.read(27));
        payload.setHasShortDiscriminator(false);
        if (bytes.length > 11) {
            readOptionalData(bytes, payload, qrCode);
        }
        return payload;
    }

    /**
     * The TLV structure after the 88 bits: tag 0 the serial number, tags 0x80-0xFF the maker's
     * elements (UTF-8 strings or integers); the other Matter tags are skipped.
     *
     * @throws UnrecognizedQrCodeException not a TLV structure of such elements
     */
    private static void readOptionalData(byte[] bytes, OnboardingPayload payload, String qrCode) {
        int i = 11;
        if ((bytes[i++] & 0xFF) != 0x15) {
            throw new UnrecognizedQrCodeException(qrCode);
        }
        try {
            while ((bytes[i] & 0xFF) != 0x18) {
                int control = bytes[i++] & 0xFF;
                if ((control & 0xE0) != 0x20) {
                    throw new UnrecognizedQrCodeException(qrCode);
                }
                int tag = bytes[i++] & 0xFF;
                int type = control & 0x1F;
                String value;
                if (type == 0x0C || type == 0x0D) {
                    int length = type == 0x0C ? bytes[i++] & 0xFF : (bytes[i++] & 0xFF) | (bytes[i++] & 0xFF) << 8;
                    value = new String(bytes, i, length, java.nio.charset.StandardCharsets.UTF_8);
                    i += length;
                } else if (type <= 0x07) {
                    int size = 1 << (type & 0x03);
                    long number = 0;
                    for (int b = 0; b < size; b++) {
                        number |= (long) (bytes[i++] & 0xFF) << (8 * b);
                    }
                    if (type < 0x04 && size < 8) {
                        number = number << (64 - 8 * size) >> (64 - 8 * size);
                    }
                    // An integer element is kept here as its decimal text, for example the four
                    // bytes FF FF FF FF under a signed type become "-1". The Matter SDK's payload
                    // instead keeps an integer element as a number, marked as integer rather than
                    // string.
                    value = String.valueOf(number);
                } else {
                    throw new UnrecognizedQrCodeException(qrCode);
                }
                if (tag == 0) {
                    payload.addSerialNumber(value);
                } else if (tag >= 0x80) {
                    payload.addOptionalVendorData(tag, value);
                }
            }
        } catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
            throw new UnrecognizedQrCodeException(qrCode);
        }
    }

    /**
     * @throws InvalidManualPairingCodeFormatException not 11 or 21 digits, or a wrong check digit
     */
    public OnboardingPayload parseManualPairingCode(String manualCode) {
        String code = manualCode == null ? "" : manualCode.replace("-", "").replace(" ", "");
        if ((code.length() != 11 && code.length() != 21) || !code.matches("[0-9]+")) {
            throw new InvalidManualPairingCodeFormatException("Invalid manual pairing code length or format: " + manualCode);
        }
        if (!verhoeffValid(code)) {
            throw new InvalidManualPairingCodeFormatException("Invalid manual pairing code check digit: " + manualCode);
        }
        int chunk1 = Integer.parseInt(code.substring(0, 1));
        int chunk2 = Integer.parseInt(code.substring(1, 6));
        int chunk3 = Integer.parseInt(code.substring(6, 10));
        boolean vidPidPresent = (chunk1 & 0x4) != 0;
        if (vidPidPresent != (code.length() == 21)) {
            throw new InvalidManualPairingCodeFormatException("Manual pairing code length does not match its vendor/product flag: " + manualCode);
        }
        OnboardingPayload payload = new OnboardingPayload();
        payload.setDiscriminator(((chunk1 & 0x3) << 2) | ((chunk2 >> 14) & 0x3));
        payload.setHasShortDiscriminator(true);
        payload.setSetupPinCode((chunk2 & 0x3FFF) | ((long) chunk3 << 14));
        if (vidPidPresent) {
            payload.setVendorId(Integer.parseInt(code.substring(10, 15)));
            payload.setProductId(Integer.parseInt(code.substring(15, 20)));
            payload.setCommissioningFlow(2);
        }
        return payload;
    }

    /** Base-38: 5 characters give 3 bytes, 4 give 2, 2 give 1; little-endian. */
    private static byte[] base38Decode(String text, String qrCode) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int i = 0;
        while (i < text.length()) {
            int len = Math.min(5, text.length() - i);
            int bytesOut;
            if (len == 5) {
                bytesOut = 3;
            } else if (len == 4) {
                bytesOut = 2;
            } else if (len == 2) {
                bytesOut = 1;
            } else {
                throw new UnrecognizedQrCodeException(qrCode);
            }
            long value = 0;
            for (int k = len - 1; k >= 0; k--) {
                int digit = BASE38_CHARS.indexOf(text.charAt(i + k));
                if (digit < 0) {
                    throw new UnrecognizedQrCodeException(qrCode);
                }
                value = value * 38 + digit;
            }
            for (int b = 0; b < bytesOut; b++) {
                out.write((int) (value & 0xFF));
                value >>= 8;
            }
            i += len;
        }
        return out.toByteArray();
    }

    private static final class BitReader {
        private final BigInteger bits;
        private int offset;

        BitReader(byte[] littleEndian) {
            byte[] bigEndian = new byte[littleEndian.length + 1];
            for (int i = 0; i < littleEndian.length; i++) {
                bigEndian[bigEndian.length - 1 - i] = littleEndian[i];
            }
            bits = new BigInteger(bigEndian);
        }

        long read(int count) {
            long value = bits.shiftRight(offset).and(BigInteger.ONE.shiftLeft(count).subtract(BigInteger.ONE)).longValue();
            offset += count;
            return value;
        }
    }

    private static final int[][] VERHOEFF_D = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 3, 4, 0, 6, 7, 8, 9, 5}, {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
            {3, 4, 0, 1, 2, 8, 9, 5, 6, 7}, {4, 0, 1, 2, 3, 9, 5, 6, 7, 8}, {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2}, {7, 6, 5, 9, 8, 2, 1, 0, 4, 3}, {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
            {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    private static final int[][] VERHOEFF_P = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 5, 7, 6, 2, 8, 3, 0, 9, 4}, {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
            {8, 9, 1, 6, 0, 4, 3, 5, 2, 7}, {9, 4, 5, 3, 1, 2, 6, 8, 7, 0}, {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5}, {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    private static boolean verhoeffValid(String digits) {
        int c = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            c = VERHOEFF_D[c][VERHOEFF_P[i % 8][digit]];
        }
        return c == 0;
    }
}
