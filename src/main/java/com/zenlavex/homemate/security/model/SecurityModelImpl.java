/*
 * Backs a security home screen. It builds the device list headed by an arm-state item, arms and
 * disarms the family's home and away security records, runs the door-lock password dialog with an
 * attempt counter and a one-hour lockout, and opens the control page for a tapped device. List
 * building runs in a pool task: fillDeviceList orders the devices with sortDevices, then
 * addSecurityHeader prepends the state from buildSecurityState. Arming goes through requestData,
 * whose SecurityArmModel callback rereads the stored records. Password checks pass from
 * updateSecurityName to showInputDialog and checkPasswordAndUnlock, which share a per-uid attempt
 * count and lock time in LockPreferences.
 */
package com.zenlavex.homemate.security.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.CommonDeviceControlDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.SecurityArmModel;
import com.zenlavex.homemate.security.SecurityDeviceUtils;
import com.zenlavex.homemate.security.adapters.FooterItem;
import com.zenlavex.homemate.security.adapters.ScrollState;
import com.zenlavex.homemate.security.adapters.SecurityHeaderItem;
import com.zenlavex.homemate.sharedPreferences.LockPreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.password.SelectVerificationActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.PasswordErrorPopup;

import app.ble.protocol.DeviceHelper2;

import com.zenlavex.homemate.model.family.FamilyHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import executor2.ThreadPoolManager;

public class SecurityModelImpl implements SecurityControl {
    private static final String TAG = "ModelImp";
    /**
     * Text colour for dialog buttons. It stays 0 when no theme colour is configured.
     */
    private int fontColor;

