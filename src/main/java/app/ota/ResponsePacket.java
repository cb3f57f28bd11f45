/*
 * Splits a raw port reply into a 32-bit little-endian opcode from the first four bytes and a
 * payload holding the remaining bytes.
 */
package app.ota;

public class ResponsePacket {
    public int opcode;
    public byte[] payload;

    public static ResponsePacket parse(byte[] rawData) {
        // Null or fewer than four bytes gives null, which gattCallback drops.
        if (rawData == null || rawData.length < 4) {
            return null;
        }
        ResponsePacket p = new ResponsePacket();
        // Little-endian opcode in the first four bytes, the rest is the payload.
        p.opcode = (((rawData[3] << 24) & -16777216) | ((rawData[2] << 16) & 16711680)) | ((rawData[1] << 8) & 65280) | (rawData[0] & 255);
        // With exactly four bytes, payload stays null; with 04 00 00 00 00 10 00 00, opcode is 4
        // and payload has four bytes.
        if (rawData.length > 4) {
            p.payload = new byte[(rawData.length - 4)];
            System.arraycopy(rawData, 4, p.payload, 0, rawData.length - 4);
        }
        return p;
    }
}
