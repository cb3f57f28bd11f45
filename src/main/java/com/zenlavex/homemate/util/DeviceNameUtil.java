/*
 * Looks up a product's display name. The uid is matched as a device model, and its text is read in
 * the device's language, falling back to the Chinese language code; null when neither exists.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;

/**
 * 设备名称相关的工具类
 */
public class DeviceNameUtil {


    /**
     * 获取产品表里面定义的name
     * 如果没定义name，则返回null
     */
    public static String getProductName(Context context, String uid) {
        DeviceDescDao deviceDescDao = new DeviceDescDao();
        DeviceDesc deviceDesc = deviceDescDao.getDeviceDescByModel(uid);
        if (deviceDesc != null) {
            DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
            String lang = CommonUtil2.getLanguageCode(context);
            DeviceLanguage deviceLanguage = deviceLanguageDao.findByDataAndLanguage(
                    deviceDesc.getDeviceDescId(), lang);
            // The fallback runs only when the first language has no row, so it never replaces a
            // row that was found.
            if (deviceLanguage == null) {
                String autoLang = CommonUtil2.getChineseCode();
                deviceLanguage = deviceLanguageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), autoLang);
            }
            if (deviceLanguage != null) {
                return deviceLanguage.getProductName();
            }
        }
        return null;
    }
}
