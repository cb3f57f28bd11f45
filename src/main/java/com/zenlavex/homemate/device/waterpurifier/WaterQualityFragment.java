package com.zenlavex.homemate.device.waterpurifier;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.EnergyFormat;
import com.zenlavex.homemate.view.custom.ChartDiagramView;
import com.zenlavex.homemate.view.custom.HorizontalChartDiagramListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows water quality charts for three periods, 1 day, 2 week and 3 month. Each period keeps its
 * own labels, scale, list view, adapter and remembered progress margin.
 */
public class WaterQualityFragment extends WaterPurificationChartBaseFragment implements WaterPurifierEnergyView, HorizontalChartDiagramListView.OnItemScrollChangeListener {

    private WaterPurifierEnergyPresenter presenter;
    private int selectedPeriod = 1;
    private List<String> dayLabels;
    private List<String> weekLabels;
    private List<String> monthLabels;
    private List<Float> dayValues;
    private List<Float> weekValues;
    private List<Float> monthValues;
    private int dayScrollY;
    private int weekScrollY;
    private int monthScrollY;
    private int layoutMode = 1;
    private TextView tvDay;
    private TextView tvWeek;
    private TextView tvMonth;
    private TextView tvTdsValue;
    private View selectedTab;
    private LinearLayout levelProgressLayout;
    private LinearLayout pureColorLineLayout;
    private LinearLayout rawColorLineLayout;
    private HorizontalChartDiagramListView dayChartList;
    private HorizontalChartDiagramListView weekChartList;
    private HorizontalChartDiagramListView monthChartList;
    private ChartViewStaggeredGridLayoutManager dayLayoutManager;
    private ChartViewStaggeredGridLayoutManager weekLayoutManager;
    private ChartViewStaggeredGridLayoutManager monthLayoutManager;
    private DayChartAdapter dayAdapter;
    private WaterPurifierWeekAdapter weekAdapter;
    private MonthChartAdapter monthAdapter;

    /**
     * 根据当前周期的最大值刷新刻度标题
     */
    private void updateLevelTitles(int period) {
        List<Float> values = new ArrayList<>();
        switch (period) {
            case 1:
                values = dayValues;
                break;
            case 2:
                values = weekValues;
                break;
            case 3:
                values = monthValues;
                break;
        }
        if (CollectionUtil.isNotEmptyCollection(values)) {
            double max = values.get(0);
            double avg = EnergyFormat.divide2(max, (double) 3, 4);
            String leve1 = EnergyFormat.formatValue(max, max);
            String leve2 = EnergyFormat.formatValue(max, avg * 2);
            String leve3 = EnergyFormat.formatValue(max, avg);
            valueView.setText(leve1);
            unitView.setText(leve2);
            labelView.setText(leve3);
        }
    }

