/*
 * Base screen for playing back a camera's recorded video by day, with a date bar, a time ruler, a
 * zoom slider and a paged list of alarm events. The selected date, the event filter and paging all
 * live in an AlarmVideoPresenter, which must be supplied through setPresenter before onViewCreated
 * runs, because that method and every click handler use it directly. Date changes from the arrows
 * or the calendar popup first read the presenter's year and month, then compare them with the new
 * date, and call either onDateChanged or onSameDateSelected for subclasses to reload. Dragging the
 * ruler turns its offset into an absolute time passed to onMoveToTime, and the presenter pushes
 * event pages back through onFirstPage and onNextPage.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.fenrofen.AlarmListener;
import com.zenlavex.homemate.device.fenrofen.BaseFenrofenVideoFragment;
import com.zenlavex.homemate.device.fenrofen.CalendarPopup;
import com.zenlavex.homemate.device.fenrofen.FenrofenAlarmAdapter;
import com.zenlavex.homemate.device.fenrofen.timeruler.OnBarMoveListener;
import com.zenlavex.homemate.device.fenrofen.timeruler.PureVerticalSeekBar;
import com.zenlavex.homemate.device.fenrofen.timeruler.TimeRulerView;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Meari视频回放基类
 * 包含视频播放、时间轴、alarm分类等功能
 */
