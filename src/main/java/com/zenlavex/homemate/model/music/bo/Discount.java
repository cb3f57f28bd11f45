package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

public class Discount implements Serializable {
    private int discountPrice;

    public int getDiscountPrice() {
        return discountPrice;
    }
}
