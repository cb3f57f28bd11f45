/*
 * Lets the user create, start, stop and edit a leave-home schedule for one device, made of a start
 * timing and an end timing in a timing group. For device types that ProductManager reports as
 * holiday-mode types, it instead edits the start and end times held in the device's
 * leaveHomeEnable property. onCreate reads the device and then runs initView, initData and
 * initListener in that order: initData writes to the views, and the handler loop needs the state
 * initData sets. The start/stop button chooses one request path: an add, modify or pause request
 * on the group, or a property write through DeviceControlCommands. The shared requesting flag
 * holds back a second send until a result callback clears it, and each callback stores the result,
 * posts a LeaveModeEvent and redraws through showLeaveModeStateViews. A Handler checks every five
 * seconds whether a started one-off schedule has passed its computed end, and pauses it when it
 * has.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SpecialTimingGroup;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.SpecialTimingGroupDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.data.om.set.DurationPropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.timing.strategy.OnActionChangedListener;
import com.zenlavex.homemate.event.LeaveModeEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.AddTimingGroupRequest;
import com.zenlavex.homemate.model.ModifyTimingGroupRequest;
import com.zenlavex.homemate.model.TimingGroupActivateModel;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.TimingUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.MyTimePicker;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WeekRepeatView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The Activity is its own click listener (see onClick) and its own week listener; the
 * action-changed and time-changed callbacks are empty here.
 */
