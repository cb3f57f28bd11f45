/*
 * Pairs the traced order, held under data, with the PayInfo used to start payment.
 */
package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

public class WeChatOrder implements Serializable {
    private TraceOrder data;
    private PayInfo payInfo;

    public TraceOrder getData() {
        return data;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }
}
