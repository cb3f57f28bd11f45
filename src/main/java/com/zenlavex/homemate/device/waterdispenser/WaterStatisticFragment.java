/*
 * Shows water-usage statistics as day, week and month bar lists, with a readout of the checked
 * bar's value and, for week and month, an average. onViewCreated binds the views, builds the
 * adapters and listeners, and then setData creates the EnergyUploadPresenter. The presenter must
 * exist before onStart, because onStart clicks the day tab and loads all tables through it. Tab
 * clicks ask the presenter for one period's data; its callbacks refill the shared lists the
 * adapters hold and redraw only if that period's tab is selected. Scrolling a list changes the
 * checked bar and index, which the update methods read.
 */
package com.zenlavex.homemate.device.waterdispenser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.energy.BaseEnergy;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.control.adapter.EnergyBarAdapter;
import com.zenlavex.homemate.device.control.adapter.EnergyDayAdapter;
import com.zenlavex.homemate.device.control.adapter.EnergyMonthAdapter;
import com.zenlavex.homemate.device.waterpurifier.WaterPurificationChartBaseFragment;
import com.zenlavex.homemate.util.EnergyFormat;
import com.zenlavex.homemate.view.custom.HorizontalListView;
import com.zenlavex.homemate.view.custom.RectProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 用水量 统计的fragment;
 */
public class WaterStatisticFragment extends WaterPurificationChartBaseFragment implements EnergyDataCallback {
    private TextView dayTab;
    private TextView weekTab;
    private TextView monthTab;

    private HorizontalListView dayList;
    private HorizontalListView weekList;
    private HorizontalListView monthList;
    /**
     * The bar currently checked in the visible list. updateLevelProgressMargin aligns the scale
     * layout to it and does nothing while it is null.
     */
    private RectProgressBar progressBar;

    private EnergyDayAdapter dayAdapter;
    private EnergyMonthAdapter monthAdapter;
    private EnergyBarAdapter weekAdapter;
    private View selectedTab;

    private TextView statisticTitle;

    private TextView titleTip1;
    private TextView titleTip2;
    private TextView contentTip1;
    private TextView contentTip2;
    /**
     * The checked item index for each list. The scroll-change listeners set these, and the update
     * methods use them to pick the item whose values are shown.
     */
    private int monthPosition;
    private int weekPosition;
    private int dayPosition;
    /**
     * These list instances are handed to the adapters in initListener. Afterwards they are only
     * cleared and refilled in place, never reassigned, so the adapters keep seeing the same lists.
     */
    private List<EnergyUploadDay> dayData = new ArrayList<>();
    private List<EnergyUploadWeek> weekData = new ArrayList<>();
    private List<EnergyUploadMonth> monthData = new ArrayList<>();
    private View tipLayout;

    private EnergyUploadPresenter presenter;
    /**
     * Appended to every value shown in the readouts.
     */
    private String unit = "L";
    private LinearLayout levelProgressLayout;

    /**
     * The day view shows a single value, so the second tip row is hidden. The scale labels are
     * recomputed from the day data. The adapter's checked bar is taken before updateDayView so the
     * margin step aligns to that bar.
     */
    private void showDayData() {
        if (device.getDeviceType() == 19999013) {
            titleTip1.setText(R.string.water_title_tip_4);
        } else if (device.getDeviceType() == 19999015) {
            titleTip1.setText(R.string.water_title_tip_8);
        } else {
            titleTip1.setText(R.string.water_title_tip_8);
        }
        tipLayout.setVisibility(View.GONE);
        updateTotalTips(1);

        dayList.setVisibility(View.VISIBLE);
        weekList.setVisibility(View.GONE);
        monthList.setVisibility(View.GONE);

        progressBar = dayAdapter.getCheckedBar();
        updateDayView();
    }

