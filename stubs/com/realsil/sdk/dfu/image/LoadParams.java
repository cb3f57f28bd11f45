// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): what to load a firmware file from and how to check it.
package com.realsil.sdk.dfu.image;

import android.content.Context;

import com.realsil.sdk.dfu.model.OtaDeviceInfo;

/**
 * Immutable load settings made by Builder. FirmwareLoaderX.loadImageBinInfo reads only filePath,
 * fileSuffix and otaDeviceInfo; it does not read the checksum, header and padding flags.
 */
public class LoadParams {

    public final Context context;
    public final String filePath;
    public final String fileSuffix;
    public final OtaDeviceInfo otaDeviceInfo;
    public final boolean checksumEnabled;
    public final boolean headerEnabled;
    public final boolean paddingEnabled;

    private LoadParams(Builder builder) {
        context = builder.context;
        filePath = builder.filePath;
        fileSuffix = builder.fileSuffix;
        otaDeviceInfo = builder.otaDeviceInfo;
        checksumEnabled = builder.checksumEnabled;
        headerEnabled = builder.headerEnabled;
        paddingEnabled = builder.paddingEnabled;
    }

    public static class Builder {
        private Context context;
        private String filePath;
        private String fileSuffix;
        private OtaDeviceInfo otaDeviceInfo;
        private boolean checksumEnabled;
        private boolean headerEnabled;
        private boolean paddingEnabled;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setFileSuffix(String fileSuffix) {
            this.fileSuffix = fileSuffix;
            return this;
        }

        public Builder setOtaDeviceInfo(OtaDeviceInfo otaDeviceInfo) {
            this.otaDeviceInfo = otaDeviceInfo;
            return this;
        }

        public Builder setChecksumEnabled(boolean enabled) {
            checksumEnabled = enabled;
            return this;
        }

        public Builder setHeaderEnabled(boolean enabled) {
            headerEnabled = enabled;
            return this;
        }

        public Builder setPaddingEnabled(boolean enabled) {
            paddingEnabled = enabled;
            return this;
        }

        public LoadParams build() {
            return new LoadParams(this);
        }
    }
}
