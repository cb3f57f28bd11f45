/*
 * Shows gas use for days, weeks or months as three horizontally scrolling bar lists that share one
 * chart container, with a summary line for the current bar and three scale labels above them.
 * onViewCreated binds the views, builds the adapters over the three data lists and creates the
 * presenter; onStart then clicks the day tab and asks the presenter for every table. A tab click
 * records selectedView and requests that period's data, and the data arrives later through the
 * loaded callbacks. Scroll callbacks from each list set that period's position and progressBar,
 * then call the matching refresh method, which rewrites the tips and moves the level lines to the
 * current bar.
 */
package com.zenlavex.homemate.device.waterheater;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.energy.BaseEnergy;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.control.adapter.EnergyBarAdapter;
import com.zenlavex.homemate.device.control.adapter.EnergyDayAdapter;
import com.zenlavex.homemate.device.control.adapter.EnergyMonthAdapter;
import com.zenlavex.homemate.device.waterdispenser.EnergyDataCallback;
import com.zenlavex.homemate.device.waterdispenser.EnergyUploadPresenter;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.EnergyFormat;
import com.zenlavex.homemate.view.custom.HorizontalListView;
import com.zenlavex.homemate.view.custom.RectProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Gas usage statistics with day, week and month tabs. The presenter reports each period's list
 * through EnergyDataCallback. The matching adapter is then updated and that period's chart is
 * shown when its tab is selected.
 */
public class GasStatisticFragment extends BaseFragment implements EnergyDataCallback {
    /**
     * The tab clicked last; the loaded callbacks compare it by identity with tvDay, tvWeek and
     * tvMonth. It stays null until onStart's performClick goes through onClick.
     */
    private View selectedView;
    private TextView tvDay, tvWeek, tvMonth;
    // 日级
    private List<EnergyUploadDay> dayData = new ArrayList<>();
    // 周数据
    private List<EnergyUploadWeek> weekData = new ArrayList<>();
    // 月数据
    private List<EnergyUploadMonth> monthData = new ArrayList<>();
    private TextView titleStatistic;
    // 档位 1 标题
    private TextView level1Title;
    // 档位 2 标题
    private TextView level2Title;
    // 档位 3 标题
    private TextView level3Title;

    private HorizontalListView dayList;
    private HorizontalListView weekList;
    private HorizontalListView monthList;
    private EnergyDayAdapter dayAdapter;
    private EnergyBarAdapter weekAdapter;
    private EnergyMonthAdapter monthAdapter;

    /**
     * Bar that updateProgressLayout aligns the level lines to. A tab switch takes it from the
     * adapter's checked bar, and a scroll callback takes it from the view it reports; it can be
     * null.
     */
    private RectProgressBar progressBar;

    private LinearLayout levelProgress;
    // 空视图
    private View emptyView;

    // 用于绘制柱状图
    private FrameLayout chartContainer;

    // 顶部提示的消耗数据
    private TextView contentTip1;
    // 平均气 月，周
    private TextView contentTip2;

    private TextView titleTip1;
    // 平均气 月，周
    private TextView titleTip2;

    // 平均气文字提示
    private View tipLayout;

    /**
     * Current item of each list, written only by the scroll callbacks; each starts at 0 and keeps
     * its value across tab switches.
     */
    private int dayPosition;
    private int monthPosition;
    private int weekPosition;
    // 日 月 周
    private static final int LEVEL_DAY = 1;
    /**
     * The LEVEL_ values only choose which data list updateLevelTexts takes its maximum from.
     */
    private static final int LEVEL_WEEK = 2;
    private static final int LEVEL_MONTH = 3;

    /**
     * Created in setData and released in onDestroyView; onStart and onClick call it without a null
     * check, so setData must run first.
     */
    private EnergyUploadPresenter statisticPresenter;

    // 默认单位
    private String unitString = "m³";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_statistic, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (statisticPresenter != null) {
            statisticPresenter.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 加载日用气量
        tvDay.performClick();

        MyLogger.commLog().i("加载....用气量...");
        // 加载全部用气数据
        statisticPresenter.loadAllTables();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must come before initListener, which uses the bound lists, and setData creates
        // the presenter before onStart uses it.
        bindViews(view);
        initListener();
        setData(getArguments());
    }

    @Override
    public void setData(Bundle data) {
        super.setData(data);

        // The presenter reports its results back through this fragment's onDayDataLoaded,
        // onWeekDataLoaded and onMonthDataLoaded.
        statisticPresenter = new EnergyUploadPresenter(getContext(), familyId, device, 4, this);
    }


