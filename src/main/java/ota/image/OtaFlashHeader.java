package ota.image;

import image.BinInputStream;
import dfulog.DfuLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class OtaFlashHeader extends BinInputStream {
    /**
     * flash_addr (2 bytes) +
     * image_id (2 bytes) +
     * image_ver (2 bytes) +
     * crc16 (2 bytes) +
     * length (2 bytes) +
     * ota verify flag(1 byte) +
     * signature flag (1 byte)
     */
    public OtaFlashHeader(InputStream is) throws IOException {
        super(is);
    }

    @Override
    public int getPayloadSize() {
        // the size field counts 4-byte units
        return imageSize * 4 - excludedSize;
    }

    @Override
    public void parseHeader() throws IOException {
        super.parseHeader();
        ByteBuffer bb = ByteBuffer.wrap(header, 0, 12);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        this.icType = 0x03;
        this.flashAddress = (bb.getShort() & 0xFFFF); // flash addr
        this.imageId = (bb.getShort() & 0xFFFF); // image id
        this.imageVersion = (bb.getShort() & 0xFFFF); // image version
        this.crc16 = bb.getShort(); // crc16
        this.imageSize = (bb.getShort()) & 0xFFFF; // size
        otaFlag = header[10]; // ota verification flag
        byte signatureFlag = header[11];// signature flag

        DfuLog.debug(String.format(Locale.US, "flashAddr=0x%04X, imageId=0x%04X, imageVersion=0x%08X(%d), crc16=0x%04X, imageSize=0x%04X(%d), otaFlag=0x%02X",
                flashAddress, imageId, imageVersion, imageVersion, crc16, imageSize, imageSize, otaFlag));
    }


}
