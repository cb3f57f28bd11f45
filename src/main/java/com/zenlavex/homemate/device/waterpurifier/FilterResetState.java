package com.zenlavex.homemate.device.waterpurifier;

/**
 * Reset snapshot from FilterResetManager.getResetState. remainingMillis is meaningful only when
 * status is 1.
 */
public class FilterResetState {
    public int getStatus() {
        return status;
    }

    public long getRemainingMillis() {
        return remainingMillis;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemainingMillis(long remainingMillis) {
        this.remainingMillis = remainingMillis;
    }

    /**
     * 当前复位状态：0 未复位，1 复位中
     */
    private int status;

    /**
     * 距离5分钟倒计时还剩的时间。单位：毫秒
     * 默认：-1
     */
    private long remainingMillis;
}
