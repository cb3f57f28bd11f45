/*
 * Shows and edits a camera's recording plan: SD card total and free size, one start and end time
 * pair, the weekdays it repeats on, and an SD card format action. onViewCreated runs initViews,
 * then initListener, then initPresenters, because the presenters are built with the format and
 * save callbacks that initListener creates. Presenters report back through the view callbacks
 * here. The first returned plan, or a default 00:00:00 to 00:00:00 plan when loading fails or
 * finds none, is copied into startTime, endTime and selectedWeek, and its original strings and
 * week mask are kept as a baseline. The time popup and the week view edit those fields. save()
 * compares them with the baseline, checks that start is not after end, and sends the updated plan,
 * finishing the activity on success or when nothing changed.
 */
package com.zenlavex.homemate.device.velravik;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.view.CloudRecordView;

import com.velravik.cloud.CloudRecordInfo;
import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.control.VideoDataType;
import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.constant.Weekday;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.VelravikConstant;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.record.CloudRecordPresenter;
import com.zenlavex.homemate.device.velravik.sdcard.RecordPlanDataSource;
import com.zenlavex.homemate.device.velravik.sdcard.RecordPlanPresenter;
import com.zenlavex.homemate.device.velravik.sdcard.RecordPlanSetPresenter;
import com.zenlavex.homemate.device.velravik.sdcard.RecordPlanSetView;
import com.zenlavex.homemate.device.velravik.sdcard.RecordPlanView;
import com.zenlavex.homemate.device.velravik.sdcard.SdCardPresenter;
import com.zenlavex.homemate.device.velravik.sdcard.SdCardView;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.WeekRepeatView;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头录像计划界面
 */
public class VelravikVideoRecordPlanFragment extends VelravikBaseFragment implements WeekRepeatView.OnSelectWeekListener, CloudRecordView, RecordPlanView {

    /**
     * Show the formatted total and free SD card sizes taken from the base-info response.
     */
    private TextView sdCardSizeView;
    private TextView sdCardFreeSizeView;

    /**
     * 录像状态
     */
    private TextView recordStateView;
    /**
     * 录像开始时间
     */
    private TextView recordOnTimeView;
    /**
     * 录像结束时间
     */
    private TextView recordOffTimeView;

    /**
     * 录像重复星期
     */
    private WeekRepeatView weekRepeatView;
    /**
     * 重复
     */
    private int selectedWeek = 0;

    private LinearLayout onTimeLayout, offTimeLayout;
    private DeviceSetTimePopup timePopup;

    /**
     * Built with this fragment as its RecordPlanView; requestSdCardInfo calls its loadRecordPlan
     * with the device id and channelId.
     */
    private RecordPlanPresenter sdCardPresenter;
    /**
     * Plan being edited: either the first plan from showRecordPlans or the default from
     * useDefaultRecordPlan. saveRecordPlan writes the new times and week into it and sends it.
     * While it is null, saving finishes the activity instead.
     */
    private RecordPlan recordPlan;
    private RecordPlanSetPresenter savePresenter;

    /**
     * Hold hour, minute and second as parsed by parseTime, e.g. "19:30:00" gives [19, 30, 0]. Each
     * array is replaced whole, never edited in place, and saveRecordPlan needs at least three
     * entries.
     */
    private int[] startTime = new int[3];
    private int[] endTime = new int[3];
    /**
     * 开始时间类型
     */
    private int timeTypeStart = 1;
    /**
     * 结束时间类型
     */
    private int timeTypeEnd = 2;
    /**
     * 时间类型（1=开始时间，2=结束时间）
     */
    private int selectedTimeType;
    /**
     * Receive formatCallback and saveCallback when initPresenters constructs them.
     */
    private SdCardPresenter formatPresenter;
    private SdCardView formatCallback;
    private RecordPlanSetView saveCallback;
    /**
     * Created with VideoDataType.DISK and the device id. loadRecordPlan calls its getSdState, both
     * at start-up and again after a successful SD card format.
     */
    private CloudRecordPresenter recordPlanPresenter;
    /**
     * Channel passed to the SD card format call and the record plan load; fixed at 1.
     */
    private int channelId = 1;
    /**
     * Baseline from the last shown plan: the original start and end strings, plus the week mask in
     * initialWeek. saveRecordPlan finishes without sending when the edited values still equal
     * them.
     */
    private String startTimeText;
    private String endTimeText;
    private int initialWeek;
    private TextView formatSdCardView;


