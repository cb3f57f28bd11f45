/*
 * Draws a line chart of the last three days of readings for the device passed in the intent extra
 * "device". onCreate binds the views and calls initChart, which sets up the axes, the marker view
 * and the selection listener. It then calls loadChartData, which requests data from the start of
 * the day two days ago up to now and builds the chart data in the result callback. That build
 * records today's segments in segmentCount, lastEntry and lineIndexList, which the marker view and
 * the first highlight read. lightDataMaps is stored by the callback and read by the selection
 * listener to fill the three per-day value views.
 */
package com.zenlavex.homemate.device.livingexist;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.player.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.ruler.TimeUtils;
import com.zenlavex.homemate.model.GetRStatusAverageList;
import com.zenlavex.homemate.util.SystemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 人感存在页面的曲线图
 */
public class LivingexistChartActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate; the activity finishes when it is missing, so every later
     * method can dereference it without checks.
     */
    protected Device device;

    private LineChart lineChart;
    private TextView lastDayView;
    private TextView lastDayValueView;
    private TextView yesterdayValueView;
    private TextView todayValueView;

    private RelativeLayout emptyView;//没有有效数据时显示的图标
    private LinearLayout lightLayout;

    /**
     * Shared with the chart. It receives valueMap and lineIndexList only after a successful load,
     * before the chart gets its data.
     */
    private MymarkVeiw markView;//曲线交点显示到的view

    /**
     * Counts today's non-empty segment lists. It is also used as a data set index, because today's
     * segment sets are added to LineData first, at indexes 0 to segmentCount - 1.
     */
    private int segmentCount;//今天的曲线一共有多少段
    /**
     * Overwritten for every non-empty segment of today, so after a build it holds the final point
     * of today's last non-empty segment.
     */
    private Entry lastEntry;//记录今天最后一段的最后一个点
    /**
     * Holds exactly three maps when used: index 0 is today, 1 is yesterday and 2 is two days ago,
     * matching the value views. Each map is keyed by the X value of a point in minutes and holds a
     * reading that is shown truncated to an int.
     */
    private ArrayList<Map<Float, Float>> lightDataMaps;

    /**
     * One entry per drawn segment of today, holding its data set position and its first and last X
     * values.
     */
    private List<LineIndex> lineIndexList = new ArrayList<LineIndex>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livingexist_chart);
        if (getIntent() != null) {
            device = (Device) getIntent().getSerializableExtra("device");
        }
        // Every later step reads the device id, so without a device there is nothing to load.
        if (device == null) {
            finish();
            return;
        }
        MyLogger.kLog().d(device);

        lineChart = (LineChart) findViewById(R.id.lineChart);
        lastDayView = (TextView) findViewById(R.id.tv_lastday);
        lastDayValueView = (TextView) findViewById(R.id.tv_lastday_value);
        yesterdayValueView = (TextView) findViewById(R.id.tv_yestoday_value);
        todayValueView = (TextView) findViewById(R.id.tv_today_value);
        emptyView = (RelativeLayout) findViewById(R.id.emptyview);
        lightLayout = (LinearLayout) findViewById(R.id.line_light);
        initChart();
        loadChartData();
    }

    private void initChart() {
        // 设置前天
        lastDayView.setText(TimeUtils.formatDateWithPattern(SystemInfo.getStartOfDaysAgo(2), getString(R.string.livingexist_datefomate)));
        lineChart.setNoDataText("");
        lineChart.setDrawGridBackground(true);
        lineChart.setGridBackgroundColor(getResources().getColor(R.color.white));
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        lineChart.setDragEnabled(true);// 设置是否可以拖动
        lineChart.setDoubleTapToZoomEnabled(false);
        //设置X轴位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        //固定显示3个标签
        xAxis.setLabelCount(3, true);
        // X values are minutes of the day, from 0 to 1440.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(1440);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(getResources().getColor(R.color.color_000000));
        xAxis.setTextSize(10f);
        xAxis.setAvoidFirstLastClipping(true);
        // With three forced labels over 0 to 1440, the labels land on 0, 720 and 1440. Traced
        // through this formatter they read "00:00", "12:00" (720 / 60 = 12) and "24:00 ", the last
        // with a trailing space.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 0) {
                    return "00:00";
                }
                if (value == 1440) {
                    return (int)(value / 60) + ":00 ";
                }
                return (int)(value / 60) + ":00";
            }
        });
        //画左侧和右侧的坐标轴
        YAxis axisLeft = lineChart.getAxisLeft();//左侧的y轴
        axisLeft.setAxisMinimum(0);//最小值为0
        YAxis axisRight = lineChart.getAxisRight();//右侧的y轴
        axisRight.setEnabled(false);
        axisLeft.enableGridDashedLine(20f, 10f, 0f);
        axisLeft.setLabelCount(5, true);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setTextColor(getResources().getColor(R.color.color_000000));
        axisLeft.setTextSize(10f);
        // Five forced labels are computed, but only the minimum, the maximum and their midpoint
        // get text. For example, with a range of 0 to 100 the labels at 0, 50 and 100 are shown
        // and 25 and 75 are blank. The checks use exact float equality.
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase aYAxis) {
                float mini = aYAxis.mAxisMinimum;
                float max = aYAxis.mAxisMaximum;
                float center = (mini + max) / 2f;
                if (mini != value && max != value && center != value) {
                    return "";
                }
                return Math.round(value) + "  ";
            }
        });

        //不显示描述
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
        //不显示图例
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);


        // The marker is given the chart so it can refresh the chart from inside its own drawing.
        markView = new MymarkVeiw(this);
        markView.setChartView(lineChart);//为了在markView里面刷新
        lineChart.setMarker(markView);

        //设置X刻度标出的距离底部的高度
        lineChart.setExtraBottomOffset(Utils.dp2px(this, 4));


        //点击兴趣点的事件
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if(lightDataMaps!=null && lightDataMaps.size()==3){
                    if(lightDataMaps.get(0).get(e.getX())!=null){
                        todayValueView.setText(String.format(getString(R.string.livingexist_light_value),(int)(float)lightDataMaps.get(0).get(e.getX())));
                    }else{
                        todayValueView.setText("--");
                    }
                    if(lightDataMaps.get(1).get(e.getX())!=null){
                        yesterdayValueView.setText(String.format(getString(R.string.livingexist_light_value),(int)(float)lightDataMaps.get(1).get(e.getX())));
                    }else{
                        yesterdayValueView.setText("--");
                    }
                    if(lightDataMaps.get(2).get(e.getX())!=null){
                        lastDayValueView.setText(String.format(getString(R.string.livingexist_light_value),(int)(float)lightDataMaps.get(2).get(e.getX())));
                    }else{
                        lastDayValueView.setText("--");
                    }
                }
            }
            @Override
            public void onNothingSelected() {
                todayValueView.setText("--");
                yesterdayValueView.setText("--");
                lastDayValueView.setText("--");
            }
        });
    }


    /**
     * Adds one dashed, smoothed data set per non-empty list; a null outer list adds nothing. Both
     * branches style the line the same way, and only setShader adds the gradient fill. Unlike
     * buildSegmentDataSets, it never touches segmentCount or lineIndexList.
     */
    private void buildPlainDataSets(LineData lineData, List<List<Entry>> entriesList, int color,boolean setShader) {
        if (entriesList == null) {
            return;
        }
        for (List<Entry> entries : entriesList) {
            if (entries.isEmpty()) {
                continue;
            }
            LineDataSet lineDataSet = new LineDataSet(entries, "");//第二个参数是图例表标签名
            if (setShader) {
                lineDataSet.setColor(color);
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);//模式如果为CUBIC_BEZIER的话，拐点可以处理的很圆滑
                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawValues(false);
                // The dashes are 10 long with gaps of 5, starting at phase 30.
                lineDataSet.enableDashedLine(10f, 5f, 30f);
                lineDataSet.setDrawCircleHole(false);

                lineDataSet.setDrawFilled(true);
                lineDataSet.setFillDrawable(getResources().getDrawable(R.drawable.livinge_line_bg_jb));
            } else {
                lineDataSet.setColor(color);
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawValues(false);
                lineDataSet.enableDashedLine(10f, 5f, 30f);
                lineDataSet.setDrawCircleHole(false);

                lineDataSet.setDrawFilled(false);
            }
            lineDataSet.setDrawHorizontalHighlightIndicator(false);
            lineDataSet.setDrawVerticalHighlightIndicator(true);
            lineDataSet.setHighLightColor(getResources().getColor(R.color.color_FF9500));//选中时高亮线的颜色
            lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);//选中时高亮线的虚线样式
            lineData.addDataSet(lineDataSet);
        }
    }

    /**
     * Adds one solid, smoothed data set per non-empty list. With isToday set, it first resets
     * segmentCount and lineIndexList, even when value is null. It then records each added set's
     * position and X range. It must be called for today before any other day so that the recorded
     * positions match the data set indexes in LineData.
     */
    private void buildSegmentDataSets(LineData lineData, List<List<Entry>> value, int color,boolean setShader,boolean isToday) {
        if(isToday){
            segmentCount=0;
            lineIndexList.clear();
        }
        if (value != null) {
            for (List<Entry> entries : value) {
                if (entries.isEmpty()) {
                    continue;
                }
                // Every set built here gets the label "today", including yesterday's and the older
                // day's.
                LineDataSet lineDataSet = new LineDataSet(entries, "today");//第二个参数是图例表标签名
                lineDataSet.setColor(color);
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);//模式如果为CUBIC_BEZIER的话，拐点可以处理的很圆滑
                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawValues(false);
                lineDataSet.setDrawCircleHole(false);

                if(setShader){
                     /*设置曲线填充*/
                    lineDataSet.setDrawFilled(true);
                    lineDataSet.setFillDrawable(getResources().getDrawable(R.drawable.livinge_line_bg_jb));
                }else{
                    lineDataSet.setDrawFilled(false);
                }

                lineDataSet.setDrawHorizontalHighlightIndicator(false);
                /*设置选点属性*/
                lineDataSet.setDrawVerticalHighlightIndicator(true);

                lineDataSet.setHighLightColor(getResources().getColor(R.color.color_FF9500));//选中时高亮线的颜色
                lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);//选中时高亮线的虚线样式
                lineData.addDataSet(lineDataSet);
                // Example: today's lists [[p1..p5], [], [p9..p12]] give index 0 spanning p1.x to
                // p5.x and index 1 spanning p9.x to p12.x. The empty list is skipped and takes no
                // index. segmentCount ends at 2 and lastEntry at p12.
                if (isToday) {
                    lastEntry = entries.get(entries.size()-1);
                    LineIndex lineIndex = new LineIndex();
                    lineIndex.value = segmentCount;
                    lineIndex.start = entries.get(0).getX();
                    lineIndex.end = lastEntry.getX();
                    lineIndexList.add(lineIndex);
                    segmentCount++;
                }
            }
        }
    }

    /**
     * 请求最近三天的数据并刷新曲线
     */
    public void loadChartData() {
        GetRStatusAverageList getRPeriodList = new GetRStatusAverageList();
        getRPeriodList.setOnGetAppInfoListener(new GetRStatusAverageList.OnRStatusListener() {
            @Override
            public void onResult(int resultCode, String resultMsg, ArrayList<Map<Float, Float>> lightDataMaps, Map<Float, Float> valueMap, List<List<List<Entry>>>... listList) {
                MyLogger.hlog().d("Get RStatusAverageList is " + resultMsg);
                // Success needs result code 0 and exactly three day groups: today, yesterday and
                // two days ago. In each group, element 0 holds the solid segment lists and an
                // optional element 1 holds the dashed lists.
                if (resultCode == 0 && listList != null && listList.length == 3) {
                    LivingexistChartActivity.this.lightDataMaps = lightDataMaps;

                    //LineData是线段数据
                    LineData lineData = new LineData();/*
                     * 将线段数据封装到lineData中，添加到中曲线
                     */
                    if (!listList[0].isEmpty()) {
                        // Today goes first, with isToday true, so its segment sets take the
                        // leading indexes that segmentCount and lineIndexList rely on.
                        buildSegmentDataSets(lineData, listList[0].get(0), getResources().getColor(R.color.color_FF9500),true,true);
                        if (listList[0].size() == 2) {//如果包含两组数据，则画第二组
                            buildPlainDataSets(lineData, listList[0].get(1), getResources().getColor(R.color.color_FF9500), true);
                        }
                    }
                    if (!listList[1].isEmpty()) {
                        buildSegmentDataSets(lineData, listList[1].get(0), getResources().getColor(R.color.color_34C759), false,false);
                        if (listList[1].size() == 2) {//如果包含两组数据，则画第二组
                            buildPlainDataSets(lineData, listList[1].get(1), getResources().getColor(R.color.color_34C759), false);
                        }
                    }
                    if (!listList[2].isEmpty()) {
                        buildSegmentDataSets(lineData, listList[2].get(0), getResources().getColor(R.color.color_0084FF), false,false);
                        if(listList[2].size()==2){//如果包含两组数据，则画第二组
                            buildPlainDataSets(lineData,listList[2].get(1), getResources().getColor(R.color.color_0084FF),false);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new LineData is never null here; zero data sets means every day's
                            // lists were empty, so the empty view is shown instead of a blank
                            // chart.
                            if (lineData == null || lineData.getDataSetCount() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                lineChart.setVisibility(View.GONE);
                                lightLayout.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                lightLayout.setVisibility(View.VISIBLE);
                                lineChart.setVisibility(View.VISIBLE);

                                //加载自定义view
                                markView.setValueT(valueMap);
                                markView.setLineIndexList(lineIndexList);

                                lineChart.setData(lineData);//设置数据
                                // Selects the last point of today's final segment, which is data
                                // set segmentCount - 1. This shows the marker at the latest
                                // reading.
                                if(lastEntry!=null){
                                    lineChart.highlightValue(lastEntry.getX(), lastEntry.getY(), segmentCount - 1);
                                }
                                lineChart.invalidate();//刷新
                            }
                        }
                    });
                    return;
                }

                //曾经有过数据，则保持不变
                if (LivingexistChartActivity.this.lightDataMaps != null && !LivingexistChartActivity.this.lightDataMaps.isEmpty()) {
                    return;
                }
                //其他异常情况
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(View.VISIBLE);
                        lineChart.setVisibility(View.GONE);
                        lightLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
        // The window covers today and the two previous calendar days, from midnight two days ago
        // up to this moment.
        long endTime = System.currentTimeMillis();
        String deviceId = device.getDeviceId();
        long startTime = SystemInfo.getStartOfDaysAgo(2);
        // Stays true until a successful response has stored a non-empty list of maps.
        boolean isFirstRequest = lightDataMaps == null||lightDataMaps.isEmpty();
        getRPeriodList.starGetRStatus(deviceId,startTime , endTime,isFirstRequest);//第一个是设备id,第二个是开始时间，第三个是结束时间
    }
}
