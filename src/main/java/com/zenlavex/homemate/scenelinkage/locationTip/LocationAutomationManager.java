/*
 * Decides whether to show a location-automation tip for the current family and then launches the
 * tip screen, or else asks for location permissions directly. checkLocationAutomation is the entry
 * point: it can wait for a server data load or start at once. The check runs on a pool thread. It
 * finds this device's location automations, builds the tip text from cached or server-loaded
 * family members, and derives a permission state. It hands the result to its own Handler, which
 * starts LocationAutomationTipActivity. The automationTip and permissionState fields carry the
 * result from the background work to the handler.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionRequestRecord;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.common.location.LocationRequester;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.event.BleAuthorizedEvent;
import com.zenlavex.homemate.event.LocationAuthorizedEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import executor2.DeviceIdUtil;
import executor2.ThreadPoolManager;

import java.util.List;

/**
 * Acts as its own Handler callback, to turn background results into tip screens, and as a
 * server-load listener, to run the check after a sync.
 */
public class LocationAutomationManager implements Handler.Callback, LoadServerListener {

    /**
     * Location permissions fetched once at construction and used by checkPermissionState;
     * requestLocationPermissions fetches its own copy.
     */
    private String[] locationPermissions;

    public static final String EXTRA_LOCATION_AUTOMATION_TIP = "mLocationAutomationTip";
    public static final String EXTRA_LOCATION_PERMISSION_STATE = "mLocationPermissionState";
    public static final String EXTRA_PERMISSION_ALLOWED = "isPermissionAllowed";

    /**
     * Used for permission prompts, resources and starting the tip activity, so the manager must
     * not outlive it.
     */
    private Activity activity;
    private Context appContext;

    /**
     * Tip text for the dialog. It is reset to null by every checkLocationAutomation call and stays
     * empty when no matching family member name is found.
     */
    private String automationTip;
    /**
     * Written on the pool thread or in the member-loader callback, and read later by
     * sendDialogMessage and handleMessage. The value -1 means the tip is suppressed.
     */
    private int permissionState;

    private Handler handler;
    private static final int MSG_SHOW_PERMISSION_TIP = 1;
    private static final int MSG_SHOW_LOCATION_TIP = 2;
    private static final int MSG_SHOW_AUTOMATION_TIP = 3;

    public LocationAutomationManager(Activity activity2) {
        this.activity = activity2;
        this.appContext = activity2.getApplicationContext();
        locationPermissions = LocationPermissionUtils.getLocationPermissions();
        // Handler(Callback) binds to the looper of the constructing thread, so messages sent from
        // the pool thread are handled back on that thread.
        handler = new Handler(this);
    }

    /**
     * When cached members gave no tip, the members are fetched from the server and the dialog is
     * sent from that callback. Otherwise the dialog is dispatched at once.
     */
    private void showLocationTip() {
        MyLogger.kLog().d("mLocationAutomationTip:" + automationTip);
        if (TextUtils.isEmpty(automationTip)) {
            loadFamilyMembers();
        } else {
            sendDialogMessage();
        }
    }

