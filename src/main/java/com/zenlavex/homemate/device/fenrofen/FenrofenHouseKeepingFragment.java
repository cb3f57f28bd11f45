/*
 * Shows a camera's alarm-message history in a pull-to-refresh pinned-section list, narrowed by a
 * date popup and an event-type popup opened from two tabs. An AlarmMessageLoader, built in
 * onViewCreated only when camera info exists, does the loading and reports through the
 * DeviceSearchListener callbacks, which feed updateList, set the list mask's refreshing, has-more
 * or no-more state and show or dismiss the loading dialog. Popups, pull, footer taps and EventBus
 * events only forward requests to that loader. Tapping an item opens the detail screen with the
 * current list in a static cache that onDestroy clears.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.NvrNeutralParams;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.alarm.FenrofenDeviceAlarmMessage;
import com.zenlavex.homemate.device.fenrofen.setting.FenrofenHouseKeepingSettingFragment;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import app.theme.ThemeDrawables;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FenrofenHouseKeepingFragment extends BaseFenrofenFragment implements DeviceSearchListener, FenrofenAlarmAdapter.OnAlarmClickListener {
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    /**
     * 筛选条件布局
     */
    @BindView(R.id.layout_filter_condition)
    LinearLayout layout_filter_condition;
    /**
     * 所有日期的条件筛选布局
     */
    @BindView(R.id.layout_all_dates)
    LinearLayout layout_all_dates;
    /**
     * 所有事件的条件筛选布局
     */
    @BindView(R.id.layout_all_events)
    LinearLayout layout_all_events;
    /**
     * 所有日期的筛选条件
     */
    @BindView(R.id.tv_all_days)
    TextView tv_all_days;
    /**
     * 所有日期的筛选条件图标
     */
    @BindView(R.id.iv_all_days)
    ImageView iv_all_days;
    /**
     * 所有事件的条件筛选
     */
    @BindView(R.id.tv_all_events)
    TextView tv_all_events;
    /**
     * 所有事件的条件筛选图标
     */
    @BindView(R.id.iv_all_events)
    ImageView iv_all_events;
    /**
     * 列表
     */
    @BindView(R.id.list_rl)
    RelativeLayout list_rl;
    @BindView(R.id.statusRecordListView)
    PinnedSectionListView mPinnedSectionListView;
    @BindView(R.id.maskView)
    ErrorMaskView maskView;
    @BindView(R.id.layout_empty)
    RelativeLayout layout_empty;
    /**
     * Stays null until onViewCreated finds camera info, and every use checks for null, so without
     * camera info nothing loads and neither filter popup opens.
     */
    private AlarmMessageLoader messageLoader;
    private PullListMaskController maskController;
    /**
     * Created by the first updateList call and reused afterwards, which is why onAlarmClick,
     * reached only through this adapter, can use it without a check.
     */
    private FenrofenAlarmAdapter adapter;
    /**
     * Both popups are created on first use and kept, so their callbacks are registered once for
     * the fragment's life.
     */
    private CalendarSelectPopup dateFilterPopup;
    private FilterEventPopup eventFilterPopup;

    /**
     * Read from the arguments in createContentView and only passed on to the detail screen.
     */
    private NvrNeutralParams nvrParams;
    /**
     * Read from the arguments; handed to the loader and to the settings screen.
     */
    private boolean isFromNvr = false;

    /**
     * Does nothing if the popup was never created or is already hidden, so onStop and the tab
     * handlers can call it unconditionally.
     */
    private void dismissDatePopup() {
        if (dateFilterPopup != null && dateFilterPopup.isShowing()) {
            dateFilterPopup.dismiss();
        }
    }

    private void dismissEventPopup() {
        if (eventFilterPopup != null && eventFilterPopup.isShowing()) {
            eventFilterPopup.dismiss();
        }
    }

    /**
     * Picks the label for the unfiltered date state: getEvt() of 1 or more gives today, anything
     * lower gives all dates, and a null camera info also gives all dates. For example getEvt() 0
     * yields all_dates and 2 yields today. Used for the first tab text and when the all-dates
     * button clears the filter.
     */
    @StringRes
    private int getDateFilterLabelRes() {
        if (cameraInfo != null) {
            return cameraInfo.getEvt() >= 1 ? R.string.today : R.string.all_dates;
        }
        return R.string.all_dates;
    }

    /**
     * Only switches the mask to its refreshing state; onViewCreated, its one caller, has already
     * asked the loader to refresh. Offline, a toast is shown and the loading dialog is dismissed
     * so it does not stay up.
     */
    private void refreshIfNetworkAvailable() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESHING_AND_REFRESH);
        } else {
            ToastUtil.showMessage(getString(R.string.network_canot_work));
            dismissDialog();
        }
    }

    private void updateList(List<Object> list) {
        if (adapter == null) {
            adapter = new FenrofenAlarmAdapter(getActivity(), cameraInfo, device.getUid(), list, this);
            mPinnedSectionListView.setAdapter(adapter);
        } else {
            adapter.replaceItems(list);
        }
        // The list container is hidden when the new list is empty and shown otherwise, on every
        // call whether the adapter was new or reused.
        if (CollectionUtils.isEmptyCollection(list)) {
            list_rl.setVisibility(View.GONE);
        } else {
            list_rl.setVisibility(View.VISIBLE);
        }
    }

    private void updateRightClearText() {
        // Only non-admin users get the orange clear label; admins keep the bar's default right
        // item, which onBarRightClick turns into the settings entry.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            navigationBar.setRightText(getString(R.string.message_clear));
            navigationBar.setRightTextColor(getResources().getColor(R.color.color_F18F00));
        }
    }

    private void showClearRecordDialog() {
        CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.tip));
        dialog.showTwoBtnCustomDialog(getString(R.string.clear_house_keeping_record_dialog_tips), getString(R.string.message_clear), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // Without camera info the channel falls back to 0, the same fallback onPause uses.
                int channelId = cameraInfo != null ? cameraInfo.getNvrChannelId() : 0;
                FenrofenUtils.clearAlarmMessages(device.getUid(), channelId, false);
                // After clearing, the loader reloads with refresh(false).
                if (messageLoader != null) {
                    messageLoader.refresh(false);
                }
            }
        });
    }

    @OnClick(R.id.layout_all_dates)
    public void filterByDateClick() {
        // The date tab is highlighted with a tinted arrow and the event tab reset to its plain
        // arrow before the popup is toggled, so the highlight follows the last tab tapped even
        // when the tap closes the popup.
        tv_all_days.setSelected(true);
        ThemeDrawables.getInstance().setTintedImage(getActivity(), iv_all_days, R.drawable.icon_camera_arrow_down, "#F18F00");
        tv_all_events.setSelected(false);
        iv_all_events.setImageResource(R.drawable.icon_camera_arrow_down);
        showDateFilter();
        //如果事件筛选的popup弹窗正在显示, 隐藏之
        dismissEventPopup();
    }

    private void showDateFilter() {
        if (dateFilterPopup == null) {
            dateFilterPopup = new CalendarSelectPopup(getActivity());
            dateFilterPopup.setAllDatesTextRes(getDateFilterLabelRes());
            dateFilterPopup.setCalendarListener(new CalendarSelectPopup.CalendarCallback() {

                @Override
                public void onPreviousMonth(int year, int month) {
                }

                @Override
                public void onNextMonth(int year, int month) {
                }

                @Override
                public void onDaySelected(int day, int month, int year) {
                    // Only the year is compared with today: month 3, day 5 in the current year
                    // shows 03/05, while any other year puts a four-digit year in front of 03/05.
                    // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    String timeString;
                    if (calendar.get(Calendar.YEAR) == year) {
                        timeString = String.format(Locale.ENGLISH, "%02d/%02d", month, day);
                    } else {
                        timeString = String.format(Locale.ENGLISH, "%04d/%02d/%02d", year, month, day);
                    }
                    tv_all_days.setText(timeString);
                    if (messageLoader != null) {
                        messageLoader.setDateFilter(new AlarmMessageLoader.DateKey(year, month, day));
                        //定位到列表位置
                        mPinnedSectionListView.setSelection(0);
                    }
                }
            });
        }
        // A second tap on the open tab closes its popup, so the tab acts as a toggle.
        if (dateFilterPopup.isShowing()) {
            dismissDatePopup();
        } else {
            // Camera info is fetched again if it was missing, but the popup still opens only once
            // a loader exists, and only onViewCreated creates one.
            if (cameraInfo == null) {
                cameraInfo = FenrofenUser.getInstance().getCameraInfo();
            }
            if (messageLoader != null) {
                dateFilterPopup.showPortraitPopup(layout_filter_condition);
                // The selected day and the selectable days are read from the loader each time the
                // popup opens, so they follow its latest filter and loaded dates.
                dateFilterPopup.setSelectedDay(messageLoader.getDateString());
                dateFilterPopup.setCanSelectDays(messageLoader.getDates());
                dateFilterPopup.setAllDatesVisible(true);
                // The all-dates button passes null to clear the date filter and restores the label
                // from getDateFilterLabelRes.
                dateFilterPopup.showAllDates(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_all_days.setText(getDateFilterLabelRes());
                        if (messageLoader != null) {
                            messageLoader.setDateFilter(null);
                        }
                        dateFilterPopup.dismiss();
                    }
                });
            }
        }
    }

    @OnClick(R.id.layout_all_events)
    public void filterByEventClick() {
        tv_all_events.setSelected(true);
        ThemeDrawables.getInstance().setTintedImage(getActivity(), iv_all_events, R.drawable.icon_camera_arrow_down, "#F18F00");
        tv_all_days.setSelected(false);
        iv_all_days.setImageResource(R.drawable.icon_camera_arrow_down);
        showEventFilter();
        //如果日期筛选的popup弹窗正在显示, 隐藏之
        dismissDatePopup();
    }

    private void showEventFilter() {
        if (eventFilterPopup == null) {
            eventFilterPopup = new FilterEventPopup(getActivity(), new FilterEventPopup.FilterListener() {
                @Override
                public void onFilterSelected(int eventType) {
                    if (messageLoader != null) {
                        // The type reaches the loader before the label changes. Only codes 0, 1,
                        // 6, 7 and 11 have labels; any other code still sets the loader's filter
                        // but leaves the tab text as it was.
                        messageLoader.setAlarmType(eventType);
                    }
                    switch (eventType) {
                        case 0:
                            tv_all_events.setText(getText(R.string.all_events));
                            break;
                        case 1:
                            tv_all_events.setText(getText(R.string.detection_move));
                            break;
                        case 6:
                            tv_all_events.setText(getText(R.string.detection_sound));
                            break;
                        case 7:
                            tv_all_events.setText(getText(R.string.baby_cry));
                            break;
                        case 11:
                            tv_all_events.setText(getText(R.string.human_motion));
                            break;
                    }
                }
            });
        }
        if (eventFilterPopup.isShowing()) {
            dismissEventPopup();
        } else {
            if (messageLoader != null) {
                // A null device passes an empty model string; the active filter is then marked
                // from the loader so reopening shows the current choice.
                eventFilterPopup.showPopup(layout_filter_condition, device == null ? "" : device.getModel());
                eventFilterPopup.setSelectedFilter(messageLoader.getAlarmTypeValue());
            }
        }
    }

    private void initListener() {
        // Pulling asks the loader to request only if it is ready, and tapping the footer pages on
        // with loadMore; both do nothing before the loader exists.
        mPinnedSectionListView.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (messageLoader != null) {
                    messageLoader.requestIfReady();
                }
            }
        });

        mPinnedSectionListView.setOnClickFootViewListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                if (messageLoader != null) {
                    messageLoader.loadMore();
                }
            }
        });
    }

    @Override
    protected View createContentView() {
        // When rootView is already set it is returned unchanged and none of the setup below runs
        // again, so binding, argument reading and EventBus registration happen once per built
        // view.
        View contentView = rootView;
        if (contentView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_fenrofen_house_keeping, null);
            ButterKnife.bind(this, contentView);
            final Bundle args = getArguments();
            setData(args);
            // Camera info comes from the shared FenrofenUser instance here; a null result leaves
            // the screen without a loader in onViewCreated.
            cameraInfo = FenrofenUser.getInstance().getCameraInfo();
            isFromNvr = args.getBoolean("isFromNvr");
            nvrParams = (NvrNeutralParams) args.getSerializable("fenrofen_nvr_params");
            updateRightClearText();
            maskController = new PullListMaskController(mPinnedSectionListView, maskView);
            // The title becomes the camera's name only when the arguments say the screen was
            // opened from a channel message.
            if (args.getBoolean("is_from_channel_msg")) {
                if (cameraInfo != null) {
                    navigationBar.setCenterTitleText(cameraInfo.getDeviceName());
                }
            }
            tv_all_days.setText(getDateFilterLabelRes());

            initListener();
            // Registration errors, such as registering the same subscriber twice, are logged
            // instead of stopping the view from being built.
            try {
                EventBus.getDefault().register(this);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        return contentView;
    }

    @Override
    public void onSearchResult(List<Object> items, boolean hasMore) {
        // Partial results are shown at once; when more is coming but nothing has arrived yet, the
        // list view is hidden and the loading dialog shown until onSearchProgress dismisses it.
        updateList(items);

        if (hasMore) {
            if (CollectionUtils.isEmptyCollection(items)) {
                mPinnedSectionListView.setVisibility(View.GONE);
                showDialog();
            }
        }
    }

    /**
     * Nothing opens without camera info. The whole current list reaches the detail screen through
     * the static FenrofenUtils.objectCache, not through the bundle.
     */
    @Override
    public void onAlarmClick(FenrofenDeviceAlarmMessage clickItem) {
        CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        if (cameraInfo == null) {
            return;
        }
        // The fragment's own arguments Bundle is reused, so the keys added here also stay in this
        // fragment's arguments.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("device_alarm_message_key", clickItem);
        bundle.putSerializable("device", device);
        bundle.putSerializable("fenrofen_nvr_params", nvrParams);
        // The list is handed over as a reference in a static field; onDestroy of this fragment
        // clears it.
        FenrofenUtils.objectCache = adapter.getItems();
        FenrofenHouseKeepingDetailFragment detailFragment = new FenrofenHouseKeepingDetailFragment();
        detailFragment.setArguments(bundle);
        startFragment(detailFragment);
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        // With no camera info only a log line is written; otherwise non-admin users get the
        // clear-records dialog and admins open settings with the device and the NVR flag.
        CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        if (cameraInfo == null) {
            MyLogger.wlog().e("觅睿摄像头 cameraInfo对象为空");
            return;
        }
        if (!FamilyHelper.isCurrentUserAdmin()) {
            showClearRecordDialog();
            return;
        }
        FenrofenHouseKeepingSettingFragment settingFragment = new FenrofenHouseKeepingSettingFragment();
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("device", device);
        bundle.putBoolean("isFromNvr", isFromNvr);
        settingFragment.setArguments(bundle);
        startFragment(settingFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Paired with the registration in createContentView; failures are logged for the same
            // reason.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // The list stored in onAlarmClick is emptied and the static field dropped, so it is not
        // held after this screen is destroyed.
        if (FenrofenUtils.objectCache != null) {
            FenrofenUtils.objectCache.clear();
            FenrofenUtils.objectCache = null;
        }
    }

    /**
     * EventBus calls this on the main thread by its method-name convention for every posted
     * ValueHolder; only a value of 1 reloads the list with refresh(false).
     */
    public final void onEventMainThread(ValueHolder holder) {
        if (holder != null && holder.getValue() == 1 && messageLoader != null) {
            messageLoader.refresh(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the screen is left the loader is told to update alarms for this device and channel,
        // with channel 0 when camera info is missing.
        int channelId = cameraInfo != null ? cameraInfo.getNvrChannelId() : 0;
        if (messageLoader != null) {
            messageLoader.updateAlarm(device.getUid(), channelId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarHelper.setDefaultStatusBarColor(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Popups are closed when the fragment stops so none stays shown over a hidden screen.
        dismissEventPopup();
        dismissDatePopup();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader is built at most once and only when camera info was found; initDates runs
        // before the first refresh(true), and then the mask shows refreshing or the offline toast
        // appears.
        if (cameraInfo != null && messageLoader == null) {
            messageLoader = new AlarmMessageLoader(device, cameraInfo, this, isFromNvr);
            messageLoader.initDates();
            messageLoader.refresh(true);
            refreshIfNetworkAvailable();
        }
    }

    @Override
    public void onSearchFinished(List<Object> items, boolean hasMore) {
        // The mask state follows hasMore; a list view hidden by onSearchResult is shown again only
        // when this final result has items.
        if (hasMore) {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
        } else {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        }
        if (CollectionUtils.isNotEmptyCollection(items)) {
            if (mPinnedSectionListView.getVisibility() == View.GONE) {
                mPinnedSectionListView.setVisibility(View.VISIBLE);
            }
        }
        updateList(items);
    }

    @Override
    public void onSearchUpdated(List<Object> items, boolean hasMore) {
        // Unlike onSearchFinished, this never makes a list view hidden by onSearchResult visible
        // again.
        updateList(items);
        if (hasMore) {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
        } else {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        }
    }

    @Override
    public void onSearchProgress(int socketCode, int msgType) {
        // Any progress report closes the loading dialog; a message type of 1 also ends the
        // pull-to-refresh state.
        dismissDialog();
        if (msgType == 1) {
            maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
        }
    }
}
