/*
 * Serializable bean holding one date entry of the gallery list and whether it is selected; it
 * reaches the fragment through the date selection callback.
 */
package com.zenlavex.homemate.device.fenrofen;

import java.io.Serializable;

public class FenrofenGalleryDateBean implements Serializable {

    private String date;//日期
    private boolean selected;//选中与否

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
