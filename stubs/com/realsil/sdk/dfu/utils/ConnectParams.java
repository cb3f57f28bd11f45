// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): which device the DFU adapter connects to.
package com.realsil.sdk.dfu.utils;

/**
 * Immutable address and reconnect count made by Builder; an unset count stays 0.
 */
public class ConnectParams {

    private final String address;
    private final int reconnectTimes;

    private ConnectParams(Builder builder) {
        address = builder.address;
        reconnectTimes = builder.reconnectTimes;
    }

    public String getAddress() {
        return address;
    }

    public int getReconnectTimes() {
        return reconnectTimes;
    }

    public static class Builder {
        private String address;
        private int reconnectTimes;

        public Builder address(String address) {
            this.address = address;
            return this;
        }

        public Builder reconnectTimes(int reconnectTimes) {
            this.reconnectTimes = reconnectTimes;
            return this;
        }

        public ConnectParams build() {
            return new ConnectParams(this);
        }
    }
}