    /**
     * With no data, shows grey no-data text and the empty view and leaves the margin unchanged.
     * Otherwise it formats the energy of the item at dayPosition; Float.parseFloat throws on an
     * energy string that is not a number.
     */
    private void updateDayView() {
        if (dayData == null || dayData.size() == 0) {
            contentTip1.setText(R.string.no_data);
            contentTip1.setTextColor(getResources().getColor(R.color.color_CCCCCC));
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        contentTip1.setTextColor(getResources().getColor(R.color.font_common_black_4a4a4a));
        emptyView.setVisibility(View.GONE);
        BaseEnergy day = ((EnergyDayAdapter) dayList.getAdapter()).getItem(dayPosition);
        if (day != null) {
            String energy = EnergyFormat.formatRatio(Float.parseFloat(day.getEnergy()));
            contentTip1.setText(energy + unit);
        }
        updateLevelProgressMargin();
    }

    /**
     * The month view shows a total and a per-day average, so both tip rows are visible.
     * updateTotalTips(3) rescales the labels to the largest month before the readout.
     */
    private void showMonthData() {
        if (device.getDeviceType() == 19999013) {
            titleTip1.setText(R.string.water_title_tip_5);
            titleTip2.setText(R.string.water_title_tip_11);
        } else if (device.getDeviceType() == 19999015) {
            titleTip1.setText(R.string.water_title_tip_9);
            titleTip2.setText(R.string.water_title_tip_11);
        } else {
            titleTip1.setText(R.string.water_title_tip_9);
            titleTip2.setText(R.string.water_title_tip_11);
        }
        tipLayout.setVisibility(View.VISIBLE);
        updateTotalTips(3);

        dayList.setVisibility(View.GONE);
        weekList.setVisibility(View.GONE);
        monthList.setVisibility(View.VISIBLE);

        progressBar = monthAdapter.getCheckedBar();
        updateMonthView();
    }

    private void updateMonthView() {
        if (monthData == null || monthData.size() == 0) {
            contentTip1.setText(R.string.no_data);
            contentTip2.setText(R.string.no_data);
            emptyView.setVisibility(View.VISIBLE);
            contentTip1.setTextColor(getResources().getColor(R.color.color_CCCCCC));
            contentTip2.setTextColor(getResources().getColor(R.color.color_CCCCCC));
            return;
        }
        contentTip1.setTextColor(getResources().getColor(R.color.font_common_black_4a4a4a));
        contentTip2.setTextColor(getResources().getColor(R.color.font_common_black_4a4a4a));
        emptyView.setVisibility(View.GONE);
        EnergyUploadMonth month = ((EnergyMonthAdapter) monthList.getAdapter()).getItem(monthPosition);
        if (month != null) {
            // percent is the raw per-day average and only chooses the number of decimals. For
            // example, 6 over 30 days gives 0.2 and two decimals, while 0.2 over 30 gives about
            // 0.0067 and four, so small averages still show digits. The average text itself is
            // built from the already formatted total.
            int days = EnergyFormat.getMonthDays(month);
            String energy = EnergyFormat.formatRatio(Float.parseFloat(month.getEnergy()));
            float value = Float.parseFloat(energy);
            float percent = Float.parseFloat(month.getEnergy()) / days;
            if (percent > 0.01) {
                contentTip1.setText(EnergyFormat.formatAverage(value, days, 2, unit));
            } else {
                contentTip1.setText(EnergyFormat.formatAverage(value, days, 4, unit));
            }
            contentTip2.setText(energy + unit);
        }
        updateLevelProgressMargin();

    }

    /**
     * Like the month view, but with week titles and the scale taken from the week data.
     */
    private void showWeekData() {
        if (device.getDeviceType() == 19999013) {
            titleTip1.setText(R.string.water_title_tip_5);
            titleTip2.setText(R.string.water_title_tip_6);
        } else if (device.getDeviceType() == 19999015) {
            titleTip1.setText(R.string.water_title_tip_9);
            titleTip2.setText(R.string.water_title_tip_10);
        } else {
            titleTip1.setText(R.string.water_title_tip_9);
            titleTip2.setText(R.string.water_title_tip_10);
        }
        tipLayout.setVisibility(View.VISIBLE);
        updateTotalTips(2);

        dayList.setVisibility(View.GONE);
        weekList.setVisibility(View.VISIBLE);
        monthList.setVisibility(View.GONE);
        progressBar = weekAdapter.getCheckedBar();
        updateWeekView();
    }

    private void updateWeekView() {
        if (weekData == null || weekData.size() == 0) {
            contentTip1.setText(R.string.no_data);
            contentTip2.setText(R.string.no_data);
            emptyView.setVisibility(View.VISIBLE);
            contentTip1.setTextColor(getResources().getColor(R.color.color_CCCCCC));
            contentTip2.setTextColor(getResources().getColor(R.color.color_CCCCCC));
            return;
        }
        emptyView.setVisibility(View.GONE);
        contentTip1.setTextColor(getResources().getColor(R.color.font_common_black_4a4a4a));
        contentTip2.setTextColor(getResources().getColor(R.color.font_common_black_4a4a4a));
        // Uses the same decimal rule as the month view. Here the item comes from the adapter's
        // getWeek2 and the divisor from EnergyFormat.getWeekDayIndex.
        EnergyUploadWeek week = ((EnergyBarAdapter) weekList.getAdapter()).getWeek2(weekPosition);
        if (week != null) {
            int weekDays = EnergyFormat.getWeekDayIndex(week);
            String energy = EnergyFormat.formatRatio(Float.parseFloat(week.getEnergy()));
            float value = Float.parseFloat(energy);
            float percent = Float.parseFloat(week.getEnergy()) / weekDays;
            if (percent > 0.01) {
                contentTip1.setText(EnergyFormat.formatAverage(value, weekDays, 2, unit));
            } else {
                contentTip1.setText(EnergyFormat.formatAverage(value, weekDays, 4, unit));
            }
            contentTip2.setText(energy + unit);
        }
        updateLevelProgressMargin();
    }

    /**
     * valueView, unitView, labelView, emptyView and chartContainer are fields of the base class.
     * This method gives them the three scale labels, the empty placeholder and the chart
     * container.
     */
    private void bindViews(View rootView) {
        dayTab = rootView.findViewById(R.id.tv_day);
        weekTab = rootView.findViewById(R.id.tv_week);
        monthTab = rootView.findViewById(R.id.tv_month);
        statisticTitle = rootView.findViewById(R.id.tv_title_statistic);

        valueView = rootView.findViewById(R.id.leve1_title);
        unitView = rootView.findViewById(R.id.leve2_title);
        labelView = rootView.findViewById(R.id.leve3_title);
        levelProgressLayout = rootView.findViewById(R.id.ll_level_progress);
        emptyView = rootView.findViewById(R.id.empty_view);
        tipLayout = rootView.findViewById(R.id.ll_tip_2);

        titleTip1 = rootView.findViewById(R.id.tv_title_tip_1);
        titleTip2 = rootView.findViewById(R.id.tv_title_tip_2);
        contentTip1 = rootView.findViewById(R.id.tv_content_tip_1);
        contentTip2 = rootView.findViewById(R.id.tv_content_tip_2);

        dayList = rootView.findViewById(R.id.horizontalDayList);
        weekList = rootView.findViewById(R.id.horizontalWeekList);
        monthList = rootView.findViewById(R.id.horizontalMonthList);
        chartContainer = rootView.findViewById(R.id.chart_container);
    }

    /**
     * Types 1, 2 and 3 select day, week and month data; any other value leaves maxValue at 0. The
     * rounded-up maximum is split into thirds for the three labels: a maximum of 30 gives level1
     * 10.0 and labels for 30, 20 and 10.
     */
    private void updateTotalTips(int type) {
        double maxValue = 0;
        switch (type) {
            case 1://day
                maxValue = EnergyFormat.maxDayEnergy(dayData);
                maxValue = EnergyFormat.roundUpEnergy(maxValue);
                break;
            case 2://week
                maxValue = EnergyFormat.maxWeekEnergy(weekData);
                maxValue = EnergyFormat.roundUpEnergy(maxValue);
                break;
            case 3://month
                maxValue = EnergyFormat.maxMonthEnergy(monthData);
                maxValue = EnergyFormat.roundUpEnergy(maxValue);
                break;
        }
        double level1 = EnergyFormat.divide2(maxValue, 3.0, 4);
        valueView.setText(EnergyFormat.formatValue(maxValue, maxValue));
        unitView.setText(EnergyFormat.formatValue(maxValue, 2.0 * level1));
        labelView.setText(EnergyFormat.formatValue(maxValue, level1));
    }

    /**
     * A bar's height plus its top gives its bottom edge in the parent. Subtracting the drawn
     * height and the line-height dimension puts the layout's top at the filled part of the bar.
     * For height 200, top 40, drawn height 120 and a line height of 2 px, topMargin is 118. Each
     * call sets new full-size layout params.
     */
    private void updateLevelProgressMargin() {
        if (levelProgressLayout == null || progressBar == null) {
            return;
        }
        int topMargin = (int) (progressBar.getHeight() + progressBar.getTop() - progressBar.getDrawHeight() - mAppContext.getResources().getDimension(R.dimen.line_height_2dp));
        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, topMargin, 0, 0);
        levelProgressLayout.setLayoutParams(layoutParams);
    }

