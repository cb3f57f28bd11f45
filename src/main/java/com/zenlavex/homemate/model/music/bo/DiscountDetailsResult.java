package com.zenlavex.homemate.model.music.bo;

import com.zenlavex.homemate.model.device.music.DiscountDetails;

import java.io.Serializable;

/**
 * Answer of the music discount query: status, message and the discount details (free QQ / Migu
 * days...).
 */
public class DiscountDetailsResult implements Serializable {
    private int status;
    private String message;
    private DiscountDetails data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DiscountDetails getData() {
        return data;
    }
}