    /**
     * Builds the week bit mask from a weekday list as WeekRepeatView reads it: Monday is bit 0,
     * Tuesday bit 1 and so on up to Sunday at bit 6. For example, Monday and Friday give 1 + 16 = 17.
     * An empty list gives 0, and duplicates add nothing because bits are ORed.
     */
    private int toWeekMask(List<Weekday> weekdayList) {
        int mask = 0;
        for (int i = 0; i < weekdayList.size(); i++) {
            switch (weekdayList.get(i)) {
                case Monday:
                    mask |= 1;
                    break;
                case Tuesday:
                    mask |= 1 << 1;
                    break;
                case Wednesday:
                    mask |= 1 << 2;
                    break;
                case Thursday:
                    mask |= 1 << 3;
                    break;
                case Friday:
                    mask |= 1 << 4;
                    break;
                case Saturday:
                    mask |= 1 << 5;
                    break;
                case Sunday:
                    mask |= 1 << 6;
                    break;
            }
        }
        return mask;
    }

    /**
     * Closes the dialog opened by showDialogNow in formatSdCard; skipped when the fragment is
     * detached.
     */
    private void dismissDialog2() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    /**
     * Shows the blocking dialog only when a device is set. formatCallback then reloads the plan on
     * success, or closes the dialog and shows a toast on error.
     */
    private void formatSdCard() {
        if (velravikDevice != null) {
            ((BaseActivity) getActivity()).showDialogNow();
            formatPresenter.formatSdCard(velravikDevice.getDeviceId(), channelId);
        }
    }


    /**
     * 格式化时间
     *
     * @param startTime 时间
     */
    private String formatTime(int[] startTime) {
        // TimeFormatUtil is given the activity, so without one a fixed 00:00 is returned. Only
        // hour and minute are used; seconds are dropped.
        if (getActivity() == null) {
            return "00:00";
        }
        return TimeFormatUtil.formatHourMinute(getActivity(), startTime[0], startTime[1]);
    }

    /**
     * 带秒
     *
     * @param time 时间
     * @return 带秒的时间
     */
    private String formatTimeWithSeconds(int[] time) {
        // A null array, or one with fewer than three entries, gives null, which saveRecordPlan
        // treats as bad data. Example: [7, 5, 0] gives 07:05:00.
        if (time != null && time.length >= 3) {
            return padZero(time[0]) + ":" + padZero(time[1]) + ":" + padZero(time[2]);
        }
        return null;
    }

    /**
     * 获取存储卡和录像时间段
     */
    private void requestSdCardInfo() {
        sdCardPresenter.loadRecordPlan(velravikDevice.getDeviceId(), channelId);
    }


    /**
     * 显示录像开始结束时间范围
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    private String formatTimeRange(int[] startTime, int[] endTime) {
        String startHour = formatTime(startTime);
        String endHour = formatTime(endTime);
        String timeInterval;
        // Equal formatted start and end mean the plan covers the whole day; e.g. the default 00:00
        // to 00:00 shows the all-day text. Only the hour:minute text is compared, so seconds don't
        // count.
        if (!StringUtil2.isUnset(startHour) && !StringUtil2.isUnset(endHour) && startHour.equals(endHour)) {
            timeInterval = getString(R.string.record_plan_time) + getString(R.string.time_interval_all_day);
        } else {
            timeInterval = getString(R.string.record_plan_time) + String.format(getString(R.string.remind_time_to), startHour, endHour);
        }
        return timeInterval;
    }

    /**
     * 初始化P
     */
    private void initPresenters() {
        // dismissLoading is called later from showRecordPlan, showBaseInfo and showRecordError.
        showLoading2();
        recordPlanPresenter = new CloudRecordPresenter(this, VideoDataType.DISK);
        recordPlanPresenter.setId(velravikDevice.getDeviceId());
        RecordPlanDataSource dataSource = new RecordPlanDataSource();
        sdCardPresenter = new RecordPlanPresenter(dataSource, this);
        formatPresenter = new SdCardPresenter(formatCallback);
        savePresenter = new RecordPlanSetPresenter(saveCallback);
        loadRecordPlan();
        requestSdCardInfo();
        initTimePopup();
    }

