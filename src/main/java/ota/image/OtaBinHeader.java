/*
 * Parses an OTA image header. The base parser runs first and fills header and headerType; then the
 * first 12 header bytes are read little-endian into icType, otaFlag, imageId, version, crc16 and
 * size. Header type 0 reads every field but takes the size only when no positive preset size
 * exists. Other header types read icType, otaFlag, crc16 and an imageId unless one was preset, and
 * skip the rest. The decoded values are logged.
 */
package ota.image;

import image.BinInputStream;
import dfulog.DfuLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class OtaBinHeader extends BinInputStream {

    public OtaBinHeader(InputStream is) throws IOException {
        super(is);
    }

    @Override
    public void parseHeader() throws IOException {
        super.parseHeader();

        ByteBuffer bb = ByteBuffer.wrap(header, 0, 12);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        if (headerType == 0x00) {
            this.icType = bb.get();
            this.otaFlag = bb.get();
            this.imageId = (bb.getShort() & 0xFFFF);//imageId

            this.imageVersion = (bb.getShort() & 0xFFFF);//imageVersion
            this.crc16 = (bb.getShort());//crc16

            if (presetImageSize <= 0) {
                this.imageSize = bb.getInt();//imageSize
            }
        } else {
            this.icType = bb.get();//icType
            this.otaFlag = bb.get();
            if (!imageIdPreset) {
                this.imageId = (bb.getShort() & 0xFFFF);//imageId
            }
            bb.getShort();
            this.crc16 = (bb.getShort());//crc16
            bb.getInt();
        }

        DfuLog.error(String.format(Locale.US, "binHeader: icType=0x%02X, otaFlag=0x%02X, imageId=0x%04X, imageVersion=0x%08X, crc16=0x%04X, imageSize=0x%08X(%d)",
                icType, otaFlag, imageId, imageVersion, crc16, imageSize, imageSize));
    }

}
