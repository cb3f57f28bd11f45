package com.zenlavex.homemate.view.custom.charview;

/**
 * The values of one chart column: the previous point, this point and the next one; null where the
 * history has no value.
 */
public class DataBean {
    private Float preData;
    private Float currentData;
    private Float nextData;

    public Float getPreData() {
        return preData;
    }

    public void setPreData(Float preData) {
        this.preData = preData;
    }

    public Float getCurrentData() {
        return currentData;
    }

    public void setCurrentData(Float currentData) {
        this.currentData = currentData;
    }

    public Float getNextData() {
        return nextData;
    }

    public void setNextData(Float nextData) {
        this.nextData = nextData;
    }
}