public abstract class BaseFenrofenVideoRecordFragment extends BaseFenrofenVideoFragment
        implements AlarmListener, CalendarPopup.OnDateSelectListener,
        FenrofenAlarmAdapter.OnAlarmClickListener {
    protected static final int MILLIS_PER_SECOND = 1000;
    public static final String DIRECT_PLAY_TIME = "direct_play_time";

    // 日期选择相关
    protected CalendarPopup datePopup;
    /**
     * Year and month of the date shown before the latest change; after each change they are
     * compared with the presenter's values to choose between the month-changed and same-month
     * callbacks, and then updated.
     */
    protected int currentYear, currentMonth;
    /**
     * Set only through setPresenter and dereferenced without a null check in onViewCreated, the
     * date handlers and both popup methods, so it must be set before the view is created.
     */
    private AlarmVideoPresenter alarmVideoPresenter;

    // 事件相关
    protected List<VideoTimeRecord> timeRecords;
    /**
     * Created on the first non-empty page and reused afterwards, so later pages replace or append
     * items instead of rebuilding the list.
     */
    protected FenrofenAlarmAdapter eventAdapter;
    protected long lastPlayTime;
    /**
     * Created in onViewCreated with its time zone forced to GMT, so it is null before the view
     * exists.
     */
    protected Calendar calendar;
    protected boolean isPopupShowing = false;
    protected boolean isSliding = false;
    /**
     * Read from UserGatewayBindDao for this device in onViewCreated; it is the lower bound for the
     * previous-day arrow and the calendar popup's minimum time.
     */
    private long startTime;
    /**
     * Decided once from the device model in onViewCreated; when true, every later step that shows
     * the event list leaves the filter bar hidden.
     */
    protected boolean hideEventFilter = false;

    // ButterKnife 绑定的视图
    @BindView(R.id.iv_pre_day) ImageView iv_pre_day;
    @BindView(R.id.iv_show_Calendar) ImageView iv_show_Calendar;
    @BindView(R.id.tv_date) TextView tv_date;
    @BindView(R.id.iv_next_day) ImageView iv_next_day;
    @BindView(R.id.tv_all_event) TextView tv_all_event;
    @BindView(R.id.tv_detection_move) TextView tv_detection_move;
    @BindView(R.id.tv_human_motion) TextView tv_human_motion;
    @BindView(R.id.tv_baby_cry) TextView tv_baby_cry;
    @BindView(R.id.time_ruler_view) TimeRulerView timeRulerView;
    @BindView(R.id.layout_event_filter) LinearLayout layout_event_filter;
    @BindView(R.id.rcv_event_list) PullRefreshView rcv_event_list;
    @BindView(R.id.layout_no_movement) LinearLayout layout_no_movement;
    @BindView(R.id.iv_no_movement_icon) ImageView iv_no_movement_icon;
    @BindView(R.id.layout_date_select) ConstraintLayout layout_date_select;
    @BindView(R.id.layout_ruler_view) ConstraintLayout layout_ruler_view;
    @BindView(R.id.layout_parent) RelativeLayout layout_parent;
    /**
     * Zoom slider for the ruler; tapping the ruler's scale bar shows it, and any touch handled by
     * layoutTouch or any rotation hides it again.
     */
    @BindView(R.id.pureVerticalSeekBar)
    PureVerticalSeekBar pureVerticalSeekBar;

    /**
     * 子类可重写
     */
    protected void onVideoReady() {
    }

    /**
     * 获取当前播放时间
     */
    protected int getPlaybackTime() {
        // The controller's playback time is cast from long to int, so any fraction is dropped;
        // with no controller the result is 0.
        return deviceController != null ? (int) deviceController.getPlaybackTime() : 0;
    }

    /**
     * 设置日期
     */
    public void setDate(int year, int month, int day) {
        // 保存之前的年月
        currentYear = alarmVideoPresenter.getYear();
        // Read before the presenter changes, so the comparison below sees the old month; for
        // example, going from day 31 of one month to day 1 of the next makes the months differ and
        // calls onDateChanged.
        currentMonth = alarmVideoPresenter.getMonth();

        // 设置新的日期
        alarmVideoPresenter.setDate(year, month, day);
        // The label always shows the presenter's formatted date, so it stays in step with what the
        // popup later marks as selected.
        tv_date.setText(alarmVideoPresenter.getSelectedDate());

        // 判断是不是同一年,同一个月
        if (currentYear == year && currentMonth == month){
            onSameDateSelected(year, month, day);
        }else {
            // 更新保存的年月
            currentYear = year; currentMonth = month;
            onDateChanged(year, month);
        }
    }

    protected void setPresenter(AlarmVideoPresenter presenter) {
        alarmVideoPresenter = presenter;
    }

    /**
     * 日期跨月改变回调，子类重写
     */
    protected void onDateChanged(int year, int month) {
    }

    /**
     * 同月内选择日期回调，子类重写
     */
    protected void onSameDateSelected(int year, int month, int day) {
    }

    /**
     * 子类可重写
     */
    protected void onRecordsReset() {
    }

    /**
     * 时间轴移动回调 - 子类可重写
     */
    protected void onMoveToTime(long moveToTime) {
    }

    /**
     * 时间轴移动监听
     */
    OnBarMoveListener
            timeBarMoveListener = new OnBarMoveListener() {
        // Runs when a drag on the ruler ends; currentTimeLong is the offset into the selected day
        // in milliseconds, logged here in whole seconds.
        @Override
        public void onBarMoveFinish(long currentTimeLong) {
            try {
                MyLogger.wlog().i("---滑动到 currentTimeLong = " + currentTimeLong / 1000);
                // The absolute target is the day's start plus the offset; an offset of 3,600,000
                // ms lands one hour after the start of the selected day.
                long moveToTime = alarmVideoPresenter.getDayStartMillis() + currentTimeLong;
                MyLogger.wlog().i("---滑动到 moveToTime = " + moveToTime);
                onMoveToTime(moveToTime);
            } catch (Exception e) {
                // Any exception, including one from a presenter that was never set, is printed and
                // swallowed so the drag end cannot crash the screen.
                e.printStackTrace();
            }
        }

        @Override
        public void onBarMove(float timeMs) {
            // Only marks that a drag is in progress; this class sets the flag but does not clear
            // it.
            isSliding = true;
        }
    };

    // ==================== 日期点击事件 ====================

    @OnClick({R.id.tv_date, R.id.iv_show_Calendar})
    public void dateClick() {
        // Both the date text and the calendar icon open the popup, and a second tap closes it.
        toggleDatePopup();
    }

    @OnClick(R.id.iv_pre_day)
    public void preDayClick() {
        // At the earliest allowed day nothing changes: the date, the arrows and the popup are left
        // as they are.
        if (DateUtil.isEarliestDay(startTime,currentYear,currentMonth - 1,alarmVideoPresenter.getDay())){
            return; // 日期太久远
        }
        // 保存之前的年月
        currentYear = alarmVideoPresenter.getYear();
        currentMonth = alarmVideoPresenter.getMonth();

        // The presenter moves back one day itself, crossing month and year boundaries; the year
        // and month read just above let the check below see whether the month changed.
        alarmVideoPresenter.previousDay();
        int year = alarmVideoPresenter.getYear();
        int month = alarmVideoPresenter.getMonth();
        int day = alarmVideoPresenter.getDay();
        tv_date.setText(alarmVideoPresenter.getSelectedDate());

        // 判断是不是同一年,同一个月
        if (year == currentYear && month == currentMonth){
            onSameDateSelected(year, month, day);
        }else {
            // 更新保存的年月
            currentYear = year; currentMonth = month;
            onDateChanged(year, month);
        }

        // 更新左右箭头显示
        updateDayArrows();

        // 关闭日历浮层
        dismissDatePopup();
    }

    /**
     * Mirrors preDayClick: it stops at the latest allowed day, steps forward through the presenter
     * and then picks the same-month or month-changed callback.
     */
    @OnClick(R.id.iv_next_day)
    public void nextDayClick() {
        // 已是最后一天
        if (DateUtil.isLatestDay(currentYear, currentMonth - 1 ,alarmVideoPresenter.getDay())){
            return;
            }

        // 保存之前的年月
        currentYear = alarmVideoPresenter.getYear();
        currentMonth = alarmVideoPresenter.getMonth();

        // The year and month saved just above are the values before the step; the values read
        // after it are compared with them.
        alarmVideoPresenter.nextDay();
        int year = alarmVideoPresenter.getYear();
        int month = alarmVideoPresenter.getMonth();
        int day = alarmVideoPresenter.getDay();
        tv_date.setText(alarmVideoPresenter.getSelectedDate());

        // 判断是不是同一年,同一个月
        if (year == currentYear && month == currentMonth){
            onSameDateSelected(year, month, day);
        }else {
            // 更新保存的年月
            currentYear = year; currentMonth = month;
            onDateChanged(year, month);
        }

        // 更新左右箭头显示
        updateDayArrows();

        // 关闭日历浮层
        dismissDatePopup();
    }

    // ==================== Alarm分类过滤 ====================

    @OnClick(R.id.tv_all_event)
    public void eventFilterAllEvent() {
        // Each of the four filter chips selects itself and clears the other three, so exactly one
        // chip is marked selected before its alert type goes to the presenter.
        tv_all_event.setSelected(true);
        tv_detection_move.setSelected(false);
        tv_human_motion.setSelected(false);
        tv_baby_cry.setSelected(false);
        filterEvents(0);
    }

    @OnClick(R.id.tv_detection_move)
    public void eventFilterDetectionMove() {
        tv_all_event.setSelected(false);
        tv_detection_move.setSelected(true);
        tv_human_motion.setSelected(false);
        tv_baby_cry.setSelected(false);
        filterEvents(1);
    }

    @OnClick(R.id.tv_human_motion)
    public void eventFilterHumanMotion() {
        tv_all_event.setSelected(false);
        tv_detection_move.setSelected(false);
        tv_human_motion.setSelected(true);
        tv_baby_cry.setSelected(false);
        filterEvents(11);
    }

    @OnClick(R.id.tv_baby_cry)
    public void eventFilterBabyCry() {
        tv_all_event.setSelected(false);
        tv_detection_move.setSelected(false);
        tv_human_motion.setSelected(false);
        tv_baby_cry.setSelected(true);
        filterEvents(7);
    }

    /**
     * Without a presenter the filter only changes which chip looks selected; nothing is reloaded.
     */
    private void filterEvents(int alertType) {
        if (alarmVideoPresenter != null) {
            alarmVideoPresenter.setAlertType(alertType);
        }
    }

    // ==================== 视图显示控制 ====================

    static AlarmVideoPresenter getPresenter(BaseFenrofenVideoRecordFragment f) {
        // Static accessor used by the list footer lambda in onViewCreated to reach the presenter.
        return f.alarmVideoPresenter;
    }

    /**
     * 更新日期箭头状态
     * 根据当前选中日期和限制范围，设置左右箭头的可用性
     */
    private void updateDayArrows() {
        // 更新左箭头（前一天）
        if (DateUtil.isEarliestDay(startTime,currentYear,currentMonth - 1,alarmVideoPresenter.getDay())) {
            // Alpha runs from 0 to 255, so 80 dims the arrow while 255 shows it fully; this only
            // changes how it looks, because preDayClick and nextDayClick run their own boundary
            // checks and return early.
            iv_pre_day.setImageAlpha(80);
        } else {
            iv_pre_day.setImageAlpha(255);
        }

        // 更新右箭头（后一天）

        if (DateUtil.isLatestDay(currentYear,currentMonth - 1,alarmVideoPresenter.getDay())){
            iv_next_day.setImageAlpha(80);
        }else {
            iv_next_day.setImageAlpha(255);
        }
    }

    /**
     * 显示无录像状态
     */
    protected void showNoRecord() {
        // Both the portrait loading view and the landscape operation view switch to the no-record
        // state, so the state is correct in either orientation.
        ToastUtil.showToast(R.string.no_video_record);
        videoLoadingStateView.setNoRecordState();
        videoOperationLandscapeView.setNoRecordState();
    }


    /**
     * 切换日期选择浮层显示状态
     */
    private void toggleDatePopup() {
        // 首次使用时创建浮层
        if (datePopup == null) {
            // The popup is created on first use and kept; the fragment registers itself as the
            // listener, so a picked date arrives in onDateSelected.
            datePopup = new CalendarPopup(getActivity());
            datePopup.setOnDateSelectListener(this);
        }

        // 如果已显示,则关闭
        if (datePopup != null && datePopup.isShowing()) {
            datePopup.dismiss();
            return;
        }

        // 显示新的浮层
        datePopup.showBelow(layout_date_select);
        // The popup is shown below the date bar before its contents are filled in with the
        // presenter's selected date, the minimum time and the days that have video.
        String selectedDate = alarmVideoPresenter.getSelectedDate();
        datePopup.setSelectedDate(selectedDate);

        // 设置日期限制范围和当前显示月份
        long minTimeStamp = startTime;
        datePopup.setMinTime(minTimeStamp);

        // These locals hide the fields of the same name, so opening the popup does not change the
        // saved year and month used by the date handlers.
        int currentYear = alarmVideoPresenter.getYear();
        int currentMonth = alarmVideoPresenter.getMonth();

        // Only the presenter's current month is queried for days that have video.
        List<String> videoDays = alarmVideoPresenter.listVideoDays(currentYear, currentMonth);
        datePopup.setVideoDays(
                videoDays, currentYear, currentMonth);
    }

    /**
     * 关闭日期浮层
     */
    protected void dismissDatePopup() {
        // Safe to call when the popup was never created or is already closed.
        if (datePopup != null && datePopup.isShowing()) {
            datePopup.dismiss();
        }
    }

    /**
     * 日期列表 加载中
     */
    @Override
    public void showLoading() {
        // 首次使用时创建浮层
        if (datePopup == null) {
            // Same steps as toggleDatePopup, except the popup is put into its loading state
            // instead of being shown below the date bar; if it is already showing, it is closed
            // and nothing else happens.
            datePopup = new CalendarPopup(getActivity());
            datePopup.setOnDateSelectListener(this);
        }

        // 如果已显示,则关闭
        if (datePopup != null && datePopup.isShowing()) {
            datePopup.dismiss();
            return;
        }

        // 显示新的浮层
        datePopup.showLoading();
        String selectedDate = alarmVideoPresenter.getSelectedDate();
        datePopup.setSelectedDate(selectedDate);

        // 设置日期限制范围和当前显示月份
        long minTimeStamp = startTime;
        datePopup.setMinTime(minTimeStamp);

        int currentYear = alarmVideoPresenter.getYear();
        int currentMonth = alarmVideoPresenter.getMonth();

        List<String> videoDays = alarmVideoPresenter.listVideoDays(currentYear, currentMonth);
        datePopup.setVideoDays(
                videoDays, currentYear, currentMonth);
    }

    @Override
    public void onTimeChanged(int timeSeconds, int totalDuration) {

    }

    @Override
    public void onDayRangeChanged(int startDay, int endDay) {
    }

    /**
     * 日历中点击的日期
     */
    @Override
    public void onDateSelected(int year, int month, int day) {
        // Routed through setDate so a calendar pick follows the same month-change logic as typing
        // or the arrows.
        this.setDate(year, month, day);
    }

    /**
     * Any touch on these containers brings back the ruler's scale bar and hides the zoom slider,
     * undoing scaleClickListener.
     */
    @OnTouch({R.id.layout_parent, R.id.ll_video, R.id.layout_video, R.id.layout_date_select, R.id.layout_ruler_view, R.id.layout_event_filter, R.id.rcv_event_list, R.id.view_video_state})
    public boolean layoutTouch() {
        timeRulerView.setScaleBarVisibility(View.VISIBLE);
        pureVerticalSeekBar.setVisibility(View.GONE);

        // Returning false leaves the touch unconsumed, so the touched views still get their normal
        // touch and click handling.
        return false;
    }

    // ==================== 初始化与屏幕旋转适配 ====================
    @Override
    public void onViewCreated(@NonNull View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获取入网时间戳
        startTime = UserGatewayBindDao.getInstance().getUpdateTime(device.getUid());
        // The presenter has to be set before this point; it receives the same lower bound that the
        // arrows and the popup use.
        alarmVideoPresenter.setStartTime(startTime);


        // 1. 初始化时间轴
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

        // The ruler starts at offset 0, the start of the selected day, before any recording
        // position is known.
        timeRulerView.setCurrentTime(0.0F);
        timeRulerView.setOnBarMoveListener(timeBarMoveListener);
        // The scale-bar listener swaps the scale bar for the vertical zoom slider when tapped.
        timeRulerView.setShowScalBarListener(scaleClickListener);

        // 2. 初始化 SDK
        cameraInfo = FenrofenUser.getInstance().getCameraInfo();

        // 3. 设置日期
        tv_date.setText(alarmVideoPresenter.getSelectedDate());

        // Slider moves zoom the ruler live, and releasing it applies zoomWhenIdle.
        pureVerticalSeekBar.setOnSlideChangeListener(slideChangeListener);

        // 部分型号不显示事件筛选栏
        hideEventFilter = ProductManager.isModelB7f6(device == null ? "" : device.getModel());
        // A missing device is treated as an empty model name rather than dereferenced.
        if (hideEventFilter)
            layout_event_filter.setVisibility(View.GONE);

        tv_all_event.setSelected(true);  // 默认全部告警，不用判断类型
        // 记录当前显示的年月
        currentYear = alarmVideoPresenter.getYear();
        // Seeds the saved year and month so the first arrow or calendar change compares against
        // the date shown at start.
        currentMonth = alarmVideoPresenter.getMonth();

        // 更新左右箭头状态
        updateDayArrows();

        // Tapping the list footer asks the presenter for more messages, and the new page comes
        // back through onNextPage.
        rcv_event_list.setOnClickFootViewListener(()->{
            if (getPresenter(BaseFenrofenVideoRecordFragment.this) != null) {
                getPresenter(BaseFenrofenVideoRecordFragment.this).loadMoreMessages(true);
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration config) {
        super.onConfigurationChanged(config);

        // Landscape turns the ruler into a transparent 96dp overlay pinned to the bottom, with a
        // 20 by 98dp zoom slider in the bottom-right corner, and hides the date bar, the filter
        // and the event list.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏：隐藏日期选择栏
            layout_date_select.setVisibility(View.GONE);

            // 横屏 设置时间轴的高度
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            PhoneUtil.dip2px(getActivity(), 96)
                    );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // 设置在父布局底部
            layout_ruler_view.setLayoutParams(layoutParams);
            layout_ruler_view.setBackgroundColor(getResources().getColor(R.color.transparent));

            // 横屏 时设置SeekBar
            layoutParams =
                    new RelativeLayout.LayoutParams(
                            PhoneUtil.dip2px(getActivity(), 20),
                            PhoneUtil.dip2px(getActivity(), 98)
                    );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // 设置在父布局底部
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // 设置在父布局右侧
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_15);
            pureVerticalSeekBar.setLayoutParams(layoutParams);

            timeRulerView.setScaleBarVisibility(View.VISIBLE);
            // The ruler's horizontal flag follows the orientation: true here and false in the
            // portrait branch.
            timeRulerView.setHorizontal(true, getContext());
            pureVerticalSeekBar.setVisibility(View.GONE);
            layout_event_filter.setVisibility(View.GONE);
            rcv_event_list.setVisibility(View.GONE);
            layout_no_movement.setVisibility(View.GONE);
        } else {
            // 竖屏：显示日期选择栏
            layout_date_select.setVisibility(View.VISIBLE);

            // 竖屏 时设置时间轴
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            PhoneUtil.dip2px(getActivity(), 96)
                    );
            // Portrait puts the ruler back under the date bar on a solid background and places the
            // slider under the video.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_date_select); // 设置在日期栏下方
            layout_ruler_view.setLayoutParams(layoutParams);
            layout_ruler_view.setBackgroundColor(getResources().getColor(R.color.color_F2F2F2));

            // 竖屏 设置SeekBar
            layoutParams =
                    new RelativeLayout.LayoutParams(
                            PhoneUtil.dip2px(getActivity(), 20),
                            PhoneUtil.dip2px(getActivity(), 98)
                    );
            layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_video); // 设置在视频下方
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // 设置在父布局右侧
            layoutParams.bottomMargin = 0;
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_15);
            pureVerticalSeekBar.setLayoutParams(layoutParams);

            pureVerticalSeekBar.setVisibility(View.GONE);

            // 显示时，将缩放栏显示出来
            timeRulerView.setScaleBarVisibility(View.VISIBLE);
            timeRulerView.setHorizontal(false, getContext());

            // 复原录像列表
            if (CollectionUtil.isNotEmptyCollection(timeRecords)) {
                // The filter bar is restored only when this model allows it.
                if (!hideEventFilter)
                    layout_event_filter.setVisibility(View.VISIBLE);
                rcv_event_list.setVisibility(View.VISIBLE);
            } else {
                layout_no_movement.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An empty first page hides the list and shows the no-movement view; a non-empty page fills
     * the adapter, creating it once and replacing its items afterwards.
     */
    @Override
    public void onFirstPage(List<Object> alarms, boolean hasMore) {
        // 告警列表数据
        if (CollectionUtil.isNotEmptyCollection(alarms)) {
            if (!hideEventFilter)
                layout_event_filter.setVisibility(View.VISIBLE);
            rcv_event_list.setVisibility(View.VISIBLE);
            layout_no_movement.setVisibility(View.GONE);
            if (eventAdapter == null) {
                eventAdapter = new FenrofenAlarmAdapter(getActivity(), cameraInfo, device.getUid(), alarms, this::onAlarmClick);
                rcv_event_list.setAdapter(eventAdapter);
            } else {
                eventAdapter.replaceItems(alarms);
            }
        } else {
            rcv_event_list.setVisibility(View.GONE);
            layout_no_movement.setVisibility(View.VISIBLE);
        }
        // The footer is updated after every first page, empty or not, passing the inverse of
        // hasMore.
        rcv_event_list.setFootViewAddMore(true, !hasMore, false);
    }

    @Override
    public void onNextPage(List<Object> alarms, boolean hasMore) {
        // Unlike onFirstPage, an empty next page leaves the current visibility as it is instead of
        // switching to the no-movement view.
        if (CollectionUtil.isNotEmptyCollection(alarms)) {
            if (!hideEventFilter)
                layout_event_filter.setVisibility(View.VISIBLE);
            rcv_event_list.setVisibility(View.VISIBLE);
            layout_no_movement.setVisibility(View.GONE);

        }

        // The adapter may still be missing if the first page was empty, so it is created here from
        // this page's items.
        if (eventAdapter != null) {
            eventAdapter.appendItems(alarms);
        } else {
            eventAdapter = new FenrofenAlarmAdapter(getActivity(), cameraInfo, device.getUid(), alarms, this::onAlarmClick);
            rcv_event_list.setAdapter(eventAdapter);
        }

        rcv_event_list.setFootViewAddMore(true, !hasMore, false);

    }

    /**
     * Tapping the scale bar hides it and shows the zoom slider; layoutTouch and rotation switch
     * them back.
     */
    View.OnClickListener scaleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            timeRulerView.setScaleBarVisibility(View.GONE);
            pureVerticalSeekBar.setVisibility(View.VISIBLE);
        }
    };

    PureVerticalSeekBar.OnSlideChangeListener slideChangeListener = new PureVerticalSeekBar.OnSlideChangeListener() {

        @Override
        public void onSlideStopped(View v, float progress) {
            MyLogger.wlog().i("滑动到 放大百分比 ： " + progress);

            // When the slider is released, zoomWhenIdle applies the final percentage.
            timeRulerView.zoomWhenIdle(progress);
        }

        @Override
        public void onSlideMoving(View v, float progress) {
            // While the slider moves, each progress value zooms the ruler at once.
            timeRulerView.zoom(progress);
        }
    };


}
