/*
 * Decides whether a location-dependent step can run for an account and, when it cannot, points the
 * user to location settings or a failure notice. checkLocationAndRun reads the per-account upload
 * flag from LocationPreferences and the static LocationRequester.locating field, and picks between
 * running the callback and showing a dialog. uploadLocation sends a successful LocationResultEvent
 * through LocationUploader and saves the flag under uploadKey once the server answers with error
 * code 0. After that, checkLocationAndRun runs the callback at once for a userName equal to that
 * key.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.location.LocationRequester;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.LocationUploader;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.LocationPreferences;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

public class JudgeLocationUtil {
    /**
     * 读取该账号的定位上传标志
     */
    public static boolean checkServiceUploadFlag(String userName) {
        Context context = ViHomeProApp.getStaticContext();
        boolean uploadFlag = LocationPreferences.getUploadFlag(context, userName);
        MyLogger.llog().i("JudgeLocationUtil checkServiceUploadFlag()  uploadFlag=" + uploadFlag);
        return uploadFlag;
    }

    /**
     * 检测账号是否绑定城市
     */
    public static boolean hasAccountCity(String userName) {
        // An empty user name returns false without a database lookup. Otherwise the account must
        // exist and have a non-empty city.
        if (StringUtil2.isEmpty(userName)) {
            return false;
        }
        Account account = AccountDao.getInstance().findByUserId(userName);
        return account != null && !StringUtil2.isEmpty(account.getCity());
    }

    public interface LocationReadyCallback {
        void onReady();
    }

    public static void checkLocationAndRun(
            Context context, String userName, LocationReadyCallback callback) {
        // With the upload flag set, the callback runs and locating is left untouched. Otherwise,
        // when isChinese holds, the first call shows a dialog and sets locating, and later calls
        // run the callback because locating is then true. When isChinese does not hold, every call
        // shows a dialog and the callback never runs.
        if (checkServiceUploadFlag(userName)) {
            callback.onReady();
            return;
        } else {
            if (CommonUtil2.isChinese()) {
                if (!LocationRequester.locating) {
                    ensureLocationEnabled(context);
                } else {
                    callback.onReady();
                }
            } else {
                ensureLocationEnabled(context);
            }
        }
        LocationRequester.locating = true;
    }

    /**
     * 判断是否开启定位与是否赋予了HomeMate该项权限
     */
    private static void ensureLocationEnabled(Context context) {
        // 系统开启定位权限
        if (!LocationPermissionUtils.isLocationEnabled(context)) {
            // Location switched off gets a dialog that opens the settings; location switched on
            // gets only a failure notice, because this path is reached only when the account has
            // no upload flag.
            showPermissionDialog(context);
        } else {
            showLocationFailDialog(context);
        }
    }

    /**
     * 显示定位失败提示对话框
     */
    private static void showLocationFailDialog(Context context) {
        new CustomizeDialog(context).showSingleKnowBtnDialog(context.getResources().getString(R.string.location_fail_tips));
    }

    /**
     * 是否开启定位权限的提示对话框
     */
    private static void showPermissionDialog(final Context context) {
        final CustomizeDialog dialog = new CustomizeDialog(context);
        dialog.setDialogTitleText(context.getResources().getString(R.string.location_permission_no_get_tips));
        dialog.showTwoBtnCustomDialog(
                context.getResources().getString(R.string.location_no_permission_tips),
                ButtonTextStyle.GO_SET_BTN,
                null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        LocationPermissionUtils.openLocationSettings(context);
                    }
                });
    }

    public static void startLocationService() {
        // Starts LocationService through ServiceLauncher with the app-wide static context, so no
        // live activity is needed.
        ServiceLauncher.startServiceByClass(ViHomeProApp.getStaticContext(), LocationService.class);
    }

    /**
     * 上传定位信息
     */
    public static void uploadLocation(LocationResultEvent event, String userName, String uploadKey) {
        final Context context = ViHomeProApp.getStaticContext();
        String country = event.getCountry();
        String state = event.getState();
        String city = event.getCity();
        double latitude = event.getLatitude();
        double longitude = event.getLongitude();

        // Only result 0 uploads; for any other result nothing is sent and the flag is not touched.
        // Coordinates are sent as decimal strings from String.valueOf, so 31.2 becomes "31.2".
        if (event.getResult() == 0) {
            String latitudeStr = String.valueOf(latitude);
            String longitudeStr = String.valueOf(longitude);
            LocationUploader locationUploader = new LocationUploader() {
                @Override
                public void onUploadResult(int errorCode, String message) {
                    MyLogger.commLog().d("onUploadLoactionResult()-errorCode:" + errorCode + ",errorMessage:" + message);
                    // The flag is saved under uploadKey, not userName, and only for error code 0;
                    // a failed upload leaves it unset.
                    if (errorCode == 0) {
                        LocationPreferences.saveUploadFlag(context, true, uploadKey);
                    }
                }
            };
            locationUploader.uploadLocation(userName, CommonUtil2.getDeviceId(context), longitudeStr,
                    latitudeStr, country, state, city, DateTimeUtil.getTotalOffsetSeconds(), DateTimeUtil.getZoneOffsetSeconds());
        }
    }
}
