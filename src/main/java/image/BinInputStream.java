package image;

import java.io.IOException;
import java.io.InputStream;

/**
 * An OTA image file read as a stream: a 12-byte header (parsed by the subclass for its image
 * kind), then the payload that is sent to the device.
 */
public class BinInputStream extends InputStream {

    public static final int HEADER_SIZE = 12;

    protected final InputStream in;

    /**
     * The raw header bytes.
     */
    public final byte[] header = new byte[HEADER_SIZE];
    /**
     * 0: the header carries version and size; otherwise the older layout without them.
     */
    public int headerType;

    public int icType;
    public int otaFlag;
    public int imageId;
    public int imageVersion;
    public int secureVersion;
    public int flashAddress;
    public short crc16;
    public int imageSize;
    /**
     * Bytes of the image that are not sent.
     */
    public int excludedSize;

    /**
     * A size set before parsing (> 0) is kept instead of the header's.
     */
    public int presetImageSize;
    /**
     * true when the image id was set before parsing and is kept.
     */
    public boolean imageIdPreset;

    private int binId;
    private long bytesRead;

    public BinInputStream(InputStream is) throws IOException {
        this.in = is;
        parseHeader();
    }

    /**
     * Reads the header bytes; subclasses read their fields from {@link #header} after calling this.
     */
    public void parseHeader() throws IOException {
        int off = 0;
        while (off < HEADER_SIZE) {
            int n = in.read(header, off, HEADER_SIZE - off);
            if (n < 0) {
                throw new IOException("image header too short: " + off);
            }
            off += n;
        }
        if (presetImageSize > 0) {
            imageSize = presetImageSize;
        }
    }

    /**
     * @return bytes still to send after the header
     */
    public int getPayloadSize() {
        return imageSize - excludedSize;
    }

    public int getImageId() {
        return imageId;
    }

    public int getImageType() {
        return imageId;
    }

    public int getImageVersion() {
        return imageVersion;
    }

    public int getImageSize() {
        return imageSize;
    }

    public int getIcType() {
        return icType;
    }

    public int getBinId() {
        return binId;
    }

    public void setBinId(int binId) {
        this.binId = binId;
    }

    public byte[] getHeader() {
        return header;
    }

    /**
     * Readies the image for an upload: the payload bytes read so far count from zero again.
     */
    public void prepare() {
        bytesRead = 0;
    }

    /**
     * Reads up to len bytes into the start of b.
     */
    public int read(byte[] b, int len) throws IOException {
        return read(b, 0, len);
    }

    public long getBytesRead() {
        return bytesRead;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b >= 0) {
            bytesRead++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0) {
            bytesRead += n;
        }
        return n;
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
