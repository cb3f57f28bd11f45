/*
 * Shows the firmware update list for the devices of the current family. onCreate reads version
 * infos and a MAC from the intent, then gathers the family's devices and gateway UIDs on a pool
 * thread and hands them to the main-thread handler. If nothing is found, an empty-devices state is
 * shown. If version infos were passed in, the list is built at once. Otherwise the shared
 * DeviceVersionCache checks all versions, and the list is built from its onVersionInfosChanged
 * callback or, when the check returns false, from the current list. onDestroy detaches the
 * adapter, unregisters from the cache and drops pending messages.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import executor2.ThreadPoolManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备固件
 */

public class DeviceUpdateActivity extends BaseActivity implements DeviceVersionCache.Listener {
    // 所有设备版本信息
    public static final String EXTRA_VERSION_INFOS = "versionKey";
    // 当前设备的MAC
    public static final String EXTRA_MAC_ADDR = "mac_addr";
    // 当前家庭的设备加载完成
    private static final int MSG_LOAD_DEVICES = 1;

    private ListView listView;
    private TextView iconText;
    private RelativeLayout checkLayout;

    private String deviceName;   // 设备名称
    private String macAddr;   // 当前设备的Mac地址,用于自动升级该设备

    private DeviceUpdateAdapter adapter;  // 设备列表适配器
    private List<DeviceNewVersionInfo> newVersionInfos = new ArrayList<>(); // 所有设备升级信息

    private DeviceVersionCache presenter; // 获取版本信息的model

    /**
     * Created during field initialisation on the main thread, so it binds to the main looper and
     * lets the pool task below update views through messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DEVICES:
                    // msg.obj is the includeList built in onCreate, holding Device objects and
                    // gateway UID strings together; it is empty only when the family has neither,
                    // which shows the no-devices picture rather than the up-to-date one.
                    if (CollectionUtils.isEmptyCollection((List<?>) msg.obj)) {
                        listView.setVisibility(View.GONE);
                        checkLayout.setVisibility(View.GONE);
                        Drawable drawable = getResources().getDrawable(R.drawable.pic_device);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        iconText.setCompoundDrawablesRelative(null, drawable, null, null);
                        iconText.setText(R.string.device_empty);
                    } else {
                        // Version infos passed in through EXTRA_VERSION_INFOS are used as they
                        // are, with no new query.
                        if (CollectionUtils.isNotEmptyCollection(newVersionInfos)) {
                            listView.setVisibility(View.VISIBLE);
                            adapter = new DeviceUpdateAdapter(DeviceUpdateActivity.this, listView, newVersionInfos);
                            if (!TextUtils.isEmpty(macAddr)) {
                                adapter.setAutoUpdateMac(macAddr);
                            }
                            listView.setAdapter(adapter);
                        } else {
                            // Registering before the check starts lets a result delivered while
                            // checkAllVersions runs still reach onVersionInfosChanged.
                            presenter.registerListener(DeviceUpdateActivity.this);
                            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs off the main thread. When it returns false, the list is
                                    // redrawn from whatever newVersionInfos holds by then,
                                    // normally still empty, which shows the all-up-to-date state.
                                    // When it returns true, the view waits for the listener
                                    // callback.
                                    boolean exist = presenter.checkAllVersions();
                                    if (!exist) {
                                        runOnUiThread(() -> refreshVersionList());
                                    }
                                }

                                private void refreshVersionList() {
                                    updateListView();
                                }
                            });
                        }

                    }

                    break;
            }
        }
    };

    /**
     * Builds the view from newVersionInfos on the main thread. An empty list means every device is
     * on the newest version, so the list is hidden and the up-to-date picture and text are shown;
     * otherwise a fresh adapter replaces any earlier one.
     */
    private void updateListView() {
        if (CollectionUtils.isEmptyCollection(newVersionInfos)) {
            listView.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.pic_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            iconText.setCompoundDrawablesRelative(null, drawable, null, null);
            iconText.setText(R.string.all_device_new_version);
        } else {
            listView.setVisibility(View.VISIBLE);
            adapter = new DeviceUpdateAdapter(this, listView, newVersionInfos);
            // When the screen was opened for one device, the adapter is given its MAC so that
            // device is upgraded automatically.
            if (!TextUtils.isEmpty(macAddr)) {
                adapter.setAutoUpdateMac(macAddr);
            }
            listView.setAdapter(adapter);
        }

    }

    /**
     * Count changes are not used by this screen.
     */
    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onVersionInfosChanged(List<DeviceNewVersionInfo> versionInfos) {
        // 获取版本
        if (presenter != null) {
            // Unregistering on the first delivery makes this a one-shot subscription: later cache
            // updates do not redraw the list.
            presenter.unregisterListener(this);
        }
        // The list reference is kept as given, replacing any list that came from the intent.
        this.newVersionInfos = versionInfos;
        updateListView();
    }

    @Override
    public void onError(int errorCode) {
        // Errors only show a toast; the listener stays registered and the view keeps its current
        // state.
        ToastUtil.showErrorToast(errorCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            // Results are handed to the adapter once it exists; before the list is built they are
            // dropped.
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_update);
        listView = (ListView) findViewById(R.id.listView);
        iconText = (TextView) findViewById(R.id.tvIcon);
        checkLayout = (RelativeLayout) findViewById(R.id.rlCheck);
        presenter = DeviceVersionCache.getInstance();
        macAddr = getIntent().getStringExtra(EXTRA_MAC_ADDR);
        Serializable serializable = getIntent().getSerializableExtra(EXTRA_VERSION_INFOS);
        if (serializable != null) {
            // Cast without checking element types, so the extra must hold a list of
            // DeviceNewVersionInfo.
            newVersionInfos = (List<DeviceNewVersionInfo>) serializable;
        }
        MyLogger.kLog().d("macAddr=" + macAddr + ",deviceNewVersionInfos=" + newVersionInfos);
        // 加载当前家庭的设备
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                List<Object> includeList = new ArrayList<>();
                // familyId is the current family's ID held by BaseActivity; rooms, devices and
                // gateways are all read for it.
                List<String> roomIndexList = RoomDao.getInstance().getRoomIds(familyId);
                List<Device> deviceList = FloorRoomUtil.getDevicesByRoomList(familyId, roomIndexList, null,
                        null, null, false, false, false, false, false);

                // Gateway UIDs are strings, so the list sent to the handler mixes them with Device
                // objects; the handler only tests that list for emptiness.
                ArrayList<String> hubs = (ArrayList<String>) FamilyHelper.getGatewayUids(familyId);

                if (CollectionUtils.isNotEmptyCollection(deviceList)) {
                    includeList.addAll(deviceList);
                }

                if (CollectionUtils.isNotEmptyCollection(hubs)) {
                    includeList.addAll(hubs);
                }

                // Dropping an earlier pending load keeps only this result queued.
                handler.removeMessages(MSG_LOAD_DEVICES);
                Message msg = new Message();
                msg.what = MSG_LOAD_DEVICES;
                msg.obj = includeList;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The adapter's listeners and timeouts are released so none of them fire after the
            // screen is gone.
            adapter.detachListeners();
            adapter.cancelTimeouts();
        }
        if (presenter != null) {
            presenter.unregisterListener(this);
        }
        if (handler != null) {
            // Clears queued load messages so the handler does not touch the views of a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
