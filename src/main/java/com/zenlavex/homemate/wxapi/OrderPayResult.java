package com.zenlavex.homemate.wxapi;

import com.zenlavex.homemate.model.music.bo.TraceOrder;

import java.io.Serializable;

/**
 * Answer of the order query (QueryTraceOrderRequest): the traced order under "data".
 */
public class OrderPayResult implements Serializable {
    private int status;
    private TraceOrder data;

    public int getStatus() {
        return status;
    }

    public TraceOrder getData() {
        return data;
    }
}
