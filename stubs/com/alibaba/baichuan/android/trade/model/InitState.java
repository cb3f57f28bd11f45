// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan / com.ali.auth, vendor repo, not served): state of the SDK's start-up.
package com.alibaba.baichuan.android.trade.model;

public class InitState {
    public static final int STATE_NOT_INIT = 0;
    public static final int STATE_INITIALIZING = 1;
    public static final int STATE_INITIALIZED = 2;
    public static final int STATE_FAILED = 3;

    private volatile int state = STATE_NOT_INIT;

    public boolean isInitialized() {
        return state == STATE_INITIALIZED;
    }

    public boolean isInitializing() {
        return state == STATE_INITIALIZING;
    }

    public void setState(int state) {
        this.state = state;
    }
}