    private void showDayStatistic() {
        titleTip1.setText(R.string.gas_title_tip_0);
        // The day view has only one tip, so the second tip row is hidden here and shown again by
        // the week and month views.
        tipLayout.setVisibility(View.GONE);
        // 更新档位值
        updateLevelTexts(LEVEL_DAY);

        dayList.setVisibility(View.VISIBLE);
        weekList.setVisibility(View.GONE);
        monthList.setVisibility(View.GONE);
        // getCheckedBar may return null, in which case updateProgressLayout does nothing until a
        // scroll callback supplies a bar.
        progressBar = dayAdapter.getCheckedBar();
        refreshDayView();
    }

    private void refreshDayView() {
        // On empty data the method returns before updateProgressLayout, so the level lines keep
        // their last position.
        if (dayData == null || dayData.size() == 0) {
            contentTip1.setText(R.string.no_data);
            contentTip1.setTextColor(getResources().getColor(R.color.color_CCCCCC));
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        contentTip1.setTextColor(getResources().getColor(R.color.font_common_black_4a4a4a));
        emptyView.setVisibility(View.GONE);
        BaseEnergy item = ((EnergyDayAdapter) dayList.getAdapter()).getItem(dayPosition);
        if (item != null) {
            // 用气量
            contentTip1.setText(EnergyFormat.formatRatio(Float.parseFloat(item.getEnergy())) + unitString);
        }
        updateProgressLayout();
    }


    private void showMonthStatistic() {
        titleTip1.setText(R.string.gas_title_tip_1);
        titleTip2.setText(R.string.gas_title_tip_3);
        tipLayout.setVisibility(View.VISIBLE);
        updateLevelTexts(LEVEL_MONTH);
        dayList.setVisibility(View.GONE);
        weekList.setVisibility(View.GONE);
        monthList.setVisibility(View.VISIBLE);
        progressBar = monthAdapter.getCheckedBar();
        refreshMonthView();
    }

    private void refreshMonthView() {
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
        EnergyUploadMonth item = ((EnergyMonthAdapter) monthList.getAdapter()).getItem(
                monthPosition);
        if (item != null) {
            // 获取天数 用于 平均天值
            int dayCount = EnergyFormat.getMonthDays(item);
            // 月的耗气量
            String formatTotal = EnergyFormat.formatRatio(Float.parseFloat(item.getEnergy()));
            // The total is parsed back from the formatted string, so the average is computed from
            // the same rounded figure that is shown as the total.
            float total = Float.parseFloat(formatTotal);
            // 平均天值，日均用气量大于0.01时保留小数点后两位
            // 否则保留小数点后4位
            String leastStr;
            // The threshold test uses the unrounded energy. For example, 0.25 over 30 days gives
            // about 0.0083 and 4 places, while 3.1 over 31 days gives 0.1 and 2 places. With
            // dayCount 0 the float division gives infinity (2 places), or NaN for zero energy,
            // which fails the test (4 places).
            if (Float.parseFloat(item.getEnergy()) / dayCount > 0.01) {
                leastStr = EnergyFormat.formatAverage(total, dayCount, 2, unitString);
            } else {
                leastStr = EnergyFormat.formatAverage(total, dayCount, 4, unitString);
            }
            contentTip1.setText(leastStr);
            // 总用气量
            contentTip2.setText(formatTotal + unitString);
        }
        updateProgressLayout();
    }

    private void showWeekStatistic() {
        titleTip1.setText(R.string.gas_title_tip_1);
        titleTip2.setText(R.string.gas_title_tip_2);
        tipLayout.setVisibility(View.VISIBLE);
        updateLevelTexts(LEVEL_WEEK);
        dayList.setVisibility(View.GONE);
        weekList.setVisibility(View.VISIBLE);
        monthList.setVisibility(View.GONE);
        progressBar = weekAdapter.getCheckedBar();
        refreshWeekView();
    }

    private void refreshWeekView() {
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
        // The divisor comes from getWeekDayIndex rather than a fixed 7, and the average below is
        // then computed the same way as in the month view.
        EnergyUploadWeek week = ((EnergyBarAdapter) weekList.getAdapter()).getWeek2(weekPosition);
        if (week != null) {
            int dayCount = EnergyFormat.getWeekDayIndex(week);
            // 周的用气量
            String formatTotal = EnergyFormat.formatRatio(Float.parseFloat(week.getEnergy()));
            float total = Float.parseFloat(formatTotal);
            // 平均天值，日均用气量大于0.01时保留小数点后两位
            // 否则保留小数点后4位
            String leastStr;
            if (Float.parseFloat(week.getEnergy()) / dayCount > 0.01) {
                leastStr = EnergyFormat.formatAverage(total, dayCount, 2, unitString);
            } else {
                leastStr = EnergyFormat.formatAverage(total, dayCount, 4, unitString);
            }
            contentTip1.setText(leastStr);
            contentTip2.setText(formatTotal + unitString);

        }
        updateProgressLayout();
    }


    /**
     * 绑定 控件
     *
     * @param view
     */
    private void bindViews(View view) {
        tvDay = view.findViewById(R.id.tv_day);
        tvWeek = view.findViewById(R.id.tv_week);
        tvMonth = view.findViewById(R.id.tv_month);
        titleStatistic = view.findViewById(R.id.tv_title_statistic);
        titleStatistic.setText(R.string.gas_statistic_title);

        level1Title = view.findViewById(R.id.leve1_title);
        level2Title = view.findViewById(R.id.leve2_title);
        level3Title = view.findViewById(R.id.leve3_title);

        levelProgress = view.findViewById(R.id.ll_level_progress);
        emptyView = view.findViewById(R.id.empty_view);
        tipLayout = view.findViewById(R.id.ll_tip_2);
        titleTip1 = view.findViewById(R.id.tv_title_tip_1);
        titleTip2 = view.findViewById(R.id.tv_title_tip_2);
        contentTip1 = view.findViewById(R.id.tv_content_tip_1);
        contentTip2 = view.findViewById(R.id.tv_content_tip_2);

        dayList = view.findViewById(R.id.horizontalDayList);
        weekList = view.findViewById(R.id.horizontalWeekList);
        monthList = view.findViewById(R.id.horizontalMonthList);

        chartContainer = view.findViewById(R.id.chart_container);
    }


    /**
     * 设置 档位数据
     */
    private void updateLevelTexts(int type) {

        // maxValue stays 0 for any type other than the three LEVEL_ values.
        double maxValue = 0;

        if (type == LEVEL_DAY) {
            maxValue = EnergyFormat.roundUpEnergy(EnergyFormat.maxDayEnergy(dayData));
        } else if (type == LEVEL_WEEK) {
            maxValue = EnergyFormat.roundUpEnergy(EnergyFormat.maxWeekEnergy(weekData));
        } else if (type == LEVEL_MONTH) {
            maxValue = EnergyFormat.roundUpEnergy(EnergyFormat.maxMonthEnergy(monthData));
        }

        // The rounded maximum is split into thirds at scale 4, and the labels read top down as
        // max, two thirds and one third. For example, a maximum of 6 gives 6, 4 and 2.
        double levelValue = EnergyFormat.divide2(maxValue, 3, 4);
        level1Title.setText(EnergyFormat.formatValue(maxValue, maxValue));
        level2Title.setText(EnergyFormat.formatValue(maxValue, levelValue * 2));
        level3Title.setText(EnergyFormat.formatValue(maxValue, levelValue));
    }


    private void updateProgressLayout() {
        if (levelProgress == null || progressBar == null) {
            return;
        }

        // The top margin is the bar's top plus its height, minus the drawn bar height and the 2dp
        // line thickness, which puts the line just above the filled part. For example, top 40,
        // height 200, drawHeight 120 and a 2px line give 118. Before layout, getHeight and getTop
        // are 0.
        int progressHeight = (int) (progressBar.getHeight() + progressBar.getTop() - progressBar.getDrawHeight() - mAppContext.getResources().getDimension(R.dimen.line_height_2dp));
        // Each call replaces the whole layout params, so only this top margin and the match-parent
        // size remain.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, progressHeight, 0, 0);
        levelProgress.setLayoutParams(layoutParams);
    }

    /**
     * 点击事件,日、周、月三个按钮值切换
     */
    private void initListener() {

        // A single-row horizontal staggered grid with reverse layout draws position 0 at the end
        // edge, so items run backwards from there.
        StaggeredGridLayoutManager dayLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        dayLayoutManager.setReverseLayout(true);

        StaggeredGridLayoutManager weekLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        weekLayoutManager.setReverseLayout(true);

        StaggeredGridLayoutManager monthLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        monthLayoutManager.setReverseLayout(true);

        dayList.setLayoutManager(dayLayoutManager);
        weekList.setLayoutManager(weekLayoutManager);
        monthList.setLayoutManager(monthLayoutManager);
        dayList.setCheckIndex(3);
        weekList.setCheckIndex(1);
        monthList.setCheckIndex(1);

        // All three adapters draw into the same chartContainer; only the visibility of their lists
        // differs by tab.
        dayAdapter = new EnergyDayAdapter(getContext(), chartContainer, dayData);

        weekAdapter = new EnergyBarAdapter(getContext(), chartContainer, weekData);

        monthAdapter = new EnergyMonthAdapter(getContext(), chartContainer, monthData);

        // 设置主题色
        String fontColor = AppSettingUtil.getFontColor();
        // The theme colour is applied only when set; Color.parseColor throws
        // IllegalArgumentException for an unparseable string.
        if (!TextUtils.isEmpty(fontColor)) {
            int color = Color.parseColor(fontColor);
            dayAdapter.setBarColor(color);
            weekAdapter.setBarColor(color);
            monthAdapter.setBarColor(color);
        }

        dayAdapter.setItemClickListener(new EnergyDayAdapter.DayItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position is passed together with the list's current position, so the
                // list can work out how to move to the tapped bar.
                int index = dayList.getPosition();
                dayList.setCheckPosition(position, index);
            }
        });

