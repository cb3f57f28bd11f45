package com.zenlavex.homemate.device.smartlock.ble.status;

import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.hub.OtaUpgradeManager;
import com.zenlavex.homemate.device.manage.add.ManuallyAddSecondActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.GestureActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.AddAlarmGateWayActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig2Activity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareUpgradeManager;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.device.smartlock.util.SmartLockUtils;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.security.adapters.Section;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.SectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import app.ble.protocol.DeviceHelper2;
import app.callback.ExtendedResultListener;
import app.theme.ThemeDrawables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both the security-status view and the firmware view contracts, so the one presenter
 * built in createContentView serves both roles.
 */
public class BleLockFragmentNew extends NewBaseFragment implements BleLockContracts.SecurityView, BleLockContracts.FirmwareView {
    @BindView(R.id.fl_t1_status_header)
    RelativeLayout fl_t1_status_header;
    @BindView(R.id.iv_t1_header_alarm_icon)
    ImageView iv_t1_header_alarm_icon;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.rl_icon_parent)
    RelativeLayout rl_icon_parent;
    @BindView(R.id.tv_danger_type_title)
    TextView tv_danger_type_title;
    @BindView(R.id.ll_t1_header_solution2)
    LinearLayout ll_t1_header_solution2;
    @BindView(R.id.ll_t1_header_content)
    LinearLayout ll_t1_header_content;
    @BindView(R.id.iv_t1_header_bg)
    ImageView iv_t1_header_bg;
    @BindView(R.id.tv_auth)
    TextView tv_auth; // 添加临时密码
    @BindView(R.id.ll_tl_status_no_hub)
    RelativeLayout ll_tl_status_no_hub; // 网关不在线
    @BindView(R.id.ll_tl_status_danger)
    LinearLayout mDangerHeaderLayout; // 异常状态
    @BindView(R.id.title_top_view)
    View title_top_view;               // 没有关闭的状态
    @BindView(R.id.tv_time_danger)
    TextView tv_time_danger;        // 安防状态点亮的时间
    @BindView(R.id.tv_t1_header_solution1)
    TextView tv_t1_header_solution1;       // 安防状态没有点亮
    @BindView(R.id.ll_t1_header_call_police)
    LinearLayout ll_t1_header_call_police;  // 求助&解除 布局
    @BindView(R.id.t1_alarm_wave1)
    ImageView t1_alarm_wave1;
    @BindView(R.id.t1_alarm_wave2)
    ImageView t1_alarm_wave2;
    @BindView(R.id.t1_alarm_wave3)
    ImageView t1_alarm_wave3;
    /**
     * Drives the three wave images together; each header state starts it with its own drawable,
     * and showNormal and onStop stop it.
     */
    private RippleAnimator alarmWaveAnimator;
    @BindView(R.id.tv_danger_type_solve)
    TextView tv_danger_type_solve;
    @BindView(R.id.view_compat1)
    View view_compat1;
    @BindView(R.id.ll_lock_status)
    LinearLayout ll_lock_status;
    @BindView(R.id.tv_t1_header_tip2)
    TextView tv_t1_header_tip2;
    @BindView(R.id.tv_t1_normal_status1)
    TextView tv_t1_normal_status1; // 门状态
    @BindView(R.id.tv_t1_normal_status2)
    TextView tv_t1_normal_status2; // 防撬状态
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.line3)
    View line3;
    @BindView(R.id.line4)
    View line4;
    @BindView(R.id.tv_t1_normal_status3)
    TextView tv_t1_normal_status3; // 电量高低状态
    @BindView(R.id.iv_battery_level)
    ImageView iv_battery_level; // 电量 3 个 icon
    @BindView(R.id.tv_s2_battery)
    TextView tv_s2_battery; // S2 显示 电量百分比
    @BindView(R.id.ll_records)
    LinearLayout ll_records;
    @BindView(R.id.ll_low_battery)
    LinearLayout ll_low_battery;
    @BindView(R.id.tv_record)
    TextView tv_record;

    /**
     * Problem last passed to showProblem; the ignore button hands it back to the presenter, and it
     * stays null until an alarm has been shown.
     */
    private LockSafetyProblem currentProblem;
    /**
     * Problem last passed to hideProblem; the two solution links open its detail page and do
     * nothing while it is null.
     */
    private LockSafetyProblem warnProblem;

    /**
     * Natural height of the status header, measured in createEmptyRecordView and used to size the
     * empty-record placeholder.
     */
    private int headerHeight;


    /**
     * Created once in createContentView and released in onDestroy.
     */
    private BleLockStatusPresenter presenter;
    /**
     * 查询网关在线状态
     */
    private OnlineStatusRequest hubStatusQuery;
    /**
     * 手势验证页面的请求码
     */
    public final static int REQUEST_CODE_GESTURE = 1;
    public static int recordCount = 6;
    private static final String VERSION_UPDATE_TIP_DIALOG_TAG = "versionUpdateTipDialogTag";

    /**
     * Marker written into ll_records' content description when the list is empty; the record title
     * click compares against it so an empty record page is not opened.
     */
    private static final String EMPTY_TAG = "empty";


    /**
     * Cached property rows; filled only by loadPropertyStatuses, so it stays null for devices
     * whose type is not 300.
     */
    private List<DevicePropertyStatus> propertyStatuses;
    // 是否从 DevicePropertyStatus 读取状态
    private boolean useNewStatusSource = false;

    /**
     * Re-reads the property rows from the database on every call when the device type is 300, so
     * each PropertyRegistry lookup in showStatus and updateBatteryLevel sees current data; for any
     * other type it returns the cached field unchanged, which is null unless set earlier.
     */
    private List<DevicePropertyStatus> loadPropertyStatuses() {
        if (300 == device.getDeviceType()) {
            propertyStatuses = DevicePropertyStatusDao.getInstance().getPropertyStatuses(device.getDeviceId());
        }
        return propertyStatuses;
    }

    /**
     * Builds the view only when rootView is null, so binding, argument parsing and presenter setup
     * happen once per view. The arguments must carry a Device under "device"; a null device leaves
     * the title unset and useNewStatusSource false, but the presenter is still created with it.
     */
    @Override
    protected View createContentView() {
        View contentView = rootView;
        if (null == contentView) {
            contentView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ble_lock_status_records_new, null);
            ButterKnife.bind(this, contentView);
            device = (Device) getArguments().getSerializable("device");
            if (device != null) {
                // 如果设备不为空
                navigationBar.setCenterTitleText(device.getDeviceName());
                // Property-based locks and property hub locks read their state from
                // DevicePropertyStatus rows instead of the DeviceStatus value fields.
                useNewStatusSource = DeviceAddHelper.isPropertyLock(device) || DeviceAddHelper.isPropertyHubLock(device);
                loadPropertyStatuses();
            }
            alarmWaveAnimator = new com.zenlavex.homemate.device.smartlock.ble.status.RippleAnimator(t1_alarm_wave1, t1_alarm_wave2, t1_alarm_wave3);
            // The English and Chinese weekday arrays are matched by index in translateText, which
            // only uses them when their lengths agree.
            weekNamesCn = getResources().getStringArray(R.array.weeks_message_cn);
            weekNamesEn = getResources().getStringArray(R.array.weeks_message_en);
            presenter = new BleLockStatusPresenter(getHostActivity(), this);
            presenter.setDevice(device);
            // The fragment is registered both as the constructor's view and as the listener, so it
            // receives both security and firmware callbacks.
            presenter.setListener(this);
        }
        return contentView;
    }

    /**
     * Reacts to database change events. Null events, events with no table names, and events
     * arriving before a device is known are ignored. The device is re-read by id: if it is gone
     * the page is popped; otherwise the title and firmware prompt are refreshed, and status is
     * reloaded when the statusRecord or device tables changed, or the message table changed for
     * this device's uid.
     */
    @Override
    public void refreshData(ViewEvent viewEvent) {
        super.refreshData(viewEvent);
        MyLogger.ylog().i("refreshData: ");
        if (viewEvent == null)
            return;
        List<String> changedTables = viewEvent.tableNames;
        MyLogger.kLog().d(viewEvent + " tables data changed.\n" + device);
        if (CollectionUtils.isEmpty(changedTables) || device == null) {
            return;
        }

        Device newDevice = DeviceDao2.getInstance().getDevice(device.getDeviceId());
        if (newDevice == null) {
            MyLogger.kLog().w("ble lock deleted.");
            popBack();
        } else {
            device = newDevice;
            navigationBar.setCenterTitleText(device.getDeviceName());
            presenter.showFirmwareDialog();
            if (presenter != null && (changedTables.contains("statusRecord")
                    || changedTables.contains("device")
                    || (StringUtil2.isEqual(device.getUid(), viewEvent.uid) && changedTables.contains("message")))) {
                presenter.loadStatus();
            }
        }
    }

    /**
     * Only re-evaluates the firmware upgrade prompt, and only while the fragment is working.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        MyLogger.ylog().i("onRefresh: ");
        if (isFragmentWork())
            presenter.showFirmwareDialog();
    }

    /**
     * Builds the placeholder shown when there are no records and stretches it so the page fills
     * the screen below the header. The help tip is shown only for non-hub devices when the current
     * user is an administrator; its clicks reach onClick because this fragment is the listener.
     */
    private View createEmptyRecordView() {
        View view = View.inflate(getHostActivity(), R.layout.layout_t1_record_empty, null);
        TextView tv_empty_view_help_tip = view.findViewById(R.id.tv_empty_view_help_tip);
        boolean isHubDevice = false;
        // A hub model is decided from the model alone; for other models ProductManager checks the
        // device uid instead.
        if (device != null && ProductManager.getInstance().isHubModel(device.getModel())) {
            // HUB 类型设备隐藏提示
            tv_empty_view_help_tip.setVisibility(View.GONE);
            isHubDevice = true;
        } else {
            // 根据设备判断是否为 HUB 设备
            isHubDevice = device != null && ProductManager.isHubDevice(context, device.getUid());
            boolean isAdmin = FamilyHelper.isCurrentUserAdmin();

            if (!isHubDevice && isAdmin) {
                tv_empty_view_help_tip.setVisibility(View.VISIBLE);
                tv_empty_view_help_tip.setOnClickListener(this);
            } else {
                tv_empty_view_help_tip.setVisibility(View.GONE);
            }
        }

        // 判断记录条目是否超出屏幕范围
        int available_w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int available_h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the header its natural height even before layout,
        // which the height formula below needs.
        fl_t1_status_header.measure(available_w, available_h);
        headerHeight = fl_t1_status_header.getMeasuredHeight();
        int[] wh = CommonUtil2.getScreenSizePixels(getHostActivity());
        int screenHeight = wh[1];
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(getHostActivity());
        int title_h = (int) getResources().getDimension(R.dimen.bar_height);
        int bottom_h = (int) getResources().getDimension(R.dimen.button_height);
        int et_h = (int) getResources().getDimension(R.dimen.et_height);
        int padding_h = (int) getResources().getDimension(R.dimen.t1_padding);
        // A freshly inflated view that is not attached reports a height of 0, so any positive
        // computed height below replaces its layout height.
        int emptyViewH = view.getHeight();
        int emptyViewHeight = 0;
        int low_battery_h = 0;
        // The banner set by showLoading also takes space, so its height plus one padding is
        // subtracted when visible; the placeholder height depends on the banner's visibility at
        // the moment this runs.
        if (ll_low_battery != null
                && ll_low_battery.getVisibility() == View.VISIBLE) {
            low_battery_h = et_h + padding_h;//弹出电量低提示的高度
        }
        // Example with screen 1920, status bar 60, title 144, header 500, button 144, et 120,
        // padding 30 and no banner: a hub gives 1920-60-144-500-144-120-120 = 832, a non-hub gives
        // 1920-60-144-500-144-90 = 982.
        if (isHubDevice) {
            //hub 有tip, 空记录view margin 4
            emptyViewHeight = screenHeight - statusBarHeight - title_h - headerHeight - bottom_h - et_h - padding_h * 4 - low_battery_h;
        } else {
            //没有tip, 空记录view margin 3
            emptyViewHeight = screenHeight - statusBarHeight - title_h - headerHeight - bottom_h - padding_h * 3 - low_battery_h;
        }
        MyLogger.kLog().d("mHeaderHeight:" + headerHeight + ",emptyViewH:" + emptyViewH
                + ",emptyViewHeight:" + emptyViewHeight);
        // On a screen too small for the header the result can be zero or negative; the placeholder
        // then keeps its inflated layout size.
        if (emptyViewHeight > emptyViewH) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyViewHeight);
            view.setLayoutParams(lp);
        }
        return view;
    }


    private String[] weekNamesCn;
    private String[] weekNamesEn;

    /**
     * Inflates a date header row for one section, its text taken from the section's extra data
     * with a weekday name translated for Chinese locales.
     */
    private View createSectionView(Section section) {
        View view = View.inflate(getHostActivity(), R.layout.unstatusrecord_item, null);
        TextView dateTextView = (TextView) view.findViewById(R.id.dateTextView);

        dateTextView.setText(translateText(section.getExtraData()));
        return view;
    }

    /**
     * Builds one record row. showLine is true when the next item is a section header and hideLine
     * is true for the last item; either one hides the row's connecting line, so a line is drawn
     * only between two records of the same section.
     */
    private View createStatusRecordView(final StatusRecord record, boolean showLine, boolean hideLine) {
        View view = View.inflate(getHostActivity(), R.layout.item_status_record, null);
        TextView timeText = (TextView) view.findViewById(R.id.timeText);
        TextView statusRecordText = (TextView) view.findViewById(R.id.statusRecordText);
        ImageView smail_circle = (ImageView) view.findViewById(R.id.smail_circle);
        View image_line1 = view.findViewById(R.id.image_line1);
        LineView line = (LineView) view.findViewById(R.id.line);
        ImageView memberEdit = (ImageView) view.findViewById(R.id.memberEdit);
        // Record time is stored in seconds; it is scaled to milliseconds for TimeUtil, with the
        // long literal keeping the product from overflowing int.
        long recordTime = record.getTime() * 1000L;
        timeText.setText(TimeUtil.formatTime(recordTime, false));
        statusRecordText.setText(record.getText());
        memberEdit.setVisibility(View.INVISIBLE);

        // A door user is present only for records tied to a lock member; a member with no name,
        // not deleted (delFlag 0), with value4 other than 5, can be named by an administrator from
        // this row.
        final DoorUserData doorUser = record.getDoorUser();
        boolean isBleModel = doorUser != null;
        // 未命名的门锁成员，管理员可设置名称
        if (isBleModel) {
            if (TextUtils.isEmpty(doorUser.getName()) && doorUser.getDelFlag() == 0 && record.getValue4() != 5
                    && FamilyHelper.isCurrentUserAdmin()) {
                memberEdit.setVisibility(View.VISIBLE); // 点击事件触发时再请求数据
                memberEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The host activity must be a SmartLockActivity; this cast runs on click
                        // and supplies the device, the progress dialog and the fragment manager.
                        final SmartLockActivity activity = (SmartLockActivity) getActivity();
                        final DialogFragmentTwoButton button = new DialogFragmentTwoButton();
                        button.setTitle(String.format(context.getString(R.string.lock_member_set_tip), record.getValue2()));
                        button.setEditText("", 32);
                        button.setLeftButtonText(context.getString(R.string.cancel));
                        button.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                            @Override
                            public void onLeftButtonClick(View view) {
                            }

                            @Override
                            public void onRightButtonClick(View view) {
                                // An empty name sends no request; a name is sent only when the
                                // activity also has a device.
                                if (!TextUtils.isEmpty(button.getEditTextWithCompound())) {
                                    BaseBo deviceDao = activity.getDevice();
                                    if (deviceDao != null) {
                                        activity.showDialog();
                                        // The entered name is sent for this door user of the
                                        // activity's device under the current user name; the
                                        // progress dialog is closed as soon as any result arrives.
                                        DeviceApi.startLockSync(UserAccountPreferences.getCurrentUserName(activity), deviceDao.getUid(), doorUser.getDoorUserId(), button.getEditTextWithCompound(), new ExtendedResultListener() {
                                            @Override
                                            public void onResultReturn(BaseEvent baseEvent) {
                                                activity.dismissDialog();
                                                // Result 0 refreshes the problem view through the
                                                // presenter, 10277 shows the timeout text, and every
                                                // other result shows the generic failure text.
                                                if (baseEvent.getResult() == 0) {
                                                    // 触发刷新
                                                    getPresenter(BleLockFragmentNew.this).refreshProblemView();
                                                } else if (baseEvent.getResult() == 10277) {
                                                    ToastUtil.showMessage(BleLockFragmentNew.this.context.getString(R.string.TIMEOUT));
                                                } else {
                                                    ToastUtil.showMessage(context.getString(R.string.FAIL));
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        button.show(activity.getSupportFragmentManager(), "");

                    }
                });
            }
        }

        // Example: for items [section, record A, record B, section, record C], A keeps its line, B
        // hides it because a section follows, and C hides it as the last item.
        line.setVisibility((showLine || hideLine) ? View.GONE : View.VISIBLE);
        image_line1.setVisibility(View.VISIBLE);

        // Orange marks alarm unlocks and records of type 1. Example: value2 65535 with value4 5
        // and type 2 stays gray even when isAlarmUnlock is true, while the same values with type 1
        // turn orange.
        boolean showOrangeColor = LockAuthTextUtil.isAlarmUnlock(record.getValue2(), record.getValue4(), record.getDeviceId()) ? true : false;
        boolean isDoorUnlock = record.getType() == 1;//门锁开
        if ((65535 == record.getValue2() && 5 == record.getValue4()) && !isDoorUnlock) {//电量低时的钥匙开门锁不显示橙色
            showOrangeColor = false;
            MyLogger.hlog().v("电量低时的钥匙开门锁不显示橙色");
        } else {
            showOrangeColor = showOrangeColor || isDoorUnlock;
        }

        if (showOrangeColor) {
            smail_circle.setBackgroundResource(R.drawable.hollow_circle_yellow_shape);
            statusRecordText.setTextColor(context.getResources().getColor(R.color.stroke_auth_code));
        } else {
            smail_circle.setBackgroundResource(R.drawable.hollow_circle_gray_shape);
            statusRecordText.setTextColor(context.getResources().getColor(R.color.gray_line_color));
        }
        return view;
    }

    /**
     * 将英文的星期替换成中文
     *
     * @param text
     * @return
     */
    private String translateText(String text) {
        // Only the first English weekday found is replaced, by the Chinese name at the same index,
        // and only for simplified or traditional Chinese locales. String.replace changes every
        // occurrence of that one name, but any other weekday name in the text stays English; for
        // other locales the text is returned unchanged.
        String extra = text;
        if ((CommonUtil2.isChinese() || CommonUtil2.isTraditionalChinese()) && weekNamesEn != null && weekNamesCn != null && weekNamesEn.length == weekNamesCn.length) {
            int len = weekNamesEn.length;
            for (int j = 0; j < len; j++) {
                if (text.contains(weekNamesEn[j])) {
                    extra = text.replace(weekNamesEn[j], weekNamesCn[j]);
                    break;
                }
            }
        }
        return extra;
    }

    /**
     * Static accessor to the fragment's presenter; the rename callback in createStatusRecordView
     * uses it to trigger a refresh.
     */
    static BleLockStatusPresenter getPresenter(BleLockFragmentNew fragment) {
        return fragment.presenter;
    }

    /**
     * Draws the header from a DeviceStatus. After resetting the header widgets it picks one of two
     * looks: protecting, or closed with rows for lock, anti-pry and battery state. S2 and property
     * locks that are not protecting also show the battery percentage and level icon. The method
     * reads the device model without a null check, so it expects a device to be set.
     */
    @Override
    public void showStatus(DeviceStatus status) {
        MyLogger.kLog().d("deviceStatus:" + status);

        if (!isFragmentWork()) {
            MyLogger.kLog().w(this + " is not work");
            return;
        }

        mDangerHeaderLayout.setVisibility(View.VISIBLE);
        ll_tl_status_no_hub.setVisibility(View.GONE);
        title_top_view.setVisibility(View.GONE); // 默认不显示安防状态
        tv_time_danger.setVisibility(View.INVISIBLE);
        tv_t1_header_solution1.setVisibility(View.GONE);
        ll_t1_header_solution2.setVisibility(View.GONE);
        ll_t1_header_call_police.setVisibility(View.GONE);
        tv_danger_type_solve.setVisibility(View.GONE);
        iv_battery_level.setVisibility(View.GONE);
        tv_s2_battery.setVisibility(View.GONE);
        tv_auth.setVisibility(View.VISIBLE);
        title_top_view.setVisibility(View.VISIBLE);
        tv_danger_type_title.setTextColor(getResources().getColor(R.color.white));
        int lockArmed = DeviceHelper2.getArmState(status.getValue2());
        boolean isSafeHeader = lockArmed == 1 || (device != null && ProductManager.getInstance().isAlwaysProtectingModel(device.getModel()));
        // For property locks the PROTECTING property alone decides, overriding both the arm state
        // from value2 and the always-protecting model check.
        if (useNewStatusSource) {
            isSafeHeader = PropertyRegistry.isOn(PropertyRegistry.PROTECTING, loadPropertyStatuses());
        }

        if (isSafeHeader) {// 正在安防
            // Always-protecting models get the plain header background, the battery icon and a
            // battery label; other models get the protecting background and a leave-home tip,
            // worded for S2 and property locks or for the rest.
            boolean isFlag3 = ProductManager.getInstance().isAlwaysProtectingModel(device.getModel());
            iv_t1_header_bg.setVisibility(View.GONE);
            view_compat1.setVisibility(View.GONE);
            alarmWaveAnimator.start(R.drawable.t1_status_header_safe_anim_icon);
            fl_t1_status_header.setBackgroundResource(isFlag3 ? R.drawable.t1_header_bg : R.drawable.t1_header_protecting_bg);
            iv_t1_header_alarm_icon.setImageResource(R.drawable.t1_status_header_safe_icon);
            iv_battery_level.setVisibility(isFlag3 ? View.VISIBLE : View.GONE);
            tv_s2_battery.setVisibility(View.GONE);
            ll_lock_status.setVisibility(View.GONE); // 默认不显示门锁状态
            ll_t1_header_content.setVisibility(View.VISIBLE);
            rl_icon_parent.setVisibility(View.VISIBLE);

            tv_danger_type_solve.setVisibility(View.VISIBLE);
            if (isFlag3) {
                tv_danger_type_title.setText(getResources().getString(R.string.ble_lock_protecting));
                tv_danger_type_solve.setText(getResources().getString(R.string.battery));
                updateBatteryLevel(status);
            } else {
                tv_danger_type_title.setText(getResources().getString(R.string.t1_protecting_when_leave_home));
                if (ProductManager.getInstance().isS2Device(device) || useNewStatusSource) {
                    tv_danger_type_solve.setText(getResources().getString(R.string.s2_protecting_when_leave_home_tip));
                } else {
                    tv_danger_type_solve.setText(getResources().getString(R.string.t1_protecting_when_leave_home_tip));
                }
            }

        } else if (ProductManager.getInstance().isS2Device(device) || useNewStatusSource) {
            // Reached only when not protecting: S2 and property locks show a percentage from
            // value4 or from the BATTERY property, and the separate battery-state row and its line
            // are hidden.
            iv_battery_level.setVisibility(View.VISIBLE);
            tv_danger_type_solve.setVisibility(View.GONE);
            if (useNewStatusSource) {
                tv_s2_battery.setText(PropertyRegistry.getIntValue(PropertyRegistry.BATTERY, loadPropertyStatuses()) + "%");
            } else {
                tv_s2_battery.setText(status.getValue4() + "%");
            }
            tv_s2_battery.setVisibility(View.VISIBLE);
            updateBatteryLevel(status);
            tv_t1_normal_status3.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        }

        if (!isSafeHeader) {
            // The separator lines are resized after layout, once the three status texts set below
            // have their final widths.
            adjustLineWidth();
            tv_danger_type_title.setText(getResources().getString(R.string.t1_closed));
            alarmWaveAnimator.start(R.drawable.wave_circle_shape);
            iv_t1_header_alarm_icon.setImageResource(R.drawable.icon_t1_close);
            ll_lock_status.setVisibility(View.VISIBLE);
            // The message-push setting of type 23 for the current family decides the header look:
            // when it exists with isPush 0 the normal header is shown with its content; when it is
            // missing or has another isPush value the danger background is shown and the header
            // content hidden.
            MessagePush messagePushDao = new MessagePushDao().getMessagePush(FamilyHelper.getCurrentFamilyId(), device, 23);
            if (messagePushDao != null && messagePushDao.getIsPush() == 0) {
                fl_t1_status_header.setBackgroundResource(R.drawable.t1_header_bg);
                ll_t1_header_content.setVisibility(View.VISIBLE);
                rl_icon_parent.setVisibility(View.VISIBLE);
                iv_t1_header_bg.setVisibility(View.GONE);
                view_compat1.setVisibility(View.GONE);
                if (status.getValue1() != 1 && (!useNewStatusSource || PropertyRegistry.isOn(PropertyRegistry.ARMED, loadPropertyStatuses()))) {
                    MyLogger.kLog().e("error");
                }
            } else {
                iv_t1_header_bg.setVisibility(View.INVISIBLE);
                fl_t1_status_header.setBackgroundResource(R.drawable.t1_status_header_danger_bg);
                ll_t1_header_content.setVisibility(View.GONE);
                rl_icon_parent.setVisibility(View.GONE);
                view_compat1.setVisibility(View.VISIBLE);
            }
            int whiteColor = getResources().getColor(R.color.white);
            int whiteAlphaColor = getResources().getColor(R.color.white_alpha);
            // Lock and anti-pry states are decoded from value2 by DeviceHelper2; for property
            // locks the LOCKED and ANTI_LOCKED properties are mapped onto the same codes (1 for
            // on, 2 or 0 for off) so the branches below serve both sources.
            int lockOpen = DeviceHelper2.getLockState(status.getValue2());
            int antiLocked = DeviceHelper2.getAntiLockState(status.getValue2());
            if (useNewStatusSource) {
                lockOpen = PropertyRegistry.isOn(PropertyRegistry.LOCKED, loadPropertyStatuses()) ?
                        1 : 2;
                antiLocked = PropertyRegistry.isOn(PropertyRegistry.ANTI_LOCKED, loadPropertyStatuses()) ?
                        1 : 0;
            }

            if (lockOpen == 1) {
                tv_t1_normal_status1.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_perform, R.drawable.line_white_alpha, 0, R.drawable.line_white_alpha);
                tv_t1_normal_status1.setText(context.getText(R.string.t1_locked));
                tv_t1_normal_status1.setTextColor(whiteColor);
            } else {
                tv_t1_normal_status1.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_hollow_circle, R.drawable.line_white_alpha, 0, R.drawable.line_white_alpha);
                tv_t1_normal_status1.setText(context.getText(R.string.t1_unlock));
                tv_t1_normal_status1.setTextColor(whiteAlphaColor);
            }

            if (antiLocked == 1) {
                tv_t1_normal_status2.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_perform, 0, 0, R.drawable.line_white_alpha);
                tv_t1_normal_status2.setText(context.getText(R.string.lock_state_antilocked));
                tv_t1_normal_status2.setTextColor(whiteColor);
            } else {
                tv_t1_normal_status2.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_hollow_circle, 0, 0, R.drawable.line_white_alpha);
                tv_t1_normal_status2.setText(context.getText(R.string.lock_state_unantilock));
                tv_t1_normal_status2.setTextColor(whiteAlphaColor);
            }


            // Models without anti-pry hide that row and its line; adjustLineWidth also leaves its
            // width out for them.
            if (ProductManager.isWithoutAntiPry(device)) {
                tv_t1_normal_status2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
            }

            int batteryLevel = status.getValue4();
            if (useNewStatusSource) {
                batteryLevel = PropertyRegistry.getIntValue(PropertyRegistry.BATTERY, loadPropertyStatuses());
            }

            // Thresholds differ by kind. Example with a reading of 10: an always-protecting model
            // counts it as high (at least 10), a default lock as low (needs more than 10), and a
            // property lock as low (needs more than 25); 26 is high for all three.
            boolean highBattery = batteryLevel > 10;
            if (ProductManager.getInstance().isAlwaysProtectingModel(device.getModel())) {
                // 电量不低于 10% 即为电量充足
                highBattery = batteryLevel >= 10;
            } else if (useNewStatusSource) {
                // 电量不高于 25% 认为是电量不足
                highBattery = batteryLevel > 25;
            }
            if (highBattery) {
                tv_t1_normal_status3.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_perform, 0, 0, R.drawable.line_white_alpha);
                tv_t1_normal_status3.setText(context.getText(R.string.battery_high));
                tv_t1_normal_status3.setTextColor(whiteColor);
            } else {
                // Low battery uses a themed icon and, when the app setting provides a font color
                // string, that color; a string Color.parseColor rejects is logged and the text
                // keeps its previous color.
                Drawable topDrawable = ThemeDrawables.getInstance().getTopicDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_hollow_circle2));
                Drawable line_white_alpha = ContextCompat.getDrawable(getActivity(), R.drawable.line_white_alpha);
                tv_t1_normal_status3.setCompoundDrawablesRelativeWithIntrinsicBounds(topDrawable, null, null, line_white_alpha);
                tv_t1_normal_status3.setText(context.getText(R.string.battery_low));
                String fontColor = AppSettingUtil.getFontColor();
                if (!StringUtil2.isEmpty(fontColor)) {
                    try {
                        tv_t1_normal_status3.setTextColor(Color.parseColor(fontColor));
                    } catch (Exception e) {
                        MyLogger.hlog().e(e);
                    }
                } else {
                    tv_t1_normal_status3.setTextColor(whiteAlphaColor);
                }
            }
        }
    }

    /**
     * Maps the battery reading to one of four icons through DeviceHelper2.toSignalLevel; levels 3,
     * 2 and 1 get their own icon, and 0 or any other value falls through to the low-battery icon.
     */
    private void updateBatteryLevel(DeviceStatus status) {
        int battery;
        int resId;
        if (useNewStatusSource) {
            int batteryLevel = PropertyRegistry.getIntValue(PropertyRegistry.BATTERY, loadPropertyStatuses());
            battery = DeviceHelper2.toSignalLevel(batteryLevel);
        } else {
            battery = DeviceHelper2.toSignalLevel(status.getValue4());
        }
        switch (battery) {
            case 3:
                resId = R.drawable.icon_power_3;
                break;
            case 2:
                resId = R.drawable.icon_power_2;
                break;
            case 1:
                resId = R.drawable.icon_power_1;
                break;
            default:
            case 0:
                resId = R.drawable.icon_power_low;
                break;
        }
        iv_battery_level.setImageResource(resId);
    }

    private void adjustLineWidth() {
        tv_t1_normal_status3.post(new Runnable() {
            @Override
            public void run() {
                int parentW = ll_lock_status.getWidth();
                int w1 = tv_t1_normal_status1.getWidth();
                int w2 = tv_t1_normal_status2.getWidth();
                int w3 = tv_t1_normal_status3.getWidth();
                MyLogger.kLog().d("get text width.w1:" + w1 + ",w2:" + w2 + ",w3:" + w3 + ",parentW:" + parentW);
                int maxTextW = 0;
                if (ProductManager.isWithoutAntiPry(device)) {
                    // 没有防撬，以状态一为准
                    maxTextW = Math.max(w1, w3);
                } else {
                    if (w1 > w2) {
                        maxTextW = w1;
                    } else {
                        maxTextW = w2;
                    }
                    if (maxTextW < w3) {
                        maxTextW = w3;
                    }
                }

                if (parentW > maxTextW) {
                    int lineIndent = 1;
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(Math.max(w1, w2) + 2 * lineIndent, 1);
                    line1.setLayoutParams(lineLp);
                    line2.setLayoutParams(lineLp);
                    line3.setLayoutParams(lineLp);
                    line4.setLayoutParams(lineLp);
                }
            }
        });
    }

    /**
     * Shows the formatted problem time with a clock icon; when formatting yields an empty string
     * the icon is removed as well, so no bare icon is left.
     */
    private void showProblemTime(LockSafetyProblem problem) {
        String time = DateTimeUtil.formatCastTime(problem.getProblemCastTime());
        tv_time_danger.setText(time);
        if (TextUtils.isEmpty(time)) {
            tv_time_danger.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            tv_time_danger.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_time_white, 0, 0, 0);
        }
    }

    /**
     * 显示固件升级的提示框
     */
    @Override
    public void onFirmwareList(int needUpgrade, List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        // Acts only when needUpgrade is 1 and a device is known. The whole list counts as forced
        // if any entry reports isForce 1, e.g. flags [0, 1, 0] give 1. A non-forced prompt is
        // skipped unless DateTimeUtil reports the device's tip time as expired; a forced one is
        // shown regardless.
        MyLogger.hlog().i("needUpgrade:" + needUpgrade + ",firmwareUpdateInfos:" + firmwareUpdateInfos);
        MyLogger.hlog().i("onQueryFirmwareVersion device:" + device);
        if (needUpgrade == 1 && device != null) {
            //判断是否是强制升级
            int isForce = 0;
            for (FirmwareUpGrateInfo firmwareUpGrateInfo : firmwareUpdateInfos) {
                if (isForce != 1) {
                    isForce = firmwareUpGrateInfo.isForce();
                }
            }
            if (isForce != 1 && !DateTimeUtil.isUpgradeTipExpired(device.getDeviceId())) {
                MyLogger.hlog().w("前后相差不差过24小时，不显示");
                return;
            }

            showFirmwareUpgradeDialog(isForce, firmwareUpdateInfos);
        }
    }

    /**
     * 显示固件升级的Dialog
     *
     * @param forceUpdate
     * @param firmwareUpdateInfos
     */
    private void showFirmwareUpgradeDialog(int forceUpdate, final List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        // Returns when there is no activity or the fragment is not visible, so prompts raised in
        // the background are dropped, not queued.
        if (getActivity() == null || !isFragmentVisible()) {
            MyLogger.hlog().w("getActivity:" + getActivity() + ",isFragmentVisible:" + isFragmentVisible());
            return;
        }
        if (device == null || CollectionUtils.isEmpty(firmwareUpdateInfos)) {
            return;
        }

        // Descriptions of all entries are joined with no separator; if none has text the default
        // tips string is used, so the dialog text is the update_content heading, a newline, then
        // those descriptions or the default tips.
        String updateSubTip = "";
        for (FirmwareUpGrateInfo info : firmwareUpdateInfos) {
            info.getType();
            if (!TextUtils.isEmpty(info.getDescription())) {
                updateSubTip += info.getDescription();
            }
        }
        if (StringUtil2.isEmpty(updateSubTip)) {
            updateSubTip = getString(R.string.default_update_tips);
        }
        String tip = getString(R.string.default_update_tips);
        if (!StringUtil2.isEmpty(updateSubTip)) {
            tip = getString(R.string.update_content) + "\n" + (StringUtil2.isEmpty(updateSubTip) ? "" : updateSubTip);
        }

        final DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
        dialog.setTitle(getString(R.string.firmware_upgrade));
        dialog.setContent(tip);
        // A forced update makes the dialog non-cancelable; both variants keep a left button and
        // only its label differs.
        if (forceUpdate == 1) {
            dialog.setCancelable(false);
            dialog.setLeftButtonText(getString(R.string.cancel));
        } else {
            dialog.setLeftButtonText(getString(R.string.dialog_btn_later));
        }
        dialog.setRightButtonText(getString(R.string.update));
        final int fforceUpdate = forceUpdate;
        dialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // Either button stores a timestamp for this device id through AppPreferences after
                // closing the dialog.
                dialog.dismiss();
                AppPreferences.recordTimestamp(device.getDeviceId());
            }

            @Override
            public void onRightButtonClick(View view) {
                dialog.dismiss();
                AppPreferences.recordTimestamp(device.getDeviceId());
                // Only the first entry starts an OTA download, with its uid as both target and
                // uid; the settings page then receives the force flag and the full list.
                if (CollectionUtils.isNotEmpty(firmwareUpdateInfos)) {
                    //自动下载
                    DeviceNewVersionInfo deviceVersion = new DeviceNewVersionInfo();
                    FirmwareUpGrateInfo info = firmwareUpdateInfos.get(0);
                    String uid = info.getUid();
                    deviceVersion.setTarget(uid);
                    deviceVersion.setUid(uid);
                    deviceVersion.setDescription(info.getDescription());
                    OtaUpgradeManager.getInstance().startUpgrade(deviceVersion);
                }

                gotoDeviceSettings(fforceUpdate, firmwareUpdateInfos);
            }
        });
        DialogHelper.showDialogSafely(getActivity().getSupportFragmentManager(), dialog, VERSION_UPDATE_TIP_DIALOG_TAG);
    }


    /**
     * 打开门锁设置页面
     */
    protected void gotoDeviceSettings(int forceUpdate, List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        // Firmware extras are added only for a non-empty list, so the navigation bar entry, which
        // passes null, opens plain settings with just the device.
        Intent intent = new Intent(getActivity(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        if (!CollectionUtils.isEmpty(firmwareUpdateInfos)) {
            intent.putExtra("is_force_update", forceUpdate);
            intent.putExtra("firmware_versions", (Serializable) firmwareUpdateInfos);
        }
        startActivity(intent);
    }

    @Override
    public void showProblem(LockSafetyProblem problem) {
        // Switches the header to the alarm look for a problem: alarm background and icon, title
        // and tip from the problem, the problem time, and the call-police and ignore row. The
        // problem is kept in currentProblem for the ignore button.
        if (!isFragmentWork()) {
            MyLogger.kLog().w(this + " is not work");
            return;
        }
        currentProblem = problem;
        MyLogger.kLog().d("lockSafetyProblem:" + problem);
        ll_tl_status_no_hub.setVisibility(View.GONE);
        mDangerHeaderLayout.setVisibility(View.VISIBLE);
        iv_t1_header_bg.setVisibility(View.GONE);
        fl_t1_status_header.setBackgroundResource(R.drawable.t1_header_alarm_bg);
        tv_auth.setVisibility(View.VISIBLE);
        ll_t1_header_content.setVisibility(View.VISIBLE);
        rl_icon_parent.setVisibility(View.VISIBLE);
        title_top_view.setVisibility(View.GONE);
        view_compat1.setVisibility(View.GONE);
        ll_lock_status.setVisibility(View.GONE);
        iv_battery_level.setVisibility(View.GONE);
        tv_s2_battery.setVisibility(View.GONE);

        alarmWaveAnimator.start(R.drawable.wave_circle_shape);
        tv_danger_type_solve.setVisibility(View.VISIBLE);
        tv_t1_header_solution1.setVisibility(View.GONE);
        ll_t1_header_solution2.setVisibility(View.GONE);
        ll_t1_header_call_police.setVisibility(View.VISIBLE);
        tv_time_danger.setVisibility(View.VISIBLE);
        tv_danger_type_title.setText(problem.getTitle());
        tv_danger_type_title.setSelected(true);
        tv_danger_type_solve.setText(problem.getTip());
        iv_t1_header_alarm_icon.setVisibility(View.VISIBLE);
        iv_t1_header_alarm_icon.setImageResource(R.drawable.t1_status_header_danger_icon);

        tv_danger_type_title.setTextColor(getResources().getColor(R.color.white));
        showProblemTime(problem);
    }

    /**
     * Shows the gateway-offline header: hides the status layout and the temporary-password entry,
     * stops the wave animation and shows the no-hub layout, whose tip leads to gateway binding in
     * onViewClicked.
     */
    @Override
    public void showNormal() {
        if (!isFragmentWork()) {
            MyLogger.kLog().w(this + " is not work");
            return;
        }

        mDangerHeaderLayout.setVisibility(View.GONE);
        fl_t1_status_header.setBackgroundResource(R.drawable.t1_status_header_no_hub_bg);
        tv_auth.setVisibility(View.GONE);
        alarmWaveAnimator.stop();
        ll_tl_status_no_hub.setVisibility(View.VISIBLE);
    }


    /**
     * Here isLoading decides only the low-battery banner. When true, a device created after its
     * last dismissal (both in seconds) has the dismissal time reset and gets the banner; otherwise
     * the banner returns once more than 86,400 seconds have passed since the dismissal. Example:
     * dismissed at 1,000,000 and now 1,090,000 gives 90,000, which exceeds 86,400, so the banner
     * shows.
     */
    @Override
    public void showLoading(boolean isLoading) {
        if (device == null) {
            return;
        }
        if (!isFragmentWork()) {
            MyLogger.kLog().w(this + " is not work");
            return;
        }
        if (isLoading) {
            int lastIgnoreTime = SmartLockCache.getLowBatteryIgnoreTime(device.getDeviceId());
            // Creation time is converted from milliseconds to seconds to match the cached
            // dismissal time.
            int createTime = (int) (DeviceTypeUtil.getCreateTime(device) / 1000);
            if (createTime > lastIgnoreTime) {
                MyLogger.kLog().d("设备创建时间大于上次记录的时间，认为此设备为新添加的设备，重新显示低电量");
                // 新添加设备，直接提醒
                SmartLockCache.resetLowBatteryIgnoreTime(device.getDeviceId());
                ll_low_battery.setVisibility(View.VISIBLE);
            } else {
                // 已经判断过低电量的设备，超过1天才提示
                int localTime = (int) (System.currentTimeMillis() / 1000);
                if (localTime - lastIgnoreTime > 24 * 60 * 60) {
                    ll_low_battery.setVisibility(View.VISIBLE);
                } else {
                    MyLogger.kLog().d("未超过24小时，不显示低电量提醒.lastIgnoreTime:" + lastIgnoreTime);
                    ll_low_battery.setVisibility(View.GONE);
                }
            }
        } else {
            ll_low_battery.setVisibility(View.GONE);
        }
    }


    /**
     * 处理结果码，需要时只保留主页面
     *
     * @param result
     */
    @Override
    public void showStateCount(int result) {
        // Result codes that ResultCodes2 flags for exit send an exit broadcast and close every
        // activity except MainActivity; other codes are only logged.
        MyLogger.kLog().w("result:" + result);
        if (ResultCodes2.needExit(result)) {
            MyLogger.kLog().w("Finish other activity without MainActivity");
            BroadcastNotifier.sendExitBroadcast(ViHomeApplication.getAppContext());
            ActivityStackManager.getInstance().finishAllExcept(MainActivity.class.getName());
        }
    }

    @Override
    public void showRecords(LinkedHashMap<String, List<StatusRecord>> recordMap) {
        if (!isFragmentWork()) {
            MyLogger.kLog().w(this + " is not work");
            return;
        }
        refreshRecordList(recordMap);
    }

    /**
     * Rebuilds the record list from a map of section key to records. An empty map shows the
     * placeholder, drops the arrow from the record title and sets EMPTY_TAG; otherwise the marker
     * is cleared, the arrow restored, and SectionUtils flattens the map into one list of Section
     * headers and StatusRecord items.
     */
    private void refreshRecordList(LinkedHashMap<String, List<StatusRecord>> recordMap) {
        MyLogger.kLog().d("device:" + device);
        ll_records.removeAllViews();

        if (CollectionUtils.isEmptyMap(recordMap)) {
            tv_record.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_record, 0, 0, 0);
            // The placeholder's height depends on the current header and banner sizes, which
            // createEmptyRecordView measures at this moment.
            ll_records.addView(createEmptyRecordView());
            ll_records.setContentDescription(EMPTY_TAG);
            return;
        }
        ll_records.removeAllViews();
        ll_records.setContentDescription("");
        tv_record.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_record, 0, R.drawable.arrow_right_small, 0);

        List<Object> records = SectionUtils.buildSectionList(recordMap);

        final int size = records.size();
        for (int i = 0; i < size; i++) {
            Object item = records.get(i);
            boolean showLine = false, hideLine = false;
            // Each row looks one item ahead to see whether a section header follows; the last row
            // has no successor and sets hideLine instead.
            if (i < size - 1) {
                showLine = records.get(i + 1) instanceof Section;
            } else {
                hideLine = true;
            }

            View view = null;
            if (item instanceof Section) {
                Section section = (Section) item;
                view = createSectionView(section);
                ll_records.addView(view);
            } else {
                // Any non-Section item is treated as a StatusRecord; an item of another type would
                // fail this cast.
                StatusRecord record = (StatusRecord) item;
                view = createStatusRecordView(record, showLine, hideLine);
                ll_records.addView(view);
            }

        }
    }


    @Override
    public void hideProblem(LockSafetyProblem problem) {
        // Shows a problem as a warning, not an alarm. Problem type 3 on models whose break-down
        // state comes from the status falls back to showStatus, using a new DeviceStatus carrying
        // the device id and uid when none is stored. Other problems get the warning header and are
        // kept in warnProblem for the solution links.
        MyLogger.kLog().d("lockSafetyProblem:" + problem);
        if (!isFragmentWork()) {
            MyLogger.kLog().w(this + " is not work");
            return;
        }
        // 拆门问题采用 DeviceStatus 中的状态
        if (device != null && problem.getProblemType() == 3
                && ProductManager.getInstance().isBreakDownByStatusModel(device.getModel())) {
            DeviceStatus status = DeviceStatusDao.getInstance().getDeviceStatus(device);
            if (status == null) {
                status = new DeviceStatus();
                status.setDeviceId(device.getDeviceId());
                status.setUid(device.getUid());
            }
            showStatus(status);
            return;
        }


        warnProblem = problem;
        ll_tl_status_no_hub.setVisibility(View.GONE);
        mDangerHeaderLayout.setVisibility(View.VISIBLE);
        iv_t1_header_bg.setVisibility(View.GONE);
        fl_t1_status_header.setBackgroundResource(R.drawable.t1_header_bg);
        tv_auth.setVisibility(View.VISIBLE);
        rl_icon_parent.setVisibility(View.VISIBLE);
        ll_t1_header_content.setVisibility(View.VISIBLE);
        ll_lock_status.setVisibility(View.GONE);
        view_compat1.setVisibility(View.GONE);
        iv_battery_level.setVisibility(View.GONE);
        tv_s2_battery.setVisibility(View.GONE);
        tv_time_danger.setVisibility(View.VISIBLE);
        showProblemTime(problem);
        iv_t1_header_alarm_icon.setVisibility(View.VISIBLE);
        iv_t1_header_alarm_icon.setImageResource(problem.getIconResId());
        tv_danger_type_title.setText(problem.getTitle());
        ll_t1_header_call_police.setVisibility(View.GONE);
        // Types 0, 1 and 2 show the red title, the first solution link and the top title view;
        // type 4 shows the yellow wave, the tip, a second tip and the second solution link; any
        // other type gets only the shared settings above, leaving the wave, title color and
        // solution views as they were.
        switch (problem.getProblemType()) {
            case 0:
            case 1:
            case 2:
                title_top_view.setVisibility(View.VISIBLE);
                tv_danger_type_solve.setVisibility(View.GONE);
                ll_t1_header_solution2.setVisibility(View.GONE);
                tv_t1_header_solution1.setVisibility(View.VISIBLE);
                tv_danger_type_title.setTextColor(context.getResources().getColor(R.color.t1_warn_red));
                alarmWaveAnimator.start(R.drawable.wave_circle_shape_red_alpha);
                break;
            case 4:
                alarmWaveAnimator.start(R.drawable.wave_circle_shape_yellow);
                title_top_view.setVisibility(View.GONE);// 默认不显示安防状态
                ll_t1_header_solution2.setVisibility(View.VISIBLE);
                tv_danger_type_solve.setVisibility(View.VISIBLE);
                tv_t1_header_solution1.setVisibility(View.GONE);
                tv_danger_type_solve.setText(problem.getTip());
                tv_t1_header_tip2.setText(problem.getTip2());
                tv_danger_type_title.setTextColor(context.getResources().getColor(R.color.stroke_auth_code));
                break;
            default:
                break;
        }
    }

    @Override
    public void showEmpty() {
        // Opens MainActivity on tab 0 and closes every other activity, which also closes this lock
        // page.
        Intent intent = new Intent(requireActivity(), MainActivity.class);
        intent.putExtra("tab", 0);
        startActivity(intent);
        ActivityStackManager.getInstance().finishAllExcept(MainActivity.class.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the gesture screen opens the temporary-password page; a cancelled
        // check does nothing.
        if (requestCode == REQUEST_CODE_GESTURE) {
            if (resultCode == Activity.RESULT_OK) {
                openTemporaryPassword();
            }
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        // When MainActivity is in the stack the default back handling runs; otherwise MainActivity
        // is started, so leaving this page lands on the main screen.
        if (ActivityStackManager.getInstance().containsActivity(MainActivity.class.getName())) {
            super.onBarLeftClick(view);
        } else {
            startActivity(new Intent(getHostActivity(), MainActivity.class));
        }
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        gotoDeviceSettings(0, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the help tip of the empty-record placeholder is registered here; the other header
        // clicks arrive through onViewClicked.
        switch (v.getId()) {
            case R.id.tv_empty_view_help_tip:
                SmartLockUtils.openLockHelpPage(getHostActivity(), device);
                break;
        }
    }

    @OnClick({R.id.iv_no_hub_tip, R.id.tv_auth, R.id.tv_call_police,
            R.id.tv_ignore, R.id.tv_t1_header_solution1, R.id.tv_t1_header_solution2,
            R.id.tv_record, R.id.iv_low_battery_tip_close})
    public void onViewClicked(View view) {
        MyLogger.kLog().d("Click " + view);
        switch (view.getId()) {
            case R.id.iv_low_battery_tip_close:
                // 门锁提示电量低本地缓存（取消不再提示）
                if (device != null) {
                    // Stores the dismissal time that showLoading later compares with the 24-hour
                    // window and with the device creation time.
                    SmartLockCache.saveLowBatteryIgnoreTime(device.getDeviceId());
                }
                if (ll_low_battery != null) {
                    ll_low_battery.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_no_hub_tip://点击网关不在线的提示
                // Gateway binding from the no-hub tip requires a device, an administrator and no
                // firmware upgrade in progress; each failed check returns without a message except
                // the upgrade case, which shows a toast.
                if (device == null) {
                    MyLogger.kLog().e("device is null.");
                    return;
                }
                if (!FamilyHelper.isCurrentUserAdmin()) {
                    MyLogger.kLog().w("Not admin,could not connect ble");

                    return;
                }
                if (FirmwareUpgradeManager.getInstance().isUpgrading()) {
                    MyLogger.kLog().w("ota uploading...");
                    ToastUtil.showMessage(getString(R.string.rom_upgrading_try_later));
                    return;
                }
                // Preset devices go to AddAlarmGateWayActivity: directly when the lock's BLE
                // address is already connected, otherwise through CommonBleConnectActivity with
                // that screen named as the target after connecting. Other devices go through
                // addDevice.
                if (device.getIsPreset() == 1) {
                    // 判断蓝牙是否已连接
                    if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        ActivityNavigator.startDeviceActivity(getHostActivity(), AddAlarmGateWayActivity.class, device);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.putExtra("activity_from", getHostActivity().getClass().getName());
                    intent.putExtra("type_to_when_connect", AddAlarmGateWayActivity.class.getName());
                    ActivityNavigator.startActivityWithIntent(getHostActivity(), CommonBleConnectActivity.class, intent);
                } else {
                    addDevice();
                }
                break;
            case R.id.tv_auth:
                // Fast repeated taps are dropped so that only one password or gesture page opens.
                if (ClickUtil.isFastClick()) {
                    MyLogger.kLog().w("fast double click,don't handle click event.");
                    return;
                }
                // The password page opens directly only in temporary-password mode without a
                // gesture requirement. Otherwise the gesture screen is started for this
                // fragment's result with REQUEST_CODE_GESTURE, and onActivityResult opens the page on
                // RESULT_OK.
                if (SmartLockCache.isTemporaryPasswordMode() && !SmartLockCache.isGestureRequired()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    BleTemporaryPasswordFragment fragment = new BleTemporaryPasswordFragment();
                    fragment.setArguments(bundle);
                    startFragment(fragment);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.setClass(getHostActivity(), GestureActivity.class);
                    intent.putExtra("toMainSource", getClass().getName());
                    startActivityForResult(intent, REQUEST_CODE_GESTURE);//跳转到手势界面

                }

                break;
            case R.id.tv_record:
                // Concatenating with an empty string turns a null content description into the
                // text "null", so only the EMPTY_TAG marker blocks the record page.
                String tvCode = "" + ll_records.getContentDescription();
                if (!ClickUtil.isFastClick() && !StringUtil2.isEqual(tvCode, EMPTY_TAG)) {
                    Intent intent = new Intent(getHostActivity(), BleLockRecordActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
                break;
            case R.id.tv_call_police:
                CommonUtil2.dialPhone(getActivity(), null);
                break;
            case R.id.tv_ignore:
                // Sends the last alarm problem from showProblem to the presenter; it is null if no
                // alarm has been shown on this fragment.
                presenter.onProblemClick(currentProblem);
                break;
            case R.id.tv_t1_header_solution1:
            case R.id.tv_t1_header_solution2:
                // Both solution links open the detail fragment for the single last warning
                // problem, wrapped in a one-item list.
                if (warnProblem == null) {
                    MyLogger.kLog().w("mWarnProblem is null.");
                    return;
                }
                List<LockSafetyProblem> problems = new ArrayList<>();
                problems.add(warnProblem);

                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                bundle.putSerializable("lockProblems", (Serializable) problems);
                BleLockSecurityProblemFragment fragment = new BleLockSecurityProblemFragment();
                fragment.setArguments(bundle);
                startFragment(fragment);
                break;

            default:
                break;
        }
    }

    /**
     * 打开临时密码生成页面
     */
    private void openTemporaryPassword() {
        // Opens the temporary-password fragment for the current device; reached from
        // onActivityResult after a successful gesture check.
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        BleTemporaryPasswordFragment fragment = new BleTemporaryPasswordFragment();
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    private void addDevice() {
        // When DeviceTypeUtil asks for a hub status check, gateway binding waits for the online
        // query; otherwise the manual-add screen opens with the product type whose small icon URL
        // matches the infrared-host image, and the lock passed as ble_device.
        if (DeviceTypeUtil.needQueryHubStatus()) {
            queryHubOnlineStatus();
        } else {
            AppProductType productType = new AppProductTypeDao().findBySmallIconUrlLike(mAppContext,
                    "device_120_infrared_host.png", 2);
            Intent intent = new Intent(getHostActivity(), ManuallyAddSecondActivity.class);
            intent.putExtra("productType", productType);
            intent.putExtra("ble_device", device);
            startActivity(intent);
        }
    }

    /**
     * 查询网关在线状态
     */
    private void queryHubOnlineStatus() {
        // The request object is created on first use and reused for later queries; onDestroy stops
        // it.
        if (hubStatusQuery == null) {
            hubStatusQuery = new OnlineStatusRequest() {
                @Override
                protected void onOnlineStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                    super.onOnlineStatusResult(result, hubOnlineStatuses);
                    MyLogger.kLog().w("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);
                    // Cancels the progress bar shown before the query started, whatever the
                    // result.
                    if (navigationBar != null) {
                        navigationBar.cancelLoadProgressBar(true);
                    }
                    // 页面已不存在则返回
                    BaseFragmentActivity activity = getHostActivity();
                    if (activity == null) {
                        return;
                    }
                    // On success the first hub that is online (status 1) and passes
                    // ProductManager.isBleHub starts configuration: directly in
                    // BleDeviceConfig2Activity if the lock is BLE-connected, otherwise through the
                    // connect screen; iteration stops there. If no such hub exists the
                    // gateway-offline toast is shown; a non-zero result shows the error toast for
                    // that code.
                    if (result == 0) {
                        if (CollectionUtils.isNotEmptyMap(hubOnlineStatuses)) {
                            // 判断被配网在线才执行配网逻辑
                            Iterator<Map.Entry<String, Integer>> iterator = hubOnlineStatuses.entrySet().iterator(); // 使用迭代器来遍历 Map
                            while (iterator.hasNext()) {
                                Map.Entry<String, Integer> entry = iterator.next(); // 获取当前遍历的键值对
                                String hubUid = entry.getKey(); // 获取 key
                                int onlineStatus = entry.getValue(); // 获取 value
                                if (onlineStatus == 1
                                        && ProductManager.isBleHub(hubUid)) {
                                    if (UartBleManager.getInstance().isConnected(device.getBlueExtAddr())) {
                                        // 已连接
                                        ActivityNavigator.startDeviceActivity(activity, BleDeviceConfig2Activity.class, device);

                                    } else {
                                        // 未连接，先连接蓝牙
                                        Intent intent = new Intent();
                                        intent.putExtra("device", device);
                                        intent.putExtra("activity_from", activity.getClass().getName());
                                        intent.putExtra("type_to_when_connect", BleDeviceConfig2Activity.class.getName());
                                        ActivityNavigator.startActivityWithIntent(activity, CommonBleConnectActivity.class, intent);

                                    }
                                    return;
                                }
                            }

                        }
                        ToastUtil.showToast(R.string.gateway_offline);
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }
            };
        }
        // Called on the reused request before each new query; the progress bar shown next stays up
        // until onOnlineStatusResult cancels it.
        hubStatusQuery.stopProcessResult();
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
        hubStatusQuery.queryOnlineStatus(FamilyHelper.getCurrentFamilyId());
    }

    @Override
    public void onDestroy() {
        // Releases the presenter, if one was created, and stops the online-status request.
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        BaseRequest2.stopRequests(hubStatusQuery);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigation bar's right image is shown only to administrators.
        navigationBar.setRightImageVisibilityState(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.INVISIBLE);

        // Re-reads the device on each resume; if it is gone from the database the page is popped.
        // Otherwise the firmware prompt, problem view, status, BLE record read and family data are
        // refreshed in that order, and the upgrade prompt is checked only for administrators.
        if (device != null) {
            Device newDevice = DeviceDao2.getInstance().getDevice(device.getDeviceId());
            if (newDevice != null) {
                device = newDevice;
                presenter.showFirmwareDialog();
                navigationBar.setCenterTitleText(device.getDeviceName());
                presenter.refreshProblemView();
                presenter.loadStatus();
                presenter.readLockRecordByBle();
                presenter.reloadFamilyData();
                if (FamilyHelper.isCurrentUserAdmin()) {
                    // 蓝牙门锁是否提示升级
                    presenter.showUpgradePrompt();
                }
            } else {
                MyLogger.kLog().w("device is null");
                popBack();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the wave animation while the page is hidden; the header methods start it again on
        // the next status or problem update.
        alarmWaveAnimator.stop();
    }
}
