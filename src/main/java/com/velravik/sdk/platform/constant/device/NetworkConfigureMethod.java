/*
 * Maps the network-setup codes 1 to 5 to constants, and turns the comma-separated code list into
 * those constants.
 */
package com.velravik.sdk.platform.constant.device;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ways a device can be put on the network (platform field "sup_netset", comma separated codes).
 */
public enum NetworkConfigureMethod {
    SMART_LINK(1),
    SOUND_WAVE(2),
    QR_CODE(3),
    AP(4),
    WIRED(5);

    private int num;

    NetworkConfigureMethod(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Example: " 3, 1,x,3" splits into " 3", " 1", "x" and "3". The trimmed 3 and 1 are kept in
     * that order, "x" is skipped, and the second 3 is a repeat, giving [QR_CODE, SMART_LINK].
     */
    public static List<NetworkConfigureMethod> handleDeviceNetworkConfigure(String supNetset) {
        List<NetworkConfigureMethod> methods = new ArrayList<>();
        // TextUtils.isEmpty is true for null and for "", so both give an empty list; the method
        // never returns null.
        if (TextUtils.isEmpty(supNetset)) {
            return methods;
        }
        for (String code : supNetset.split(",")) {
            try {
                int num = Integer.parseInt(code.trim());
                for (NetworkConfigureMethod m : values()) {
                    // The contains check keeps the first occurrence and drops repeats. A number
                    // with no constant, such as 9, adds nothing.
                    if (m.num == num && !methods.contains(m)) {
                        methods.add(m);
                    }
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return methods;
    }
}