    /**
     * 初始化时间popup
     */
    private void initTimePopup() {
        // Anonymous popup whose onSetTime writes the chosen time into whichever side onClick last
        // selected.
        timePopup = new DeviceSetTimePopup(getActivity(),true) {
            @Override
            public void onSetTime(int hour, int minutes) {
                // The time is rebuilt as a string and parsed, so both sides share the [hour,
                // minute, second] layout; e.g. 9 and 5 give "9:5:00", then [9, 5, 0].
                String time = hour + ":" + minutes + ":00";
                if (selectedTimeType == timeTypeStart) {
                    startTime = parseTime(time);
                    recordOnTimeView.setText(formatTime(startTime));
                } else if (selectedTimeType == timeTypeEnd) {
                    endTime = parseTime(time);
                    recordOffTimeView.setText(formatTime(endTime));
                }
                // The range text is refreshed after either side changes, so it shows all day
                // whenever start and end are equal.
                recordStateView.setText(formatTimeRange(startTime, endTime));
            }
        };
    }

    private void initViews(View view) {
        sdCardSizeView = (TextView) view.findViewById(R.id.tv_sdcard_size_value);
        sdCardFreeSizeView = (TextView) view.findViewById(R.id.tv_sdcard_free_size_value);
        recordStateView = (TextView) view.findViewById(R.id.tv_record_state);
        recordOnTimeView = (TextView) view.findViewById(R.id.tv_record_on_time);
        recordOffTimeView = (TextView) view.findViewById(R.id.tv_record_off_time);
        formatSdCardView = (TextView) view.findViewById(R.id.tv_format_sdcard);
        onTimeLayout = (LinearLayout) view.findViewById(R.id.ll_on);
        // Both time rows and the format text send their clicks to onClick, which branches on the
        // view id.
        onTimeLayout.setOnClickListener(this);
        offTimeLayout = (LinearLayout) view.findViewById(R.id.ll_off);
        offTimeLayout.setOnClickListener(this);
        weekRepeatView = (WeekRepeatView) view.findViewById(R.id.selectRepeatView);
        weekRepeatView.setContentType(2);
        weekRepeatView.setOnSelectWeekListener(this);
        formatSdCardView.setOnClickListener(this);
    }

    /**
     * 判断开始时间是否在结束时间之后
     */
    private boolean isStartAfterEnd(int[] beginTime, int[] endTime) {
        // Null arrays count as not after, so the check passes. Only hour, then minute, is
        // compared; seconds are ignored. Equal times return false, which allows an all-day plan.
        // Example: start [18, 30] and end [18, 15] give true.
        if (beginTime == null || endTime == null) {
            return false;
        }
        if (beginTime[0] > endTime[0]) {
            return true;
        } else if (beginTime[0] == endTime[0]) {
            if (beginTime[1] > endTime[1]) {
                return true;
            }
        }
        return false;
    }


    /**
     * 加载录像计划
     */
    private void loadRecordPlan() {
        recordPlanPresenter.getSdState();
    }

    /**
     * 设置默认录像计划
     */
    private void useDefaultRecordPlan(boolean toast) {
        // A detached fragment returns here, leaving recordPlan unchanged.
        if (getActivity() == null) {
            return;
        }
        if (toast) {
            ToastUtil.showToast(R.string.get_record_plan_fail);
        }
        // Default plan: record number 1, the current week selection (an empty list while
        // selectedWeek is 0), 00:00:00 to 00:00:00 (shown as all day), switched on. showRecordPlan
        // makes it the baseline, so saving it unchanged finishes without a request.
        recordPlan = new RecordPlan();
        recordPlan.setRecord_no(1);
        recordPlan.setWeek(toWeekdayList(selectedWeek));
        recordPlan.setStart_time("00:00:00");
        recordPlan.setEnd_time("00:00:00");
        recordPlan.setStatus_open(true);
        showRecordPlan(recordPlan);
    }

