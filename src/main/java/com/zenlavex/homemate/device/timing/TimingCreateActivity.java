/*
 * Runs the screen that adds, edits or deletes one device timer, or builds a timed linkage
 * condition that is handed back to the caller. onCreate runs initView, then initData, then
 * initListener; the time pickers, week view, sunrise and sunset tabs and TimingController all
 * write into the shared timing object. The right bar button checks the input and sends it through
 * saveTiming to addTiming or editTiming. Devices matching isType300Sub402Or403 or isType502Sub1061
 * send plain time timers as device commands through deviceControlCommands; every other timer goes
 * through the TimerRequest, ModifyTimerRequest and DeleteTimerRequest callbacks. Each result
 * handler clears the sending flag, dismisses the progress dialog, and then either finishes the
 * page or shows a toast.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.timing.strategy.OnActionChangedListener;
import com.zenlavex.homemate.model.DeleteTimerRequest;
import com.zenlavex.homemate.model.ModifyTimerRequest;
import com.zenlavex.homemate.model.TimerRequest;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.smartscene.manager.CreateSmartSelectTaskActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.IntelligentSceneTool;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ThingModelActionUtil;
import com.zenlavex.homemate.util.TimingCountdownHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MyTimePicker;
import com.zenlavex.homemate.view.custom.MyTimePickerMixd;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WeekRepeatView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenlavex.homemate.data.om.set.event.ActionKeys;

/**
 * Listens to the action controller, the week selector and both picker types, so that every user
 * change is copied into the timing field straight away instead of being read back from the views
 * at save time.
 */
public class TimingCreateActivity extends BaseActivity implements OnActionChangedListener, WeekRepeatView.OnSelectWeekListener, MyTimePickerMixd.OnTimeChangedListener, MyTimePicker.OnTimeChangedListener {

    public static final int TYPE_DEFAULT = 0;
    /**
     * The editType values come from the "edit_type" extra; TYPE_ADD creates a new timer and
     * TYPE_DEFAULT edits an existing one.
     */
    public static final int TYPE_ADD = 1;
    public static final int MAX_TIMING_COUNT = 32;//定时上限个数
    private NavigationBar navigationBar;
    private TextView alloneTimingTips;
    private LinearLayout actionViewGroup;
    private LinearLayout actionSwitchLayout;
    private LinearLayout customGroupLayout;

    private WeekRepeatView weekRepeatView;
    private MyTimePicker timePicker;
    private MyTimePickerMixd timePickerTab;
    private TextView deleteTv;

    /**
     * Builds the action-selection views in the three bound layouts and reports the chosen action
     * back through onActionChanged.
     */
    private TimingController timingController;
    private AddTimingCallback addTimingCallback;
    private ModifyTimingCallback modifyTimingCallback;
    private DeleteTimingCallback deleteTimingCallback;
    /**
     * Created in initData; sends device-side timer add, edit and delete rules, and its result
     * handler also chains a delete into an add when the timer's mode changes.
     */
    private DeviceControlCommands deviceControlCommands;

    private Scene scene;
    private Device device;
    /**
     * Never null after initData, because a new Timing is made when no "timing" extra is passed;
     * the pickers, week view, tabs and action listener all mutate this one object.
     */
    private Timing timing;
    /**
     * The mode the page was opened with, taken from the intent and never changed afterwards;
     * styleTabs changes timing's own type, so a difference between the two means the user switched
     * tabs.
     */
    private int timingType;
    private LinkageCondition linkageCondition;

    /**
     * Blocks repeat submissions while a request is in flight; it is set before each send and
     * cleared in every result callback.
     */
    private boolean sending;
    /**
     * True only for a delete the user asked for, so a successful delete is not mistaken for the
     * first half of a mode change, which would otherwise go on to call addTiming.
     */
    private boolean deleting;
    private int editType = -1;//TYPE_ADD或TYPE_DEFAULT

    private TabHost.OnTabChangeListener tabChangeListener;
    /**
     * Tab positions as added in initTabHost: position 0 is time, 1 is sunrise, 2 is sunset;
     * styleTabs maps the selected position onto the timing type.
     */
    private int tabSunriseIndex = 1;
    private int tabSunsetIndex = 2;

    private LinearLayout tabHostLayout;

    /**
     * Set in onBarRightClick in create-task mode, and also the list that replaceLinkageConditions
     * edits in place.
     */
    private List<LinkageCondition> linkageConditions;


