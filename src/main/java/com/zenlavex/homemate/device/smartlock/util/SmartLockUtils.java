/*
 * Static helpers for smart-lock screens: collect door-user bind ids for a lock looked up by device
 * id, count calendar days since a lock was added, and start the activity that shows help or a
 * setup guide. The bind-id helpers read the device through DeviceDao2, then query DoorUserBindDao
 * by that device's extAddr or uid. The navigation helpers build an Intent with string extras,
 * mostly passing the Device as the "device" extra, and start it from the caller's Activity. No
 * state is kept between calls.
 */
package com.zenlavex.homemate.device.smartlock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.smartlock.SmartC1LockGuideActivity;
import com.zenlavex.homemate.device.smartlock.SmartH1LockGuideActivity;
import com.zenlavex.homemate.device.smartlock.SmartP20LockGuideActivity;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SmartLockUtils {

    /**
     * 将Set集合转化成List集合
     *
     * @param set
     * @return
     */
    public static List<String> setToList(Set<String> set) {
        // A new list is returned even for a null set, so callers always get a non-null, possibly
        // empty list in the set's iteration order.
        List<String> lists = new ArrayList<String>();
        if (set != null) {
            for (String temp : set) {
                lists.add(temp);
            }
        }
        return lists;
    }

    /**
     * 根据extAddr获取bindId的list
     *
     * @param context
     * @param deviceId
     * @return
     */
    public static List<String> getBindIdsByExtAddr(Context context, String deviceId) {
        List<String> bindReserveIds = new ArrayList<String>();
        // "-1" goes in first, so the result is never empty: with no matching device or no binds it
        // is just ["-1"], and real bind ids follow it in the DAO's order.
        bindReserveIds.add("-1");
        Device lock = DeviceDao2.getInstance().findByDeviceId(deviceId);
        if (null != lock) {
            // Binds are matched by the lock's extAddr, not by the deviceId passed in.
            List<DoorUserBind> binds = DoorUserBindDao.getInstance().getBindsForDevice(lock.getExtAddr());
            if (!CollectionUtil.isEmptyCollection(binds)) {
                for (DoorUserBind bind : binds) {
                    bindReserveIds.add(bind.getBindId());
                }
            }
        }
        return bindReserveIds;
    }

    /**
     * 根据uid获取bindId的list
     *
     * @param context
     * @param deviceId
     * @return
     */
    public static List<String> getBindIdsByUid(Context context, String deviceId) {
        List<String> bindReserveIds = new ArrayList<String>();
        // Same "-1" seed as getBindIdsByExtAddr, so this list is never empty either.
        bindReserveIds.add("-1");
        Device lockA1 = DeviceDao2.getInstance().findByDeviceId(deviceId);
        if (null != lockA1) {
            // Binds are looked up by the device's uid through the DAO's getUidBindsFrom71To100
            // query.
            List<DoorUserBind> binds = DoorUserBindDao.getInstance().getUidBindsFrom71To100(lockA1.getUid());
            if (!CollectionUtil.isEmptyCollection(binds)) {
                for (DoorUserBind bind : binds) {
                    bindReserveIds.add(bind.getBindId());
                }
            }
        }
        return bindReserveIds;
    }

    /**
     * 刚添加加了多少天
     *
     * @param lock
     * @return
     */
    public static int getDaysSinceAdded(Device lock) {
        // The create time in milliseconds is cut to whole seconds, then to a day count since the
        // epoch in UTC, so days roll over at UTC midnight, not local midnight.
        int createDay = (int) (DeviceTypeUtil.getDeviceCreateTime(lock) / 1000) / 86400 + 1;
        int nowDay = (int) (System.currentTimeMillis() / 1000) / 86400 + 1;
        // The two +1 offsets cancel, and the trailing +1 makes the day of adding count as day 1:
        // created on epoch day 19000 and now on day 19002 gives 19003 - 19001 + 1 = 3.
        return nowDay - createDay + 1;
    }

    /**
     * 打开门锁的帮助页面
     */
    public static void openLockHelpPage(Activity activity, Device device) {
        // The help page address carries the app's language code as its lang query value;
        // AppWebViewActivity gets its title and address from the "webTitle" and "webURL" extras.
        String url = String.format("http://lock-help.example/html/access/help_lock.html?lang=%s", CommonUtil2.getLanguageCode(activity));
        Intent intent = new Intent(activity, AppWebViewActivity.class);
        intent.putExtra("webTitle", activity.getString(R.string.help));
        intent.putExtra("webURL", url);
        intent.putExtra("device", device);
        activity.startActivity(intent);
    }

    /**
     * 打开p20门锁帮助页
     * @param activity
     * @param lock
     */
    public static void openP20HelpPage(Activity activity, Device lock){
        // Opens in StoreActivity rather than AppWebViewActivity, which takes a different extra
        // set, including "web_title" and the flags below, set the same way as in openStoreWebPage.
        String url = "https://support.example/help/tag/P20/?lang=" + CommonUtil2.getLanguageCode(activity);
        Intent intent = new Intent(activity, StoreActivity.class);
        intent.putExtra("webURL", url);
        intent.putExtra("device", lock);
        intent.putExtra("show_delete", false);
        intent.putExtra("is_set_web_title", true);
        intent.putExtra("isShowProgress", false);
        intent.putExtra("web_title", activity.getString(R.string.help));
        activity.startActivity(intent);
    }

    /**
     * 打开门锁向导
     * @param activity
     * @param device
     */
    public static void openLockGuide(Activity activity, Device device){
        // Branch order matters: family-model devices are checked first and split into the P20
        // guide when isSub400 or isSub401 holds and the C1 guide otherwise; only non-family
        // devices reach the type-130 check.
        if (device != null && ProductManager.getInstance().isFamilyModel(device.getModel())) {
            if (ProductManager.getInstance().isSub400(device) || ProductManager.getInstance().isSub401(device)) {//P20门锁向导页
                Intent i = new Intent(activity, SmartP20LockGuideActivity.class);
                i.putExtra("device", device);
                activity.startActivity(i);
            } else {
                Intent intent = new Intent(activity, SmartC1LockGuideActivity.class);
                intent.putExtra("device", device);
                activity.startActivity(intent);
            }
        } else if (device != null && ProductManager.isType130(device)) {//H1门锁向导页
            // The H1 guide is started without the device extra.
            Intent intent = new Intent(activity, SmartH1LockGuideActivity.class);
            activity.startActivity(intent);
        } else {
            // The fallback, taken also for a null device, shows the same web help page as
            // openLockHelpPage, with a null "device" extra in that case.
            String url = String.format("http://lock-help.example/html/access/help_lock.html?lang=%s", CommonUtil2.getLanguageCode(activity));
            Intent intent = new Intent(activity, AppWebViewActivity.class);
            intent.putExtra("webTitle", activity.getString(R.string.help));
            intent.putExtra("webURL", url);
            intent.putExtra("device", device);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开网页版的帮助页
     */
    public static void openStoreWebPage(Activity activity, Device device, String url){
        // The caller supplies the full address; the extras are the same as in openP20HelpPage.
        Intent intent = new Intent(activity, StoreActivity.class);
        intent.putExtra("webURL", url);
        intent.putExtra("device", device);
        intent.putExtra("show_delete", false);
        intent.putExtra("is_set_web_title", true);
        intent.putExtra("isShowProgress", false);
        intent.putExtra("web_title", activity.getString(R.string.help));
        activity.startActivity(intent);
    }

}