    private void initViews(View rootView) {
        tvDay = rootView.findViewById(R.id.tv_day);
        tvWeek = rootView.findViewById(R.id.tv_week);
        tvMonth = rootView.findViewById(R.id.tv_month);
        tvTdsValue = rootView.findViewById(R.id.tv_tds_value);
        valueView = rootView.findViewById(R.id.leve1_title);
        unitView = rootView.findViewById(R.id.leve2_title);
        labelView = rootView.findViewById(R.id.leve3_title);
        chartContainer = rootView.findViewById(R.id.chart_container);
        dayChartList = rootView.findViewById(R.id.horizontalDayList);
        weekChartList = rootView.findViewById(R.id.horizontalWeekList);
        monthChartList = rootView.findViewById(R.id.horizontalMonthList);
        emptyView = rootView.findViewById(R.id.empty_view);
        levelProgressLayout = rootView.findViewById(R.id.ll_horizontal_level_progress);
        pureColorLineLayout = rootView.findViewById(R.id.pure_color_line_layout);
        rawColorLineLayout = rootView.findViewById(R.id.raw_color_line_layout);
        //单列，横向排列
        dayLayoutManager = new ChartViewStaggeredGridLayoutManager(1, 0);
        dayLayoutManager.setReverseLayout(false);
        weekLayoutManager = new ChartViewStaggeredGridLayoutManager(1, 0);
        weekLayoutManager.setReverseLayout(false);
        monthLayoutManager = new ChartViewStaggeredGridLayoutManager(1, 0);
        monthLayoutManager.setReverseLayout(false);
        dayChartList.setLayoutManager(dayLayoutManager);
        weekChartList.setLayoutManager(weekLayoutManager);
        monthChartList.setLayoutManager(monthLayoutManager);
        // A new view needs new adapters for its lists.
        dayAdapter = null;
        weekAdapter = null;
        monthAdapter = null;
        String selectColor = AppSettingUtil.getTopicColor();
        // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
        // parsed.
        int selectColorInt = Color.parseColor(selectColor);
        dayChartList.setSelectTextColor(selectColorInt);
        weekChartList.setSelectTextColor(selectColorInt);
        monthChartList.setSelectTextColor(selectColorInt);
        tvDay.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
        dayChartList.setOnItemScrollChangeListener(this);
        weekChartList.setOnItemScrollChangeListener(this);
        monthChartList.setOnItemScrollChangeListener(this);
        dayChartList.setCheckIndex(3);
        weekChartList.setCheckIndex(1);
        monthChartList.setCheckIndex(1);
    }

