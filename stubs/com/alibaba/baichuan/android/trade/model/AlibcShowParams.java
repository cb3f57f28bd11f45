// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan / com.ali.auth, vendor repo, not served): how a trade page is shown.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private OpenType openType;
    private boolean needClose;

    public AlibcShowParams() {
        this(OpenType.Auto, false);
    }

    public AlibcShowParams(OpenType openType, boolean needClose) {
        this.openType = openType;
        this.needClose = needClose;
    }

    public OpenType getOpenType() {
        return openType;
    }

    public boolean isNeedClose() {
        return needClose;
    }
}
