// Stand-in for FastBle (com.clj.fastble, not served): scan filter and timeout.
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    boolean autoConnect;
    long scanTimeOut = 10000;

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        /**
         * Gives the builder's own config, not a new one as the library does.
         */
        public BleScanRuleConfig build() {
            return config;
        }
    }
}
