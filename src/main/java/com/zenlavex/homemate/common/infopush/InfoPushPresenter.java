/*
 * Decides what happens to each push message for one host activity: onPushMessage either runs it
 * through showDialogActivity's filters to open a dialog activity, or queues it in pendingMsgs
 * while the activity is not active. Messages for a family other than the current one trigger a
 * login into that family with the stored credentials. The message is parked in pendingMsg, and
 * onStateChanged resumes it through toInfoPushJumpActivity. Listening is tied to view events:
 * onDismissRequested registers and replays InfoPushMsgCache, onViewShown flushes the queue, and
 * onViewClosed unregisters and drops it. The static fields are shared by every instance.
 */
package com.zenlavex.homemate.common.infopush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.infopush.GatewayReplaceMsg;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.data.DeviceSettingDao;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.manage.SensorDialogActivity;
import com.zenlavex.homemate.device.smartlock.LockMediaPlayActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.flutter.FlutterBaseActivity;
import com.zenlavex.homemate.flutter.LockPageFlutterActivity;
import com.zenlavex.homemate.flutter.device.HmDevice;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.message.InfoPushMsgCache;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.model.push.ChangeStorePhonePush;
import com.zenlavex.homemate.model.push.InfoPushMall;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.LockP20ProGustVisitMessage;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.FamilyManager;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.DeviceMigrationUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

//处理推送消息的弹窗显示
public class InfoPushPresenter implements LoginStateListener, PushNotificationManager.OnPushMessageListener, PushEventListener {

    /**
     * Host activity: it starts every target screen, shows and dismisses the progress dialog, and
     * its active state decides between showing a message and queuing it.
     */
    private BaseActivity activity;

    /**
     * Application context taken from the activity, used for managers, preferences and intents.
     */
    private Context context;

    /**
     * Fetched only when a family switch starts, and kept so onStateChanged can remove this
     * listener again.
     */
    private LoginManager loginPresenter;

    /**
     * Message waiting for a family switch or a data reload to finish; each new switch or reload
     * overwrites it, so only the latest one is acted on.
     */
    private InfoPushMsg pendingMsg;

    //待显示的推送消息
    private List<InfoPushMsg> pendingMsgs = new ArrayList<>();
    public static boolean dialogShowing = false;

