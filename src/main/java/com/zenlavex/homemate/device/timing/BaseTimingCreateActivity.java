/*
 * Screen for adding, editing or deleting a device timing, or for building a timing condition that
 * is handed back to a linkage or smart-task flow. onCreate binds the views, then initData reads
 * the device, action, timing and mode from the intent. It seeds the time pickers and, for some
 * devices, a time/sunrise/sunset TabHost, and it creates three timer-request callbacks plus a
 * device-command callback. The pickers, the week view, tab switches and action events all write
 * into one shared Timing object. The right bar button routes that Timing to saveTiming or
 * updateTiming, which choose a timer request or a timing-rule command by device family; every
 * result callback clears isRequesting and hides the dialog.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.api.GetAcIrByStatus;
import com.seldeno.app.data.AcIr;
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
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.DeleteTimerRequest;
import com.zenlavex.homemate.model.ModifyTimerRequest;
import com.zenlavex.homemate.model.TimerRequest;
import com.zenlavex.homemate.device.timing.strategy.OnActionChangedListener;
import com.zenlavex.homemate.smartscene.manager.CreateSmartSelectTaskActivity;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.ThingModelActionUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IntelligentSceneTool;
import com.zenlavex.homemate.util.TimingCountdownHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.TimingActionUtils;
import com.zenlavex.homemate.view.custom.MyTimePicker;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WeekRepeatView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import com.zenlavex.homemate.data.om.set.event.ActionKeys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 添加、修改、删除定时
 */
