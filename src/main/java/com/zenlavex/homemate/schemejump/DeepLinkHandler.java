/*
 * Routes URIs that arrive from other apps to QR-code handling or device control. handleUri first
 * checks whether MainActivity is on the activity stack. If it is not, it restarts the app through
 * the login or launch screen and passes the URI in the SCHEME_URI extra. Otherwise it calls
 * processUri, which requires the stored login state and a URI userId that matches the current
 * user, then dispatches on the numeric origin parameter. Every startActivity and finish call goes
 * through the activity given to the constructor.
 */
package com.zenlavex.homemate.schemejump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.MainTabHelper;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.QRCodeDao;
import com.zenlavex.homemate.device.DeviceQrCodeInfo;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.AppToAppResultPageActivity;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.login.FamilySwitchHandler;

/**
 * Deep Link 处理器
 * 统一处理所有来自外部应用的跳转请求
 */
public class DeepLinkHandler {
    /**
     * Context for every Intent built here and the activity closed on exit paths; it is held for
     * the handler's whole lifetime.
     */
    private Activity activity;
    /**
     * Created lazily the first time processQrCodeId finds a matching QR code in the database, then
     * reused for later codes.
     */
    private SchemeJumpHelper qrCodeHandler;
    /**
     * Key under which the jump source is stored, in intent extras and in Flutter launch data;
     * TYPE_FROM_TELECOM_CTL is the only value this class writes.
     */
    public final static String TYPE_FROM_KEY = "AppToAppResult_type_from";
    public final static String TYPE_FROM_TELECOM_CTL = "type_from_telecom_ctl";

    public DeepLinkHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 处理Uri跳转
     */
    public void handleUri(Uri uri) {
        // A null URI is ignored and the hosting activity is left open.
        if (uri == null) {
            return;
        }

        // 检查主应用是否在运行，如果没有启动，那么需要先启动主应用
        if (!ActivityStackManager.getInstance().containsActivity(MainActivity.class.getName())) {
            // MainActivity is not on the stack, so the URI is replayed after startup instead of
            // being handled now.
            launchThroughLaunchActivity(uri);
            return;
        }
        // The app is already running, so the URI is handled at once and the hosting activity is
        // closed afterwards.
        processUri(uri, false, true);
    }

    /**
     * isLaunch is only logged. isNeedFinish controls closing on most exits, but the login redirect
     * always finishes and a non-numeric origin never does.
     */
    public void processUri(Uri uri, boolean isLaunch, boolean isNeedFinish) {
        MyLogger.ylog().i("processUriNoNeedLaunch: launchData->" + isLaunch);
        String userName = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getStaticContext());
        int lastLoginStatus = UserAccountPreferences.getLoginStatus(ViHomeProApp.getStaticContext(), userName);

        // 没有登陆，跳转至登陆页面
        if (lastLoginStatus != 0 && lastLoginStatus != -1) {
            // Any stored status other than 0 or -1 counts as logged out. The URI is handed to
            // LoginActivity so it can be processed after sign-in, and the activity is finished
            // whatever isNeedFinish says.
            MyLogger.wlog().i("APP当前没有登陆");
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra(SchemeJumpKeys.SCHEME_URI, uri);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        String loginUserId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());

        uri.getQueryParameter(SchemeJumpKeys.ACCESS_TOKEN);
        uri.getQueryParameter(SchemeJumpKeys.CLIENT_ID);
        // familyId is read for all origins but is used only by the device branch.
        String familyId = uri.getQueryParameter(SchemeJumpKeys.FAMILY_ID);
        String userId = uri.getQueryParameter(SchemeJumpKeys.USER_ID);
        String origin = uri.getQueryParameter(SchemeJumpKeys.ORIGIN);
        //判断是登陆的是不是同一个账号,如果是同一个账号，那么需要判断是哪种类型；如果不是同一个账号，那么不做任何处理
        MyLogger.commLog().i("currentUserId=" + loginUserId + "; userId=" + userId);
        // A link meant for a different account is dropped. At most the hosting activity is closed.
        if (!StringUtil2.isSameId(loginUserId, userId)) {
            MyLogger.wlog().i("登陆的不是同一个账号，不做任何处理");
            finishIfRequested(isNeedFinish);
            return;
        }

