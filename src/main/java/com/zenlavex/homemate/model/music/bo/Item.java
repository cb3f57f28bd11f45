package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/**
 * One purchasable music pack from the pack query: its id, name, length in months, current and
 * original price, device counts and an optional Discount. The class exposes only getters.
 */
public class Item implements Serializable {
    /**
     * Null unless filled in, so read it only after a null check.
     */
    private Discount discount;
    private int price;
    private String id;
    private int limitedDeviceCount;
    private int familyDeviceCount;
    private String name;
    private int originPrice;
    private int deviceCount;
    private int months;

    public Discount getDiscount() {
        return discount;
    }

    public int getPrice() {
        return price;
    }

    public String getId() {
        return id;
    }

    public int getLimitedDeviceCount() {
        return limitedDeviceCount;
    }

    public int getFamilyDeviceCount() {
        return familyDeviceCount;
    }

    public String getName() {
        return name;
    }

    public int getOriginPrice() {
        return originPrice;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public int getMonths() {
        return months;
    }
}
