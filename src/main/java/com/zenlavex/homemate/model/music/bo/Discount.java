package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

public class Discount implements Serializable {
    private String discountId;
    private int discountPrice;
    private int discountValue;

    /**
     * Id of the discount, sent with the order that uses it.
     */
    public String getDiscountId() {
        return discountId;
    }

    /**
     * Amount taken off the price.
     */
    public int getDiscountValue() {
        return discountValue;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }
}
