/*
 * Displays and edits one door-lock user: its name, its linked family member, its timed
 * notification setting and its fingerprint, password and card slots, and it can delete the user.
 * onCreate reads the user and authorizedId from the intent and works out the lock-type flags.
 * findView and initData must then run in that order, because initData needs the found views and
 * creates the slot lists. Each onResume, and each load of the doorUserBind table, calls
 * refreshUserView, which reloads the user, refills the slot lists and rebinds the adapters.
 * Deletion takes a route chosen by lock type: a Wi-Fi command, an OpenO sync followed by a user
 * update, or a BLE task. Some routes first open a connect or setup screen and carry on in
 * onActivityResult.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.hub.OtaUpgradeManager;
import com.zenlavex.homemate.device.manage.edit.SensorMessageSettingActivity;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.device.smartlock.LockMemberListActivity;
import com.zenlavex.homemate.device.smartlock.OpenOLockSetupActivity;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareUpgradeManager;
import com.zenlavex.homemate.device.smartlock.util.SmartLockBleManager;
import com.zenlavex.homemate.device.smartlock.v2.LockMemberListV2Activity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.event.lock.olock.ModifyLockUserEvent;
import com.zenlavex.homemate.model.ble.BleDeleteUserTask;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.model.lock.apcommand.AddDoorUserCommand;
import com.zenlavex.homemate.model.lock.olock.LockUserSyncRequest;
import com.zenlavex.homemate.model.lock.olock.ModifyLockUserRequest;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PushTimeUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.scenelinkage.recyclerview.RecyclerTouchListener;
import app.ble.protocol.DoorPasswordHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员设置页,可设置指纹、密码或与家庭成员关联.
 */

public class BleLockMemberSetActivity extends BaseBleConnectActivity {
    private CustomItemView nameItem;
    private CustomItemView existUserItem;
    private CustomItemView timingItem;
    private TextView passwordTitle;
    private TextView fingerTitle;
    private TextView linkUserTips;
    private Button deleteMemberButton;
    private CustomItemView userIdItem;//用户标识(智能锁时显示)
    private CustomItemView identifyItem;//用户身份(智能锁时显示)
    private CustomItemView verificationItem;
    private CustomItemView unlockingModeItem;

    private RecyclerView recyclerFinger, recyclerPassword, recyclerRf;//recyclerView：存储通过智能锁开门的方式(指纹解锁,密码解锁,卡片解锁)
    private TextView tvCard;

    private LockUserAdapter fingerAdapter, passwordAdapter, rfAdapter;

    private DoorUserBind doorUser;
    /**
     * Set from the intent extra authorizedId (0 if absent) and replaced by the passed user's own
     * authorizedId. When it is above 0, refreshUserView reloads the user from the database by this
     * id, and onDeleteMemberClick compares it with the lock's single remaining binding.
     */
    int authorizedId;
    /**
     * 唯一标识
     */
    int uniqueId;

    /**
     * Slot lists for the three grids. fillUserCredentials refills them in place with one entry per
     * slot, so a grid position matches the credential index. initData creates them, so
     * refreshUserView must not run before initData.
     */
    private List<String> fingerList, passwordList, cardList;
    /**
     * Kept in a field so onDestroy can stop a BLE delete that is still running when the page
     * closes.
     */
    BleDeleteUserTask bleSetupManager;
    /**
     * Request codes for the connect screen and the OpenO setup screen. onActivityResult resumes
     * deletion only when the matching screen returns RESULT_OK.
     */
    private static final int REQUEST_LOCK_CONNECT = 101;
    private static final int REQUEST_OLOCK_SETUP = 138;
    private static final int GRID_SPAN_FINGER = 4;
    private static final int GRID_SPAN_SECONDARY = 2;
    private static final int GRID_SPAN_RF = 4;
    /**
     * Read from the intent extra type_to (default 0) and passed on to the member list after a
     * delete. The value 1 also makes back navigation open the member list instead of just closing
     * this page.
     */
    int typeTo;
    /**
     * The only dialog this page tracks. Each show method dismisses the previous dialog first, and
     * the button handlers dismiss through this field.
     */
    private CustomizeDialog currentDialog;
    /**
     * Lock-type flags, set once in onCreate from ProductManager. isWifiLock is false for any
     * device that ProductManager treats as an OpenO lock; the other flags are computed
     * independently.
     */
    private boolean isWifiLock;
    private boolean isType130;
    private boolean isOLock;
    private boolean isOLockV2;

    /**
     * wifi锁删除用户
     *
     * @see AddDoorUserCommand
     */
    private AddDoorUserCommand wifiDeleteRequest;
    /**
     * Kept in a field while the OpenO user-sync delete is in flight. Its callback chains into
     * updateOLockUser.
     */
    private LockUserSyncRequest olockDeleteRequest;
    /**
     * Created lazily by initFamilyUsersRequest and reused by every later queryFamilyUsers call.
     */
    QueryFamilyUsersRequest familyUsersRequest;


    /**
     * 获取到用户指纹密码和卡号的列表
     */
    private void fillUserCredentials() {
        // The lists are cleared first because this runs on every refresh and reuses the same list
        // objects each time.
        fingerList.clear();
        passwordList.clear();
        cardList.clear();
        // OpenO locks get one slot of each kind (fp1, pwd1, rf1) and return early. With no user,
        // all three slots are still added as empty strings, so every list holds exactly one entry.
        if (isOLock) {
            if (doorUser != null) {
                addFingerCredential(doorUser.getFp1());
                addPasswordCredential(doorUser.getPwd1());
                addCardCredential(doorUser.getRf1());
            } else {
                addPasswordCredential("");
                addFingerCredential("");
                addCardCredential("");
            }

            return;
        }
        // Other locks get four fingerprint slots (fp1 to fp4) and two password slots (pwd1, pwd2),
        // in that order. For example, a user with only fp3 set gives fingerList ["", "", fp3, ""],
        // so grid position 2 carries fp3's value.
        if (doorUser != null) {
            addFingerCredential(doorUser.getFp1());
            addFingerCredential(doorUser.getFp2());
            addFingerCredential(doorUser.getFp3());
            addFingerCredential(doorUser.getFp4());
            addPasswordCredential(doorUser.getPwd1());
            addPasswordCredential(doorUser.getPwd2());
        } else {
            addFingerCredential("");
            addFingerCredential("");
            addFingerCredential("");
            addFingerCredential("");
            addPasswordCredential("");
            addPasswordCredential("");
        }
        //add for wifi lock
        if (isWifiLock) {
            if (doorUser != null) {
                addCardCredential(doorUser.getRf1());
                addCardCredential(doorUser.getRf2());
            } else {
                addCardCredential("");
                addCardCredential("");
            }
        }
    }