    /**
     * 保存录像时间段
     */
    private void saveRecordPlan() {
        // Formatted with seconds so they can be compared with the plan's original strings and sent
        // in the same form.
        String startTimeString = formatTimeWithSeconds(startTime);
        String endTimeString = formatTimeWithSeconds(endTime);
        if (startTimeString == null || endTimeString == null) {
            //只发生在异常情况时
            MyLogger.wlog().i("录像计划数据异常，不保存");
            // Reached when an array has fewer than three entries, e.g. a plan time of the form
            // hh:mm parsed into two numbers.
            getActivity().finish();
            return;
        }
        //时间无变化
        if (startTimeString.equals(this.startTimeText) && endTimeString.equals(this.endTimeText)
                && initialWeek == selectedWeek) {
            // Times and week match the baseline, so nothing is sent and the screen closes.
            startTime = null;
            endTime = null;
            getActivity().finish();
            return;
        }
        // Start after end shows a toast and leaves the screen open without showing loading.
        if (isStartAfterEnd(startTime, endTime)) {
            ToastUtil.showToast(R.string.beginTime_cannot_before_endTime);
        } else {
            // saveCallback dismisses this loading on both success and error.
            showLoading2();
            // Without a loaded or default plan there is nothing to update, so the screen closes.
            if (recordPlan == null) {
                getActivity().finish();
                return;
            }
            recordPlan.setStart_time(startTimeString);
            recordPlan.setEnd_time(endTimeString);
            recordPlan.setWeek(toWeekdayList(selectedWeek));
            recordPlan.setStatus_open(true);
            // The plan's own record number selects the entry to replace; saveCallback handles the
            // result.
            savePresenter.setRecordPlan3(velravikDevice.getDeviceId(), recordPlan.getRecord_no(), recordPlan);
        }
    }