    public SecurityModelImpl() {
        //主题色
        String color = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // malformed setting makes construction fail.
            fontColor = Color.parseColor(color);
        }
    }

    private void addSecurityHeader(String familyId, boolean isSecurity, ArrayList<Object> allItems) {
        try {
            // buildSecurityState is evaluated before the insert, so it sees only the device items.
            // If there are none, it resets both security records to disarmed and saves them.
            allItems.add(0, buildSecurityState(isSecurity, allItems, familyId));
            // After the state item is inserted, a size of 1 means the family has no devices, so
            // the empty-state header follows. Otherwise a footer closes the device list.
            if (allItems.size() == 1) {
                allItems.add(new SecurityHeaderItem());
            } else {
                allItems.add(new FooterItem());
            }
        } catch (ArrayIndexOutOfBoundsException e) {

        }
    }

    /**
     * Security records are keyed by family and secType. Type 0 is the home record used here and
     * type 1 the away record in getAwaySecurity. Each returns null when no record is stored.
     */
    private Security getHomeSecurity(String familyId) {
        return SecurityDao.getInstance().findByFamilyAndSecType(familyId, 0);
    }

    private Security getAwaySecurity(String familyId) {
        return SecurityDao.getInstance().findByFamilyAndSecType(familyId, 1);
    }


    /**
     * Only requests the latest messages for the current family. The context argument is not used.
     */
    @Override
    public void initialize(Context context) {
        //请求安防所有消息
        BroadcastNotifier.queryLatestMessages2(FamilyHelper.getCurrentFamilyId());
    }

    @Override
    public ArrayList<Object> getSecurityItems(boolean isSecurity, String familyId) {
        ArrayList<Object> allItems = new ArrayList<>();
        // The list is empty when the state is built, so if the family has security devices and
        // both records exist, this call resets both records to disarmed and returns position 0.
        allItems.add(0, buildSecurityState(isSecurity, allItems, familyId));
        return allItems;
    }

    /**
     * Shows the door-lock password dialog. The typed text goes to showInputDialog as the value to
     * check, while the password argument is what the unlock command finally sends.
     */
    @Override
    public void updateSecurityName(final Context context, final String deviceId, final String uid, final String password) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_unlock_popup, null);
        final AlertDialog alert = new AlertDialog.Builder(context).create();
        Window window = alert.getWindow();
        alert.setCanceledOnTouchOutside(false);
        // This cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_unlock_popup, null);
        alert.setView(layout);
        alert.show();
        // The dialog is shown first and its window content is then replaced with view. Because of
        // this order, the window.findViewById lookups below resolve inside view, not layout.
        alert.getWindow().setContentView(view);
        final EditText et_password = (EditText) window.findViewById(R.id.etPassword);
        final TextView tipsTextView = (TextView) window.findViewById(R.id.tipsTextView);
        window.findViewById(R.id.tvForgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // The forget-password path closes this dialog before asking. Only the listener
                // given for the second button, which carries the continue text, opens
                // SelectVerificationActivity.
                final CustomizeDialog multipleBtnCustomDialog = new CustomizeDialog(context);
                multipleBtnCustomDialog.setMultipleBtnText(context.getResources().getString(R.string.lock_quit_modify_password),
                        context.getResources().getString(R.string.lock_continue_modify_password));
                multipleBtnCustomDialog.showMultipleBtnCustomDialog(ResourceUtil.getString(R.string.lock_modify_password_tips),
                        2, null, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                multipleBtnCustomDialog.dismiss();
                                Intent intent = new Intent(context, SelectVerificationActivity.class);
                                context.startActivity(intent);
                            }
                        });
            }
        });
        Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
        Button btnConfirm = (Button) window.findViewById(R.id.btnConfirm);
        btnCancel.setTextColor(fontColor);
        btnConfirm.setTextColor(fontColor);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is hashed and compared with the stored account MD5. An empty
                // entry makes showInputDialog return without calling the listener, so this dialog
                // stays open.
                showInputDialog(context, deviceId, uid, password, tipsTextView, et_password.getText().toString(), new InputDialogListener() {
                    @Override
                    public void onInputConfirmed(String uid, String deviceId, int errorCode) {
                        alert.dismiss();
                        // 门锁控制失败时提示错误码
                        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                        // An unknown device id gives type 0, so no toast appears. Only type 21
                        // devices with a non-zero error code show the error toast.
                        int deviceType = device != null ? device.getDeviceType() : 0;
                        if (deviceType == 21 && errorCode != 0) {
                            ToastUtil.showErrorToast(errorCode);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        alert.dismiss();
                    }
                });
            }
        });
    }

    /**
     * armState selects the request: 2 arms away, 1 arms home and 0 disarms. Any other value finds
     * no record and sends nothing. The code treats isArm 0 as armed and 2 as the away countdown,
     * and requestArm's arm argument is 0 to arm and 1 to disarm.
     */
    @Override
    public void requestData(final Context context, final String familyId, final int armState, final int delayTimer, final SecurityCallback callback) {
        //访问后台
        SecurityArmModel securityArmModel = new SecurityArmModel(context) {

            @Override
            public void onArmResult(String familyId, int result, Security securityBo, int requestArmType, ArrayList<String> notInUserDeviceIds) {
                if (result == 0) {
                    // On success the stored records are reread, preferring an armed record over
                    // one in countdown. The callback can receive null when neither remains, as
                    // after a disarm.
                    Security security = SecurityDao.getInstance().findByFamilyAndArm(familyId, 0);
                    if (security == null) {
                        security = SecurityDao.getInstance().findByFamilyAndArm(familyId, 2);
                    }
                    if (callback != null) {
                        callback.onSecurityChanged(security);
                    }
                } else if (result == 8) {
                    // Result 8 sends the requested state, the arm type reported by
                    // SecurityArmModel and the ids of devices not in use to the callback instead
                    // of showing a toast.
                    if (callback != null) {
                        callback.onStatusReceived(armState, requestArmType, notInUserDeviceIds);
                    }
                } else
                    ToastUtil.showErrorToast(result);
            }
        };
        Security security = null;
        int arm = 0;

        int secondsDelay = 0;
        if (armState == 2) {
            security = SecurityDao.getInstance().findByFamilyAndSecType(familyId, 1);
            // Away arming is skipped when the away record is already armed (0) or counting down
            // (2). A missing record sets arm to 0 but leaves security null, so nothing is sent.
            if (security == null || (security.getIsArm() != 0 && security.getIsArm() != 2)) {
                arm = 0;
            } else {
                MyLogger.wulog().i("外出安防已是在布防状态了");
                return;
            }

        } else if (armState == 1) {
            security = SecurityDao.getInstance().findByFamilyAndSecType(familyId, 0);
            // Home arming is skipped only when the home record is already armed. A countdown value
            // of 2 does not block it.
            if (security == null || security.getIsArm() != 0) {
                arm = 0;
            } else {
                MyLogger.wulog().i("在家安防已是在布防状态了");
                return;
            }
        } else if (armState == 0) {
            // Disarming targets the armed record, falls back to one in countdown, and returns if
            // neither exists.
            security = SecurityDao.getInstance().findByFamilyAndArm(familyId, 0);
            if (security == null) {
                security = SecurityDao.getInstance().findByFamilyAndArm(familyId, 2);
                if (security == null) {
                    MyLogger.wulog().i("离家布防和在家布防都没有布防，也没有倒计时60s布防");
                    return;
                }
            }
            arm = 1;
        }
        if (security != null) {
            String userName = UserAccountPreferences.getLastLoginUserName(context);

            //外出布防倒计时秒数
            if (arm != 1 && security.getSecType() == 1) {
                secondsDelay = 60;
            }
            securityArmModel.requestArm(familyId, userName, security.getSecurityId(), arm, secondsDelay, delayTimer);
        }

    }


    /**
     * Opens the device-add list and ignores the bundle, which is why refresh passes null.
     * ClickUtil.isFastClick drops repeated taps.
     */
    @Override
    public void restoreState(Context context, Bundle savedInstanceState) {
        //跳转添加设备
        if (!ClickUtil.isFastClick()) {
            Intent intent = new Intent(context, DeviceAddListActivity.class);
            context.startActivity(intent);
        }
    }


    @Override
    public void loadSortedDevices(final String familyId, final List<LocalSecuritySort> sortList, final DataLoadCallback callback) {
        // The list is built inside the submitted pool task, and onDataLoaded is called from that
        // same task rather than being posted elsewhere. A null callback skips all the work.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    ArrayList<Object> allItems = new ArrayList<>();
                    //加载设备
                    boolean isSecurity = fillDeviceList(familyId, sortList, allItems);
                    //增加安防
                    addSecurityHeader(familyId, isSecurity, allItems);
                    callback.onDataLoaded(isSecurity, allItems);
                }
            }
        });
    }


    private boolean fillDeviceList(String familyId, List<LocalSecuritySort> sortList, List<Object> allItems) {
        // The returned flag says whether the family has any security device. It is computed
        // separately from the device list that is filled.
        boolean isSecurity = SecurityDeviceUtils.hasSecurityDevice(familyId);
        List<Device> itemDevices = DeviceDescUtils.getFamilyDevices(familyId);
        sortDevices(familyId, sortList, itemDevices);
        allItems.addAll(itemDevices);
        return isSecurity;
    }


    /**
     * 根据{@link Device}的更新时间{@link Device#getUpdateTime()}降序排列所有设备
     *
     * @param familyId
     * @param sortList
     * @param devices
     */
    public static void sortDevices(String familyId, List<LocalSecuritySort> sortList,
                                   List<Device> devices) {
        // Rebuilds devices in place as three groups: devices found in sortList first, then active
        // devices, then inactive ones, each group newest first. It overwrites the updateTime of
        // every unsorted device with the time used for ordering, so callers see changed Device
        // objects.
        if (devices != null) {
            MessageLastDao messageLastDao = new MessageLastDao();
            List<Device> sortDevices = new ArrayList<>();
            List<Device> activeDevices = new ArrayList<>();
            List<Device> noActiveDevices = new ArrayList<>();
            for (Device device : devices) {
                if (device != null) {
                    // 已经排序的设备、非在线、在线非安防设备、在线安防设备
                    if (SecurityDeviceUtils.isSortedDevice(sortList, device)) {
                        sortDevices.add(device);
                    } else {
                        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
                        // Online status comes from the stored status record. A missing record
                        // counts as offline.
                        boolean isOnline = deviceStatus != null && deviceStatus.isOnline();
                        long createTime = device.getCreateTime();
                        // 门锁的判断方式需要不一样，根据离线时间判断离线，UserGatewayBind中绑定时间追加到createTime上面;
                        if (ProductManager.getInstance().isDoorLockModel(device.getModel())) {
                            // For door-lock models, online status comes from the offline-too-long
                            // check instead. A positive gateway bind time replaces createTime as
                            // the fallback ordering time.
                            isOnline = !DeviceHelper2.isLockOfflineTooLong(deviceStatus);
                            long deviceAddTime = UserGatewayBindDao.getInstance().getCreateTime(device.getUid());
                            //有网关绑定信息，则更新创建时间为网关添加时间
                            if (deviceAddTime > 0) {
                                createTime = deviceAddTime;
                            }
                        }

                        // Offline devices go to the inactive group at their creation time, except
                        // type 14, which always takes the online path. Online security devices are
                        // ordered by their status time. Other online devices are active only if
                        // they have a last message; otherwise they are inactive at their creation
                        // time.
                        if ((!isOnline) && device.getDeviceType() != 14) {
                            device.setUpdateTime(createTime);
                            noActiveDevices.add(device);
                        } else {
                            if (isSecurityDevice(device)) {
                                device.setUpdateTime(deviceStatus.getUpdateTime());
                                activeDevices.add(device);
                            } else {
                                BaseBo baseBo = messageLastDao.getLastMessage(familyId, device.getDeviceId());
                                if (baseBo != null) {
                                    device.setUpdateTime(baseBo.getUpdateTime());
                                    activeDevices.add(device);
                                } else {
                                    device.setUpdateTime(createTime);
                                    noActiveDevices.add(device);
                                }
                            }
                        }
                    }
                }
            }
            // Example: active A at 200, active B at 100 and inactive C created at 300 give A, B,
            // C, because inactive devices always follow active ones whatever their times.
            sortByUpdateTime(activeDevices);
            sortByUpdateTime(noActiveDevices);
            // Clearing must come after the loop, which reads this same list. Null entries are
            // skipped by the loop, so they do not return to the list.
            devices.clear();
            sortByLocalSort(sortDevices, sortList);
            devices.addAll(sortDevices);
            devices.addAll(activeDevices);
            devices.addAll(noActiveDevices);
        }
    }


    /**
     * 判断设备是否显示在安防首页
     *
     * @param devices
     */
    private static boolean isSecurityDevice(Device devices) {
        if (devices != null) {
            // Returns true for product-manager security types, for type 21 locks without lock
            // records and for type 107. A null device returns false.
            if (ProductManager.getInstance().isSecurityType(devices.getDeviceType(), devices.getSubDeviceType())) {
                return true;
            }
            if (devices.getDeviceType() == 21 && !ProductManager.hasLockRecord(devices)) {
                return true;
            }
            if (devices.getDeviceType() == 107) {
                return true;
            }

        }
        return false;
    }

    /**
     * 根据{@link Device#getUpdateTime()}降序排列
     *
     * @param devices
     */
    private static void sortByUpdateTime(List<Device> devices) {
        if (devices != null) {
            // Ties return 0, and Collections.sort is stable, so devices with equal times keep the
            // order the grouping loop gave them.
            Collections.sort(devices, new Comparator<Device>() {
                @Override
                public int compare(Device f1, Device f2) {
                    if (f1.getUpdateTime() > f2.getUpdateTime()) {
                        return -1;
                    } else if (f1.getUpdateTime() < f2.getUpdateTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }


    /**
     * 根据{@link  LocalSecuritySort#getUpdateTime()}降序排列
     *
     * @param devices
     * @param sorts
     */
    private static void sortByLocalSort(List<Device> devices, final List<LocalSecuritySort> sorts) {
        // The local order is applied only when the device count equals the sort-entry count.
        // Otherwise the sorted group keeps its input order.
        if (devices != null && sorts != null && devices.size() == sorts.size()) {
            Collections.sort(devices, new Comparator<Device>() {
                @Override
                public int compare(Device f1, Device f2) {
                    BaseBo k1 = findSortByDevice(f1, sorts);
                    BaseBo k2 = findSortByDevice(f2, sorts);
                    // A device with no matching entry compares as equal to every other device.
                    if (k1 != null && k2 != null) {
                        if (k1.getUpdateTime() > k2.getUpdateTime()) {
                            return -1;
                        } else if (k1.getUpdateTime() < k2.getUpdateTime()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * 通过device的deviceId，和localSecuritySort的deviceId相查找LocalSecuritySort
     *
     * @param device
     * @return
     */
    private static LocalSecuritySort findSortByDevice(Device device,
                                                      List<LocalSecuritySort> sorts) {
        // A linear scan that returns the first entry with the same device id. A null device or
        // list returns null.
        if (device != null && sorts != null) {
            for (LocalSecuritySort sort : sorts) {
                if (sort.getDeviceId().equals(device.getDeviceId())) {
                    return sort;
                }
            }
        }
        return null;
    }

    /**
     * 校验输入的密码
     *
     * @param context
     * @param uid
     * @param deviceId
     * @param password
     * @param listener
     */
    @Override
    public void showInputDialog(final Context context, final String uid, final String deviceId,
                                String password, final TextView tipsTextView,
                                final String digestPassword, final InputDialogListener listener) {
        // An empty entry returns silently. Neither listener callback runs, so the calling dialog
        // stays open.
        if (TextUtils.isEmpty(digestPassword)) {
            return;
        }
        // The entry is hashed with MD5 so it can be compared with the stored account digest.
        String md5Password = Md5Util.md5(digestPassword);
        // Remaining attempts are stored per uid. A positive count goes straight to the check and 0
        // means locked out. A negative count matches neither branch, so nothing happens.
        final int unLockTimes = LockPreferences.getLockCount(context, uid);
        MyLogger.commLog().d("open()　 unLockTimes = " + unLockTimes);
        if (unLockTimes > 0) {
            checkPasswordAndUnlock(context, uid, deviceId, password,
                    tipsTextView, md5Password, unLockTimes, listener);

        } else if (unLockTimes == 0) {
            // 锁的倒计时秒数
            long currentTimeInSecond = System.currentTimeMillis() / 1000;
            long lastLockTime = LockPreferences.getLockTime(context, uid);
            long lockTimeInterval = currentTimeInSecond - lastLockTime;
            // 剩余锁的分钟数
            int lockSecondsLeft = (int) (60 - lockTimeInterval / 60);

            // After an hour the lockout ends: attempts reset to 5 and this entry is checked at
            // once. Otherwise the caller's dialog is dismissed and the popup shows the minutes
            // left.
            if (lockTimeInterval >= 1 * 60 * 60) {
                LockPreferences.saveLockCount(context, uid, 5);
                checkPasswordAndUnlock(context, uid, deviceId, password,
                        tipsTextView, md5Password, 5, listener);
            } else {
                String tipsString = context.getResources().getString(R.string.lock_password_error_tips);
                String tips = String.format(tipsString, lockSecondsLeft + "");
                String ok = context.getResources().getString(R.string.lock_know);
                if (listener != null) {
                    listener.onDismiss();
                }
                new PasswordErrorDialog(context).showPopup(context, tips, ok);
            }
        }
    }

    /**
     * 检查密码是否正确
     *
     * @param context
     * @param uid
     * @param deviceId
     * @param password
     * @param tipsTextView
     * @param digestPassword
     * @param unLockTimes
     */
    private void checkPasswordAndUnlock(Context context, final String uid, String deviceId,
                                        String password, TextView tipsTextView, String digestPassword,
                                        int unLockTimes, final InputDialogListener listener) {
        // The typed password's digest is compared with the stored MD5 of the account password. The
        // device password passed in is only what the unlock command sends.
        String savedPassword = UserAccountPreferences.getMd5Password(context, uid);
        if (digestPassword.equals(savedPassword)) {
            // The unlock result arrives later through onControlDeviceResult. The counter is reset
            // to 5 right after the command is sent, before that result comes back.
            new DeviceControlCommands(context) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    if (listener != null) {
                        listener.onInputConfirmed(controlResult.uid, controlResult.deviceId, controlResult.errorCode);
                    }
                }
            }.unlock(deviceId, password);
            LockPreferences.saveLockCount(context, uid, 5);
        } else {
            // Each miss decrements the count and stamps the current time. Example: 5 becomes 4 and
            // the tip shows 4. A miss at 1 saves 0, which starts the one-hour lockout measured
            // from this stamp, and the popup shows 60.
            if (unLockTimes > 1) {
                LockPreferences.saveLockCount(context, uid, unLockTimes - 1);
                String error = context.getResources().getString(R.string.lock_password_error);
                tipsTextView.setText(String.format(error, (unLockTimes - 1) + ""));
                LockPreferences.saveLockTime(context, uid, System.currentTimeMillis() / 1000);
            } else {
                LockPreferences.saveLockCount(context, uid, unLockTimes - 1);
                LockPreferences.saveLockTime(context, uid, System.currentTimeMillis() / 1000);
                String tipsString = context.getResources().getString(R.string.lock_password_error_tips);
                String ok = context.getResources().getString(R.string.lock_know);
                String tips = String.format(tipsString, "60");
                if (listener != null) {
                    listener.onDismiss();
                }
                new PasswordErrorDialog(context).showPopup(context, tips, ok);
            }
        }
    }

    /**
     * Popup for the lockout message. confirm only closes it, and forgetPassword offers the
     * password-reset flow using the context captured at construction.
     */
    private static class PasswordErrorDialog extends PasswordErrorPopup {

        private Context context;

        public PasswordErrorDialog(Context context) {
            this.context = context;
        }

        @Override
        public void confirm() {
            dismiss();
        }

        @Override
        public void forgetPassword() {
            dismiss();
            final CustomizeDialog multipleBtnCustomDialog;
            multipleBtnCustomDialog = new CustomizeDialog(context);
            // The button texts are in the opposite order from the forget-password dialog in
            // updateSecurityName. The reset listener is on the first button, and the second button
            // only dismisses.
            multipleBtnCustomDialog.setMultipleBtnText(context.getResources().getString(R.string.lock_continue_modify_password),
                    context.getResources().getString(R.string.lock_quit_modify_password));
            multipleBtnCustomDialog.showMultipleBtnCustomDialog(ResourceUtil.getString(R.string.lock_modify_password_tips),
                    2, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            multipleBtnCustomDialog.dismiss();
                            Intent intent = new Intent(context, SelectVerificationActivity.class);
                            context.startActivity(intent);

                        }
                    }, new OnBtnClickL() {

                        @Override
                        public void onBtnClick() {
                            multipleBtnCustomDialog.dismiss();
                        }
                    });
        }
    }

    //设备锁操纵锁等待时间
    private static final int LOCK_TIMEOUT_SECONDS = 1 * 60 * 60;

    @Override
    public void refresh(Context context) {
        // Shows the no-device prompt. A null context only logs and returns.
        if (context == null) {
            MyLogger.wlog().e("context 为空，页面已关闭");
            return;
        }
        final boolean isAdmin = FamilyHelper.isCurrentUserAdmin();
        final AlertDialog alert = new AlertDialog.Builder(context).create();
        Window window = alert.getWindow();
        alert.setCanceledOnTouchOutside(false);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_no_device_one_button, null);
        //如果是管理员,两个按钮
        layout.findViewById(R.id.twoBtnLl).setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        //如果是分享用户,一个按钮
        layout.findViewById(R.id.knowBtn).setVisibility(isAdmin ? View.GONE : View.VISIBLE);
        ((TextView) layout.findViewById(R.id.goAddButton)).setTextColor(fontColor);
        ((TextView) layout.findViewById(R.id.knowBtn)).setTextColor(fontColor);
        TextView contentTextView = (TextView) layout.findViewById(R.id.contentTextView);
        contentTextView.setText(FamilyHelper.isCurrentUserAdmin() ? R.string.no_device_title : R.string.no_device_for_user_title);
        // setView receives a separate copy of the layout, but after show the window content is
        // replaced by layout, so the lookups through window below find layout's buttons.
        alert.setView(LayoutInflater.from(context).inflate(R.layout.dialog_no_device_one_button, null));
        alert.show();
        alert.getWindow().setContentView(layout);
        //设置位置和大小
        alert.getWindow().setGravity(Gravity.CENTER);
        // Sets a fixed size of 300 by 500 dp, converted to pixels for this context.
        alert.getWindow().setLayout(DisplayUtil.dipToPx(context, 300), DisplayUtil.dipToPx(context, 500));
        window.findViewById(R.id.nextTipButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        // The add button goes through restoreState, so it is subject to the same fast-click guard.
        window.findViewById(R.id.goAddButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                //跳转到添加设备
                restoreState(context, null);
            }
        });
        layout.findViewById(R.id.knowBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    @Override
    public void bindDevice(Context context, Device device) {
        jumpToDeviceView(context, device);
    }

    /**
     * Maps the home (secType 0) and away (secType 1) records to a list position. It returns 0 when
     * there are no security devices or either record is missing. Missing records are never created
     * here.
     */
    public ScrollState buildSecurityState(boolean isSecurity, ArrayList<Object> allItems, String familyId) {
        ScrollState liveState = new ScrollState();
        Security usualSecurity = getHomeSecurity(familyId);
        Security unusualSecurity = getAwaySecurity(familyId);

        if (!isSecurity || usualSecurity == null || unusualSecurity == null) {
            liveState.setPosition(0);
            return liveState;
        }
        // An empty item list forces both records to disarmed with no alarm and saves them before
        // returning 0.
        if (allItems == null || allItems.size() == 0) {
            usualSecurity.setIsArm(1);
            usualSecurity.setIsOccurred(0);
            unusualSecurity.setIsArm(1);
            unusualSecurity.setIsOccurred(0);
            SecurityDao.getInstance().saveSecurity(usualSecurity);
            SecurityDao.getInstance().saveSecurity(unusualSecurity);
            liveState.setPosition(0);
            return liveState;
        }

        int usualArmed = usualSecurity.getIsArm();
        int unusualArmed = unusualSecurity.getIsArm();
        int usualAlarmed = usualSecurity.getIsOccurred();
        int unusualAlarmed = unusualSecurity.getIsOccurred();
        // Positions: home armed gives 1, or 3 with an alarm. Away armed gives 2 with the away
        // update time, or 4 with an alarm. Both disarmed gives 0. Home disarmed with away counting
        // down gives 5 with the away time. Any other pair, such as both armed, gives -1.
        if (usualArmed == 0 && unusualArmed == 1) {
            if (usualAlarmed == 1) {
                liveState.setPosition(3);
            } else {
                liveState.setPosition(1);
            }
        } else if (usualArmed == 1 && unusualArmed == 0) {
            if (unusualAlarmed == 1) {
                liveState.setPosition(4);
            } else {
                liveState.setPosition(2);
                liveState.setTimestamp(unusualSecurity.getUpdateTime());
            }
        } else if (usualArmed == 1 && unusualArmed == 1) {
            liveState.setPosition(0);
        } else if (usualArmed == 1 && unusualArmed == 2) {
            liveState.setPosition(5);
            liveState.setTimestamp(unusualSecurity.getUpdateTime());
        } else {
            liveState.setPosition(-1);
        }
        return liveState;
    }

    /**
     * 根据设备类型判断并跳到对应的控制页面
     *
     * @param context
     * @param mDevice
     */
    private void jumpToDeviceView(Context context, Device mDevice) {
        MyLogger.commLog().d("jumpControl()-device:" + mDevice);
        // A null device or a device with an empty id logs and opens nothing.
        if (mDevice == null || StringUtil2.isEmpty(mDevice.getDeviceId())) {
            MyLogger.kLog().e("Could not found device view by " + mDevice);
            return;
        }
        String activityName = null;
        int deviceType = mDevice.getDeviceType();
        // Type 14 opens the video page only when the stored camera info has a type accepted by the
        // device utils. Otherwise activityName stays null and nothing opens.
        if (deviceType == 14) {
            CameraInfoDao cameraInfoDao = new CameraInfoDao();
            CameraInfo cameraInfo = cameraInfoDao.getCameraInfo(mDevice.getUid());
            if (cameraInfo != null
                    && VelravikDeviceUtils.isValidDeviceType(cameraInfo.getType())) {
                activityName = VelravikDeviceVideoActivity.class.getName();
            }
        } else if (deviceType == 21) {
            // Type 21 opens the lock record page when the product has lock records, the mapped
            // control page for admins, and nothing for other users.
            if (ProductManager.hasLockRecord(mDevice)) {
                activityName = LockRecordActivity.class.getName();
            } else if (FamilyHelper.isCurrentUserAdmin()) {
                activityName = DeviceIconUtil.getDeviceActivityName(mDevice);
            } else {
                activityName = "";
            }

        } else {
            activityName = DeviceIconUtil.getDeviceActivityName(mDevice);
        }
        if (!StringUtil2.isEmpty(activityName)) {
            // Every page except the base settings page records "secondPage" as the device's page
            // mode before launch.
            if (!BaseDeviceSettingActivity.class.getName().equals(activityName)) {
                // 记录设备页面模式
                CommonDeviceControlDao commonDeviceControlDao = new CommonDeviceControlDao();
                commonDeviceControlDao.savePageMode(mDevice.getDeviceId(), "secondPage");
            }
            Intent intent = new Intent();
            // The target is set by class name within the context's package, so the name from
            // DeviceIconUtil must be a fully qualified activity class. The Device goes under
            // "device", and "is_home_click" is set to true.
            intent.setClassName(context, activityName);
            intent.putExtra("device", mDevice);
            intent.putExtra("is_home_click", true);
            context.startActivity(intent);
        }
    }
}
