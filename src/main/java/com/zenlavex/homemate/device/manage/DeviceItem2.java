package com.zenlavex.homemate.device.manage;

/**
 * One row of the device type picker: a title row (its name only) or a selectable type with its
 * icon, name and type value.
 */
public class DeviceItem2 {
    private final int iconRes;
    private final int nameRes;
    private final int type;
    private final boolean title;

    public DeviceItem2(int iconRes, int nameRes, int type, boolean title) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.type = type;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getType() {
        return type;
    }

    public boolean isTitle() {
        return title;
    }
}
