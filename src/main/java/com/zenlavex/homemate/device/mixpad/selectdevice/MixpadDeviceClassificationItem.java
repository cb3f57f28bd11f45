/*
 * Serializable entry for one device classification: the classification code that
 * onClassificationSelected passes to presenter.selectClassification, an icon resource id and a
 * count of selected devices. The name shown as the fragment title comes from BaseItem through
 * getName, and toString appends BaseItem's own text after these three fields.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import com.zenlavex.homemate.bo.item.BaseItem;

import java.io.Serializable;

public class MixpadDeviceClassificationItem extends BaseItem implements Serializable {
    private int classification;
    private int iconResId;
    private int selectedDeviceNumber;

    public int getClassification() {
        return classification;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getSelectedDeviceNumber() {
        return selectedDeviceNumber;
    }

    public void setClassification(int classification) {
        this.classification = classification;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setSelectedDeviceNumber(int selectedDeviceNumber) {
        this.selectedDeviceNumber = selectedDeviceNumber;
    }

    @Override
    public String toString() {
        return "MixpadDeviceClassificationItem{" +
                "classification=" + classification +
                ", iconResId=" + iconResId +
                ", selectedDeviceNumber=" + selectedDeviceNumber +
                "} " + super.toString();
    }
}
