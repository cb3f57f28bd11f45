/*
 * Plain bean of six int values describing a discount offer, each with a getter and a setter and no
 * logic beyond the BaseBo it extends. Unset values read 0.
 */
package com.zenlavex.homemate.model.device.music;

import com.zenlavex.homemate.bo.BaseBo;

public class DiscountDetails extends BaseBo {
    /**
     * The fields are package-private, so code in this package can read or write them directly,
     * without the accessors.
     */
    int discountValue;
    int miguDays;
    int miguVip;
    int qqDays;
    int size;
    int yearPrice;

    public int getDiscountValue() {
        return discountValue;
    }

    public int getMiguDays() {
        return miguDays;
    }

    public int getMiguVip() {
        return miguVip;
    }

    public int getQqDays() {
        return qqDays;
    }

    public int getSize() {
        return size;
    }

    public int getYearPrice() {
        return yearPrice;
    }

    public void setDiscountValue(int discountValue) {
        this.discountValue = discountValue;
    }

    public void setMiguDays(int miguDays) {
        this.miguDays = miguDays;
    }

    public void setMiguVip(int miguVip) {
        this.miguVip = miguVip;
    }

    public void setQqDays(int qqDays) {
        this.qqDays = qqDays;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setYearPrice(int yearPrice) {
        this.yearPrice = yearPrice;
    }
}