        // With no origin, nothing is dispatched and the activity stays open.
        if (!TextUtils.isEmpty(origin)) {
            MyLogger.wlog().i("开始处理DeepLink的参数3：" + origin);
            int type;
            try {
                // A non-numeric origin returns from here without finishing, unlike the other
                // exits.
                type = Integer.valueOf(origin);
            } catch (NumberFormatException e) {
                return;
            }
            if (type == SchemeJumpKeys.TYPE_QR_CODE) {
                // 处理二维码跳转
                if (!MainTabHelper.isHomeTab()) {
                    // The home tab is brought forward before the QR flow starts.
                    MainTabHelper.showHomeTab();
                }
                MyLogger.wlog().i("开始处理DeepLink的参数4：" + type);
                String qrCodeNo = uri.getQueryParameter(SchemeJumpKeys.QR_CODE_NO);
                String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
                // The default family is the first family stored for the current user. If there is
                // none, defaultFamilyId stays empty and no switch happens.
                Family family = FamilyDao.getInstance().getFirstByUserId(UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext()));
                String defaultFamilyId = "";
                if (family != null) {
                    defaultFamilyId = family.getFamilyId();
                }
                MyLogger.wlog().i("默认家庭defaultFamilyId：" + defaultFamilyId + "；当前家庭Id：" + currentFamilyId);
                // A switch happens only when both IDs are known and differ. For example, current
                // "A" and default "B" switch to B and handle the code later, while an empty
                // current ID handles the code at once in whatever family is active.
                if (!TextUtils.isEmpty(currentFamilyId) && !TextUtils.isEmpty(defaultFamilyId)) {
                    if (!StringUtil2.isSameId(currentFamilyId, defaultFamilyId)) {
                        // The anonymous subclass overrides sendFlutterMessage, so QR handling
                        // starts only after the switch has reported to Flutter.
                        FamilySwitchHandler familySwitchHandler = new FamilySwitchHandler() {
                            private void handleAfterSwitch(String qrCodeNo, boolean finish) {
                                // 当前家庭和默认家庭不一致的情况下，先切换家庭，再处理二维码信息
                                processQrCodeId(qrCodeNo);
                                // 处理完二维码后，按需销毁当前页面
                                finishIfRequested(finish);
                            }

                            @Override
                            public void sendFlutterMessage(JSONObject jsonObject) {
                                // Once the base message is sent, a 2000 ms delay runs on the main
                                // looper before the captured qrCodeNo and isNeedFinish are used.
                                super.sendFlutterMessage(jsonObject);
                                // 切换家庭后延时2秒再处理二维码
                                new Handler(Looper.getMainLooper()).postDelayed(() -> handleAfterSwitch(qrCodeNo, isNeedFinish), 2 * 1000);
                            }
                        };
                        familySwitchHandler.switchFamily(defaultFamilyId);
                        // This returns now because closing the activity is left to the delayed
                        // callback.
                        return;
                    } else {
                        processQrCodeId(qrCodeNo);
                        finishIfRequested(isNeedFinish);
                        return;
                    }
                }
                // Reached when either family ID is empty.
                processQrCodeId(qrCodeNo);
                finishIfRequested(isNeedFinish);
            } else if (type == SchemeJumpKeys.TYPE_DEVICE) {
                //跳转至首页设备控制界面；启动数据还未获取时，交给Flutter的启动数据处理
                String deviceId = uri.getQueryParameter(SchemeJumpKeys.DEVICE_ID);
                // The device branch has two paths. Before Flutter has fetched its launch data, the
                // request is queued as launch data. After that, MainActivity is started directly
                // with the device and family extras.
                MyLogger.wlog().i("开始处理DeepLink的参数5：" + deviceId + ";isLaunch=" + isLaunch + ";familyId=" + familyId);

                if (!FlutterMessage.getInstance().isLaunchDataFetched()) {
                    openDeviceAfterLaunch(deviceId, familyId);
                } else {
                    // 处理Deep Link数据
                    Intent intent = new Intent(activity, MainActivity.class);
                    // The home tab is chosen by its fragment's fully qualified class name given as
                    // a string.
                    intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
                    intent.putExtra("activity_from",
                            AppToAppResultPageActivity.class.getSimpleName());
                    intent.putExtra(SchemeJumpKeys.DEVICE_ID, deviceId);
                    intent.putExtra(SchemeJumpKeys.FAMILY_ID, familyId);
                    intent.putExtra(TYPE_FROM_KEY, TYPE_FROM_TELECOM_CTL);
                    activity.startActivity(intent);
                }
                // Applies to both device paths.
                if (isNeedFinish) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 通过启动页（或当前的登录页）启动App，并传递Deep Link数据
     */
    private void launchThroughLaunchActivity(Uri uri) {

        // 如果主应用没有启动，需要启动主应用，并传递Deep Link数据
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        // If the login screen is on top, the URI goes back to it so it can be handled after login.
        // Otherwise it goes through LaunchActivity. Both routes carry the URI and source marker,
        // and the hosting activity closes.
        Intent intent = null;
        if (topActivity != null && topActivity.getClass().getName().equals(LoginActivity.class.getName())) {
            intent = new Intent(activity, LoginActivity.class);
        } else {
            intent = new Intent(activity, LaunchActivity.class);
        }
        intent.putExtra("activity_from",
                AppToAppResultPageActivity.class.getSimpleName());
        intent.putExtra(SchemeJumpKeys.SCHEME_URI, uri);
        intent.putExtra(TYPE_FROM_KEY, TYPE_FROM_TELECOM_CTL);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 启动App后，发送设备控制
     *
     * @param deviceId 设备ID，可为空
     * @param familyId 设备所在家庭ID
     */
    private void openDeviceAfterLaunch(String deviceId, String familyId) {
        // 目标家庭和当前家庭不一致的情况下，先切换家庭，再处理数据
        boolean isSameFamily = familyId == null || familyId.equals(FamilyHelper.getCurrentFamilyId());
        // A null familyId counts as the current family. For example, familyId "F2" while "F1" is
        // current sends a changeFamily request with serial -1 through the Flutter switch path.
        if (!isSameFamily) {
            Map<String, Object> params = new HashMap<>();
            params.put("serial", -1L);
            params.put("familyId", familyId);
            params.put("action", "changeFamily");
            FamilySwitchHandler familySwitchHandler = new FamilySwitchHandler(-1L, "", TYPE_FROM_TELECOM_CTL);
            familySwitchHandler.switchFamilyFromFlutter(params);
        }
        MyLogger.ylog().i("deviceControlAfterLaunch: ");
        // This separate map is the launch data itself. It is queued right after any switch request
        // without waiting for that request to finish.
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(deviceId)) {
            // 这条数据可能不存在，所以加个判断
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            params.put(SchemeJumpKeys.DEVICE_ID, deviceId);
            // deviceId is always sent when it is non-empty, but roomId is added only if the device
            // exists in the local table.
            if (device != null) {
                params.put("roomId", device.getRoomId());
            }
        }
        // familyId is stored even when it is null.
        params.put(SchemeJumpKeys.FAMILY_ID, familyId);
        params.put(TYPE_FROM_KEY, TYPE_FROM_TELECOM_CTL);
        FlutterMessage.getInstance().addLaunchData(params);

    }

    private void finishIfRequested(boolean isNeedFinish) {
        // The null check lets this be called safely from the delayed callback as well as the
        // direct paths.
        if (isNeedFinish && activity != null) {
            activity.finish();
        }
    }

    /**
     * 按照二维码内容ID进行处理
     *
     * @param qrCodeInfo 接收的二维码内容
     */
    private void processQrCodeId(String qrCodeInfo) {
        // An empty or null code does nothing.
        if (!TextUtils.isEmpty(qrCodeInfo)) {
            DeviceQrCodeInfo deviceQrCodeInfo = new DeviceQrCodeInfo();
            try {
                // The code must parse as an int. Non-numeric text throws here and is caught below,
                // so nothing is opened.
                int qrCodeId = Integer.valueOf(qrCodeInfo);
                deviceQrCodeInfo.setQrCodeId(qrCodeId);
                QRCode qrCode = new QRCodeDao().findByQrCodeNo(qrCodeId);
                MyLogger.wlog().i("开始处理DeepLink的参数5：" + qrCode);
                // Codes that are not in the local QRCode table are ignored without any message.
                if (qrCode != null) {
                    if (qrCodeHandler == null) {
                        qrCodeHandler = new SchemeJumpHelper(activity);
                    }
                    qrCodeHandler.handleScanResult(qrCode, deviceQrCodeInfo);
                    return;
                }
            } catch (Exception e) {
                // Any exception from parsing, lookup or scan handling is printed and swallowed.
                e.printStackTrace();
            }
        }
    }
}
