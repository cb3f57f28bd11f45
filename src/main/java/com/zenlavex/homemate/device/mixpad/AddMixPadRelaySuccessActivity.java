/*
 * Shows the devices that were added together, received as the "device_list_key" extra. The list is
 * first filtered to remove unsupported, mirrored and hidden entries, then sorted by the digits in
 * each device name. The single deviceList is shared with the adapter and changed in place: setting
 * pages opened from an item either rename or move an entry, or remove it when it is disabled, and
 * onRefresh swaps entries for fresh database copies. The host device from the "device" extra, not
 * the tapped item, decides several routing choices, including where the finish button leads.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.om.set.SwitchPropertyMap;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.ap.v2.ApDeviceSettingActivity;
import com.zenlavex.homemate.device.datamigration.AddMixPadFinishEvent;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.AddingQuickConnectDeviceActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuickConnectAddDeviceSuccessActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;
import com.zenlavex.homemate.user.family.album.FamilyAlbumActivity;
import com.zenlavex.homemate.user.family.authority.device.AddAlarmHostFinishActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AddMixPadRelaySuccessActivity extends BaseActivity  {
    private RecyclerView deviceListView;
    private MixPadDeviceAdapter adapter;
    /**
     * This is the same list instance the adapter shows. Every change is made in place and followed
     * by an adapter notify or refresh.
     */
    private List<Device> deviceList;
    private MixPadDeviceAdapter.OnDeviceClickListener itemListener;
    private boolean showNbBar = false;
    private boolean dataMigration;
    private NavigationBar navigationBar;
    private TextView finishView;
    private RelativeLayout titleLayout;
    /**
     * The last list entry of type 114 or M4 seen while handling an edit result. It is handed back
     * to the caller on back navigation and is null until such a result arrives.
     */
    private Device modifiedDevice;
    /**
     * The host device passed in as the "device" extra. It is separate from the list items and
     * drives the routing in openDeviceSettings, removeDisabledDevice and onFinishClick.
     */
    private Device device;
    /**
     * Replaced in onCreate by the "from" extra, which may be null, and compared by class name in
     * openDeviceSettings.
     */
    private String fromPage = "";
    private boolean familyAlbum;

    /**
     * Filters in place through the iterator so that removing items while looping is allowed. A
     * null or empty list is left untouched. Entries are dropped for type 93 with subtype -1 or -2,
     * virtual mirrors, several product-specific types (150, 128, 513, 562 and the two
     * ProductManager pairs), and sub-devices whose "Descriptor"/"hidden" property is on.
     */
    private void removeUnsupportedDevices(List<Device> deviceList) {
        if (CollectionUtil.isNotEmptyCollection(deviceList)) {
            for (Iterator<Device> it = deviceList.iterator(); it.hasNext(); ) {
                Device device = it.next();
                if (device != null && (device.getDeviceType() == 93 && (device.getSubDeviceType() == -2 || device.getSubDeviceType() == -1)
                        || ProductManager.isVirtualMirror(device))) {
                    it.remove();
                } else if (ProductManager.getInstance().isType300Sub412Or413(device)) {
                    it.remove();
                } else if (device.getDeviceType() == 150){
                    it.remove();
                } else if (ProductManager.getInstance().isType511Sub413(device)){
                    it.remove();
                } else if (device.getDeviceType() == 128) {
                    it.remove();
                } else if (device.getDeviceType() == 513) {
                    it.remove();
                } else if (device.getDeviceType() == 562) {
                    it.remove();
                } else if (ProductManager.isSubDeviceRangeDevice(device)
                        && new SwitchPropertyMap("Descriptor", "hidden").isOn(device.getDeviceId())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Three routes are possible. Certain host models go straight to the quick-connect success page
     * (request 1). Arrivals from the quick-connect adding page open the AP setting page (request
     * 2). Otherwise the product's own setting page opens, or, failing that, the generic setting
     * page in first-edit mode (request 0).
     */
    private void openDeviceSettings(Device device) {
        // These checks look at the host device, not the tapped one, so for these hosts every item
        // leads to the success page.
        if (ProductManager.getInstance().isType510Sub440(this.device) || ProductManager.getInstance().isType581Sub1088(this.device)
                || ProductManager.getInstance().isModelH2(this.device) || ProductManager.getInstance().isModelK2Device(this.device)) {
            goToSuccessPage(device);
            return;
        }
        if (StringUtil2.isSameName(fromPage, AddingQuickConnectDeviceActivity.class.getName())) {
            Intent intent = new Intent();
            intent.setClass(this, ApDeviceSettingActivity.class);
            intent.putExtra("device", device);
            intent.putExtra(ApConfigV2Activity.EXTRA_KEY_HIDE_TITLE, true);
            intent.putExtra(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, true);
            intent.putExtra(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD, false);
            intent.putExtra("dev_ble_mac", getIntent().getStringExtra("dev_ble_mac"));
            startActivityForResult(intent, 2);
            return;
        }
        if (ProductManager.getInstance().isModelTypeInList(device)) {
            ActivityTool.openDeviceSettingPage(this, device, true);
        } else {
            Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
            intent.putExtra("first_edit_device", true);
            intent.putExtra("device", device);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Ids are matched without regard to case. If the host has the special flag and nothing is left
     * in the list, the whole stack except MainActivity is closed, because there is nothing more to
     * configure.
     */
    private void removeDisabledDevice( String disableDeviceId) {
        if (disableDeviceId != null) {
            if (!CollectionUtil.isEmptyCollection(deviceList) ) {
                // 遍历列表,删除 禁用 设备
                for (Iterator<Device> it = deviceList.iterator(); it.hasNext(); ) {
                    Device device = it.next();
                    if (device.getDeviceId().equalsIgnoreCase(disableDeviceId)) {
                        it.remove();
                    }
                }
                adapter.notifyDataSetChanged();
            }
            if (ProductManager.getInstance().isSpecialFlag(device) && CollectionUtil.isEmptyCollection(deviceList)) {
                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                finish();
            }
        }
    }

    /**
     * Sorts ascending by the number formed from all digits in each name, with a stable sort so
     * ties keep their order. For example, "Relay 10" gives 10, "A1B2" gives 12 and "Relay 2" gives
     * 2, so the order is Relay 2, Relay 10, A1B2. Names without digits count as 0 and come before
     * them.
     */
    private void sortByDeviceNumber(List<Device> deviceList) {
        Collections.sort(deviceList, new Comparator<Device>() {
            // The regex matches every non-digit character. replaceAll deletes those, leaving only
            // the digits joined together.
            String regex = "[^\\d]";

            @Override
            public int compare(Device o1, Device o2) {
                int num1 = 0, num2 = 0;
                // A name yields a number only when it contains a digit and the
                // stripped remainder is numeric; otherwise it counts as 0.
                if (o1.getDeviceName().matches(".*\\d.*")) {
                    String num = o1.getDeviceName().replaceAll(regex, "");
                    if (StringUtil2.isNumeric(num)) {
                        num1 = StringUtil2.toInt(num);
                    }
                }
                if (o2.getDeviceName().matches(".*\\d.*")) {
                    String num = o2.getDeviceName().replaceAll(regex, "");
                    if (StringUtil2.isNumeric(num)) {
                        num2 = StringUtil2.toInt(num);
                    }
                }


                // A negative result puts o1 before o2, which gives ascending order.
                return num1 - num2;
            }
        });
    }

    /**
     * Opens the quick-connect success page for the tapped device with request code 1, forwarding
     * the BLE MAC this activity received.
     */
    private void goToSuccessPage(Device device) {
        Intent intent = new Intent();
        intent.setClass(this, QuickConnectAddDeviceSuccessActivity.class);
        intent.putExtra("device", device);
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD,
                getIntent().getBooleanExtra(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD, false));
        intent.putExtra("dev_ble_mac", getIntent().getStringExtra("dev_ble_mac"));
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD, false);
        intent.putExtra(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, true);
        startActivityForResult(intent, 1);
    }

    /**
     * Must run before the adapter is created in onCreate, because the adapter is given
     * itemListener at construction.
     */
    private void initListener() {
        itemListener = (device -> {
            openDeviceSettings(device);
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of -1000 means a setting page disabled a device. When no data comes back,
        // an empty id is passed instead of null.
        if (resultCode == -1000) {
            String deviceId = data != null ? data.getStringExtra("result_disable_device_id") : "";
            removeDisabledDevice(deviceId);
        } else if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("modify_info_flag", false)) {
            Device resultDevice = (Device) data.getSerializableExtra("device");
            for (Device device : deviceList) {
                if (device.getDeviceId().equals(resultDevice.getDeviceId())) {
                    device.setDeviceName(resultDevice.getDeviceName());
                    device.setRoomId(resultDevice.getRoomId());
                }
                // This check runs for every entry, not only the edited one, so the last matching
                // entry in list order wins.
                if (ProductManager.getInstance().isType114OrM4(device)) {
                    modifiedDevice = device;
                    MyLogger.hzqLog().d("AddMixPadRelaySuccessActivity, onActivityResult——> modifyMixpadDevice: " + modifiedDevice);
                }
            }
            adapter.refreshDevices(deviceList);
        }
    }

    /**
     * Returns the remembered MixPad device with the modify flags to the calling page before the
     * normal back handling.
     */
    @Override
    public void onBarLeftClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("device", modifiedDevice);
        intent.putExtra("modify_name_result", 0);
        intent.putExtra("dev_ble_mac", getIntent().getStringExtra("dev_ble_mac"));
        intent.putExtra("modify_info_flag", true);
        setResult(RESULT_OK, intent);
        super.onBarLeftClick(v);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mixpad_relay_success);
        initStatusBar(findViewById(R.id.status_bar));

        deviceListView = findViewById(R.id.rcv_device_list);
        navigationBar = findViewById(R.id.navigationBar);
        finishView = findViewById(R.id.tv_finish);
        titleLayout = findViewById(R.id.rl_title_layout);

        // Change animations are turned off so that refreshDevices redraws rows in place instead of
        // cross-fading them. The cast relies on the RecyclerView's default animator.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) deviceListView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        deviceListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        initListener();
        // The list is changed in place later, so the extra must hold a modifiable list.
        deviceList = (List<Device>) getIntent().getSerializableExtra("device_list_key");

        // Filtering and sorting happen before the adapter is built, so the first frame already
        // shows the final order.
        removeUnsupportedDevices(deviceList);
        sortByDeviceNumber(deviceList);
        MyLogger.wulog().i("deviceList=" + deviceList);
        device = (Device) getIntent().getSerializableExtra("device");
        showNbBar = getIntent().getBooleanExtra("showNbBar", false);
        dataMigration = getIntent().getBooleanExtra("is_data_migration", false);
        familyAlbum = getIntent().getBooleanExtra("family_album", false);
        fromPage = getIntent().getStringExtra("from");
        adapter = new MixPadDeviceAdapter(deviceList, itemListener);
        deviceListView.setAdapter(adapter);
        // In navigation-bar mode, the bar replaces the finish button and title layout, and its
        // title is cleared.
        if (showNbBar) {
            navigationBar.setCenterTitleText("");
            navigationBar.setVisibility(View.VISIBLE);
            finishView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes by priority. An empty list closes the device-add list. Data migration posts
     * AddMixPadFinishEvent. Accessories and 510/440 hosts save the selected MixPad for the current
     * family and open the Flutter MixPad page. Special-flag and 581/1361 hosts return to
     * MainActivity. The family-album flow opens the album. Everything else opens the alarm-host
     * finish page.
     */
    public void onFinishClick(View view) {
        if (CollectionUtil.isEmptyCollection(deviceList)) {
            ActivityStackManager.getInstance().finishActivityByName(DeviceAddListActivity.class.getName());
            finish();
            return;
        }
        if (dataMigration) {
            ActivityStackManager.getInstance().finishActivityByName(ZigBeeDeviceAddActivity.class.getName());
            EventBus.getDefault().post(new AddMixPadFinishEvent(device));
            MyLogger.sLog().d("post new AddMixPadFinishEvent" + device);
            finish();
        } else if (ProductManager.getInstance().isAnyAccessory(device) || ProductManager.getInstance().isType510Sub440(device)) {
            DeviceStatusPrefs.setSelectedMixpad(FamilyPrefs.getCurrentFamilyId(), device.getDeviceId());
            FlutterBoostRouter.getInstance().openMixPadMain(device);
            ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
        } else if (ProductManager.getInstance().isSpecialFlag(device) || ProductManager.getInstance().isType581Sub1361(device)) {
            ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
            finish();
        } else if (familyAlbum) {
            Intent intent = new Intent(this, FamilyAlbumActivity.class);
            intent.putExtra("family_album", true);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, AddAlarmHostFinishActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 刷新设备列表
     *
     * @param eventMsg 事件消息
     */
    @Override
    protected void onRefresh(ViewEvent eventMsg) {
        super.onRefresh(eventMsg);
        if (eventMsg != null && eventMsg.tableNames.contains("device")) {
            if (CollectionUtil.isEmptyCollection(deviceList)) {
                return;
            }
            // The loop walks a copy so that deviceList can be changed by index during the walk.
            List<Device> tDeviceList = new ArrayList<>(deviceList.size());
            tDeviceList.addAll(deviceList);
            Device newDevice;
            boolean isUpdate = false;
            for (Device oldDevice : tDeviceList) {
                if (oldDevice == null) {
                    continue;
                }
                newDevice = DeviceDao2.getInstance().findByDeviceId(oldDevice.getDeviceId());
                // Any different object returned for the id replaces the old entry at the same
                // index, which keeps the sorted order.
                if (newDevice != null && oldDevice != newDevice) {
                    int index = deviceList.indexOf(oldDevice);
                    deviceList.remove(index);
                    deviceList.add(index, newDevice);
                    isUpdate = true;
                }
            }
            // The adapter is refreshed only when at least one entry was replaced.
            if (isUpdate) {
                adapter.refreshDevices(deviceList);
            }
        }
    }

}
