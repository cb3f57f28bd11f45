/*
 * Names and creates a new remote device, then opens infrared learning for it. The right bar button
 * checks the network, a non-empty name and illegal characters, in that order, and then calls
 * addRemote. addRemote sends the add request with the type from the intent. On a zero result it
 * opens RemoteLearnActivity with learning started, schedules an incremental update for the new
 * device id, posts ActivityFinishEvent and closes. Any other result shows an error toast, and the
 * page stays open for another try.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.callback.ExtendedResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.ActivityFinishEvent;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class RemoteNameAddActivity extends BaseControlActivity {
    private EditTextWithCompound nameEditText;
    private NavigationBar navBar;
    private boolean isCustomRemote = true;
    /**
     * Read from the intent in initView; -1 when the extra is missing, and sent unchanged as the
     * new device's type.
     */
    private int deviceType;

    @Override
    public void onBarRightClick(View rightView) {
        // The right button saves the name here; the base's settings page is not opened.
        // Checks run in order: network first, then an empty name, then illegal characters. Each
        // failure shows a toast and sends nothing.
        if (NetworkUtil.isNetworkAvailable(this)) {
            String nickname = nameEditText.getText().toString();
            if (StringUtil2.isEmpty(nickname)) {
                ToastUtil.showToast(R.string.device_set_input_devicename_hint);
            } else {
                if (StringUtil2.hasIllegalChar(nickname)) {
                    ToastUtil.showMessage(getString(R.string.name_format_error));
                    return;
                }
                // Without a device the room id is sent as an empty string.
                String roomId = "";
                if (device != null) {
                    roomId = device.getRoomId();
                }
                // Milliseconds are turned into whole seconds by integer division, so 12345678 ms
                // becomes "12345".
                long createTime = System.currentTimeMillis();
                createTime = createTime / 1000;
                String source = deviceId;
                // The uid is passed as the familyId parameter.
                addRemote(uid, userName, nickname, deviceType, roomId, String.valueOf(createTime), source, "-1");
            }
        } else {
            ToastUtil.showToastWithDuration(R.string.network_canot_work, Toast.LENGTH_SHORT);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_nickname);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.color_F2F2F7), true);
        isShouldFinish = true;
        initView();
        initListener();
    }

    private void addRemote(String familyId, String userName, String nickname, int deviceType, String roomId, String createTime, String source, String isType) {
        // The progress dialog is dismissed first thing in the callback, whatever the result.
        showDialog();
        DeviceApi.addDeviceByMode(userName, familyId, deviceType, nickname, roomId, createTime, source, isType, false, new ExtendedResultListener.ObjectEventListener() {
            @Override
            public void onObjectEvent(BaseEvent baseEvent, Object paramObject) {
                dismissDialog();
                if (baseEvent.getResult() == 0) {
                    if (baseEvent.getResult() == 0) {
                        ToastUtil.showMessage(getString(R.string.allone_device_add) + getString(R.string.SUCCESS));
                        Intent intent = new Intent(RemoteNameAddActivity.this, RemoteLearnActivity.class);
                        // On success the response object is used as the new Device, both for the
                        // learning page and for its id in the update set.
                        Device addedDevice = (Device) paramObject;
                        intent.putExtra("device", addedDevice);
                        intent.putExtra("is_start_learn", true);
                        startActivity(intent);

                        Set<String> deviceIdSet = new HashSet<String>();
                        deviceIdSet.add(addedDevice.getDeviceId());
                        // Only the new device's id is put in the update set.
                        IncrementalUpdateManager.getInstance().scheduleUpdate(true, deviceIdSet,
                                null, 0);
                        //关闭一键添加设备的所有层
                        EventBus.getDefault().post(new ActivityFinishEvent());
                        // This screen also closes itself after posting the event.
                        finish();
                    } else {
                        ToastUtil.showErrorToast(baseEvent.getResult());
                    }
                } else {
                    ToastUtil.showErrorToast(baseEvent.getResult());
                }
            }
        });
    }

    private void initView() {
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
        nameEditText = (EditTextWithCompound) findViewById(R.id.userNicknameEditText);
        nameEditText.setWhiteBackground();
        // The name is limited to 32 characters.
        nameEditText.setNeedRestrict(false);
        // Defaults to true, so without the extra the custom-remote title is shown.
        isCustomRemote = getIntent().getBooleanExtra("is_add_custom_remote_control", true);
        nameEditText.setMaxLength(32);
        if (isCustomRemote) {
            navBar.setCenterTitleText(getString(R.string.magiccube_custom_remote));
        } else {
            navBar.setCenterTitleText(getString(R.string.device_set_add_remote));
        }
        nameEditText.setHint(R.string.DEVICE_NAME_IR_NULL);
        deviceType = getIntent().getIntExtra("deviceType", -1);
        // For uids matching isWifiFlagOne, input filtering on the name field is turned off.
        if (ProductManager.getInstance().isWifiFlagOne(uid)) {
            nameEditText.isNeedFilter(false);
        }
    }

    private void initListener() {
    }

}
