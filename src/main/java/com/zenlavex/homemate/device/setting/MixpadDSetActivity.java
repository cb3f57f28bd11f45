/*
 * Naming step after a MixPad is added: the user can rename the MixPad and a light, then continue
 * or finish. onCreate picks the working device, preferring the "device" extra over the first type
 * 114 entry in the passed list. Edit actions open a naming screen with request code 1, and their
 * results refresh the list and labels and decide whether Next is enabled. Next may first send the
 * user to fill in the family address with request code 101. A status 0 reply from there, or an
 * address already present, leads to exitSetup. exitSetup either hands the result back to its
 * caller when several BLE devices are connected at once, or leaves the setup flow.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.ap.v2.ApDeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;
import com.zenlavex.homemate.user.family.FamilyAdressActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

/**
 * 编辑mixpad+名字
 */
public class MixpadDSetActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_edite_mixpad)
    AppCompatImageView iv_edite_mixpad;
    @BindView(R.id.iv_edite_light)
    AppCompatImageView iv_edite_light;
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.navigationbar)
    NavigationBar navigationBar;
    @BindView(R.id.tv_light_name)
    AppCompatTextView tv_light_name;
    @BindView(R.id.tv_mixpad_d_name)
    AppCompatTextView tv_mixpad_d_name;

    /**
     * Kept apart from request code 1, which the name-editing screens use, so onActivityResult can
     * tell the two replies apart.
     */
    private static final int REQUEST_CODE_FAMILY_ADDRESS = 101;

    /**
     * Counts the renamed type 114 or 518 devices that have come back. updateDeviceViews keeps Next
     * disabled while it is zero.
     */
    private int mixpadCount = 0;
    private List<Device> deviceList;
    /**
     * The working MixPad device. updateDeviceViews replaces it whenever a renamed type 114 or 518
     * device comes back.
     */
    private Device device;
    /**
     * Starts empty but is overwritten by the intent extra, which is null when that extra is
     * absent.
     */
    private String bleMac = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_dset);
        ButterKnife.bind(this);
        deviceList = (List<Device>) getIntent().getSerializableExtra("device_list_key");
        bleMac = getIntent().getStringExtra("dev_ble_mac");
        if(deviceList != null){
            for (Device listedDevice : deviceList) {
                // Only the first type 114 entry is taken. A "device" extra read afterwards
                // replaces it.
                if(listedDevice.getDeviceType() == 114){
                    device = listedDevice;
                    break;
                }
            }
        }
        // When a single device is passed, it wins, and the list is reloaded from DeviceDao2 by its
        // uid, sorted.
        Device singleDevice = (Device) getIntent().getSerializableExtra("device");
        if (singleDevice != null) {
            device = singleDevice;
            deviceList = DeviceDao2.getInstance().queryDevicesSorted(device.getUid());
        }
        // The heading wraps the device name in edite_mixpad_d. Later renames replace it with the
        // bare name in updateDeviceViews.
        tv_mixpad_d_name.setText(String.format(getString(R.string.edite_mixpad_d),device.getDeviceName()));
        iv_edite_mixpad.setOnClickListener(this);
        iv_edite_light.setOnClickListener(this);
        next.setOnClickListener(this);
        // More than one quick-connected device means a batch add. The back arrow then returns
        // RESULT_OK with the same device, modify_name_result 0 and MAC payload that exitSetup
        // sends. With one device or none, the arrow is hidden.
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() > 1) {
            navigationBar.setLeftImageViewVisibility(View.VISIBLE);
            navigationBar.setBarLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (device != null) {
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        intent.putExtra("modify_name_result", 0);
                        intent.putExtra("dev_ble_mac", bleMac);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }else{
            navigationBar.setLeftImageViewVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // The transparent status bar is set again on every resume, before the superclass onResume
        // runs.
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.transparent), true);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edite_mixpad:
                // Picks the first type 114 or 518 device. The current device is used as a fallback
                // only when the list is non-empty. If no device results, openEditDeviceName does
                // nothing.
                Device mixpadDevice = CollectionUtil.findFirst(deviceList, device -> device.getDeviceType() == 114 || device.getDeviceType() == 518);
                if (CollectionUtil.isNotEmptyCollection(deviceList)) {
                    //列表中没有mixpad时使用当前设备
                    if (mixpadDevice == null) {
                        mixpadDevice = device;
                    }
                }
                openEditDeviceName(mixpadDevice);
                break;
            case R.id.iv_edite_light:
                // Picks the first device that is neither type 114 nor 518. If none is found, the
                // list is reloaded from the database by the current device's uid and searched once
                // more, and if still none is found nothing opens.
                Device lightDevice = CollectionUtil.findFirst(deviceList, device -> device.getDeviceType() != 114 && device.getDeviceType() != 518);
                if (lightDevice == null) {
                    //列表中没有灯时重新从数据库查询
                    deviceList = DeviceDao2.getInstance().queryDevicesSorted(device.getUid());
                    lightDevice = CollectionUtil.findFirst(deviceList, device -> device.getDeviceType() != 114 && device.getDeviceType() != 518);
                }
                openEditDeviceName(lightDevice);

                break;
            case R.id.next:
                // The "from" extra sent to the address screen is 0 for a batch add (more than one
                // connected device) and 1 otherwise.
                int count = QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size();
                boolean batchAdd = count > 1;
                // familyId is inherited. The address screen opens only for a known family with an
                // empty address. A missing family, or one with an address, goes straight to
                // exitSetup.
                Family family = FamilyDao.getInstance().getByFamilyId(familyId);
                if (family != null) {
                    String familyAddress = FamilyHelper.getFamilyAddress(family);
                    if (StringUtil2.isEmpty(familyAddress)) {
                        Intent intent = new Intent(this, FamilyAdressActivity.class);
                        intent.putExtra("family", family);
                        intent.putExtra("from", batchAdd ? 0 : 1);
                        startActivityForResult(intent, REQUEST_CODE_FAMILY_ADDRESS);
                        return;
                    }
                }
                exitSetup();
                break;
            default:
                break;
        }
    }

    /**
     * With several connected devices, the result goes back to the caller. Otherwise a device that
     * isType518Sub1040 opens MainActivity on tab 0. Any other device is stored as the selected
     * MixPad for the current family, its Flutter main page is opened, and every activity except
     * MainActivity is finished.
     */
    private void exitSetup() {
        if (QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().size() > 1) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("modify_name_result", 0);
            intent.putExtra("dev_ble_mac", bleMac);
            setResult(RESULT_OK, intent);
            finish();
        } else {

            if (ProductManager.getInstance().isType518Sub1040(device)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("tab", 0);
                startActivity(intent);
                finish();
            } else {
                DeviceStatusPrefs.setSelectedMixpad(FamilyPrefs.getCurrentFamilyId(), device.getDeviceId());
                FlutterBoostRouter.getInstance().openMixPadMain(device);
                //关闭之前的activity
                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
            }
        }
    }

    /**
     * Does nothing for a null device. By default it opens EditeDeviceNameAndRoomActivity. Devices
     * that are isType518Sub1040 or AP devices go to ApDeviceSettingActivity instead, keeping the
     * extras already set, plus flags that hide the title, mark quick connect and clear single add.
     * Request code 1 routes the reply to onActivityResult.
     */
    private void openEditDeviceName(Device dev) {
        if (dev == null) {
            return;
        }
        //1.跳转到编辑设备名称
        Intent intent = new Intent(this, EditeDeviceNameAndRoomActivity.class);
        if (StringUtil2.isNotEmpty(bleMac)) {
            intent.putExtra("dev_ble_mac", bleMac);
        }
        intent.putExtra("device", dev);
        if (ProductManager.getInstance().isType518Sub1040(dev) || ProductManager.isApDevice(dev)) {
            intent.setClass(this, ApDeviceSettingActivity.class);
            intent.putExtra(ApConfigV2Activity.EXTRA_KEY_HIDE_TITLE, true);
            intent.putExtra(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, true);
            intent.putExtra(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD, false);
            // For this branch, the MAC extra is taken directly from the launching intent,
            // replacing the one set above.
            intent.putExtra("dev_ble_mac", getIntent().getStringExtra("dev_ble_mac"));
        }
        startActivityForResult(intent, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.hzqLog().d("modify dev name callback, requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Only a request code 1 reply with modify_name_result 0 is handled, and any other value,
        // including the default -1, is ignored. For a type 114 or 518 device with a MAC, the
        // matching quick-connect entry takes the renamed device and name. The list is then
        // reloaded and the labels and Next button refreshed.
        if (requestCode == 1 && data != null) {
            int result = data.getIntExtra("modify_name_result", -1);
            if (result == 0) {
                String dev_ble_mac = data.getStringExtra("dev_ble_mac");
                Device dev = (Device) data.getSerializableExtra("device");
                if (dev != null) {
                    if (dev.getDeviceType() == 114 || dev.getDeviceType() == 518) {
                        if (!TextUtils.isEmpty(dev_ble_mac)) {
                            DeviceQuicklyInfo deviceQuicklyInfo = QuicklyConnectBleManager.getInstance().getConnectedDeviceMap().get(dev_ble_mac);
                            //连接一体机后改名用到
                            if (deviceQuicklyInfo != null) {
                                deviceQuicklyInfo.setDevice(dev);
                                deviceQuicklyInfo.setDevName(dev.getDeviceName());
                            }
                        }
                    }
                    deviceList = DeviceDao2.getInstance().queryDevicesSorted(dev.getUid());
                    updateDeviceViews(dev);
                }

            }
        } else if (requestCode == REQUEST_CODE_FAMILY_ADDRESS) {
            // Only status 0 from the address screen continues to exitSetup. A missing reply or any
            // other status leaves the user on this screen.
            if (data != null) {
                int status = data.getIntExtra("status", -1);
                if (status == 0) {
                    exitSetup();
                }
            }
        }
    }

    /**
     * A type 114 or 518 device becomes the working device, sets the MixPad label and counts toward
     * mixpadCount. Types 0 and 502 set the light label, and other types change no label. Next is
     * then enabled once any MixPad rename has come back. It reads "next" when an address step
     * still follows or the family is unknown, and the finish text when the family already has an
     * address.
     */
    private void updateDeviceViews(Device device) {
        if (device.getDeviceType() == 114 || device.getDeviceType() == 518) {
            this.device = device;
            tv_mixpad_d_name.setText(device.getDeviceName());
            mixpadCount++;
        } else if (device.getDeviceType() == 0 || device.getDeviceType() == 502) {
            //灯泡
            tv_light_name.setText(device.getDeviceName());

        }
        if (mixpadCount > 0) {
            Family family = FamilyDao.getInstance().getByFamilyId(familyId);
            if (family != null) {
                String familyAddress = FamilyHelper.getFamilyAddress(family);
                if (StringUtil2.isEmpty(familyAddress)) {
                    next.setEnabled(true);
                    next.setText(R.string.next);
                }else{
                    next.setEnabled(true);
                    next.setText(R.string.unbind_add_wifi_device_finish);
                }
            } else {
                next.setEnabled(true);
                next.setText(R.string.next);
            }

        } else {
            next.setEnabled(false);
            next.setText(R.string.next);
        }


    }
}
