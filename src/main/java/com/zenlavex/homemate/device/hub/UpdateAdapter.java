/*
 * Shows one row per available firmware version and drives each row's upgrade button from progress
 * records (UpdateBean) matched to the row by target and type. The rows are sorted by upgrade time,
 * newest first. The adapter registers itself with the DeviceUpdatePresenter singleton and the
 * BleLockUpgradeBrige, which call back through showDeviceUpdate and updateStep. Those callbacks
 * replace the record in updateBeanList and then redraw either the whole list or just the one
 * visible row. A click on a type 12 row opens the Bluetooth lock dialog, and any other type calls
 * presenter startUpdate. Host-type records (types 5, 6, 0, 2) are dropped at construction and
 * removed by a delayed handler message 120 s after they arrive; the owner should call unregister
 * and clearHandlerMessage when the screen goes away.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.FloorAndRoomUtil;
import com.zenlavex.homemate.util.BaseUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.ImageCenterButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class UpdateAdapter extends BaseAdapter implements DeviceUpdateView, BleLockUpdateView {
    /**
     * Message code for the delayed removal of a host-type progress record scheduled in
     * showDeviceUpdate.
     */
    private static final int HUB_WHAT = 1;
    /**
     * Sentinel returned by getPosition when no row has the record's target; -1 can never be a row
     * index.
     */
    private static final int INVALID_POSITION = -1;
    private BaseActivity mcontext;
    private LayoutInflater mInflater;
    private DeviceUpdatePresenter deviceUpdatePresenter;
    /**
     * Rows shown by the adapter; this is the caller's own list, and sort reorders it in place.
     */
    private List<DeviceNewVersionInfo> deviceNewVersionInfos;
    /**
     * Progress records looked up by target and type; showDeviceUpdate and updateStep remove an
     * existing match before adding, so each keeps one record per pair.
     */
    private List<UpdateBean> updateBeanList = new ArrayList<>();
    private ListView mListView;
    private BleLockUpgradeBrige bleLockUpgradeBrige;
    /**
     * Bound to the constructing thread's looper. Overriding dispatchMessage means handleMessage is
     * never used, so all handling for the host timeout happens here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case HUB_WHAT:
                    Object obj = msg.obj;
                    if (obj == null) {
                        return;
                    }
                    if (obj instanceof UpdateBean) {
                        UpdateBean updateBean = (UpdateBean) obj;
                        // Looks the record up again by key instead of removing msg.obj, since a
                        // later callback may have replaced it with a newer object of the same
                        // target and type.
                        UpdateBean updateBeanObj = getUpdateBean(updateBean.getTarget(), updateBean.getType());
                        if (updateBeanObj != null) {
                            updateBeanList.remove(updateBeanObj);
                            // Still finds the row after removal because getPosition searches the
                            // version list, not updateBeanList; the redrawn row then falls back to
                            // the prepare state.
                            int position = getPosition(updateBeanObj);
                            if (position != INVALID_POSITION) {
                                notifyDataSetChanged(position);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateAdapter(BaseActivity context, ListView listView, List<DeviceNewVersionInfo> deviceNewVersionInfos) {
        mcontext = context;
        mListView = listView;
        mInflater = LayoutInflater.from(context);
        this.deviceNewVersionInfos = deviceNewVersionInfos;
        deviceUpdatePresenter = DeviceUpdatePresenter.getInstance();
        deviceUpdatePresenter.setDeviceUpdateView(this);
        // The bridge is given this adapter as its view, paired with setBleLockUpdateView(null) in
        // unregister.
        bleLockUpgradeBrige = BleLockUpgradeBrige.getInstance(context, this);
        List<UpdateBean> updateBeans = new ArrayList<>();
        // Any exception from the presenter or bridge is swallowed, so the adapter starts with
        // whatever was collected before the failure, possibly nothing.
        try {
            ArrayList<UpdateBean> updateBeanList = deviceUpdatePresenter.getUpdateBeanList();
            // Host records are dropped from the list the presenter returned, not from a copy, so
            // the initial state never shows host upgrades in progress.
            updateBeans.addAll(removeAboutHub(updateBeanList));
            updateBeans.addAll(bleLockUpgradeBrige.getUpdateBeanList());
        } catch (Exception e) {
        }
        if (CollectionUtils.isNotEmpty(updateBeans)) {
            Iterator<UpdateBean> iterator = updateBeans.iterator();
            while (iterator.hasNext()) {
                UpdateBean next = iterator.next();
                // Drops stale countdown records: a type 4 record not yet new that started over
                // 180000 ms ago. Example: started at t, now t+200000, so 200000 > 180000 and it is
                // removed; at exactly t+180000 it is kept.
                if (!next.isNew()) {
                    if (next.getType() == 4) {
                        long startCountDownTime = next.getUpdateStartTime();
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - startCountDownTime > 180000L) {
                            iterator.remove();
                        }
                    }
                }
            }
            // The list is replaced only when something was collected; otherwise it stays the empty
            // list from the field initializer.
            updateBeanList.clear();
            updateBeanList.addAll(updateBeans);
        }
        sort();
    }

    /***
     * 移除关于主机的升级回调
     */
    private ArrayList<UpdateBean> removeAboutHub(ArrayList<UpdateBean> updateBeans) {
        if (updateBeans!=null) {
            Iterator<UpdateBean> iterator = updateBeans.iterator();
            UpdateBean updateBean;
            while (iterator.hasNext()){
                updateBean = iterator.next();
                if (updateBean.getType() == 5||
                        updateBean.getType() == 6||
                        updateBean.getType() == 0||
                        updateBean.getType() == 2){
                    iterator.remove();
                }
            }
        }
        return updateBeans;
    }

    @Override
    public int getCount() {
        // A null version list yields zero rows, so getItem and getView are never asked for a row.
        return deviceNewVersionInfos != null ? deviceNewVersionInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check; the list view only asks for positions below getCount.
        return deviceNewVersionInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void showDeviceUpdate(UpdateBean updateBeanTarget) {
        if (updateBeanList == null) {
            updateBeanList = new ArrayList<>();
        }
        if (updateBeanTarget != null) {
            UpdateBean updateBeanObj = getUpdateBean(updateBeanTarget.getTarget(), updateBeanTarget.getType());
            if (updateBeanObj != null) {
                updateBeanList.remove(updateBeanObj);
            }
            updateBeanList.add(updateBeanTarget);
            if (updateBeanTarget.getType() == 5 ||
                    updateBeanTarget.getType() == 6 ||
                    updateBeanTarget.getType() == 0 ||
                    updateBeanTarget.getType() == 2
                    ) {
                MyLogger.wulog().i("判断出来是主机升级，添加120s倒计时");
                Message message = new Message();
                message.what = HUB_WHAT;
                message.obj = updateBeanTarget;
                // After 120000 ms (2 minutes) the handler removes whichever record then has this
                // target and type, so a host upgrade's progress bar gives way to the prepare
                // state.
                mHandler.sendMessageDelayed(message, 120000L);
            }
        }
        // Full redraw here, unlike updateStep, which rebinds one row.
        notifyDataSetChanged();
    }

    @Override
    public void notifyUpdated() {
        notifyDataSetChanged();
    }

    /**
     * Sorts descending by upgrade time: o2 is compared first, so times 100 and 200 put the 200 row
     * at position 0. Long.compare avoids the overflow that subtracting longs could cause.
     */
    private void sort() {
        if (deviceNewVersionInfos != null) {
            Collections.sort(deviceNewVersionInfos, new Comparator<DeviceNewVersionInfo>() {
                @Override
                public int compare(DeviceNewVersionInfo o1, DeviceNewVersionInfo o2) {
                    return Long.compare(o2.getUpgradeTime(), o1.getUpgradeTime());
                }
            });
        }
    }

    @Override
    public void updateStep(UpdateBean updateBeanTarget) {
        if (updateBeanList == null) {
            updateBeanList = new ArrayList<>();
        }

        if (updateBeanTarget != null) {
            UpdateBean updateBeanObj = getUpdateBean(updateBeanTarget.getTarget(), updateBeanTarget.getType());
            if (updateBeanObj != null) {
                updateBeanList.remove(updateBeanObj);
            }
            updateBeanList.add(updateBeanTarget);
            int position = getPosition(updateBeanTarget);
            if (position != INVALID_POSITION) {
                notifyDataSetChanged(position);
            }
        }
    }

    /**
     * Returns the first row whose target equals the record's target; type is not compared, so
     * records that differ only in type map to the same row.
     */
    private int getPosition(UpdateBean updateBeanTarget) {
        int position = INVALID_POSITION;
        if (CollectionUtils.isNotEmpty(deviceNewVersionInfos) && updateBeanTarget != null) {
            DeviceNewVersionInfo deviceNewVersionInfo;
            int size = deviceNewVersionInfos.size();
            for (int i = 0; i < size; i++) {
                deviceNewVersionInfo = deviceNewVersionInfos.get(i);
                if (deviceNewVersionInfo.getTarget().equals(updateBeanTarget.getTarget())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Rebinds one row in place by passing its existing child to getView; rows off screen are
     * skipped, since they are bound when scrolled in. Example: first visible 3, last 8, position 5
     * gives child index 2.
     */
    public void notifyDataSetChanged(int position) {
        if (mListView != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int lastVisiblePosition = mListView.getLastVisiblePosition();
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                View view = mListView.getChildAt(position - firstVisiblePosition);
                // The return value is ignored because the child view passed in is reused and
                // updated directly.
                getView(position, view, mListView);
            }
        }
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            // A new row gets a ViewHolder stored as its tag, so recycled rows skip the
            // findViewById lookups.
            view = mInflater.inflate(R.layout.item_update_view, null);
            viewHolder = new ViewHolder();
            viewHolder.tvDeviceName = (TextView) view.findViewById(R.id.tvDeviceName);
            viewHolder.tvNewVersion = (TextView) view.findViewById(R.id.tvNewVersion);
            viewHolder.tvRelease = (TextView) view.findViewById(R.id.tvRelease);
            viewHolder.tvDescribe = (TextView) view.findViewById(R.id.tvDescribe);
            viewHolder.nextButton = (ImageCenterButton) view.findViewById(R.id.nextButton);
            view.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) view.getTag();
        }
        final DeviceNewVersionInfo deviceNewVersionInfo = deviceNewVersionInfos.get(position);
        if (deviceNewVersionInfo != null) {
            //显示版本信息
            showVersionInfo(deviceNewVersionInfo, viewHolder);

            //显示版本升级的状态
            showVersionStatus(deviceNewVersionInfo, viewHolder);
            final ViewHolder holder = viewHolder;
            // The listener is set on every bind so that a recycled view fires for the row it now
            // shows, not the one it showed before.
            viewHolder.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickUtil.isFastClick reports are ignored.
                    if (!ClickUtil.isFastClick()) {
                        if (deviceNewVersionInfo.getType() == 12) {
                            String uid = deviceNewVersionInfo.getUid();
                            // The lock device is found by the row's uid plus target and device
                            // type 107, the same lookup showVersionInfo uses; if nothing is found,
                            // no dialog opens.
                            Device device = DeviceDao.getInstance().getDeviceByExtAddrAndDeviceType(uid, deviceNewVersionInfo.getTarget(), 107);
                            if (bleLockUpgradeBrige != null) {
                                if (device != null) {
                                    bleLockUpgradeBrige.showNewVersionDialog(device, deviceNewVersionInfo);
                                }
                            }
                        } else {
                            if (deviceUpdatePresenter != null) {
                                // The progress bar is shown only when startUpdate accepts the
                                // request; later state comes back through showDeviceUpdate or
                                // updateStep.
                                boolean isValide = deviceUpdatePresenter.startUpdate(deviceNewVersionInfo);
                                if (isValide) {
                                    holder.nextButton.showProgressBar();
                                }
                            }
                        }
                    }

                }
            });
        }
        return view;

    }

    /**
     * 显示版本升级的状态
     *
     * @param deviceNewVersionInfo
     * @param viewHolder
     */
    private void showVersionStatus(DeviceNewVersionInfo deviceNewVersionInfo, ViewHolder viewHolder) {
        // Checks in order: already new shows success, type 4 shows a countdown from its start
        // time, type 12 shows step text with a retry flag, host types show progress, and anything
        // else shows prepare. A record of another type for the same target does not affect this
        // row.
        String target = deviceNewVersionInfo.getTarget();
        int type = deviceNewVersionInfo.getType();
        UpdateBean updateBean = getUpdateBean(target, type);
        if (updateBean != null) {
            boolean isNew = updateBean.isNew();//判断是否已经是最新版本
            if (isNew) {
                viewHolder.nextButton.updateSuccess();
            } else if (updateBean.getType() == 4) {
                viewHolder.nextButton.startCountDown(updateBean.getUpdateStartTime());
            } else if (updateBean.getType() == 12) {
                String updateStep = updateBean.getUpdateStep();
                boolean isNeedRetry = updateBean.isNeedRetry();
                // A null step leaves the button as it was last bound.
                if (updateStep != null) {
                    viewHolder.nextButton.setText(updateStep, isNeedRetry);
                }
            } else if (updateBean.getType() == 5 ||
                    updateBean.getType() == 6 ||
                    updateBean.getType() == 0 ||
                    updateBean.getType() == 2
                    ) {
                viewHolder.nextButton.showProgressBar();
            } else {
                viewHolder.nextButton.setPrepare();
            }
        } else {
            viewHolder.nextButton.setPrepare();
        }
    }

    /**
     * 显示版本信息
     *
     * @param deviceNewVersionInfo
     * @param viewHolder
     */
    private void showVersionInfo(DeviceNewVersionInfo deviceNewVersionInfo, ViewHolder viewHolder) {
        //显示设备的名称
        int targetType = deviceNewVersionInfo.getTargetType();
        // Cleared first so a recycled row never keeps an older name when neither lookup below
        // finds a device.
        viewHolder.tvDeviceName.setText("");
        // For target type 1 the target is a uid: hubs show the gateway's home name, and other
        // devices show floor and room plus the device name.
        if (targetType == 1) {
            Device device;
            String uid = deviceNewVersionInfo.getTarget();
            boolean isHub = ProductManager.getInstance().isHubByUid(uid);
            if (isHub) {
                Gateway gateway = GatewayDao.getInstance().selGatewayByUid(uid);
                if (gateway != null) {
                    viewHolder.tvDeviceName.setText(gateway.getHomeName());
                }
            } else {
                device = DeviceDao.getInstance().getWifiDeviceByUid(uid);
                // For devices that ProductManager.isAlloneOrRfHubSunDevice accepts, the lookup is
                // redone with device type 30, then 67 if the first finds nothing.
                if (ProductManager.isAlloneOrRfHubSunDevice(device)) {
                    device = DeviceDao.getInstance().getWifiDeviceByUid(uid, 30);
                    if (device == null) {
                        device = DeviceDao.getInstance().getWifiDeviceByUid(uid, 67);
                    }
                }
                if (device != null) {
                    String floorNameAndRoomName = FloorAndRoomUtil.getFloorNameAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
                    viewHolder.tvDeviceName.setText(floorNameAndRoomName + " " + device.getDeviceName());
                }
            }

        } else if (targetType == 0) {
            String uid = deviceNewVersionInfo.getUid();
            Device device = DeviceDao.getInstance().getDeviceByExtAddrAndDeviceType(uid, deviceNewVersionInfo.getTarget(), 107);
            if (device != null) {
                String floorNameAndRoomName = FloorAndRoomUtil.getFloorNameAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
                viewHolder.tvDeviceName.setText(floorNameAndRoomName + " " + device.getDeviceName());
            }
        }
        //显示版本
        String version = BaseUtil.getString(R.string.new_version) + " " + deviceNewVersionInfo.getNewVersion();
        viewHolder.tvNewVersion.setText(version);
        //显示发布时间
        String releaseTime = String.format(BaseUtil.getString(R.string.release_time), DateUtil.secondToMinDateString(deviceNewVersionInfo.getUpgradeTime()));
        viewHolder.tvRelease.setText(releaseTime);
        //显示备注
        String description = deviceNewVersionInfo.getDescription();
        // Visibility is set on both branches because recycled rows may carry the other state.
        if (StringUtil.isEmpty(description)) {
            viewHolder.tvDescribe.setVisibility(View.GONE);
        } else {
            viewHolder.tvDescribe.setVisibility(View.VISIBLE);
            viewHolder.tvDescribe.setText(deviceNewVersionInfo.getDescription());
        }


    }

    /**
     * Returns the first record with a non-null target equal to the given one and the same type, or
     * null for an empty list or no match; a null target never matches.
     */
    private UpdateBean getUpdateBean(String target, int type) {
        UpdateBean temp = null;
        if (CollectionUtils.isNotEmpty(updateBeanList)) {
            for (UpdateBean bean : updateBeanList) {
                if (bean.getTarget() != null && bean.getTarget().equals(target) && bean.getType() == type) {
                    temp = bean;
                    break;
                }
            }
        }
        return temp;
    }

    /**
     * Forwards activity results to the bridge; the owning activity must call this for the lock
     * upgrade flow to receive them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bleLockUpgradeBrige != null) {
            bleLockUpgradeBrige.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Detaches this adapter from the presenter and bridge so their callbacks stop reaching it.
     */
    public void unregister() {
        if (deviceUpdatePresenter != null) {
            deviceUpdatePresenter.setDeviceUpdateView(null);
        }
        if (bleLockUpgradeBrige != null) {
            bleLockUpgradeBrige.setBleLockUpdateView(null);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public void clearHandlerMessage() {
        // Drops every pending host timeout; any host records still listed then stay until a
        // callback replaces them.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds one row's views, fetched once and kept as the row view's tag.
     */
    private class ViewHolder {
        private TextView tvDeviceName;
        private TextView tvNewVersion;
        private TextView tvRelease;
        private ImageCenterButton nextButton;
        private TextView tvDescribe;

    }
}
