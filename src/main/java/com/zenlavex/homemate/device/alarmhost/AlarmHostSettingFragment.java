/*
 * Settings page for an alarm host. It shows the media type, the keep time and the name of the
 * device it belongs to, and opens picker screens for the first two. refreshItems reads both values
 * from DeviceSettingDao and formats them. It runs when the view is created, on resume after the
 * device is reloaded from DeviceDao2, and when a payload report arrives whose uid equals this
 * device's id. Reports are registered in onResume and unregistered in onPause, so they are handled
 * only while the fragment is resumed.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.PayloadListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;

public class AlarmHostSettingFragment extends BaseFragment implements PayloadListener {

    /**
     * Taken from the fragment arguments in onCreate, then replaced by a fresh database copy on
     * each resume when one is found.
     */
    private Device device;

    private CustomItemView mediaTypeItem;
    private CustomItemView keepTimeItem;
    private CustomItemView belongingItem;

    private DeviceStatus deviceStatus;
    private int mediaType;
    private int keepTime;

    /**
     * The belonging row shows the name of the device found by this device's uid. That lookup
     * result is used without a null check.
     */
    private void refreshItems() {
        mediaType = DeviceSettingDao.getInstance().getMediaType(device.getDeviceId());
        keepTime = DeviceSettingDao.getInstance().getKeepTime(device.getDeviceId());
        keepTimeItem.setRightText(keepTimeText());
        mediaTypeItem.setRightText(mediaTypeText());
        Device mFamilyMumDto = DeviceIconUtil.getDeviceByUid(device.getUid());
        belongingItem.setRightNoArrowText(mFamilyMumDto.getDeviceName());
    }

    /**
     * The picker gets the device; the changed value appears when onResume refreshes the items on
     * return.
     */
    private void openKeepTimeSettings() {
        Intent intent = new Intent(mAppContext, SelectAlarmKeepTimeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    private void openMediaTypeSettings() {
        Intent intent = new Intent(mAppContext, SelectAlarmMediaTypeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * keepTime 0 means continuous alarm. Otherwise the number is followed by the seconds string,
     * so 30 becomes "30" plus that string.
     */
    private String keepTimeText() {
        if (keepTime == 0) {
            return getResources().getString(R.string.alarm_host_continuous_alarm);
        } else {
            return keepTime + getResources().getString(R.string.time_second);
        }
    }

    /**
     * The media type is shown as the label followed by its number, such as the label plus "2".
     */
    private String mediaTypeText() {
        return getResources().getString(R.string.alarm_host_alarm_media) + mediaType;
    }

    /**
     * Only uid is checked, against the device id; the other report fields are ignored and the
     * values are re-read from the database.
     */
    @Override
    public void onPayloadReport(String cmd, String uid, int errorCode, int value, int index, int total,
                                int cmdCode, int status1, int status2, int status3, PayloadData payloadData) {
        if (device != null) {
            if (!StringUtil2.isEmpty(uid) && uid.equals(device.getDeviceId())) {
                refreshItems();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.civ_alarm_media_type:
                openMediaTypeSettings();
                break;
            case R.id.civ_alarm_keep_time:
                openKeepTimeSettings();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment needs a "device" argument; without arguments this call cannot proceed.
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_host_setting, container, false);
        mediaTypeItem = ((CustomItemView) view.findViewById(R.id.civ_alarm_media_type));
        mediaTypeItem.setOnClickListener(this);
        keepTimeItem = ((CustomItemView) view.findViewById(R.id.civ_alarm_keep_time));
        keepTimeItem.setOnClickListener(this);
        belongingItem = (CustomItemView) view.findViewById(R.id.civ_belonging_to);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        PropertyReportManager.getInstance(ViHomeProApp.getStaticContext()).unregisterPropertyReport(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            // The device is replaced only when the database still has a record for it; otherwise
            // the old copy and the old texts stay.
            Device curDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (curDevice != null) {
                device = curDevice;
                refreshItems();
            }
        }
        PropertyReportManager.getInstance(ViHomeProApp.getStaticContext()).registerPropertyReport2(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fills the rows on first display, before onResume refreshes them again from the
        // reloaded device.
        refreshItems();
    }
}
