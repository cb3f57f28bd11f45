// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan / com.ali.auth, vendor repo, not served): affiliate (taoke) parameters of a trade page.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    public String pid;
    public String unionId;
    public String subPid;

    public AlibcTaokeParams() {
    }

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }
}