    /**
     * Nothing is registered here; push listening starts only in onDismissRequested.
     */
    public InfoPushPresenter(BaseActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public static InfoPushMsg currentPushMsg = null;
    /**
     * Set when the phone shows the push dialog only after the notification is tapped: the message
     * waiting for that tap.
     */
    public static boolean showOnNotificationClick = false;
    public static InfoPushMsg pendingPushMsg = null;

    /**
     * 绑定 与 push 相关的监听事件
     */
    private void registerPushListener() {
        // The listener is added before dispatchPending, so this presenter is already registered
        // when pending pushes are dispatched.
        PushNotificationManager.getInstance(context).addListener(this);
        PushNotificationManager.getInstance(context).dispatchPending();
    }

    /**
     * 反注册 与 push 相关的监听事件
     */
    private void unregisterPushListener() {
        // Queued messages are dropped here, so nothing queued before closing is shown later.
        pendingMsgs.clear();
        PushNotificationManager.getInstance(context).removeListener(this);
    }

    /**
     * Compares the message's family with the current one. Only when both are non-empty and differ
     * does it start a login into the message's family, park the message and show progress.
     * Example: current "A", message "B" leads to a login; current "A", message "" goes straight to
     * onPushMessage.
     */
    private void handleFamilySwitch(InfoPushMsg infoPushMsg) {
        String familyId = infoPushMsg.getFamilyId();
        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
        if (!TextUtils.isEmpty(currentFamilyId)
                && !TextUtils.isEmpty(familyId)) {
            if (!currentFamilyId.equals(familyId)) {
                MyLogger.kLog().d("推送消息不是当前家庭的消息，需要切换家庭.");
                loginPresenter = LoginManager.getInstance(context);
                pendingMsg = infoPushMsg;
                // The re-login reuses the last user name and its saved MD5 password; only the
                // family id changes.
                String userName = UserAccountPreferences.getLastLoginUserName(context);
                String md5Password = UserAccountPreferences.getMd5Password(context, userName);
                // 切换家庭。
                LoginParam loginServerParam = LoginParam.getLoginServerParam(userName, md5Password, familyId);
                // Added before login so the result reaches onStateChanged.
                loginPresenter.addLoginFinishListener(this);
                loginPresenter.login(loginServerParam);

                activity.showDialog();
                return;
            }
        }
        onPushMessage(infoPushMsg);
    }

    private void showCachedMsgs() {
        // Messages cached while this presenter was not listening.
        ConcurrentHashMap<String, InfoPushMsg> infoPushMsgs = InfoPushMsgCache.getInstance().getMessages();
        MyLogger.kLog().d("infoPushMsgs:" + infoPushMsgs);
        if (infoPushMsgs != null && !infoPushMsgs.isEmpty()) {
            Set<Map.Entry<String, InfoPushMsg>> entrySet = infoPushMsgs.entrySet();
            for (Map.Entry entry : entrySet) {
                InfoPushMsg infoPushMsg = (InfoPushMsg) entry.getValue();
                if (infoPushMsg != null) {
                    // Each cached message gets the family check. If several need a switch, each
                    // one overwrites pendingMsg, so only the last is opened after login.
                    handleFamilySwitch(infoPushMsg);
                }
            }
            // Cleared after the loop, so each cached message is replayed at most once here.
            InfoPushMsgCache.getInstance().clearMessages();
        }
    }

    @Override
    public void onStateChanged(int result) {
        // Login result for a family switch: 0 means success and opens the parked message with
        // isSwitchFamily true. Any other code shows a toast: the code's own error text for special
        // codes, otherwise the generic family-switch failure.
        MyLogger.hzqLog().d("onLoginFinish-> result: " + result);
        activity.dismissDialog();
        if (loginPresenter != null) {
            // Removed so later logins started elsewhere do not call back into this presenter.
            loginPresenter.removeLoginFinishListener(this);
        }
        if (result == 0) {
            FlutterFamilyReporter.reportCurrentUserInfoOnly();
            // A null pendingMsg is handled inside toInfoPushJumpActivity, which only logs.
            toInfoPushJumpActivity(pendingMsg, true);
        } else {
            if (DeviceSettingDao.isSpecialCode(result)) {
                ToastUtil.showErrorToast(result);
            } else {
                ToastUtil.showToast(R.string.family_switch_failure);
            }
        }
    }

    @Override
    public void onViewClosed() {
        unregisterPushListener();
    }

    @Override
    public void onDismissRequested() {
        // Registering comes before the cache replay, so pushes arriving meanwhile reach
        // onPushMessage instead of waiting in the cache.
        registerPushListener();
        showCachedMsgs();
    }

    @Override
    public void onViewShown() {
        MyLogger.kLog().d("infoPushMsgsWarning:" + pendingMsgs);
        // While the activity is inactive the queue is kept for a later call.
        if (!ActivityTool.isActivityActive(activity)) {
            return;
        }
        // Each queued message opens its own SensorDialogActivity, whatever its info type, with the
        // message under "infoPushMsg".
        for (InfoPushMsg infoPushMsg : pendingMsgs) {
            Intent intent = new Intent(activity, SensorDialogActivity.class);
            intent.putExtra("infoPushMsg", infoPushMsg);
            activity.startActivity(intent);
        }
        // Cleared only after every queued message has been started.
        pendingMsgs.clear();
        FlutterFamilyReporter.reportUnreadMessageRefresh();
        showCachedMsgs();
    }

    /**
     * Opens the lock screen for pendingMsg according to the device's stored call status, after
     * dismissing the progress dialog.
     */
    public void jumpToDeviceActivity() {
        // Reset first, so every early return below still ends the reload state.
        reloadingData = false;
        if (activity != null) {
            activity.dismissDialog();
        }
        if (context == null) {
            MyLogger.hzqLog().e("属性数据读取失败，context is null");
            return;
        }
        if (pendingMsg == null) {
            MyLogger.hzqLog().e("推送消息为空，生成通知失败");
            return;
        }

        // A message whose device is not in the local database opens nothing.
        String deviceId = pendingMsg.getDeviceId();
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        if (device == null) {
            MyLogger.hzqLog().d("属性数据读取失败，deviceId is null");
            return;
        }

        String uid = device.getDeviceId();

        List<DevicePropertyStatus> propertyStatus = DevicePropertyStatusDao.getInstance().getPropertyStatusList(uid);

        // CALL_STATUS is read from the property list stored for this device.
        int callStatus = PropertyRegistry.getIntValueFromList(PropertyRegistry.CALL_STATUS, propertyStatus);
        MyLogger.hzqLog().d("callStatus: " + callStatus);

        // Looks the device up again and returns null only when it is missing; the intent has no
        // class yet.
        Intent intent = createJumpIntent(pendingMsg);
        if (intent == null) {
            MyLogger.hzqLog().d("通知跳转失败，intent出错.");
            return;
        }

        // A status of 2 or 3 leads to the Flutter page, when the activity or scheme url names
        // FlutterBaseActivity, or else to SmartLockActivity. Any other value, e.g. 0, uses
        // ProductManager's play activity for this device.
        if (callStatus == 3 || callStatus == 2) {
            //跳转到门锁操作界面
            if ("com.zenlavex.homemate.flutter.FlutterBaseActivity".equals(pendingMsg.getMsgActivityUrl())
                    || "com.zenlavex.homemate.flutter.FlutterBaseActivity".equals(pendingMsg.getMsgSchemeUrl())) {
                Map<String, Object> params = new HashMap<>();
                params.put("device", HmDevice.fromDevice(device, null).toMap());
                // The Flutter page is named by the message, with the device map under "device".
                ActivityTool.startFlutterPage(activity, pendingMsg.getPageName(), params, -1);
                return;
            }
            intent.setClassName(context, "com.zenlavex.homemate.device.smartlock.SmartLockActivity");
            MyLogger.hzqLog().d("跳转到门锁操作页面");
        } else {
            //门锁的视频页面
            intent.setClassName(context, ProductManager.getLockPlayActivity(device));
            MyLogger.hzqLog().d("跳转到视频接听页面");
        }
        // The intent carries key_show_dialog true, the device and the message.
        activity.startActivity(intent);
    }

    /**
     * Returns the url of the current FlutterBoost activity only when it is a FlutterBaseActivity;
     * otherwise null.
     */
    String getFlutterUrl() {
        String path = null;
        Activity topActivity = FlutterBoost.instance().currentActivity();
        if (topActivity != null && topActivity instanceof FlutterBaseActivity) {
            FlutterBaseActivity flutterBaseActivity = (FlutterBaseActivity) topActivity;
            path = flutterBaseActivity.getUrl();
        }
        return path;
    }

    /**
     * Runs a chain of filters, any of which can stop the message. Survivors open the activity
     * whose class name the message gives in getShowDialogActivityUrl.
     */
    public void showDialogActivity(InfoPushMsg infoPushMsg) {
        MyLogger.hzqLog().d("showDialogActivity-> infoPushMsg: " + infoPushMsg);
        // Type 38 in the same family closes every activity except MainActivity, then continues
        // down the filters.
        if (infoPushMsg.getInfoType() == 38 && infoPushMsg.isSameFamily()) {
            ActivityStackManager.getInstance().finishActivitiesNotNamed(MainActivity.class.getName());
        }

        // 数据迁移中不处理这两类推送
        if ((infoPushMsg.getInfoType() == 35 || infoPushMsg.getInfoType() == 31)
                && DeviceMigrationUtil.isInDataMigration()) {
            // Types 35 and 31 are dropped, not queued, while a data migration runs.
            return;
        }

        // 不是当前家庭的消息，先切换家庭
        if (infoPushMsg.getInfoType() == 68) {
            // Type 68 from another family goes to switchFamily and stops here; from the same
            // family it keeps going.
            String familyId = infoPushMsg.getFamilyId();
            String currentFamilyId = FamilyHelper.getCurrentFamilyId();
            if (!StringUtil2.isEqual(currentFamilyId, familyId)) {
                switchFamily(infoPushMsg);
                return;
            }
        }
        // Type 70 only triggers the Flutter limit-status query; no dialog opens.
        if (infoPushMsg.getInfoType() == 70) {
            FlutterFamilyReporter.queryLimitStatus();
            return;
        }

        // While LockMediaPlayActivity is in the foreground, every type except 68 waits in
        // pendingMsgs until onViewShown opens it as a SensorDialogActivity.
        if (LockMediaPlayActivity.sIsForeground && infoPushMsg.getInfoType() != 68) {
            pendingMsgs.add(infoPushMsg);
            MyLogger.hzqLog().d("正在视频接听页面，报警弹窗延后...");
            return;
        }

        // With a SmartLockActivity on top whose device is sub400 or sub401, types 39 and 69 are
        // dropped.
        if (ActivityStackManager.getInstance().getTopActivity() instanceof SmartLockActivity) {
            SmartLockActivity lockActivity = (SmartLockActivity) ActivityStackManager.getInstance().getTopActivity();
            Device activityDevice = lockActivity.getDevice();
            if ((ProductManager.getInstance().isSub400(activityDevice) || ProductManager.getInstance().isSub401(activityDevice))
                    && (infoPushMsg.getInfoType() == 39 || infoPushMsg.getInfoType() == 69)) {
                return;
            }
        }

        //门锁二级页面，不弹通知
        if (infoPushMsg.getInfoType() != 68 && ActivityStackManager.getInstance().getTopActivity() instanceof LockPageFlutterActivity) {
            // The page id's part before the first "_" is compared with the message's device id.
            // Example: "dev1_lock" and device "dev1" match, so the message is dropped; an id
            // without "_" is not checked.
            LockPageFlutterActivity lockPageFlutterActivity = (LockPageFlutterActivity)ActivityStackManager.getInstance().getTopActivity();
            String currentPageId = lockPageFlutterActivity.getUniqueId();
            if (currentPageId.contains("_")) {
                String[] ids = currentPageId.split("_");
                if (ids[0] != null) {
                    if (infoPushMsg.getDeviceId().equals(ids[0])) {
                        MyLogger.wulog().i("在门锁二级页面直接返回");
                        return;
                    }
                }
            }
        }

        // The class name comes from the message as is, and any exception from starting it is only
        // printed. An empty url shows nothing.
        try {
            String dialogActivityUrl = infoPushMsg.getShowDialogActivityUrl();
            MyLogger.wulog().i("dialogActivityUrl=" + dialogActivityUrl);
            if (!TextUtils.isEmpty(dialogActivityUrl)) {
                Intent intent = new Intent();
                intent.setClassName(activity, dialogActivityUrl);
                intent.putExtra("infoPushMsg", infoPushMsg);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换家庭
     *
     * @param infoPushMsg 推送消息
     */
    public void switchFamily(InfoPushMsg infoPushMsg) {
        // Brings MainActivity to tab 0 and closes every other activity before logging into the
        // message's family. onStateChanged then opens the message.
        MyLogger.hzqLog().d("switchFamily-> infoPushMsg: " + infoPushMsg);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", 0);
        activity.startActivity(intent);
        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
        loginPresenter = LoginManager.getInstance(context);
        pendingMsg = infoPushMsg;
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        String md5Password = UserAccountPreferences.getMd5Password(context, userName);
        LoginParam loginServerParam = LoginParam.getLoginServerParam(userName, md5Password, infoPushMsg.getFamilyId());
        loginPresenter.addLoginFinishListener(this);
        // This local context shadows the field and comes from ViHomeProApp.
        Context context = ViHomeProApp.getAppContext();
        //service没有启动过，则启动service并加载数据
        if (!AppUtils.isServiceRunning2(context, ViCenterService.class.getName())) {
            MyLogger.kLog().w("VicenterService is not work,restart it and load data.");
            // When ViCenterService is not running, the login is started through a login-service
            // broadcast instead of loginPresenter.login. The listener was added above in both
            // cases.
            BroadcastNotifier.startLoginService(context, LoginParam.getLoginServerParam(userName,
                            md5Password,
                            infoPushMsg.getFamilyId())
                    , getClass().getSimpleName());
        } else {
            loginPresenter.login(loginServerParam);//普通登录;
        }
        //显示圆圈弹窗，防止用户操作。
        activity.showDialogNow();
    }

    /**
     * 选择跳转到指定页面
     *
     * @param infoPushMsg       infoPushMsg
     * @param isSwitchFamily 是否切换家庭
     */
    public void toInfoPushJumpActivity(InfoPushMsg infoPushMsg, boolean isSwitchFamily) {
        // Chooses a target by msgActivityUrl first, then by info type. An empty url does something
        // only for type 120.
        MyLogger.hzqLog().d("toInfoPushJumpActivity-> infoPushMsg: " + infoPushMsg);
        if (infoPushMsg == null) {
            MyLogger.kLog().w("infoPushMsg is null");
            return;
        }
        String msgActivityUrl = infoPushMsg.getMsgActivityUrl();
        MyLogger.kLog().d("msgActivityUrl:" + msgActivityUrl);

        MyLogger.wlog().i("切换家庭后跳转到" + msgActivityUrl);
        if (!TextUtils.isEmpty(msgActivityUrl)) {
            String deviceId = infoPushMsg.getDeviceId();
            Intent intent = new Intent();
            Device device = DeviceDao2.getInstance().getDevice(deviceId);
            MyLogger.wlog().i("InfopushPresenter device :" + device);

            // A type 68 message is cast to LockP20ProGustVisitMessage. diffTime is now minus event
            // time, in seconds: now 1000 and event 980 gives 20, which is at most 30. That shows
            // progress, sets reloadingData, parks the message, broadcasts a server load and
            // returns. A gap of 40 opens the page directly.
            if (infoPushMsg.getInfoType() == 68) {
                //判断一下时间差，如果是30秒之内的，那么尝试刷新来源数据
                int cuttrntTime = (int) (System.currentTimeMillis() / 1000);
                int eventTime = ((LockP20ProGustVisitMessage) infoPushMsg).getEventTime();
                MyLogger.hzqLog().d("currentTime:" + cuttrntTime + ", eventTime: " + eventTime);
                int diffTime = cuttrntTime - eventTime;
                ((LockP20ProGustVisitMessage) infoPushMsg).setDiffTime(diffTime);
                MyLogger.hzqLog().i("diffTime:" + diffTime);
                if (diffTime <= 30) {
                    if (activity != null) {
                        activity.showDialog();
                    }
                    reloadingData = true;
                    pendingMsg = infoPushMsg;
                    LoadParam loadServerParam = LoadParam.getLoadServerParam(context);
                    BroadcastNotifier.noticeLoadWithParam(loadServerParam);
                    MyLogger.hzqLog().d("reload server data.");
                    return;
                }
                // This lock play activity url is redirected to the Flutter page "lockPage".
                if ("com.zenlavex.homemate.device.smartlock.LockMediaPlayVerticalActivity".equals(msgActivityUrl)) {
                    infoPushMsg.setPageName("lockPage");
                    msgActivityUrl = "com.zenlavex.homemate.flutter.FlutterBaseActivity";
                }
                // Any other non-Flutter url opens SmartLockActivity, not the class the url names.
                if (!"com.zenlavex.homemate.flutter.FlutterBaseActivity".equals(msgActivityUrl)) {
                    intent.setClassName(activity, "com.zenlavex.homemate.device.smartlock.SmartLockActivity");
                    intent.putExtra("key_show_dialog", true);
                    intent.putExtra("device", device);
                    intent.putExtra("is_switch_family", isSwitchFamily);
                    intent.putExtra("infoPushMsg", infoPushMsg);
                    activity.startActivity(intent);
                } else {
                    // Without a local device the Flutter page is not opened and nothing happens.
                    if (device != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("device", HmDevice.fromDevice(device, null).toMap());
                        ActivityTool.startFlutterPage(activity, infoPushMsg.getPageName(), params, -1);
                    }
                }
            } else if (infoPushMsg.getInfoType() == 70) {
                FlutterFamilyReporter.queryLimitStatus();
            } else if (infoPushMsg.getInfoType() == 61) {
                // Type 61 is handled as a mall order message.
                handleMallMsg(infoPushMsg);
            } else if (!"com.zenlavex.homemate.flutter.FlutterBaseActivity".equals(msgActivityUrl)) {
                // Remaining types open the class named by the url.
                intent.setClassName(activity, msgActivityUrl);
                intent.putExtra("device", device);
                intent.putExtra("is_switch_family", isSwitchFamily);
                intent.putExtra("infoPushMsg", infoPushMsg);
                // Type 136 first adds the message's family id to FamilyManager.
                if (infoPushMsg.getInfoType() == 136) {
                    FamilyManager.getInstance().addFamilyId(infoPushMsg.getFamilyId());
                }

                // Type 121 runs a family auth check before the screen starts.
                if (infoPushMsg.getInfoType() == 121) {
                    FamilyManager.getInstance().checkFamilyAuth(activity, false);
                }
                activity.startActivity(intent);
            } else {
                // A Flutter url with no local device opens nothing.
                if (device != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("device", HmDevice.fromDevice(device, null).toMap());
                    ActivityTool.startFlutterPage(activity, infoPushMsg.getPageName(), params, -1);
                }
            }
        } else {
            try {
                // With no activity url, only type 120 opens its dialog activity; other types do
                // nothing.
                if (infoPushMsg.getInfoType() == 120) {
                    String showDialogActivityUrl = infoPushMsg.getShowDialogActivityUrl();
                    MyLogger.wulog().i("dialogActivityUrl=" + showDialogActivityUrl);
                    if (!TextUtils.isEmpty(showDialogActivityUrl)) {
                        Intent intent = new Intent();
                        intent.setClassName(activity, showDialogActivityUrl);
                        intent.putExtra("infoPushMsg", infoPushMsg);
                        activity.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves unless the message is an InfoPushMall whose user id matches the current user, with
     * non-empty order type and url. A different user gets a toast.
     */
    private void handleMallMsg(InfoPushMsg message) {
        if (!(message instanceof InfoPushMall)) {
            return;
        }
        if (TextUtils.isEmpty(message.getUserId())) {
            return;
        }
        if (!message.getUserId().equals(UserAccountPreferences.getCurrentUserId(context))) {
            ToastUtil.showMessage("账号已更换，无法查看消息详情");
            return;
        }
        InfoPushMall infoPushMall = (InfoPushMall) message;
        if (TextUtils.isEmpty(infoPushMall.getOrderType())) {
            return;
        }
        if (TextUtils.isEmpty(infoPushMall.getUrl())) {
            return;
        }
        // For "zjnt" a channel token is requested with the saved credentials and appended with
        // "&": url x?a=1 becomes x?a=1&token=T.
        if ("zjnt".equals(infoPushMall.getOrderType())) {
            StringBuilder url = new StringBuilder(infoPushMall.getUrl());
            final String account = UserAccountPreferences.getLastLoginUserName(context);
            final String password = UserAccountPreferences.getMd5Password(context, account);
            new ChannelTokenRequest(account, password).request(new HttpCallBack<MagicToken>() {
                @Override
                public void onSuccess(HttpResult<MagicToken> result) {
                    String token = result.getData().getAccess_token();
                    url.append("&token=").append(token);
                    Intent intent = new Intent(activity, StoreActivity.class);
                    intent.putExtra("webURL", url.toString());
                    intent.putExtra("is_show_top_bar", false);  //不显示顶部返回栏
                    activity.startActivity(intent);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    // A failed token request shows the generic failure toast and opens nothing.
                    ToastUtil.showMessage(context.getString(R.string.FAIL));
                    MyLogger.wlog().e("跳转暖通订单详情获取token失败，errorCode= " + errorCode + "; msg = " + msg);
                }
            });
        } else if ("yz".equals(infoPushMall.getOrderType())) {
            // For "yz" the store activity is loaded by name. If the class is absent, the error is
            // printed and nothing opens; other order types do nothing.
            try {
                final String className = "com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity";
                Class<?> clazz = Class.forName(className);
                Intent intent = new Intent(activity, clazz);
                intent.putExtra("webURL", infoPushMall.getUrl());
                activity.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null only when the device is missing; callers must set the target class.
     */
    private Intent createJumpIntent(InfoPushMsg msg) {
        Intent intent = new Intent();
        String deviceId = msg.getDeviceId();
        Device device = DeviceDao2.getInstance().getDevice(deviceId);
        if (device == null) {
            MyLogger.hzqLog().d("属性数据读取失败，deviceId is null");
            return null;
        }
        intent.putExtra("key_show_dialog", true);
        intent.putExtra("device", device);
        intent.putExtra("infoPushMsg", msg);
        return intent;
    }

    /**
     * Static and shared: set when a type 68 reload starts, cleared in jumpToDeviceActivity.
     */
    public static Boolean reloadingData = false;

    /**
     * 根据自身当前的页面状态来选择是否显示弹窗，或者其他操作
     */
    @Override
    public void onPushMessage(InfoPushMsg message) {
        // While the activity is active, a message opens a dialog only if one of its two show flags
        // is set and it is not a GatewayReplaceMsg. Others are dropped.
        MyLogger.hzqLog().d("onPushMessage-> infoPushMsg: " + message);
        MyLogger.kLog().d(message);
        if (ActivityTool.isActivityActive(activity)) {
            // 如果在前台，则直接显示提示对话框
            if (message.isShowDialogOnApp() || message.isShowDialogAfterEnterApp()) {
                if (!(message instanceof GatewayReplaceMsg)) {
                    showDialogActivity(message);
                }
            }
        } else {
            //如果是重新绑手机号码的弹窗,直接修改数据库即可。
            if (message.getInfoType() == 137 && message instanceof ChangeStorePhonePush) {
                ChangeStorePhonePush changePhone = (ChangeStorePhonePush) message;
                String userId = changePhone.getUserId();
                String phoneNumber = changePhone.getNewPhone();
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(phoneNumber)) {
                    AccountDao.getInstance().updatePhone(userId, phoneNumber);
                }
            } else if (!(message instanceof GatewayReplaceMsg)) {
                // 保存起来，稍后显示
                pendingMsgs.add(message);
                MyLogger.kLog().w("Could not show msg view");
            } else {
                MyLogger.kLog().w("数据迁移推送，不处理添加到首页弹窗");
            }
        }
    }
}
