/*
 * Screen listing the controllable devices queried for familyId, sorted by room and floor, with
 * rows that carry a MessagePush and a switch. refreshList rebuilds the list on resume, on refresh
 * events and after each push result. Flipping a switch toggles the isPush value of the row's
 * MessagePush and sends it through a MessagePushRequest callback. A processing flag and a progress
 * dialog hold off further taps until onResult arrives, and the callback is stopped in onDestroy.
 */
package com.zenlavex.homemate.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时消息设置
 */
public class TimingMessageSettingActivity extends BaseActivity implements SwitchButton.OnSwitchButtonOnOffListener {

    private ListView listView;
    /**
     * Built on the first refresh and refreshed in place afterwards; it receives this activity,
     * which implements the switch listener.
     */
    private VelravikCloudPlayer adapter;
    private DeviceDao2 deviceDao;
    private MessagePushRequest pushCallback;
    /**
     * True from a tap until onResult; taps made in between are logged and ignored.
     */
    private boolean processing;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timing_message_setting_activity);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.color_F2F2F7),true);
        init();
    }


    private void init() {
        listView = (ListView) findViewById(R.id.timingMessageSettingListView);
        View footView = new View(this);
        // The empty footer adds 10dp of space below the last row.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.dp10));
        footView.setLayoutParams(layoutParams);
        listView.addFooterView(footView);
        deviceDao = DeviceDao2.getInstance();
        initPushCallback();
    }


    public void initPushCallback() {
        // The list is rebuilt before the dialog closes so the switches are redrawn from fresh
        // data; a nonzero result is shown as an error toast.
        pushCallback = new MessagePushRequest() {
            @Override
            public void onResult(int result, MessagePush messagePush) {
                MyLogger.aLog().d("onSetMessagePushResult() - result：" + result);
                processing = false;
                refreshList();
                if (result != 0) {
                    ToastUtil.showErrorToast(result);
                }
                dismissDialog();
            }
        };
    }


    public void refreshList() {
        List<Device> devices;
        boolean isLogin = LoginSessionManager.getInstance(mAppContext).hasValidLogin();
        MyLogger.aLog().d("refreshTimingMessageSetting isLogin" + isLogin);
        // Without a valid login, no devices are queried; a toast is shown and the list is emptied.
        if (isLogin) {
            String userId = UserAccountPreferences.getCurrentUserId(mAppContext);
            MyLogger.aLog().d("refreshTimingMessageSetting userId:" + userId);
            devices = deviceDao.queryControllableDevices(familyId);
            devices = FloorRoomUtil.sortDevicesByRoomAndFloor(devices);
            MyLogger.aLog().d("refreshTimingMessageSetting devices:" + devices);
        } else {
            ToastUtil.showToast(R.string.NOT_LOGIN_ERROR);
            devices = new ArrayList<>();
        }
        // The adapter is created once; later calls hand it the new list, so the list view keeps
        // the same adapter.
        if (adapter == null) {
            adapter = new VelravikCloudPlayer(mContext, this, devices);
            listView.setAdapter(adapter);
        } else {
            adapter.refresh(devices);
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushCallback != null) {
            // Stops result processing for the request when the screen is destroyed.
            pushCallback.stopProcessResult();
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so the list is filled each time the screen returns to the
        // front.
        refreshList();
        super.onResume();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        refreshList();
    }


    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isOn) {
        if (processing) {
            MyLogger.aLog().e("onSwitchButtonOnOff:" + processing);
            return;
        }
        processing = true;
        // The switch is put back to its previous position at once; its shown state then comes from
        // the list rebuild after the result.
        switchButton.setIsOn(!isOn, true);
        showDialog();

        // The row's view tag carries its MessagePush. For type 0 or 1, isPush flips so that 1
        // becomes 0 and any other value becomes 1, and the edited object is sent.
        MessagePush messagePush = (MessagePush) v.getTag();
        if (messagePush.getType() == 0) {
            if (messagePush.getIsPush() == 1) {
                messagePush.setIsPush(0);
            } else {
                messagePush.setIsPush(1);
            }
            pushCallback.sendMessagePush(messagePush);
        } else if (messagePush.getType() == 1) {
            if (messagePush.getIsPush() == 1) {
                messagePush.setIsPush(0);
            } else {
                messagePush.setIsPush(1);
            }
            pushCallback.sendMessagePush(messagePush);
        }
    }
}
