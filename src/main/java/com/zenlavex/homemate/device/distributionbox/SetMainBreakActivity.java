/*
 * Lets the user choose one sub-device of a distribution box as its main gate, or choose none, and
 * send that choice to the box. onCreate loads the sub-devices that share the box's uid and
 * extAddr, keeps only those with sub-type 1, and shows them below a fixed "none" row. The right
 * bar button can be pressed only when a choice exists and the list has finished loading. Loading
 * counts as finished once no non-root sub-device with sub-type -2 is left. onRefresh reloads the
 * list when the device tables change, and onResume restores the saved choice. The handler runs all
 * list refreshes and button-state updates, and each row can also send an identify command or
 * rename its device.
 */
package com.zenlavex.homemate.device.distributionbox;

import app.callback.ResultListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.distributionbox.GeneralGateModel;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.LoginPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * selectedDeviceId has three states: null means nothing is chosen yet, an empty string means the
 * "none" row, and any other value is the deviceId of the chosen sub-device.
 */
public class SetMainBreakActivity extends BaseActivity {
    private ListView listView;
    /**
     * 主分控列表
     */
    private List<Device> breakDeviceList = new ArrayList<>();
    private BreakAdapter adapter;
    private NavigationBar navigationBar;
    /**
     * Taken from the "from" extra; onBarLeftClick uses it to decide which screen to go back to.
     */
    private String fromActivity;
    /**
     * The distribution box passed in through the "device" extra. Its uid and extAddr select the
     * sub-devices, and its deviceId keys the "general_gate" setting. It may be null, in which case
     * the list stays as initialized.
     */
    private Device device;
    /**
     * Created by initCommandCallback at the end of onCreate; it is needed before any rename can be
     * confirmed.
     */
    private ModifyDeviceTask commandCallback;
    /**
     * 设备正在开启或者关闭
     */
    private HashMap<String, Boolean> controllingStates = new HashMap<String, Boolean>();
    /**
     * 分控是否已加载完成
     */
    private boolean breakLoaded;
    /**
     * 选中的主分控id，空字符串表示选中了"无"
     */
    private String selectedDeviceId;
    /**
     * Message codes: 1 clears a device's busy flag, 2 redraws the list and schedules code 1 five
     * seconds later, 3 updates the right button from the current selection and redraws.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent only by the delayed code 2 message. It ends the row's button animation by
            // marking the device as no longer controlling.
            if (msg.what == 1) {
                //取消加载
                String deviceId = (String) msg.obj;
                controllingStates.put(deviceId, false);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                String deviceId = (String) msg.obj;
                adapter.notifyDataSetChanged();
                //5秒后取消加载
                Message message = new Message();
                message.what = 1;
                message.obj = deviceId;
                // A device identified again within five seconds schedules a second clear, and the
                // earlier clear ends its animation first.
                handler.sendMessageDelayed(message, 5 * 1000);
            } else if (msg.what == 3) {
                //改变选中状态后，根据选中状态决定右上角按钮的可点击性
                if (selectedDeviceId == null) {
                    navigationBar.setRightTextColor(getResources().getColor(R.color.gray_white));
                    navigationBar.setRightTextEnable(false);
                } else {
                    // While sub-devices are still loading, a non-null selection leaves the button
                    // as it was. onRefresh enables it once loading finishes.
                    if (breakLoaded) {
                        navigationBar.setRightTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                        navigationBar.setRightTextEnable(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Created on the first identify request and reused after that, so one result callback serves
     * every row.
     */
    private DeviceControlCommands controlDeviceModel;
    /**
     * Kept so that showLightTipDialog can dismiss a dialog that is still open before it shows a
     * new one.
     */
    private CustomizeDialog customDialog;