public class BaseTimingCreateActivity extends BaseActivity implements OnActionChangedListener, WeekRepeatView.OnSelectWeekListener, MyTimePicker.OnTimeChangedListener {
    /**
     * Working copy that the pickers, week view, tabs and action events all edit. It is non-null
     * once initData has run, because a missing timing extra is replaced by a new Timing.
     */
    private Timing timing;
    private Device device;
    private Action action;
    private Scene scene;
    /**
     * Mode the page was opened with, taken from the timing_type extra. It stays fixed while
     * timing.getTimingType() follows the selected tab, so comparing the two shows whether the user
     * switched between the time, sunrise and sunset types. 5 is the linkage timing-condition mode,
     * whose save and delete only hand results back to the caller.
     */
    private int timingType;
    /**
     * Holds EDIT_TYPE_MODIFY or EDIT_TYPE_ADD from the edit_type extra, and defaults to add when
     * the extra is absent. submitTiming does nothing for any other value.
     */
    private int editType = -1;
    public static final int EDIT_TYPE_MODIFY = 0;//编辑模式：修改
    public static final int EDIT_TYPE_ADD = 1;//编辑模式：添加
    /**
     * Limit that submitTiming applies only to new timings on device type 300. With 32 rules
     * already stored, adding a 33rd is refused with a toast.
     */
    public static final int MAX_TIMING_COUNT = 32;
    /**
     * Builds the action controls inside the three layouts and reports choices back through
     * onActionChanged. initView creates it so that initData can configure it straight after
     * reading the intent.
     */
    private TimingController actionHelper;
    private AddTimingCallback addTimer;
    private ModifyTimingCallback modifyTimer;
    private DeleteTimingCallback deleteTimer;
    /**
     * Receives results of timing-rule commands sent to the device. Its switch either finishes the
     * page or shows a conflict toast. After a successful delete on device type 300 whose type
     * changed, it chains straight into saveTiming instead.
     */
    private DeviceControlCommands controlCallback;
    /**
     * Set before a request goes out and cleared in every result callback. saveTiming, updateTiming
     * and deleteTiming check it, so a second tap cannot start a parallel request.
     */
    private boolean isRequesting;
    private MyTimePicker timePicker;
    private MyTimePicker tabTimePicker;// TabHost中的时间选择器
    private TextView alloneTipsView;
    private TextView deleteButton;
    private NavigationBar navigationBar;
    private LinearLayout actionViewGroup;
    private LinearLayout actionSwitchLayout;
    private LinearLayout customGroupLayout;
    private WeekRepeatView weekRepeatView;
    private TabHost.OnTabChangeListener onTabChangeListener;
    private LinearLayout tabHostLayout;
    /**
     * Must match the order in which initTabHost adds the tabs (time, sunrise, sunset). styleTabs
     * maps this index and sunsetTabIndex to timing types 7 and 8.
     */
    private int sunriseTabIndex = 1;// 日出TabHost Index
    private int sunsetTabIndex = 2;// 日落TabHost Index
    /**
     * Existing condition passed in by the caller. In mode 5 its presence decides whether delete is
     * shown, and on save it is returned alongside the timing.
     */
    private LinkageCondition linkageCondition;
    /**
     * 用于查询本地联动条件的联动id
     */
    private String linkageId = "";
    /**
     * 创建智能任务时生成的定时条件
     */
    private List<LinkageCondition> linkageConditions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_create);
        // initView must run first, because it creates actionHelper and the pickers that initData
        // configures. initListener comes last and hooks up the views that are by then prepared.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        actionHelper = new TimingController(this);
        customGroupLayout = findViewById(R.id.llCustomGroup);
        actionSwitchLayout = findViewById(R.id.llActionSwitch);
        actionViewGroup = findViewById(R.id.rlActionViewGroup);
        timePicker = findViewById(R.id.timePicker);
        // Both pickers use this activity as their listener. Whichever picker is visible therefore
        // writes hour and minute into timing through onTimeChanged.
        timePicker.setOnTimeChangedListener(this);
        tabTimePicker = findViewById(R.id.timePickerTab);
        tabTimePicker.setOnTimeChangedListener(this);
        Locale locale = this.getResources().getConfiguration().locale;
        // Makes the app resources' locale the JVM-wide default. Later locale-sensitive formatting
        // then follows the app configuration rather than the system default.
        Locale.setDefault(locale);
        alloneTipsView = findViewById(R.id.alloneTimingTips);
        deleteButton = findViewById(R.id.tvDelete);
        navigationBar = findViewById(R.id.nbTitle);
        weekRepeatView = findViewById(R.id.selectRepeatView);
        tabHostLayout = findViewById(R.id.ll_tabhost);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("device");
        action = (Action) intent.getSerializableExtra("action");
        Timing timingParam = (Timing) intent.getSerializableExtra("timing");
        timingType = intent.getIntExtra("timing_type", 0);
        editType = intent.getIntExtra("edit_type", EDIT_TYPE_ADD);
        scene = (Scene) intent.getSerializableExtra("scene");
        // timingParam keeps the raw extra, so the helper receives null for a new timing. The field
        // always gets an object, which lets later code use timing without null checks.
        timing = timingParam != null ? timingParam : new Timing();

        linkageCondition = (LinkageCondition) intent.getSerializableExtra("linkage_condition");
        actionHelper.setListener(this);
        actionHelper.setScene(scene);
        actionHelper.setDevice(device);
        actionHelper.setTiming(timingParam);
        actionHelper.setMode(timingType);
        // The helper gets its listener, scene, device, raw timing and mode first. prepareAction is
        // called only after bindViews has given it the three layouts.
        actionHelper.bindViews(customGroupLayout, actionSwitchLayout, actionViewGroup);
        actionHelper.prepareAction(action);
        // 初始化定时类型
        timing.setTimingType(timingType);
        // 联动定时条件：使用传入定时的时间
        if (timingType == 5 && null != timingParam) {
            timePicker.setCurretHourAndMinute(timing.getHour(), timing.getMinute());
            tabTimePicker.setCurretHourAndMinute(timing.getHour(), timing.getMinute());
        } else {
            MyLogger.ylog().i("initData: setTime -> "+Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+":"+timing.getHour() + ","+Calendar.getInstance().get(Calendar.MINUTE) + ":"+timing.getMinute());
            // Outside a linkage edit, add mode starts both pickers at the current clock time and
            // modify mode at the stored time. For example, adding at 14:05 seeds 14 and 5, while
            // editing a 07:30 timing seeds 7 and 30.
            tabTimePicker.setCurretHourAndMinute(editType == EDIT_TYPE_ADD ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) : timing.getHour(), editType == EDIT_TYPE_ADD ? Calendar.getInstance().get(Calendar.MINUTE) : timing.getMinute());
            timePicker.setCurretHourAndMinute(editType == EDIT_TYPE_ADD ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY)  : timing.getHour(), editType == EDIT_TYPE_ADD ? Calendar.getInstance().get(Calendar.MINUTE) : timing.getMinute());
        }

        String title;
        if (timingType == 5) {
            // In linkage mode, delete is offered only when an existing condition was passed in,
            // and the back arrow is used. Other modes show delete only when modifying and use a
            // close icon with a 16 dp left margin.
            deleteButton.setVisibility(linkageCondition == null ? View.GONE : View.VISIBLE);
            navigationBar.setLeftImage(R.drawable.nav_back_black_n);
            title = getResources().getString(R.string.title_linkage_timing_create);
            navigationBar.setCenterTitleText(title);
            deleteButton.setText(R.string.linkage_condition_delete);
        } else {
            deleteButton.setVisibility(editType == EDIT_TYPE_ADD ? View.GONE : View.VISIBLE);
            title = editType == EDIT_TYPE_ADD ? getResources().getString(R.string.device_timing_add) : getResources().getString(R.string.device_timing_modify);
            navigationBar.setCenterTitleText(title);
            navigationBar.setLeftImage(R.drawable.ic_black_close);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DensityUtil2.dpToPx(16), 0, 0, 0);
            navigationBar.getLeftImageView().setLayoutParams(layoutParams);
        }

        // Devices passing any of these three ProductManager checks get the time/sunrise/sunset
        // TabHost in place of the plain picker. initTabHost also sets timing's type from the tab
        // it selects.
        if (ProductManager.getInstance().isSunTimingDevice(device) || ProductManager.isPowerRuleTimingDevice(device) || ProductManager.isTabTimingDevice(device)) {
            initTabHost();
            timePicker.setVisibility(View.GONE);
        } else {
            timePicker.setVisibility(View.VISIBLE);
            tabHostLayout.setVisibility(View.GONE);
        }
        // Seeds the week selector from timing, after which onSelectWeek keeps timing in step with
        // it.
        weekRepeatView.refresh(timing.getWeek(), true);

        addTimer = new AddTimingCallback(mAppContext);
        modifyTimer = new ModifyTimingCallback(mAppContext);
        deleteTimer = new DeleteTimingCallback(mAppContext);
        controlCallback = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                MyLogger.ylog().i("onControlDeviceResult: " + result.errorCode);
                // The flag is cleared before anything else, so the saveTiming call in the delRule
                // case is not stopped by its own isRequesting guard.
                isRequesting = false;
                dismissDialog();
                switch (result.errorCode) {
                    case 0:// 操作成功
                        // Only a success carrying pluseData with a name field gets per-command
                        // handling. A success without one goes straight to finish after the if.
                        if (result.pluseData != null) {
                            MyLogger.ylog().i("onControlDeviceResult: " + result.pluseData.toString());
                            try {
                                JSONObject data = result.pluseData;
                                if (data != null && data.has("name")) {
                                    String name = result.pluseData.getString("name");
                                    switch (name) {
                                        case "addRule":
                                            break;
                                        case "delRule":
                                            // A delete that was the first half of a type change on
                                            // device type 300 is followed by adding the timing
                                            // under its new type. The return keeps the page open
                                            // for that second request.
                                            if (device != null && device.getDeviceType() == 300) {
                                                if (timing.getTimingType() != timingType) {
                                                    saveTiming();
                                                    return;
                                                }
                                            }
                                            break;
                                        case "editRule":
                                            ToastUtil.showToastMessage(getResources().getString(R.string.device_timing_modify_success), 3, 0);
                                            break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached for addRule, editRule, any other name, a missing name and a JSON
                        // error alike.
                        finish();
                        break;
                    case 38:// 时间已经存在
                        MyLogger.kLog().d(" has exist same time timing,load device last data.");
                        showTimingOrModeExist(true);
                        break;
                    // Code 66 shows the mode-exists toast instead of the timing-exists one.
                    case 66:
                        showTimingOrModeExist(false);
                        break;
                    case 26:// 定时器已经删除
                        ToastUtil.showToast(R.string.device_timing_delete_success);
                        finish();
                        break;
                    // Any other code is turned into a message by
                    // ErrorMessages.getServerErrorMessage.
                    default:
                        ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mAppContext, result.errorCode), 1, 0);
                        break;
                }
            }
        };
    }

    private void initListener() {
        weekRepeatView.setOnSelectWeekListener(this);
        // The activity itself is the click listener. onClick ignores every view except the delete
        // button.
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tvDelete) {
            return;
        }
        deleteTiming();
    }

    private void exitPage() {
        finish();
    }

    private void deleteTiming() {
        // In linkage mode nothing is sent. The page only hands back RESULT_OK with
        // linkage_condition_del_flag set, then closes.
        if (timingType == 5) {
            Intent intent = new Intent();
            intent.putExtra("linkage_condition_del_flag", true);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // A tap while a request is pending is ignored.
        if (!isRequesting) {
            if (device != null) {
                DeviceStatus status = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
                // An offline status blocks deletion, except for devices passing isType405Sub and
                // for device types 503 and 520. A missing status record does not block it.
                if (status != null && !status.isOnline() && !ProductManager.isType405Sub(device) && device.getDeviceType() != 503 && device.getDeviceType() != 520) {
                    ToastUtil.showToast(R.string.OFFLINE_DEVICE);
                    return;
                }
                isRequesting = true;
                showDialog();
                // Type-0 timings on isTypeInRange devices other than type 501 are routed by
                // family. The long list (isType405Sub, isSub408, types 502 to 506, 520, subtype
                // 443 and others) uses DeleteTimerRequest unless isFlag1088Gateway holds.
                // isType507Sub1006 goes through sendDeleteRule, and the rest send a delRule
                // command with the raw timing id.
                if (ProductManager.getInstance().isTypeInRange(device) && timing.getTimingType() == 0 && device.getDeviceType() != 501) {
                    if ((ProductManager.isType405Sub(device) ||
                            ProductManager.isSub408(device) || device.getDeviceType() == 506 || ProductManager.isSub409(device) || ProductManager.isSub453(device) || ProductManager.getInstance().isFourthWifi(device)
                            || ProductManager.isType505Sub434(device)
                            || device.getDeviceType() == 520 || device.getDeviceType() == 502 || device.getDeviceType() == 503
                            || device.getDeviceType() == 504 || device.getDeviceType() == 505 || device.getSubDeviceType() == 443
                            || ProductManager.isType503Sub435Or432(device) || ProductManager.isType503Sub436Or439(device))
                            && !ProductManager.getInstance().isFlag1088Gateway(device.getUid())) {
                        deleteTimer.sendTiming(timing.getUid(), userName, timing);
                    } else if (ProductManager.isType507Sub1006(device)) {
                        sendDeleteRule(timing);
                    } else {
                        controlCallback.sendCmdEvent(device, ActionKeys.timingRule.getKey(), ActionKeys.timingRule.generateDelRule(timing.getTimingId()));
                    }
                } else if (ProductManager.isType501Sub1007(device) || ProductManager.getInstance().isFlag1088Gateway(device.getUid())) {
                    sendDeleteRule(timing);
                } else {
                    deleteTimer.sendTiming(timing.getUid(), userName, timing);
                }
            } else {
                // With no device, DeleteTimerRequest is used directly and the offline check is
                // skipped.
                deleteTimer.sendTiming(timing.getUid(), userName, timing);
            }
        }
    }

    private void sendDeleteRule(Timing timing) {
        // Sends the timing id as an Integer when it parses, so "12" becomes 12. Otherwise it keeps
        // the original string, such as "a1". The delete rule therefore carries whichever form the
        // id has.
        Object data;
        try {
            data = Integer.parseInt(timing.getTimingId());
        } catch (Exception e) {
            data = timing.getTimingId();
        }
        controlCallback.sendCmdEvent(device, ActionKeys.timingRule.getKey(), ActionKeys.timingRule.generateDelRule(data));
    }

    private void submitTiming() {
        // Modify goes to updateTiming. Add goes to saveTiming, but only after the type-300 count
        // limit has been checked.
        if (editType == EDIT_TYPE_MODIFY) {
            updateTiming();
        } else if (editType == EDIT_TYPE_ADD) {
            if (device != null && device.getDeviceType() == 300) {
                // Counts the rules currently held for this device. 32 or more blocks the add.
                List<Timing> timingList = ActionKeys.timingRule.getObjectValue(device.getDeviceId());
                if (timingList.size() >= MAX_TIMING_COUNT) {
                    ToastUtil.showMessage(StringUtils.getString(R.string.timing_limited_is, MAX_TIMING_COUNT));
                    return;
                }
            }
            saveTiming();
        }
    }

    /**
     * 保存定时
     */
    private void saveTiming() {
        // saveTiming is also entered from controlCallback and DeleteTimingCallback to finish a
        // type change. Both clear isRequesting first so this guard lets the call through.
        if (isRequesting) {
            return;
        }
        if (device != null) {
            // Offline devices passing TimingCountdownHelper.isType300Device are refused before any
            // request. A missing status record lets the save go ahead.
            if (TimingCountdownHelper.isType300Device(device)) {
                DeviceStatus status = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
                if (status != null && !status.isOnline()) {
                    ToastUtil.showToast(R.string.OFFLINE_DEVICE);
                    return;
                }
            }
            // Duplicate guard for plain time timings. A stored rule with the same hour and minute,
            // a week that overlaps per DateTimeUtil.isTimingWeekOverlap, and isPause 1 blocks the
            // save. For example, a stored 07:30 rule blocks another 07:30 whose week overlaps it.
            if ((ProductManager.getInstance().isTypeInRange(device) || ProductManager.getInstance().isFourthWifi(device)) && timing.getTimingType() == 0) {
                List<Timing> timingList = ActionKeys.timingRule.getObjectValue(device.getDeviceId());
                for (Timing t : timingList) {
                    if (t.getHour() == timing.getHour() && t.getMinute() == timing.getMinute()) {
                        if (DateTimeUtil.isTimingWeekOverlap(t, timing) && t.getIsPause() == 1) {
                            ToastUtil.showToast(R.string.TIMING_EXIST);
                            return;
                        }
                    }
                }
            }
            isRequesting = true;
            showDialog();
            JSONObject pluseData;
            // First of three routes. Devices failing both the range and fourth-wifi checks, or of
            // type 501, send a rule command only for a type-0 timing on isType501Sub1007 or
            // isFlag1088Gateway. Anything else falls through to the timer request with the timing
            // as it is.
            if (!ProductManager.getInstance().isTypeInRange(device) && !ProductManager.getInstance().isFourthWifi(device) || device.getDeviceType() == 501) {
                if ((ProductManager.isType501Sub1007(device) || ProductManager.getInstance().isFlag1088Gateway(device.getUid())) && timing.getTimingType() == 0) {
                    controlCallback.sendCmdEvent(device, ActionKeys.timingRule.getKey(), buildCommandJson(false));
                    return;
                }
            } else if (!(ProductManager.isType405Sub(device) || ProductManager.isSub408(device) || device.getDeviceType() == 506 || ProductManager.isSub409(device) || ProductManager.isSub453(device) || ProductManager.getInstance().isFourthWifi(device)
                    || ProductManager.isType505Sub434(device)
                    || device.getDeviceType() == 520 || device.getDeviceType() == 502 || device.getDeviceType() == 503
                    || device.getDeviceType() == 504 || device.getDeviceType() == 505 || device.getSubDeviceType() == 443 || ProductManager.isType503Sub435Or432(device) || ProductManager.isType503Sub436Or439(device))
                    || ProductManager.getInstance().isFlag1088Gateway(device.getUid())) {
                // Range devices outside the long family list, and isFlag1088Gateway gateways, send
                // a type-0 timing as an add-rule command built from its pluseData. The return
                // skips the timer request.
                if (timing.getTimingType() == 0) {
                    controlCallback.sendCmdEvent(device, ActionKeys.timingRule.getKey(), buildCommandJson(false));
                    return;
                }
                //其它定时
                if (isSoundAction(timing.getCommand(), timing.getPluseData())) {
                    pluseData = new JSONObject();
                    JSONObject args = new JSONObject();
                    try {
                        int index = DeviceDescUtils.toLevelValue(device, timing.getValue2());
                        args.put(ObjectModelPropertyMap.LEVEL.getValueName(), index);
                        pluseData.put(ObjectModelPropertyMap.LEVEL.getKey(), args);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A value1 of 0 selects the on properties; any other value, such as 1, selects
                    // off.
                    if (timing.getValue1() == 0) {
                        pluseData = ObjectModelPropertyMap.ON_OFF.getOnProperties();
                    } else {
                        pluseData = ObjectModelPropertyMap.ON_OFF.getOffProperties();
                    }
                }
                // The rebuilt payload replaces the pluseData the action left behind, and the
                // command is set to set property to match it.
                timing.setPluseData(pluseData.toString());
                timing.setCommand("set property");
            } else {
                // Devices in the long family list keep their own payload, parsed by
                // buildCommandJson(false). The command becomes exec cmd when the JSON has an arg
                // key, else set property. A null result is stored as empty pluseData.
                pluseData = buildCommandJson(false);
                timing.setPluseData(null == pluseData ? "" : pluseData.toString());
                if (null != pluseData && pluseData.has("arg")) {
                    timing.setCommand("exec cmd");
                } else {
                    timing.setCommand("set property");
                }
            }
        }
        // Every path that did not return reaches this point, including the no-device case, and
        // sends the add through TimerRequest.
        isRequesting = true;
        showDialog();
        // For isType501Linked devices the command is forced to set property, whatever was chosen
        // above.
        if (ProductManager.isType501Linked(device)) {
            timing.setCommand("set property");
        }
        addTimer.addTimer(timing.getUid(), userName, timing);
    }

    /**
     * Mirrors saveTiming for an existing timing, but can also turn a type change into
     * delete-then-add. A timing opened as plain time and switched to another tab has its old rule
     * deleted by command. The reverse deletes through DeleteTimerRequest. On device type 300 the
     * delete result then calls saveTiming to add the timing under its new type.
     */
    private void updateTiming() {
        if (isRequesting) {
            return;
        }
        if (device != null) {
            boolean isTimingExist = false;
            // Devices failing both the isSubDeviceRangeDevice and fourth-wifi checks, or of type
            // 501, but not isType501Sub1007, take this branch. A type-0 timing on an
            // isFlag1088Gateway gateway is sent as an edit-rule command; anything else falls
            // through to ModifyTimerRequest unchanged.
            if ((!ProductManager.isSubDeviceRangeDevice(device) && !ProductManager.getInstance().isFourthWifi(device) || device.getDeviceType() == 501)
                    && !ProductManager.isType501Sub1007(device)) {
                if ((ProductManager.isType501Sub1007(device) || ProductManager.getInstance().isFlag1088Gateway(device.getUid())) && timing.getTimingType() == 0) {
                    controlCallback.sendCmdEvent(device, ActionKeys.timingRule.getKey(), buildCommandJson(false));
                    return;
                }
            } else {
                // Devices in the long family list that are not on an isFlag1088Gateway gateway are
                // edited directly with their own parsed payload. They use exec cmd when that
                // payload has an arg key.
                if ((ProductManager.isType405Sub(device)
                        || ProductManager.isSub408(device) || device.getDeviceType() == 506 || ProductManager.isSub409(device) || ProductManager.isSub453(device) || ProductManager.getInstance().isFourthWifi(device)
                        || ProductManager.isType505Sub434(device)
                        || device.getDeviceType() == 502 || device.getDeviceType() == 503
                        || device.getDeviceType() == 504
                        || device.getDeviceType() == 505 || device.getDeviceType() == 520 || device.getSubDeviceType() == 443
                        || ProductManager.isType503Sub435Or432(device) || ProductManager.isType503Sub436Or439(device)) && !ProductManager.getInstance().isFlag1088Gateway(device.getUid())) {
                    JSONObject pluseData = buildCommandJson(true);
                    timing.setPluseData(null == pluseData ? "" : pluseData.toString());
                    if (null != pluseData && pluseData.has("arg")) {
                        timing.setCommand("exec cmd");
                    } else {
                        timing.setCommand("set property");
                    }
                    modifyTimer.modifyTimer(timing.getUid(), userName, timing);
                    return;
                }
                List<Timing> timingList = ActionKeys.timingRule.getObjectValue(device.getDeviceId());
                if (timing.getTimingType() == 0) {//开始定时
                    // 需要判断有没有重复时间的定时
                    for (Timing t : timingList) {
                        // Skips the timing being edited so it cannot count as its own duplicate.
                        // The first match with the same hour and minute, an overlapping week and
                        // isPause 1 stops the save.
                        if (!t.getTimingId().equals(timing.getTimingId())) {
                            if (t.getHour() == timing.getHour() && t.getMinute() == timing.getMinute()) {
                                if (DateTimeUtil.isTimingWeekOverlap(t,timing) && t.getIsPause() == 1) {
                                    isTimingExist = !t.getTimingId().equals(timing.getTimingId());
                                    break;
                                }
                            }
                        }
                    }
                    if (isTimingExist) {//如果存在相同的定时，则不保存
                        ToastUtil.showToast(R.string.TIMING_EXIST);
                        return;
                    }
                }
                // The offline check comes after the duplicate check, so a duplicate is reported
                // even when the device is offline.
                DeviceStatus status = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
                if (status != null && !status.isOnline()) {
                    ToastUtil.showToast(R.string.OFFLINE_DEVICE);
                    return;
                }
                // timing's type follows the selected tab, while timingType is the type the page
                // opened with. A mismatch means the user switched tabs.
                if (timing.getTimingType() != timingType) {
                    if (timingType == 0) {
                        // 需要判断有没有相同类型的定时了
                        for (Timing t : timingList) {
                            // A stored rule whose isPause is not 0 and whose type equals the new
                            // type blocks the switch. For example, a second type-7 rule is refused
                            // when one is already stored.
                            if (t.getIsPause() != 0 && t.getTimingType() == timing.getTimingType()) {
                                isTimingExist = true;
                                break;
                            }
                        }
                        if (isTimingExist) {
                            ToastUtil.showToast(R.string.TIMING_EXIST);
                            return;
                        }
                        isRequesting = true;
                        showDialog();
                        // Deletes the old plain-time rule by command. controlCallback's delRule
                        // case then calls saveTiming to add the timing under its new type on
                        // device type 300.
                        controlCallback.sendCmdEvent(device, ActionKeys.timingRule.getKey(), ActionKeys.timingRule.generateDelRule(timing.getTimingId()));
                        return;
                    } else if (timing.getTimingType() == 0) {
                        deleteTimer.sendTiming(timing.getUid(), userName, timing);
                        return;
                    }
                }
                isRequesting = true;
                showDialog();
                // An unchanged plain-time timing is edited by command, with the payload from
                // buildCommandJson(true).
                if (timing.getTimingType() == 0) {
                    controlCallback.sendCmdEvent(device, ActionKeys.timingRule.getKey(), buildCommandJson(true));
                    return;
                }
                //其它定时
                JSONObject pluseData;
                // Other types get the same LEVEL or on/off payload as in saveTiming before going
                // to ModifyTimerRequest.
                if (isSoundAction(timing.getCommand(), timing.getPluseData())) {
                    pluseData = new JSONObject();
                    JSONObject args = new JSONObject();
                    try {
                        int index = DeviceDescUtils.toLevelValue(device, timing.getValue2());
                        args.put(ObjectModelPropertyMap.LEVEL.getValueName(), index);
                        pluseData.put(ObjectModelPropertyMap.LEVEL.getKey(), args);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (timing.getValue1() == 0) {
                        pluseData = ObjectModelPropertyMap.ON_OFF.getOnProperties();
                    } else {
                        pluseData = ObjectModelPropertyMap.ON_OFF.getOffProperties();
                    }
                }
                timing.setPluseData(pluseData.toString());
                timing.setCommand("set property");
            }
        }
        isRequesting = true;
        showDialog();
        // isSubDeviceRangeDevice devices always send set property, overriding the command chosen
        // above.
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            timing.setCommand("set property");
        }
        modifyTimer.modifyTimer(timing.getUid(), userName, timing);
    }

    /**
     * Builds the rule payload from timing's pluseData. isModify selects edit JSON, which carries
     * the timing id, or add JSON, which does not. Returns null when pluseData is empty, when
     * parsing fails, or when the device matches no branch. The branches are tested in order, so a
     * device matching several checks takes the first.
     */
    private JSONObject buildCommandJson(boolean isModify) {
        if (timing == null || TextUtils.isEmpty(timing.getPluseData())) {
            return null;
        }
        if (isModify) {
            // Power-rule devices use pluseData only for the level test. They encode either a level
            // index from value2 or the power on/off value chosen by value1.
            if (ProductManager.isPowerRuleTimingDevice(device)) {
                if (isSoundAction(timing.getCommand(), timing.getPluseData())) {
                    int index = DeviceDescUtils.toLevelValue(device, timing.getValue2());
                    return ActionKeys.timingRule.generateEditJson(timing.getName(), ActionKeys.powerKey.getValueOn(), timing.getTimingId(), BasePropertyMap.checkTimeFormat(timing.getHour(), timing.getMinute(), timing.getSecond()), timing.getWeek(), ActionKeys.valueKey.getKey(), String.valueOf(index));
                }
                return ActionKeys.timingRule.generateEditJson(timing.getName(), ActionKeys.powerKey.getValueOn(), timing.getTimingId(), BasePropertyMap.checkTimeFormat(timing.getHour(), timing.getMinute(), timing.getSecond()), timing.getWeek(), ActionKeys.powerKey.getKey(), timing.getValue1() == 0 ? ActionKeys.powerKey.getValueOn() : ActionKeys.powerKey.getValueOff());
            }
            if (ProductManager.isPropertiesRuleDevice(device) || device.getDeviceType() == 508 || ProductManager.isSub1025Family(device) || ProductManager.getInstance().isFlag1088Gateway(device.getUid()) || ProductManager.getInstance().isModelTypeInList(device)) {
                try {
                    // replaceFirst drops a quote just before the first opening brace and one just
                    // after the first closing brace. Stored text wrapped in quotes, such as
                    // "{"k":1}", then parses as the object {"k":1}. Only the first occurrence of
                    // each is touched.
                    JSONObject jsonObject = new JSONObject(timing.getPluseData().replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}"));
                    JSONObject data = new JSONObject();
                    data.put("order", "set property");
                    data.put("properties", jsonObject);
                    return ActionKeys.timingRule.generateEditJson("", ActionKeys.powerKey.getValueOn(), timing.getTimingId(), BasePropertyMap.checkTimeFormat(timing.getHour(), timing.getMinute(), timing.getSecond()), timing.getWeek(), data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else if (ProductManager.isType507Sub1006(device) || ProductManager.isType501Sub1007(device)) {
                try {
                    // The timing id must be numeric here. A non-numeric id makes parseInt throw
                    // NumberFormatException, which is caught below and gives null.
                    int id = Integer.parseInt(timing.getTimingId());
                    JSONObject jsonObject = new JSONObject(timing.getPluseData().replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}"));
                    jsonObject.put("order", "set property");
                    // Here the id goes in as an Integer, and the order key is placed inside the
                    // properties object itself rather than in a wrapper as in the branch above.
                    return ActionKeys.timingRule.generateEditJson("", ActionKeys.powerKey.getValueOn(), Integer.valueOf(id), BasePropertyMap.checkTimeFormat(timing.getHour(), timing.getMinute(), timing.getSecond()), timing.getWeek(), jsonObject);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    return null;
                }
            } else if (device.getDeviceType() == 516) {
                try {
                    String timingId = timing.getTimingId();
                    JSONObject properties = new JSONObject(timing.getPluseData().replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}"));
                    JSONObject data = new JSONObject();
                    data.put("order", "set property");
                    data.put("properties", properties);
                    return ActionKeys.timingRule.generateEditJson("", ActionKeys.powerKey.getValueOn(), timingId, BasePropertyMap.checkTimeFormat(timing.getHour(), timing.getMinute(), timing.getSecond()), timing.getWeek(), data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else if (ProductManager.isType405Sub(device) || ProductManager.isSub408(device) || device.getDeviceType() == 506
                    || ProductManager.isSubDeviceRangeDevice(device) || ProductManager.getInstance().isFourthWifi(device) || device.getDeviceType() == 501 || device.getDeviceType() == 520
                    || device.getDeviceType() == 502 || device.getDeviceType() == 503 || device.getDeviceType() == 504
                    || device.getSubDeviceType() == 443 || device.getDeviceType() == 505) {
                try {
                    return new JSONObject(timing.getPluseData().replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            if (ProductManager.isPowerRuleTimingDevice(device)) {
                if (isSoundAction(timing.getCommand(), timing.getPluseData())) {
                    int index = DeviceDescUtils.toLevelValue(device, timing.getValue2());
                    // Add times are joined without padding, so hour 7, minute 5, second 0 gives
                    // "7:5:0". Only the 516 add branch passes them through
                    // BasePropertyMap.checkTimeFormat.
                    return ActionKeys.timingRule.generateAddJson("", ActionKeys.powerKey.getValueOn(), timing.getHour() + ":" + timing.getMinute() + ":" + timing.getSecond(), timing.getWeek(), ActionKeys.valueKey.getKey(), String.valueOf(index));
                }
                return ActionKeys.timingRule.generateAddJson("", ActionKeys.powerKey.getValueOn(), timing.getHour() + ":" + timing.getMinute() + ":" + timing.getSecond(), timing.getWeek(), ActionKeys.powerKey.getKey(), timing.getValue1() == 0 ? ActionKeys.powerKey.getValueOn() : ActionKeys.powerKey.getValueOff());
            }
            if (ProductManager.isPropertiesRuleDevice(device) || device.getDeviceType() == 508 || ProductManager.isSub1025Family(device) || ProductManager.getInstance().isFlag1088Gateway(device.getUid()) || ProductManager.getInstance().isModelTypeInList(device)) {
                try {
                    JSONObject jsonObject = new JSONObject(timing.getPluseData().replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}"));
                    JSONObject data = new JSONObject();
                    data.put("order", "set property");
                    data.put("properties", jsonObject);
                    return ActionKeys.timingRule.generateAddJson("", ActionKeys.powerKey.getValueOn(), timing.getHour() + ":" + timing.getMinute() + ":" + timing.getSecond(), timing.getWeek(), data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else if (ProductManager.isType507Sub1006(device) || ProductManager.isType501Sub1007(device)) {
                try {
                    JSONObject jsonObject = new JSONObject(timing.getPluseData().replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}"));
                    jsonObject.put("order", "set property");
                    return ActionKeys.timingRule.generateAddJson("", ActionKeys.powerKey.getValueOn(), timing.getHour() + ":" + timing.getMinute() + ":" + timing.getSecond(), timing.getWeek(), jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else if (device.getDeviceType() == 516) {
                try {
                    JSONObject properties = new JSONObject(timing.getPluseData().replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}"));
                    JSONObject data = new JSONObject();
                    data.put("order", "set property");
                    data.put("properties", properties);
                    return ActionKeys.timingRule.generateAddJson("", ActionKeys.powerKey.getValueOn(), BasePropertyMap.checkTimeFormat(timing.getHour(), timing.getMinute(), timing.getSecond()), timing.getWeek(), data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else if (ProductManager.isType405Sub(device) || ProductManager.isSub408(device) || device.getDeviceType() == 506
                    || ProductManager.isSubDeviceRangeDevice(device) || ProductManager.getInstance().isFourthWifi(device) || device.getDeviceType() == 501 || device.getDeviceType() == 520
                    || device.getDeviceType() == 502 || device.getDeviceType() == 503 || device.getDeviceType() == 504 || device.getSubDeviceType() == 443 || device.getDeviceType() == 505) {
                try {
                    return new JSONObject(timing.getPluseData().replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        // Reached when the device matches none of the branches for the chosen mode.
        return null;
    }

    /**
     * A null or empty command counts as no action chosen, and onBarRightClick then refuses to save
     * outside linkage mode.
     */
    private boolean hasCommand() {
        if (timing != null) {
            String command = timing.getCommand();
            return command != null && !"".equals(command);
        } else {
            return false;
        }
    }

    /**
     * 是否是等级（level）类的动作
     *
     * @return
     */
    private boolean isSoundAction(String command, String action) {
        if ("move to level".equals(command)) {
            return true;
        } else if (StringUtil2.hasContent(action)) {
            action = action.replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}");
            MyLogger.hzqLog().d("sound strip, action: " + action);
            try {
                JSONObject jsonObject = new JSONObject(action);
                if (jsonObject.has(ObjectModelPropertyMap.LEVEL.getKey())) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 用本地数据库中相同的联动条件替换新生成的定时条件
     */
    private void reconcileLinkageConditions() {
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        // Does nothing unless linkageId is non-empty and linkageConditions holds entries.
        if (!TextUtils.isEmpty(linkageId) && !CollectionUtils.isEmptyCollection(linkageConditions)) {
            List<LinkageCondition> linkageConditionListTemp = linkageConditionDao.findSortedByLinkageId(linkageId);
            for (int i = 0; i < linkageConditions.size(); i++) {
                LinkageCondition linkageCondition = linkageConditions.get(i);
                // Conditions with linkage types 1, 2 and 9 keep the newly generated object. Any
                // other condition is replaced, at the same index, by the first stored condition
                // that LinkageCondition.isEqualByLocal matches.
                if (linkageCondition.getLinkageType() == 1
                        || linkageCondition.getLinkageType() == 2
                        || linkageCondition.getLinkageType() == 9) {
                    continue;
                }
                for (LinkageCondition condition : linkageConditionListTemp) {
                    if (LinkageCondition.isEqualByLocal(linkageCondition, condition)) {
                        MyLogger.hlog().i("新生成的linkageCondition：" + linkageCondition);
                        MyLogger.hlog().i("替换为本地的linkageCondition：" + condition);
                        linkageConditions.set(i, condition);
                        break;
                    }
                }
            }
        }
    }

    /**
     * @param flag true:定时已经存在；false:模式已经存在
     */
    private void showTimingOrModeExist(boolean flag) {
        if (flag) {
            ToastUtil.showToast(R.string.TIMING_EXIST);
        } else {
            ToastUtil.showToast(R.string.MODE_EXIST);
        }
    }

    /**
     * Restyles every tab and also sets timing's type from the selected tab: index 1 gives 7, index
     * 2 gives 8, any other index gives 0. It runs on every tab change and once at setup, so the
     * saved type follows the visible tab.
     */
    private void styleTabs(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().setDividerDrawable(null);
            View tabView = tabHost.getTabWidget().getChildAt(i);
            TextView view_title = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            view_title.setTextSize(14);
            view_title.setTransformationMethod(null);
            view_title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            view_title.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            view_title.setMaxLines(1);
            view_title.setEllipsize(TextUtils.TruncateAt.END);
            view_title.setSingleLine(true);
            tabView.setBackgroundResource(R.drawable.tabhost_menu_selector);
            // This height is in pixels, since LayoutParams sizes are not in dp.
            tabView.getLayoutParams().height = 80;
            if (tabHost.getCurrentTab() == i) {
                view_title.setTextColor(this.getResources().getColorStateList(android.R.color.white));
                if (timing != null && i == sunriseTabIndex) {
                    timing.setTimingType(7);
                } else if (timing != null && i == sunsetTabIndex) {
                    timing.setTimingType(8);
                } else {
                    timing.setTimingType(0);
                }
            } else {
                view_title.setTextColor(this.getResources().getColorStateList(android.R.color.black));
            }
        }
    }

    /**
     * 初始化设备定时的TabHost
     */
    private void initTabHost() {
        tabHostLayout.setVisibility(View.VISIBLE);
        final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup must be called before addTab when the TabHost is found by id rather than hosted by
        // a TabActivity.
        tabHost.setup();// 初始化TabHost
        // Tab order fixes the indexes: 0 is time, 1 is sunrise and 2 is sunset, matching
        // sunriseTabIndex and sunsetTabIndex.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(getResources().getString(R.string.time))
                .setContent(R.id.tab1));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(getResources().getString(R.string.linkage_sunrise))
                .setContent(R.id.tab2));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(getResources().getString(R.string.linkage_sunset))
                .setContent(R.id.tab3));
        // Tab切换监听事件
        onTabChangeListener = new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                tabHost.setCurrentTabByTag(tabId);
                styleTabs(tabHost);
            }
        };
        tabHost.setOnTabChangedListener(onTabChangeListener);
        // The opening tab follows the incoming type: 7 selects sunrise, 8 sunset, anything else
        // time. styleTabs runs below in any case, since selecting the already-current tab 0 does
        // not fire the listener.
        if (timing.getTimingType() == 7) {
            tabHost.setCurrentTab(sunriseTabIndex);
        } else if (timing.getTimingType() == 8) {
            tabHost.setCurrentTab(sunsetTabIndex);
        } else {
            tabHost.setCurrentTab(0);
        }
        styleTabs(tabHost);
    }

    /**
     * The tip shows only for device type 58 when the chosen action's name equals the
     * allone_electric_source string. A null action leaves the tip as it is.
     */
    private void updateAllOneTips(Action action) {
        if (action != null) {
            if (device != null && device.getDeviceType() == 58
                    && action.getActionName().equals(getString(R.string.allone_electric_source))) {
                alloneTipsView.setVisibility(View.VISIBLE);
            } else {
                alloneTipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActionChanged(Action action) {
        // Actions chosen through the helper are stored on timing, and the tip is refreshed.
        if (timing != null) {
            timing.setAction(action);
        }
        updateAllOneTips(action);
    }

    @Override
    public void onBarLeftClick(View view) {
        exitPage();
    }

    @Override
    public void onBarRightClick(View view) {
        // ClickUtil.isFastClick drops rapid repeat taps.
        if (!ClickUtil.isFastClick()) {
            // Linkage mode never sends a request. The timing, plus any incoming condition, goes
            // either to CreateSmartSelectTaskActivity for a new smart task or back to the caller
            // as RESULT_OK.
            if (timingType == 5) {
                Intent intent = new Intent();
                intent.putExtra("timing", timing);
                if (null != linkageCondition)
                    intent.putExtra("linkage_condition", linkageCondition);

                Boolean isCreateSmartTask = getIntent().getBooleanExtra("is_create_smart_task", false);
                if (isCreateSmartTask) {
                    intent.setClass(mAppContext, CreateSmartSelectTaskActivity.class);
                    intent.putExtra("timing_type", 5);
                    intent.putExtra("linkageConditionAction", 35);
                    intent.putExtra("scene_type", getIntent().getIntExtra("scene_type", 0));
                    intent.putExtra("extra_key_condition", 0);
                    intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
                    intent.putExtra("is_create_smart_task", isCreateSmartTask);
                    // Builds the smart-task conditions from 35, the or relation and timing's week,
                    // hour and minute. The list is kept in linkageConditions as well as put on the
                    // intent.
                    linkageConditions = IntelligentSceneTool.updateCondition(null, null, 35, 0, "or", timing.getWeek(), timing.getHour(), timing.getMinute());
                    intent.putExtra("linkageConditions", (Serializable) linkageConditions);
                    startActivity(intent);
                } else {
                    setResult(RESULT_OK, intent);
                }
                finish();
                return;
            }
            if (!hasCommand()) {
                ToastUtil.showToastWithFlag(R.string.device_timing_action_not_set_error, 3, 0);
                return;
            }
            // Device type 104 asks for confirmation first. The listener given first (cancel)
            // leaves the page without saving; the second (continue) submits.
            if (device != null && device.getDeviceType() == 104) {
                CustomizeDialog dialog = new CustomizeDialog(this);
                dialog.btnText(getString(R.string.cancel), getString(R.string.continueDo));
                dialog.showTwoBtnDialogNoBtnText(getString(R.string.distribox_timer_tip), true, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        exitPage();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();

                        submitTiming();
                    }
                });
            } else {
                submitTiming();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK carries a newly chosen action, which is handed to
        // actionHelper.prepareAction.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                Action action = (Action) data.getSerializableExtra("action");
                actionHelper.prepareAction(action);
            }
        }
    }

    @Override
    public void onSelectWeek(int week) {
        MyLogger.ylog().i("onSelectWeek: " + new String(StringUtil2.getWeekBytes(week)));
        if (null != timing) {
            // Stored directly on timing, whose week every save path reads.
            timing.setWeek(week);
        }
    }

    @Override
    public void onTimeChanged(MyTimePicker timePicker, int hour, int minute) {
        // Seconds are not touched here, so timing keeps whatever second it already had.
        timing.setHour(hour);
        timing.setMinute(minute);
    }

    /**
     * Handles TimerRequest add results. 0 closes the page; 38 and 66 show the timing-exists or
     * mode-exists toast; any other code becomes an error message.
     */
    private class AddTimingCallback extends TimerRequest {

        @Override
        public void onTimerResult(String uid, long reserved, int result, String timerId) {
            MyLogger.hzqLog().d(" onAddTimerResult-> result: " + result);
            isRequesting = false;
            dismissDialog();
            if (result == 0) {
                finish();
            } else if (result == 38) {
                MyLogger.kLog().d(" has exist same time timing,load device last data.");
                showTimingOrModeExist(true);
            } else if (result == 66) {
                showTimingOrModeExist(false);
            } else {
                // Code 8 for a device whose uid passes isV0ById is shown as 10373 instead. With no
                // device, an empty uid is checked.
                if (result == 8 && ProductManager.getInstance().isV0ById(null == device ? "" : device.getUid())) {
                    result = 10373;
                }
                ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mAppContext, result), 1, 0);
            }
        }

        private AddTimingCallback(Context context) {
            super(context);
        }
    }

    /**
     * Same result handling as the add callback, plus a success toast before the page closes.
     */
    private class ModifyTimingCallback extends ModifyTimerRequest {
        @Override
        public void onModifyTimerResult(String uid, long reserved, int result) {
            isRequesting = false;
            dismissDialog();
            if (result == 0) {
                ToastUtil.showToastMessage(getResources().getString(R.string.device_timing_modify_success), 3, 0);
                finish();
            } else if (result == 38) {
                MyLogger.kLog().d(" has exist same time timing,load device last data.");
                showTimingOrModeExist(true);
            } else if (result == 66) {
                showTimingOrModeExist(false);
            } else {
                if (result == 8 && ProductManager.getInstance().isV0ById(null == device ? "" : device.getUid())) {
                    result = 10373;
                }
                ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mAppContext, result), 1, 0);
            }
        }

        private ModifyTimingCallback(Context context) {
            super(context);
        }
    }

    /**
     * After a successful delete on device type 300 whose type changed, saveTiming adds the timing
     * under its new type and the page stays open. Code 26 is treated as already deleted and closes
     * with the delete-success toast.
     */
    private class DeleteTimingCallback extends DeleteTimerRequest {
        @Override
        public void onDeleteResult(String uid, long reserved, int result) {
            isRequesting = false;
            dismissDialog();
            if (result == 0) {
                if (device != null && device.getDeviceType() == 300) {
                    if (timing.getTimingType() != timingType) {
                        saveTiming();
                        return;
                    }
                }
                finish();
            } else if (result == 26) {
                ToastUtil.showToast(R.string.device_timing_delete_success);
                finish();
            } else {
                if (result == 8
                        && ProductManager.getInstance().isV0ById(device == null ? "" : device.getUid())) {
                    result = 10373;
                }
                ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mAppContext, result), 1, 0);
            }
        }

        private DeleteTimingCallback(Context context) {
            super(context);
        }
    }

    /**
     * Applies an action picked in the Flutter selector. Device types 36 and 5, the listed 153
     * subtypes and direct AC devices rebuild the action through TimingActionUtils. Other events
     * are taken only when they are for this device or an isA1ById id, and their payload goes onto
     * both the action and timing.
     */
    public void onEventMainThread(FlutterSelectActionEvent event) {
        MyLogger.ylog().i("BaseTimingCreateActivity onEventMainThread: FlutterSelectActionEvent -> " + event);
        if (device.getDeviceType() == 36
                || ProductManager.isType153Sub142Or140(device)
                || ProductManager.isType153Sub142(device)
                || ProductManager.isType153Sub140(device)
                || device.getDeviceType() == 5
                || ProductManager.getInstance().isDirectAcDevice(device)) {
            Map<String, Object> data = event.getPluseData();
            // Events with an empty payload or no order leave the action unchanged.
            if (data.size() > 0 && StringUtil2.hasContent(event.getOrder())) {
                action = TimingActionUtils.buildTimingAction(event, action, device);
                // 空调设备需按状态请求空调码库
                if (device.getDeviceType() == 5
                        && !ProductManager.getInstance().isDirectAcDevice(device)) {
                    final GetAcIrByStatus status = TimingActionUtils.buildAcStatus(data, action);
                    // The IR lookup is asynchronous. prepareAction runs right away below with the
                    // action as built, and runs again in onSuccess once the IR code has been
                    // filled in.
                    TimingActionUtils.requestAcIr(status, device.getIrDeviceId(), 1, new IRequestResult<AcIr>() {
                        @Override
                        public void onSuccess(String s, AcIr acIr) {
                            // Only a result whose rid equals this device's IR id, parsed as an
                            // int, is used. Any other result, or a null one, is logged and
                            // ignored.
                            if (acIr != null && Integer.parseInt(device.getIrDeviceId()) == acIr.rid) {
                                RemoteCodeInfo irData = new RemoteCodeInfo(acIr.frequency, acIr.pulse);
                                action.setFreq(irData.getType());
                                action.setPluseNum(irData.getCodeCount());
                                action.setPluseData(irData.getCodeList());
                                // value2 joins the power code, mode code, speed, direction and
                                // temperature as decimal text, with negative values written as 0.
                                // For example, codes 1 and 2 with speed 3, direction -1 and
                                // temperature 26 give "123026", stored as 123026.
                                StringBuilder sb = new StringBuilder()
                                        .append(TimingActionUtils.toPowerCode(status.getPower()))
                                        .append(TimingActionUtils.toModeCode(status.getMode()))
                                        .append(status.getSpeed() < 0 ? 0 : status.getSpeed())
                                        .append(status.getDirect() < 0 ? 0 : status.getDirect())
                                        .append(status.getTemp() < 0 ? 0 : status.getTemp());
                                action.setValue2(Integer.parseInt(sb.toString()));
                                actionHelper.prepareAction(action);
                                MyLogger.hlog().w("getAcIrByStatus---action=" + action.toString());
                            } else {
                                MyLogger.hlog().w("current irData:" + device.getIrDeviceId() + ", AcIr:" + acIr);
                            }
                        }

                        @Override
                        public void onFail(Integer integer, String s) {
                            MyLogger.hlog().w("current irData:" + device.getIrDeviceId() + ", AcIr:" + s);
                        }
                    });
                }
                actionHelper.prepareAction(action);
            }
        } else if (event != null && (event.getDeviceId().equals(device.getDeviceId()) || ProductManager.isA1ById(event.getDeviceId()))) {
            Map<String, Object> data = event.getPluseData();
            // deviceId is taken out so it does not end up in the stored pluseData.
            if (data != null && data.containsKey("deviceId")) {
                data.remove("deviceId");
            }
            // For an isA1ById id the page is retargeted. timing, device and action take the
            // event's device id, and device copies its type and subtype from the stored record, so
            // later routing uses that device's family.
            if(ProductManager.isA1ById(event.getDeviceId())) {
                Device tempDevice = DeviceDao2.getInstance().findByDeviceId(event.getDeviceId());
                timing.setDeviceId(event.getDeviceId());
                device.setDeviceId(event.getDeviceId());
                device.setDeviceType(tempDevice.getDeviceType());
                device.setSubDeviceType(tempDevice.getSubDeviceType());
                if (action != null) {
                    action.setDeviceId(event.getDeviceId());
                }
            }
            if(action == null) {
               // With no action yet, one is built from the device and its current status.
               action = ThingModelActionUtil.buildActionForDevice(device, DeviceStatusDao.getInstance().getStatusOfDevice(device), 3, false, null);
            }
            // The order is copied to the action only when the payload is non-empty, but the
            // payload is always stored, even as {}. timing receives both unconditionally, and its
            // command is what hasCommand later checks.
            if (data.size() > 0) {
                action.setCommand(event.getOrder());
            }
            action.setPluseData(new JSONObject(data).toString());
            actionHelper.prepareAction(action);
            timing.setCommand(event.getOrder());
            timing.setPluseData(new JSONObject(data).toString());

        }
    }
}