    /**
     * 格式化SD卡
     */
    private void showFormatDialog() {
        // Only the confirm (right) button acts, by calling formatSdCard; the left button has an
        // empty handler.
        DialogFragmentTwoButton.OnTwoButtonClickListener listener = new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {

            }

            @Override
            public void onRightButtonClick(View view) {
                formatSdCard();
            }
        };
        DialogFragmentTwoButton dataErrorFragment = new DialogFragmentTwoButton();
        dataErrorFragment.setTitle(getString(R.string.warm_tips));
        dataErrorFragment.setContent(getString(R.string.format_sdcard_tips));
        dataErrorFragment.setLeftButtonText(getString(R.string.cancel));
        dataErrorFragment.setLeftTextColor(getResources().getColor(R.color.black));
        dataErrorFragment.setRightButtonText(getString(R.string.confirm));
        dataErrorFragment.setOnTwoButtonClickListener(listener);
        dataErrorFragment.show(getFragmentManager(), "");
    }

    /**
     * 显示录像计划
     *
     * @param plan 录像计划
     */
    private void showRecordPlan(RecordPlan plan) {
        dismissLoading();
        // The raw strings become the baseline for saveRecordPlan's no-change check.
        startTimeText = plan.getStart_time();
        endTimeText = plan.getEnd_time();
        startTime = parseTime(startTimeText);
        endTime = parseTime(endTimeText);
        recordStateView.setText(formatTimeRange(startTime, endTime));
        recordOnTimeView.setText(formatTime(startTime));
        recordOffTimeView.setText(formatTime(endTime));
        weekRepeatView.setStatus(true);
        // Week mask derived from the plan and kept as initialWeek; e.g. Monday and Friday give 17.
        selectedWeek = toWeekMask(plan.getWeek());
        initialWeek = selectedWeek;
        weekRepeatView.refresh(selectedWeek, true);
        if (WeekRepeatUtil.isRepeatOnAnyDay(selectedWeek)) {
            weekRepeatView.checkChangeRefresh(selectedWeek);
        }
    }


    /**
     * 显示SD卡信息
     */
    private void showSdCardSize(GetBaseInfoResponse response) {
        String sdSize = SizeFormatter.formatSize(response.getSdc_size());
        MyLogger.wlog().i("SDCard total size = " + sdSize);
        sdCardSizeView.setText(sdSize);
        String freeSize = SizeFormatter.formatSize(response.getSdc_free());
        MyLogger.wlog().i("SDCard free size = " + freeSize);
        sdCardFreeSizeView.setText(freeSize);
    }

    /**
     * 19:00转数组
     *
     * @param timeString 时间字符串
     * @return [19, 00]
     */
    private int[] parseTime(String timeString) {
        // Splits on colons and parses each part: "19:00:00" gives [19, 0, 0], and "19:00" gives
        // [19, 0]. A non-numeric part makes Integer.parseInt throw NumberFormatException.
        String[] strings = timeString.split(":");
        int[] time = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            time[i] = Integer.parseInt(strings[i]);
        }
        return time;
    }


    private String padZero(int coordinate) {
        // Adds a leading zero to values 0 to 9: 5 gives "05", 12 gives "12".
        return (coordinate > 9 ? "" : "0") + coordinate;
    }

    private void initListener() {
        // On success the plan is reloaded and the shared VelravikConstant.hadFormatSDCard flag is
        // set. On error the dialog from formatSdCard is closed and a failure toast is shown.
        formatCallback = new SdCardView() {
            @Override
            public void onFormatSuccess() {
                MyLogger.wlog().i("格式化SD卡成功");
                loadRecordPlan();
                VelravikConstant.hadFormatSDCard = true;
            }

            @Override
            public void onResetSuccess() {

            }

            @Override
            public void onRebootSuccess() {

            }

            @Override
            public void showError(String error) {
                dismissDialog2();
                ToastUtil.showToast(R.string.format_sdcard_fail);
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }
        };
        // A successful save shows a toast and finishes the activity. A failed save only dismisses
        // loading and shows a message, which keeps the edits on screen.
        saveCallback = new RecordPlanSetView() {
            /**
             * 录像计划保存成功
             */
            @Override
            public void onRecordPlanSet() {
                if (getActivity() == null) {
                    return;
                }
                dismissLoading();
                ToastUtil.showToast(R.string.save_success);
                getActivity().finish();
            }

            @Override
            public void showError(String error) {
                dismissLoading();
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showMessage(getString((R.string.operation_failed)));
            }
        };
    }

    /**
     * 获取录像时间段失败
     *
     * @param error 错误信息
     */
    @Override
    public void showError(String error) {
        // A failure to load the plan falls back to the default plan with a failure toast.
        MyLogger.wlog().i("获取录像时间段失败");
        useDefaultRecordPlan(true);
    }

    /**
     * 获取SD卡信息失败
     */
    @Override
    public void showRecordError(Throwable error) {
        if (getActivity() == null) {
            return;
        }
        MyLogger.wlog().i("获取摄像头SD卡信息失败");
        // Only dismisses loading; the size views are not updated.
        dismissLoading();
    }

    /**
     * 展示录像计划
     *
     * @param recordPlanList 计划列表
     */
    @Override
    public void showRecordPlans(List<RecordPlan> recordPlanList) {
        if (getActivity() == null) {
            return;
        }
        MyLogger.wlog().i("获取录像时间段成功");
        // Only the first plan is shown and edited. An empty or null list uses the default plan
        // without a toast.
        if (recordPlanList != null && recordPlanList.size() > 0) {
            recordPlan = recordPlanList.get(0);
            showRecordPlan(recordPlan);
        } else {
            useDefaultRecordPlan(false);
        }
    }


    @Override
    public void onRecordPlanSaved() {

    }

    @Override
    public void showBaseInfo(GetBaseInfoResponse response) {
        if (getActivity() == null) {
            return;
        }
        MyLogger.wlog().i("获取摄像头SD卡信息成功");
        showSdCardSize(response);
        dismissLoading();
    }

    @Override
    public void onRecordPlanEmpty() {
        MyLogger.wlog().i("无录像计划信息");
        // No plan on the device also uses the default, but with the failure toast.
        useDefaultRecordPlan(true);
    }

    @Override
    public void onStorageUsed(long storageUsed) {

    }

    @Override
    public void showRecords(ArrayList<CloudRecordInfo> info) {

    }

    @Override
    public void showDeviceCloudError(Throwable ex) {

    }

    @Override
    public void showDeviceCloudInfo(DeviceCloudInfo info) {

    }

    /**
     * Inverse of toWeekMask for masks within bits 0 to 6, e.g. 17 gives [Monday, Friday]; Monday
     * comes first when present.
     */
    public List<Weekday> toWeekdayList(int weekMask) {
        List<Weekday> weekdays = new ArrayList<Weekday>();
        // A mask of zero or below gives an empty list.
        if (weekMask > 0) {
            String s = StringUtil2.byteToBinaryString((byte) weekMask);
            byte[] result = s.getBytes();
            int len = s.length();
            // Position 0 of the string is skipped. Only positions 1 to 7 are read, and a '1' at
            // position 7 through 1 (bit 0 through 6) adds Monday through Sunday in that order.
            for (int i = len - 1; i > 0; i--) {
                char c = (char) result[i];
                if (c == '1') {
                    if (i == 7) {
                        weekdays.add(Weekday.Monday);
                    }
                    if (i == 6) {
                        weekdays.add(Weekday.Tuesday);
                    }
                    if (i == 5) {
                        weekdays.add(Weekday.Wednesday);
                    }
                    if (i == 4) {
                        weekdays.add(Weekday.Thursday);
                    }
                    if (i == 3) {
                        weekdays.add(Weekday.Friday);
                    }
                    if (i == 2) {
                        weekdays.add(Weekday.Saturday);
                    }
                    if (i == 1) {
                        weekdays.add(Weekday.Sunday);
                    }
                }
            }
        }
        return weekdays;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The popup follows the system 12/24-hour setting.
        boolean is24format = DateFormat.is24HourFormat(getActivity());
        int hour = 0, minutes = 0;
        switch (view.getId()) {
            case R.id.ll_on:
                // Set before the popup is shown so that onSetTime writes the right side.
                selectedTimeType = timeTypeStart;
                try {
                    // The popup opens on the current start time, or on 00:00 when startTime is
                    // null. The catch covers an array with fewer than two entries; the popup then
                    // still opens with the values assigned so far.
                    if (startTime == null) {
                        hour = 0;
                        minutes = 0;
                    } else {
                        hour = startTime[0];
                        minutes = startTime[1];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
                timePopup.show(getString(R.string.time_start_choose), hour, minutes, is24format);
                break;
            case R.id.ll_off:
                // Same handling as the start row, applied to endTime.
                selectedTimeType = timeTypeEnd;
                try {
                    if (endTime == null) {
                        hour = 0;
                        minutes = 0;
                    } else {
                        hour = endTime[0];
                        minutes = endTime[1];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
                timePopup.show(getString(R.string.time_end_choose), hour, minutes, is24format);
                break;
            case R.id.tv_format_sdcard:
                showFormatDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_velravik_video_record_plan, container, false);
    }

    @Override
    public void onSelectWeek(int selectWeek) {
        // Only the mask is stored here. saveRecordPlan compares it with initialWeek and converts
        // it with toWeekdayList.
        selectedWeek = selectWeek;
        if (WeekRepeatUtil.isRepeatOnAnyDay(selectWeek)) {
            weekRepeatView.checkChangeRefresh(selectWeek);
        } else {
            weekRepeatView.setAllCheckBoxClickable(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
        initPresenters();
    }

    /**
     * 保存录像计划
     */
    public void save() {
        // Can close the activity without a request when time data is bad, values are unchanged or
        // no plan exists; a start after end only shows a toast.
        saveRecordPlan();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }
}