    private void initListener() {
        // All three lists are single-row horizontal grids in reverse layout, so item 0 sits at the
        // far end.
        StaggeredGridLayoutManager dayGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        dayGridLayoutManager.setReverseLayout(true);

        StaggeredGridLayoutManager weekGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        weekGridLayoutManager.setReverseLayout(true);
        StaggeredGridLayoutManager monthGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        monthGridLayoutManager.setReverseLayout(true);
        dayList.setLayoutManager(dayGridLayoutManager);
        weekList.setLayoutManager(weekGridLayoutManager);
        monthList.setLayoutManager(monthGridLayoutManager);

        dayList.setCheckIndex(3);
        weekList.setCheckIndex(1);
        monthList.setCheckIndex(1);

        dayAdapter = new EnergyDayAdapter(getContext(), chartContainer, dayData);
        weekAdapter = new EnergyBarAdapter(getContext(), chartContainer, weekData);
        monthAdapter = new EnergyMonthAdapter(getContext(), chartContainer, monthData);
        // An item click passes the clicked position and the list's previous position to the list.
        // The scroll-change listeners below then record the bar and index and refresh that
        // period's readout.
        dayAdapter.setItemClickListener(new EnergyDayAdapter.DayItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int dayLastPosition = dayList.getPosition();
                dayList.setCheckPosition(position, dayLastPosition);
            }
        });
        weekAdapter.setOnItemClickListener(new EnergyBarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int lastPosition = weekList.getPosition();
                weekList.setCheckPosition(position, lastPosition);
            }
        });
        monthAdapter.setItemClickListener(new EnergyMonthAdapter.MonthItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int lastPosition = monthList.getPosition();
                monthList.setCheckPosition(position, lastPosition);
            }
        });
        // Each list gets its adapter along with the width of one item, taken from that adapter.
        dayList.setListAdapter(dayAdapter, dayAdapter.getBarWidth());
        weekList.setListAdapter(weekAdapter, weekAdapter.getItemWidth());
        monthList.setListAdapter(monthAdapter, monthAdapter.getBarWidth());

        dayList.setOnItemScrollChangeListener(new HorizontalListView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View view, int position) {
                progressBar = (RectProgressBar) view;
                dayPosition = position;
                updateDayView();
            }
        });
        weekList.setOnItemScrollChangeListener(new HorizontalListView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View view, int position) {
                progressBar = (RectProgressBar) view;
                weekPosition = position;
                updateWeekView();
            }
        });
        monthList.setOnItemScrollChangeListener(new HorizontalListView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View view, int position) {
                progressBar = (RectProgressBar) view;
                monthPosition = position;
                updateMonthView();
            }
        });
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
    }

    /**
     * Results that arrive while the fragment is hidden are dropped, so the list keeps its old data
     * until the next load. Otherwise the shared list is refilled in place, and the view redraws
     * only if this period's tab is the selected one; the day callback works the same way.
     */
    @Override
    public void onMonthDataLoaded(List<EnergyUploadMonth> months) {
        if (!isHidden()) {
            monthData.clear();
            monthData.addAll(months);
            monthAdapter.updateData(monthData);
            if (selectedTab == monthTab) {
                showMonthData();
            }
        }
    }

    @Override
    public void onDayDataLoaded(List<EnergyUploadDay> days) {
        if (!isHidden()) {
            dayData.clear();
            dayData.addAll(days);
            dayAdapter.updateData(dayData);
            if (selectedTab == dayTab) {
                showDayData();
            }
        }
    }

    @Override
    public void onWeekDataLoaded(List<EnergyUploadWeek> weeks) {
        if (!isHidden()) {
            weekData.clear();
            weekData.addAll(weeks);
            // The week adapter takes its data through setWeeks, not updateData.
            weekAdapter.setWeeks(weekData);
            if (selectedTab == weekTab) {
                showWeekData();
            }
        }
    }

    /**
     * Marks the tapped tab selected before loading. The data callbacks compare selectedTab with
     * each tab, so only the period just chosen is redrawn when its data arrives. Any other view id
     * only reaches super.onClick and the selection change.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        selectedTab = v;
        selectedTab.setSelected(true);
        if (id == R.id.tv_day) {
            presenter.loadDayData();
        } else if (id == R.id.tv_week) {
            presenter.loadWeekData();
        } else if (id == R.id.tv_month) {
            presenter.loadMonthData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistic, container, false);
        return view;
    }

    /**
     * Releases the presenter together with the view. The next onViewCreated makes a new one
     * through setData.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Runs on every start, so returning to the fragment reselects the day tab and reloads all
     * tables. The presenter must already exist from setData, or both calls throw.
     */
    @Override
    public void onStart() {
        super.onStart();
        dayTab.performClick();
        MyLogger.commLog().i("加载....用水量...");
        presenter.loadAllTables();
    }


    /**
     * Order matters: views must be bound before initListener uses them. setData also writes
     * statisticTitle and creates the presenter that onStart needs.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initListener();
        setData(getArguments());
    }

    /**
     * device and familyId are base-class fields, read after super.setData; a null device throws
     * here. The type number passed to the presenter is 3 for 19999013 and 1 for every other type.
     */
    @Override
    public void setData(Bundle arguments) {
        super.setData(arguments);
        int type = 0;
        if (device.getDeviceType() == 19999013) {
            statisticTitle.setText(R.string.water_statistic_title_3);
            type = 3;
        } else if (device.getDeviceType() == 19999015) {
            statisticTitle.setText(R.string.water_statistic_title_2);
            type = 1;
        } else {
            statisticTitle.setText(R.string.water_statistic_title_2);
            type = 1;
        }
        presenter = new EnergyUploadPresenter(getContext(), familyId, device, type, this);
    }

}
