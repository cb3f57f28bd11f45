/*
 * Maps an integer type from 1 to 4 to a localized display name and to a list of integer codes; any
 * other value yields an empty name and an empty list.
 */
package com.zenlavex.homemate.device.controlbox;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型 code 码
 */
public class ControlBoxTypes {
    /**
     * Strings come from the application context, so no Activity is needed; unknown types return an
     * empty string, never null.
     */
    public static String getTypeName(int type) {
        Context context = ViHomeProApp.getAppContext();
        switch (type) {
            case 1:
                return context.getString(R.string.type_ac);
            case 2:
                return context.getString(R.string.type_fresh_air);
            case 3:
                return context.getString(R.string.type_heater);
            case 4:
                return context.getString(R.string.type_floor_heating);
            default:
                return "";
        }
    }

    public static List<Integer> getTypeCodes(int type) {
        // A new list is built on each call, so callers may change it freely; type 1 yields two
        // codes (142, then 140), while types 2 to 4 yield one each.
        List<Integer> typeCodes = new ArrayList<>();
        switch (type) {
            case 4:
                typeCodes.add(112);
                return typeCodes;
            case 3:
                typeCodes.add(147);
                return typeCodes;
            case 1:
                typeCodes.add(142);
                typeCodes.add(140);
                return typeCodes;
            case 2:
                typeCodes.add(108);
                return typeCodes;
            default:
                return typeCodes;
        }
    }
}
