package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

public class Discount implements Serializable {
    private String discountId;
    private int discountPrice;

    /**
     * Id of the discount, sent with the order that uses it.
     */
    public String getDiscountId() {
        return discountId;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }
}