    /**
     * 检查位置自动化
     */
    private void checkLocationAutomationAsync() {
        // The DAO reads and permission checks run on a pool thread; only the Handler message
        // returns to the constructing thread.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                String currentFamilyId = FamilyHelper.getCurrentFamilyId();
                String deviceId = DeviceIdUtil.getUniqueId(appContext);
                List<LinkageCondition> linkageConditions = LinkageConditionDao.getInstance()
                        .findByFamilyIdAndDeviceId(currentFamilyId, deviceId);

                // Only a type-7 condition bound to this device's unique id counts; any other case
                // falls through to a plain permission request.
                if (hasDeviceAutomation(linkageConditions)) {
                    // The tip is built from the local member table first; a server query happens
                    // only if that yields no name.
                    if (TextUtils.isEmpty(automationTip)) {
                        buildAutomationTip(linkageConditions);
                    }

                    // A granted permission shows the tip once per family. After
                    // LocationTipActivity marks the family as shown, the state becomes -1 and
                    // nothing is displayed.
                    int state = checkPermissionState();
                    if (state == PermissionState.STATE_GRANTED
                            && LocationTipPreferences.isShown(currentFamilyId)) {
                        MyLogger.kLog().d(currentFamilyId + " 家庭显示过位置自动化弹框，不再显示");
                        state = -1;
                    }
                    permissionState = state;
                    if (permissionState != -1) {
                        showLocationTip();
                    } else {
                        MyLogger.kLog().d("mLocationPermissionState invalid." + permissionState + ",mLocationAutomationTip:" + automationTip);
                    }
                } else {
                    MyLogger.kLog().w("没有位置自动化，不做任何处理");
                    //检查完了，没有自动化，才弹框申请定位权限
                    requestLocationPermissions();
                }
            }
        });
    }

    /**
     * 权限状态
     */
    class PermissionState {
        // 没有任何状态
        public static final int STATE_NONE = -2;
        // 已开启定位权限
        public static final int STATE_GRANTED = 0;
        // 首次申请权限
        public static final int STATE_FIRST_REQUEST = 1;
        // 申请权限被拒绝，且勾选了不在询问
        public static final int STATE_DONT_ASK_AGAIN = 2;
    }

    /**
     * 检查定位权限
     *
     * @return 0：已开启定位权限，不做任何处理
     * 1：定位权限第一次申请
     * 2：勾选了不再询问权限
     */
    private int checkPermissionState() {
        // All location permissions granted gives STATE_GRANTED, before any request record is
        // consulted.
        if (PermissionUtil.hasPermissions(appContext, locationPermissions)) {
            return 0;
        }
        // Both the coarse and the fine permission must report never-asked for the request records
        // to decide between first request and don't-ask-again.
        boolean hasRequested = PermissionUtil.isPermissionNeverAsked(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionUtil.isPermissionNeverAsked(activity, Manifest.permission.ACCESS_FINE_LOCATION);

        if (hasRequested) {
            // Records are written by requestLocationPermissions after the system prompt. With no
            // record for either permission the state is first request (1); with a record for
            // either it is don't-ask-again (2).
            if (!PermissionRequestRecord.hasPermissionRequestRecord(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !PermissionRequestRecord.hasPermissionRequestRecord(appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                MyLogger.kLog().d("User first request android.permission.ACCESS_COARSE_LOCATION and android.permission.ACCESS_FINE_LOCATION permissions");
                return 1;
            } else {
                MyLogger.kLog().w("用户勾选了不在询问选项");
                return 2;
            }
        }
        // Any other ungranted case is treated as a first request.
        return 1;
    }

    /**
     * 从家庭成员列表中找出对应的自动化用户
     */
    private String findFamilyMemberName(List<FamilyMember> familyMembers, List<LinkageCondition> linkageConditions) {
        // Returns the "you" string or the member's display name for the authorizer of the first
        // type-7 condition. It returns "" when the member list is empty, no condition has type 7,
        // or that authorizer is not among the members.
        if (CollectionUtil.isNotEmptyCollection(familyMembers)) {
            // Example: conditions [type 3, type 7 authorized by u2] with members u1 and u2, where
            // u2 is not the current user, give u2's display name.
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (linkageCondition.getLinkageType() == 7) {
                    String authorizerId = linkageCondition.getAuthorizedId();
                    for (FamilyMember familyMember : familyMembers) {
                        if (StringUtil2.isEqual(authorizerId, familyMember.getUserId())) {
                            MyLogger.kLog().d(
                                    "familyMember:" + familyMember + "\nlinkageCondition:" + linkageCondition);

                            // The current user gets the "you" string when the automation
                            // belongs to them.
                            if (StringUtil2.isEqual(familyMember.getUserId(), UserAccountPreferences.getCurrentUserId(appContext))) {
                                return appContext.getResources().getString(R.string.you);
                            } else {
                                return FamilyMember.getHomeMateFamilyMemberName(familyMember);
                            }
                        }
                    }
                    // Only the first type-7 condition is examined; if its authorizer is not found,
                    // later type-7 conditions are not tried.
                    break;
                }
            }
        } else {
            MyLogger.kLog().w("没有家庭成员，无法获取自动化用户名称");
        }
        return "";
    }

    /**
     * Returns true as soon as any type-7 condition names this device; an empty or null list gives
     * false.
     */
    private boolean hasDeviceAutomation(List<LinkageCondition> linkageConditions) {
        if (CollectionUtil.isNotEmptyCollection(linkageConditions)) {
            String deviceId = DeviceIdUtil.getUniqueId(appContext);
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (linkageCondition.getLinkageType() == 7) {
                    if (StringUtil2.isEqual(deviceId, linkageCondition.getDeviceId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Created lazily once and reused, so its callback keeps referencing this manager.
     */
    private QueryFamilyUsersRequest familyMemberLoader;

    private void initFamilyMemberLoader() {
        if (familyMemberLoader == null) {
            // The override re-reads the linkage conditions at callback time, because the list from
            // the earlier check is not kept.
            familyMemberLoader = new QueryFamilyUsersRequest() {

                @Override
                public void onUsersLoaded(List<FamilyMember> familyMembers, int result) {
                    super.onUsersLoaded(familyMembers, result);
                    // Only a result of 0 continues; any other result leaves the tip unshown
                    // without logging.
                    if (result == 0) {
                        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
                        // mContext comes from QueryFamilyUsersRequest; the device id must match
                        // the one used in checkLocationAutomationAsync for the same conditions to
                        // be found.
                        String deviceId = DeviceIdUtil.getUniqueId(mContext);
                        List<LinkageCondition> linkageConditions = LinkageConditionDao.getInstance()
                                .findByFamilyIdAndDeviceId(currentFamilyId, deviceId);

                        if (hasDeviceAutomation(linkageConditions)) {
                            String name = findFamilyMemberName(familyMembers, linkageConditions);
                            // A found name overwrites the tip. If no name is found and the tip is
                            // still empty, nothing is shown.
                            if (!TextUtils.isEmpty(name)) {
                                Resources res = activity.getResources();
                                automationTip = String.format(res.getString(R.string.location_automation_permission_allowed_dialog_tip), name);
                            }

                            if (TextUtils.isEmpty(automationTip)) {
                                MyLogger.kLog().w("获取不到弹框文案");
                            } else {
                                //检查定位权限状态
                                int state = checkPermissionState();
                                // Same once-per-family suppression as the pool-thread path, so a
                                // server-loaded tip obeys the same rule.
                                if (state == PermissionState.STATE_GRANTED
                                        && LocationTipPreferences.isShown(FamilyHelper.getCurrentFamilyId())) {
                                    state = -1;
                                }
                                permissionState = state;
                                if (permissionState != -1) {
                                    sendDialogMessage();
                                }
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Every state except STATE_DONT_ASK_AGAIN posts MSG_SHOW_PERMISSION_TIP. Don't-ask-again posts
     * MSG_SHOW_LOCATION_TIP. Both messages end in the same activity launch.
     */
    private void sendDialogMessage() {
        switch (permissionState) {
            case PermissionState.STATE_NONE:
                handler.sendEmptyMessage(MSG_SHOW_PERMISSION_TIP);
                break;
            case PermissionState.STATE_FIRST_REQUEST:
                handler.sendEmptyMessage(MSG_SHOW_PERMISSION_TIP);
                break;
            case PermissionState.STATE_GRANTED:
                handler.sendEmptyMessage(MSG_SHOW_PERMISSION_TIP);
                break;
            case PermissionState.STATE_DONT_ASK_AGAIN:
                handler.sendEmptyMessage(MSG_SHOW_LOCATION_TIP);
                break;
            default:
                handler.sendEmptyMessage(MSG_SHOW_PERMISSION_TIP);
                break;
        }
    }

    /**
     * Queries members of the current family as the current user; the result arrives in the
     * loader's onUsersLoaded.
     */
    private void loadFamilyMembers() {
        initFamilyMemberLoader();
        familyMemberLoader.queryUsersByFamily(UserAccountPreferences.getCurrentUserId(appContext), FamilyHelper.getCurrentFamilyId());
    }

    /**
     * Reads members only from the local DAO. automationTip stays unchanged when no name resolves.
     */
    private void buildAutomationTip(List<LinkageCondition> linkageConditions) {
        List<FamilyMember> familyMembers = FamilyMemberDao.getInstance().findByFamilyId(FamilyHelper.getCurrentFamilyId());
        String name = findFamilyMemberName(familyMembers, linkageConditions);
        if (!TextUtils.isEmpty(name)) {
            automationTip = String.format(activity.getResources().getString(R.string.location_automation_permission_allowed_dialog_tip), name);
        }
    }

    /**
     * Starts LocationAutomationTipActivity for either message unless the user already chose to
     * ignore. The stored flag under EXTRA_PERMISSION_ALLOWED is set by the tip activity's ignore
     * button.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean isAllowed = SharedPreferencesUtil.getBoolean2(LocationAutomationManager.EXTRA_PERMISSION_ALLOWED, false);
        if (isAllowed) {
            MyLogger.kLog().i("用户已经忽略过了，不在弹窗提示用户打开");
        } else {
            Class<? extends Activity> tipClass = LocationAutomationTipActivity.class;
            Intent intent = new Intent(activity, tipClass);
            // The tip activity shows the single-button dialog for any state other than
            // don't-ask-again. In that state it shows the dialog with a settings button.
            intent.putExtra(LocationAutomationManager.EXTRA_PERMISSION_ALLOWED, permissionState != PermissionState.STATE_DONT_ASK_AGAIN);
            intent.putExtra(EXTRA_LOCATION_PERMISSION_STATE, permissionState);
            intent.putExtra(EXTRA_LOCATION_AUTOMATION_TIP, automationTip);
            switch (msg.what) {
                case MSG_SHOW_PERMISSION_TIP:
                case MSG_SHOW_AUTOMATION_TIP:
                    activity.startActivity(intent);
                    break;
                case MSG_SHOW_LOCATION_TIP:
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
        // Returning false signals that the callback did not fully handle the message.
        return false;
    }

    /**
     * Lets the owner drop this listener before a pending load finishes, so no post-load check
     * runs.
     */
    public void unregisterLoadListener() {
        LoadServerManager.getInstance(appContext)
                .removeCallback(this);
    }

    @Override
    public void onLoadServerFinish(String familyId, List<String> tableNames, int result) {
        // The callback is removed first so each registration triggers exactly one check, even if
        // further loads finish later.
        LoadServerManager.getInstance(appContext)
                .removeCallback(this);
        MyLogger.kLog().d("Load data finsih.tableNames:" + tableNames + ",result:" + result);
        checkLocationAutomationAsync();
    }

    /**
     * isSyncData true defers the check until the server load reports back through
     * onLoadServerFinish; false checks local data at once.
     */
    public void checkLocationAutomation(boolean isSyncData) {
        if (AppConfig2.canUseCloud()) {
            MyLogger.kLog().d("Start to check location automation." + "isPush:" + isSyncData);
            // Clearing the tip forces it to be rebuilt for the current family and members.
            automationTip = null;
            if (isSyncData) {
                LoadServerManager.getInstance(appContext)
                        .addCallback(this);
                LoadServerManager.getInstance(appContext)
                        .loadServerData();
            } else {
                checkLocationAutomationAsync();
            }
        } else {
            MyLogger.kLog().d("不支持家庭位置自动化功能");
            // Without cloud support there is no automation tip, so location permissions are
            // requested directly.
            requestLocationPermissions();
        }
    }


    /**
     * Does nothing if all location permissions are already held; otherwise it shows the system
     * prompt through Dexter.
     */
    private void requestLocationPermissions() {
        String[] locationPermissions = LocationPermissionUtils.getLocationPermissions();
        if (PermissionUtil.hasPermissions(activity, locationPermissions)) {
            return;
        }
        Dexter.withActivity(activity)
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The system asked the user: Dexter's request record, read by checkPermissionState.
                        for (String permission : LocationPermissionUtils.getLocationPermissions()) {
                            PermissionRequestRecord.addPermissionRequestRecord(appContext, permission);
                        }
                        // A location fetch is started only when no permission was denied. It stops
                        // itself on failure.
                        if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                            MyLogger.kLog().w("没有允许权限");
                        } else {
                            MyLogger.kLog().i("允许定位权限");
                            LocationRequester locationRequester = new LocationRequester(ViHomeProApp.getAppContext()) {
                                @Override
                                public void onLocationFailed(int errorCode) {
                                    super.onLocationFailed(errorCode);
                                    stopLocation();
                                }
                            };
                            locationRequester.startLocation();
                        }
                        // Posted whether or not permissions were granted, so listeners learn that
                        // the request finished.
                        EventBus.getDefault().post(new LocationAuthorizedEvent());
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
                        MyLogger.kLog().d(permissions + ",permissionToken:" + permissionToken);
                        if (permissionToken != null) {
                            // The rationale path cancels the pending request instead of continuing
                            // it, and still posts the completion event.
                            permissionToken.cancelPermissionRequest();
                        }
                        EventBus.getDefault().post(new LocationAuthorizedEvent());
                    }
                }).withErrorListener(new PermissionErrorLogger()).check();
    }

    /**
     * Posts BleAuthorizedEvent(true) only when no Bluetooth permission was denied. It posts false
     * on any denial or when a rationale is requested. It posts nothing when all permissions are
     * already held.
     */
    public void requestBlePermissions() {
        String[] bluetoothPermissions = LocationPermissionUtils.getBluetoothPermissions();
        if (PermissionUtil.hasPermissions(activity, bluetoothPermissions)) {
            return;
        }
        Dexter.withActivity(activity)
                .withPermissions(bluetoothPermissions).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.getDeniedPermissionResponses() != null && !report.getDeniedPermissionResponses().isEmpty()) {
                    MyLogger.kLog().w("没有蓝牙允许权限");
                    EventBus.getDefault().post(new BleAuthorizedEvent(false));
                } else {
                    MyLogger.kLog().i("允许所有蓝牙权限");
                    EventBus.getDefault().post(new BleAuthorizedEvent(true));
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
                MyLogger.kLog().d(permissions + ",permissionToken:" + permissionToken);
                if (permissionToken != null) {
                    permissionToken.cancelPermissionRequest();
                }
                EventBus.getDefault().post(new BleAuthorizedEvent(false));
            }
        }).withErrorListener(new PermissionErrorLogger()).check();
    }
}
