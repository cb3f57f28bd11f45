/*
 * Maps numeric IR key function ids (fid) to icons and display labels. The same eight fids, 1, 3,
 * 4, 23, 462, 1295, 9362 and 9367, get a dedicated icon in getFunctionIcon, a localized label in
 * getKeyName and a true result from isCommonKey, so those three must be edited together when a key
 * is added. A separate set of three fids picks light icons, and fid 1 is the one id isNotPowerKey
 * rejects. Any id outside a table falls back to tv_light_common or, for names, to the key's own
 * fname.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;

/**
 * Icons and names for IR key function ids.
 */
public class KeyResourceUtil {
    public static Drawable getFunctionIcon(int fid) {
        // Fallback for any fid without a case; for example fid 2 returns tv_light_common.
        int resourceId = R.drawable.tv_light_common;
        switch (fid) {
            case 1:
                resourceId = R.drawable.icon_allone2_electric_source_selector;
                break;
            case 23:
                resourceId = R.drawable.icon_timing_selector;
                break;
            case 462:
                resourceId = R.drawable.icon_energy_saving_selector;
                break;
            case 1295:
                resourceId = R.drawable.icon_heating_low_selector;
                break;
            case 9367:
                resourceId = R.drawable.allone2_electric_heater_wind_speed_selector;
                break;
            case 9362:
                resourceId = R.drawable.allone2_electric_heater_swing_selector;
                break;
            case 3:
                resourceId = R.drawable.icon_heat_up_selector;
                break;
            case 4:
                resourceId = R.drawable.icon_cool_down_selector;
                break;
            default:
                break;
        }
        return ContextCompat.getDrawable(ViHomeProApp.getStaticContext(), resourceId);
    }

    /**
     * True exactly for the fids that have their own case in getFunctionIcon and getKeyName; for
     * example 9362 returns true and 5 returns false.
     */
    public static boolean isCommonKey(int fid) {
        if (fid == 1
                || fid == 23
                || fid == 462
                || fid == 1295
                || fid == 9362
                || fid == 9367
                || fid == 3
                || fid == 4) {
            return true;
        }
        return false;
    }

    /**
     * key must be non-null because its fid is read directly; for an unlisted fid the label is
     * key.fname unchanged, which may itself be null.
     */
    public static String getKeyName(IrData.IrKey key) {
        String keyName;
        Context context = ViHomeProApp.getAppContext();
        switch (key.fid) {
            case 1:
                keyName = context.getString(R.string.ac_commands_power);
                break;
            case 23:
                keyName = context.getString(R.string.timing);
                break;
            case 462:
                keyName = context.getString(R.string.energy_conservation);
                break;
            case 1295:
                keyName = context.getString(R.string.heating);
                break;
            case 9367:
                keyName = context.getString(R.string.allone_btn_fan_speed);
                break;
            case 9362:
                keyName = context.getString(R.string.allone_btn_swing);
                break;
            case 3:
                keyName = context.getString(R.string.temp_plus);
                break;
            case 4:
                keyName = context.getString(R.string.temp_reduce);
                break;
            default:
                keyName = key.fname;
        }
        return keyName;
    }

    public static Drawable getLightIcon(int fid) {
        // Only fids 297, 1128 and 477 change the icon; the function-key ids from getFunctionIcon
        // fall through to the same default here.
        int resourceId = R.drawable.tv_light_common;
        switch (fid) {
            case 297:
                resourceId = R.drawable.tv_light_full;
                break;
            case 1128:
                resourceId = R.drawable.tv_light_night;
                break;
            case 477:
                resourceId = R.drawable.tv_light_favourite;
                break;
            default:
                break;
        }
        return ContextCompat.getDrawable(ViHomeProApp.getStaticContext(), resourceId);
    }

    /**
     * Returns true for every fid except 1, the id that getKeyName labels with the power string.
     */
    public static boolean isNotPowerKey(int powerFid) {
        return powerFid != 1;
    }
}
