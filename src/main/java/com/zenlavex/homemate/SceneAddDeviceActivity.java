/*
 * Lets the user pick a floor and room through SelectRoomPopup and loads that room's devices. The
 * popup's onRoomSelected callback sets the title to the floor and room names, stores the room id
 * and starts a background thread. That thread queries DeviceDao and DeviceStatusDao and posts
 * either WHAT_EMPTY or WHAT_REFRESH_DEVICES to the static sHandler. In onCreate, selectRoom() must
 * run before isEmptyRoom is read from the popup.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.common.BaseActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.ui.SelectRoomPopup;

import java.util.List;

public class SceneAddDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private DeviceDao mDeviceDao;
    private DeviceStatusDao mDeviceStatusDao;
    private String mCurrentRoomId;// 选择的房间ID
    private LinearLayout mSelectRoom_ll;
    private ImageView mArrow_iv;
    private TextView mTitle_tv;

    private ListView mDevices_lv;
    private LinearLayout empty_ll;// 空列表提示

    /**
     * Shared message target for the loader thread. The two codes below say whether the room has
     * devices to show or is empty.
     */
    private static Handler sHandler;
    private static final int WHAT_REFRESH_DEVICES = 0;
    private static final int WHAT_EMPTY = 1;
    private SelectRoomPopup mSelectRoomPopup;
    private View mBar;

    /**
     * Taken from the popup in onCreate; while true, every room pick keeps the empty-list title.
     */
    private volatile boolean isEmptyRoom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_devices);
        mDeviceDao = DeviceDao.getInstance();
        mTitle_tv = (TextView) findViewById(R.id.title_tv);
        mBar = findViewById(R.id.bar_rl);
        mSelectRoom_ll = (LinearLayout) findViewById(R.id.selectRoom_ll);
        mSelectRoom_ll.setOnClickListener(this);
        mArrow_iv = (ImageView) findViewById(R.id.arrow_iv);
        mDevices_lv = (ListView) findViewById(R.id.devices_lv);
        mDevices_lv.setOnItemClickListener(this);

        empty_ll = (LinearLayout) findViewById(R.id.empty_ll);
        findViewById(R.id.addDevice_tv).setOnClickListener(this);
        // Builds the popup whose isEmptyRoom() is read on the next line.
        selectRoom();
        isEmptyRoom = mSelectRoomPopup.isEmptyRoom();
        if (isEmptyRoom) {
            setEmptyTitle();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.selectRoom_ll:
                if (mSelectRoomPopup != null) {
                    // Tapping the room bar toggles the popup below mBar.
                    if (!mSelectRoomPopup.isShowing()) {
                        mSelectRoomPopup.show(mBar);
                    } else {
                        mSelectRoomPopup.dismissAfterAnim();
                    }
                }
                break;
        }
    }

    private void selectRoom() {
        mSelectRoomPopup = new SelectRoomPopup(mContext, mArrow_iv, false) {
            @Override
            protected void onRoomSelected(Floor currentFloor, Room currentRoom) {
                super.onRoomSelected(currentFloor, currentRoom);
                if (isEmptyRoom) {
                    setEmptyTitle();
                }
                // A missing floor or room is reported as an empty list instead of loading devices.
                if (currentFloor == null || currentRoom == null) {
                    sHandler.sendEmptyMessage(WHAT_EMPTY);
                } else {
                    // Title is the floor name and room name joined by one space.
                    String title = currentFloor.getFloorName() + " " + currentRoom.getRoomName();
                    mTitle_tv.setText(title);
                    mCurrentRoomId = currentRoom.getRoomId();
                    refreshAllRoomDevices();
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    private void refreshAllRoomDevices() {
        // Database work runs off the UI thread; results go back only as handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDeviceDao.getAllDevices(currentMainUid);
                // If the user has no devices at all, WHAT_EMPTY is sent and no room query runs.
                boolean isEmptyDevice = mDeviceDao.isEmptyDevice(currentMainUid);
                if (isEmptyDevice) {
                    sHandler.sendEmptyMessage(WHAT_EMPTY);
                } else {
                    final boolean isFirst = false;
                    // Fetches the selected room's devices in familyId, then their statuses.
                    List<Device> roomDevices = mDeviceDao.getDevicesByRoom(familyId, mCurrentRoomId);
                    mDeviceStatusDao.getStatusesForDevices(roomDevices);

                    Message msg = sHandler.obtainMessage(WHAT_REFRESH_DEVICES);
                    // arg1 is 0 when isFirst is true and 1 otherwise; isFirst is the constant
                    // false here, so arg1 is 1.
                    if (isFirst) {
                        msg.arg1 = 0;
                    } else {
                        msg.arg1 = 1;
                    }
                    sHandler.sendMessage(msg);
                }
            }
        }).start();
    }


    private void setEmptyTitle() {
        // Shown while the room list is empty and when onRoomSelected finds isEmptyRoom set.
        mTitle_tv.setText(R.string.device_empty_title);
    }

}