    private void bindDayScrollListener() {
        dayAdapter.setOnItemClickListener(new BaseChartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                /**
                 * Tip:如果滚动控件中滚动位置不为-1（即滚动到了某个位置），则点击选中的哪一个值
                 *     肯定在向左滑动到的那个位置之后，因此可以根据item的下标对溢出位置做一个判断，
                 *    如果它超过了溢出位置，则机会滚动到未绘制的位置，因此需要+被溢出位置的个数做一个特殊处理。
                 */
                int scrollPosition = dayChartList.getPosition();
                // The non-short-circuit & evaluates both sides. When the list has no scroll
                // position (-1), the leading count is always subtracted.
                boolean isNeedDeal = (scrollPosition != -1) & (position > scrollPosition);
                if (isNeedDeal) {
                    dayChartList.setCheckPosition(position + dayAdapter.getTrailingCount());
                } else {
                    dayChartList.setCheckPosition(position - dayAdapter.getLeadingCount());
                }
            }
        });
    }

    private void bindWeekScrollListener() {
        weekAdapter.setOnItemClickListener(new BaseChartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                /**
                 * Tip:如果滚动控件中滚动位置不为-1（即滚动到了某个位置），则点击选中的哪一个值
                 *     肯定在向左滑动到的那个位置之后，因此可以根据item的下标对溢出位置做一个判断，
                 *    如果它超过了溢出位置，则机会滚动到未绘制的位置，因此需要+被溢出位置的个数做一个特殊处理。
                 */
                int scrollPosition = weekChartList.getPosition();
                boolean isNeedDeal = (scrollPosition != -1) & (position > scrollPosition);
                if (isNeedDeal) {
                    weekChartList.setCheckPosition(position + weekAdapter.getTrailingCount());
                } else {
                    weekChartList.setCheckPosition(position - weekAdapter.getLeadingCount());
                }
            }
        });
    }

    private void bindMonthScrollListener() {
        monthAdapter.setOnItemClickListener(new BaseChartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                /**
                 * Tip:如果滚动控件中滚动位置不为-1（即滚动到了某个位置），则点击选中的哪一个值
                 *     肯定在向左滑动到的那个位置之后，因此可以根据item的下标对溢出位置做一个判断，
                 *    如果它超过了溢出位置，则机会滚动到未绘制的位置，因此需要+被溢出位置的个数做一个特殊处理。
                 */
                int scrollPosition = monthChartList.getPosition();
                boolean isNeedDeal = (scrollPosition != -1) & (position > scrollPosition);
                if (isNeedDeal) {
                    monthChartList.setCheckPosition(position + monthAdapter.getTrailingCount());
                } else {
                    monthChartList.setCheckPosition(position - monthAdapter.getLeadingCount());
                }
            }
        });
    }

    /**
     * 设置y坐标
     */
    private void setProgressMargin(int margin) {
        // In layoutMode 2 the level progress layout is hidden, so its margin is left alone. Each
        // call otherwise replaces its layout params with new full-size FrameLayout params.
        if (layoutMode != 2) {
            ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, margin, 0, 0);
            levelProgressLayout.setLayoutParams(params);
        }
    }

    /**
     * Shows the empty view only for the selected period, and only when that period has no labels.
     * Exactly one chart list stays visible.
     */
    private void showPeriod(int period) {
        if (period == 1) {
            emptyView.setVisibility(CollectionUtil.isEmptyCollection(dayLabels) ? View.VISIBLE : View.GONE);
        } else if (period == 2) {
            emptyView.setVisibility(CollectionUtil.isEmptyCollection(weekLabels) ? View.VISIBLE : View.GONE);
        } else if (period == 3) {
            emptyView.setVisibility(CollectionUtil.isEmptyCollection(monthLabels) ? View.VISIBLE : View.GONE);
        }
        dayChartList.setVisibility(period == 1 ? View.VISIBLE : View.GONE);
        weekChartList.setVisibility(period == 2 ? View.VISIBLE : View.GONE);
        monthChartList.setVisibility(period == 3 ? View.VISIBLE : View.GONE);
        updateLevelTitles(period);
    }

    /**
     * The range (0, 100] is shown as excellent and anything above 100 as bad. Zero, negatives and
     * NaN fail both tests and show "no data" in grey.
     */
    private void showTdsValue(float value) {
        if ((value <= 100) && (value > 0)) {
            tvTdsValue.setTextColor(getResources().getColor(R.color.color_2B82FF));
            tvTdsValue.setText(value + "(" + getString(R.string.excellent) + ")");
        } else if (value > 100) {
            tvTdsValue.setTextColor(getResources().getColor(R.color.color_F18F00));
            tvTdsValue.setText(value + "(" + getString(R.string.bad) + ")");
        } else {
            tvTdsValue.setTextColor(getResources().getColor(R.color.color_CCCCCC));
            tvTdsValue.setText(R.string.common_no_data);
        }
    }

    @Override
    public void showDayEnergy(LinkedHashMap<String, List<EnergyUploadDay>> purifyMap, LinkedHashMap<String, List<EnergyUploadDay>> rawMap, List<String> labels) {
        MyLogger.wlog().i("根据水质数据-天，刷新天的View");
        dayLabels = labels;
        if (CollectionUtil.isNotEmptyCollection(labels)) {
            int size = labels.size();
            // Scrolling is turned off only when there is exactly one label.
            if (size == 1) {
                //当只有一个数据时，不允许滚动
                dayLayoutManager.setScrollable(false);
            }
        }
        // The scale is rebuilt from the rounded-up maximum over purified and raw data on every
        // load.
        dayValues = buildValueList(EnergyFormat.roundUpEnergy(PurifierStatusHelper.getMaxDayEnergyAcross(purifyMap, rawMap)));
        // The adapter is created once per view. Later loads only pass new maps and labels to
        // updateData.
        if (dayAdapter == null) {
            dayAdapter = new DayChartAdapter(getActivity(), dayValues, purifyMap, rawMap, labels);
            bindDayScrollListener();
            dayAdapter.setMode(layoutMode);
            dayChartList.setAdapter(dayAdapter);
            List<String> labels1 = dayAdapter.getLabels();
            int positon = labels1.size() - 1;
            // Scrolls to the last label so the newest entry is in view.
            dayChartList.scrollToPosition(positon);
            // Only the day view's first load resets the TDS text and applies the selected period.
            // Week and month rely on the tab click for that.
            if (CollectionUtil.isNotEmptyMap(purifyMap) && CollectionUtil.isNotEmptyMap(rawMap)) {
                purifyMap.keySet();
            } else {
                MyLogger.wlog().i("天，暂无数据");
                showTdsValue(0);
            }
            showPeriod(selectedPeriod);
        } else {
            dayAdapter.updateData(purifyMap, rawMap, labels);
        }
    }

    @Override
    public void showWeekEnergy(LinkedHashMap<String, List<EnergyUploadWeek>> purifyMap, LinkedHashMap<String, List<EnergyUploadWeek>> rawMap, List<String> labels) {
        weekLabels = labels;
        if (CollectionUtil.isNotEmptyCollection(labels)) {
            int size = labels.size();
            if (size == 1) {
                //当只有一个数据时，不允许滚动
                weekLayoutManager.setScrollable(false);
            }
        }
        weekValues = buildValueList(EnergyFormat.roundUpEnergy(PurifierStatusHelper.getMaxWeekEnergyAcross(purifyMap, rawMap)));
        if (weekAdapter == null) {
            weekAdapter = new WaterPurifierWeekAdapter(getActivity(), weekValues, purifyMap, rawMap, labels);
            bindWeekScrollListener();
            weekAdapter.setMode(layoutMode);
            weekChartList.setAdapter(weekAdapter);
            List<String> labels1 = weekAdapter.getLabels();
            int positon = labels1.size() - 1;
            weekChartList.scrollToPosition(positon);
        } else {
            weekAdapter.updateData(purifyMap, rawMap, labels);
        }
    }

    @Override
    public void showMonthEnergy(LinkedHashMap<String, List<EnergyUploadMonth>> purifyMap, LinkedHashMap<String, List<EnergyUploadMonth>> rawMap, List<String> labels) {
        monthLabels = labels;
        if (CollectionUtil.isNotEmptyCollection(labels)) {
            int size = labels.size();
            if (size == 1) {
                //当只有一个数据时，不允许滚动
                monthLayoutManager.setScrollable(false);
            }
        }
        monthValues = buildValueList(EnergyFormat.roundUpEnergy(PurifierStatusHelper.getMaxMonthEnergyAcross(purifyMap, rawMap)));
        if (monthAdapter == null) {
            monthAdapter = new MonthChartAdapter(getActivity(), monthValues, purifyMap, rawMap, labels);
            bindMonthScrollListener();
            monthAdapter.setMode(layoutMode);
            monthChartList.setAdapter(monthAdapter);
            List<String> labels1 = monthAdapter.getLabels();
            int positon = labels1.size() - 1;
            monthChartList.scrollToPosition(positon);
        } else {
            monthAdapter.updateData(purifyMap, rawMap, labels);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_water_quality, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before setData, because the presenter's loads may call the show*Energy
        // methods that use the layout managers and lists.
        initViews(view);
        setData(getArguments());
        // Runs after setData, because setData sets layoutMode from the device model.
        applyLayoutMode();
        // Selects the day tab through the normal click path, which also sets the empty view, scale
        // and TDS value.
        tvDay.performClick();
    }

    @Override
    public void setData(Bundle args) {
        super.setData(args);
        if (device != null) {
            layoutMode = new DeviceDescDao().getDeviceFlag(device.getModel());
        }
        presenter = new WaterPurifierEnergyPresenter(familyId, device, this);
        presenter.loadDayData();
        presenter.loadWeekData();
        presenter.loadMonthData();
    }

    /**
     *  如果是水质相关的View，则与水质其它View相关联，点击缩放条，监听ChartView的值的改变
     * @param lastView
     * @param firstView
     * @param position
     */
    @Override
    public void onChange(View lastView, View firstView, int position, float uiOffsetX) {
        MyLogger.wlog().i("-------------- position = " + position);
        // The value of lastView drives the TDS text, and the middle Y of firstView drives the
        // progress margin.
        if (lastView instanceof ChartDiagramView) {
            //在ChartDiagramView中获取到数值，再在Fragment中修改界面。
            ChartDiagramView chartView = (ChartDiagramView) lastView;
            float currentValue = chartView.getCurrentValue();
            showTdsValue(currentValue);
        }
        // Stays 0 when firstView is not a chart view, so the margin drops to 0. A negative Y is
        // ignored.
        float pointY = 0;
        boolean instance = firstView instanceof ChartDiagramView;
        if (instance) {
            //在ChartDiagramView中获取到数值，再在Fragment中修改界面。
            ChartDiagramView chartView = (ChartDiagramView) firstView;
            float middlePointY = chartView.getMiddlePointY();
            pointY = middlePointY;
            MyLogger.wlog().i("pointY = " + pointY);
        }
        if (pointY >= 0) {
            setProgressMargin((int) pointY);
            // Stores the margin for the current period so a tab switch can restore it in onClick.
            if (selectedPeriod == 1) {
                dayScrollY = (int) pointY;
            } else if (selectedPeriod == 2) {
                weekScrollY = (int) pointY;
            } else if (selectedPeriod == 3) {
                monthScrollY = (int) pointY;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the three period tabs change the selected state. Other clicks leave selectedPeriod
        // unchanged and apply a margin of 0.
        if(v.getId() == R.id.tv_day || v.getId() == R.id.tv_week || v.getId() == R.id.tv_month){
            if(selectedTab != null){
                selectedTab.setSelected(false);
            }
            selectedTab = v;
            selectedTab.setSelected(true);
        }
        int progressMargin = 0;
        switch (v.getId()) {
            case R.id.tv_day:
                selectedPeriod = 1;
                progressMargin = dayScrollY;
                break;
            case R.id.tv_week:
                selectedPeriod = 2;
                progressMargin = weekScrollY;
                break;
            case R.id.tv_month:
                selectedPeriod = 3;
                progressMargin = monthScrollY;
                break;
        }
        showPeriod(selectedPeriod);
        setProgressMargin(progressMargin);
        // Reads the value checked in the newly shown list so the TDS text matches the visible
        // period.
        refreshCurrentValue(selectedPeriod);
    }

    private void refreshCurrentValue(int selectedPeriod) {
        float currentValue = 0;
        switch (selectedPeriod) {
            case 1:
                currentValue = this.dayChartList.getCheckViewValue();
                break;
            case 2:
                currentValue = this.weekChartList.getCheckViewValue();
                break;
            case 3:
                currentValue = this.monthChartList.getCheckViewValue();
                break;
        }
        showTdsValue(currentValue);
    }

    private void applyLayoutMode() {
        // Mode 2 hides the level progress and the raw-water line, and moves the purified line to
        // the right edge with an end margin.
        if (layoutMode == 2) {
            levelProgressLayout.setVisibility(View.GONE);
            rawColorLineLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lineParams.setMarginEnd((int) getResources().getDimension(R.dimen.margin_15));
            lineParams.gravity = Gravity.RIGHT;
            pureColorLineLayout.setLayoutParams(lineParams);
        }
    }

    /**
     * Builds the four scale ticks from the top down, and index 0 is always the maximum. With max 9
     * and divide2 giving thirds, the ticks are 9, 6, 3 and 0 after formatValue.
     */
    private List<Float> buildValueList(double maxVal) {
        List<Float> progressList = new ArrayList<>();
        double avgProgress = EnergyFormat.divide2(maxVal, (double) 3, 4);
        String one = EnergyFormat.formatValue(maxVal, maxVal);
        String two = EnergyFormat.formatValue(maxVal, avgProgress * 2);
        String three = EnergyFormat.formatValue(maxVal, avgProgress);
        // Float.parseFloat throws if formatValue returns text that is not a plain number.
        progressList.add(0, Float.parseFloat(one));
        progressList.add(1, Float.parseFloat(two));
        progressList.add(2, Float.parseFloat(three));
        progressList.add(3, (float) 0.0);
        return progressList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Releases the presenter so no load results arrive after the fragment is destroyed.
            presenter.release();
        }
    }
}
