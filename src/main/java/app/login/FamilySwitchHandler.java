/*
 * Switches the user's current family by logging in again with the last stored username and MD5
 * password plus the target familyId. The switch methods register this object as login-finish and
 * login-status listener, start the login, then log out the Aliyun and LogoutHelper sessions and
 * clear two managers. On finish, onStateChanged refreshes family data and screens on success and
 * replies on the constructor's namespace with serial, action and the result. onResult separately
 * stores a load-fail flag and tells the host whether the request succeeded, and familyChanged
 * stops a second reply after an early one.
 */
package app.login;

import android.app.Activity;
import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.fenrofen.FenrofenSyncManager;
import com.zenlavex.homemate.device.fenrofen.cloud.FenrofenCloudServerReportManager;
import com.zenlavex.homemate.device.property.PropertyManager;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.model.login.ResultListener;
import com.zenlavex.homemate.model.thirdplatform.ThirdPartyDataRefreshRequest;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.thirdplatform.helper.LoginAliyunHelper;
import com.zenlavex.homemate.user.thirdplatform.helper.OnAliLoginListener;
import com.zenlavex.homemate.user.thirdplatform.response.QuerySTSResponse;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.fenrofen.account.LogoutHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Of the listener methods, only onStateChanged and onResult do work; the others are empty.
 */
public class FamilySwitchHandler implements LoginStateListener, OnAliLoginListener, ResultListener {
    private LoginManager loginManager;
    private LoginParam loginParam;
    private LoginAliyunHelper aliyunHelper;
    /**
     * Argument key read by switchFamilyFromFlutter to request an early local switch.
     */
    public static final String NEED_CHANGE_FAMILY_FIRST = "needChangeFamilyFirst";
    private String namespace;
    private String action;
    /**
     * Echoed back, together with action, in every reportResult message.
     */
    private long serial;
    /**
     * Set only by the early path of switchFamilyFromFlutter and never reset, so every later
     * onStateChanged on this instance skips its reply.
     */
    private boolean familyChanged = false;

