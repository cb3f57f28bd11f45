/*
 * Helpers for lock screens. They open the help web page for a device, count the calendar days
 * since a device was created, and build lists of door-user bind ids. The ids come either from the
 * local device and bind tables or from a given set. Each method is static and stands alone; none
 * shares state with another.
 */
package com.zenlavex.homemate.device.smartlock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LockUIUtil {

    /**
     * 锁帮助H5页
     */
    public static void toBleLockHelpView(Activity activity, Device device) {
        // The lang query parameter carries the phone's current language, so the page can localize;
        // the title, URL and device go to the web view activity as extras.
        String url = String.format("http://smarthome.example/html/access/help_lock.html?lang=%s", PhoneUtil.getLocalLanguage(activity));
        Intent intent = new Intent(activity, AppWebViewActivity.class);
        intent.putExtra("webTitle", activity.getString(R.string.help));
        intent.putExtra("webURL", url);
        intent.putExtra("device", device);
        activity.startActivity(intent);
    }

    /**
     * 获取保护天数
     */
    public static int getProtectDays(Device device) {
        // 创建天数
        int deviceCreateDays = (int) (device.getCreateTime() / 1000) / (24 * 3600) + 1;
        // 当前天数
        int currentDays = (int) (System.currentTimeMillis() / 1000) / (24 * 3600) + 1;
        // Both counts are whole days since the Unix epoch plus one, so the difference plus one
        // counts both ends. Created at 86,400,000 ms (day 2) and checked at 259,200,000 ms (day 4)
        // gives 4 - 2 + 1 = 3; the same day gives 1.
        return currentDays - deviceCreateDays + 1;
    }

    /**
     * 获取门锁用户列表
     */
    public static List<String> getLockUserList(Context appContext, String deviceId) {
        List<String> cloudIds = new ArrayList<>();
        // The list always starts with "-1", so it is never empty. Bind ids of the device's door
        // users follow, and an unknown device id returns only that entry.
        cloudIds.add("-1");
        Device device = DeviceDao.getInstance().getDevice(deviceId);
        if (device != null) {
            List<DoorUserBind> doorUserBinds = DoorUserBindDao.getInstance().getDoorUsers(device.getExtAddr());
            if (!CollectionUtils.isEmpty(doorUserBinds)) {
                for (DoorUserBind data : doorUserBinds) {
                    cloudIds.add(data.getBindId());
                }
            }
        }
        return cloudIds;
    }

    public static List<String> getList(Set<String> doorUserBindIdSet) {
        List<String> cloudIds = new ArrayList<>();
        // A null set gives an empty list; otherwise the order is the set's own iteration order.
        if (doorUserBindIdSet != null) {
            for (String s : doorUserBindIdSet) {
                cloudIds.add(s);
            }
        }
        return cloudIds;
    }
}
