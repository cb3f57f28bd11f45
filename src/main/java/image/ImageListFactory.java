package image;

import com.realsil.sdk.dfu.DfuException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the OTA image file described by LoadParams and returns its images as streams, positioned after
 * their headers. The file is one image; with ic check on, an image for another ic type than the
 * device's (with ic check on) or than LoadParams.icType is left out, and fileIndicator bit 0 must select it (-1 selects all).
 */
public final class ImageListFactory {

    private ImageListFactory() {
    }

    /**
     * @return the images to send, possibly empty
     * @throws DfuException 4097 when the file is missing, has the wrong suffix or cannot be read
     */
    public static List<BinInputStream> loadImageList(LoadParams params) throws DfuException {
        List<BinInputStream> images = new ArrayList<>();
        if (params == null || params.filePath == null || params.filePath.isEmpty()) {
            throw new DfuException("no image file", 4097);
        }
        if (params.fileSuffix != null && !params.filePath.toLowerCase().endsWith("." + params.fileSuffix.toLowerCase())) {
            throw new DfuException("not a ." + params.fileSuffix + " file: " + params.filePath, 4097);
        }
        if (params.fileIndicator != -1 && (params.fileIndicator & 0x01) == 0) {
            return images;
        }
        long length = -1;
        InputStream in;
        try {
            if (params.fileLocation == LoadParams.FILE_LOCATION_ASSETS) {
                if (params.context == null) {
                    throw new DfuException("no context to read asset " + params.filePath, 4097);
                }
                in = params.context.getAssets().open(params.filePath);
            } else {
                File file = new File(params.filePath);
                if (!file.isFile()) {
                    throw new DfuException("image file not found: " + params.filePath, 4097);
                }
                length = file.length();
                in = new FileInputStream(file);
            }
            BinInputStream image = new BinInputStream(in);
            if (image.imageSize <= 0 && length > BinInputStream.HEADER_SIZE) {
                image.imageSize = (int) (length - BinInputStream.HEADER_SIZE);
            }
            // An ic type given in the params is always checked; the device's only with ic check on.
            int wantedIcType = params.icType != 0 ? params.icType
                    : params.icCheckEnabled && params.otaDeviceInfo != null ? params.otaDeviceInfo.getIcType() : 0;
            if (wantedIcType != 0 && image.icType != 0 && image.icType != wantedIcType) {
                image.close();
                return images;
            }
            image.setBinId(images.size());
            images.add(image);
        } catch (IOException e) {
            throw new DfuException("read image file failed: " + e.getMessage(), 4097);
        }
        return images;
    }
}
