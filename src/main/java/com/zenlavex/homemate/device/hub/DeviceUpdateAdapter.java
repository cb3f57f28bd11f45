/*
 * Lists devices that have a newer firmware version and shows, on each row's button, the state of
 * any upgrade running for that device. The constructor reloads in-progress upgrade records from
 * OtaUpgradeManager and LockUpgradeHelper, drops stale ones, and keeps them in updateBeans,
 * matched by target plus type. Progress callbacks from both singletons go through updateBeanState,
 * onStringValueChanged or onStepCompleted, which update a record and redraw only that visible row
 * through refreshRow. getView draws the name, version, release time and description, and binds a
 * click that starts an upgrade through the helper (type 12) or the manager. detachListeners and
 * cancelTimeouts undo the constructor's registrations and the delayed refreshes queued by
 * onUpdateFinished.
 */
package com.zenlavex.homemate.device.hub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.SystemInfo;
import com.zenlavex.homemate.view.custom.ImageCenterButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceUpdateAdapter extends BaseAdapter implements DeviceUpdateListener, UpdateStepCallback {

    /**
     * Sentinel value: indexOfBean returns it when no row matches, and removeUpdateBeans uses it to
     * mean "remove records of every type".
     */
    private static final int NO_INDEX = -1;
    /**
     * Message code for the delayed row redraw that onUpdateFinished queues 120 seconds after a
     * host-type record finishes.
     */
    private static final int MSG_REFRESH = 1;
    private BaseActivity activity;
    private LayoutInflater inflater;
    private List<DeviceNewVersionInfo> deviceList;
    /**
     * Upgrade records shown by the rows. findUpdateBean returns the first record whose target and
     * type both match, and onStepCompleted and onUpdateFinished remove that match before appending
     * the new record.
     */
    private ArrayList<UpdateBean> updateBeans = new ArrayList<>();
    private OtaUpgradeManager updateManager;
    /**
     * Memo of isHubTarget results keyed by target. Entries are only added, including false for
     * targets with no gateway record, so each target hits the database once per adapter.
     */
    private HashMap<String, Boolean> supportCache = new HashMap<>();
    /**
     * When non-empty, every getView of the row with this target calls refreshProgress, which tries
     * to start that device's upgrade without a click.
     */
    private String autoUpdateMac;
    private LockUpgradeHelper helper;
    /**
     * The handler is created during field initialisation, so it is bound to the looper of the
     * thread that builds the adapter. It only redraws rows for MSG_REFRESH messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    Object object = msg.obj;
                    if (object != null && object instanceof UpdateBean) {
                        UpdateBean bean = (UpdateBean) object;
                        // The record is looked up again by target and type because it may have
                        // been removed or replaced during the delay. If it is gone, nothing is
                        // redrawn.
                        UpdateBean findBean = findUpdateBean(bean.getTarget(), bean.getType());
                        if (findBean != null) {
                            int indexOfBean = indexOfBean(findBean);
                            if (indexOfBean != NO_INDEX) {
                                refreshRow(indexOfBean);
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private ListView listView;

    /**
     * Registers this adapter with the manager and helper singletons, merges their records, prunes
     * stale entries, and then sorts the caller's deviceList in place. The list is reordered, not
     * copied.
     */
    public DeviceUpdateAdapter(BaseActivity activity, ListView listView, List<DeviceNewVersionInfo> deviceList) {
        this.activity = activity;
        this.listView = listView;
        this.inflater = LayoutInflater.from(activity);
        this.deviceList = deviceList;
        this.updateManager = OtaUpgradeManager.getInstance();
        this.updateManager.setUpgradeView(this);
        this.updateManager.init(activity);
        this.helper = LockUpgradeHelper.getInstance(activity, this);
        // A copy-on-write list is used because the loop below removes elements during for-each;
        // its iterator walks a snapshot, so removal does not throw.
        CopyOnWriteArrayList<UpdateBean> updateBeans = new CopyOnWriteArrayList<>();
        try {
            // Manager records of types 5, 6, 0 and 2 are discarded before merging, so a restored
            // list never starts out showing a spinner for those types.
            updateBeans.addAll(removeHostUpgrades(updateManager.getUpdateBeans()));
            updateBeans.addAll(helper.getUpdateBeanList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CollectionUtil.isNotEmptyCollection(updateBeans)) {
            //移除开始超过3分钟仍未结束的升级记录
            for (UpdateBean bean : updateBeans) {
                MyLogger.wulog().i("UpdateBean=" + bean.toString());
                // Example: a type 4 record that is not new and started 200 s ago has 200000 >
                // 180000 ms, so it is removed when its target is not a hub. On a hub target it is
                // kept at any age.
                if (!isHubTarget(bean.getTarget())) {
                    if (!bean.isNew() && bean.getType() == 4) {
                        long startTime = bean.getUpdateStartTime();
                        if (System.currentTimeMillis() - startTime > 3 * 60 * 1000) {
                            updateBeans.remove(bean);
                        }
                    }
                }
                // Type 16 records are pruned by the same three-minute rule, whatever the target
                // is.
                if (!bean.isNew() && bean.getType() == 16){
                    long startTime = bean.getUpdateStartTime();
                    if (System.currentTimeMillis() - startTime > 3 * 60 * 1000) {
                        updateBeans.remove(bean);
                    }
                }
            }
            // updateBeans is replaced only when the merged list is non-empty; otherwise it keeps
            // its initial empty state.
            this.updateBeans.clear();
            this.updateBeans.addAll(updateBeans);
        }
        sortByUpgradeTime();
    }

    /**
     * Picks the tip text from the first product check that matches the target, in the order
     * written, and falls back to the c1 tip. The dialog cannot be cancelled and is closed only by
     * its single button.
     */
    private void showUpdateTipDialog(final String mac) {
        String tip = activity.getString(R.string.c1_update_tip);
        if (ProductManager.getInstance().isSub400ByIdAlt(mac)) {
            tip = activity.getString(R.string.p20_update_tip);
        } else if (ProductManager.getInstance().isT5ByIdAlt2(mac)) {
            tip = activity.getString(R.string.olock_update_tip);
        } else if (ProductManager.getInstance().isJ8Type(mac)){
            tip = activity.getString(R.string.v20_update_tip);
        }
        final CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setCancelable(false);
        dialog.setDialogTitleText(ResourceUtil.getString(R.string.tips));
        dialog.showSingleKnowBtnDialog(tip);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }
    /**
     * Row views, looked up once per inflated row and stored in the row's tag so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        private TextView deviceNameView;
        private TextView newVersionView;
        private TextView releaseView;
        private TextView describeView;
        private ImageCenterButton nextButton;
        private View lineView;
    }

    private void showDeviceInfo(DeviceNewVersionInfo deviceNewVersionInfo, ViewHolder holder) {
        String deviceName = "";
        holder.deviceNameView.setText("");
        // Target type 1 names the row from a gateway or a device found by target. Type 0 looks up
        // by uid and target. If nothing is found, the name view is left empty.
        if (deviceNewVersionInfo.getTargetType() == 1) {
            String mac = deviceNewVersionInfo.getTarget();
            // For this branch, the name comes from the latest special device record when the
            // target is a uid hub, and otherwise from the gateway's home name.
            if (ProductManager.getInstance().isV0ById(mac)) {
                if (ProductManager.getInstance().isUidHub(mac)) {
                    Device device = DeviceDao2.getInstance().findLatestSpecialDevice(mac);
                    if (device != null) {
                        deviceName = device.getDeviceName();
                    }
                } else {
                    Gateway gateway = GatewayDao.getInstance().getByUid(mac);

                    if (gateway != null) {
                        deviceName = gateway.getHomeName();
                    }
                }
                holder.deviceNameView.setText(StringUtil2.isEmpty(deviceName) ? "" : deviceName);
            } else {
                // The device found by target decides which related record names the row. For
                // example, a device of type 501 with subtype 428 is named from the latest record
                // of type 520 with the same uid. Devices matching no branch name themselves.
                Device lockDevice = null;
                Device device = DeviceDao2.getInstance().findLatestByUidAppDevice(mac);
                if (ProductManager.isLockLike(device)) {
                    // Lock-like devices prefer a record of type 30 and fall back to type 67. If
                    // neither exists, the name view stays empty.
                    lockDevice = DeviceDao2.getInstance().findLatestByUidAppDevice(mac, 30);
                    if (lockDevice == null) {
                        lockDevice = DeviceDao2.getInstance().findLatestByUidAppDevice(mac, 67);
                    }
                } else if (ProductManager.isType505Or503Sub(device)) {
                    lockDevice = DeviceDao2.getInstance().findLatestByUidTypeSub(mac, 505, 434);
                } else if (ProductManager.isType503Sub432(device)) {
                    lockDevice = DeviceDao2.getInstance().findLatestByUidTypeSub(mac, 503, 435);
                } else if (device != null && device.getDeviceType() == 501 && device.getSubDeviceType() == 428) {
                    lockDevice = DeviceDao2.getInstance().findLatestByUidType(mac, 520);
                } else if (ProductManager.isType502Sub1061(device)) {
                    lockDevice = DeviceDao2.getInstance().findLatestByUidType(mac, 518);
                } else {
                    lockDevice = device;
                }

                if (lockDevice != null) {
                    // The room's full name in the current family is put before the device name,
                    // separated by a space.
                    String roomName = FloorRoomUtil.getRoomFullName(lockDevice.getRoomId(), FamilyHelper.getCurrentFamilyId());
                    holder.deviceNameView.setText(roomName + " " + lockDevice.getDeviceName());
                }
            }
        } else if (deviceNewVersionInfo.getTargetType() == 0) {
            String clientId = deviceNewVersionInfo.getUid();
            Device lockDevice = null;
            // The row's update type picks the query. Type 15 takes the latest valid device for the
            // uid and target, type 16 the first match among several device types, and any other
            // type a device of type 107.
            switch (deviceNewVersionInfo.getType()) {
                case 15:
                    lockDevice = DeviceDao2.getInstance().findLatestValidByUid(clientId, deviceNewVersionInfo.getTarget());
                    break;
                case 16:
                    int[] types = {135, 136, 137, 0, 38};
                    List<Device> airboxList = DeviceDao2.getInstance().queryByUidExtAddrTypes(deviceNewVersionInfo.getUid(), deviceNewVersionInfo.getTarget(), types);
                    if (CollectionUtil.isNotEmptyCollection(airboxList)) {
                        lockDevice = airboxList.get(0);
                        MyLogger.hzqLog().d("device:" + lockDevice);
                    }
                    break;
                default:
                    lockDevice = DeviceDao2.getInstance().findByUidExtAddrType(clientId, deviceNewVersionInfo.getTarget(), 107);
            }
            if (lockDevice != null) {
                String roomName = FloorRoomUtil.getRoomFullName(lockDevice.getRoomId(), FamilyHelper.getCurrentFamilyId());
                holder.deviceNameView.setText(roomName + " " + lockDevice.getDeviceName());
            }
        }
        // A linked version record, when present, is merged into this row's version text, release
        // time and description.
        DeviceNewVersionInfo linkDeviceNewVersionInfo = deviceNewVersionInfo.getLinkDeviceNewVersionInfo();
        String newVersion = buildVersionText(deviceNewVersionInfo, linkDeviceNewVersionInfo);
        holder.newVersionView.setText(ResourceUtil.getString(R.string.new_version) + " " + newVersion);

        long lastUpdateTime = deviceNewVersionInfo.getUpgradeTime();
        long linkTime = linkDeviceNewVersionInfo != null ? linkDeviceNewVersionInfo.getUpgradeTime() : 0;
        // The later of the two upgrade times is shown. For example, own 1000 and linked 1500 give
        // 1500; with no link, linkTime is 0, so the row's own time is used.
        long finalReleaseTime = lastUpdateTime < linkTime ? linkTime : lastUpdateTime;
        String releaseText = String.format(ResourceUtil.getString(R.string.release_time), SystemInfo.formatDateFromSeconds(finalReleaseTime));
        holder.releaseView.setText(releaseText);
        // The linked description goes on a new line. The separator line and description view are
        // hidden only when the combined text is empty.
        String des = deviceNewVersionInfo.getDescription() + (linkDeviceNewVersionInfo != null ? ("\n" + linkDeviceNewVersionInfo.getDescription()) : "");
        if (StringUtil2.isEmpty(des)) {
            holder.lineView.setVisibility(View.GONE);
            holder.describeView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.describeView.setVisibility(View.VISIBLE);
            holder.describeView.setText(des);
        }
    }

    /**
     * Chooses the button state from the record for this row's target and type, or, if there is
     * none, from the record for the linked info's type on the same target. With no record, the
     * button shows the prepare state.
     */
    private void showVersionStatus(DeviceNewVersionInfo deviceNewVersionInfo, ViewHolder holder) {
        final String mac = deviceNewVersionInfo.getTarget();
        UpdateBean updateBean = findUpdateBean(mac, deviceNewVersionInfo.getType());
        if (updateBean == null) {
            DeviceNewVersionInfo linkDeviceNewVersionInfo = deviceNewVersionInfo.getLinkDeviceNewVersionInfo();
            if (linkDeviceNewVersionInfo != null) {
                updateBean = findUpdateBean(mac, linkDeviceNewVersionInfo.getType());
            }
        }
        if (updateBean != null) {
            if (updateBean.isNew()) {
                holder.nextButton.updateSuccess();
            } else {
                // Hub targets, targets with a supported id, gateways whose model passes
                // isBlockedGateway, and type 25 records all take the step-text branches below
                // rather than the countdown or spinner.
                boolean blockedGateway = false;
                if (isHubTarget(updateBean.getTarget()) || ProductManager.isIdSupported(mac) || isBlockedGateway(updateBean.getTarget()) || updateBean.getType() == 25) {
                    blockedGateway = true;
                }
                if (blockedGateway && (updateBean.getType() == 4 || updateBean.getType() == 21 || updateBean.getType() == 25)) {
                    boolean needRetry = updateBean.isNeedRetry();
                    if (needRetry) {
                        // On retry, every record for this target is removed, so this draw shows
                        // the retry text and the next redraw falls back to the prepare state.
                        removeUpdateBeans(updateBean.getTarget());
                    }
                    String updateStep = updateBean.getUpdateStep();
                    int otaProcess = updateBean.getOtaProcess();
                    if (StringUtil2.isEmpty(updateStep)) {
                        if (otaProcess != -1) {
                            // With no step text, progress becomes text. For example, otaProcess 40
                            // gives the formatted progress tip followed by "%". It is stored on
                            // the record so later redraws reuse it; -1 means no progress yet.
                            updateStep = String.format(ResourceUtil.getString(R.string.c1_update_progress_tip), otaProcess) + "%";
                            updateBean.setUpdateStep(updateStep);
                        }
                    }
                    holder.nextButton.setText(updateBean.getUpdateStep(), needRetry);

                } else if (blockedGateway && updateBean.getType() == 7) {
                    boolean needRetry = updateBean.isNeedRetry();
                    if (needRetry) {
                        removeUpdateBeans(updateBean.getTarget());
                    }
                    String updateStep = updateBean.getUpdateStep();
                    int otaProcess = updateBean.getOtaProcess();
                    MyLogger.ylog().i("showVersionStatus: " + updateStep + "," + otaProcess);
                    if (StringUtil2.isEmpty(updateStep)) {
                        if (otaProcess != -1) {
                            updateStep = String.format(ResourceUtil.getString(R.string.c1_update_progress_tip), otaProcess) + "%";
                            updateBean.setUpdateStep(updateStep);
                        }
                    }
                    holder.nextButton.setText(updateStep, needRetry);

                } else if (updateBean.getType() == 4) {
                    // Non-hub type 4 upgrades show a countdown measured from the record's start
                    // time rather than step text.
                    holder.nextButton.startCountDown(updateBean.getUpdateStartTime());
                } else if (updateBean.getType() == 12) {
                    // Type 12 changes the button only when a step text exists; otherwise the
                    // button keeps whatever state it already had.
                    String updateStep = updateBean.getUpdateStep();
                    boolean needRetry = updateBean.isNeedRetry();
                    if (updateStep != null) {
                        holder.nextButton.setText(updateStep, needRetry);
                    }
                } else if (updateBean.getType() == 5
                        || updateBean.getType() == 6
                        || updateBean.getType() == 0
                        || updateBean.getType() == 2) {
                    //正在升级的状态显示转圈
                    holder.nextButton.showProgressBar();
                } else if (updateBean.getType() == 15 || updateBean.getType() == 16) {
                    // Types 15 and 16 format progress like the branches above, except that type 16
                    // uses the transmission text and the formatted text is not saved back on the
                    // record.
                    boolean needRetry = updateBean.isNeedRetry();
                    if (needRetry) {
                        removeUpdateBeans(updateBean.getTarget());
                    }
                    String updateStep = updateBean.getUpdateStep();
                    int otaProcess = updateBean.getOtaProcess();
                    MyLogger.wulog().i("updateBean=" + updateBean.toString());
                    if (StringUtil2.isEmpty(updateStep)) {
                        if (otaProcess != -1) {
                            if (updateBean.getType() == 15) {
                                updateStep = String.format(ResourceUtil.getString(R.string.c1_update_progress_tip), otaProcess) + "%";
                            } else {
                                updateStep = String.format(ResourceUtil.getString(R.string.transmission_process), otaProcess) + "%";
                            }
                        }
                    }
                    holder.nextButton.setText(updateStep, needRetry);
                } else {
                    //初始状态 准备更新
                    holder.nextButton.setPrepare();
                }
            }
        } else {
            holder.nextButton.setPrepare();
        }
    }

    /**
     * Newest upgrade time first. Long.compare avoids the overflow that subtracting two longs could
     * cause.
     */
    private void sortByUpgradeTime() {
        if (deviceList != null) {
            Collections.sort(deviceList, new Comparator<DeviceNewVersionInfo>() {
                @Override
                public int compare(DeviceNewVersionInfo o1, DeviceNewVersionInfo o2) {
                    return Long.compare(o2.getUpgradeTime(), o1.getUpgradeTime());
                }
            });
        }
    }

    /**
     * Clamps negative progress to 0 and clears the same target's records of other phases,
     * depending on the product. It then finds or creates the record for this type and fills it.
     * onStepCompleted moves the record to the end of the list and redraws its row. The float is
     * truncated, so 45.9 becomes 45.
     */
    private void updateBeanState(String target, int updateType, String updateStep, boolean needRetry, float progress) {
        if (progress < 0) {
            progress = 0;
        }
        // For a hub, a type 7 report removes the type 4 record so the row does not keep showing
        // the earlier phase.
        if (isHubTarget(target) && updateType == 7) {
            removeUpdateBeans(target, 4);
        } else if (ProductManager.getInstance().isS4ByIdAlt(target)) {
            removeUpdateBeans(target, 7);
        } else if (ProductManager.isC5ById(target) || ProductManager.isType505Sub434ById(target)||ProductManager.isSub435ById(target) || ProductManager.isX4ById(target) || ProductManager.isSub1068Type503(target)) {
            removeUpdateBeans(target, 7);
            removeUpdateBeans(target, 4);
        }
        UpdateBean updateBean = findUpdateBean(target, updateType);
        if (updateBean == null) {
            updateBean = new UpdateBean();
            updateBean.setTarget(target);
            updateBean.setType(updateType);
            updateBean.setNew(false);
            updateBeans.add(updateBean);
        }
        updateBean.setOtaProcess((int) progress);
        updateBean.setNeedRetry(needRetry);
        updateBean.setUpdateStep(updateStep);
        onStepCompleted(updateBean);
    }

    /**
     * Builds "v" plus two version parts joined by "_", with any leading v or V removed from each
     * part. Example: type 4, linked version "V1.2" and new version "v3.0" give "v1.2_3.0". Type 7
     * puts the device's new version first.
     */
    private String buildVersionText(DeviceNewVersionInfo deviceNewVersionInfo, DeviceNewVersionInfo linkDeviceNewVersionInfo) {
        String subVersion = "";
        if (linkDeviceNewVersionInfo != null) {
            subVersion = linkDeviceNewVersionInfo.getNewVersion();
        }
        if (StringUtil2.isEmpty(subVersion)) {
            // Without a linked version, the gateway record for the row's uid supplies the system
            // version for type 4 or the software version for type 7. Other types get an empty
            // part.
            Gateway gateway = GatewayDao.getInstance().getByUid(deviceNewVersionInfo.getUid());
            if (gateway != null) {
                if (deviceNewVersionInfo.getType() == 4) {
                    subVersion = gateway.getSystemVersion();
                } else if (deviceNewVersionInfo.getType() == 7) {
                    subVersion = gateway.getSoftwareVersion();
                }
            }
        }
        if (subVersion == null) {
            subVersion = "";
        }

        int length = subVersion.length();
        String subVersionNum = length > 0 ? (subVersion.startsWith("v") || subVersion.startsWith("V")) ? subVersion.substring(1, length) : subVersion : "";
        String terminalVersion = deviceNewVersionInfo.getNewVersion();
        if (terminalVersion == null) {
            terminalVersion = "";
        }
        length = terminalVersion.length();
        String terminalVersionNum = length > 0 ? (terminalVersion.startsWith("v") || terminalVersion.startsWith("V")) ? terminalVersion.substring(1, length) : terminalVersion : "";

        String version = "";
        if (deviceNewVersionInfo.getType() == 7) {
            version = "v" + (!StringUtil2.isEmpty(terminalVersionNum) ? (terminalVersionNum + "_") : version) + subVersionNum;
        } else {
            version = "v" + (!StringUtil2.isEmpty(subVersionNum) ? (subVersionNum + "_") : version) + terminalVersionNum;
        }
        return version;
    }

    /**
     * Matches rows by target only, ignoring the record's type, and returns the first matching row.
     * A null bean or an empty list gives NO_INDEX.
     */
    private int indexOfBean(UpdateBean bean) {
        if (CollectionUtil.isNotEmptyCollection(deviceList) && bean != null) {
            int len = deviceList.size();
            for (int i = 0; i < len; i++) {
                DeviceNewVersionInfo deviceBean = deviceList.get(i);
                if (deviceBean.getTarget().equals(bean.getTarget())) {
                    return i;
                }
            }
        }
        return NO_INDEX;
    }

    /**
     * Linear search that returns the first record with an equal, non-null target and the same
     * type, or null.
     */
    private UpdateBean findUpdateBean(String mac, int updateType) {
        if (CollectionUtil.isNotEmptyCollection(updateBeans)) {
            MyLogger.hzqLog().d("getUpdateBean-> 2 updateBeanList: " + updateBeans);
            for (UpdateBean updateBean : updateBeans) {
                if (updateBean.getTarget() != null && updateBean.getTarget().equals(mac) && updateBean.getType() == updateType) {
                    return updateBean;
                }
            }
        }
        return null;
    }

    /**
     * True only when a gateway record exists for the target and its model passes the type 300
     * subtype 402/403 check. The result is not cached.
     */
    private boolean isBlockedGateway(String mac) {
        boolean is = false;
        Gateway gateway = GatewayDao.getInstance().getByUid(mac);
        if (gateway != null) {
            is = ProductManager.getInstance().isType300Sub402Or403Str(gateway.getModel());
        }
        return is;
    }

    /**
     * The cache is checked first. On a miss, the gateway's model is tested against the listed
     * product checks and the result is stored, including false when no gateway exists.
     */
    private boolean isHubTarget(String mac) {
        if (supportCache != null && supportCache.containsKey(mac)) {
            return supportCache.get(mac);
        }
        Gateway gateway = GatewayDao.getInstance().getByUid(mac);
        boolean is = false;
        if (gateway != null) {
            is = ProductManager.getInstance().isFamilyModel(gateway.getModel()) ||
                    ProductManager.getInstance().isType300Sub400Str(gateway.getModel()) ||
                    ProductManager.getInstance().isSub401Str(gateway.getModel()) || ProductManager.getInstance().isType522Sub462Str(gateway.getModel())
                    || ProductManager.getInstance().isType522Sub463Str(gateway.getModel());
        }
        if (supportCache != null) {
            supportCache.put(mac, is);
        }
        return is;
    }

    /**
     * A null or empty deviceList gives zero rows.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (CollectionUtil.isNotEmptyCollection(deviceList)) {
            count = deviceList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Also called directly by refreshRow to redraw a visible row in place. Each bind replaces the
     * click listener so that it captures the row's current info.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the list attaches the row itself.
            convertView = inflater.inflate(R.layout.item_update_view, null);
            holder = new ViewHolder();
            holder.deviceNameView = convertView.findViewById(R.id.tvDeviceName);
            holder.newVersionView = convertView.findViewById(R.id.tvNewVersion);
            holder.releaseView = convertView.findViewById(R.id.tvRelease);
            holder.describeView = convertView.findViewById(R.id.tvDescribe);
            holder.nextButton = convertView.findViewById(R.id.nextButton);
            holder.lineView = convertView.findViewById(R.id.lineView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceNewVersionInfo deviceNewVersionInfo = deviceList.get(position);
        if (deviceNewVersionInfo != null) {
            showDeviceInfo(deviceNewVersionInfo, holder);
            showVersionStatus(deviceNewVersionInfo, holder);
            final DeviceNewVersionInfo info = deviceNewVersionInfo;
            final ViewHolder finalHolder = holder;
            holder.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are ignored, so one tap cannot start two upgrades.
                    if (!ClickUtil.isFastClick()) {
                        // Type 12 upgrades go through the helper and need a type 107 device for
                        // the row's uid and target; without one, the tap does nothing.
                        if (info.getType() == 12) {
                            String uid = info.getUid();
                            Device device = DeviceDao2.getInstance().findByUidExtAddrType(uid, info.getTarget(), 107);
                            if (helper != null && device != null) {
                                helper.checkAndUpgrade(device, info);
                            }
                        } else {
                            if (updateManager != null) {
                                Device device = DeviceDao2.getInstance().findLatestValidByUid(info.getUid(), info.getTarget());
                                if (device != null) {
                                    // The offline dialog blocks the start only when a device
                                    // record exists, is offline, and a top activity is available.
                                    // Otherwise the upgrade is attempted.
                                    if (!DeviceStatusDao.getInstance().isDeviceIdOnline(device.getDeviceId())) {
                                        Context context = ActivityStackManager.getInstance().getTopActivity();
                                        if (context != null) {
                                            new CustomizeDialog(context).showSingleBtnDialog(context.getResources().getString(R.string.device_offline_tip));
                                            return;
                                        }
                                    }
                                }
                                // The spinner is shown only when the manager accepts the start.
                                if (updateManager.startUpgrade(info)) {
                                    finalHolder.nextButton.showProgressBar();
                                }
                            }
                        }
                    }

                }
            });
            // Auto-upgrade is retried on every bind of the matching row. refreshProgress stops
            // repeats once that target owns the first record.
            if (!TextUtils.isEmpty(autoUpdateMac)) {
                refreshProgress(info, holder, position);
            }
        }
        return convertView;
    }

    private void refreshProgress(DeviceNewVersionInfo newInfo, ViewHolder holder, int position) {
        // autoUpdateMac is non-empty here, because getView checks it before calling this method.
        if (!isMainDeviceUpgrading() && newInfo != null && autoUpdateMac.equals(newInfo.getTarget())) {
            if (updateManager != null && updateManager.startUpgrade(newInfo)) {
                holder.nextButton.showProgressBar();
            }
        }
    }

    /**
     * 只检查第一条升级记录是否属于自动升级的设备
     */
    private boolean isMainDeviceUpgrading() {
        // The record list is only read here. The head record is compared with autoUpdateMac, and
        // no records means false.
        if (updateBeans != null && updateBeans.size() > 0) {
            Iterator<UpdateBean> iterator = updateBeans.iterator();
            if (iterator.hasNext()) {
                UpdateBean updateBean = iterator.next();
                if (autoUpdateMac.equals(updateBean.getTarget())) {
                    MyLogger.wulog().i(autoUpdateMac + " 正在升级中 ， updateBeanList.size() = " + updateBeans.size());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes host-type records (0, 2, 5, 6) from the given list and returns the same list.
     * Removing during for-each works because the list is copy-on-write.
     */
    private CopyOnWriteArrayList<UpdateBean> removeHostUpgrades(CopyOnWriteArrayList<UpdateBean> updateBeans) {
        if (updateBeans != null) {
            for (UpdateBean updateBean : updateBeans) {
                if (updateBean.getType() == 5
                        || updateBean.getType() == 6
                        || updateBean.getType() == 0
                        || updateBean.getType() == 2) {
                    updateBeans.remove(updateBean);
                }
            }
        }
        return updateBeans;
    }

    /**
     * Only the first vararg is read. With no type, every record for the target is removed. Removal
     * goes through the iterator, so it is safe during the walk, and each record's target must be
     * non-null.
     */
    private void removeUpdateBeans(String mac, int... updateType) {
        if (CollectionUtil.isNotEmptyCollection(updateBeans) && mac != null) {
            int type = NO_INDEX;
            if (updateType != null && updateType.length > 0) {
                type = updateType[0];
            }
            Iterator<UpdateBean> iterator = updateBeans.iterator();
            while (iterator.hasNext()) {
                UpdateBean updateBean = iterator.next();
                if (updateBean.getTarget().equals(mac)) {
                    if (type != NO_INDEX) {
                        if ((updateBean.getType() == type)) {
                            iterator.remove();
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Clears this adapter from the manager and helper singletons and stops the manager's property
     * reports, so no callbacks reach a discarded adapter.
     */
    public void detachListeners() {
        if (updateManager != null) {
            updateManager.setUpgradeView(null);
            updateManager.unregisterPropertyReport();
        }
        if (helper != null) {
            helper.setListener(null);
        }
    }

    /**
     * Replaces any record with the same target and type, appends the new one at the end, and
     * redraws only its row when that row is visible.
     */
    @Override
    public void onStepCompleted(UpdateBean updateBean) {
        if (updateBeans == null) {
            updateBeans = new ArrayList<>();
        }
        if (updateBean != null) {

            UpdateBean oldBean = findUpdateBean(updateBean.getTarget(), updateBean.getType());
            if (oldBean != null) {
                updateBeans.remove(oldBean);
            }
            updateBeans.add(updateBean);

            int indexOfBean = indexOfBean(updateBean);
            if (indexOfBean != NO_INDEX) {
                refreshRow(indexOfBean);
            }
        }
    }

    @Override
    public void onSensorValueChanged(String mac, int updateType, float progress) {
        MyLogger.wulog().i("progress=" + progress);
        updateBeanState(mac, updateType, "", false, progress);
    }

    @Override
    public void onIntValueChanged(String mac, int updateType, int intValue) {
        // Maps the status code to text. needRetry is true for every code except 0, 11, 2, 3, 5 and
        // 6, so code 7 turns the button into a retry. Progress resets to 0.
        updateBeanState(mac, updateType, HubUpdateStatusText.getUpdateStatusText(intValue), intValue != 0
                && intValue != 11 && intValue != 2 &&
                intValue != 3 &&
                intValue != 5 && intValue != 6, 0.0f);
    }

    @Override
    public void onUpdateAvailable(UpdateBean deviceStatusBean) {
        if (deviceStatusBean != null && isHubTarget(deviceStatusBean.getTarget())) {
            showUpdateTipDialog(deviceStatusBean.getTarget());
        }
        int indexOfBean = indexOfBean(deviceStatusBean);
        if (indexOfBean != NO_INDEX) {
            refreshRow(indexOfBean);
        }
    }

    @Override
    public void onStringValueChanged(String mac, int updateType, String stringValue) {
        UpdateBean updateBean = findUpdateBean(mac, updateType);
        if (updateBean == null) {
            updateBean = new UpdateBean();
            updateBean.setTarget(mac);
            updateBean.setType(updateType);
            updateBean.setNew(false);
            updateBeans.add(updateBean);
        }
        updateBean.setNeedRetry(false);
        updateBean.setUpdateStep(stringValue);
        onStepCompleted(updateBean);
    }

    @Override
    public void onUpdateFinished(UpdateBean updateBean) {
        if (updateBeans == null) {
            updateBeans = new ArrayList<>();
        }
        if (updateBean != null) {
            UpdateBean oldBean = findUpdateBean(updateBean.getTarget(), updateBean.getType());
            if (oldBean != null) {
                updateBeans.remove(oldBean);
            }
            updateBeans.add(updateBean);
            if (updateBean.getType() == 5 ||
                    updateBean.getType() == 6 ||
                    updateBean.getType() == 0 ||
                    updateBean.getType() == 2){
                MyLogger.wulog().i("判断出来是主机升级，添加120s倒计时");
                Message msg = new Message();
                msg.what = MSG_REFRESH;
                msg.obj = updateBean;
                handler.sendMessageDelayed(msg, 120 * 1000);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onStatusChanged(String mac, int updateType) {
        UpdateBean updateBean = findUpdateBean(mac, updateType);
        if (updateBean != null) {
            updateBeans.remove(updateBean);
            int indexOfBean = indexOfBean(updateBean);
            if (indexOfBean != NO_INDEX) {
                refreshRow(indexOfBean);
            }
        }else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttributeChanged(String mac, int errorCode, int msgType) {
        if (errorCode == 15) {
            ToastUtil.showErrorToast(msgType);
        } else {
            if (isHubTarget(mac)) {
                if (msgType == 8) {
                    showUpdateTipDialog(mac);
                } else if (msgType == 10322) {
                    updateBeanState(mac, errorCode, ResourceUtil.getString(R.string.update_fail), true, 0.0f);
                    return;
                } else {
                    ToastUtil.showErrorToast(msgType);
                }
            } else if (ProductManager.isIdSupported(mac)) {
                if (msgType == 8) {
                    Context context = ActivityStackManager.getInstance().getTopActivity();
                    if (context != null) {
                        new CustomizeDialog(context).showSingleBtnDialog(context.getResources().getString(R.string.device_offline_tip));
                    }
                } else if (msgType == 10322) {
                    updateBeanState(mac, errorCode, ResourceUtil.getString(R.string.update_fail), true, 0.0f);
                    return;
                } else {
                    ToastUtil.showErrorToast(msgType);
                }
            } else {
                if (msgType == 8) {
                    Context context = ActivityStackManager.getInstance().getTopActivity();
                    if (context != null) {
                        new CustomizeDialog(context).showSingleBtnDialog(context.getResources().getString(R.string.device_offline_tip));
                    }
                } else {
                    ToastUtil.showErrorToast(msgType);
                    if (msgType == 30) {
                        UpdateBean updateBean = findUpdateBean(mac, errorCode);
                        if (updateBean != null && updateBeans != null) {
                            MyLogger.wulog().v("监听到设备未绑定关系丢失，删除本地列表数据");
                            updateBeans.remove(updateBean);
                        } else {
                            // The temporary record exists only so indexOfBean can find the row by
                            // target; it is not added to updateBeans.
                            updateBean = new UpdateBean();
                            updateBean.setTarget(mac);
                            updateBean.setType(errorCode);
                        }
                        int indexOfBean = indexOfBean(updateBean);
                        if (indexOfBean != NO_INDEX){
                            if (deviceList != null) {
                                deviceList.remove(indexOfBean);
                            }
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Redraws a single row only when it is on screen. List child indexes count from the first
     * visible row, so with firstVisible 3, row 5 maps to child 2.
     */
    public void refreshRow(int changedRowNumber) {
        if (listView != null) {
            int firstVisible = listView.getFirstVisiblePosition();
            int lastVisible = listView.getLastVisiblePosition();
            if (changedRowNumber < firstVisible || changedRowNumber > lastVisible) {
                return;
            }
            getView(changedRowNumber, listView.getChildAt(changedRowNumber - firstVisible), listView);
        }
    }

    /**
     * Request 2 is passed to the lock helper. Request 2001 stops the manager's Bluetooth upgrade
     * only when the result is RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            MyLogger.wulog().i("从蓝牙门锁连接页面返回");
            if (helper != null) {
                helper.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            MyLogger.wulog().i("打开蓝牙结果回来");
            updateManager.stopBlueUpgrade();
        }
    }

    public OtaUpgradeManager getUpdateManager() {
        return updateManager;
    }

    public void setAutoUpdateMac(String autoUpdateMixSwitchMac) {
        // Takes effect on the next getView of the matching row.
        this.autoUpdateMac = autoUpdateMixSwitchMac;
        MyLogger.wulog().i("autoUpdateMixSwitchMac = " + autoUpdateMac);
    }

    public void cancelTimeouts() {
        // Drops every pending message, including the queued 120-second row redraws.
        handler.removeCallbacksAndMessages(null);
    }
}
