/*
 * Fragment for a XinFeng device's settings page, showing an alarm-time item and an instruction
 * item. The device comes from the fragment arguments in onCreate and is reloaded from DeviceDao2
 * in onResume; payload reports are received only between onResume and onPause. The alarm time is
 * read from the device through DeviceValueUtil and shown only when it lies between 1500 and 6000.
 * Picking a value in the popup rebuilds value2 from the stored DeviceStatus with the new time and
 * sends it through DeviceControlApi.controlAc, and the label follows the result.
 */
package com.zenlavex.homemate.device.xinfeng;

import app.callback.ExtendedResultListener;
import app.callback.PayloadListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceValueUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.popup.SinglePopup;

import java.util.ArrayList;
import java.util.List;

public class XinFengSettingFragment extends BaseFragment implements PayloadListener {
  
  
  private CustomItemView alarmTimeItem;
  private CustomItemView instructionItem;
  private SinglePopup timePopup;
  
  private Device device;
  /**
   * When true, onCreateView hides both items.
   */
  private boolean firstEditDevice;
  /**
   * Last value read from the device or confirmed by a successful command; a selection equal to it
   * sends nothing.
   */
  private int alarmTime;
  /**
   * This field and the ones after it cache the stored status just before sending, so the command
   * resends them unchanged; if no status is stored they keep what they held before, 0 at first.
   */
  private int powerState;
  private int autoMode;
  private int timerMode;
  private int speedLevel;
  private int fanMode;
  private int extraValue3;
  private int extraValue4;
  private DeviceStatus deviceStatus;
  
  /**
   * Inclusive range within which an alarm time is shown and preselected.
   */
  private static final int MIN_ALARM_TIME = 1500;
  private static final int MAX_ALARM_TIME = 6000;
  
  /**
   * Produces ten options from 1500 to 6000 in steps of 500 (i = 9 gives 1500 + 4500 = 6000); every
   * number has four digits, which updateAlarmTime relies on when parsing.
   */
  private List<String> buildTimeOptions() {
    List<String> list = new ArrayList<>();
    String hourUnit = getString(R.string.time_hours);
    list.clear();
    for (int i = 0; i <= 9; i++) {
      list.add(MIN_ALARM_TIME + i * 500 + " " + hourUnit);
    }
    return list;
  }
  
  private void refreshAlarmTime() {
    // The field is updated even when the value is out of range; only the label update is skipped,
    // so the item keeps its previous text.
    alarmTime = DeviceValueUtil.getActionScaledValue(device);
    if (alarmTime >= MIN_ALARM_TIME && alarmTime <= MAX_ALARM_TIME) {
      alarmTimeItem.setRightText(alarmTime + " " + getString(R.string.xinfeng_alarm_time_unit));
    }
  }
  