    /**
     * An empty edited name is ignored. A non-empty one shows the progress dialog, which
     * onModifyDeviceResult dismisses whatever the result code is.
     */
    private void showRenameDialog(final Device device) {
        if (device == null) {
            return;
        }
        final DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
        dialog.setTitle(getString(R.string.change_name));
        dialog.setEditText(device.getDeviceName(), 32);
        dialog.setLeftButtonText(getString(R.string.cancel));
        dialog.setRightButtonText(getString(R.string.confirm));
        dialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {

            }

            @Override
            public void onRightButtonClick(View view) {
                if (!TextUtils.isEmpty(dialog.getEditTextWithCompound())) {
                    showDialog();
                    String newName = dialog.getEditTextWithCompound();
                    commandCallback.modifyDevice(device.getUid(), LoginPrefs.getLastLoginUserName(SetMainBreakActivity.this), newName, device.getDeviceType(), device.getRoomId(), device.getIrDeviceId(), device.getDeviceId(),
                            device.getExtAddr());
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * 只保留漏电分控
     */
    private void filterBreakDevices(List<Device> deviceList) {
        // Removes items in place through the iterator, so the caller's list itself is changed. For
        // example, sub-types [1, -2, 0, 1] leave only the two entries with sub-type 1.
        if (!CollectionUtil.isEmptyCollection(deviceList)) {
            for (Iterator<Device> it = deviceList.iterator(); it.hasNext(); ) {
                Device aDevice = it.next();
                int subType = aDevice.getSubDeviceType();
                if (subType != 1) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Row 0 is always the "none" entry, and row n shows breakDeviceList item n-1. This is why the
     * count is the list size plus one.
     */
    private class BreakAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return breakDeviceList != null ? breakDeviceList.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built from breakDeviceList by position, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_break, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.powerButton = (ImageView) convertView.findViewById(R.id.search_button);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.controllerName);
                viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.stateIv);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
                viewHolder.topLine = convertView.findViewById(R.id.line1);
                viewHolder.bottomLine = convertView.findViewById(R.id.line2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Listeners are set again on every getView call because convertView is recycled, and
            // each listener must capture this row's position. The bounds check skips the "none"
            // row and any position beyond a list that has shrunk since the row was drawn.
            viewHolder.powerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position > 0 && position - 1 < breakDeviceList.size()) {
                        controlDevice(breakDeviceList.get(position - 1));
                    }

                }
            });
            viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastClick() && position > 0 && position - 1 < breakDeviceList.size()) {
                        showRenameDialog(breakDeviceList.get(position - 1));
                    }
                }
            });

            // On the "none" row deviceId stays "". Clicking the row that is already selected
            // resets the selection to null, and clicking any other row selects it.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String deviceId = "";
                    if (position > 0 && position - 1 < breakDeviceList.size()) {
                        deviceId = breakDeviceList.get(position - 1).getDeviceId();
                    }
                    if (selectedDeviceId != null && selectedDeviceId.equals(deviceId)) {
                        if (selectedDeviceId.equals(deviceId)) {
                            Message msg = new Message();
                            msg.what = 3;
                            handler.sendMessage(msg);
                            selectedDeviceId = null;
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                        selectedDeviceId = deviceId;
                    }

                }
            });

            AnimationDrawable myAnim = null;
            // The on/off icon comes from the stored DeviceStatus. A missing status is shown as
            // off.
            if (position != 0) {
                Device device = breakDeviceList.get(position - 1);
                DeviceStatus status = DeviceStatusDao.getInstance().getStatus(device);
                if (status != null && status.isOpen()) {//开启
                    viewHolder.stateIcon.setImageResource(R.drawable.list_peidianxiang_on);
                } else {
                    viewHolder.stateIcon.setImageResource(R.drawable.list_peidianxiang_off);
                }
            }

            // The check is cleared first because a recycled view may still hold another row's
            // checked state. Row 0 is checked only for the empty-string selection, and other rows
            // only when their deviceId matches.
            viewHolder.checkBox.setChecked(false);
            if (selectedDeviceId != null && selectedDeviceId.equals("") && position == 0) {
                viewHolder.checkBox.setChecked(true);
            } else if (!StringUtil2.isEmpty(selectedDeviceId) && position != 0 && selectedDeviceId.equals(breakDeviceList.get(position - 1).getDeviceId())) {
                viewHolder.checkBox.setChecked(true);
            }


            // The "none" row hides the power button, the state icon and both divider lines. Real
            // rows must show them again because views are reused.
            if (position == 0) {
                viewHolder.powerButton.setVisibility(View.GONE);
                viewHolder.stateIcon.setVisibility(View.GONE);
                viewHolder.topLine.setVisibility(View.GONE);
                viewHolder.bottomLine.setVisibility(View.GONE);
                viewHolder.nameView.setText(SetMainBreakActivity.this.getResources().getString(R.string.no_choice));
            } else {
                viewHolder.powerButton.setVisibility(View.VISIBLE);
                viewHolder.stateIcon.setVisibility(View.VISIBLE);
                viewHolder.topLine.setVisibility(View.VISIBLE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);

                Device device = breakDeviceList.get(position - 1);
                viewHolder.nameView.setText(device.getDeviceName());
                // The power button's background is cast to AnimationDrawable, so the layout must
                // give it an animation-list background.
                myAnim = (AnimationDrawable) viewHolder.powerButton.getBackground();
                // A missing entry in controllingStates counts as not controlling. Resetting to
                // frame 0 before stop leaves an idle button on its first frame.
                if (controllingStates.get(device.getDeviceId()) != null && controllingStates.get(device.getDeviceId())) {
                    viewHolder.powerButton.setEnabled(false);
                    myAnim.start();
                } else {
                    myAnim.selectDrawable(0);
                    viewHolder.powerButton.setEnabled(true);
                    myAnim.stop();
                }
            }
            return convertView;
        }
    }

    /**
     * Sends an identify command, not an on/off command. The progress bar appears at once and is
     * hidden in the result callback.
     */
    private void controlDevice(Device device) {
        navigationBar.showLoadProgressBar();
        if (controlDeviceModel == null) {
            controlDeviceModel = new DeviceControlCommands(mAppContext) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    if (!SetMainBreakActivity.this.isFinishingOrDestroyed()) {
                        navigationBar.cancelLoadProgressBar();
                        int errorCode = controlResult.errorCode;
                        // On success the device is marked busy and message 2 redraws the row. Five
                        // seconds later message 1 clears the busy flag again.
                        if (errorCode == 0) {
                            if (isTipEnabled()) {
                                showLightTipDialog(SetMainBreakActivity.this);
                            }
                            // Keyed by the deviceId in the result, not the device that was
                            // clicked, so the matching row is the one that animates.
                            controllingStates.put(controlResult.deviceId, true);
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = controlResult.deviceId;
                            handler.sendMessage(msg);
                        } else {
                            ToastUtil.showErrorToast(errorCode);
                            // On error 26 this screen closes, and so does DeviceInfoActivity if it
                            // is in the activity stack.
                            if (controlResult.errorCode == 26) {
                                if (ActivityStackManager.getInstance().containsActivity(DeviceInfoActivity.class.getName())) {
                                    ActivityStackManager.getInstance().finishActivityByName(DeviceInfoActivity.class.getName());
                                }
                                SetMainBreakActivity.this.finish();
                            }
                        }
                    }
                }
            };
        }
        controlDeviceModel.identify(device.getUid(), device.getDeviceId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_main_break);
        fromActivity = getIntent().getStringExtra("from");
        listView = findViewById(R.id.list_iv);
        navigationBar = findViewById(R.id.bar);
        navigationBar.setBarRightListener(this);
        // breakDeviceList is replaced only when a device was passed in. Otherwise it stays as the
        // empty initial list.
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            breakDeviceList = DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr(), true);
        }

        // This check must come before filterBreakDevices, because filtering removes the sub-type
        // -2 entries it looks for. While such entries exist, the right button stays disabled and
        // the progress bar keeps showing.
        if (hasUnboundDevice()) {//是否有未绑定的分控设备
            breakLoaded = false;
            navigationBar.showLoadProgressBar();
            navigationBar.setRightTextColor(getResources().getColor(R.color.gray_white));
            navigationBar.setRightTextEnable(false);
        } else {
            breakLoaded = true;
        }

        filterBreakDevices(breakDeviceList);
        adapter = new BreakAdapter();
        listView.setAdapter(adapter);
        // Called last in onCreate. The rename dialog uses commandCallback, and it can only be
        // opened from a list row after the adapter is set.
        initCommandCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes the pending delayed code 1 messages, so none of them reaches the adapter
            // after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initCommandCallback() {
        commandCallback = new ModifyDeviceTask(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long seq, int result) {
                MyLogger.commLog().d("result:" + result);
                // The result code is only logged. Success and failure both just close the progress
                // dialog.
                SetMainBreakActivity.this.dismissDialog();
            }
        };
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (event != null) {
            List<String> tables = event.tableNames;
            // Only changes to the "device" or "deviceSetting" tables cause a reload.
            if (tables != null && (tables.contains("device") || event.tableNames.contains("deviceSetting"))) {
                if (device != null) {
                    breakDeviceList = DeviceDao2.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr(), true);
                    // This runs once at most: the first refresh with no unbound sub-device left
                    // marks loading as done, hides the progress bar, and enables the button if a
                    // choice already exists.
                    if (!hasUnboundDevice() && !breakLoaded) {
                        MyLogger.wulog().i("onRefresh()");
                        breakLoaded = true;
                        navigationBar.cancelLoadProgressBar();
                        if (selectedDeviceId != null) {
                            navigationBar.setRightTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                            navigationBar.setRightTextEnable(true);
                        }
                    }
                    // As in onCreate, filtering comes after the unbound check. Each reload
                    // replaces the list with a new query result, so it has to be filtered again.
                    filterBreakDevices(breakDeviceList);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as a non-root sub-device has sub-type -2; otherwise it returns false.
     * The second loop only logs whether a sub-type 1 sub-device exists and does not change the
     * result.
     */
    private boolean hasUnboundDevice() {
        boolean hasUnboundDevice = false;
        if (!CollectionUtil.isEmptyCollection(breakDeviceList)) {
            MyLogger.wulog().i("breakDeviceList size is" + breakDeviceList.size());
            for (Device dev : breakDeviceList) {
                if (!DeviceHelper2.isRootPlug(dev)) {//非根控
                    if (dev.getSubDeviceType() == -2) {//有未绑定的分控设备
                        MyLogger.wulog().i("device=" + dev);
                        return true;
                    }
                }
            }

            //是否已有漏电分控，仅记录日志
            for (Device device : breakDeviceList) {
                if (!DeviceHelper2.isRootPlug(device) && device.getSubDeviceType() == 1) {
                    MyLogger.wulog().i("已有漏电分控");
                    break;
                }
            }
        } else {
            MyLogger.wulog().i("breakDeviceList=  is empty");
        }
        return hasUnboundDevice;
    }

    /**
     * Holds a row's child views so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        private ImageView powerButton;
        private TextView nameView;
        private ImageView stateIcon;
        private CheckBox checkBox;
        private View topLine;
        private View bottomLine;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the stored "general_gate" setting of the box replaces any selection made
        // in memory.
        DeviceSetting setting = device == null ? null : DeviceSettingDao.getInstance().
                findSetting(device.getDeviceId(), "general_gate");
        // With no stored setting and no current choice, the right button is disabled, because
        // there is nothing to send.
        if (setting == null && selectedDeviceId == null) {
            selectedDeviceId = null;
            navigationBar.setRightTextColor(getResources().getColor(R.color.gray_white));
            navigationBar.setRightTextEnable(false);
            return;
        }
        if (setting != null) {
            selectedDeviceId = setting.getParamValue();
        }
        // A selection that was kept in memory when no setting exists also reaches this point. It
        // enables the button only after loading has finished.
        if (breakLoaded) {
            navigationBar.setRightTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
            navigationBar.setRightTextEnable(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        // When the caller is in the activity stack, this screen simply finishes. Otherwise the
        // caller is started with the same device. In both cases onBackPressed runs afterwards.
        if (!StringUtil2.isEmpty(fromActivity)) {
            if (fromActivity.equals("DistributionBoxActivity")) {
                if (ActivityStackManager.getInstance().containsActivity("com.zenlavex.homemate.device.distributionbox.DistributionBoxActivity")) {
                    finish();
                } else {
                    Intent intent = new Intent(SetMainBreakActivity.this, DistributionBoxActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            } else if (fromActivity.equals("BaseDeviceSettingActivity")) {
                if (ActivityStackManager.getInstance().containsActivity("com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity")) {
                    finish();
                } else {
                    Intent intent = new Intent(SetMainBreakActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            }
        }

        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the right bar text sends the command; all other clicks are left to the base class.
        if (v.getId() == R.id.right_tv) {
            sendBreakCommand();
        }
    }

    /**
     * 发送主控命令
     */
    private void sendBreakCommand() {
        // The listener is set on the shared GeneralGateModel instance before the request, so this
        // screen receives the result.
        GeneralGateModel.getInstance().setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                navigationBar.cancelLoadProgressBar();
                if (baseEvent.isSuccess()) {
                    // On success the screen leaves the same way as the back button, returning to
                    // the screen named in "from".
                    SetMainBreakActivity.this.onBarLeftClick(null);
                } else {
                    ToastUtil.showErrorToast(baseEvent.getResult());
                    if (baseEvent.getResult() == 26) {
                        SetMainBreakActivity.this.finish();
                    }
                }
            }
        });
        navigationBar.showLoadProgressBar();
        // Sends selectedDeviceId as it stands: an empty string for the "none" row, or the chosen
        // sub-device's deviceId.
        GeneralGateModel.getInstance().setGeneralGate(userName, device.getUid(), device.getDeviceId(), selectedDeviceId);
    }

    /**
     * The tip is hidden only when the stored familyId equals the current one and "isTip" is false.
     * For example, stored "A" with isTip false hides it for family "A" but shows it for family
     * "B". Without a stored value it is shown.
     */
    private boolean isTipEnabled() {
        SharedPreferences preferences = getSharedPreferences("light_tip", MODE_PRIVATE);
        if (preferences != null) {
            String familyId = FamilyHelper.getCurrentFamilyId();
            String loadFamilyId = preferences.getString("familyId", "");
            if (!StringUtil2.isEmpty(loadFamilyId)) {
                if (loadFamilyId.equals(familyId)) {
                    return preferences.getBoolean("isTip", true);
                }
            }
        }
        return true;
    }

    /**
     * Records the current family together with isTip=false, so isTipEnabled returns false for this
     * family only. commit writes synchronously.
     */
    private void saveTipPreference() {
        SharedPreferences preferences = getSharedPreferences("light_tip", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("familyId", FamilyHelper.getCurrentFamilyId());
        editor.putBoolean("isTip", false);
        editor.commit();
    }

    /**
     * 弹出提醒dialog
     */
    private void showLightTipDialog(Context context) {
        // Only one tip dialog exists at a time: an open one is dismissed before the field is
        // replaced.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
        customDialog = new CustomizeDialog(context);
        customDialog.setMultipleBtnText(getString(R.string.subscribe_success_never), getResources().getString(R.string.device_set_find_btn));
        customDialog.showMultipleBtnCustomDialog(getString(R.string.distribox_light_tip),
                2, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customDialog.dismiss();
                        // Only the first button saves the preference, and it stops the tip for the
                        // current family. The second button just closes the dialog.
                        saveTipPreference();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customDialog.dismiss();
                    }
                });
    }
}
