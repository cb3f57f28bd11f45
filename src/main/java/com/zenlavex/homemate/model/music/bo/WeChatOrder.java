package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

public class WeChatOrder implements Serializable {
    private String data;
    private PayInfo payInfo;

    public String getData() {
        return data;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }
}