    /**
     * Always appends one slot, whatever the input. Any value that StringUtil2.isEmpty accepts is
     * stored as the empty string, so the number of slots never shrinks.
     */
    private void addFingerCredential(String value) {
        if (!StringUtil2.isEmpty(value)) {
            fingerList.add(value);
        } else {
            fingerList.add("");
        }
    }

    /**
     * Same normalisation as addFingerCredential, applied to password slots.
     */
    private void addPasswordCredential(String value) {
        if (!StringUtil2.isEmpty(value)) {
            passwordList.add(value);
        } else {
            passwordList.add("");
        }
    }

    /**
     * Same normalisation as addFingerCredential, applied to card slots.
     */
    private void addCardCredential(String value) {
        if (!StringUtil2.isEmpty(value)) {
            cardList.add(value);
        } else {
            cardList.add("");
        }
    }


    /**
     * Opens the add-fingerprint guide directly when WifiUtils reports the device's wifi as ready.
     * Otherwise it goes through LockConnectActivity and puts the guide's class name in
     * target_to_activity. The caller's intent, holding the slot position, authorizedId and device,
     * is passed on in both cases.
     */
    private void startAddFingerTips(Intent intent) {
        if (WifiUtils.isDeviceWifiReady(this, device)) {
            ActivityNavigator.startActivityWithIntent(this, AddFingerTipsActivity.class, intent);
        } else {
            intent.putExtra("target_to_activity", AddFingerTipsActivity.class.getName());
            ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, LockConnectActivity.class, intent);
        }

    }

    /**
     * Same routing as startAddFingerTips, with AddPasswordActivity as the destination.
     */
    private void startAddPassword(Intent intent) {
        if (WifiUtils.isDeviceWifiReady(this, device)) {
            ActivityNavigator.startActivityWithIntent(this, AddPasswordActivity.class, intent);
        } else {
            intent.putExtra("target_to_activity", AddPasswordActivity.class.getName());
            ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, LockConnectActivity.class, intent);
        }
    }

    /**
     * wifi设备删除用户
     */
    private void deleteUserViaWifi() {
        // Progress stays visible until the command result arrives. The command is kept in
        // wifiDeleteRequest so that onDestroy can stop it.
        showLoadProgress();
        wifiDeleteRequest = new AddDoorUserCommand(getApplicationContext()) {
            @Override
            public void onResult2(BaseApResult result) {
                hideLoadProgress();
                // A null result only hides the progress, with no navigation and no toast. Status 0
                // opens the member list with the device and typeTo and closes this page; any other
                // status is shown as a Wi-Fi lock error code.
                if (result != null) {
                    int status = result.status;
                    if (status == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        intent.putExtra("type_to", typeTo);
                        ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, LockMemberListActivity.class, intent);
                        finish();
                    } else {
                        ToastUtil.showBleError(FailType.WIFI_C1, status);
                    }
                }
            }
        };
        // Sent with the lock uid and this user's authorizedId. It needs doorUser to be non-null;
        // onCreate and refreshUserView both finish the page when it is null.
        wifiDeleteRequest.addUser(device.getUid(), doorUser.getAuthorizedId());
    }

    /**
     * OpenO 智能锁删除用户
     */
    private void deleteUserOLock() {
        try {
            // Deletion takes two requests: this sync request and then, on result 0,
            // updateOLockUser, whose callback hides the progress. The progress is therefore hidden
            // in this callback only on failure.
            showLoadProgress();
            olockDeleteRequest = new LockUserSyncRequest() {
                @Override
                public void onLockUserResult(BaseEvent event) {
                    if (event != null) {
                        int result = event.getResult();
                        // On success the progress is left showing for the follow-up update. If
                        // doorUser is null at this point, no update is sent.
                        if (result == 0) {
                            // 删除成功后更新门锁用户信息
                            MyLogger.hzqLog().d("olock doorUser delete success.");
                            if (doorUser != null) {
                                updateOLockUser(doorUser.getUserId(), doorUser.getAuthorizedId()
                                        , doorUser.getModifiedRecord(), doorUser.getUniqueId(), doorUser.getName());
                            }
                        } else {
                            hideLoadProgress();
                            // Result 33 gets its own message, built from
                            // server_error_user_count_out_of_25 with the count 50 filled in. Every
                            // other non-zero result goes to the generic Wi-Fi lock error toast.
                            if (result == 33) {
                                String errorView = String.format(getString(R.string.server_error_user_count_out_of_25),
                                        50);
                                ToastUtil.showMessage(errorView);
                                return;
                            }
                            ToastUtil.showBleError(FailType.WIFI_C1, result);
                        }
                    }
                }
            };


            // Any exception thrown while building or sending the request is caught and printed,
            // and the page stays open.
            olockDeleteRequest.sendLockUserCmd(device.getUid(), doorUser.getAuthorizedId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a slash-joined summary of the unlock methods the user has, always in the order
     * finger, password, card. A group adds its label when any of its fields is non-empty per
     * TextUtils.isEmpty. Example: fp2 and pwd1 set with no cards gives "finger/pass/" before
     * trimming and returns "finger/pass" (using the localized labels). With nothing set the result
     * is the empty string.
     */
    private String buildLockTypeText(DoorUserBind doorUser) {
        StringBuilder lockTypeText = new StringBuilder();
        //-----------指纹--------
        if (!TextUtils.isEmpty(doorUser.getFp1()) ||
                !TextUtils.isEmpty(doorUser.getFp2()) ||
                !TextUtils.isEmpty(doorUser.getFp3()) ||
                !TextUtils.isEmpty(doorUser.getFp4())) {
            lockTypeText.append(getString(R.string.lock_type_finger));
            lockTypeText.append("/");
        }

        //-----------密码--------
        if (!TextUtils.isEmpty(doorUser.getPwd1()) ||
                !TextUtils.isEmpty(doorUser.getPwd2())) {
            lockTypeText.append(getString(R.string.lock_type_pass));
            lockTypeText.append("/");
        }
        //-----------卡片--------
        if (!TextUtils.isEmpty(doorUser.getRf1()) ||
                !TextUtils.isEmpty(doorUser.getRf2())) {
            lockTypeText.append(getString(R.string.lock_type_card));
        }

        if (lockTypeText.toString().endsWith("/")) {
            return lockTypeText.substring(0, lockTypeText.lastIndexOf("/"));
        } else {
            return lockTypeText.toString();
        }

    }

    /**
     * Returns a single label, not a list. Each later non-empty field overwrites the earlier
     * choice, so card beats password and password beats finger. Example: fp1 and pwd2 set gives
     * the password label; adding rf1 gives the card label. fp4 is checked apart from fp1 to fp3
     * but leads to the same finger label. With no fields set the result is the empty string.
     */
    private String resolveLockType(DoorUserBind doorUser) {
        String lockTypeText = (StringUtil2.isEmpty(doorUser.getFp1())
                && StringUtil2.isEmpty(doorUser.getFp2()) && StringUtil2.isEmpty(doorUser.getFp3()))
                ? "" : getResources().getString(R.string.lock_type_finger);
        if (!StringUtil2.isEmpty(doorUser.getFp4())) {
            lockTypeText = getResources().getString(R.string.lock_type_finger);
        }
        if (!StringUtil2.isEmpty(doorUser.getPwd1())) {
            lockTypeText = getResources().getString(R.string.lock_type_pass);
        }
        if (!StringUtil2.isEmpty(doorUser.getPwd2())) {
            lockTypeText = getResources().getString(R.string.lock_type_pass);
        }
        if (!StringUtil2.isEmpty(doorUser.getRf1())) {
            lockTypeText = getResources().getString(R.string.lock_type_card);
        }
        if (!StringUtil2.isEmpty(doorUser.getRf2())) {
            lockTypeText = getResources().getString(R.string.lock_type_card);
        }
        return lockTypeText;
    }

    /**
     * 是否是特殊用户(authorizedId 在 71 到 100 之间)
     */
    private boolean isSpecialUser(DoorUserBind doorUser) {
        if (doorUser != null) {
            int authorizedId = doorUser.getAuthorizedId();
            // The lower bound excludes 70 and the upper bound includes 100: 70 and 101 give false,
            // 71 and 100 give true. A null user gives false.
            if (authorizedId > 70 && authorizedId <= 100) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * openO 用户删除后更新openO门锁用户信息.
     */
    private void updateOLockUser(String userId, int authorizedId, int modifiedRecord, int uniqueId, String userName) {
        try {
            // Second step of the OpenO delete. It sends a modify-user request carrying the user's
            // current modifiedRecord, uniqueId and name, a freshly generated serial, and the
            // lock's extAddr and uid.
            MyLogger.hzqLog().d(String.format("olock doorUser info update. authorizedId: %d, modifiedRecord: %d, uniqueId: %d, userName: %s",
                    authorizedId, modifiedRecord, uniqueId, userName));
            new ModifyLockUserRequest(this) {
                @Override
                public void onModifyLockUserResult(ModifyLockUserEvent event) {
                    // Progress is hidden on every result, which ends the progress that
                    // deleteUserOLock left showing. Result 0 opens the V2 member list and finishes
                    // this page. Result 33 shows the same count-limit message as the sync step,
                    // and other codes use the generic error toast.
                    hideLoadProgress();
                    int result = event.getResult();
                    if (result == 0) {
                        MyLogger.hzqLog().d("olock doorUser info update success.");
                        // 更新成功跳转到成员列表页
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        intent.putExtra("type_to", typeTo);
                        ActivityNavigator.startIntentAndFinish(BleLockMemberSetActivity.this, LockMemberListV2Activity.class, intent);
                    } else {
                        if (result == 33) {
                            String errorView = String.format(getString(R.string.server_error_user_count_out_of_25),
                                    50);
                            ToastUtil.showMessage(errorView);
                            return;
                        }
                        ToastUtil.showErrorToast(result);
                    }
                }
            }.requestModifyLockUserWithStatus(AppUtils.generateSerial(), userId, userName, device.getExtAddr()
                    , modifiedRecord, uniqueId, authorizedId, device.getUid(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void refreshUserView() {
        // When an authorizedId is known, the user is reloaded from the database: Wi-Fi locks look
        // it up by uid, other locks by extAddr. A missing device, or a lookup that finds nothing,
        // finishes the page.
        if (authorizedId > 0) {
            if (device == null) {
                MyLogger.hlog().e("该页面device不允许为空");
                finish();
                return;
            }
            if (isWifiLock) {
                doorUser = DoorUserBindDao.getInstance().findByUidAndAuthorizedId(device.getUid(), authorizedId);
            } else {
                doorUser = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(device.getExtAddr(), authorizedId);
            }
        }
        MyLogger.hlog().d("bleUser:" + doorUser);
        if (doorUser == null) {
            MyLogger.hlog().e("ble user must not be null");
            finish();
            return;
        }
        //用户标识和用户按识别,智能锁中单独处理
        if (isOLock) {
            userIdItem.setRightNoArrowText(doorUser.getAuthorizedId() + "");
            identifyItem.setRightNoArrowText(LockAuthTextUtil.getUserLevelName(doorUser.getAuthorizedId()));
            String lockTypeText = buildLockTypeText(doorUser);
            unlockingModeItem.setRightNoArrowText(lockTypeText);
        } else if (isWifiLock) {
            userIdItem.setRightNoArrowText(doorUser.getAuthorizedId() + "");
            identifyItem.setRightNoArrowText(LockAuthTextUtil.getAuthTypeName(doorUser.getAuthorizedId()));
        }

        // Type-130 locks show the id, plus the single label from resolveLockType in the
        // verification row. This check is separate from the OpenO/Wi-Fi branch above, so it can
        // apply on top of it.
        if (isType130) {
            userIdItem.setRightNoArrowText(doorUser.getAuthorizedId() + "");
            String lockTypeText = resolveLockType(doorUser);
            verificationItem.setRightNoArrowText(lockTypeText);
        }

        String uid = device.getUid();
        // The timing row appears for type-300 sub-401 locks (checked by uid), for Wi-Fi locks, and
        // for OpenO users who are not special (authorizedId outside 71..100). It is hidden in
        // every other case.
        if (ProductManager.getInstance().isLockType300Sub401ByUid(uid) || isWifiLock || (isOLock && !isSpecialUser(doorUser))) {
            //事项设置信息显示
            timingItem.setVisibility(View.VISIBLE);
            if (isOLock) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) timingItem.getLayoutParams();
                lp.topMargin = 0;
            }
            MessagePushDao messagePushDao = new MessagePushDao();
            // Only the latest push record of authorized type 4 for this family, device and user is
            // used. When none exists, a default is built in memory and never saved: push off, type
            // 3, equal start and end times, and week 0xff. That default shows only the week-repeat
            // text.
            MessagePush task = messagePushDao.findLatestByFamilyTaskAuthorizedType(familyId, device.getDeviceId(), authorizedId, 4);
            if (task == null) {
                task = new MessagePush();
                task.setUid(device.getUid());
                task.setTaskId(device.getDeviceId());
                task.setIsPush(0);
                task.setType(3);
                task.setStartTime("00:00:00");
                task.setEndTime("00:00:00");
                task.setWeek(0xff);
            }
            // isPush 1 shows the shutdown label instead of any schedule. Otherwise, equal start
            // and end times show only the week repeat; different times show the interval on the
            // first line and the week repeat on a second line.
            if (task.getIsPush() == 1) {
                timingItem.setRightText(mContext.getString(R.string.device_timing_action_shutdown));
            } else {
                if (task.getStartTime().equals(task.getEndTime())) {
                    timingItem.setRightText(WeekRepeatUtil.getWeekRepeatText(mContext, task.getWeek()));
                } else {

                    String timeRangeText = PushTimeUtils.getTimeIntervalText(mContext, task);
                    timingItem.setRightText(timeRangeText + "", true);
                    timingItem.setRightTextLine2Text(WeekRepeatUtil.getWeekRepeatText(mContext, task.getWeek()));
                }
            }
        } else {
            timingItem.setVisibility(View.GONE);
        }
        // The slot lists must be refilled before refreshAdapters binds them.
        fillUserCredentials();
        refreshAdapters();
        // 只有wifi锁时
        boolean wifiReady = WifiUtils.isDeviceWifiReady(this, device);
        if (isWifiLock && wifiReady) {
            timingItem.setClickable(true);
            existUserItem.setClickable(true);
            timingItem.setLeftTextColor(ContextCompat.getColor
                    (getApplicationContext(), R.color.font_white_gray));
            timingItem.setRightTextColor(ContextCompat.getColor
                    (getApplicationContext(), R.color.font_white_gray));
            timingItem.setRight2TextColor(ContextCompat.getColor
                    (getApplicationContext(), R.color.font_white_gray));

            existUserItem.setLeftTextColor(ContextCompat.getColor
                    (getApplicationContext(), R.color.font_white_gray));
            existUserItem.setRightTextColor(ContextCompat.getColor
                    (getApplicationContext(), R.color.font_white_gray));
        } else {
            timingItem.setClickable(true);
            existUserItem.setClickable(true);
            timingItem.setLeftTextColor(ContextCompat.getColor
                    (getApplicationContext(), R.color.black));
            timingItem.setRightTextColor(ContextCompat.getColor
                    (getApplicationContext(), R.color.gray_deep));
            timingItem.setRight2TextColor(ContextCompat.getColor
                    (getApplicationContext(), R.color.gray_deep));
            existUserItem.setLeftTextColor(ContextCompat.getColor
                    (getApplicationContext(), R.color.black));
            existUserItem.setRightTextColor(ContextCompat.getColor
                    (getApplicationContext(), R.color.gray_deep));
        }
    }

    private void refreshAdapters() {
        // An empty name falls back to linkage_action_no and is shown both in the row and as the
        // page title. The linked-member label is set here only when an active member matches. The
        // family query started here runs on every refresh and later calls refreshFamilyName.
        if (doorUser != null) {
            String doorUserName = doorUser.getName();
            if (TextUtils.isEmpty(doorUserName)) {
                doorUserName = getString(R.string.linkage_action_no);
            }
            nameItem.setRightText(doorUserName);
            navigationBar.setCenterTitleText(doorUserName);
            FamilyMember familyMember = FamilyMemberDao.getInstance().findActiveMember(familyId, doorUser.getUserId());
            if (familyMember != null) {
                existUserItem.setRightText(LockUserLabels.getMemberContact(familyMember));
            }
            queryFamilyUsers(FamilyHelper.getCurrentFamilyId());
        }

        // The adapters are created once, with type codes 1 (finger), 2 (password) and 3 (card).
        // Later refreshes hand them the refilled lists through setItems.
        if (fingerAdapter == null) {
            fingerAdapter = new LockUserAdapter(getApplicationContext(), 1, fingerList);
            recyclerFinger.setAdapter(fingerAdapter);

        } else {
            fingerAdapter.setItems(fingerList);
        }

        if (passwordAdapter == null) {
            passwordAdapter = new LockUserAdapter(getApplicationContext(), 2, passwordList);
            recyclerPassword.setAdapter(passwordAdapter);
        } else {
            passwordAdapter.setItems(passwordList);
        }

        // The delete button is hidden for authorizedId 1 on sub-401 and Wi-Fi locks. The card grid
        // is shown only on the Wi-Fi branch, which is skipped when isOLockV2 holds. The card
        // adapter receives the user's open type once, when it is first created.
        if (isOLockV2) {
            if (doorUser != null && doorUser.getAuthorizedId() == 1) {
                findViewById(R.id.btn_delete_member).setVisibility(View.GONE);
            }
        } else if (isWifiLock) {
            tvCard.setVisibility(View.VISIBLE);
            recyclerRf.setVisibility(View.VISIBLE);
            if (doorUser != null && doorUser.getAuthorizedId() == 1) {
                findViewById(R.id.btn_delete_member).setVisibility(View.GONE);
            }
            if (rfAdapter == null) {
                rfAdapter = new LockUserAdapter(getApplicationContext(), 3, cardList);
                rfAdapter.setCardNumbers(doorUser.getOpenType());
                recyclerRf.setAdapter(rfAdapter);
            } else {
                rfAdapter.setItems(cardList);
            }

        }


    }


    private void startBleAddDeleteUser(int authorizedId, String extAddr, String uid, String userId) {
        // A fresh task is created for each attempt and stored for onDestroy. Every failure hides
        // the progress and shows a BLE error toast. Error code 26 also removes the device record,
        // closes every activity except MainActivity and finishes this page.
        bleSetupManager = new BleDeleteUserTask();
        bleSetupManager.setListener(new BleDeleteUserTask.DeleteListener() {
            @Override
            public void onFail(FailType errorType, int errorCode) {
                hideLoadProgress();
                ToastUtil.showBleError(errorType, errorCode);
                if (errorCode == 26) {
                    if (device != null) {
                        DeviceDao2.getInstance().deleteByDeviceId(device.getDeviceId());
                    }
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                    finish();
                }
            }

            @Override
            public void onSuccess(int errorCode) {
                hideLoadProgress();
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("type_to", typeTo);
                ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this,
                        LockMemberListActivity.class, intent);
                finish();
            }
        });

        bleSetupManager.start(authorizedId, extAddr, uid, userId);

    }


    private void onDeleteMemberClick() {
        // Wi-Fi locks are blocked during any OTA update. Sub-401 locks use the
        // lock_deleted_user_mode_tips text when the manage-user switch is off and the delete tips
        // when it is on. Other Wi-Fi locks choose the dialog text by whether their wifi is ready.
        // The dialog's confirm button carries out the actual route.
        if (isWifiLock) {
            if (OtaUpgradeManager.getInstance().isAnyUpdating(device)) {
                ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                return;
            }
            if (isOLockV2) {
                // The switch state is the latest MANAGE_USER_SWITCH property recorded since the
                // device's creation time. The confirm handler reads it again at click time instead
                // of reusing this value.
                boolean isOn = PropertyRegistry.isSwitchOn(PropertyRegistry.MANAGE_USER_SWITCH,
                        DevicePropertyStatusDao.getInstance().findLatestSince(
                                device.getDeviceId(), PropertyRegistry.MANAGE_USER_SWITCH.getKey(), device.getCreateTime()
                        ));
                if (!isOn) {
                    // 用户没有打开配置开关
                    showDeleteConfirmDialog(getString(R.string.lock_deleted_user_mode_tips), ButtonTextStyle.DELETE_BTN);
                    return;
                }
                showDeleteConfirmDialog(getString(R.string.lock_delete_user_tips), ButtonTextStyle.CONFIRM_BTN);
                return;
            }
            if (WifiUtils.isDeviceWifiReady(this, device)) {
                showDeleteConfirmDialog(getString(R.string.dialog_content_c1_detele_user_ap), ButtonTextStyle.DELETE_BTN);
                return;
            }
            showDeleteConfirmDialog(getString(R.string.dialog_content_c1_detele_user_noap), ButtonTextStyle.CONFIRM_BTN);
            return;
        }
        // BLE locks: if the lock has exactly one valid binding and it belongs to this user, only
        // an information dialog is shown and nothing is deleted.
        List<DoorUserBind> doorUserBinds = DoorUserBindDao.getInstance().getValidBindsByExtAddr(device.getExtAddr());
        if (doorUserBinds.size() == 1 && doorUserBinds.get(0).getAuthorizedId() == authorizedId) {
            showNoValidUserDialog();
            return;
        }

        // Network availability, the local connection and a firmware upgrade are then checked in
        // that order, each stopping with a toast. Only after all three pass is the BLE scanner
        // released and the delete confirmation shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToastWithDuration(R.string.network_canot_work, Toast.LENGTH_SHORT);
            return;
        }
        if (!ReconnectManager.getInstance().isLocalReady()) {
            ToastUtil.showMessage(mContext.getString(R.string.network_canot_work));
            return;
        }
        if (FirmwareUpgradeManager.getInstance().isUpgrading()) {
            ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
            return;
        }


        releaseBleScanner();
        showBleDeleteDialog();

    }


    /**
     * Only one dialog is tracked in currentDialog, so any earlier one is dismissed before a new one
     * replaces it.
     */
    private void showDeleteConfirmDialog(String content, ButtonTextStyle buttonTextStyle) {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        currentDialog = new CustomizeDialog(this);
        currentDialog.showTwoBtnCustomDialog(
                content,
                buttonTextStyle,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        currentDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        currentDialog.dismiss();
                        // Confirm works out the route again at click time. Sub-401 locks with the
                        // switch off open OpenOLockSetupActivity for REQUEST_OLOCK_SETUP and
                        // delete when it returns; with the switch on they delete at once. Other
                        // locks delete over Wi-Fi when it is ready. Otherwise they first open
                        // LockConnectActivity for REQUEST_LOCK_CONNECT, whose OK result runs
                        // onDeleteMemberClick again.
                        if (isOLockV2) {
                            boolean isOn = PropertyRegistry.isSwitchOn(PropertyRegistry.MANAGE_USER_SWITCH,
                                    DevicePropertyStatusDao.getInstance().findLatestSince(
                                            device.getDeviceId(), PropertyRegistry.MANAGE_USER_SWITCH.getKey(), device.getCreateTime()
                                    ));
                            if (!isOn) {
                                // 用户没有打开配置开关
                                Intent intent = new Intent(BleLockMemberSetActivity.this, OpenOLockSetupActivity.class);
                                intent.putExtra("device", device);
                                intent.putExtra("type_to_when_connect", "don't start Activity");
                                startActivityForResult(intent, REQUEST_OLOCK_SETUP);
                                return;
                            }
                            // 已经打开了开关，直接删除用户
                            deleteUserOLock();
                        } else if (WifiUtils.isDeviceWifiReady(getApplicationContext(), device)) {
                            deleteUserViaWifi();
                        } else {
                            // 先连接门锁，连接成功后再删除
                            ActivityNavigator.startDeviceActivityForResult(BleLockMemberSetActivity.this, LockConnectActivity.class, device, REQUEST_LOCK_CONNECT);
                        }
                    }
                });
    }


    /**
     * 蓝牙锁删除用户确认框
     */
    private void showBleDeleteDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        currentDialog = new CustomizeDialog(this);
        currentDialog.showTwoBtnCustomDialog(
                getString(R.string.dialog_content_ble_detele_user),
                ButtonTextStyle.DELETE_BTN,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        currentDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        currentDialog.dismiss();
                        // If the BLE link to the lock is down, the delete runs from the connect
                        // callback, which shows no progress itself; progress on that path comes
                        // from onDeviceFound. userId is the inherited field, passed through to the
                        // task.
                        if (!UartBleManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                            connectBleDeviceWithCallback(device.getBlueExtAddr(),
                                    new SmartLockBleManager.ConnectCallback() {
                                        @Override
                                        public void execute() {
                                            startBleAddDeleteUser(doorUser.getAuthorizedId(),
                                                    doorUser.getExtAddr(), doorUser.getUid(), userId);
                                        }
                                    });
                            return;
                        }
                        showLoadProgress();
                        startBleAddDeleteUser(doorUser.getAuthorizedId(),
                                doorUser.getExtAddr(), doorUser.getUid(), userId);
                    }
                });
    }

    /**
     * Single-button notice, shown when this user is the lock's only valid binding.
     */
    private void showNoValidUserDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        currentDialog = new CustomizeDialog(this);
        currentDialog.showSingleKnowBtnDialog(
                getString(R.string.dialog_content_ble_no_valid_user), true);
    }

    /**
     * Runs after the family-member cache is refreshed. It shows the active member's contact, or
     * the no_voice string when no active member of familyId matches the user.
     */
    private void refreshFamilyName() {
        if (doorUser != null) {
            FamilyMember familyMember = FamilyMemberDao.getInstance().
                    findActiveMember(familyId, doorUser.getUserId());
            if (familyMember == null) {
                existUserItem.setRightText(getString(R.string.no_voice));
            } else {
                existUserItem.setRightText(LockUserLabels.getMemberContact(familyMember));
            }
        }

    }

    private void findView() {
        navigationBar = findViewById(R.id.navigationBar);
        nameItem = findViewById(R.id.nameView);
        existUserItem = findViewById(R.id.civ_exist_user);
        existUserItem.setLeftText(getString(R.string.lock_link_to_exist_user), false);
        timingItem = findViewById(R.id.civ_lock_set_timing);
        userIdItem = findViewById(R.id.civ_user_id);
        fingerTitle = findViewById(R.id.tv_title_common_finger);
        passwordTitle = findViewById(R.id.tv_title_common_password);
        linkUserTips = findViewById(R.id.tv_lock_link_user_tips);
        deleteMemberButton = findViewById(R.id.btn_delete_member);
        identifyItem = findViewById(R.id.civ_user_identify);
        verificationItem = findViewById(R.id.civ_verification_mode);

        recyclerFinger = findViewById(R.id.recycler_finger);
        recyclerPassword = findViewById(R.id.recycler_password);
        unlockingModeItem = findViewById(R.id.civ_unlocking_mode);
        recyclerRf = findViewById(R.id.recycler_rf);

        // The finger and password grids both use GRID_SPAN_FINGER (4 columns); the card grid uses
        // GRID_SPAN_RF (4).
        recyclerFinger.setLayoutManager(new GridLayoutManager(this, GRID_SPAN_FINGER));
        recyclerPassword.setLayoutManager(new GridLayoutManager(this, GRID_SPAN_FINGER));
        tvCard = findViewById(R.id.tvCard);
        recyclerRf.setLayoutManager(new GridLayoutManager(this, GRID_SPAN_RF));
        // Hides the delete button for authorizedId 1 on every lock type. refreshAdapters repeats
        // this check for sub-401 and Wi-Fi locks.
        if (doorUser != null && doorUser.getAuthorizedId() == 1) {
            deleteMemberButton.setVisibility(View.GONE);
        }
    }


    private void initData() {
        // The lists are created here, before the first onResume refresh fills them.
        fingerList = new ArrayList<>();
        passwordList = new ArrayList<>();
        cardList = new ArrayList<>();
        if (isWifiLock) {
            userIdItem.setVisibility(View.VISIBLE);
            identifyItem.setVisibility(View.VISIBLE);
        }
        // Type-130 locks show the id and verification rows; linking, both grids and the delete
        // button are hidden.
        if (isType130) {
            userIdItem.setVisibility(View.VISIBLE);
            verificationItem.setVisibility(View.VISIBLE);
            linkUserTips.setVisibility(View.GONE);
            existUserItem.setVisibility(View.GONE);
            recyclerFinger.setVisibility(View.GONE);
            recyclerPassword.setVisibility(View.GONE);
            fingerTitle.setVisibility(View.GONE);
            passwordTitle.setVisibility(View.GONE);
            deleteMemberButton.setVisibility(View.GONE);
        }
        // OpenO locks hide every credential grid and the delete button and show the summary row
        // instead. The link-to-member row and its tip appear only for special users (authorizedId
        // 71..100).
        if (isOLock) {
            userIdItem.setVisibility(View.VISIBLE);
            identifyItem.setVisibility(View.VISIBLE);
            unlockingModeItem.setVisibility(View.VISIBLE);
            deleteMemberButton.setVisibility(View.GONE);
            fingerTitle.setVisibility(View.GONE);
            recyclerFinger.setVisibility(View.GONE);
            passwordTitle.setVisibility(View.GONE);
            recyclerPassword.setVisibility(View.GONE);
            tvCard.setVisibility(View.GONE);
            recyclerRf.setVisibility(View.GONE);
            //是否是特殊用户
            if (isSpecialUser(doorUser)) {
                existUserItem.setVisibility(View.VISIBLE);
                linkUserTips.setVisibility(View.VISIBLE);
                unlockingModeItem.setBottomLine(false);
            } else {
                existUserItem.setVisibility(View.GONE);
                linkUserTips.setVisibility(View.GONE);
            }
        } else if (isOLockV2) {
            tvCard.setVisibility(View.GONE);
            recyclerRf.setVisibility(View.GONE);
            fingerTitle.setVisibility(View.GONE);
            recyclerFinger.setVisibility(View.GONE);
        }

        // Renames the whole user: edit_type 0, with the current name as the default.
        nameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ble_door_user", doorUser);
                intent.putExtra("ble_default_finger_name", doorUser.getName());
                intent.putExtra("authorizedId", doorUser.getAuthorizedId());
                intent.putExtra("device", device);
                intent.putExtra("edit_type", 0);
                ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, BleLockMemberNameActivity.class, intent);
            }
        });

        existUserItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a Wi-Fi lock whose wifi WifiUtils reports as ready, the tap only shows
                // toast_lock_no_connect. Otherwise it opens member linking with the current family
                // id and, when that family is cached, its creator and user type.
                if (isWifiLock && WifiUtils.isDeviceWifiReady(BleLockMemberSetActivity.this, device)) {
                    ToastUtil.showMessage(getString(R.string.toast_lock_no_connect));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("ble_door_user", doorUser);
                intent.putExtra("device", device);
                intent.putExtra("family_id_key", FamilyHelper.getCurrentFamilyId());
                Family family = FamilyDao.getInstance().getByFamilyId(FamilyHelper.getCurrentFamilyId());
                if (family != null) {
                    intent.putExtra("family_creator_id_key", family.getCreator());
                    intent.putExtra("family_usertype", family.getUserType());
                }
                ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, FamilyMemberActivity.class, intent);
            }
        });
        timingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same Wi-Fi guard as the link row. Otherwise it opens the timing settings for
                // this user with request code 0, whose result onActivityResult ignores.
                if (isWifiLock && WifiUtils.isDeviceWifiReady(BleLockMemberSetActivity.this, device)) {
                    ToastUtil.showMessage(getString(R.string.toast_lock_no_connect));
                    return;
                }
                Intent intent = new Intent(BleLockMemberSetActivity.this, SensorMessageSettingActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("ble_door_user", doorUser);
                startActivityForResult(intent, 0);
            }
        });

        recyclerFinger.addOnItemTouchListener(new RecyclerTouchListener(recyclerFinger) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // OpenO locks ignore grid taps. A filled slot opens renaming with edit_type 1 and
                // the slot position. An empty slot starts enrolment, which is blocked while
                // firmware is upgrading.
                if (isOLock) {
                    return;
                }
                int pos = viewHolder.getLayoutPosition();
                Intent intent = new Intent();
                intent.putExtra("ble_finger_pos", pos);
                intent.putExtra("authorizedId", doorUser.getAuthorizedId());
                intent.putExtra("device", device);
                String fingerName = DoorPasswordHelper.getFingerprint(doorUser, pos);
                if (!StringUtil2.isEmpty(fingerName)) {
                    intent.putExtra("edit_type", 1);
                    intent.putExtra("ble_default_finger_name", fingerName);
                    ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, BleLockMemberNameActivity.class, intent);
                } else {
                    if (FirmwareUpgradeManager.getInstance().isUpgrading()) {
                        ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                        return;
                    }
                    // Wi-Fi locks also check for an OTA update and then go through
                    // startAddFingerTips. BLE locks open the guide directly when connected;
                    // otherwise they open CommonBleConnectActivity with the guide's class name in
                    // type_to_when_connect.
                    if (isWifiLock) {
                        if (OtaUpgradeManager.getInstance().isAnyUpdating(device)) {
                            ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                            return;
                        }
                        startAddFingerTips(intent);
                    } else {
                        if (UartBleManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                            ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, AddFingerTipsActivity.class, intent);
                        } else {
                            intent.putExtra("type_to_when_connect", AddFingerTipsActivity.class.getName());
                            ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, CommonBleConnectActivity.class, intent);
                        }
                    }
                }


            }
        });

        recyclerPassword.addOnItemTouchListener(new RecyclerTouchListener(recyclerPassword) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                if (isOLock) {
                    return;
                }
                int pos = viewHolder.getLayoutPosition();
                // A filled password slot opens renaming with edit_type 2. An empty slot starts
                // adding, which is blocked during a firmware upgrade, and the slot is passed as
                // ble_pwd_pos.
                String pwdName = DoorPasswordHelper.getPassword(doorUser, pos);
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("authorizedId", doorUser.getAuthorizedId());
                intent.putExtra("device", device);
                if (!StringUtil2.isEmpty(pwdName)) {
                    intent.putExtra("edit_type", 2);
                    intent.putExtra("ble_finger_pos", pos);
                    intent.putExtra("ble_default_finger_name", pwdName);
                    ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, BleLockMemberNameActivity.class, intent);
                } else {
                    if (FirmwareUpgradeManager.getInstance().isUpgrading()) {
                        ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                        return;
                    }
                    intent.putExtra("ble_pwd_pos", pos);
                    intent.putExtra("ble_door_user", doorUser);
                    // Wi-Fi locks other than sub-401 take the Wi-Fi route after an OTA check.
                    // Otherwise, readiness means the latest MANAGE_USER_SWITCH value for sub-401
                    // locks, or a live BLE link for other locks. Unlike the delete path, this
                    // switch lookup is not limited to records since the device's creation time.
                    // When not ready, sub-401 locks open OpenOLockSetupActivity and others open
                    // CommonBleConnectActivity, both with AddPasswordActivity's class name in
                    // type_to_when_connect.
                    boolean is401Lock = ProductManager.getInstance().isSub401(device);
                    if (isWifiLock && !is401Lock) {
                        if (OtaUpgradeManager.getInstance().isAnyUpdating(device)) {
                            ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                            return;
                        }
                        startAddPassword(intent);
                    } else {
                        boolean isOn;
                        if (is401Lock) {
                            isOn = PropertyRegistry.isSwitchOn(PropertyRegistry.MANAGE_USER_SWITCH,
                                    DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), PropertyRegistry.MANAGE_USER_SWITCH.getKey()));
                        } else {
                            isOn = UartBleManager.getInstance().isDeviceConnected(device.getBlueExtAddr());
                        }
                        if (isOn) {
                            ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, AddPasswordActivity.class, intent);
                        } else {
                            intent.putExtra("type_to_when_connect", AddPasswordActivity.class.getName());
                            if (is401Lock) {
                                ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, OpenOLockSetupActivity.class, intent);
                            } else {
                                ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, CommonBleConnectActivity.class, intent);
                            }
                        }

                    }

                }


            }
        });

        recyclerRf.addOnItemTouchListener(new RecyclerTouchListener(recyclerRf) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                if (isOLock) {
                    return;
                }
                int pos = viewHolder.getLayoutPosition();
                // A filled card slot opens renaming with edit_type 3. An empty slot opens
                // AddRfCardActivity directly when the wifi is ready, or otherwise goes through
                // LockConnectActivity with target_to_activity. Unlike the other grids, there is no
                // firmware or OTA check here.
                String rfCode = DoorPasswordHelper.getRfCode(doorUser, pos);
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("authorizedId", doorUser.getAuthorizedId());
                if (!StringUtil2.isEmpty(rfCode)) {
                    intent.putExtra("edit_type", 3);
                    intent.putExtra("ble_finger_pos", pos);
                    intent.putExtra("ble_default_finger_name", rfCode);
                    ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, BleLockMemberNameActivity.class, intent);
                } else {
                    intent.putExtra("ble_pwd_pos", pos);
                    intent.putExtra("ble_door_user", doorUser);
                    if (WifiUtils.isDeviceWifiReady(BleLockMemberSetActivity.this, device)) {
                        ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, AddRfCardActivity.class, intent);
                    } else {
                        intent.putExtra("target_to_activity", AddRfCardActivity.class.getName());
                        ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, LockConnectActivity.class, intent);
                    }

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_lock_member_set);
        Intent intent = getIntent();
        // The intent's authorizedId and uniqueId (defaults 0 and -1) are kept only when no user
        // object is passed; a passed user overrides both. Without a user, the page finishes before
        // any view is set up.
        if (intent != null) {
            authorizedId = intent.getIntExtra("authorizedId", 0);
            uniqueId = intent.getIntExtra("uniqueId", -1);
            doorUser = (DoorUserBind) intent.getSerializableExtra("ble_door_user");
            typeTo = intent.getIntExtra("type_to", 0);
            if (doorUser != null) {
                authorizedId = doorUser.getAuthorizedId();
                uniqueId = doorUser.getUniqueId();
            }
        }
        if (doorUser == null) {
            finish();
            return;
        }
        // The flags depend on device from the base class. isWifiLock uses an empty model string
        // when device is null.
        isWifiLock = ProductManager.getInstance().isWifiModel(device != null ? device.getModel() : "") && !ProductManager.getInstance().isOLock(device);
        isType130 = ProductManager.isType130(device);
        isOLock = ProductManager.getInstance().isOLock(device);
        isOLockV2 = ProductManager.getInstance().isSub401(device);
        // findView must come before initData, which sets visibilities and listeners on the found
        // views.
        findView();
        initData();
    }


    @Override
    protected void onDestroy() {
        // Stops the BLE delete task and the Wi-Fi delete command if they exist, then clears both
        // fields.
        super.onDestroy();
        if (bleSetupManager != null) {
            bleSetupManager.stop();
            bleSetupManager = null;
        }
        if (wifiDeleteRequest != null) {
            wifiDeleteRequest.stopAllRequests();
            wifiDeleteRequest = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume re-reads the user from the database and redraws all rows and grids.
        refreshUserView();
    }

    @Override
    protected void onDeviceFound() {
        // Shows progress once the lock is found. This covers the connect-callback path of
        // showBleDeleteDialog, which shows no progress itself.
        super.onDeviceFound();
        showLoadProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful lock connection, the delete flow restarts from the click handler so
        // the wifi state is read again. After OpenO setup, the user is deleted directly. Other
        // codes and non-OK results do nothing here.
        if (requestCode == REQUEST_LOCK_CONNECT && resultCode == RESULT_OK) {
            onDeleteMemberClick();
        } else if (requestCode == REQUEST_OLOCK_SETUP && resultCode == RESULT_OK) {
            deleteUserOLock();
        }
    }

    @Override
    public void onBackPressed() {
        // typeTo 1 replaces back navigation with opening LockMemberListActivity and finishing this
        // page. Other values use normal back handling.
        if (typeTo == 1) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("type_to", typeTo);
            ActivityNavigator.startActivityWithIntent(this, LockMemberListActivity.class, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // Only the delete button is handled here.
        switch (v.getId()) {
            case R.id.btn_delete_member:
                onDeleteMemberClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        MyLogger.hlog().i("onRefresh--" + event);
        // Only loads of the doorUserBind table trigger a refresh.
        if (isLoadedTables(event, "doorUserBind")) {
            refreshUserView();
        }
    }

    public void initFamilyUsersRequest() {
        familyUsersRequest = new QueryFamilyUsersRequest() {
            @Override
            public void onQueryFinished(BaseEvent baseEvent) {
                // On success, the cached members of the activity's familyId field are deleted and
                // replaced with the returned list, and then the linked-member row is redrawn.
                // Failures and null events leave the cache unchanged.
                if (baseEvent != null) {
                    if (baseEvent.isSuccess()) {
                        List<FamilyMember> familyMembers = ((QueryFamilyUsersEvent) baseEvent).getFamilyUsersList();
                        FamilyMemberDao.getInstance().deleteByFamilyId(familyId);
                        FamilyMemberDao.getInstance().insertAll(familyMembers);
                        refreshFamilyName();
                    }
                }
            }
        };
    }

    public void queryFamilyUsers(String familyId) {
        // The familyId parameter, not the field of the same name, is sent together with the
        // inherited userId. One request object is reused across calls.
        if (familyUsersRequest == null) {
            initFamilyUsersRequest();
        }
        familyUsersRequest.queryUsersByFamily(userId, familyId);
    }
}
