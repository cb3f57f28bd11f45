/*
 * Holds one type-length-value record and splits a byte array into a list of them. Each record is a
 * 2-byte little-endian id, a 1-byte length and that many data bytes. Parsing stops at an id
 * outside 1..254 and returns null when a record's length runs past the end of the array.
 */
package ota.image;

import app.hex.HexFormatter;
import dfulog.DfuLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TlvEntry{
    public int definedId;
    public int dataLength;
    public byte[] data;

    public TlvEntry(int definedId, int dataLength, byte[] data) {
        this.definedId = definedId;
        this.dataLength = dataLength;
        this.data = data;
    }

    public static List<TlvEntry> parseEntries(byte[] src) {
        int pos = 0;
        int totalLength = src.length;
        List<TlvEntry> tlvEntryList = new ArrayList<>();

        int defined_id;
        int length;
        while (pos < src.length) {
            // Low byte first: the bytes 0x05 0x00 give id 5.
            defined_id = (0x0000FF00 & (src[pos + 1] << 8)) | (0x000000FF & src[pos]);
            pos += 2; //id
            if(defined_id <= 0x00 || defined_id >= 0xFF){
                break;
            }
            // The length byte is signed, so 0x80 and above read as negative; Arrays.copyOfRange
            // then throws, and the catch logs it and stops.
            length = src[pos];
            pos += 1; //length

            // Zero-length records add no entry; pos already points at the next id.
            if (length == 0) {
                continue;
            }

            if ((pos + length) <= totalLength) {
                try {
                    byte[] temp = Arrays.copyOfRange(src, pos, pos + length);

                    TlvEntry tlvEntry = new TlvEntry(defined_id, length, temp);
                    tlvEntryList.add(tlvEntry);
                    pos += length;
                } catch (Exception e) {
                    e.printStackTrace();
                    DfuLog.warn(e.toString());
                    break;
                }
            } else {
                DfuLog.error("pos + length > totalLength, mp header invalid");
                // Returns null rather than the entries parsed so far, so callers must check for
                // it.
                return null;
            }
        }
        return tlvEntryList;
    }

    public byte[] getData() {
        return data;
    }

    public int getDefinedId() {
        return definedId;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "definedId:0x%04d, data: (%d) %s", definedId, dataLength, HexFormatter.toHexString(data));
    }
}
