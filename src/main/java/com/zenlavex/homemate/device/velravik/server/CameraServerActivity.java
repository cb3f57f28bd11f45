/*
 * Lists the current family's supported cameras that also have a cloud-service record, each with
 * its cloud state. onCreate binds the views and then loads camera devices from the local database.
 * If there are none, it shows the empty layout and stops; otherwise it starts the SDK, shows a
 * progress dialog and logs in. A successful login loads the platform device list, that list is
 * sent on for a cloud-state lookup, and the returned cloud records are matched to the local
 * cameras by uid and handed to the adapter. Each failure step only redraws the current list and
 * closes the dialog.
 */
package com.zenlavex.homemate.device.velravik.server;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.view.CloudListView;

import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.control.VideoDataType;
import com.velravik.device.GetDeviceModel;
import com.velravik.device.GetDeviceModelImpl;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.velravik.VelravikDeviceListView;
import com.zenlavex.homemate.device.velravik.VelravikNeedLoginBaseActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceLoader;
import com.zenlavex.homemate.device.velravik.record.CloudRecordPresenter;
import com.zenlavex.homemate.device.velravik.record.RecordPlaybackPresenter;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Des:直连设备列表
 */

public class CameraServerActivity extends VelravikNeedLoginBaseActivity implements VelravikDeviceListView, CloudListView {

    private ListView listView;
    private RelativeLayout emptyLayout;
    private List<Device> cameraDevices = new ArrayList<>();//数据库中的摄像机列表
    private List<Device> matchedDevices = new ArrayList<>();//与云端数据匹配的设备列表
    private Map<String, DeviceCloudInfo> cloudInfoMap = new HashMap<>();
    private CloudCameraAdapter adapter;
    private GetDeviceModel deviceModel;
    private VelravikDeviceLoader presenter;
    private RecordPlaybackPresenter recordController;


    /**
     * 摄像机设备列表
     */
    private List<Device> getCameraDevices() {
        // Null entries and models that ProductManager does not support are dropped; a null or
        // empty query result gives an empty list, never null.
        List<Device> cList = new ArrayList<>();
        List<Device> dbDevices = DeviceDao2.getInstance().queryByUidTypesGrouped(familyId, 14);
        if (CollectionUtil.isNotEmptyCollection(dbDevices)) {
            for (Device device : dbDevices) {
                if (device == null) {
                    continue;
                }
                if (ProductManager.isSupportedString(device.getModel())) {
                    //只添加支持的型号
                    cList.add(device);
                }
            }
        }
        return cList;
    }

    /**
     * 刷新数据
     */
    private void refreshCameraList() {
        // Redraws with whatever matchedDevices holds; before any cloud result has arrived, that is
        // the empty starting list.
        updateAdapter();
    }

    /**
     * 更新适配器
     */
    private void updateAdapter() {

        // The adapter is created on the first call and keeps the same list and map objects
        // afterwards, so later calls only need notifyDataSetChanged after showCloudInfoList
        // refills them in place.
        if (adapter == null) {
            adapter = new CloudCameraAdapter(this, this, matchedDevices, cloudInfoMap);
            listView.setAdapter(adapter);
        } else {
            adapter.setDevices(matchedDevices);
            adapter.setCloudInfoMap(cloudInfoMap);
            adapter.notifyDataSetChanged();
        }
    }

    private void initData() {

        cameraDevices = getCameraDevices();

        // The loader and the cloud-record presenter exist only in this branch; the login and
        // device-list callbacks rely on them, and onDestroy null-checks the loader for the empty
        // case.
        if (CollectionUtil.isNotEmptyCollection(cameraDevices)) {
            VelravikSdkManager.getInstance().initSdk(mAppContext);
            showDialog();
            loginWithAccessToken();
            deviceModel = new GetDeviceModelImpl();
            presenter = new VelravikDeviceLoader(this, (GetDeviceModelImpl) deviceModel);
            recordController = new CloudRecordPresenter(CameraServerActivity.this, VideoDataType.CLOUD);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_camera_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty_layout);
    }

    @Override
    public void getAccessTokenFail() {
        super.getAccessTokenFail();
        // The activity may be closing by the time this asynchronous callback arrives, so its views
        // are left alone then.
        if (isFinishingOrDestroyed()) {
            return;
        }
        refreshCameraList();
        dismissDialog();
    }

    /**
     * Des:获取设备列表后查询云服务状态
     *
     * @param deviceList 大拿设备列表
     */
    @Override
    public void getVelravikDeviceList(List<com.velravik.sdk.platform.entity.device.Device> deviceList) {
        recordController.getCloudStateByList(deviceList);
    }

    @Override
    public void getVelravikDeviceListFail() {
        refreshCameraList();
        dismissDialog();
    }

    @Override
    public void showCloudInfoList(List<DeviceCloudInfo> infoList) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Both collections are cleared and refilled in place because the adapter holds these same
        // objects. Each cloud record is keyed by its device id, and a local camera is kept when
        // its uid equals that id; e.g. records for A and B with only B stored locally give a map
        // of A and B but a list of just B, in record order.
        cloudInfoMap.clear();
        matchedDevices.clear();
        for (DeviceCloudInfo info : infoList) {
            cloudInfoMap.put(info.getDeviceId(), info);
            for (Device device : cameraDevices) {
                String uid = device.getUid();
                String deviceId = info.getDeviceId();
                if (StringUtil2.isEqual(uid, deviceId)) {
                    matchedDevices.add(device);
                }
            }
        }
        dismissDialog();
        updateAdapter();
    }

    @Override
    public void loginVelravikFail(String ec) {
        super.loginVelravikFail(ec);
        if (isFinishingOrDestroyed()) {
            return;
        }
        refreshCameraList();
        dismissDialog();
    }

    @Override
    public void loginVelravikSuccess() {
        super.loginVelravikSuccess();
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Login success is the only trigger for loading the platform device list, which then
        // arrives in getVelravikDeviceList.
        presenter.loadVelravikDevices();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_server);
        // Views must be bound before initData, which may hide the list or show the empty layout.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }
}
