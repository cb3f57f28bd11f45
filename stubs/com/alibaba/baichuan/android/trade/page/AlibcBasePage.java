// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan / com.ali.auth, vendor repo, not served): a trade page to open.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    /** Address of the page in a browser. */
    public abstract String genOpenUrl();
}
