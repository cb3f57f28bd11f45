/*
 * Lists the unbound devices handed over in the "device" extra by name and sends a tapped one on to
 * an add screen. onCreate fills the devices field and the adapter's names in the same order, so a
 * clicked position picks the matching device. addDevice finds a scheme by going from the model to
 * the device type, then to the type's view url. It then picks the scheme's screen or the
 * device-type list, passes the device along and closes this list.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.DeviceDescUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 局域网内找到的未绑定WiFi设备列表（HubSearchController / UnbindDeviceSearch 传入 "device"）。
 * Tapping a device opens the add screen of its product type (scheme from the product's view
 * url, as DeviceScannedResultActivity does); without a scheme the device-type list opens.
 */
public class AddUnbindDeviceActivity extends BaseActivity {
    /**
     * Filled once in onCreate; the name list is built from it index by index, so positions in the
     * ListView line up with this list.
     */
    private final ArrayList<DeviceQueryUnbind> devices = new ArrayList<>();
    private ListView listView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        // A missing extra or one that is not a List leaves devices empty, and the screen then
        // shows an empty list; the elements are cast without a check.
        Object extra = getIntent().getSerializableExtra("device");
        if (extra instanceof List) {
            devices.addAll((List<DeviceQueryUnbind>) extra);
        }
        List<String> names = new ArrayList<>();
        for (DeviceQueryUnbind device : devices) {
            String name = DeviceDescUtils.getProductName(device);
            // A device without a product name is shown by its model instead.
            names.add(TextUtils.isEmpty(name) ? String.valueOf(device.getModel()) : name);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addDevice(devices.get(position));
            }
        });
    }

    private void addDevice(DeviceQueryUnbind device) {
        String scheme = null;
        DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDescByModel(device.getModel());
        if (deviceDesc != null && !TextUtils.isEmpty(deviceDesc.getType())) {
            String viewUrl = new AppProductTypeDao().findViewUrl("%/" + deviceDesc.getType());
            if (!TextUtils.isEmpty(viewUrl)) {
                scheme = DeviceAddHelper.getSchemeFromViewUrl(viewUrl);
            }
        }
        MyLogger.kLog().d("add unbind device " + device.getUid() + " model=" + device.getModel() + ",scheme=" + scheme);
        // No scheme, or no screen for the scheme (getNextIntent returning null), both lead to the
        // device-type list; only a scheme screen gets "add_device_scheme".
        Intent intent = TextUtils.isEmpty(scheme) ? null : DeviceAddHelper.getNextIntent(this, scheme);
        if (intent == null) {
            intent = new Intent(this, DeviceAddListActivity.class);
        } else {
            intent.putExtra("add_device_scheme", scheme);
        }
        // The next screen gets a one-item list under the same "device" key this screen reads, so
        // the extra keeps one format on both sides.
        ArrayList<DeviceQueryUnbind> selected = new ArrayList<>();
        selected.add(device);
        intent.putExtra("device", selected);
        String name = DeviceDescUtils.getProductName(device);
        // "deviceTypeName" is put only when a product name exists, so the next screen cannot count
        // on it.
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("deviceTypeName", name);
        }
        startActivity(intent);
        // Closing here means going back from the add screen skips this list.
        finish();
    }
}
