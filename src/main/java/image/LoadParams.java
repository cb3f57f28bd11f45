/*
 * Settings for loading OTA images. They are copied into final fields once, when
 * ImageListBuilder.build runs, so a built LoadParams does not change. Callers chain the builder's
 * setters and then call build. ImageListFactory.loadImageList then reads the path, suffix,
 * indicator, location, context and the ic-type settings to choose and open the image.
 */
package image;

import android.content.Context;

import com.realsil.sdk.dfu.model.OtaDeviceInfo;

/**
 * Where to load the OTA images from (a file path, or an asset when fileLocation is 1) and how to check
 * them against the device; built with ImageListBuilder and read by ImageListFactory.
 */
public class LoadParams {

    public static final int FILE_LOCATION_SDCARD = 0;
    /**
     * With this value, loadImageList opens filePath through the context's assets and fails without
     * a context. Any other value reads filePath as a file.
     */
    public static final int FILE_LOCATION_ASSETS = 1;

    public final Context context;
    public final String filePath;
    public final String filePrefix;
    /**
     * Compared without case against the end of the path after a dot, so "bin" accepts "fw.BIN";
     * null skips the check.
     */
    public final String fileSuffix;
    /**
     * Bit 0 must be set for the image to load, so 2 gives an empty list; -1 loads it.
     */
    public final int fileIndicator;
    public final int fileLocation;
    public final OtaDeviceInfo otaDeviceInfo;
    /**
     * Only when icType is 0 does this let loadImageList compare the image against otaDeviceInfo's
     * ic type.
     */
    public final boolean icCheckEnabled;
    public final boolean sectionSizeCheckEnabled;
    public final boolean versionCheckEnabled;
    public final boolean headerCheckEnabled;
    /** Ic type the images must be for when no device info is given (0: any). */
    public final int icType;

    /**
     * Private, so build is the only way to get an instance.
     */
    private LoadParams(ImageListBuilder builder) {
        context = builder.context;
        filePath = builder.filePath;
        filePrefix = builder.filePrefix;
        fileSuffix = builder.fileSuffix;
        fileIndicator = builder.fileIndicator;
        fileLocation = builder.fileLocation;
        otaDeviceInfo = builder.otaDeviceInfo;
        icCheckEnabled = builder.icCheckEnabled;
        sectionSizeCheckEnabled = builder.sectionSizeCheckEnabled;
        versionCheckEnabled = builder.versionCheckEnabled;
        headerCheckEnabled = builder.headerCheckEnabled;
        icType = builder.icType;
    }

    public static class ImageListBuilder {
        private Context context;
        private String filePath;
        private String filePrefix;
        private String fileSuffix;
        /**
         * Default -1 selects every image.
         */
        private int fileIndicator = -1;
        /**
         * By default filePath is read as a file, not as an asset.
         */
        private int fileLocation = FILE_LOCATION_SDCARD;
        private OtaDeviceInfo otaDeviceInfo;
        private boolean icCheckEnabled;
        private boolean sectionSizeCheckEnabled;
        private boolean versionCheckEnabled;
        private boolean headerCheckEnabled;
        /**
         * 0, the default, means no ic type is given here.
         */
        private int icType;

        public ImageListBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ImageListBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public ImageListBuilder setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }

        public ImageListBuilder setFileSuffix(String fileSuffix) {
            this.fileSuffix = fileSuffix;
            return this;
        }

        public ImageListBuilder setFileIndicator(int fileIndicator) {
            this.fileIndicator = fileIndicator;
            return this;
        }

        public ImageListBuilder setFileLocation(int fileLocation) {
            this.fileLocation = fileLocation;
            return this;
        }

        public ImageListBuilder setOtaDeviceInfo(OtaDeviceInfo otaDeviceInfo) {
            this.otaDeviceInfo = otaDeviceInfo;
            return this;
        }

        public ImageListBuilder setIcCheckEnabled(boolean enabled) {
            this.icCheckEnabled = enabled;
            return this;
        }

        public ImageListBuilder setSectionSizeCheckEnabled(boolean enabled) {
            this.sectionSizeCheckEnabled = enabled;
            return this;
        }

        public ImageListBuilder setVersionCheckEnabled(boolean enabled) {
            this.versionCheckEnabled = enabled;
            return this;
        }

        public ImageListBuilder setHeaderCheckEnabled(boolean enabled) {
            this.headerCheckEnabled = enabled;
            return this;
        }

        public ImageListBuilder setIcType(int icType) {
            this.icType = icType;
            return this;
        }

        /**
         * Copies the builder's current values, so setter calls made after this do not reach the
         * LoadParams already built.
         */
        public LoadParams build() {
            return new LoadParams(this);
        }
    }
}