        weekAdapter.setOnItemClickListener(new EnergyBarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int index = weekList.getPosition();
                weekList.setCheckPosition(position, index);
            }
        });

        monthAdapter.setItemClickListener(new EnergyMonthAdapter.MonthItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int index = monthList.getPosition();
                monthList.setCheckPosition(position, index);
            }
        });

        // Day and month register their bar width, while week registers its item width.
        dayList.setListAdapter(dayAdapter, dayAdapter.getBarWidth());
        weekList.setListAdapter(weekAdapter, weekAdapter.getItemWidth());
        monthList.setListAdapter(monthAdapter, monthAdapter.getBarWidth());

        dayList.setOnItemScrollChangeListener(new HorizontalListView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View view, int position) {
                // The cast requires every reported item view to be a RectProgressBar, otherwise
                // ClassCastException.
                progressBar = (RectProgressBar) view;
                dayPosition = position;
                // 位置出现改变，说明发生滚动
                refreshDayView();
            }
        });


        weekList.setOnItemScrollChangeListener(new HorizontalListView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View view, int position) {
                progressBar = (RectProgressBar) view;
                weekPosition = position;
                refreshWeekView();
            }
        });

        monthList.setOnItemScrollChangeListener(new HorizontalListView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View view, int position) {
                progressBar = (RectProgressBar) view;
                monthPosition = position;
                refreshMonthView();
            }
        });

        tvDay.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
    }


    /**
     * Each loaded callback switches the visible chart to its own period only when that period's
     * tab is selected, so the shown chart follows the selected tab. While the fragment is hidden the
     * data is dropped, not kept for later.
     */
    @Override
    public void onMonthDataLoaded(List<EnergyUploadMonth> monthList) {
        if (!isHidden()) {
            // Data is refilled in place rather than by assignment, so the adapter and this field
            // keep sharing one list.
            monthData.clear();
            monthData.addAll(monthList);
            // The adapter is updated before showMonthStatistic, so getCheckedBar and getItem read
            // the new data.
            monthAdapter.updateData(monthData);
            if (selectedView == tvMonth) {
                showMonthStatistic();
            }
        }
    }

    @Override
    public void onDayDataLoaded(List<EnergyUploadDay> dayList) {
        if (!isHidden()) {
            dayData.clear();
            dayData.addAll(dayList);
            dayAdapter.updateData(dayData);
            if (selectedView == tvDay) {
                showDayStatistic();
            }
        }

    }


    @Override
    public void onWeekDataLoaded(List<EnergyUploadWeek> weekList) {
        if (!isHidden()) {
            weekData.clear();
            weekData.addAll(weekList);
            // The week adapter takes its data through setWeeks instead of updateData.
            weekAdapter.setWeeks(weekData);
            if (selectedView == tvWeek) {
                showWeekStatistic();
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The old tab is deselected even when the same tab is clicked again, then the clicked one
        // is marked selected.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        // selectedView is set before the load request, so the loaded callback's identity check
        // sees the tab that was clicked.
        selectedView = v;
        selectedView.setSelected(true);
        if (id == R.id.tv_day) {
            // 加载日值
            statisticPresenter.loadDayData();
        } else if (id == R.id.tv_week) {
            statisticPresenter.loadWeekData();
        } else if (id == R.id.tv_month) {
            statisticPresenter.loadMonthData();
        }
    }

}