    /**
     * loginParam is built once here and reused; each switch only overwrites its familyId.
     */
    public FamilySwitchHandler(long serial, String namespace, String action) {
        this.serial = serial;
        this.action = action;
        this.namespace = namespace;
        loginManager = LoginManager.getInstance(ViHomeProApp.getStaticContext());
        aliyunHelper = new LoginAliyunHelper(ViHomeProApp.getStaticContext(), FamilySwitchHandler.this);
        final String username = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getStaticContext());
        final String password = UserAccountPreferences.getMd5Password(ViHomeProApp.getStaticContext(), username);
        loginParam = LoginParam.getLoginServerParam(username, password, "");
    }

    /**
     * Logs in again into the given family and reloads its data, as switchFamily does.
     */
    public void reload(String familyId) {
        switchFamily(familyId);
    }

    /**
     * Sends serial, action, errorCode and an errorMessage looked up from errorCode. If building
     * the JSON throws, the error is logged and whatever was already put is still sent.
     */
    private void reportResult(long serial, String action, int errorCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serial", serial);
            jsonObject.put("action", action);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMessage", ErrorMessages.getServerErrorMessage(ViHomeProApp.getStaticContext(), errorCode));
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        sendFlutterMessage(jsonObject);
    }

    @Override
    public void onStateChanged(int result) {
        MyLogger.kLog().d("切换家庭的登陆结果，result:" + result);
        // Unregisters first, so a later login finish does not reach this handler again.
        loginManager.removeLoginFinishListener(FamilySwitchHandler.this);
        String curFamilyId;
        boolean success;
        Family family = null;
        // A zero result counts as success only if the new current family is also found in
        // FamilyDao; otherwise success stays false even though the login worked.
        if (result == 0) {
            curFamilyId = FamilyHelper.getCurrentFamilyId();
            family = FamilyDao.getInstance().getByFamilyId(curFamilyId);
            success = family != null;
            if (!success) {
                MyLogger.kLog().w("登录成功，但查询不到当前家庭信息.curFamilyId:" + curFamilyId);
            }
        } else {
            success = false;
        }
        // On success, refreshes user messages and the family's cameras. If the current Flutter
        // activity is MainActivity, it also checks for hub upgrades and refreshes the scene and
        // security tabs, then refreshes third-party data.
        if (success) {
            BroadcastNotifier.queryUserMessages(0, FamilyHelper.getCurrentFamilyId());
            new FenrofenSyncManager().syncCameras(family.getFamilyId());
            Activity currentActivity = com.idlefish.flutterboost.FlutterBoost.instance().currentActivity();
            MyLogger.ylog().i("onLoginFinish: " + currentActivity);
            if (currentActivity != null && currentActivity instanceof MainActivity) {
                MainActivity activity = (MainActivity) currentActivity;
                activity.checkHubUpgrade(true);
                activity.refreshSmartScene();
                activity.refreshSecurityTab();
            }
            new ThirdPartyDataRefreshRequest().refreshThirdPartyData();
        }
        // Sends the raw login code, not success. Example: with an early switch, Flutter gets
        // errorCode 0 at once and no second reply, even if this login then fails.
        if (!familyChanged) {
            reportResult(serial, action, result);
        }


    }

    @Override
    public void onResult(int result) {
        // Stores a fail flag that is true for any nonzero result, keyed by user and by the family
        // id FamilyPrefs holds at this moment.
        FamilyPrefs.saveLoadFail(UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext()), FamilyPrefs.getCurrentFamilyId(), result != 0);
        loginManager.removeLoginStatusListener(FamilySwitchHandler.this);
        // Goes to the host under the fixed namespace getFamilyRequestResult. On success, only the
        // current user info is also reported to Flutter.
        sendFamilyRequestResult(result == 0);
        if (result == 0) {
            FlutterFamilyReporter.reportCurrentUserInfoOnly();
        }
    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void loginFail() {

    }

    @Override
    public void logoutSuccess() {

    }

    @Override
    public void logoutFail() {

    }

    @Override
    public void onGetStsInfo(QuerySTSResponse.SecurityBean info, Device device) {

    }

    /**
     * Wraps the JSON as a string under "message", tagged with this handler's namespace.
     */
    public void sendFlutterMessage(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        map.put("namespace", namespace);
        map.put("message", jsonObject.toString());
        FlutterMessage.getInstance().sendToFlutter(map);
    }

    /**
     * Unlike sendFlutterMessage, this uses sendToHost and a fixed namespace.
     */
    public void sendFamilyRequestResult(boolean result) {
        JSONObject json = new JSONObject();
        try {
            json.put("isSuccess", result);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("namespace", "getFamilyRequestResult");
        map.put("message", json.toString());
        FlutterMessage.getInstance().sendToHost(map);
    }

    /**
     * Both listeners are registered before login starts so its callbacks reach this handler. The
     * other sessions and caches are cleared right after the call.
     */
    public void switchFamily(String familyId) {
        MyLogger.kLog().d("Switch familyId to " + familyId);
        loginParam.familyId = familyId;
        loginManager.addLoginFinishListener(FamilySwitchHandler.this);
        loginManager.addLoginStatusListener(FamilySwitchHandler.this);
        loginManager.login(loginParam);
        if (aliyunHelper != null) {
            aliyunHelper.loginOut();
        }
        new LogoutHelper().logout();
        FenrofenCloudServerReportManager.getInstance().clear();
        PropertyManager.getInstance().clear();
    }

    /**
     * Same sequence as switchFamily, but familyId is read from the arguments (default empty), and
     * the switch may be applied locally first.
     */
    public void switchFamilyFromFlutter(Map<String, Object> arguments) {
        String familyId = JsonUtil2.getString("familyId", arguments, "");
        MyLogger.kLog().d("Switch familyId to " + familyId);
        Context context = ViHomeProApp.getStaticContext();
        boolean needChangeFamilyFirst = JsonUtil2.getBoolean(NEED_CHANGE_FAMILY_FIRST, arguments, false);
        // The early switch needs both the flag and an update time above 0 for this family's server
        // load target; otherwise the method acts like switchFamily.
        long lastUpdateTime = UpdateTimePreferences.getLatestUpdateTime(context, LoadTarget.getServerTarget(familyId).getUpdateTimeKey());
        MyLogger.wlog().i("Switch familyId needChangeFamilyFirst is " + needChangeFamilyFirst + " and lastUpdateTime=" + lastUpdateTime);
        // Early path: marks the family status, makes the family current, replies with errorCode 0
        // at once, and sets familyChanged.
        if (needChangeFamilyFirst && lastUpdateTime > 0) {
            FamilyHelper.updateFamilyStatus(UserAccountPreferences.getCurrentUserId(context), familyId);
            FamilyHelper.setCurrentFamilyId(familyId);
            reportResult(serial, action, 0);
            familyChanged = true;
        }
        loginParam.familyId = familyId;
        loginManager.addLoginFinishListener(FamilySwitchHandler.this);
        loginManager.addLoginStatusListener(FamilySwitchHandler.this);
        loginManager.login(loginParam);
        if (aliyunHelper != null) {
            aliyunHelper.loginOut();
        }
        new LogoutHelper().logout();
        FenrofenCloudServerReportManager.getInstance().clear();
        PropertyManager.getInstance().clear();
    }

    /**
     * Leaves serial at 0 and namespace and action null, and these are the values reportResult then
     * sends.
     */
    public FamilySwitchHandler() {
        loginManager = LoginManager.getInstance(ViHomeProApp.getStaticContext());
        aliyunHelper = new LoginAliyunHelper(ViHomeProApp.getStaticContext(), FamilySwitchHandler.this);
        final String username = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getStaticContext());
        final String password = UserAccountPreferences.getMd5Password(ViHomeProApp.getStaticContext(), username);
        loginParam = LoginParam.getLoginServerParam(username, password, "");
    }
}
