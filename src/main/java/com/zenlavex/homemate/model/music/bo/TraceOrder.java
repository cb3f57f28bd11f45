package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/**
 * A music service order as the server traces it: its trace number and its pay status (as
 * WXPayEntryActivity reads it: unpaid, paid, free or closed).
 */
public class TraceOrder implements Serializable {
    private String traceNo;
    private int status;

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
