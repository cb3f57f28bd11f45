/*
 * Connects the phone to a smart lock through the lock's own Wi-Fi hotspot, reads the lock's user
 * list, and merges it into the local door-user bindings and their modify records. The lock Device
 * arrives inside an Intent in the fragment arguments, and that same Intent later decides where the
 * screen goes when it is done. The flow runs in callback order: onCreate builds the three
 * collaborators, onActivityCreated starts the hotspot scan, and the Wi-Fi callback asks
 * ApDeviceConnector for device info. A device state of 1 triggers UserSyncRequest, and its result
 * is reconciled before the next activity starts or this one finishes with RESULT_OK. Every failure
 * callback ends in showConnectFailed, which swaps the moving point for the failure icon.
 */
package com.zenlavex.homemate.device.smartlock;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.ApDeviceConnector;
import com.zenlavex.homemate.ap.ApScanAndConnect;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.DataModifyRecord;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DataModifyRecordDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.lock.apcommand.DoorUserRecordHelper;
import com.zenlavex.homemate.model.lock.apcommand.UserSyncRequest;
import com.zenlavex.homemate.model.lock.apcommand.bo.SynchronizeUserResult;
import com.zenlavex.homemate.model.lock.apcommand.bo.UserInfo;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeDrawables;

/**
 * Holds the device, the target Intent and the three connection helpers as shared state, so the
 * callbacks can reach each other.
 */
public class LockConnectProcessFragment extends NewBaseFragment {
    /**
     * Sentinel returned by findBindIndex when a reported user has no matching row in the loaded
     * bind list; syncUserBind reads it to tell "not in list" from a real position.
     */
    private static final int NOT_FOUND = -1;

    private NavigationBar navigationBar;
    private LinearLayout stepView;
    private ImageView lineImageView;
    private ImageView willingImageView;
    private ImageView failImageView;
    /**
     * Tinted failure icon, set only in bindViews when a topic colour is configured; otherwise it
     * stays null and the layout's own image is used.
     */
    private Drawable failDrawable;
    /**
     * Intent taken from the arguments; it carries the Device extra read in setArguments and the
     * optional "target_to_activity" class name used by startTargetOrFinish.
     */
    private Intent targetIntent;
    private Animation translateAnimation;
    private LayoutInflater layoutInflater;

    /**
     * apClient is created in onCreate before apScanAndConnect, because the scanner is constructed
     * with it and onActivityCreated also uses it to drop a saved network.
     */
    private WifiHelper apClient;
    private ApScanAndConnect apScanAndConnect;
    private UserSyncRequest userSynchronizer;
    private ApDeviceConnector connectListener;

