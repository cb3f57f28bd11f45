// Stand-in for the Realtek core SDK (rtk-core, not served): log switches of the Realtek libraries.
package com.realsil.sdk.core;

/**
 * Immutable log settings made by Builder; logging and debug default off, the tag to "Realtek".
 */
public class RtkConfigure {

    private final boolean printLog;
    private final boolean debugEnabled;
    private final String logTag;

    private RtkConfigure(Builder builder) {
        printLog = builder.printLog;
        debugEnabled = builder.debugEnabled;
        logTag = builder.logTag;
    }

    public boolean isPrintLog() {
        return printLog;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public String getLogTag() {
        return logTag;
    }

    public static class Builder {
        private boolean printLog;
        private boolean debugEnabled;
        private String logTag = "Realtek";

        public Builder printLog(boolean printLog) {
            this.printLog = printLog;
            return this;
        }

        public Builder debugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public Builder logTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public RtkConfigure build() {
            return new RtkConfigure(this);
        }
    }
}
