/*
 * Single shared presenter behind the security page: it loads the sorted security device list into
 * a PrivacyPermissionListener view, opens the matching page when a device is tapped, starts
 * arm/disarm requests and refreshes the tab badge when matching device reports arrive. Building
 * the instance registers it for device reports, and setSecurityView ties EventBus registration to
 * whether a view is attached. After each list load, refreshPrivacyDevices fetches a token, then
 * the privacy device ids, then permissions in batches, which onPermissionResult merges into
 * permissionMap and passes to the view. Taps on group-type devices consult that map and request
 * the permission first when it is missing or disabled. permissionMap, hubDeviceIds, deviceList and
 * the armed and paused flags are shared by these paths and by the EventBus handlers.
 */
package com.zenlavex.homemate.security.presenter;

import app.callback.DeviceStatusListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.flyco.dialog.listener.OnBtnClickL;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.device.PrivacyDeviceUserPermission;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.LocalSecuritySortDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.device.alarmhost.AlarmHostActivity;
import com.zenlavex.homemate.device.livingexist.LivingexistHostActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.PrivacyDeviceChangeEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.device.HmDevice;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.device.PrivacyDeviceApplyResponsePushMsg;
import com.zenlavex.homemate.model.device.PrivacyPermissionRequest;
import com.zenlavex.homemate.model.device.QueryPrivacyDeviceList;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.security.SecurityMessageActivity;
import com.zenlavex.homemate.security.SecuritySettingActivity;
import com.zenlavex.homemate.security.adapters.ScrollState;
import com.zenlavex.homemate.security.model.SecurityControl;
import com.zenlavex.homemate.security.model.SecurityModelImpl;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CountdownTimeUtil;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import ui.PrivacyPermissionListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityPresenter2 implements DeviceStatusListener, OOReportManager.ReportListener, PrivacyPermissionRequest.PermissionCallback {

    private static final String TAG = "SecurityPresenter";

    /**
     * Built lazily by getInstance3; volatile makes the fully constructed presenter visible to
     * threads that read it outside the lock.
     */
    private static volatile SecurityPresenter2 instance = null;
    private Context context;
    private SecurityControl securityModel;
    /**
     * Arm flag from the last non-empty list load, as reported by the model; read through isArmed.
     */
    private boolean armed;
    private PrivacyPermissionListener securityView;
    /**
     * Last non-empty list handed to the view: a mixed list whose first item is cast to ScrollState
     * and whose Device items drive the privacy permission refreshes in the EventBus handlers.
     */
    private List<Object> deviceList;
    /**
     * While true, onReport ignores incoming reports; onDeviceStatusChange does not check it.
     */
    private boolean paused;

    /**
     * Parsed once at construction; SecurityStateCallback uses it to colour the names of offline
     * devices in its dialog.
     */
    int topicColor;
    /**
     * Rebuilt on every non-empty list load with the ids of the Device items, in list order.
     */
    public List<String> deviceIds = new ArrayList<>();
    private TimingDao timingDao;
    /**
     * Privacy device ids from the last successful server query; replaced as a whole each time and
     * always sent to the view together with permissionMap.
     */
    private List<String> hubDeviceIds = new ArrayList<>();
    /**
     * Device id to cached permission. Cleared in setSecurityView, filled by onPermissionResult,
     * and trimmed by the apply-response push; a missing or disabled entry makes a tap on a
     * group-type device request the permission first.
     */
    private Map<String, PrivacyDeviceUserPermission> permissionMap = new HashMap<>();

    /**
     * 本地安防排序dao
     */
    private LocalSecuritySortDao securitySortDao;

    /**
     * Sound player that SecurityStateCallback uses to stop and play the switch sounds.
     */
    SoundPlayer deviceCore;
    /**
     * Read only in the constructor, so a different signed-in user needs a fresh instance from
     * clearInstance and getInstance3.
     */
    String userId;

    private SecurityPresenter2() {
        context= ViHomeProApp.getStaticContext();
        // Registering here means the presenter receives reports as soon as it exists;
        // unregisterDeviceListener removes both registrations.
        OOReportManager.getInstance2(context).addReportListener(this);
        PropertyReportManager.getInstance(context).registerNewPropertyReport2(this);
        securityModel = new SecurityModelImpl();
        deviceCore = SoundPlayer.getInstance();
        topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
        userId = UserAccountPreferences.getCurrentUserId(context);
        securitySortDao = new LocalSecuritySortDao();
    }

    public static SecurityPresenter2 getInstance3() {
        if (instance == null) {
            synchronized (SecurityPresenter2.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two presenters, each registering its own report listeners.
                if (instance == null) {
                    instance = new SecurityPresenter2();
                }
            }
        }
        return instance;
    }

    public static void clearInstance() {
        // Only drops the cached reference; call unregisterDeviceListener first if the old
        // presenter should stop receiving reports.
        if (instance != null) {
            instance = null;
        }
    }

    public void openSecurityMessages(Context activity) {
        Intent intent = new Intent(activity, SecurityMessageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 虚拟化的设备 打开设备设置页是 查看权限以及权限申请
     *
     * @param context
     * @param device
     */
    public void openDevice(Context context, Device device) {
        // Taps always enter with the permission check on, so they get both the fast-click guard
        // and the privacy check.
        openDeviceDetail(context, device, true);
    }

    /**
     * 打开设备详情
     *
     * @param context
     * @param device
     */
    private void openDeviceDetail(Context context, Device device, boolean shouldCheckPermission) {
        // The fast-click guard comes first, so a double tap cannot open two pages or send two
        // permission requests; the retry after a permission answer is no tap.
        if (shouldCheckPermission && ClickUtil.isFastClick()) {
            MyLogger.commLog().w("Click too fast,only do once.");
            return;
        }
        MyLogger.kLog().d(device);
        // Group-type devices need a cached, enabled permission. Otherwise requestPrivacyPermission
        // asks the server and, if it grants, calls back here with the check off, so this branch
        // and the fast-click guard are skipped on the retry and it cannot loop.
        if (shouldCheckPermission && DeviceTypeUtil.isGroupType(device)) {
            PrivacyDeviceUserPermission permission = permissionMap.get(device.getDeviceId());
            if (permission == null || !permission.isEnable()) {
                requestPrivacyPermission(context, device);
                return;
            }
        }

        // The chain below takes the first branch that matches, so the explicit type checks win
        // over the ProductManager checks that come after them.
        int deviceType = device.getDeviceType();
        if (isSensorType(deviceType)) {
            Intent intent = new Intent();
            intent.setClassName(context, SensorStatusRecordActivity.class.getName());
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else if (deviceType == 21) {
            if (ProductManager.hasLockRecord(device)) {
                Intent intent = new Intent(context, LockRecordActivity.class);
                intent.putExtra("device", device);
                context.startActivity(intent);
            } else {
                if (FamilyHelper.isCurrentUserAdmin()) {
                    Intent intentNew = new Intent(context, BaseDeviceSettingActivity.class);
                    intentNew.putExtra("device", device);
                    context.startActivity(intentNew);
                }
            }

        } else if (deviceType == 107 || deviceType == 125) {
            // Types 107 and 125 go to SmartLockActivity before isRecordLockDevice is tested, so
            // they never reach the record page through that branch.
            Intent intent = new Intent(context, SmartLockActivity.class);
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else if (ProductManager.isRecordLockDevice(device)) {
            // Reached only by devices that matched none of the explicit types above.
            Intent intent = new Intent(context, LockRecordActivity.class);
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else if (deviceType == 115) {
            Intent intent = new Intent(context, AlarmHostActivity.class);
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else if (deviceType == 152) {
            Intent intent = new Intent(context, LivingexistHostActivity.class);
            intent.putExtra("device", device);
            context.startActivity(intent);
        } else if (ProductManager.getInstance().isFlutterLock(device) || ProductManager.getInstance().isFlutterLockType(device)) {
            // Flutter lock devices are passed as the map form of HmDevice and opened through
            // ActivityTool, with a page flag derived from the device id.
            Map<String,Object> map = new HashMap<>();
            map.put("device", HmDevice.fromDevice(device, null).toMap());
            ActivityTool.startPage(context, "lockPage", map, -1, ActivityTool.getPageFlag(device.getDeviceId()));
        } else if (deviceType == 585) {
            // Type 585 opens the Flutter sensor page with only the device id as its argument.
            Map<String,Object> map = new HashMap<>();
            map.put("deviceId", device.getDeviceId());
            ActivityTool.startPage(context, "SensorAccessPage", map, -1, ActivityTool.getPageFlag(device.getDeviceId()));
        } else {
            // Any type not matched above falls back to the model's bindDevice.
            securityModel.bindDevice(context, device);
        }
    }

    /**
     * Fixed set of twelve type codes whose taps open SensorStatusRecordActivity, with the Device
     * as the "device" extra.
     */
    private boolean isSensorType(int deviceType) {
        return deviceType == 26
                || deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49
                || deviceType == 27
                || deviceType == 25
                || deviceType == 55
                || deviceType == 54
                || deviceType == 583
                || deviceType == 56
                || deviceType == 93;
    }

    public void openSecuritySettings(Context activity) {
        Intent intent = new Intent(activity, SecuritySettingActivity.class);
        activity.startActivity(intent);
    }

    public void clearNotification(Context activity) {
        securityModel.initialize(activity);
    }

    /**
     * 注销设备上报监听器
     */
    public void unregisterDeviceListener() {
        // Falls back to the static context when the field is null; if that is null too, nothing is
        // unregistered.
        if (context == null) {
            context = ViHomeProApp.getStaticContext();
        }
        if (context != null) {
            OOReportManager.getInstance2(context).removeReportListener(this);
            PropertyReportManager.getInstance(context).unregisterNewPropertyReport(this);
        }
    }

    /**
     * 点击设备按钮，前往详情页
     *
     * @param context
     * @param fragmentManager
     * @param familyId
     * @param v
     */
    public void onDeviceClick(Context context, FragmentManager fragmentManager, String userId, String familyId, View v) {
        // An account with neither email nor phone gets a one-button notice and stops here; an
        // account that is not found does not block the click.
        Account account = AccountDao.getInstance().getAccount(userId);
        if (account != null && TextUtils.isEmpty(account.getEmail()) && TextUtils.isEmpty(account.getPhone())) {
            CustomizeDialog dialog = new CustomizeDialog(context);
            dialog.showSingleKnowBtnDialog(ResourceUtil.getString(R.string.lock_phone_email_empty));
            return;
        }
        // The Device comes from the view's tag_device tag; without it the click does nothing.
        Device device = (Device) v.getTag(R.id.tag_device);
        if (device != null) {
            String uid = device.getUid();
            String deviceId = device.getDeviceId();
            securityModel.updateSecurityName(context, familyId, uid, deviceId);
        }
    }

    /**
     * 主要用于刷新安防Tab的红点
     */
    public void refreshSecurityTab() {
        MyLogger.wulog().i("通知MainActivity刷新安防tab红点 ");
        EventBus.getDefault().post(new ViewEvent(8));
    }

    public void refreshSecurityTime(Activity activity, String familyId) {
        MyLogger.wulog().i("刷新安防时间状态");
        // The DAO is created on the first call and reused after that.
        if (timingDao == null) {
            timingDao = new TimingDao();
        }
        // Only the first paused timing in list order whose next trigger falls today (day
        // difference 0) is shown, as the formatted time, a space and the repeat text. If none
        // does, the text stays empty, which clears it in the view.
        List<Timing> timings = timingDao.listPausedSecurityTimings(familyId);
        String timingText = "";
        if (!CollectionUtils.isEmptyCollection(timings)) {
            for (Timing timing : timings) {
                long timingMillis = CountdownTimeUtil.getTimingMillis(timing);
                Calendar nextTime = Calendar.getInstance();
                nextTime.setTimeInMillis(timingMillis);
                int days = DateTimeUtil.getDayDiffFromToday(nextTime);
                if (days == 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    String time = TimeUtil.formatTime(activity, timing.getHour(), timing.getMinute());
                    String repeat = WeekRepeatUtil.getRepeatText(activity, timing.getWeek());
                    stringBuffer.append(time).append(" ").append(repeat);
                    timingText = stringBuffer.toString();
                    break;
                }
            }
        }
        MyLogger.wulog().i("刷新安防时间状态timingText=" + timingText);
        // No view attached means the computed text is dropped.
        if (securityView != null) {
            securityView.setTimingText(timingText);
        }
    }

    @Override
    public void onReport(OOReportEvent event) {
        // Reports are dropped while paused, and also when the device is not in DeviceDao2.
        if (!paused) {
            Device device = DeviceDao2.getInstance().findByDeviceId(event.getDeviceId());
            if (device != null) {
                int reportDeviceType = device.getDeviceType();
                // For type 93 devices the sub type is checked instead of the main type, for
                // example a type 93 device with a matching sub type still refreshes the badge.
                if (reportDeviceType == 93) {
                    reportDeviceType = device.getSubDeviceType();
                }
                if (DeviceTypeUtil.isTypeInArray(device, reportDeviceType)) {
                    refreshSecurityTab();
                }
            }
        }
    }

    /**
     * 本地安防排序保存（本地方便在安防首页长按拖动快速排序）
     */
    public void saveSecuritySort(String deviceId) {
        if (securitySortDao == null) {
            securitySortDao = new LocalSecuritySortDao();
        }
        //本地安防排序对象new。方便保存
        LocalSecuritySort localSecuritySort = new LocalSecuritySort();
        localSecuritySort.setDeviceId(deviceId);
        localSecuritySort.setFamilyId(FamilyHelper.getCurrentFamilyId());
        localSecuritySort.setUserId(userId);
        localSecuritySort.setUpdateTime(System.currentTimeMillis());
        // The record is built with the current family, the user, the given device id and the
        // current time before it is handed to the DAO.
        securitySortDao.deleteSort(localSecuritySort);
    }


    public void updateSecuritySort(String uid) {
        if (securitySortDao == null) {
            securitySortDao = new LocalSecuritySortDao();
        }
        // Removes the stored order entry for the current family, this presenter's user and the
        // given uid.
        securitySortDao.deleteByFamilyUserDevice(FamilyHelper.getCurrentFamilyId(), userId, uid);
    }

    public void switchSecurityMode(Context context, String familyId, int isArm, int confirmState) {
        // Each request gets its own SecurityStateCallback bound to this context and family, so the
        // result reloads that family's list.
        securityModel.requestData(context, familyId, isArm, confirmState, new SecurityStateCallback(this, context, familyId));
    }

    public void setSecurityView(PrivacyPermissionListener securityView) {
        // EventBus registration follows the view: registered when one is set, unregistered when it
        // is cleared, and the isRegistered checks keep repeated calls from registering twice.
        this.securityView = securityView;
        if (securityView != null) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        // Runs in both cases, so a newly attached view starts with no cached permissions and group
        // devices request theirs again.
        permissionMap.clear();
    }

    public void loadSecurityData(String familyId, String userId, boolean isFirst, boolean isLoadLocal) {
        // The stored order is read before loading and passed to the view together with the loaded
        // list.
        List<LocalSecuritySort> sorts = querySecuritySorts(familyId, userId);
        securityModel.loadSortedDevices(familyId, sorts, new SecurityControl.DataLoadCallback() {
            @Override
            public void onDataLoaded(boolean armed, ArrayList<Object> arrayList) {
                // A null or empty list, or no attached view, leaves every field and the view
                // unchanged.
                if (arrayList != null && arrayList.size() > 0) {
                    if (securityView != null) {
                        deviceList = arrayList;
                        securityView.showSecurityData(sorts, deviceList, isLoadLocal);
                        // Precondition: the model puts a ScrollState first in the list; any other
                        // first item fails this cast.
                        ScrollState scrollState = (ScrollState) deviceList.get(0);
                        SecurityPresenter2.this.armed = armed;
                        // The position is 0 when disarmed; when armed it is the ScrollState
                        // position, except that the first load forces 5. For example, armed with
                        // isFirst false and position 3 gives 3; armed with isFirst true gives 5.
                        int mCurrentSecurity = 0;
                        if (armed) {
                            mCurrentSecurity = scrollState.getPosition();
                            if (isFirst) {
                                mCurrentSecurity = 5;
                            }
                        }
                        // Cleared first so ids from the previous load do not remain.
                        deviceIds.clear();
                        for (Object item : deviceList) {
                            if (item instanceof Device) {
                                deviceIds.add(((Device) item).getDeviceId());
                            }
                        }
                        MyLogger.wulog().i("freshRecyclerView mCurrentSecurity=" + mCurrentSecurity);
                        securityView.updateScrollPosition(mCurrentSecurity, scrollState.getTimestamp());
                        // Runs after the view has the list; the permission results arrive later,
                        // asynchronously, through onPermissionResult.
                        refreshPrivacyDevices(arrayList, familyId, userId);
                    }

                }
            }
        });
    }

    public ArrayList<Object> getSecurityList(String familyId) {
        return securityModel != null ? securityModel.getSecurityItems(false, familyId) : null;
    }

    public boolean isArmed() {
        return armed;
    }

    public List<LocalSecuritySort> querySecuritySorts(String familyId, String userId) {
        // Uses a new DAO for each query rather than securitySortDao.
        return new LocalSecuritySortDao().findSortedByFamilyAndUser(familyId, userId);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void startSecurityPage(Context context, Bundle bundle) {
        securityModel.restoreState(context, bundle);
    }

    public void refreshSecurityState(Context context) {
        securityModel.refresh(context);
    }


    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.wulog().i("device=" + device);
        // Type resolution is the same as in onReport, but this path does not check the paused
        // flag.
        int reportDeviceType = device.getDeviceType();
        if (reportDeviceType == 93) {
            reportDeviceType = device.getSubDeviceType();
        }
        if (DeviceTypeUtil.isTypeInArray(device, reportDeviceType)) {
            clearNotification(context);
            refreshSecurityTab();
            // Matched devices also clear notifications and refresh the badge before the lock-state
            // toast.
            showLockStatus(device, deviceStatus);
        }
    }

    private void showLockStatus(Device device, DeviceStatus deviceStatus) {
        if (device != null && deviceStatus != null) {
            // Toasts only for type 21 devices without a lock record: value1 0 shows the opened
            // text, 1 shows the closed text, and any other value shows nothing.
            if (device.getDeviceType() == 21) {
                if (!ProductManager.hasLockRecord(device)) {
                    int value1 = deviceStatus.getValue1();
                    if (value1 == 0) {
                        ToastUtil.showToast(R.string.lock_opened);
                    } else if (value1 == 1) {
                        ToastUtil.showToast(R.string.lock_closed);
                    }
                }
            }
        }
    }

    @Override
    public void onPermissionResult(int errorCode, List<PrivacyDeviceUserPermission> permissions) {
        // Nothing is stored when no view is attached or the list is null, and errorCode is not
        // checked. Entries for the same device id are overwritten, and entries for other ids are
        // kept across batches.
        if (securityView != null && permissions != null) {
            for (PrivacyDeviceUserPermission permission : permissions) {
                permissionMap.put(permission.getDeviceId(), permission);
            }
            securityView.updatePermissions(hubDeviceIds, permissionMap);
        }
    }

    private void refreshPrivacyDevices(List<Object> deviceList, String familyId, String userId) {
        queryPrivacyDevices(familyId, userId
                , new HttpCallBack<List<String>>() {
                    @Override
                    public void onFail(int errorCode, String error) {
                        MyLogger.commLog().e(error);
                    }

                    @Override
                    public void onSuccess(HttpResult<List<String>> result) {
                        // The server list replaces the previous hub ids as a whole.
                        hubDeviceIds = result.getData();
                        // Only devices in the loaded list that also appear in the server list get
                        // permission queries.
                        List<String> masterDeviceIds = new ArrayList<>();
                        for (Object o : deviceList) {
                            if (o instanceof Device) {
                                Device device = (Device) o;
                                if (hubDeviceIds.contains(device.getDeviceId())) {
                                    masterDeviceIds.add(device.getDeviceId());
                                }
                            }
                        }
                        // Ids are split into groups of at most 20, each sent as its own request.
                        // For example, 45 ids give three requests of 20, 20 and 5, and their
                        // results are merged as each one arrives.
                        List<List<String>> deviceIdGroups = new ArrayList<>();
                        int pageSize = 20;
                        for (int i = 0; i < masterDeviceIds.size(); i += pageSize) {
                            int endIndex = Math.min(i + pageSize, masterDeviceIds.size());
                            List<String> sublist = masterDeviceIds.subList(i, endIndex);
                            deviceIdGroups.add(sublist);
                        }
                        if (CollectionUtils.isNotEmptyCollection(deviceIdGroups)) {
                            for (List<String> deviceIds : deviceIdGroups) {
                                if (CollectionUtils.isNotEmptyCollection(deviceIds)) {
                                    PrivacyPermissionRequest permissionRequest = new PrivacyPermissionRequest(SecurityPresenter2.this);
                                    permissionRequest.requestPrivacyPermissions(familyId, userId, deviceIds);
                                }
                            }
                        }
                    }
                });
    }

    private void queryPrivacyDevices(String familyId, String userId, HttpCallBack<List<String>> httpCallBack) {
        // 获取sessionId
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        // Two chained requests: a channel token from the session id, then the privacy device list
        // with that token. A failure at either step is only logged, so httpCallBack is never
        // called and hubDeviceIds keeps its old value.
        ChannelTokenRequest request = new ChannelTokenRequest(sessionId);
        request.request(new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int errorCode, String error) {
                MyLogger.commLog().e(error);

            }

            @Override
            public void onSuccess(HttpResult<MagicToken> magicToken) {
                // The token's access_token is passed along with user and family to the privacy
                // list query.
                String magic = magicToken.getData().getAccess_token();

                //获取私密设备列表
                QueryPrivacyDeviceList queryPrivacyDeviceList = new QueryPrivacyDeviceList(magic, userId, familyId);
                queryPrivacyDeviceList.request(httpCallBack);
            }
        });
    }

    /**
     * 收到私密设备申请结果推送时，移除已缓存的对应设备权限
     */
    public final void onEventMainThread(PrivacyDeviceApplyResponsePushMsg msg) {
        // Acts only on info type 74 pushes for the current family while some permissions are
        // cached. It removes the cached entries for the pushed device ids so that the next tap
        // requests them again, and updates the view only when at least one entry was removed.
        if (msg.getInfoType() == 74 && !CollectionUtils.isEmptyMap(permissionMap)) {
            String familyId = msg.getFamilyId();
            if (!TextUtils.isEmpty(familyId) && FamilyHelper.getCurrentFamilyId().equals(familyId)) {
                List<String> pushDeviceIds = msg.getDeviceIds();
                if (!CollectionUtils.isEmptyCollection(pushDeviceIds)) {
                    boolean changed = false;
                    for (String deviceId : pushDeviceIds) {
                        if (permissionMap.containsKey(deviceId)) {
                            permissionMap.remove(deviceId);
                            changed = true;
                        }
                    }
                    if (changed) {
                        securityView.updatePermissions(hubDeviceIds, permissionMap);
                    }
                }
            }
        }
    }

    /**
     * *设备列表中有私密设备时，会主动上报；需要重新查询权限
     */
    public final void onEventMainThread(PrivacyDeviceChangeEvent event) {
        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
        // Events for any family other than the current one are ignored.
        if (!TextUtils.isEmpty(currentFamilyId) && event.getFamilyId().equals(FamilyHelper.getCurrentFamilyId())) {
            // A family-wide event re-runs the full privacy refresh over the last loaded list; it
            // does nothing before the first load.
            if (event instanceof PrivacyDeviceChangeEvent.Family) {
                if (deviceList != null) {
                    refreshPrivacyDevices(deviceList, currentFamilyId, userId);
                }
            } else {
                String deviceId = event.getDeviceId();
                // A single-device event requests a permission only for that id, and only if the
                // device is in the loaded list; the first match ends the search.
                if (!TextUtils.isEmpty(deviceId) && CollectionUtils.isNotEmptyCollection(deviceList)) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        Object item = deviceList.get(i);
                        if (item instanceof Device && ((Device) item).getDeviceId().equals(deviceId)) {
                            PrivacyPermissionRequest permissionRequest = new PrivacyPermissionRequest(SecurityPresenter2.this);
                            permissionRequest.requestPrivacyPermissions(currentFamilyId, userId, Arrays.asList(deviceId));
                            break;
                        }
                    }
                }
            }
        }
    }

    private void showNoPermissionDialog(Context context) {
        CustomizeDialog dialog = new CustomizeDialog(context);
        dialog.setCancelable(false);
        String content = context.getString(R.string.You_have_not_yet_obtained_any_camera_management_permission);
        // The bold span covers the whole content string, from 0 to its length.
        int thickStart = 0;
        int thickLength = content.length();
        final SpannableStringBuilder style = new SpannableStringBuilder(content);
        Typeface typeface = Typeface.create("sans-serif", Typeface.BOLD);
        // On API 28 and above, a weight-600 typeface is applied through TypefaceSpanFactory; older
        // versions fall back to a plain bold StyleSpan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            typeface = Typeface.create(typeface, 600, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            style.setSpan(TypefaceSpanFactory.createTypefaceSpan(typeface), thickStart, thickLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            StyleSpan fontSpan = new StyleSpan(Typeface.BOLD);
            style.setSpan(fontSpan, thickStart, thickLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The dialog cannot be cancelled. Its apply button dismisses it and opens the Flutter
        // privacy device page through FlutterBoost with empty arguments.
        dialog.showTowBtnTitleCustomDialog(style
                , context.getString(R.string.No_management_permission_currently_available)
                , content
                , context.getString(R.string.Apply_for_permission)
                , null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        FlutterBoostRouteOptions boostPageParams = new FlutterBoostRouteOptions.Builder()
                                .pageName("HmPrivacyDeviceStatePage")
                                .arguments(new HashMap<>(0))
                                .build();
                        FlutterBoost.instance().open(boostPageParams);
                    }
                });
    }

    private void requestPrivacyPermission(Context context, Device device) {
        // Without a network connection only a toast is shown: no request is sent and no page
        // opens.
        if (!NetworkUtil2.isNetworkConnected(context)) {
            ToastUtil.showMessage(context.getString(R.string.net_not_connect));
            return;
        }
        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
        String deviceId = device.getDeviceId();
        // The callback first merges the results through onPermissionResult, then reads the map for
        // this device.
        PrivacyPermissionRequest permissionRequest = new PrivacyPermissionRequest(new PrivacyPermissionRequest.PermissionCallback() {
            @Override
            public void onPermissionResult(int errorCode, List<PrivacyDeviceUserPermission> permissions) {
                SecurityPresenter2.this.onPermissionResult(errorCode, permissions);
                // onPermissionResult stores nothing while no view is attached, so then this lookup
                // misses and the no-permission dialog is shown.
                PrivacyDeviceUserPermission permission = permissionMap.get(deviceId);
                if (permission != null && permission.isEnable()) {
                    // Reopens with the check off, which skips the fast-click guard and the
                    // permission lookup, so the page opens directly.
                    openDeviceDetail(context, device, false);
                } else {
                    showNoPermissionDialog(context);
                }
            }
        });
        permissionRequest.requestPrivacyPermissions(currentFamilyId, userId, Collections.singletonList(deviceId));
    }

    String joinDeviceNames(List<String> deviceIds) {
        // Each name found is followed by a newline; ids missing from DeviceDao2 are skipped, and a
        // null list gives an empty string. For example, two found devices A and B give "A\nB\n".
        StringBuffer deviceNames = new StringBuffer("");
        if (deviceIds != null) {
            for (String id : deviceIds) {
                Device device = DeviceDao2.getInstance().getDeviceById(id);
                if (device != null) {
                    deviceNames.append(device.getDeviceName());
                    deviceNames.append("\n");
                }
            }
        }
        return deviceNames.toString();
    }
}