  private void updateAlarmTime(String time) {
    String hourUnit = getActivity().getResources().getString(R.string.time_hours);
    // Text without the hours unit is ignored, and only the first four characters are parsed, e.g.
    // an option starting with 2500 gives 2500.
    if (!StringUtil2.isEmpty(time) && time.contains(hourUnit)) {
      final int alarm = Integer.parseInt(time.substring(0, 4));
      if (alarm != alarmTime) {
        // Status is re-read right before sending, so value1, value3, value4 and the other fields
        // of value2 reflect the latest stored state.
        deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device != null ? device.getDeviceId() : "");
        if (deviceStatus != null) {
          powerState = DeviceValueUtil.getValue(deviceStatus.getValue1());
          fanMode = DeviceValueUtil.getLevelByRange31(deviceStatus.getValue2());
          autoMode = DeviceValueUtil.getLevelByRange30(deviceStatus.getValue2());
          timerMode = DeviceValueUtil.getLevelByRange26(deviceStatus.getValue2());
          speedLevel = DeviceValueUtil.getLevelByRange28(deviceStatus.getValue2());
          extraValue3 = deviceStatus.getValue3();
          extraValue4 = deviceStatus.getValue4();
        }
        // 将新的提醒时间与当前状态重新组合成value2
        int newValue2 = ConvertUtil.packSixFields(alarm / 100, 8, 0, 2, timerMode, 2, speedLevel, 2, autoMode, 1, fanMode, 1);
        DeviceControlApi.controlAc(userName, device.getUid(), device.getDeviceId(), "alarm time", powerState, newValue2, extraValue3, extraValue4, new ExtendedResultListener() {
          @Override
          public void onResultReturn(BaseEvent event) {
            // On success the new value becomes alarmTime; on failure an error toast is shown and
            // the label is reset to the previous alarmTime.
            if (event.isSuccess()) {
              alarmTimeItem.setRightText(alarm + " " + getString(R.string.xinfeng_alarm_time_unit));
              alarmTime = alarm;
            } else {
              ToastUtil.showErrorToast(event.getResult());
              alarmTimeItem.setRightText(alarmTime + " " + getString(R.string.xinfeng_alarm_time_unit));
            }
          }
        });
      }
    }
  }
  
  private void openInstruction() {
    Intent intent = new Intent(mAppContext, AppWebViewActivity.class);
    intent.putExtra("webTitle", mAppContext.getString(R.string.xinfeng_civ_instruction));
    intent.putExtra("webURL", mAppContext.getString(R.string.xinfeng_instruction_url));
    startActivity(intent);
  }
  
  @Override
  public void onPayloadReport(String userName, String deviceId, int power, int mode,
                              int pm25, int v, int status, int cmd, int channel, int value, PayloadData payload) {
    if (device != null && !StringUtil2.isEmpty(deviceId)) {
      // Reports for other devices are ignored; a match re-runs refreshAlarmTime on the current
      // device object.
      if (deviceId.equals(device.getDeviceId())) {
        refreshAlarmTime();
      }
    }
  }
  
  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.civ_alarm_time:
        // Dismisses any popup still showing, so only one is open at a time.
        if (timePopup != null && timePopup.isShowing()) {
          timePopup.dismiss();
        }
        timePopup = new SinglePopup(getActivity(), new SinglePopup.ITimeListener() {
          @Override
          public void onTempSelect(String time) {
            updateAlarmTime(time);
          }

          @Override
          public void onCancle() {
          }
        });
        timePopup.showView(getActivity().getResources().getString(R.string.xinfeng_filter_replacement_time), buildTimeOptions());
        // Preselects the current time in the list only when it lies in the valid range.
        if (alarmTime >= MIN_ALARM_TIME && alarmTime <= MAX_ALARM_TIME) {
          timePopup.setSelectText(alarmTime + " " + getString(R.string.countDown_hour));
        }
        break;
      case R.id.civ_instruction:
      openInstruction();
        break;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requires arguments holding the device under "device"; first_edit_device defaults to false.
    device = (Device) getArguments().getSerializable("device");
    firstEditDevice = getArguments().getBoolean("first_edit_device", false);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_xinfeng_setting, container, false);
    alarmTimeItem = (CustomItemView) rootView.findViewById(R.id.civ_alarm_time);
    alarmTimeItem.setOnClickListener(this);
    alarmTimeItem.setVisibility(firstEditDevice ? View.GONE : View.VISIBLE);
    instructionItem = (CustomItemView) rootView.findViewById(R.id.civ_instruction);
    instructionItem.setOnClickListener(this);
    instructionItem.setVisibility(firstEditDevice ? View.GONE : View.VISIBLE);
    // These product variants hide both items regardless of firstEditDevice.
    if (ProductManager.getInstance().isPeriodXinFeng(device) || ProductManager.getInstance().isXinFengWithoutFilter(device) || ProductManager.getInstance().isXinFengWithoutManual(device)) {
      alarmTimeItem.setVisibility(View.GONE);
      instructionItem.setVisibility(View.GONE);
    }
    return rootView;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with the registration in onResume, so no reports arrive while the fragment is paused.
    DeviceStatusManager.getInstance(ViHomeProApp.getContext()).unregisterPropertyReport(this);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    if (device != null) {
      // Replaces the argument copy with the stored device when one exists; otherwise the old copy
      // stays and the label is not refreshed here.
      Device temp = DeviceDao2.getInstance().getDevice(device.getDeviceId());
      if (temp != null) {
        device = temp;
        refreshAlarmTime();
      }
    }
    DeviceStatusManager.getInstance(ViHomeProApp.getContext()).registerPropertyReport(this);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fills the alarm-time label as soon as the view exists, before onResume runs.
    refreshAlarmTime();
  }
}