    /**
     * 联动Id，为空时不替换联动条件
     */
    private String linkageId = "";

    /**
     * Does nothing while a request is pending or while the device is offline; otherwise it marks
     * sending and shows the dialog before choosing the device-command path or the server path.
     */
    private void addTiming() {
        if (sending) {
            return;
        }
        // The status is read from the local DAO, so the online check uses the last stored status
        // rather than asking the device.
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
        if (!deviceStatus.isOnline()) {
            ToastUtil.showToast(R.string.OFFLINE_DEVICE);
            return;
        }
        sending = true;
        showDialog();
        // Only a plain time timer (type 0) on these two device families is sent as a device
        // command; sunrise and sunset timers on the same devices fall through to the server
        // request after their payload is rewritten.
        if (ProductManager.isType300Sub402Or403(device) || ProductManager.isType502Sub1061(device)) {
            if (timing.getTimingType() == 0) {
                if (ProductManager.isType300Sub402Or403(device)) {
                    // The time is joined without padding, so hour 7, minute 5, second 0 is sent as
                    // "7:5:0", together with the week mask and an on or off switch value taken
                    // from the command.
                    deviceControlCommands.sendCmdEvent(
                            device,
                            ActionKeys.timer.getKey(),
                            ActionKeys.timer.generateAddJson("",
                                    ActionKeys.switchState.getValueOn(),
                                    timing.getHour() + ":" + timing.getMinute() + ":" + timing.getSecond(),
                                    timing.getWeek(),
                                    ActionKeys.switchState.getKey(),
                                    "on".equals(timing.getCommand()) ? ActionKeys.switchState.getValueOn() : ActionKeys.switchState.getValueOff()
                            ));
                } else if (ProductManager.isType502Sub1061(device)) {
                    //分布式定时页面重复添加定时判断
                    if (TimingCountdownHelper.isTimingConflict(timing, device.getDeviceId())) {
                        // sending and the dialog were already set above, so this conflict exit
                        // must undo both, or later saves would be ignored.
                        sending = false;
                        ToastUtil.showToast(R.string.TIMING_EXIST);
                        dismissDialog();
                        return;
                    }
                    // The power payload is built from value1 and from value2 converted to a
                    // percent value, and then sent with the rule instead of a plain switch state.
                    JSONObject pluseData = ThingModelActionUtil.buildPowerStatus(timing.getValue1(), DeviceDescUtils.toPercentValue(timing.getValue2()));
                    deviceControlCommands.sendCmdEvent(
                            device,
                            ActionKeys.timer.getKey(),
                            ActionKeys.timer.generateAddJson("",
                                    ActionKeys.switchState.getValueOn(),
                                    timing.getHour() + ":" + timing.getMinute() + ":" + timing.getSecond(),
                                    timing.getWeek(),
                                    pluseData));
                }
                // The device-command path finishes the page from onControlDeviceResult, so the
                // server request below must not run as well.
                return;
            } else {
                // Sunrise and sunset timers keep the server path but carry the property payload
                // and the "set property" command in place of the original command.
                JSONObject pluseData = ThingModelActionUtil.buildPowerStatus(timing.getValue1(), DeviceDescUtils.toPercentValue(timing.getValue2()));
                timing.setPluseData(pluseData.toString());
                timing.setCommand("set property");
            }
        }

        addTimingCallback.addTimer(timing.getUid(), userName, timing);
    }

    private void finishPage() {
        finish();
    }

