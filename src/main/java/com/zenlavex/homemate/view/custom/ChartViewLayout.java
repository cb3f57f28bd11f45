/*
 * Wraps a bar-chart area made of a scale frame with level labels on the left, a horizontal
 * scrolling bar list, a background view and an empty-state layout, all inflated from one layout.
 * setInitData picks an adapter by chart type (0 hour, 1 day, 2 week, 3 month) and sets the list's
 * check index. It then attaches the adapter and sends the adapter scaler's labels to the frame,
 * whose returned label width becomes the list's start margin. Scroll changes turn list positions
 * into data indices and go to OnItemSelectListener, while bar clicks move the check position.
 * freshAdapter must come after setInitData has created an adapter.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.device.control.adapter.BaseChartAdapter;
import com.zenlavex.homemate.device.control.adapter.DayChartAdapter;
import com.zenlavex.homemate.device.control.adapter.HourChartAdapter;
import com.zenlavex.homemate.device.control.adapter.MonthChartAdapter;
import com.zenlavex.homemate.device.control.adapter.WeekChartAdapter;
import com.zenlavex.homemate.device.control.coAndFormalin.ConcentrationHelper;

import java.util.List;

/**
 * 图表布局 柱状图的父布局
 */

public class ChartViewLayout extends RelativeLayout {
    /**
     * Null until setInitData gets a chartType from 0 to 3, and replaced on each such call; the
     * scroll callback, click callback and freshAdapter all read it.
     */
    private BaseChartAdapter baseAdapter;
    private RelativeLayout empty_layout;
    private ChartFrameView chart_container;
    private HorizontalChartListView horizontalList;
    private OnItemSelectListener onItemSelectListener;
    private View chartViewBg;
    /**
     * Width of the scale labels as returned by the frame, applied as the list's start margin so
     * the bars begin to the right of the labels.
     */
    private float paddingLeft;

    /**
     * Scaler taken from the current adapter, fetched again whenever the adapter or its data
     * changes.
     */
    private ConcentrationHelper coFormalinHelper;

    public ChartViewLayout(Context context) {
        super(context);
        init(context);
    }

