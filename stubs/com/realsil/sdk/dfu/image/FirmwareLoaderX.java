// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): reads a firmware file and checks it against the device.
// The file is taken as one image of its full size.
package com.realsil.sdk.dfu.image;

import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.io.File;

public final class FirmwareLoaderX {

    /** checkImage results. */
    public static final int CHECK_OK = 0;
    public static final int CHECK_IC_MISMATCH = 1;
    public static final int CHECK_EMPTY_IMAGE = 2;

    private FirmwareLoaderX() {
    }

    /**
     * @throws DfuException when the path is empty, the file is missing or has the wrong suffix
     */
    public static BinInfo loadImageBinInfo(LoadParams params) throws DfuException {
        if (params == null || params.filePath == null || params.filePath.isEmpty()) {
            throw new DfuException("no firmware file", 4097);
        }
        File file = new File(params.filePath);
        if (!file.isFile()) {
            throw new DfuException("firmware file not found: " + params.filePath, 4098);
        }
        if (params.fileSuffix != null && !params.filePath.toLowerCase().endsWith("." + params.fileSuffix.toLowerCase())) {
            throw new DfuException("not a ." + params.fileSuffix + " file: " + params.filePath, 4099);
        }
        BinInfo info = new BinInfo();
        info.path = params.filePath;
        info.icType = params.otaDeviceInfo != null ? params.otaDeviceInfo.getIcType() : 0;
        if (file.length() > 0) {
            info.subBinInputStreams.add((int) file.length());
        }
        return info;
    }

    /**
     * @return CHECK_OK when the image can go to this device (an image for the device's IC; with no device info read yet, any image)
     */
    public static int checkImage(OtaDeviceInfo otaDeviceInfo, BinInfo binInfo) {
        if (binInfo == null || binInfo.subBinInputStreams.isEmpty()) {
            return CHECK_EMPTY_IMAGE;
        }
        if (otaDeviceInfo != null && otaDeviceInfo.getIcType() != binInfo.icType) {
            return CHECK_IC_MISMATCH;
        }
        return CHECK_OK;
    }
}