    /**
     * In linkage mode nothing is sent; the caller gets RESULT_OK with a delete flag and removes
     * the condition itself. Otherwise the same pending, offline and routing checks as addTiming
     * apply.
     */
    private void deleteTiming() {
        if (timingType == 5) {
            Intent data = new Intent();
            data.putExtra("linkage_condition_del_flag", true);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        if (sending) {
            return;
        }
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
        if (!deviceStatus.isOnline()) {
            ToastUtil.showToast(R.string.OFFLINE_DEVICE);
            return;
        }
        sending = true;
        deleting = true;
        showDialog();
        if (ProductManager.isType300Sub402Or403(device) || ProductManager.isType502Sub1061(device)) {
            // This branches on the mode the page opened with, not on the current tab, so the
            // stored timer is deleted even if the user switched tabs before pressing delete.
            if (timingType == 0) {
                // isType502Sub1061 devices expect an integer id, so the string id is parsed first;
                // an id that is not numeric makes Integer.parseInt throw NumberFormatException.
                Object object = timing.getTimingId();
                if (ProductManager.isType502Sub1061(device)) {
                    //整数型
                    object = Integer.parseInt(timing.getTimingId());
                }
                deviceControlCommands.sendCmdEvent(
                        device,
                        ActionKeys.timer.getKey(),
                        ActionKeys.timer.generateDelRule(object));
                return;
            }
        }

        // Server-side delete; its result arrives in DeleteTimingCallback.onDeleteResult.
        deleteTimingCallback.sendTiming(timing.getUid(), userName, timing);
    }

    /**
     * Any editType other than the two constants, such as the initial -1, saves nothing.
     */
    private void saveTiming() {
        if (editType == TYPE_DEFAULT) {
            editTiming();
        } else if (editType == TYPE_ADD) {
            if (ProductManager.isType300Sub402Or403(device)) {
                List<Timing> timerList = ActionKeys.timer.getObjectValue(device.getDeviceId());
                // Counts the timers already stored for the device; with 32 existing entries the
                // limit toast is shown and no add is sent.
                if (timerList.size() >= MAX_TIMING_COUNT) {
                    ToastUtil.showMessage(StringUtils.getString(R.string.timing_limited_is, MAX_TIMING_COUNT));
                    return;
                }
            }
            addTiming();
        }
    }

    /**
     * A null action leaves the tip visibility as it was; otherwise the tip shows only for device
     * type 58 when the action name matches the allone_electric_source string.
     */
    private void updateActionVisibility(Action action) {
        if (action != null) {
            if (device != null && device.getDeviceType() == 58 && action.getActionName().equals(getString(R.string.allone_electric_source))) {
                alloneTimingTips.setVisibility(View.VISIBLE);
            } else {
                alloneTimingTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used only for the device families that offer sunrise and sunset; the selected tab decides
     * the timer type saved through styleTabs.
     */
    private void initTabHost() {
        tabHostLayout.setVisibility(View.VISIBLE);
        final TabHost tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(getResources().getString(R.string.time)).setContent(R.id.tab1));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(getResources().getString(R.string.linkage_sunrise)).setContent(R.id.tab2));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(getResources().getString(R.string.linkage_sunset)).setContent(R.id.tab3));
        // Each tab change restyles the tabs, and because styleTabs also sets the timing type, the
        // saved type always follows the visible tab.
        tabHost.setOnTabChangedListener(tabChangeListener = new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                tabHost.setCurrentTabByTag(tabId);
                styleTabs(tabHost);
            }
        });
        // Opens on the tab that matches the stored type, so type 7 opens sunrise, type 8 opens
        // sunset, and any other type opens the time tab.
        if (timing.getTimingType() == 7) {
            tabHost.setCurrentTab(tabSunriseIndex);
        } else if (timing.getTimingType() == 8) {
            tabHost.setCurrentTab(tabSunsetIndex);
        } else {
            tabHost.setCurrentTab(0);
        }
        styleTabs(tabHost);
    }

    /**
     * 时间联动
     * 联动条件 / 定时里有无动作
     *
     * @return true: 有动作; false: 无
     */
    private boolean hasActionCommand() {
        return timing != null && timing.getCommand() != null && !"".equals(timing.getCommand());
    }

    /**
     * Edits can change the timer mode. For isType300Sub402Or403 a change is carried out as a
     * delete of the old timer, and the matching result callback then calls addTiming for the new
     * one.
     */
    private void editTiming() {
        if (sending) {
            return;
        }
        deleting = false;
        if (ProductManager.isType300Sub402Or403(device)) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
            if (!deviceStatus.isOnline()) {
                ToastUtil.showToast(R.string.OFFLINE_DEVICE);
                return;
            }
            // timing's type was set to timingType in initData, so any difference here comes from
            // styleTabs after the user changed tabs.
            if (timing.getTimingType() != timingType) {
                //定时模式有变更
                if (timingType == 0) {
                    //add new mode,
                    //check exist
                    List<Timing> timerList = ActionKeys.timer.getObjectValue(device.getDeviceId());
                    // Only one sunrise timer and one sunset timer are allowed per device; if a
                    // stored timer already has the new type, the edit stops before the old one is
                    // deleted.
                    for (Timing timing1 : timerList) {
                        if (timing1.getTimingType() == timing.getTimingType()) {
                            ToastUtil.showToast(R.string.TIMING_EXIST);
                            return;
                        }
                    }

                    //do original data delete
                    sending = true;
                    // The old time timer is deleted by device command; onControlDeviceResult sees
                    // "delRule" while deleting is false and the types differ, and then calls
                    // addTiming.
                    showDialog();
                    deviceControlCommands.sendCmdEvent(
                            device,
                            ActionKeys.timer.getKey(),
                            ActionKeys.timer.generateDelRule(timing.getTimingId()));
                    return;
                } else {

                    // Going from sunrise or sunset back to plain time, the old server timer is
                    // deleted first, and onDeleteResult then adds the new one on the device.
                    if (timing.getTimingType() == 0) {
                        sending = true;
                        showDialog();
                        deleteTimingCallback.sendTiming(timing.getUid(), userName, timing);
                        return;
                    }
                }
            }
            // Same-mode edit: a time timer is rewritten with an editRule command that keeps its
            // timingId, while sunrise and sunset timers get an on or off property payload and go
            // to the server modify request.
            sending = true;
            showDialog();
            if (timing.getTimingType() == 0) {
                deviceControlCommands.sendCmdEvent(
                        device,
                        ActionKeys.timer.getKey(),
                        ActionKeys.timer.generateEditJson("",
                                ActionKeys.switchState.getValueOn(),
                                timing.getTimingId(),
                                BasePropertyMap.
                                        checkTimeFormat(timing.getHour(), timing.getMinute(), timing.getSecond())
                                ,
                                timing.getWeek(),
                                ActionKeys.switchState.getKey(),
                                "on".equals(timing.getCommand()) ? ActionKeys.switchState.getValueOn() : ActionKeys.switchState.getValueOff()
                        ));
                return;
            } else {
                JSONObject pluseData = "on".equals(timing.getCommand()) ? ObjectModelPropertyMap.onoffStatus.getOnProperties() : ObjectModelPropertyMap.onoffStatus.getOffProperties();
                timing.setPluseData(pluseData.toString());
                timing.setCommand("set property");
            }
        } else if (ProductManager.isType502Sub1061(device)) {
            // Sunrise and sunset edits for this family skip the checks below and go straight to
            // the server modify request.
            if (timing.getTimingType() == 0) {
                //分布式定时页面重复添加定时判断
                if (TimingCountdownHelper.isTimingConflict(timing, device.getDeviceId())) {
                    ToastUtil.showToast(R.string.TIMING_EXIST);
                    return;
                }
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
                // A missing status is not treated as offline here, unlike in addTiming and
                // deleteTiming.
                if (deviceStatus != null && !deviceStatus.isOnline()) {
                    ToastUtil.showToast(R.string.OFFLINE_DEVICE);
                    return;
                }
                sending = true;
                showDialog();
                //timingId String to int
                Integer timingId = Integer.parseInt(timing.getTimingId());
                // The timing id is parsed to an integer before this line; the payload is built the
                // same way as in addTiming so that edits and adds send the same shape.
                JSONObject pluseData = ThingModelActionUtil.buildPowerStatus(timing.getValue1(), DeviceDescUtils.toPercentValue(timing.getValue2()));
                deviceControlCommands.sendCmdEvent(
                        device,
                        ActionKeys.timer.getKey(),
                        ActionKeys.timer.generateEditJson("",
                                ActionKeys.switchState.getValueOn(),
                                timingId,
                                BasePropertyMap.
                                        checkTimeFormat(timing.getHour(), timing.getMinute(), timing.getSecond())
                                ,
                                timing.getWeek(),
                                pluseData));
                return;
            }
        }

        // On the isType300Sub402Or403 sunrise and sunset path sending is already true, so the
        // dialog is not shown a second time.
        if (!sending) {
            sending = true;
            showDialog();
        }
        modifyTimingCallback.modifyTimer(timing.getUid(), userName, timing);
    }

    /**
     * Reads every intent extra, sets up the controller and pickers, and creates the request
     * objects; it must run after initView because it uses the views that initView looked up.
     */
    private void initData() {
        Intent intent = getIntent();
        Action action = (Action) intent.getSerializableExtra("action");
        Timing timing = (Timing) intent.getSerializableExtra("timing");
        // timing_type defaults to 0 and edit_type defaults to TYPE_ADD when the extras are
        // missing.
        timingType = intent.getIntExtra("timing_type", 0);
        editType = intent.getIntExtra("edit_type", 1);
        device = (Device) intent.getSerializableExtra("device");
        scene = (Scene) intent.getSerializableExtra("scene");
        // The controller below is given the raw extra, which may be null, while the activity keeps
        // a fresh Timing when none was passed.
        this.timing = timing != null ? timing : new Timing();

        linkageCondition = (LinkageCondition) intent.getSerializableExtra("linkage_condition");

        timingController.setListener(this);
        timingController.setScene(scene);
        timingController.setDevice(device);
        timingController.setTiming(timing);
        timingController.setMode(timingType);
        timingController.bindViews(customGroupLayout, actionSwitchLayout, actionViewGroup);
        timingController.prepareAction(action);
        // Forces the working timing to the opening mode, which is later compared with its type in
        // editTiming and in the result callbacks.
        this.timing.setTimingType(timingType);
        if (timingType == 5 && timing != null) {
            timePicker.setCurretHourAndMinute(this.timing.getHour(), this.timing.getMinute());
            timePickerTab.setCurretHourAndMinute(this.timing.getHour(), this.timing.getMinute());
        } else {
            // For these device families the tabbed picker is used; a new timer starts at the
            // current clock hour and minute, and an existing one starts at its stored time.
            if (ProductManager.getInstance().isSpecialFlag(device) || ProductManager.isType300Sub402Or403(device) || ProductManager.isVirtualMixpadD(device) || ProductManager.isType502Sub1061(device)) {
                timePickerTab.setCurretHourAndMinute(editType == 1 ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) : this.timing.getHour(),
                        editType == 1 ? Calendar.getInstance().get(Calendar.MINUTE) : this.timing.getMinute());
            } else {
                timePicker.setCurretHourAndMinute(editType == 1 ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) : this.timing.getHour(),
                        editType == 1 ? Calendar.getInstance().get(Calendar.MINUTE) : this.timing.getMinute());
            }
        }
        // Linkage mode shows the delete button only when an existing condition was passed in, and
        // it swaps the title and the right-button text.
        if (timingType == 5) {
            deleteTv.setVisibility(linkageCondition==null ? View.GONE : View.VISIBLE);
            navigationBar.setLeftImage(R.drawable.nav_back_black_n);
            navigationBar.setCenterTitleText(getResources().getString(R.string.title_linkage_timing_create));
            navigationBar.setRightText(getString(R.string.confirm));
            deleteTv.setText(R.string.linkage_condition_delete);
        } else {
            deleteTv.setVisibility(editType == TYPE_ADD ? View.GONE : View.VISIBLE);
            navigationBar.setCenterTitleText(editType == TYPE_ADD ? getResources().getString(R.string.device_timing_add) : getResources().getString(R.string.device_timing_modify));
        }
        // The same device test as above picks the tabbed layout, hides the plain picker, and in
        // turn hides the tab host on other devices.
        if (ProductManager.getInstance().isSpecialFlag(device) || ProductManager.isType300Sub402Or403(device) || ProductManager.isVirtualMixpadD(device) || ProductManager.isType502Sub1061(device)) {
            //initialization tabView
            initTabHost();
            timePicker.setVisibility(View.GONE);
        } else {
            timePicker.setVisibility(View.VISIBLE);
            tabHostLayout.setVisibility(View.GONE);
        }


        // Preloads the week selector with the stored repeat mask.
        weekRepeatView.refresh(this.timing.getWeek(), true);

        addTimingCallback = new AddTimingCallback(mAppContext);
        modifyTimingCallback = new ModifyTimingCallback(mAppContext);
        deleteTimingCallback = new DeleteTimingCallback(mAppContext);

        // The callback for device-side commands: it clears sending and the dialog, then finishes
        // on success or maps the error code to a toast.
        deviceControlCommands = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                MyLogger.ylog().i("onControlDeviceResult: " + result.errorCode);
                sending = false;
                dismissDialog();
                // On success the reply's "name" field tells which rule ran, and the page finishes
                // unless a delete needs to be followed by an add.
                if (result.errorCode == 0) {
                    if (result.pluseData != null) {
                        MyLogger.ylog().i("onControlDeviceResult: " + result.pluseData.toString());
                        try {
                            if (result.pluseData != null && result.pluseData.has("name")) {
                                String name = result.pluseData.getString("name");
                                switch (name) {
                                    case "editRule":
                                        //修改成功
                                        ToastUtil.showToastMessage(getResources().getString(R.string.device_timing_modify_success), 3, 0);
                                        break;
                                    // A successful delete that was not started by the user, on an
                                    // isType300Sub402Or403 device whose type changed, is the first
                                    // half of a mode change, so the new timer is added and the
                                    // page stays open.
                                    case "delRule":
                                        //调删除接口
                                        if (!deleting && ProductManager.isType300Sub402Or403(device) && timing.getTimingType() != timingType) {
                                            //add new mode,
                                            //继续调新建接口
                                            addTiming();
                                            return;
                                        }
                                        break;
                                    case "addRule":
                                        //新增成功
                                        break;
                                    default:
                                        //do nothing
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A successful result with no payload, or with a payload that cannot be
                    // parsed, still finishes the page.
                    finish();
                    return;
                }
                // Code 38 shows the TIMING_EXIST toast and code 66 shows MODE_EXIST; any other
                // code is looked up through ErrorMessages.
                if (result.errorCode == 38) {
                    MyLogger.kLog().d(" has exist same time timing,load device last data.");
                    showSendError(true);
                } else if (result.errorCode == 66) {
                    showSendError(false);
                } else if (result.errorCode == 26) {
                    // Code 26 is reported with the delete-success text and then closes the page,
                    // the same way the server delete callback does.
                    ToastUtil.showToast(R.string.device_timing_delete_success);
                    finish();
                } else {
                    ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mAppContext, result.errorCode), 1, 0);
                }
            }
        };
    }

    /**
     * Week selection and the delete button are wired here; the time pickers and the controller
     * listener are attached in initView and initData.
     */
    private void initListener() {
        weekRepeatView.setOnSelectWeekListener(this);
        deleteTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDelete:
                deleteTiming();
                break;
        }
    }

    /**
     * The order matters: initData needs the views that initView found, and initListener needs
     * deleteTv.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_create_new);
        initView();
        initData();
        initListener();
    }

    /**
     * Also creates the TimingController, which initData configures and binds to the layouts looked
     * up here.
     */
    private void initView() {
        timingController = new TimingController(this);
        customGroupLayout = findViewById(R.id.llCustomGroup);
        actionSwitchLayout = findViewById(R.id.llActionSwitch);
        actionViewGroup = findViewById(R.id.rlActionViewGroup);
        timePicker = findViewById(R.id.timePicker);
        timePicker.setUnSelectColor(getResources().getColor(R.color.title_color));
        timePicker.setOnTimeChangedListener(this);
        timePickerTab = findViewById(R.id.timePickerTab);
        timePickerTab.setOnTimeChangedListener(this);
        //默认语言设为当前配置的语言
        Locale.setDefault(getResources().getConfiguration().locale);

        alloneTimingTips = findViewById(R.id.alloneTimingTips);
        deleteTv = findViewById(R.id.tvDelete);
        navigationBar = findViewById(R.id.nbTitle);
        navigationBar.setRightTextVisibility(View.VISIBLE);
        weekRepeatView = findViewById(R.id.selectRepeatView);
        tabHostLayout = findViewById(R.id.ll_tabhost);
    }

    /**
     * Stores the week bitmask directly in the timing; the bit string is built only for the log
     * line.
     */
    @Override
    public void onSelectWeek(int week) {
        MyLogger.ylog().i("onSelectWeek: " + new String(StringUtil2.toWeekBits(week)));
        if (timing != null) {
            timing.setWeek(week);
        }
    }

    /**
     * Replaces each newly built condition with the stored one that isEqualByLocal matches, in
     * place, so that saved conditions are reused instead of duplicated.
     */
    private void replaceLinkageConditions() {
        LinkageConditionDao dao = LinkageConditionDao.getInstance();
        if (TextUtils.isEmpty(linkageId)||CollectionUtils.isEmptyCollection(linkageConditions)) {
            return;
        }
        List<LinkageCondition> localLinkageConditions = dao.findSortedByLinkageId(linkageId);

        for (int i = 0; i < linkageConditions.size(); i++) {
            LinkageCondition linkageCondition = linkageConditions.get(i);
            // Conditions of linkage types 1, 2 and 9 are always kept as built.
            if (linkageCondition.getLinkageType() == 1
                    || linkageCondition.getLinkageType() == 2
                    || linkageCondition.getLinkageType() == 9) {
                continue;
            }
            // The first matching stored condition wins, and the inner loop then stops for this
            // index.
            for (LinkageCondition tempCondition : localLinkageConditions) {
                if (LinkageCondition.isEqualByLocal(linkageCondition, tempCondition)) {
                    MyLogger.hlog().i("新生成的linkageCondition：" + linkageCondition);
                    MyLogger.hlog().i("替换为本地的linkageCondition：" + tempCondition);
                    linkageConditions.set(i, tempCondition);
                    break;
                }
            }
        }
    }

    /**
     * true shows TIMING_EXIST (error 38), false shows MODE_EXIST (error 66).
     */
    private void showSendError(boolean isTiming) {
        if (isTiming) {
            ToastUtil.showToast(R.string.TIMING_EXIST);
        } else {
            ToastUtil.showToast(R.string.MODE_EXIST);
        }
    }

    /**
     * 设置TabHost 默认样式 和 选中样式
     *
     * @param tabview
     */
    private void styleTabs(TabHost tabview) {
        // Besides styling every tab, this sets the timing type from the selected tab: position 1
        // gives 7, position 2 gives 8, and any other position gives 0.
        for (int i = 0; i < tabview.getTabWidget().getChildCount(); i++) {
            tabview.getTabWidget().setDividerDrawable(null);
            View v = tabview.getTabWidget().getChildAt(i);
            TextView tv = tabview.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextSize(14);
            tv.setTransformationMethod(null);
            tv.setGravity(Gravity.START | Gravity.CENTER);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setSingleLine(true);
            v.setBackgroundResource(R.drawable.tabhost_menu_selector);
            // Layout heights are in pixels, so the tab height is fixed at 80 px whatever the
            // screen density.
            v.getLayoutParams().height = 80;
            if (tabview.getCurrentTab() == i) {//选中
                tv.setTextColor(getResources().getColorStateList(android.R.color.white));
                if (timing != null && i == tabSunriseIndex) {
                    timing.setTimingType(7);
                } else if (timing != null && i == tabSunsetIndex) {
                    timing.setTimingType(8);
                } else {
                    timing.setTimingType(0);
                }
            } else {//不选中
                tv.setTextColor(getResources().getColor(R.color.color_898989));
            }
        }
    }

    /**
     * The action chosen through the controller becomes the timing's action, which is what
     * hasActionCommand checks at save time.
     */
    @Override
    public void onActionChanged(Action action) {
        if (timing != null) {
            timing.setAction(action);
        }
        updateActionVisibility(action);
    }

    /**
     * Request code 1 returns a chosen action, which is passed to the controller again so that it
     * can rebuild its views.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Action action = (Action) data.getSerializableExtra("action");
            timingController.prepareAction(action);
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        finishPage();
    }

    /**
     * Linkage mode returns or forwards the built condition without sending anything; otherwise an
     * action is required before a save can go ahead.
     */
    @Override
    public void onBarRightClick(View view) {
        // Ignores rapid repeated taps so that one tap does not save twice.
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (timingType == 5) {
            Intent data = new Intent();
            data.putExtra("timing", timing);
            if (linkageCondition != null) {
                data.putExtra("linkage_condition", linkageCondition);
            }
            // When the page was opened while creating a smart task, it goes on to the
            // task-selection screen with the built condition list instead of returning a result.
            boolean isPreTaskCreate = getIntent().getBooleanExtra("is_create_smart_task", false);
            if (isPreTaskCreate) {
                data.setClass(mAppContext, CreateSmartSelectTaskActivity.class);
                data.putExtra("timing_type", timingType);
                data.putExtra("linkageConditionAction", 35);
                //场景新增模式
                data.putExtra("scene_type", getIntent().getIntExtra("scene_type", 0));
                data.putExtra("extra_key_condition", 0);
                data.putStringArrayListExtra("scene_linkage_name",
                        (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
                data.putExtra("is_create_smart_task", Boolean.valueOf(isPreTaskCreate));
                // Builds the condition list from the chosen week mask, hour and minute with the
                // fixed arguments shown, and stores it in the field before sending it on.
                linkageConditions = IntelligentSceneTool.updateCondition(null,
                        null, 35, 0,
                        "or", timing.getWeek(),timing.getHour(),timing.getMinute());
                data.putExtra("linkageConditions", (Serializable) linkageConditions);
                startActivity(data);
            } else {
                // Returns the timing, plus the original condition if there was one, to the caller
                // that started this page for a result.
                setResult(RESULT_OK, data);
            }
            finish();
            return;
        }
        // hasActionCommand is false for a null or empty command, so a timer with no action is
        // never sent.
        if (!hasActionCommand()) {
            //弹框提示，点击保存时没设置定时动作
            ToastUtil.showResMessage(R.string.device_timing_action_not_set_error, 3, 0);
            return;
        }

        // Device type 104 needs the user to confirm first: cancel closes the page without saving,
        // and continue saves.
        if (device != null && device.getDeviceType() == 104) {//配电箱添加的场景/动作/联动的时间定时需要用户确认
            CustomizeDialog dialog = new CustomizeDialog(this);
            dialog.btnText(getString(R.string.cancel), getString(R.string.continueDo));
            dialog.showTwoBtnDialogNoBtnText(getString(R.string.distribox_timer_tip), true, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            finishPage();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            saveTiming();
                        }
                    }
            );
        } else {
            saveTiming();
        }
    }

    /**
     * Only hour and minute are updated; the second keeps whatever value the timing already had.
     */
    @Override
    public void onTimeChanged(MyTimePicker picker, int hour, int minute) {
        timing.setHour(hour);
        timing.setMinute(minute);
    }

    /**
     * The tabbed picker writes to the same fields, so the saved time does not depend on which
     * picker is visible.
     */
    @Override
    public void onTimeChanged(MyTimePickerMixd pickerMixd, int hour, int minute) {
        timing.setHour(hour);
        timing.setMinute(minute);
    }

    /**
     * Server add result: success closes the page, 38 and 66 show the exists toasts, and any other
     * code is mapped to a message.
     */
    private class AddTimingCallback extends TimerRequest {

        private AddTimingCallback(Context context) {
            super(context);
        }

        @Override
        public void onTimerResult(String uid, long clientSession, int errorCode, String txt) {
            sending = false;
            dismissDialog();
            if (errorCode == 0) {
                finish();
            } else if (errorCode == 38) {
                MyLogger.kLog().d(" has exist same time timing,load device last data.");
                showSendError(true);
            } else if (errorCode == 66) {
                showSendError(false);
            } else {
                // For a device that isV0ById reports as V0, error 8 is shown with the message for
                // 10373 instead.
                if (errorCode == 8 && ProductManager.getInstance().isV0ById(device == null ? "" : device.getUid())) {
                    errorCode = 10373;
                }
                ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mAppContext, errorCode), 1, 0);
            }
        }

    }

    /**
     * Server modify result, handled like the add result except that success also shows the
     * modify-success toast.
     */
    private class ModifyTimingCallback extends ModifyTimerRequest {

        private ModifyTimingCallback(Context context) {
            super(context);
        }

        @Override
        public void onModifyTimerResult(String uid, long clientSession, int errorId) {
            sending = false;
            dismissDialog();

            if (errorId == 0) {
                ToastUtil.showToastMessage(getResources().getString(R.string.device_timing_modify_success), 3, 0);
                finish();
            } else if (errorId == 38) {
                MyLogger.kLog().d(" has exist same time timing,load device last data.");
                showSendError(true);
            } else if (errorId == 66) {
                showSendError(false);
            } else {
                // The same error 8 remapping as in the add callback, keyed on the device uid, or
                // on an empty string when there is no device.
                if (errorId == 8 && ProductManager.getInstance().isV0ById(device == null ? "" : device.getUid())) {
                    errorId = 10373;
                }
                ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mAppContext, errorId), 1, 0);
            }
        }
    }

    /**
     * Server delete result; it also completes a mode change that first deleted a sunrise or sunset
     * timer.
     */
    private class DeleteTimingCallback extends DeleteTimerRequest {

        private DeleteTimingCallback(Context context) {
            super(context);
        }

        @Override
        public void onDeleteResult(String uid, long clientSession, int errorId) {
            sending = false;
            dismissDialog();

            // When deleting is false, the device is isType300Sub402Or403 and the types differ, the
            // delete was part of an edit, so the new timer is added and the page stays open.
            if (errorId == 0) {
                //删除定时成功，添加新定时
                if (!deleting && ProductManager.isType300Sub402Or403(device) && timing.getTimingType() != timingType) {
                    //add new mode,
                    //继续调新建接口
                    addTiming();
                    return;
                }
                finish();
            } else if (errorId == 26) {
                ToastUtil.showToast(R.string.device_timing_delete_success);
                finish();
            } else {
                if (errorId == 8 && ProductManager.getInstance().isV0ById(device == null ? "" : device.getUid())) {
                    errorId = 10373;
                }
                ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mAppContext, errorId), 1, 0);
            }
        }
    }


}