    @Override
    protected View createContentView() {
        // The inflater is kept in a field because showConnectingState and showConnectFailed reuse
        // it to swap the tip layout inside stepView.
        layoutInflater = LayoutInflater.from(getHostActivity());
        View view = layoutInflater.inflate(R.layout.fragment_lock_connect_process, null, false);
        bindViews(view);
        // Starts in the connecting look; the failure look replaces it only when a callback reports
        // an error.
        showConnectingState();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // device is filled in setArguments; without it no scan starts, and the screen stays in the
        // connecting state with nothing to end it.
        if (device != null) {
            int wifiState = WifiUtils.getWifiStateForDevice(ViHomeApplication.getContext(), device);
            // The meaning of the state value comes from WifiUtils; here only state 1 leads to the
            // saved hotspot network being removed before a new scan, so the scan does not reuse
            // it.
            if (wifiState == 1) {
                if (apClient != null) {
                    apClient.removeWifiBySsid(ApConstants.WIFIAP);
                }
            }
            if (apScanAndConnect != null) {
                // Scanning for the fixed hotspot SSID, keyed by the device's formatted extAddr;
                // results come back through the anonymous ApScanAndConnect callbacks built in
                // initApConnector.
                apScanAndConnect.start6(true,
                        ApConstants.WIFIAP, StringUtil2.formatExtAddr(device.getExtAddr()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: connectListener must exist before the scanner can report a Wi-Fi
        // connection, and userSynchronizer must exist before connectListener can receive a device,
        // since each callback calls the next helper.
        apClient = new WifiHelper(context);
        initAnimation();
        initConnectListener();
        initApConnector(ViHomeProApp.getAppContext());
        startUserSync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (apScanAndConnect != null) {
            // Stops the scanner when the fragment is destroyed, so its callbacks do not keep
            // running against a dead UI.
            apScanAndConnect.release();
        }
    }


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            targetIntent = args.getParcelable("target_to_Intent");
            if (targetIntent != null) {
                Serializable serializableExtra = targetIntent.getSerializableExtra("device");
                // A missing or non-Device extra leaves device untouched, which later stops
                // onActivityCreated from scanning.
                if (serializableExtra != null && serializableExtra instanceof Device) {
                    device = (Device) serializableExtra;
                }
            }
        }
    }

    private void initConnectListener() {
        // Second stage of the connection: after the phone joins the hotspot, this listener asks
        // the lock for its info at the given IP. Timeouts and socket, send and receive errors all
        // end in showConnectFailed.
        connectListener = new ApDeviceConnector() {

            @Override
            protected void onTimeout() {
                MyLogger.wulog().i("发送获取设备信息命令没有返回");
                showConnectFailed();
            }

            @Override
            protected void onDeviceReceived(EntityDevice entityDevice) {
                // Only a received device whose state is 1 moves on to user sync, using the MAC
                // reported by the lock rather than any field of device; null or any other state
                // counts as a failure.
                if (entityDevice != null && entityDevice.getDeviceState() == 1) {
                    userSynchronizer.syncUsers(entityDevice.getMac());
                } else {
                    showConnectFailed();
                }
            }

            @Override
            public void onConnectionError() {
                MyLogger.wulog().i("创建socket异常");
                showConnectFailed();
            }

            @Override
            public void onSendFailed() {
                MyLogger.wulog().i("onSendFail异常");
                showConnectFailed();
            }

            @Override
            public void onReceiveError() {
                MyLogger.wulog().i("接收到了异常");
                showConnectFailed();
            }
        };
    }

    private void initApConnector(Context context) {
        // First stage: scanning for and joining the lock's hotspot. A timeout or a cancelled scan
        // shows the failure look; onSsidFound and onStart only log.
        apScanAndConnect = new ApScanAndConnect(context, apClient) {
            @Override
            public void onSsidFound(String ssid) {
                MyLogger.wulog().i("onStartConnect()-ssid:" + ssid);
            }

            @Override
            public void onTimeout() {
                MyLogger.wulog().i("onTimeout()");
                showConnectFailed();
            }

            @Override
            public void onWifiConnected(String ssid, String ip) {
                MyLogger.wulog().i("onConnected() ip=" + ip);
                MyLogger.wulog().i("连接设备热点成功，开始获取设备信息，区别新旧版本");
                // Both a non-empty IP and a Wi-Fi state of 2 for this device are needed before the
                // info request is sent; otherwise the connection is treated as a failure.
                if (!StringUtil2.isEmpty(ip)
                        && WifiUtils.getWifiStateForDevice(LockConnectProcessFragment.this.context,
                        LockConnectProcessFragment.this.device) == 2) {
                    if (connectListener != null) {
                        MyLogger.wulog().i("发送获取设备信息");
                        connectListener.connect(ip, LockConnectProcessFragment.this.device.getUid());
                    }
                } else {
                    MyLogger.wulog().i("未匹配");
                    showConnectFailed();
                }
            }

            @Override
            public void onStart() {
                Log.d(BaseFragment.TAG, "onStartScan()");
            }

            @Override
            public void onCancelled() {
                Log.d(BaseFragment.TAG, "onScanEmpty()");
                showConnectFailed();
            }
        };
    }

    private void startUserSync() {
        userSynchronizer = new UserSyncRequest(mAppContext);
        // Third stage: the result of the lock's user sync is merged into local storage, and after
        // that the screen always moves on, whether the result was null or empty.
        userSynchronizer.setListener(new UserSyncRequest.UserSyncListener() {
            @Override
            public void onSynchronized(SynchronizeUserResult synchronizeUserResult) {
                if (synchronizeUserResult != null) {
                    List<UserInfo> userInfoList = synchronizeUserResult.getUserInfo();
                    // Local binds for this lock are loaded once; each one that matches a reported
                    // user is removed from the list, so what remains at the end are local binds
                    // the lock did not report.
                    List<DoorUserBind> doorUserBindInDBList = DoorUserBindDao.getInstance().getUidBindsUpTo25(device.getUid());
                    if (CollectionUtil.isNotEmptyCollection(userInfoList)) {
                        for (UserInfo userInfo : userInfoList) {
                            // This bind is looked up by extAddr and userId alone, while
                            // findBindIndex below also needs a matching uniqueId, so the two
                            // lookups can differ for the same user.
                            DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(device.getExtAddr(), userInfo.getUserId());
                            int index = findBindIndex(doorUserBindInDBList, userInfo);
                            if (index != NOT_FOUND) {
                                // Removing the match here does not disturb syncUserBind, which
                                // only compares index with NOT_FOUND and never uses it as a
                                // position.
                                doorUserBindInDBList.remove(index);
                            }
                            syncUserBind(index, userInfo, doorUserBind);
                        }
                        // Leftover handling sits inside the non-empty check, so if the lock
                        // reports no users the local binds are left as they are.
                        if (CollectionUtil.isNotEmptyCollection(doorUserBindInDBList)) {
                            for (DoorUserBind doorUserBind : doorUserBindInDBList) {
                                MyLogger.wulog().i("doorUserBind=" + doorUserBind.toString());
                                // Each bind that was not reported is passed on with its uid,
                                // authorizedId, uniqueId and modifiedRecord; the update itself
                                // happens in DoorUserRecordHelper.
                                DoorUserRecordHelper.updateAuthorizedId(doorUserBind.getUid(), doorUserBind.getAuthorizedId(), doorUserBind.getUniqueId(), doorUserBind.getModifiedRecord());
                            }
                        }
                    }
                }

                // The sync callback may arrive after the fragment has left its activity;
                // getActivity would then be null, so navigation is skipped.
                if (isAdded()) {
                    startTargetOrFinish();
                }
            }
        });
    }

    private int findBindIndex(List<DoorUserBind> doorUserBindInDBList, UserInfo userInfo) {
        // Linear search for a row whose authorizedId equals the reported userId and whose uniqueId
        // matches as well. For example, userId 2 with uniqueId 7 matches only a row with
        // authorizedId 2 and uniqueId 7. Null inputs return NOT_FOUND.
        if (doorUserBindInDBList != null && userInfo != null) {
            int size = doorUserBindInDBList.size();
            for (int i = 0; i < size; i++) {
                DoorUserBind doorUserBind = doorUserBindInDBList.get(i);
                if (userInfo.getUserId() == doorUserBind.getAuthorizedId() && userInfo.getUniqueId() == doorUserBind.getUniqueId()) {
                    return i;
                }
            }
        }
        return NOT_FOUND;
    }

    /**
     * Builds one "C1DoorUser" change record for a single item of a bind. It reads uid, extAddr,
     * uniqueId and modifiedRecord from the bind at call time, so callers must set those fields
     * before calling if the record should carry the new values. familyId comes from the
     * superclass.
     */
    private DataModifyRecord createModifyRecord(int modifyType, String item, String value, DoorUserBind doorUserBind) {
        DataModifyRecord dataModifyRecord = new DataModifyRecord();
        dataModifyRecord.setModifyType(modifyType);
        dataModifyRecord.setItem(item);
        dataModifyRecord.setValue(value);
        dataModifyRecord.setFamilyId(familyId);
        dataModifyRecord.setUid(doorUserBind.getUid());
        dataModifyRecord.setDataType("C1DoorUser");
        // The item key combines uid, authorizedId and uniqueId through the same buildBindId used
        // when a new bind gets its bindId.
        String itemUniqueId = DoorUserRecordHelper.buildBindId(doorUserBind.getUid(), doorUserBind.getAuthorizedId(), doorUserBind.getUniqueId());
        dataModifyRecord.setItemUniqueId(itemUniqueId);
        dataModifyRecord.setParam(doorUserBind.getExtAddr());
        dataModifyRecord.setModifiedRecord(doorUserBind.getModifiedRecord());
        return dataModifyRecord;
    }

    private void startTargetOrFinish() {
        // Navigation goes only through targetIntent; if it is null the method does nothing and the
        // screen stays open.
        try {
            if (targetIntent != null) {
                String targetClassName = targetIntent.getStringExtra("target_to_activity");
                // A class name in the Intent turns it into an explicit launch of that activity.
                // Without one, the caller gets RESULT_OK and this activity closes.
                if (!StringUtil2.isEmpty(targetClassName)) {
                    ComponentName componentName = new ComponentName(getActivity(), targetClassName);
                    targetIntent.setComponent(componentName);
                    getActivity().startActivity(targetIntent);
                    getActivity().finish();
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges one reported user into local storage. The lock's identify string lists the current
     * credential slots, and these are compared with the bind's fp, pwd and rf fields. Each changed
     * slot becomes a DataModifyRecord, which is saved and passed to DoorUserRecordHelper.
     */
    private void syncUserBind(int index, UserInfo userInfo, DoorUserBind doorUserBind) {
        List<DataModifyRecord> dataModifyRecordList = new ArrayList<>();
        if (doorUserBind != null && userInfo != null) {
            int uniqueId = userInfo.getUniqueId();
            int modifiedRecord = userInfo.getModifiedRecord();
            // Early exit: an existing bind whose uniqueId and modifiedRecord both equal the
            // reported values is left untouched, and no records are written.
            if (uniqueId != doorUserBind.getUniqueId()
                    || modifiedRecord != doorUserBind.getModifiedRecord()) {// 与数据库内数据有不同,否则是同一用户并本地数据修改记录和上报的数据一样大，不处理
                // Only when the pair is not in the loaded list are the reported numbers copied
                // onto the bind here. For example, local 3/5 and reported 4/6 become 4/6, so the
                // comparison in the empty-identify branch below sees equal values and takes the
                // else branch.
                if (index == NOT_FOUND) {// 列表内无此数据
                    doorUserBind.setUniqueId(userInfo.getUniqueId());
                    doorUserBind.setModifiedRecord(userInfo.getModifiedRecord());
                }
            } else {
                MyLogger.wulog().d("本地用户和上报用户是同一用户并本地数据修改记录和上报的数据一样大，不处理。" +
                        "uniqueId:" + uniqueId + ",modifiedRecord:" + modifiedRecord + ",userId:" + userInfo.getUserId());
                return;
            }
        }

        DataModifyRecordDao dataModifyRecordDao = new DataModifyRecordDao();
        String identify = userInfo.getIdentify();
        int uniqueId = userInfo.getUniqueId();
        int modifiedRecord = userInfo.getModifiedRecord();

        // An empty identify means the lock reports no credentials for this user.
        if (StringUtil2.isEmpty(identify)) {// 无认证方式
            if (doorUserBind != null) {
                int operateType;
                // Operate type 1 when the uniqueId differs or the lock's modifiedRecord is newer,
                // e.g. local 5 against reported 7. Otherwise the bind is deleted by uid and
                // authorizedId and the type is 0.
                if (doorUserBind.getUniqueId() != uniqueId || doorUserBind.getModifiedRecord()
                        < modifiedRecord) {
                    operateType = 1;
                } else {// 小于等于本地记录，删除绑定
                    DoorUserBindDao.getInstance().deleteByUidAndAuthorizedId(doorUserBind.getUid(),
                            doorUserBind.getAuthorizedId());
                    operateType = 0;
                }
                // 数据修改记录
                dataModifyRecordList.add(createModifyRecord(operateType, "fp1", doorUserBind.getFp1(), doorUserBind));
                dataModifyRecordList.add(createModifyRecord(operateType, "fp2", doorUserBind.getFp2(), doorUserBind));
                dataModifyRecordList.add(createModifyRecord(operateType, "fp3", doorUserBind.getFp3(), doorUserBind));
                dataModifyRecordList.add(createModifyRecord(operateType, "fp4", doorUserBind.getFp4(), doorUserBind));
                dataModifyRecordList.add(createModifyRecord(operateType, "pwd1", doorUserBind.getPwd1(), doorUserBind));
                dataModifyRecordList.add(createModifyRecord(operateType, "pwd2", doorUserBind.getPwd2(), doorUserBind));
                dataModifyRecordList.add(createModifyRecord(operateType, "rf1", doorUserBind.getRf1(), doorUserBind));
                dataModifyRecordList.add(createModifyRecord(operateType, "rf2", doorUserBind.getRf2(), doorUserBind));
                dataModifyRecordDao.saveOrUpdateAll(dataModifyRecordList);

                // All eight item records were built above from the old values, before
                // clearAllAuthInfo wipes them; the bind then takes the reported uniqueId and
                // modifiedRecord.
                doorUserBind.clearAllAuthInfo();// 清除所有认证信息
                doorUserBind.setUniqueId(uniqueId);
                doorUserBind.setModifiedRecord(modifiedRecord);
                DoorUserBindDao.getInstance().saveOrUpdate(doorUserBind);
                DoorUserRecordHelper.updateModifiedRecords(dataModifyRecordList);
            } else {// 服务器存在该数据，本地无，故新增一条
                MyLogger.kLog().w("服务器存在该数据，本地无，故新增一条");
                // With no local bind, a bare "name" record with an empty value is built only to
                // supply param and itemUniqueId for addDoorUser; if the helper returns null,
                // nothing is added.
                DataModifyRecord dataModifyRecord = DoorUserRecordHelper.createModifyRecord(device.getUid(), "name", "",
                        userInfo.getUserId(), uniqueId, modifiedRecord, 0);
                if (dataModifyRecord != null) {
                    DoorUserRecordHelper.addDoorUser(device.getUid(), dataModifyRecord.getParam(), dataModifyRecord.getItemUniqueId(),
                            userInfo.getUserId(), "", uniqueId, modifiedRecord);
                }
            }
        } else {// 有认证方式
            int modifyType;
            // A new bind gets every key field before the tag loop, because createModifyRecord
            // reads uid, extAddr, uniqueId and modifiedRecord from it.
            if (doorUserBind == null) {// 若本地门锁列表无此成员，则新建之
                MyLogger.kLog().w("");
                doorUserBind = new DoorUserBind();
                doorUserBind.setAuthorizedId(userInfo.getUserId());
                doorUserBind.setUniqueId(uniqueId);
                doorUserBind.setExtAddr(device.getExtAddr());
                doorUserBind.setUid(device.getUid());
                doorUserBind.setModifiedRecord(modifiedRecord);
                // bindId
                String bindId = DoorUserRecordHelper.buildBindId(device.getUid(), userInfo.getUserId(), uniqueId);
                doorUserBind.setBindId(bindId);
                // Creation time is the user-gateway bind time plus one when that time is positive;
                // otherwise it is the current time. For example, 1000 becomes 1001.
                long createTime = UserGatewayBindDao.getInstance().getCreateTime(device.getUid());
                if (createTime > 0) {
                    createTime = createTime + 1;
                } else {
                    createTime = System.currentTimeMillis();
                }
                doorUserBind.setCreateTime(createTime);
                doorUserBind.setUpdateTime(createTime);
                // Type 0 marks records for a newly created bind, and type 1 marks records for an
                // existing one.
                modifyType = 0;
            } else {
                modifyType = 1;
            }
            // 根据认证方式更新对应item值
            String[] tags = {"fp1", "fp2", "fp3", "fp4", "pwd1", "pwd2", "rf1", "rf2"};
            // Each slot is handled on its own: it is filled with a default label when the lock
            // reports it and the local value is empty, and cleared when the lock no longer reports
            // it. Slots already in the right state add no record.
            int tagsLength = tags.length;
            for (int i = 0; i < tagsLength; i++) {
                switch (tags[i]) {
                    case "fp1":
                        // Matching is a substring test on identify. For example, "fp2,rf1" against
                        // a bind holding only fp1 clears fp1, sets fp2 and rf1, and adds three
                        // records.
                        if (identify.contains("fp1")) {
                            if (StringUtil2.isEmpty(doorUserBind.getFp1())) {
                                // Ordinary slots get a numbered label such as the finger title
                                // plus "1", while the emergency slots fp4, pwd2 and rf2 use their
                                // own string resources with no number.
                                String value = getString(R.string.title_common_finger) + "1";
                                doorUserBind.setFp1(value);
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], value, doorUserBind));
                            }
                        } else {
                            if (!StringUtil2.isEmpty(doorUserBind.getFp1())) {
                                doorUserBind.setFp1("");
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], "", doorUserBind));
                            }
                        }
                        break;
                    case "fp2":
                        if (identify.contains("fp2")) {
                            if (StringUtil2.isEmpty(doorUserBind.getFp2())) {
                                String value = getString(R.string.title_common_finger) + "2";
                                doorUserBind.setFp2(value);
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], value, doorUserBind));
                            }
                        } else {
                            if (!StringUtil2.isEmpty(doorUserBind.getFp2())) {
                                doorUserBind.setFp2("");
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], "", doorUserBind));
                            }
                        }
                        break;
                    case "fp3":
                        if (identify.contains("fp3")) {
                            if (StringUtil2.isEmpty(doorUserBind.getFp3())) {
                                String value = getString(R.string.title_common_finger) + "3";
                                doorUserBind.setFp3(value);
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], value, doorUserBind));
                            }
                        } else {
                            if (!StringUtil2.isEmpty(doorUserBind.getFp3())) {
                                doorUserBind.setFp3("");
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], "", doorUserBind));
                            }
                        }
                        break;
                    case "fp4":
                        if (identify.contains("fp4")) {
                            if (StringUtil2.isEmpty(doorUserBind.getFp4())) {
                                String value = getString(R.string.title_emergency_finger);
                                doorUserBind.setFp4(value);
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], value, doorUserBind));
                            }
                        } else {
                            if (!StringUtil2.isEmpty(doorUserBind.getFp4())) {
                                doorUserBind.setFp4("");
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], "", doorUserBind));
                            }
                        }
                        break;
                    case "pwd1":
                        if (identify.contains("pwd1")) {
                            if (StringUtil2.isEmpty(doorUserBind.getPwd1())) {
                                String value = getString(R.string.title_common_password) + "1";
                                doorUserBind.setPwd1(value);
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], value, doorUserBind));
                            }
                        } else {
                            if (!StringUtil2.isEmpty(doorUserBind.getPwd1())) {
                                doorUserBind.setPwd1("");
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], "", doorUserBind));
                            }
                        }
                        break;
                    case "pwd2":
                        if (identify.contains("pwd2")) {
                            if (StringUtil2.isEmpty(doorUserBind.getPwd2())) {
                                String value = getString(R.string.title_emergency_password);
                                doorUserBind.setPwd2(value);
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], value, doorUserBind));
                            }
                        } else {
                            if (!StringUtil2.isEmpty(doorUserBind.getPwd2())) {
                                doorUserBind.setPwd2("");
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], "", doorUserBind));
                            }
                        }
                        break;
                    case "rf1":
                        if (identify.contains("rf1")) {
                            if (StringUtil2.isEmpty(doorUserBind.getRf1())) {
                                String value = getString(R.string.lock_card);
                                doorUserBind.setRf1(value);
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], value, doorUserBind));
                            }
                        } else {
                            if (!StringUtil2.isEmpty(doorUserBind.getRf1())) {
                                doorUserBind.setRf1("");
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], "", doorUserBind));
                            }
                        }
                        break;
                    case "rf2":
                        if (identify.contains("rf2")) {
                            if (StringUtil2.isEmpty(doorUserBind.getRf2())) {
                                String value = getString(R.string.lock_urgent_card);
                                doorUserBind.setRf2(value);
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], value, doorUserBind));
                            }
                        } else {
                            if (!StringUtil2.isEmpty(doorUserBind.getRf2())) {
                                doorUserBind.setRf2("");
                                dataModifyRecordList.add(createModifyRecord(modifyType, tags[i], "", doorUserBind));
                            }
                        }
                        break;
                }
            }
            // The bind is saved even when no slot changed, and the empty record list is then
            // passed on as well.
            DoorUserBindDao.getInstance().saveOrUpdate(doorUserBind);
            dataModifyRecordDao.saveOrUpdateAll(dataModifyRecordList);
            DoorUserRecordHelper.updateModifiedRecords(dataModifyRecordList);
        }
    }

    private void showConnectingState() {
        // Sets the connecting title; called from createContentView, after the inflater and views
        // have been bound.
        navigationBar.setCenterTitleText(getActivity().getResources().getString(R.string.ble_connecting));

        // Without the animation, the point and fail images keep their layout visibility; the tip
        // layout is still swapped in.
        if (translateAnimation != null) {
            willingImageView.startAnimation(translateAnimation);
            willingImageView.setVisibility(View.VISIBLE);
            failImageView.setVisibility(View.GONE);
        }

        if (layoutInflater != null) {
            stepView.removeAllViews();
            layoutInflater.inflate(R.layout.view_ap_config_tip, stepView, true);
        }
    }

    private void showConnectFailed() {
        // Network callbacks can fire after the fragment is detached, when getActivity would return
        // null, so nothing is drawn then.
        if (!isAdded()) {
            return;
        }
        // The failure title, the failure icon and the failure tip layout replace the connecting
        // ones, and the moving point's animation is stopped.
        navigationBar.setCenterTitleText(getActivity().getResources().getString(R.string.ap_config_lock_fail_title));

        if (willingImageView != null) {
            willingImageView.clearAnimation();
        }
        willingImageView.setVisibility(View.GONE);
        failImageView.setVisibility(View.VISIBLE);

        if (layoutInflater != null) {
            stepView.removeAllViews();
            layoutInflater.inflate(R.layout.view_ap_config_fail_tip, stepView, true);
        }
    }

    private void initAnimation() {
        // Moves the point horizontally from the parent's left edge to 94% of its width and back.
        // With 1000 ms per leg and REVERSE mode, one full round trip takes 2 s, repeating until it
        // is cleared.
        translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.94f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.f);
        translateAnimation.setDuration(1000L);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
    }

    private void bindViews(View view) {
        if (view != null) {
            navigationBar = (NavigationBar) view.findViewById(R.id.navigationBar);
            stepView = (LinearLayout) view.findViewById(R.id.llStepView);
            lineImageView = (ImageView) view.findViewById(R.id.lineImageView);
            willingImageView = (ImageView) view.findViewById(R.id.willingImageView);
            failImageView = (ImageView) view.findViewById(R.id.failImageView);

            // Theme tinting applies only when a topic colour is configured; otherwise the images
            // defined in the layout stay as they are.
            if (!TextUtils.isEmpty(AppSettingUtil.getTopicColor())) {
                Drawable lineDrawable = ThemeDrawables.getInstance().
                        getTopicDrawable(getActivity().getResources().getDrawable(R.drawable.line_white_horizontal_bg));
                Drawable pointDrawable = ThemeDrawables.getInstance().
                        getTopicDrawable(getActivity().getResources().getDrawable(R.drawable.point_bg));
                failDrawable = ThemeDrawables.getInstance().
                        getTopicDrawable(getActivity().getResources().getDrawable(R.drawable.icon_failure));
                lineImageView.setImageDrawable(lineDrawable);
                willingImageView.setImageDrawable(pointDrawable);
                failImageView.setImageDrawable(failDrawable);
                // With a topic colour set, the point image is given wrap_content RelativeLayout
                // params so its size follows the tinted drawable.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                willingImageView.setLayoutParams(params);
            }
        }
    }
}
