/*
 * Lists every device that shares a given device's UID, titled with that device's name and UID, and
 * shows a toast saying whether the hub is online. Tapping a row opens that device's own screen.
 */
package com.zenlavex.homemate.device.hub;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;
import java.util.Map;

public class HubAllDeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub_all_device_list);
        // The intent must carry a Device under "device"; its name and UID are read right away.
        Device device = (Device) getIntent().getSerializableExtra("device");
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(device.getDeviceName() + "|" + device.getUid());
        List<Device> devices = DeviceDao2.getInstance().queryByUid(device.getUid());
        DebugDeviceAdapter adapter = new DebugDeviceAdapter(devices);
        ListView listView = findViewById(R.id.lv_device_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Online status is queried for the whole family, and the result is read for this hub's UID
        // only.
        new OnlineStatusRequest() {
            @Override
            protected void onOnlineStatusResult(int errorCode, Map<String, Integer> statusMap) {
                super.onOnlineStatusResult(errorCode, statusMap);
                stopProcessResult();
                if (errorCode == 0 && CollectionUtils.isNotEmptyMap(statusMap)) {
                    Integer status = statusMap.get(device.getUid());
                    // Only status 1 counts as online; a missing entry or any other value shows
                    // offline, and a failed or empty reply shows nothing.
                    ToastUtil.showMessage(status != null && status == 1 ? "主机在线" : "主机离线");
                }
            }
        }.queryOnlineStatus(familyId);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked device comes from the row view's tag_device tag, which the adapter must set
        // on every row.
        Device device = (Device) view.getTag(R.id.tag_device);
        ToastUtil.showMessage(device.toString());
        MyLogger.kLog().d(device);
        ActivityTool.openDeviceActivity(mContext, device);
    }
}
