/*
 * Parses a secure OTA image header after the base parser fills header and headerType, reading the
 * first 12 bytes little-endian. Header type 0 takes icType and secure version, skips two bytes,
 * then reads imageId and crc16. It sets the size to the stored length plus 1012 unless a positive
 * preset size exists. Other header types read only icType, crc16 and an imageId unless one was
 * preset.
 */
package ota.image;

import image.BinInputStream;
import dfulog.DfuLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * secure bin 格式
 */
public class OtaSecureHeader extends BinInputStream {
    public OtaSecureHeader(InputStream is) throws IOException {
        super(is);
    }

    @Override
    public void parseHeader() throws IOException {
        super.parseHeader();
        ByteBuffer bb = ByteBuffer.wrap(header, 0, 12);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        if (headerType == 0x00) {
            this.icType = bb.get();
            this.secureVersion = bb.get();//secure_version
            bb.getShort();

            this.imageId = (bb.getShort() & 0xFFFF);//imageId
            this.crc16 = (bb.getShort());//crc16

            if (presetImageSize <= 0) {
                // For example, a stored length of 4096 gives an imageSize of 5108.
                this.imageSize = 1012 + bb.getInt();//imageSize
            }
        } else {
            this.icType = bb.get();//icType
            bb.get();
            bb.getShort();
            // imageIdPreset keeps an imageId chosen before parsing from being overwritten.
            if (!imageIdPreset) {
                this.imageId = (bb.getShort() & 0xFFFF);//imageId
            }
            this.crc16 = (bb.getShort());//crc16
            bb.getInt();
        }

        DfuLog.debug(String.format(Locale.US, "icType=0x%02x, secure_version=0x%02x, otaFlag=0x%02x, imageId=0x%04x, imageVersion=0x%08X, crc16=0x%04x, imageSize=0x%08X(%d)",
                icType, secureVersion, otaFlag, imageId, imageVersion, crc16, imageSize, imageSize));
    }

}