    public ChartViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the inflated children to this layout, so findViews must run after this to find
        // them by id.
        LayoutInflater.from(context).inflate(R.layout.view_chartview_layout, this, true);
        findViews();
    }

    private void findViews() {
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        chart_container = (ChartFrameView) findViewById(R.id.chart_container);
        horizontalList = (HorizontalChartListView) findViewById(R.id.horizontalList);
        chartViewBg = findViewById(R.id.chartViewBg);
        setLayoutManager();
    }

    private void setCheckPosition(int position) {
        horizontalList.setCheckPosition(position);
    }

    private void setLayoutManager() {
        // A single horizontal row; reverse layout places position 0 at the end edge, so later
        // items extend toward the start.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        layoutManager.setReverseLayout(true);
        horizontalList.setLayoutManager(layoutManager);
        // Default check index, the same one setInitData uses for the day chart and most hour
        // charts.
        horizontalList.setCheckIndex(3);
        horizontalList.setOnItemScrollChangeListener(new HorizontalChartListView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View view, int position) {
                if (onItemSelectListener != null) {
                    // List positions count the adapter's leading items before the data, e.g.
                    // leading count 3 and position 5 give data index 2.
                    int index = position - baseAdapter.getLeadingCount();
                    BaseAvgConcentration data = baseAdapter.getItem(index);
                    onItemSelectListener.itemSelect(data, baseAdapter.chartType, index);
                }
            }
        });
    }

    public void setInitData(Context context, int chartType, int concentrationType, List<? extends BaseAvgConcentration> dataList) {
        if (horizontalList != null) {
            // Bar height is the list height minus the frame's bottom text padding; before the
            // first layout pass getHeight returns 0.
            int chartViewHeight = horizontalList.getHeight() - chart_container.getTextPaddingBottom();
            // Any other chartType creates no adapter and leaves the previous one, if any, in place
            // for the steps below.
            if (chartType == 0) {//按小时
                // For concentration type 9 the hour chart uses check index -5 instead of 3.
                if (concentrationType == 9) {
                    horizontalList.setCheckIndex(-5);
                } else {
                    horizontalList.setCheckIndex(3);
                }
                baseAdapter = new HourChartAdapter(context, concentrationType, dataList, chartViewHeight);
            } else if (chartType == 1) {//按天
                horizontalList.setCheckIndex(3);
                baseAdapter = new DayChartAdapter(context, concentrationType, dataList, chartViewHeight);
            } else if (chartType == 2) {//按周
                horizontalList.setCheckIndex(1);
                baseAdapter = new WeekChartAdapter(context, concentrationType, dataList, chartViewHeight);
            } else if (chartType == 3) {//按月
                horizontalList.setCheckIndex(1);
                baseAdapter = new MonthChartAdapter(context, concentrationType, dataList, chartViewHeight);
            }

            if (baseAdapter != null) {
                //统一设置左侧浓度刻度
                horizontalList.setAdapter(baseAdapter);
                coFormalinHelper = baseAdapter.getScaler();
                // Labels depend on the adapter's chart type, and setLevelText also resets the
                // list's start margin to the new label width.
                setLevelText(coFormalinHelper.getScaleLabels(baseAdapter.chartType));

                baseAdapter.setOnItemClickListener(new BaseChartAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        boolean isNeedAdjust = false;
                        int lastIndex = horizontalList.getPosition();
                        // lastIndex -1 means no current position, so no adjustment is made.
                        // Example: lastIndex 4, click at 6, trailing count 2 checks position 8; a
                        // click at 3 with leading count 3 checks position 0.
                        if (position > lastIndex & lastIndex != -1) {
                            isNeedAdjust = true;
                        }
                        if (isNeedAdjust) {
                            horizontalList.setCheckPosition(position + baseAdapter.getTrailingCount());
                        } else {
                            horizontalList.setCheckPosition(position - baseAdapter.getLeadingCount());
                        }
                    }
                });
            }
        }
    }

    public BaseChartAdapter getBaseAdapter() {
        return baseAdapter;
    }

    public void setBgColor(int color) {
        // The same color goes on all three views so the background looks continuous behind the
        // labels and bars.
        chart_container.setBackgroundColor(color);
        horizontalList.setBackgroundColor(color);
        chartViewBg.setBackgroundColor(color);
    }

    /**
     * setInitData overwrites the check index, so a custom value must be set after it.
     */
    public void setCheckIndex(int position) {
        horizontalList.setCheckIndex(position);
    }

    /**
     * 数据断层时是否绘制曲线
     *
     * @param isDrawBreakLine
     */
    public void setDrawBreak(boolean isDrawBreakLine) {
        chart_container.setIsDrawBreakLine(isDrawBreakLine);
    }

    public void setLeftLevelTextColor(int color) {
        chart_container.setLeftLevelTextColor(color);
    }

    public void setLevelLineColor(int color) {
        if (chart_container != null) {
            chart_container.setLevelLineColor(color);
        }
    }

    /**
     * 设置左边浓度的刻度等级
     *
     * @param list
     */
    public void setLevelText(List<String> list) {
        // A null list is ignored. The new params replace the list's existing ones with
        // match_parent in both directions, and the cast truncates the margin, e.g. 42.7 becomes
        // 42.
        if (chart_container != null && list != null) {
            paddingLeft = chart_container.setLevelText(list);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMarginStart((int) paddingLeft);
            horizontalList.setLayoutParams(layoutParams);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    public void setSelectColor(int color) {
        horizontalList.setSelectTextColor(color);
    }

    public void setShowNoData(boolean isShowNoData) {
        // Shows either the chart views or the empty layout, never both.
        chart_container.setVisibility(isShowNoData ? View.GONE : View.VISIBLE);
        horizontalList.setVisibility(isShowNoData ? View.GONE : View.VISIBLE);
        empty_layout.setVisibility(isShowNoData ? View.VISIBLE : View.GONE);
    }

    public void setUnSelectColor(int color) {
        horizontalList.setUnSelectTextColor(color);
    }

    public void freshAdapter(List<? extends BaseAvgConcentration> list) {
        // Needs baseAdapter to be non-null, which only holds after setInitData with chartType 0 to
        // 3.
        baseAdapter.setData(list);
        /*从数据中判断实时浓度刻度大小*/
        coFormalinHelper = baseAdapter.getScaler();
        // The scale is recomputed because new data can change the value range and so the labels
        // and margin.
        setLevelText(coFormalinHelper.getScaleLabels(baseAdapter.chartType));
    }

    /**
     * Receives the item at the selected data index, the adapter's chart type and that index.
     */
    public interface OnItemSelectListener {
        void itemSelect(BaseAvgConcentration data, int type, int index);
    }
}
