/*
 * Lists the devices related to the Device passed in the "device" extra, newest first, and opens a
 * settings screen for the row tapped. onCreate reads the device and wires the row click. onResume
 * reloads the list from DeviceDao2 every time, so changes made on screens opened from here show up
 * on return. The deviceAdd button forwards the same device to RemoteAddActivity. When the query
 * returns nothing, the activity shows the empty view and closes itself.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 魔方遥控器列表类
 */
public class RemoteControlListActivity extends BaseActivity {

    @BindView(R.id.lv_devices)
    ListView lv_devices;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;
    /**
     * Read once in onCreate; when it is null, onResume skips loading entirely, so the list stays
     * blank and the activity does not finish.
     */
    private Device device;
    /**
     * Created on the first non-empty load and reused afterwards, so later resumes only hand it the
     * new list.
     */
    private DeviceInfoAdapter adapter;
    /**
     * Replaced with a fresh query result on every resume.
     */
    private List<Device> devices;


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.deviceAdd:
                //打开添加遥控器页面
                Intent intent = new Intent(this, RemoteAddActivity.class);
                // Forwards the device this list was opened for under the same "device" key.
                intent.putExtra("device", device);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control_list);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must hold a serializable Device; any other type fails this cast.
            device = (Device) intent.getSerializableExtra("device");
        }
        // Binding must follow setContentView so lv_devices and rl_empty can be found; the listener
        // below needs lv_devices to be set.
        ButterKnife.bind(this);

        lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped device is taken from the row view's R.id.tag_device tag rather than
                // from position, so each row view must carry its Device in that tag.
                Device device=(Device)view.getTag(R.id.tag_device);
                Intent intent = new Intent(RemoteControlListActivity.this, BaseDeviceSettingActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("is_goto_main", false);
                ActivityNavigator.startActivityWithIntent(RemoteControlListActivity.this,BaseDeviceSettingActivity.class,intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            // For a device ProductManager.isType67Device accepts, the list is every device sharing
            // its uid except those of type 67; for any other device, DeviceDao2.sortByModelType
            // chooses them.
            if (ProductManager.isType67Device(device)) {
                devices = DeviceDao2.getInstance().queryByUidExcludingType(device.getUid(), 67);
            } else {
                devices = DeviceDao2.getInstance().sortByModelType(device);
            }

            if (CollectionUtils.isNotEmptyCollection(devices)) {
                //从新排序 优先显示新添加的
                Collections.sort(devices, new Comparator<Device>() {
                    @Override
                    public int compare(Device device1, Device device2) {
                        // Sorts by createTime, largest first: with times 100 and 200, compare(100,
                        // 200) returns 1, so the device created at 200 comes first; equal times
                        // keep their relative order because the sort is stable.
                        return device1.getCreateTime() == device2.getCreateTime() ? 0 : (device1.getCreateTime() > device2.getCreateTime() ? -1 : 1);
                    }
                });

                lv_devices.setVisibility(View.VISIBLE);
                rl_empty.setVisibility(View.GONE);
                if (adapter == null) {
                    adapter = new DeviceInfoAdapter(devices);
                    lv_devices.setAdapter(adapter);
                } else {
                    // Later loads reuse the adapter and swap in the new list instead of resetting
                    // the ListView.
                    adapter.setDevices(devices);
                }
            } else {
                lv_devices.setVisibility(View.GONE);
                rl_empty.setVisibility(View.VISIBLE);
                MyLogger.hlog().w("no sun devices");
                // An empty result closes the screen, so the empty view set just above is shown
                // only until the finish takes effect.
                finish();
            }
        }
    }
}