public class LeaveHomeModeActivity extends BaseActivity implements
        OnActionChangedListener, WeekRepeatView.OnSelectWeekListener,
        MyTimePicker.OnTimeChangedListener {

    /**
     * Set once in onCreate from the device's product type. When true, requests go through the
     * leaveHomeEnable property instead of the timing-group requests, the repeat row and arrows are
     * hidden, and the button reads save.
     */
    private boolean isHolidayMode;
    // 默认持续时间
    private static final String DEFAULT_START_TIME = "20:00";
    /**
     * Used only by updateTimeViews when a set but unstarted group has no loaded timings; a new
     * schedule gets the same 20:00 and 06:00 through its Timing fields in initData.
     */
    private static final String DEFAULT_END_TIME = "06:00";
    // 延时时间
    private static final int DELAY_MS = 5000;
    // 消息，检验单次的留家离家情景是否已经到截止时间
    private static final int MSG_REPEAT_TIMEOUT = 17;
    /**
     * One popup serves both time boards; settingStart decides which timing its result updates.
     */
    private DeviceSetTimePopup timePopup;// 选时控件
    private Handler handler;
    /**
     * Pause request used by stopLeaveMode2 and by handleRepeatTimeout once a one-off schedule has
     * passed its end.
     */
    private TimingGroupActivateModel activateModel;// 群组激活操作对象
    private AddTimingGroupRequest addModel;// 留家离家创建请求
    private ModifyTimingGroupRequest modifyModel;// 离家留家修改请求
    private TimingDao timingDao;
    private SpecialTimingGroupDao groupDao;
    private SpecialTimingGroup timingGroup;// 当前群组
    /**
     * Kept separate from timingGroup: requests work on the copy, while this record receives the
     * new pause state and update time after each successful request and supplies the update time
     * behind the day words.
     */
    private SpecialTimingGroup originalGroup;// 从上个界面传递过来的对象
    private Timing defaultTiming;// 默认时间
    private Timing startTiming;
    private Timing endTiming;
    /**
     * Epoch milliseconds at which a started one-off schedule ends. 0 means not yet computed, so
     * the next handleRepeatTimeout computes it; the start/stop click resets it to 0 so the next
     * check uses the new update time.
     */
    private long repeatEndTime;// 重复截止时间
    /**
     * startLeaveMode2 returns when it is true and the modify and stop paths skip their send; each
     * of the four result callbacks clears it together with the progress dialog.
     */
    private boolean requesting;// 是否正在等待结果，当请求后设置为true，接收到结果后设置为false
    private boolean leaveModeSet;// 离家模式是否设置了，如果设置了，才允许开始，或暂停，而且设置了才要修改
    /**
     * Follows isPause on the stored group: initData reads isPause 1 as started, add and modify
     * success set it true, and pause success sets it false while storing isPause 0.
     */
    private boolean leaveModeStarted;// 是否开启了离家模式
    /**
     * Mirror of startTiming's type that the arrow clicks step through: 9 shows the clock board, 10
     * the sunrise icon, 11 the sunset icon. updateTimeViews copies the real type in when a set,
     * unstarted schedule is drawn.
     */
    private int startTimingType;
    private int endTimingType;
    /**
     * Written in onClick just before the popup opens, read in the popup's onSetTime.
     */
    private boolean settingStart;
    private Device device;
    /**
     * Written only by handleRepeatTimeout; the dayDiff == -1 branch leaves it unchanged when its
     * inner condition fails, so it then keeps the value from the previous computation.
     */
    private int dayOffset;// 天数偏移量，0是当天，1是明天，2是后天
    /**
     * Button resources for the not-started state and the started state; initData replaces both
     * backgrounds and the stop text colour in holiday mode.
     */
    private int startButtonBackground;
    private int stopButtonBackground;
    private int startTextColor;
    private int stopTextColor;
    /**
     * Created in onCreate after initData, which does not use it; only the button paths send
     * through it.
     */
    private DeviceControlCommands controlModel;
    private NavigationBar navigationBar;
    private TextView tipsText;
    private View dividerView;
    /**
     * showLeaveModeStateViews keeps exactly one of startedLayout and stoppedLayout visible.
     */
    private LinearLayout startedLayout;
    private LinearLayout stoppedLayout;
    /**
     * Filled by updateTimeViews and updateDurationText with plain day words; durationText below is
     * filled only by updateStartedDuration2, with day words relative to the update time.
     */
    private TextView startDurationText;
    private TextView durationText;
    private TextView repeatText;
    private TextView repeatTitleText;
    private TextView sunLeftText;
    private TextView sunRightText;
    private TextView beginTimeText;
    private TextView endTimeText;
    private ImageView beginLeftArrow;
    private ImageView endLeftArrow;
    private ImageView beginRightArrow;
    private ImageView endRightArrow;
    private ImageView sunLeftIcon;
    private ImageView sunRightIcon;
    private TextView beginTimeBoard;
    private TextView endTimeBoard;
    private TextView startStopButton;
    private WeekRepeatView repeatView;

    /**
     * Both types start at 9, so the clock boards, not sun icons, are the first layout, and the
     * popup edits the start time until a board click says otherwise.
     */
    public LeaveHomeModeActivity() {
        startTimingType = 9;
        endTimingType = 9;
        settingStart = true;
        dayOffset = 0;
        startButtonBackground = R.drawable.bg_btn_leave_home_start_selector;
        stopButtonBackground = R.drawable.bg_btn_leave_home_stop_selector;
        startTextColor = R.color.white;
        stopTextColor = R.color.yellow_line_color;
    }

    /**
     * 根据离家模式状态，修改文本内容
     */
    private void updateTimeViews(boolean modeSet, boolean modeStarted) {
        // Three cases. Set but not started redraws each side from its timing type so the arrows
        // can be used again. Set and started only rewrites the board texts. Never set forces both
        // sides into the clock-time layout and puts the default duration sentence into
        // startDurationText. Arrow and sun views are left alone in holiday mode, where initData
        // hid them.
        if (modeSet) {
            if (!modeStarted) {
                //没有开始
                if (startTiming != null && endTiming != null) {
                    // Copying the loaded types into the mirror fields keeps the arrow clicks
                    // stepping from the state now drawn; without it a loaded sunset timing would
                    // still be stepped as type 9.
                    startTimingType = startTiming.getTimingType();
                    endTimingType = endTiming.getTimingType();
                    // Type 9 shows the board with only the right arrow; 10 hides the board and
                    // shows the sunrise icon with both arrows; 11 shows the sunset icon with only
                    // the left arrow, since 11 is the last step.
                    if (startTiming.getTimingType() == 9) {
                        beginTimeBoard.setText(TimeFormatUtil.formatHourMinute(mAppContext, startTiming.getHour(), startTiming.getMinute()));
                        beginTimeBoard.setVisibility(View.VISIBLE);
                        if (!isHolidayMode) {
                            beginLeftArrow.setVisibility(View.GONE);
                            beginRightArrow.setVisibility(View.VISIBLE);
                            sunLeftIcon.setVisibility(View.GONE);
                            sunLeftText.setVisibility(View.GONE);
                        }
                    } else if (startTiming.getTimingType() == 10) {
                        beginTimeBoard.setVisibility(View.GONE);
                        if (!isHolidayMode) {
                            beginLeftArrow.setVisibility(View.VISIBLE);
                            beginRightArrow.setVisibility(View.VISIBLE);
                            sunLeftIcon.setVisibility(View.VISIBLE);
                            sunLeftIcon.setImageResource(R.drawable.pic_sunrise);
                            sunLeftText.setVisibility(View.VISIBLE);
                            sunLeftText.setText(R.string.sunrise_arrive);
                        }
                    } else if (startTiming.getTimingType() == 11) {
                        beginTimeBoard.setVisibility(View.GONE);
                        if (!isHolidayMode) {
                            beginLeftArrow.setVisibility(View.VISIBLE);
                            beginRightArrow.setVisibility(View.GONE);
                            sunLeftIcon.setVisibility(View.VISIBLE);
                            sunLeftIcon.setImageResource(R.drawable.pic_sunset);
                            sunLeftText.setVisibility(View.VISIBLE);
                            sunLeftText.setText(R.string.sunset_arrive);
                        }
                    }

                    // The end side follows the same 9, 10 and 11 rules on the right-hand views.
                    if (endTiming.getTimingType() == 9) {
                        endTimeBoard.setText(TimeFormatUtil.formatHourMinute(mAppContext, endTiming.getHour(), endTiming.getMinute()));
                        endTimeBoard.setVisibility(View.VISIBLE);
                        if (!isHolidayMode) {
                            endLeftArrow.setVisibility(View.GONE);
                            endRightArrow.setVisibility(View.VISIBLE);
                            sunRightIcon.setVisibility(View.GONE);
                            sunRightText.setVisibility(View.GONE);
                        }
                    } else if (endTiming.getTimingType() == 10) {
                        endTimeBoard.setVisibility(View.GONE);
                        if (!isHolidayMode) {
                            endLeftArrow.setVisibility(View.VISIBLE);
                            endRightArrow.setVisibility(View.VISIBLE);
                            sunRightIcon.setVisibility(View.VISIBLE);
                            sunRightIcon.setImageResource(R.drawable.pic_sunrise);
                            sunRightText.setVisibility(View.VISIBLE);
                            sunRightText.setText(R.string.sunrise_arrive);
                        }
                    } else if (endTiming.getTimingType() == 11) {
                        endTimeBoard.setVisibility(View.GONE);
                        if (!isHolidayMode) {
                            endLeftArrow.setVisibility(View.VISIBLE);
                            endRightArrow.setVisibility(View.GONE);
                            sunRightIcon.setVisibility(View.VISIBLE);
                            sunRightIcon.setImageResource(R.drawable.pic_sunset);
                            sunRightText.setVisibility(View.VISIBLE);
                            sunRightText.setText(R.string.sunset_arrive);
                        }
                    }
                } else {
                    //默认时间
                    beginTimeBoard.setText(DEFAULT_START_TIME);
                    // These texts are set without changing visibility, so whatever layout initView
                    // left stays in place.
                    endTimeBoard.setText(DEFAULT_END_TIME);
                }
            } else {
                //已经开始
                if (startTiming != null && endTiming != null) {
                    // A started schedule only gets text: both boards show clock times even when
                    // the type is 10 or 11, and the visibility set earlier is kept.
                    startTimingType = startTiming.getTimingType();
                    endTimingType = endTiming.getTimingType();
                    endTimeBoard.setText(TimeFormatUtil.formatHourMinute(mAppContext, endTiming.getHour(), endTiming.getMinute()));
                    beginTimeBoard.setText(TimeFormatUtil.formatHourMinute(mAppContext, startTiming.getHour(), startTiming.getMinute()));
                }
            }
        } else {//没有设置过的时候
            // Reads both timings without a null check and relies on initData having created them
            // before the first call.
            beginTimeBoard.setText(TimeFormatUtil.formatHourMinute(mAppContext, startTiming.getHour(), startTiming.getMinute()));
            beginTimeBoard.setVisibility(View.VISIBLE);

            endTimeBoard.setText(TimeFormatUtil.formatHourMinute(mAppContext, endTiming.getHour(), endTiming.getMinute()));
            endTimeBoard.setVisibility(View.VISIBLE);
            if (!isHolidayMode) {
                beginLeftArrow.setVisibility(View.GONE);
                beginRightArrow.setVisibility(View.VISIBLE);
                sunLeftIcon.setVisibility(View.GONE);
                sunLeftText.setVisibility(View.GONE);

                endLeftArrow.setVisibility(View.GONE);
                endRightArrow.setVisibility(View.VISIBLE);
                sunRightIcon.setVisibility(View.GONE);
                sunRightText.setVisibility(View.GONE);
            }
            //留家离家情景时间段：
            startDurationText.setText(String.format(getString(R.string.time_duration_content), getString(R.string.default_time_duration)));
        }
    }

    /**
     * 根据开始时间和结束时间，更新文本内容（20:00~明天6:00）
     * <p>
     * 根据开始时间和结束时间来决定是不是要显示“明天”
     */
    private void updateDurationText() {
        // Runs only for a set schedule or in holiday mode, so an unsaved new schedule keeps the
        // default sentence from updateTimeViews. Example: start 20:00 and end 06:00, both type 9,
        // gives the start description, " ~ ", the tomorrow word and the end description. A sunrise
        // or sunset end never gets a day word.
        if ((leaveModeSet || isHolidayMode) && startTiming != null && endTiming != null) {
            StringBuilder durationBuilder = new StringBuilder();
            // 开始时间要显示
            String startTimeStr = TimingUtil.getTimingDescription(this, startTiming);
            durationBuilder.append(startTimeStr);
            durationBuilder.append(" ~ ");
            if (endTiming.getTimingType() == 9) {// 如果是固定时间类型的，则根据情况显示明天
                // isEndBeforeStart also counts equal times, so 08:30 to 08:30 is shown with the
                // tomorrow word.
                if (isEndBeforeStart(startTiming, endTiming)) {// 结束时间比开始时间早，则要显示明天
                    durationBuilder.append(getString(R.string.time_interval_tomorrow));
                    durationBuilder.append(" ");
                    String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                    durationBuilder.append(endTimeStr);
                } else {
                    String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                    durationBuilder.append(endTimeStr);
                }
            } else {
                String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                durationBuilder.append(endTimeStr);
            }
            startDurationText.setText(String.format(getString(R.string.time_duration_content), durationBuilder.toString()));
        }
    }

    /**
     * 根据修改时间更新已开始的持续时间文本
     */
    private void updateStartedDuration2() {
        long time;
        // The reference moment is the last change: the property's updateTime in holiday mode,
        // otherwise the stored group's update time. It falls back to -1 when absent, which skips
        // the whole update below.
        if (isHolidayMode) {
            DurationPropertyMap.Duration objectValue = ObjectModelPropertyMap.leaveHomeEnable.
                    getObjectValue(device.getDeviceId());
            time = objectValue != null ? objectValue.updateTime : -1;
        } else {
            if (originalGroup != null) {
                time = originalGroup.getUpdateTime();
            } else {
                time = -1;
            }
        }

        if (startTiming != null && endTiming != null && time > 0) {
            StringBuilder durationBuilder = new StringBuilder();
            // A one-off schedule (week 0) gets day words relative to the update date. The choice
            // depends on TimeFormatUtil.getDayDiff (0 today, -1 yesterday and -2 the day before,
            // per the branch comments) and on whether isTimeBefore places the start time on that
            // date before the update moment.
            if (startTiming.getWeek() == 0) {// 如果是单次的
                long timeOnDate = TimingUtil.getTimeOnDate(time, startTiming);
                int dayDiff = TimeFormatUtil.getDayDiff(time);
                if (dayDiff == 0) {// 情景的修改时间是今天
                    // The start had already passed at update time, so the run is shown from
                    // tomorrow. When isEarlierThan says the start is not earlier than the end, as
                    // for 20:00 to 06:00, the end moves to the day after tomorrow: updated today
                    // at 21:00 this reads tomorrow 20:00 ~ day after tomorrow 06:00.
                    if (TimingUtil.isTimeBefore(timeOnDate, time)) {
                        durationBuilder.append(getString(R.string.tomorrow));
                        durationBuilder.append(" ");
                        String startTimeStr = TimingUtil.getTimingDescription(this, startTiming);
                        durationBuilder.append(startTimeStr);
                        durationBuilder.append(" ~ ");
                        if (TimingUtil.isEarlierThan(startTiming, endTiming)) {// 开始比结束早
                            String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                            durationBuilder.append(endTimeStr);
                        } else {// 开始比结束晚，则显示【后天】
                            durationBuilder.append(getString(R.string.timing_thedayaftertomorrow));
                            durationBuilder.append(" ");
                            String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                            durationBuilder.append(endTimeStr);
                        }

                    } else {
                        String startTimeStr = TimingUtil.getTimingDescription(this, startTiming);
                        durationBuilder.append(startTimeStr);
                        durationBuilder.append(" ~ ");
                        if (TimingUtil.isEarlierThan(startTiming, endTiming)) {// 开始比结束早，则显示今天
                            String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                            durationBuilder.append(endTimeStr);
                        } else {// 开始比结束晚，则显示【明天】
                            durationBuilder.append(getString(R.string.tomorrow));
                            durationBuilder.append(" ");
                            String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                            durationBuilder.append(endTimeStr);
                        }
                    }

                } else if (dayDiff == -1) {// 情景的修改时间是昨天
                    if (TimingUtil.isTimeBefore(timeOnDate, time)) {
                        String startTimeStr = TimingUtil.getTimingDescription(this, startTiming);
                        durationBuilder.append(startTimeStr);
                        durationBuilder.append(" ~ ");
                        if (TimingUtil.isEarlierThan(startTiming, endTiming)) {// 开始比结束早，则显示今天
                            String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                            durationBuilder.append(endTimeStr);
                        } else {// 开始比结束晚，则显示【明天】
                            durationBuilder.append(getString(R.string.tomorrow));
                            durationBuilder.append(" ");
                            String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                            durationBuilder.append(endTimeStr);
                        }

                    } else {
                        durationBuilder.append(getString(R.string.yesterday));
                        durationBuilder.append(" ");
                        String startTimeStr = TimingUtil.getTimingDescription(this, startTiming);
                        durationBuilder.append(startTimeStr);
                        durationBuilder.append(" ~ ");
                        String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                        durationBuilder.append(endTimeStr);
                    }

                } else if (dayDiff == -2) {// 情景的修改时间是前天，开始时间显示昨天
                    durationBuilder.append(getString(R.string.yesterday));
                    durationBuilder.append(" ");
                    String startTimeStr = TimingUtil.getTimingDescription(this, startTiming);
                    durationBuilder.append(startTimeStr);
                    durationBuilder.append(" ~ ");
                    String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                    durationBuilder.append(endTimeStr);
                }

            } else {// 如果不是单次的情景
                // Repeating schedules ignore the update time and use the same clock comparison as
                // updateDurationText.
                String startTimeStr = TimingUtil.getTimingDescription(this, startTiming);
                durationBuilder.append(startTimeStr);
                durationBuilder.append(" ~ ");
                if (endTiming.getTimingType() == 9) {
                    if (isEndBeforeStart(startTiming, endTiming)) {// 结束时间早，则要显示【明天】
                        durationBuilder.append(getString(R.string.time_interval_tomorrow));
                        durationBuilder.append(" ");
                        String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                        durationBuilder.append(endTimeStr);
                    } else {
                        String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                        durationBuilder.append(endTimeStr);
                    }
                } else {
                    String endTimeStr = TimingUtil.getTimingDescription(this, endTiming);
                    durationBuilder.append(endTimeStr);
                }
            }

            // Reached when no dayDiff branch matched, for example a one-off schedule updated three
            // or more days ago; the text then falls back to a plain "start ~ end" with no day
            // words.
            if (TextUtils.isEmpty(durationBuilder.toString().trim())) {
                MyLogger.commLog().d("updateStartedDuration(), durationBuilder is null");
                durationBuilder.append(TimingUtil.getTimingDescription(this, startTiming));
                durationBuilder.append(" ~ ");
                durationBuilder.append(TimingUtil.getTimingDescription(this, endTiming));
            }

            durationText.setText(durationBuilder.toString());
        }
    }

    /**
     * 加载定时
     */
    private void loadTiming() {
        // Refreshes startTiming and endTiming after a successful request. In holiday mode with the
        // property present, the existing objects are edited in place and the DAO is not asked.
        // When the property is missing, it falls through to the group lookup.
        if (device == null) return;
        if (isHolidayMode) {
            DurationPropertyMap.Duration objectValue = ObjectModelPropertyMap.leaveHomeEnable.getObjectValue(device.getDeviceId());
            if (objectValue != null) {
                startTiming.setTimingType(9);
                endTiming.setTimingType(9);
                // The property times are parsed only when they split into at least two parts, so
                // a trailing seconds part is ignored. Any other shape leaves the previous hour and
                // minute. Non-numeric parts throw NumberFormatException.
                if (!TextUtils.isEmpty(objectValue.startTime)) {
                    String[] split = objectValue.startTime.split(":");
                    if (split != null && split.length >= 2) {
                        startTiming.setHour(Integer.parseInt(split[0]));
                        startTiming.setMinute(Integer.parseInt(split[1]));
                    }
                }
                if (!TextUtils.isEmpty(objectValue.endTime)) {
                    String[] split = objectValue.endTime.split(":");
                    if (split != null && split.length >= 2) {
                        endTiming.setHour(Integer.parseInt(split[0]));
                        endTiming.setMinute(Integer.parseInt(split[1]));
                    }
                }
                return;
            }
        }
        // The first listed timing becomes the start and the second the end, so this depends on the
        // DAO's order. With fewer than two entries the current objects stay.
        List<Timing> timingList = timingDao.listTimingsByGroup(device != null ? device.getUid() : "", timingGroup.getTimingGroupId());
        if (timingList != null && timingList.size() > 1) {
            startTiming = timingList.get(0);
            endTiming = timingList.get(1);
        }
    }

    /**
     * 根据周期，更新文本内容
     */
    private void updateRepeatText() {
        // The week is read from startTiming; onSelectWeek keeps both timings on the same value.
        if (startTiming != null && endTiming != null) {
            String weekRepeatText = getWeekText(startTiming.getWeek());
            repeatText.setText(formatRepeatText(weekRepeatText));
            repeatView.refresh(startTiming.getWeek(), true);
        }
    }

    private String formatRepeatText(String weekRepeatText) {
        // Replaces every comma with a space; a null or empty input returns the empty string.
        if (!TextUtils.isEmpty(weekRepeatText)) {
            return weekRepeatText.replace(",", " ");
        }
        return "";
    }

    private String getWeekText(int week) {
        // In a non-Chinese locale each space becomes ", " here, and formatRepeatText then turns
        // each comma into a space, so the final separator is two spaces.
        String weekText = WeekRepeatUtil.getWeekRepeatText(this, week);
        // 根据语言决定星期之间的分隔符
        if (CommonUtil2.isChinese()) {
            return weekText;
        }
        return weekText.replaceAll(" ", ", ");
    }

    /**
     * 根据开始时间和结束时间，结束时间是不是比开始时间早
     */
    private boolean isEndBeforeStart(Timing startTiming, Timing endTiming) {
        // Compares clock fields only, ignoring timing type and week. Equal times count as before:
        // 08:30 against 08:30 returns true, and 06:00 against a start of 20:00 returns true
        // because 6 < 20. A null argument returns false.
        if (startTiming != null && endTiming != null) {
            if (endTiming.getHour() < startTiming.getHour()) {
                return true;
            } else if (endTiming.getHour() == startTiming.getHour() && endTiming.getMinute() <= startTiming.getMinute()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化激活对象，激活对象可以用于置暂停状态
     */
    private void initActivateModel() {
        // Pause path. On success the pending timeout is removed, the stored group is saved with
        // isPause 0 and a fresh update time, event code 136 is posted, and the screen switches to
        // not started. leaveModeSet stays true, so the next click goes to modifyLeaveMode2.
        activateModel = new TimingGroupActivateModel(this) {

            @Override
            public void onTimingGroupResult(long serial, int result, String timingGroupId) {
                // Cleared before the result is checked, so a failed request can be sent again.
                requesting = false;
                dismissDialog();
                MyLogger.commLog().d("onActivateTimingGroupResult(), serial = " + serial + " , result = " + result + " , leaveModeSet = " + leaveModeSet + " , leaveModeStarted = " + leaveModeStarted);
                if (result == 0) {
                    // 移除消息
                    if (handler != null) {
                        handler.removeMessages(MSG_REPEAT_TIMEOUT);
                    }
                    // 更新本地
                    if (originalGroup != null) {
                        originalGroup.setIsPause(0);
                        originalGroup.setType(1);
                        originalGroup.setUpdateTime(System.currentTimeMillis());
                        groupDao.saveGroup(originalGroup);
                    }
                    // 发送离家模式事件
                    EventBus.getDefault().post(new LeaveModeEvent(136, serial, result));
                    // 更改标识，隐藏已开始界面，显示未开始界面
                    leaveModeStarted = false;
                    showLeaveModeStateViews(leaveModeSet, leaveModeStarted);
                } else {
                    // Result 38 shows a dialog with the TIMING_EXIST text; any other failure shows
                    // a toast for its code.
                    if (result == 38) {
                        new CustomizeDialog(LeaveHomeModeActivity.this).showSingleBtnDialog(getString(R.string.TIMING_EXIST));
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }
            }
        };
    }

    /**
     * 初始化定时群组创建请求对象
     */
    private void initAddModel() {
        // Creation path. On success polling restarts five seconds out so a one-off schedule can be
        // watched, and the stored group is updated. When there was none, the first group stored
        // for this device's uid and id is adopted as originalGroup, which gives
        // handleRepeatTimeout and the started duration text an update time to work from.
        addModel = new AddTimingGroupRequest(this) {
            @Override
            public void onTimingGroupResult(long serial, int result) {
                requesting = false;
                dismissDialog();
                MyLogger.commLog().d("onAddTimingGroupResult(), serial = " + serial + " , result = " + result + " , leaveModeSet = " + leaveModeSet + " , leaveModeStarted = " + leaveModeStarted);
                if (result == 0) {
                    // Removing before sending keeps a single pending timeout, so repeated
                    // successes do not start parallel polling loops.
                    if (handler != null) {
                        handler.removeMessages(MSG_REPEAT_TIMEOUT);
                        handler.sendEmptyMessageDelayed(MSG_REPEAT_TIMEOUT, DELAY_MS);
                    }
                    // 更新本地
                    if (originalGroup != null) {
                        originalGroup.setIsPause(1);
                        originalGroup.setType(1);
                        originalGroup.setUpdateTime(System.currentTimeMillis());
                        groupDao.saveGroup(originalGroup);
                    } else if (device != null) {
                        // An empty lookup leaves originalGroup null, and handleRepeatTimeout then
                        // stops at its first check.
                        List<SpecialTimingGroup> groupList = groupDao.findByUidAndDeviceId(device.getUid(), device.getDeviceId());
                        if (groupList != null && groupList.size() > 0) {
                            originalGroup = groupList.get(0);
                        }
                    }
                    // Reloading before the event and the redraw makes the views show the timings
                    // as stored rather than as edited.
                    loadTiming();
                    // 发送离家模式事件
                    EventBus.getDefault().post(new LeaveModeEvent(133, serial, result));
                    // 更改标识，显示已开始界面
                    leaveModeSet = true;
                    leaveModeStarted = true;
                    showLeaveModeStateViews(leaveModeSet, leaveModeStarted);
                } else if (result == 49) {
                    // 结果码49不提示

                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    /**
     * 初始化修改定时模型
     */
    private void initModifyModel() {
        // Same success flow as the add request, but it posts event code 134 and does not look up a
        // group; result 38 is handled as in the pause callback.
        modifyModel = new ModifyTimingGroupRequest(this) {

            @Override
            public void onTimingGroupResult(long serial, int result) {
                requesting = false;
                dismissDialog();
                MyLogger.commLog().d("onModifyTimingGroupResult(), serial = " + serial + " , result = " + result + " , leaveModeSet = " + leaveModeSet + " , leaveModeStarted = " + leaveModeStarted);
                if (result == 0) {
                    if (handler != null) {
                        handler.removeMessages(MSG_REPEAT_TIMEOUT);
                        handler.sendEmptyMessageDelayed(MSG_REPEAT_TIMEOUT, DELAY_MS);
                    }
                    // 更新本地
                    if (originalGroup != null) {
                        originalGroup.setIsPause(1);
                        originalGroup.setType(1);
                        originalGroup.setUpdateTime(System.currentTimeMillis());
                        groupDao.saveGroup(originalGroup);
                    }
                    loadTiming();
                    // 发送离家模式事件
                    EventBus.getDefault().post(new LeaveModeEvent(134, serial, result));
                    // 更改标识，显示已开始界面
                    leaveModeSet = true;
                    leaveModeStarted = true;
                    showLeaveModeStateViews(leaveModeSet, leaveModeStarted);
                } else {
                    if (result == 38) {
                        new CustomizeDialog(LeaveHomeModeActivity.this).showSingleBtnDialog(getString(R.string.TIMING_EXIST));
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }
            }
        };
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Must run after initView, since every branch ends in showLeaveModeStateViews and holiday
        // mode changes views directly. Fresh timing objects are created first so later code can
        // read them even when no stored timings are found.
        repeatEndTime = 0;
        timingDao = new TimingDao();
        startTiming = new Timing();
        endTiming = new Timing();
        groupDao = new SpecialTimingGroupDao();
        timingGroup = new SpecialTimingGroup();

        // All three request objects exist before any branch that could lead to a send.
        initAddModel();
        initModifyModel();
        initActivateModel();

        Intent intent = getIntent();
        if (intent != null) {
            // An existing group arrives as a serialized extra, and its presence alone marks the
            // schedule as set.
            Serializable serializable = intent.getSerializableExtra("special_timing_group");
            if (serializable instanceof SpecialTimingGroup) {// 当前是留家离家情景，已经创建过的
                leaveModeSet = true;
                originalGroup = (SpecialTimingGroup) serializable;

                if (originalGroup != null) {
                    if (timingGroup == null) {
                        timingGroup = new SpecialTimingGroup();
                    }
                    // The copy leaves out the update time; requests send the copy, while
                    // originalGroup keeps the record that success callbacks write back.
                    timingGroup.setDeviceId(originalGroup.getDeviceId());
                    timingGroup.setIsPause(originalGroup.getIsPause());
                    timingGroup.setName(originalGroup.getName());
                    timingGroup.setTimingGroupId(originalGroup.getTimingGroupId());
                    timingGroup.setType(originalGroup.getType());
                    timingGroup.setUid(originalGroup.getUid());
                    MyLogger.commLog().d("initData(), specialTimingGroup = " + originalGroup.toString() + " , timingGroup = " + timingGroup.toString());
                    // isPause 1 means running in this class: start and modify send 1 and pause
                    // success stores 0.
                    if (originalGroup.getIsPause() == 1) {
                        leaveModeStarted = true;
                    } else {
                        leaveModeStarted = false;
                    }

                    // Uses the device's uid, or the empty string when no device extra was given.
                    List<Timing> timingList = timingDao.listTimingsByGroup(device != null ? device.getUid() : "", timingGroup.getTimingGroupId());
                    if (timingList != null && timingList.size() > 1) {
                        startTiming = timingList.get(0);
                        endTiming = timingList.get(1);
                    }

                }
            } else {// 假日模式，或还没有创建的离家模式
                String name;

                // Holiday state comes from the device's leaveHomeEnable property: an enable value
                // equal to the on value marks the schedule both set and started, and a missing
                // property leaves both false.
                if (isHolidayMode) {
                    DurationPropertyMap.Duration objectValue = ObjectModelPropertyMap.leaveHomeEnable.
                            getObjectValue(device.getDeviceId());
                    MyLogger.ylog().i("initData: 物模型属性-> " + objectValue);
                    //添加开关状态判断
                    boolean on = objectValue != null && ObjectModelPropertyMap.onoffStatus.getValueOn().equals(objectValue.enable);
                    leaveModeStarted = on;
                    leaveModeSet = on;

                    startTiming.setTimingType(9);
                    endTiming.setTimingType(9);
                    if (objectValue != null && !TextUtils.isEmpty(objectValue.startTime)) {
                        String[] split = objectValue.startTime.split(":");
                        if (split != null && split.length >= 2) {
                            startTiming.setHour(Integer.parseInt(split[0]));
                            startTiming.setMinute(Integer.parseInt(split[1]));
                        }
                        // A parsed 00:00 is treated as unset and replaced by 20:00; the end time
                        // below likewise falls back to 06:00.
                        if (startTiming.getHour() == 0 && startTiming.getMinute() == 0) {
                            startTiming.setHour(20);
                            startTiming.setMinute(0);
                        }
                    }
                    if (objectValue != null && !TextUtils.isEmpty(objectValue.endTime)) {
                        String[] split = objectValue.endTime.split(":");
                        if (split != null && split.length >= 2) {
                            endTiming.setHour(Integer.parseInt(split[0]));
                            endTiming.setMinute(Integer.parseInt(split[1]));
                        }
                        if (endTiming.getHour() == 0 && endTiming.getMinute() == 0) {
                            endTiming.setHour(6);
                            endTiming.setMinute(0);
                        }
                    }
                } else {
                    MyLogger.commLog().d("serializable is null or " + serializable);
                    name = StringUtils.getString(isHolidayMode
                            ? R.string.holiday_mode : R.string.scene_leave);
                    // New leave-home schedule: an unsaved group with an empty id, isPause 0 and
                    // type 1, plus a start timing that sends "on" at 20:00 and an end timing that
                    // sends "off" at 06:00. Both are type 9 and ordered by showIndex 1 and 2.
                    leaveModeSet = false;
                    leaveModeStarted = false;
                    timingGroup = new SpecialTimingGroup();
                    timingGroup.setTimingGroupId("");
                    timingGroup.setUid(device != null ? device.getUid() : "");
                    timingGroup.setDeviceId(device != null ? device.getDeviceId() : "");
                    timingGroup.setIsPause(0);
                    timingGroup.setName(name);
                    timingGroup.setType(1);

                    startTiming = new Timing();
                    startTiming.setUid(device != null ? device.getUid() : "");
                    startTiming.setDeviceId(device != null ? device.getDeviceId() : "");
                    startTiming.setShowIndex(1);
                    startTiming.setCommand("on");
                    Calendar.getInstance();
                    startTiming.setHour(20);
                    startTiming.setMinute(0);
                    startTiming.setTimingType(9);
                    startTiming.setName(name);

                    endTiming = new Timing();
                    endTiming.setUid(device != null ? device.getUid() : "");
                    endTiming.setDeviceId(device != null ? device.getDeviceId() : "");
                    endTiming.setShowIndex(2);
                    endTiming.setCommand("off");
                    endTiming.setHour(6);
                    endTiming.setMinute(0);
                    endTiming.setTimingType(9);
                    endTiming.setName(name);
                }

            }

            // Must come before showLeaveModeStateViews below, which reads the replaced
            // stopTextColor and stopButtonBackground. Holiday mode hides the repeat row and all
            // four arrows, retitles the screen and gives both button states the same background.
            if (isHolidayMode) {
                repeatText.setVisibility(View.GONE);
                repeatTitleText.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                repeatView.setVisibility(View.GONE);
                beginLeftArrow.setVisibility(View.GONE);
                endLeftArrow.setVisibility(View.GONE);
                beginRightArrow.setVisibility(View.GONE);
                endRightArrow.setVisibility(View.GONE);
                navigationBar.setCenterTitleText(StringUtils.getString(R.string.holiday_mode));
                tipsText.setText(R.string.start_holiday_mode_tips);
                startButtonBackground = R.drawable.button_background_fba11e_radius_25;
                stopButtonBackground = R.drawable.button_background_fba11e_radius_25;
                stopTextColor = R.color.white;
                startStopButton.setText(R.string.save);
                // The button is widened to 275 dp with a 28 dp bottom margin; the params are
                // changed in place without a requestLayout call.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) startStopButton.getLayoutParams();
                layoutParams.width = DensityUtil2.dp(275);
                layoutParams.setMargins(0, 0, 0, DensityUtil2.dp(28));
            }

            showLeaveModeStateViews(leaveModeSet, leaveModeStarted);
        } else {
            MyLogger.commLog().d("intent is null");
        }

    }

    /**
     * The Handler is created once on the thread running onCreate, and the first check is posted
     * five seconds out. handleRepeatTimeout posts again only while a started one-off schedule is
     * before its deadline; otherwise the loop ends after one check until a successful add or
     * modify restarts it.
     */
    private void initListener() {
        repeatView.setOnSelectWeekListener(this);
        if (handler == null) {
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_REPEAT_TIMEOUT:
                            handleRepeatTimeout();
                            break;
                    }
                }

            };
        }
        handler.sendEmptyMessageDelayed(MSG_REPEAT_TIMEOUT, DELAY_MS);
    }

    /**
     * Sun icons, sun texts and left arrows start hidden, so the first layout is the clock-time one
     * until updateTimeViews adjusts it. Every clickable view routes to the Activity's onClick.
     */
    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        tipsText = (TextView) findViewById(R.id.tvLeaveHomeModeTips);
        dividerView = findViewById(R.id.dividerDurationAndRepeat);
        startedLayout = (LinearLayout) findViewById(R.id.ll_levae_home_started);
        stoppedLayout = (LinearLayout) findViewById(R.id.ll_levae_home_stoped);
        startDurationText = (TextView) findViewById(R.id.tv_leave_home_start_duration);
        durationText = (TextView) findViewById(R.id.tv_leave_home_duration);
        repeatText = (TextView) findViewById(R.id.tv_leave_home_repeat);
        repeatTitleText = (TextView) findViewById(R.id.tv_leave_home_repeat_title);
        sunLeftText = (TextView) findViewById(R.id.tv_sun_left);
        sunLeftText.setVisibility(View.GONE);
        sunRightText = (TextView) findViewById(R.id.tv_sun_right);
        sunRightText.setVisibility(View.GONE);
        beginTimeText = (TextView) findViewById(R.id.tv_begin_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        beginLeftArrow = (ImageView) findViewById(R.id.icon_pic_arrow_left_1);
        beginLeftArrow.setVisibility(View.GONE);
        endLeftArrow = (ImageView) findViewById(R.id.icon_pic_arrow_left_2);
        endLeftArrow.setVisibility(View.GONE);
        beginRightArrow = (ImageView) findViewById(R.id.icon_pic_arrow_right_1);
        endRightArrow = (ImageView) findViewById(R.id.icon_pic_arrow_right_2);
        sunLeftIcon = (ImageView) findViewById(R.id.icon_sun_left);
        sunLeftIcon.setVisibility(View.GONE);
        sunRightIcon = (ImageView) findViewById(R.id.icon_sun_right);
        sunRightIcon.setVisibility(View.GONE);
        beginTimeBoard = (TextView) findViewById(R.id.tv_begin_time_board);
        endTimeBoard = (TextView) findViewById(R.id.tv_end_time_board);
        startStopButton = (TextView) findViewById(R.id.tv_btn_start_stop);
        repeatView = (WeekRepeatView) findViewById(R.id.selectRepeatView);

        beginLeftArrow.setOnClickListener(this);
        endLeftArrow.setOnClickListener(this);
        beginRightArrow.setOnClickListener(this);
        endRightArrow.setOnClickListener(this);

        beginTimeBoard.setOnClickListener(this);
        endTimeBoard.setOnClickListener(this);
        beginTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        startStopButton.setOnClickListener(this);

        //留家离家情景时间段：
        startDurationText.setText(String.format(getString(R.string.time_duration_content), ""));
        durationText.setText("");
        // defaultTiming only seeds the week view and receives later week changes; it is never
        // sent.
        defaultTiming = new Timing();
        repeatView.refresh(defaultTiming.getWeek(), true);

        initTimePopup();
    }

    /**
     * 初始化选时控件
     */
    private void initTimePopup() {
        // The picked time is applied to the timing, its board and startDurationText at once, but
        // nothing is sent until the start/stop button is pressed.
        timePopup = new DeviceSetTimePopup(this) {

            @Override
            public void onSetTime(int hour, int minute) {
                if (settingStart) {
                    // 设置开始时间
                    if (startTiming != null) {
                        startTiming.setHour(hour);
                        startTiming.setMinute(minute);
                        showStartTime(startTiming);
                        updateDurationText();
                    }
                } else {
                    // 设置结束时间
                    if (endTiming != null) {
                        endTiming.setHour(hour);
                        endTiming.setMinute(minute);
                        showEndTime(endTiming);
                        updateDurationText();
                    }
                }
            }
        };
    }

    /**
     * 是否开始和结束，在同一时间
     */
    private boolean isSameStartAndEnd() {
        // Blocks a save whose start and end coincide: both sunrise, both sunset, or both clock
        // times with equal hour and minute. Mixed types, such as 9 with 10, do not count as the
        // same.
        if (startTiming != null && endTiming != null) {
            if (startTiming.getTimingType() == 10 && endTiming.getTimingType() == 10) {
                return true;
            }
            if (startTiming.getTimingType() == 11 && endTiming.getTimingType() == 11) {
                return true;
            }
            if (startTiming.getTimingType() == 9 && endTiming.getTimingType() == 9) {
                if (startTiming.getHour() == endTiming.getHour() && startTiming.getMinute() == endTiming.getMinute()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回，退出页面
     */
    @Override
    public void onBarLeftClick(View v) {
        finish();
    }

    /**
     * 点击时间，日出日落文本
     */
    @Override
    public void onClick(View v) {
        // The arrows step each side through 9, 10 and 11: right moves 9→10→11, left moves 11→10→9,
        // and the arrow that would leave that range is hidden. Only the timing objects and views
        // change here.
        switch (v.getId()) {
            case R.id.icon_pic_arrow_left_1:
                // Back to clock time: the board reappears showing the hour and minute still held
                // in the timing, via showStartTime.
                if (startTimingType == 10) {
                    startTimingType = 9;
                    sunLeftText.setVisibility(View.GONE);
                    beginTimeBoard.setVisibility(View.VISIBLE);
                    sunLeftIcon.setVisibility(View.GONE);
                    sunLeftIcon.setImageResource(R.drawable.pic_sunrise);
                    beginRightArrow.setVisibility(View.VISIBLE);
                    beginLeftArrow.setVisibility(View.GONE);
                    if (startTiming != null) {
                        startTiming.setTimingType(9);
                        showStartTime(startTiming);
                    }
                    updateDurationText();
                } else if (startTimingType == 11) {
                    startTimingType = 10;
                    sunLeftText.setVisibility(View.VISIBLE);
                    sunLeftText.setText(R.string.sunrise_arrive);
                    beginTimeBoard.setVisibility(View.GONE);
                    sunLeftIcon.setVisibility(View.VISIBLE);
                    sunLeftIcon.setImageResource(R.drawable.pic_sunrise);
                    beginRightArrow.setVisibility(View.VISIBLE);
                    beginLeftArrow.setVisibility(View.VISIBLE);
                    if (startTiming != null) {
                        startTiming.setTimingType(10);
                    }
                    updateDurationText();
                }
                break;
            case R.id.icon_pic_arrow_right_1:
                if (startTimingType == 9) {
                    startTimingType = 10;
                    sunLeftText.setVisibility(View.VISIBLE);
                    sunLeftText.setText(R.string.sunrise_arrive);
                    beginTimeBoard.setVisibility(View.GONE);
                    sunLeftIcon.setVisibility(View.VISIBLE);
                    sunLeftIcon.setImageResource(R.drawable.pic_sunrise);
                    beginRightArrow.setVisibility(View.VISIBLE);
                    beginLeftArrow.setVisibility(View.VISIBLE);
                    if (startTiming != null) {
                        startTiming.setTimingType(10);

                    }
                    updateDurationText();
                } else if (startTimingType == 10) {
                    startTimingType = 11;
                    sunLeftText.setVisibility(View.VISIBLE);
                    sunLeftText.setText(R.string.sunset_arrive);
                    beginTimeBoard.setVisibility(View.GONE);
                    sunLeftIcon.setVisibility(View.VISIBLE);
                    sunLeftIcon.setImageResource(R.drawable.pic_sunset);
                    beginRightArrow.setVisibility(View.GONE);
                    beginLeftArrow.setVisibility(View.VISIBLE);
                    if (startTiming != null) {
                        startTiming.setTimingType(11);
                    }
                    updateDurationText();
                }
                break;
            case R.id.icon_pic_arrow_left_2:

                // End side: the same stepping on the right-hand views, with showEndTime restoring
                // the board.
                if (endTimingType == 10) {
                    endTimingType = 9;
                    sunRightText.setVisibility(View.GONE);
                    endTimeBoard.setVisibility(View.VISIBLE);
                    sunRightIcon.setVisibility(View.GONE);
                    sunRightIcon.setImageResource(R.drawable.pic_sunrise);
                    endRightArrow.setVisibility(View.VISIBLE);
                    endLeftArrow.setVisibility(View.GONE);

                    if (endTiming != null) {
                        endTiming.setTimingType(9);
                        showEndTime(endTiming);
                    }
                    updateDurationText();

                } else if (endTimingType == 11) {
                    endTimingType = 10;
                    sunRightText.setVisibility(View.VISIBLE);
                    sunRightText.setText(R.string.sunrise_arrive);
                    endTimeBoard.setVisibility(View.GONE);
                    sunRightIcon.setVisibility(View.VISIBLE);
                    sunRightIcon.setImageResource(R.drawable.pic_sunrise);
                    endRightArrow.setVisibility(View.VISIBLE);
                    endLeftArrow.setVisibility(View.VISIBLE);
                    if (endTiming != null) {
                        endTiming.setTimingType(10);
                    }
                    updateDurationText();
                }

                break;
            case R.id.icon_pic_arrow_right_2:
                if (endTimingType == 9) {
                    endTimingType = 10;
                    sunRightText.setVisibility(View.VISIBLE);
                    sunRightText.setText(R.string.sunrise_arrive);
                    endTimeBoard.setVisibility(View.GONE);
                    sunRightIcon.setVisibility(View.VISIBLE);
                    sunRightIcon.setImageResource(R.drawable.pic_sunrise);
                    endRightArrow.setVisibility(View.VISIBLE);
                    endLeftArrow.setVisibility(View.VISIBLE);

                    if (endTiming != null) {
                        endTiming.setTimingType(10);
                    }
                    updateDurationText();
                } else if (endTimingType == 10) {
                    endTimingType = 11;
                    sunRightText.setVisibility(View.VISIBLE);
                    sunRightText.setText(R.string.sunset_arrive);
                    endTimeBoard.setVisibility(View.GONE);
                    sunRightIcon.setVisibility(View.VISIBLE);
                    sunRightIcon.setImageResource(R.drawable.pic_sunset);
                    endRightArrow.setVisibility(View.GONE);
                    endLeftArrow.setVisibility(View.VISIBLE);

                    if (endTiming != null) {
                        endTiming.setTimingType(11);
                    }
                    updateDurationText();
                }
                break;
            case R.id.tv_begin_time:
            case R.id.tv_begin_time_board:
                // The picker opens only for type 9; tapping while sunrise or sunset is chosen does
                // nothing. A missing timing opens the picker at 20:00.
                if (startTimingType == 9) {
                    settingStart = true;
                    if (startTiming != null) {
                        timePopup.show(isHolidayMode, getString(R.string.time_start_choose), startTiming.getHour(), startTiming.getMinute());
                    } else {
                        timePopup.show(isHolidayMode, getString(R.string.time_start_choose), 20, 0);
                    }
                }
                break;

            case R.id.tv_end_time:
            case R.id.tv_end_time_board:
                // Same for the end time, with 06:00 when the timing is missing.
                if (endTimingType == 9) {
                    settingStart = false;
                    if (endTiming != null) {
                        timePopup.show(isHolidayMode, getString(R.string.time_end_choose), endTiming.getHour(), endTiming.getMinute());
                    } else {
                        timePopup.show(isHolidayMode, getString(R.string.time_end_choose), 6, 0);
                    }
                }
                break;
            case R.id.tv_btn_start_stop:
                // Checks run in order: equal start and end, then network, shown as error toast
                // 10319, then the request choice. Clearing repeatEndTime makes the next timeout
                // check recompute the one-off deadline from the new update time.
                if (isSameStartAndEnd()) {
                    ToastUtil.showToast(R.string.warning_begin_end_time);
                    return;
                }
                if (!NetworkUtil2.isNetworkConnected(this)) {
                    ToastUtil.showErrorToast(10319);
                    return;
                }
                repeatEndTime = 0;
                // Holiday mode always saves through modifyLeaveMode2, whatever its on or off
                // state.
                if (isHolidayMode) {
                    modifyLeaveMode2();
                    return;
                }
                // Not set creates the group; set and running pauses it; set and stopped goes to
                // modify, which saves the edited times and restarts in one step because it sends
                // isPause 1.
                if (leaveModeSet) {// 如果已经设置了
                    if (leaveModeStarted) {// 并且已经开始了
                        stopLeaveMode2();
                    } else {// 如果还没有开始
                        modifyLeaveMode2();
                    }
                } else {// 还没有设置的时候，
                    startLeaveMode2();// 先创建定时
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_home_mode);
        Intent intent = getIntent();
        if (intent != null) {
            // Read before initView and initData, which need the product type (through
            // isHolidayMode), the uid and the device id.
            device = (Device) intent.getSerializableExtra("device");
            isHolidayMode = ProductManager.isType300Sub402Or403(device)
                    || ProductManager.isType502Sub1061(device);
        }
        // Order matters: initView finds the views initData writes to, and initListener posts the
        // first check after initData has set leaveModeStarted and originalGroup.
        initView();
        initData();
        initListener();
        // Result of a property write. On success it reloads the times, posts event code 133 and
        // closes the screen; on failure it only shows a toast and the screen stays open.
        controlModel = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                requesting = false;
                dismissDialog();
                int errorCode = controlResult.errorCode;
                if (errorCode == 0) {
                    MyLogger.ylog().i("onControlDeviceResult: "+controlResult.toString());
                    loadTiming();
                    EventBus.getDefault().post(new LeaveModeEvent(133, controlResult.serial, controlResult.errorCode));
                    finish();
                } else {
                    ToastUtil.showErrorToast(errorCode);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops every pending timeout so handleRepeatTimeout cannot run after the Activity is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 刷新指令回调函数
     *
     * @param event
     */
    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        MyLogger.ylog().i("onRefresh: cmd\": 15");
        // A refresh event re-reads the property and redraws. The panels ignore the started
        // argument in holiday mode, but updateTimeViews receives it: when on, the boards only get
        // text; when off, the full clock-time layout and default sentence are drawn.
        if (isHolidayMode) {
            loadTiming();
            boolean on = ObjectModelPropertyMap.leaveHomeEnable.isOn(device.getDeviceId());
            leaveModeStarted = on;
            leaveModeSet = on;
            showLeaveModeStateViews(on, true);
        }
    }

    /**
     * 修改留家离家模式
     */
    private void modifyLeaveMode2() {
        // Holiday mode writes back the property's current enable value unchanged together with the
        // edited times, in the three-argument time format. Otherwise the copied group is marked
        // type 1 and isPause 1 and saved with the start and end timings in that order.
        MyLogger.commLog().d("modifyLeaveMode(), isRequesting = " + requesting + " , leaveModeSet = " + leaveModeSet);
        if (!requesting) {
            requesting = true;
            showDialog();
            if (isHolidayMode) {
                DurationPropertyMap.Duration objectValue = ObjectModelPropertyMap.leaveHomeEnable.getObjectValue(device.getDeviceId());
                MyLogger.ylog().i("modifyLeaveMode: 物模型属性-> " + objectValue.toString());
                controlModel.sendProperty(device, ObjectModelPropertyMap.leaveHomeEnable.getKey()
                        , ObjectModelPropertyMap.leaveHomeEnable.generatePropertyJson(objectValue.enable
                        , BasePropertyMap.checkTimeFormat(startTiming.getHour(), startTiming.getMinute(), 0)
                        , BasePropertyMap.checkTimeFormat(endTiming.getHour(), endTiming.getMinute(), 0)));
                return;
            }
            // If any of these is null nothing is sent, and requesting stays true with the dialog
            // shown.
            if (modifyModel != null && startTiming != null && endTiming != null && timingGroup != null) {
                List<Timing> timings = new ArrayList<Timing>();
                timings.add(startTiming);
                timings.add(endTiming);
                timingGroup.setType(1);
                timingGroup.setIsPause(1);
                MyLogger.commLog().d("modifyLeaveMode(), timingGroup = " + timingGroup.toString());
                modifyModel.saveSpecialTimingGroup(timingGroup, timings);
            }
        }
    }

    /**
     * 显示离家模式的状标识变化的文本内容
     *
     * @param modeSet     离家模式是否设置了
     * @param modeStarted 离家模式是否启动
     */
    private void showLeaveModeStateViews(boolean modeSet, boolean modeStarted) {
        // In holiday mode the stopped panel is always shown with the stop-state colours, which
        // initData set to the holiday style. Otherwise a set, started schedule shows the started
        // panel and the stop label, and everything else shows the stopped panel with the start
        // label.
        MyLogger.ylog().i("showLeaveModeStartedmodeSet = " + modeSet + " , modeStarted = " + modeStarted);
        MyLogger.commLog().d("showLeaveModeStarted(), modeSet = " + modeSet + " , modeStarted = " + modeStarted);
        if (isHolidayMode) {
            startedLayout.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);
            startStopButton.setTextColor(getResources().getColor(stopTextColor));
            startStopButton.setBackgroundResource(stopButtonBackground);
        } else
            if (modeSet) {
                if (modeStarted) {
                    startedLayout.setVisibility(View.VISIBLE);
                    stoppedLayout.setVisibility(View.GONE);
                    startStopButton.setText(R.string.velravik_stop);
                    startStopButton.setTextColor(getResources().getColor(stopTextColor));
                    startStopButton.setBackgroundResource(stopButtonBackground);
                } else {
                    startedLayout.setVisibility(View.GONE);
                    stoppedLayout.setVisibility(View.VISIBLE);
                    startStopButton.setText(R.string.action_start_up);
                    startStopButton.setTextColor(getResources().getColor(startTextColor));
                    startStopButton.setBackgroundResource(startButtonBackground);
                }
            } else {
                startedLayout.setVisibility(View.GONE);
                stoppedLayout.setVisibility(View.VISIBLE);
                startStopButton.setText(R.string.action_start_up);
                startStopButton.setTextColor(getResources().getColor(startTextColor));
                startStopButton.setBackgroundResource(startButtonBackground);
            }
        // updateTimeViews runs before updateDurationText, so a set schedule's computed duration
        // replaces any default sentence, including in holiday mode with the property off.
        updateTimeViews(modeSet, modeStarted);
        updateDurationText();
        updateStartedDuration2();
        updateRepeatText();
    }

    /**
     * 开始留家离家模式
     */
    private void startLeaveMode2() {
        // Returns when the schedule is already set, so this screen cannot send a second create, or
        // while another request is pending. In holiday mode it writes the on value with the
        // two-argument time format.
        MyLogger.commLog().d("startLeaveMode(), isRequesting = " + requesting + " , leaveModeSet = " + leaveModeSet);
        if (leaveModeSet || requesting) {
            return;
        }
        requesting = true;
        showDialog();
        if (isHolidayMode) {
            controlModel.sendProperty(device, ObjectModelPropertyMap.leaveHomeEnable.getKey()
                    , ObjectModelPropertyMap.leaveHomeEnable.generatePropertyJson(ObjectModelPropertyMap.onoffStatus.getValueOn()
                    , BasePropertyMap.checkTimeFormat(startTiming.getHour(), startTiming.getMinute())
                    , BasePropertyMap.checkTimeFormat(endTiming.getHour(), endTiming.getMinute())));
            return;
        }
        // The group still has the empty id from initData; the add callback finds the stored group
        // through the DAO afterwards.
        if (addModel != null && startTiming != null && endTiming != null && timingGroup != null) {
            List<Timing> timings = new ArrayList<Timing>();
            timings.add(startTiming);
            timings.add(endTiming);
            timingGroup.setType(1);
            timingGroup.setIsPause(1);
            MyLogger.commLog().d("startLeaveMode(), timingGroup = " + timingGroup.toString());
            addModel.sendSpecialTimingGroup(timingGroup, timings);
        }
    }

    /**
     * 暂停留家离家模式
     */
    private void stopLeaveMode2() {
        // Pauses the group by its id, and the activate callback handles the result. In holiday
        // mode it writes the off value with the current times instead.
        MyLogger.commLog().d("stopLeaveMode(), isRequesting = " + requesting + " , leaveModeSet = " + leaveModeSet);
        if (!requesting) {// 不是请求中
            requesting = true;
            showDialog();
            if (isHolidayMode) {
                controlModel.sendProperty(device, ObjectModelPropertyMap.leaveHomeEnable.getKey()
                        , ObjectModelPropertyMap.leaveHomeEnable.generatePropertyJson(ObjectModelPropertyMap.onoffStatus.getValueOff()
                        , BasePropertyMap.checkTimeFormat(startTiming.getHour(), startTiming.getMinute(), 0)
                        , BasePropertyMap.checkTimeFormat(endTiming.getHour(), endTiming.getMinute(), 0)));
                return;
            }
            if (activateModel != null && timingGroup != null) {
                MyLogger.commLog().d("stopLeaveMode(), timingGroup = " + timingGroup.toString());
                activateModel.requestPauseStateWithMode(timingGroup.getTimingGroupId(), 0, 1);
            }
        }
    }

    /**
     * 重复时间到，处理暂停指令
     */
    private void handleRepeatTimeout() {
        // Only a started, stored schedule whose end timing has week 0 is watched; repeating
        // schedules end the polling loop at the first check.
        if (leaveModeStarted && originalGroup != null) {
            if (endTiming != null && endTiming.getWeek() == 0) {// 如果是单次的
                long currentTimeMillis = System.currentTimeMillis();
                // The deadline starts as the end clock time on the update date and is then moved
                // forward by whole days of 86400000 ms. Example: updated yesterday with dayOffset
                // 1 gives the end time on the update date plus 86400000 plus 86400000, which is
                // the end time two days after the update date.
                if (repeatEndTime == 0) {
                    // 计算单次定时的截止时间
                    repeatEndTime = TimingUtil.getTimeOnDate(originalGroup.getUpdateTime(), endTiming);
                    if (startTiming != null && originalGroup != null) {
                        long startTimeMillis = TimingUtil.getTimeOnDate(originalGroup.getUpdateTime(),
                                startTiming);
                        int dayDiff = TimeFormatUtil.getDayDiff(originalGroup.getUpdateTime());
                        long updateTimeInMillis = originalGroup.getUpdateTime();
                        // Updated today: if the start had passed at update time the run ends
                        // tomorrow (1), or the day after (2) when the start is not earlier than
                        // the end; otherwise it ends today (0) or tomorrow (1).
                        if (dayDiff == 0) {// 情景的修改时间是今天
                            if (TimingUtil.isTimeBefore(startTimeMillis, updateTimeInMillis)) {
                                if (TimingUtil.isEarlierThan(startTiming, endTiming)) {// 开始比结束早
                                    dayOffset = 1;
                                } else {// 开始比结束晚
                                    dayOffset = 2;
                                }
                            } else {
                                if (TimingUtil.isEarlierThan(startTiming, endTiming)) {// 开始比结束早，则在今天结束
                                    dayOffset = 0;
                                } else {// 开始比结束晚，则在明天结束
                                    dayOffset = 1;
                                }
                            }

                        } else if (dayDiff == -1) {// 情景的修改时间是昨天
                            // Updated yesterday: one day is added first, then the offset chosen
                            // below.
                            repeatEndTime += 86400000L;
                            if (TimingUtil.isTimeBefore(startTimeMillis, updateTimeInMillis)) {
                                if (TimingUtil.isEarlierThan(startTiming, endTiming)) {// 开始比结束早
                                    dayOffset = 0;
                                } else {
                                    dayOffset = 1;
                                }
                            }
                        } else if (dayDiff == -2) {// 情景的修改时间是前天
                            // Updated two days ago: two days are added and the offset is reset to
                            // 0. Other dayDiff values add only the current dayOffset below.
                            repeatEndTime += 86400000L * 2;
                            dayOffset = 0;
                        }
                        repeatEndTime += dayOffset * 86400000L;
                    }
                }
                // Before the deadline, check again in five seconds and refresh the started
                // duration text, whose day words change as days pass. After it, send the same
                // pause request as stopLeaveMode2 without posting another check; the activate
                // callback then stores the group as paused.
                if (currentTimeMillis < repeatEndTime) {// 没有到截止时间
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_REPEAT_TIMEOUT, DELAY_MS);
                    }
                    updateStartedDuration2();// 刷新持续时间显示
                } else {// 超过了截止时间
                    if (activateModel != null && timingGroup != null) {
                        MyLogger.commLog().d("handleRepeatSingleTimeout(), timingGroup = " + timingGroup.toString() + " , repeatSingleEndTime = " + repeatEndTime + " , currentTimeInMillis = " + currentTimeMillis);
                        activateModel.requestPauseStateWithMode(timingGroup.getTimingGroupId(), 0, 1);
                    }
                }
            }
        }
    }

    @Override
    public void onSelectWeek(int week) {
        // The week applies to all three timings at once, so both ends always share one repeat
        // pattern; nothing is saved until the button is pressed.
        if (defaultTiming != null) {
            defaultTiming.setWeek(week);
        }
        if (startTiming != null) {
            startTiming.setWeek(week);
        }
        if (endTiming != null) {
            endTiming.setWeek(week);
        }
        updateDurationText();
        updateRepeatText();
    }

    @Override
    public void onActionChanged(Action action) {
    }

    /**
     * 显示开始时间信息
     *
     * @param startTiming
     */
    private void showStartTime(Timing startTiming) {
        // The guard checks the field while the text comes from the argument; the callers pass the
        // field itself.
        if (this.startTiming != null) {
            beginTimeBoard.setText(TimeFormatUtil.formatHourMinute(mAppContext, startTiming.getHour(), startTiming.getMinute()));
        }
    }

    /**
     * 显示结束时间信息
     *
     * @param endTiming
     */
    private void showEndTime(Timing endTiming) {
        // Same as showStartTime for the end board.
        if (this.endTiming != null) {
            endTimeBoard.setText(TimeFormatUtil.formatHourMinute(mAppContext, endTiming.getHour(), endTiming.getMinute()));
        }
    }

    @Override
    public void onTimeChanged(MyTimePicker timePicker, int hour, int minute) {
    }

}
