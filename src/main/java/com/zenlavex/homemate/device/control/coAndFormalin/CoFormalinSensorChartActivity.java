/*
 * Shows history charts for one sensor reading (CO, formaldehyde, temperature or humidity, picked
 * by the "style" intent extra) on hour, day, week and month tabs. onCreate fills all four charts
 * from the local DAOs. Then onResume, if the network is up, requests hourly averages through
 * SensorAverageModel and reloads the day, week and month tables through LoadTableController. Both
 * callbacks post messages to the handler, which re-reads lists and refreshes charts on the thread
 * that created the activity. Four completion flags gate the navigation bar's progress bar, and
 * refreshSummary plus showConcentration render labels and the selected entry's scaled values.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import app.callback.ResultListener;
import app.theme.ThemeDrawables;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationDay;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationHour;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationMonth;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationWeek;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.Concentration.AvgConcentrationDayDao;
import com.zenlavex.homemate.dao.Concentration.AvgConcentrationMonthDao;
import com.zenlavex.homemate.dao.Concentration.AvgConcentrationWeekDao;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.model.SensorAverageModel;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AirQualityUtils;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ChartViewLayout;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoFormalinSensorChartActivity extends BaseControlActivity implements ResultListener, LoadTableController.LoadStateListener, ChartViewLayout.OnItemSelectListener {
    /**
     * Message codes handled by the handler; callbacks never touch views directly but send one of
     * these, so view work runs on the handler's thread.
     */
    private static final int MSG_HIDE_PROGRESS = 1;
    private static final int MSG_SENSOR_DATA = 2;
    private static final int MSG_REFRESH_ADAPTER = 4;
    private static final int MSG_SHOW_ERROR = 5;

    /**
     * Values of the "style" intent extra; they choose which fields of each BaseAvgConcentration
     * are read and written, and also the chart height and labels.
     */
    private static final int SENSOR_CO = 1;
    private static final int SENSOR_FORMALDEHYDE = 2;
    private static final int SENSOR_TEMPERATURE = 3;
    private static final int SENSOR_HUMIDITY = 4;

    /**
     * Period ids double as the button tags read in onClick, the period argument given to each
     * chart in setInitData and echoed back through itemSelect, and the values of selectedTab.
     */
    private static final int PERIOD_HOUR = 0;
    private static final int PERIOD_DAY = 1;
    private static final int PERIOD_WEEK = 2;
    private static final int PERIOD_MONTH = 3;

    /**
     * Table names handed to LoadTableController and compared against LoadTarget.tableName in
     * onLoadResult and in the MSG_SENSOR_DATA case to decide which list and chart to refresh.
     */
    private static final String TABLE_SENSOR_DATA_DAY = "sensorDataDay";
    private static final String TABLE_SENSOR_DATA_WEEK = "sensorDataWeek";
    private static final String TABLE_SENSOR_DATA_MONTH = "sensorDataMonth";

    private SensorAverageModel averageLoader;
    private SensorHourDataDao sensorDataDao;
    private AvgConcentrationDayDao dayDao;
    private AvgConcentrationWeekDao weekDao;
    private AvgConcentrationMonthDao monthDao;

    private NavigationBar navigationBar;
    private LinearLayout temHumLayout;
    private RelativeLayout averageLayout;
    private RelativeLayout rangeLayout;
    private TextView chartTitle;
    private ChartViewLayout hourChart;
    private ChartViewLayout dayChart;
    private ChartViewLayout weekChart;
    private ChartViewLayout monthChart;
    private TextView hourButton;
    private TextView dayButton;
    private TextView weekButton;
    private TextView monthButton;
    private TextView averageRowText;
    private TextView rangeRowText;
    private TextView averageText;
    private TextView levelText;
    private TextView rangeText;
    private TextView maxText;
    private TextView minText;
    private View averageLine;

    /**
     * Taken from the intent in onCreate and never changed afterwards, so every branch on it in
     * this class is fixed for the activity's lifetime.
     */
    private int concentrationType;
    private ConcentrationHelper chartHelper;
    private Drawable normalBackground;
    private Drawable selectedBackground;
    /**
     * Starts at -1 so the first selectTab call, whatever tab it asks for, is not skipped by the
     * same-tab early return and applies the button styling.
     */
    private int selectedTab = -1;

    /**
     * True means nothing is pending for that source; all start true so the progress bar logic
     * treats a fresh activity as idle, and loadAverageData and loadSensorData clear them when
     * requests go out.
     */
    private boolean averageRequested = true;
    private boolean dayLoaded = true;
    private boolean weekLoaded = true;
    private boolean monthLoaded = true;

    /**
     * Only the hour list is built here from SensorHourData rows; the day, week and month lists are
     * replaced wholesale each time their DAO is re-read.
     */
    private List<AvgConcentrationHour> hourList = new ArrayList<>();
    private List<AvgConcentrationDay> dayList;
    private List<AvgConcentrationWeek> weekList;
    private List<AvgConcentrationMonth> monthList;

    /**
     * Index of the entry last selected in each chart, kept so switching back to a tab re-shows
     * that same entry in the summary; all start at 0.
     */
    private int hourIndex;
    private int dayIndex;
    private int weekIndex;
    private int monthIndex;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case runs on the handler's thread, so DAO re-reads and chart refreshes here
            // happen after the triggering callback has returned.
            switch (msg.what) {
                case MSG_HIDE_PROGRESS:
                    navigationBar.cancelLoadProgressBar();
                    break;
                case MSG_SENSOR_DATA:
                    String tableName = (String) msg.obj;
                    // A null table name is ignored entirely, including the summary refresh.
                    if (tableName != null) {
                        if (tableName == TABLE_SENSOR_DATA_DAY) {
                            dayList = dayDao.listByFamilyAndUid(familyId, uid);
                            dayChart.freshAdapter(dayList);
                        } else if (tableName == TABLE_SENSOR_DATA_WEEK) {
                            weekList = weekDao.listByFamilyAndUid(familyId, uid);
                            weekChart.freshAdapter(weekList);
                        } else if (tableName == TABLE_SENSOR_DATA_MONTH) {
                            monthList = monthDao.listByFamilyAndUid(familyId, uid);
                            monthChart.freshAdapter(monthList);
                        }
                        // The summary is refreshed for whichever tab is showing, not only the one
                        // whose table changed, so the visible text stays in step with the new
                        // list.
                        refreshSummary(selectedTab);
                    }
                    break;
                case MSG_REFRESH_ADAPTER:
                    // hourList was already rebuilt by buildHourData in onResultReturn; this only
                    // pushes it into the chart and redraws the summary.
                    hourChart.freshAdapter(hourList);
                    refreshSummary(selectedTab);
                    break;
                case MSG_SHOW_ERROR:
                    // arg1 holds the non-zero result code of the failed average request, set in
                    // onResultReturn.
                    ToastUtil.showErrorToast(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Gives all four charts the same height, 320dp by default and 380dp for temperature or
     * humidity; the casts require each chart's parent to supply FrameLayout.LayoutParams.
     */
    private void adjustChartHeights() {
        int height = DisplayUtil.dipToPx(this, 320.0f);
        if (concentrationType == SENSOR_TEMPERATURE
                || concentrationType == SENSOR_HUMIDITY) {
            height = DisplayUtil.dipToPx(this, 380.0f);
        }
        FrameLayout.LayoutParams hourParams = (FrameLayout.LayoutParams) hourChart.getLayoutParams();
        FrameLayout.LayoutParams dayParams = (FrameLayout.LayoutParams) dayChart.getLayoutParams();
        FrameLayout.LayoutParams weekParams = (FrameLayout.LayoutParams) weekChart.getLayoutParams();
        FrameLayout.LayoutParams monthParams = (FrameLayout.LayoutParams) monthChart.getLayoutParams();
        hourParams.height = height;
        dayParams.height = height;
        weekParams.height = height;
        monthParams.height = height;
        // Setting the params back is what triggers a relayout with the new height.
        hourChart.setLayoutParams(hourParams);
        dayChart.setLayoutParams(dayParams);
        weekChart.setLayoutParams(weekParams);
        monthChart.setLayoutParams(monthParams);
    }

    /**
     * LoadTableController callback for the day, week and month table loads; it marks the matching
     * table done, hides progress once every pending load has finished, and asks the handler to
     * re-read a table only on a successful load for this device's uid.
     */
    @Override
    public void onLoadResult(LoadTarget loadTarget, boolean isLoading, int errorCode) {
        // Callbacks arriving after the activity is finishing or destroyed are dropped so no
        // message is queued for dead views.
        if (!isFinishingOrDestroyed()) {
            // A null target carries no table to match, so the only action is hiding the progress
            // bar.
            if (loadTarget == null) {
                handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                return;
            }
            String tableName = loadTarget.tableName;
            if (tableName == TABLE_SENSOR_DATA_DAY) {
                dayLoaded = true;
            } else if (tableName == TABLE_SENSOR_DATA_WEEK) {
                weekLoaded = true;
            } else if (tableName == TABLE_SENSOR_DATA_MONTH) {
                monthLoaded = true;
            }
            // Progress stays visible until all four flags are true; for example with day and week
            // done but month still false, nothing is hidden yet.
            if (averageRequested && dayLoaded && weekLoaded && monthLoaded) {
                handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
            }
            // All three conditions must hold: errorCode 0, a uid equal to this screen's uid, and
            // isLoading true; otherwise the completion flag is still set above but the list is not
            // re-read.
            if (errorCode == 0 && StringUtil.isEqual(loadTarget.uid, uid) && isLoading) {
                Message message = handler.obtainMessage();
                if (message != null) {
                    message.what = MSG_SENSOR_DATA;
                    message.obj = loadTarget.tableName;
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Called by a chart when the user picks an entry; the summary updates at once, and the index
     * is stored for that period so refreshSummary shows the same entry after a tab switch. An
     * unknown period updates the summary but stores nothing.
     */
    @Override
    public void itemSelect(BaseAvgConcentration data, int period, int index) {
        showConcentration(data);
        if (period == PERIOD_HOUR) {
            hourIndex = index;
            return;
        }
        if (period == PERIOD_DAY) {
            dayIndex = index;
            return;
        }
        if (period == PERIOD_WEEK) {
            weekIndex = index;
            return;
        }
        if (period == PERIOD_MONTH) {
            monthIndex = index;
        }
    }

    /**
     * The base class handles the click first; the four period buttons then switch tabs using the
     * period id stored in each button's tag in onCreate.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.hour_btn:
            case R.id.day_btn:
            case R.id.week_btn:
            case R.id.month_btn:
                // selectTab must run before updateChartVisibility and refreshSummary because both
                // read selectedTab.
                int tab = (Integer) view.getTag();
                selectTab(tab);
                updateChartVisibility();
                refreshSummary(selectedTab);
                break;
        }
    }

    /**
     * Builds the screen and fills it from the local database only; network loads start in
     * onResume, so cached data is shown first and replaced as loads finish.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_co_formalin_chart);
        // Registered here and removed in onDestroy so load callbacks reach this activity only
        // while it exists.
        LoadTableController.getInstance(getApplicationContext()).addStateListener(this);
        normalBackground = mContext.getResources().getDrawable(R.drawable.bg_time_non);
        selectedBackground = ThemeDrawables.getInstance().getTopicDrawable(
                mContext.getResources().getDrawable(R.drawable.bg_time_current));

        // Defaults to CO when the intent carries no "style" extra.
        concentrationType = getIntent().getIntExtra("style", SENSOR_CO);
        chartHelper = new ConcentrationHelper(this, concentrationType);
        sensorDataDao = new SensorHourDataDao();
        dayDao = new AvgConcentrationDayDao();
        weekDao = new AvgConcentrationWeekDao();
        monthDao = new AvgConcentrationMonthDao();

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        temHumLayout = (LinearLayout) findViewById(R.id.tem_hum_chart_layout);
        averageLayout = (RelativeLayout) findViewById(R.id.average_layout);
        rangeLayout = (RelativeLayout) findViewById(R.id.range_layout);
        chartTitle = (TextView) findViewById(R.id.chart_title);
        hourChart = (ChartViewLayout) findViewById(R.id.chartHourLayout);
        dayChart = (ChartViewLayout) findViewById(R.id.chartDayLayout);
        weekChart = (ChartViewLayout) findViewById(R.id.chartWeekLayout);
        monthChart = (ChartViewLayout) findViewById(R.id.chartMonthLayout);

        // The app's topic color string is parsed once and used as the selection color in all four
        // charts.
        int topicColor = Color.parseColor(AppSettingUtil.getTopicColor());
        hourChart.setSelectColor(topicColor);
        dayChart.setSelectColor(topicColor);
        weekChart.setSelectColor(topicColor);
        monthChart.setSelectColor(topicColor);
        adjustChartHeights();

        // Initial checked indexes passed to each chart before data is attached.
        hourChart.setCheckIndex(3);
        dayChart.setCheckIndex(3);
        weekChart.setCheckIndex(1);
        monthChart.setCheckIndex(1);

        hourChart.setOnItemSelectListener(this);
        dayChart.setOnItemSelectListener(this);
        weekChart.setOnItemSelectListener(this);
        monthChart.setOnItemSelectListener(this);

        maxText = (TextView) findViewById(R.id.chart_max_tv);
        minText = (TextView) findViewById(R.id.chart_min_tv);
        averageRowText = (TextView) findViewById(R.id.concentration_average_row);
        averageText = (TextView) findViewById(R.id.concentration_average);
        levelText = (TextView) findViewById(R.id.concentration_arm_levle);
        rangeText = (TextView) findViewById(R.id.concentration_range);
        rangeRowText = (TextView) findViewById(R.id.concentration_range_row);
        averageLine = findViewById(R.id.average_line);
        // The level label and the line beside the average are shown only for CO and formaldehyde.
        if (concentrationType == SENSOR_TEMPERATURE
                || concentrationType == SENSOR_HUMIDITY) {
            levelText.setVisibility(View.GONE);
            averageLine.setVisibility(View.GONE);
        } else {
            averageLine.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.VISIBLE);
        }

        hourButton = (TextView) findViewById(R.id.hour_btn);
        dayButton = (TextView) findViewById(R.id.day_btn);
        weekButton = (TextView) findViewById(R.id.week_btn);
        monthButton = (TextView) findViewById(R.id.month_btn);

        // The tags are what onClick reads back to choose the tab, so each button's tag must equal
        // its period constant.
        hourButton.setTag(PERIOD_HOUR);
        dayButton.setTag(PERIOD_DAY);
        weekButton.setTag(PERIOD_WEEK);
        monthButton.setTag(PERIOD_MONTH);
        hourButton.setOnClickListener(this);
        dayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);

        // The DAO is queried with the sensor style mapped by ConcentrationHelper, and missing
        // hours are filled in before the list is turned into chart entries.
        List<SensorHourData> sensorDataList = sensorDataDao.queryDataListDesc(familyId, deviceId, chartHelper.mapSensorStyle(concentrationType));
        chartHelper.fillMissingHours(sensorDataList);
        buildHourData(sensorDataList);
        dayList = dayDao.listByFamilyAndUid(familyId, uid);
        weekList = weekDao.listByFamilyAndUid(familyId, uid);
        monthList = monthDao.listByFamilyAndUid(familyId, uid);

        // Charts are initialised only after every list is loaded, so each receives its data
        // together with its period and sensor type.
        initHourChart();
        initDayChart();
        initWeekChart();
        initMonthChart();
    }

    /**
     * Cancels any outstanding average request and drops queued handler messages, so no pending
     * refresh runs against destroyed views, then unregisters from LoadTableController.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (averageLoader != null) {
            averageLoader.cancelRequest();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        LoadTableController.getInstance(getApplicationContext()).removeStateListener(this);
    }

    /**
     * Result of the hourly average request made in loadAverageData; it marks that request done,
     * rebuilds hourList on success, and turns a failure code into an error toast through the
     * handler.
     */
    @Override
    public void onResultReturn(BaseEvent event) {
        averageRequested = true;
        // The average request is done now, so progress hides as soon as the three table loads have
        // also finished.
        if (dayLoaded && weekLoaded && monthLoaded) {
            handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
        }
        if (event instanceof SensorAverageEvent) {
            if (event.getResult() == 0) {
                List<SensorHourData> sensorDataList = ((SensorAverageEvent) event).getDataList();
                // A successful event with a null list changes nothing besides the completion flag
                // and the progress bar.
                if (sensorDataList != null) {
                    buildHourData(sensorDataList);
                    handler.sendEmptyMessage(MSG_REFRESH_ADAPTER);
                }
            } else {
                Message message = handler.obtainMessage();
                if (message != null) {
                    message.what = MSG_SHOW_ERROR;
                    message.arg1 = event.getResult();
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Runs on every resume: titles are reset, the hour tab is selected again, and with network
     * available the average request and the three table loads are issued anew, each clearing its
     * completion flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateTitle();
        selectTab(PERIOD_HOUR);
        updateChartVisibility();
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadAverageData();
            loadSensorData();
        }
        // Runs even without network, so the summary always reflects the locally loaded lists.
        refreshSummary(selectedTab);
    }

    /**
     * Turns SensorHourData rows into AvgConcentrationHour entries for the current sensor type and
     * replaces hourList's contents in place. A row missing any of average, max or min becomes a
     * null entry that keeps only its hour. Max and min are truncated to int, so a max of 12.9 is
     * stored as 12.
     */
    private void buildHourData(List<SensorHourData> sensorDataList) {
        hourList.clear();
        for (SensorHourData item : sensorDataList) {
            AvgConcentrationHour data = new AvgConcentrationHour();
            if (item.getAverage() == null || item.getMax() == null || item.getMin() == null) {
                data.setNull(true);
                data.setHour(item.getTime());
                hourList.add(data);
                continue;
            }
            data.setNull(false);
            float max = item.getMax();
            float min = item.getMin();
            if (concentrationType == SENSOR_CO) {
                data.setAvgCO(item.getAverage());
                data.setMaxCO((int) max);
                data.setMinCO((int) min);
            } else if (concentrationType == SENSOR_FORMALDEHYDE) {
                data.setAvgHCHO(item.getAverage());
                data.setMaxHCHO((int) max);
                data.setMinHCHO((int) min);
            } else if (concentrationType == SENSOR_TEMPERATURE) {
                data.setAvgTemp(item.getAverage());
                data.setMaxTemp((int) max);
                data.setMinTemp((int) min);
            } else if (concentrationType == SENSOR_HUMIDITY) {
                data.setAvgHumidity(item.getAverage());
                data.setMaxHumidity((int) max);
                data.setMinHumidity((int) min);
            }
            data.setHour(item.getTime());
            hourList.add(data);
        }
        // The built list is reversed, so the chart gets the entries in the opposite order from the
        // source list; getConcentrationAt and hourIndex refer to this reversed order.
        Collections.reverse(hourList);
    }

    private void initHourChart() {
        hourChart.setInitData(this, PERIOD_HOUR, concentrationType, hourList);
    }

    private void initDayChart() {
        dayChart.setInitData(this, PERIOD_DAY, concentrationType, dayList);
    }

    private void initWeekChart() {
        weekChart.setInitData(this, PERIOD_WEEK, concentrationType, weekList);
    }

    private void initMonthChart() {
        monthChart.setInitData(this, PERIOD_MONTH, concentrationType, monthList);
    }

    /**
     * A new model is created on each call and kept in averageLoader so onDestroy can cancel it;
     * the flag is cleared after the request is issued, and onResultReturn sets it back.
     */
    private void loadAverageData() {
        averageLoader = new SensorAverageModel(this);
        averageLoader.setEventDataListener(this);
        averageLoader.querySensorAverage(uid, familyId, deviceId, concentrationType);
        averageRequested = false;
    }

    /**
     * Every table load is limited to this family, device and uid.
     */
    private LoadParam createLoadParam(String tableName) {
        return LoadParam.getLoadDeviceSingleTableParam(mAppContext, familyId, deviceId, tableName, new String[]{uid});
    }

    /**
     * Exactly one chart is visible, the one matching selectedTab; with selectedTab at -1 all four
     * would be hidden.
     */
    private void updateChartVisibility() {
        hourChart.setVisibility(selectedTab == PERIOD_HOUR ? View.VISIBLE : View.GONE);
        dayChart.setVisibility(selectedTab == PERIOD_DAY ? View.VISIBLE : View.GONE);
        weekChart.setVisibility(selectedTab == PERIOD_WEEK ? View.VISIBLE : View.GONE);
        monthChart.setVisibility(selectedTab == PERIOD_MONTH ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the summary labels and the shown entry for the given tab. The no-data overlay is
     * updated only once that tab's source has finished loading, so a chart mid-load keeps its
     * previous state. An empty average or range label hides its row: temperature and humidity show
     * only an average on the hour tab and only a range on the other tabs.
     */
    private void refreshSummary(int tab) {
        String averageStr = "";
        String rangeStr = "";
        BaseAvgConcentration data = null;

        if (tab == PERIOD_HOUR) {
            temHumLayout.setVisibility(View.GONE);
            if (averageRequested) {
                hourChart.setShowNoData(isAllNull(hourList));
            }
            if (concentrationType == SENSOR_CO
                    || concentrationType == SENSOR_FORMALDEHYDE) {
                averageStr = getString(R.string.hour_average);
                rangeStr = getString(R.string.hour_range);
            } else if (concentrationType == SENSOR_TEMPERATURE) {
                averageStr = getString(R.string.hour_tem_average);
            } else if (concentrationType == SENSOR_HUMIDITY) {
                averageStr = getString(R.string.hour_hum_average);
            }
            // The entry at the stored index for this period, or null if the list is missing or too
            // short, in which case showConcentration shows the no-data text.
            data = getConcentrationAt(hourList, hourIndex);
            showConcentration(data);
        } else if (tab == PERIOD_DAY) {
            if (dayLoaded) {
                dayChart.setShowNoData(isAllNull(dayList));
            }
            if (concentrationType == SENSOR_CO
                    || concentrationType == SENSOR_FORMALDEHYDE) {
                averageStr = getString(R.string.day_average);
                rangeStr = getString(R.string.day_range);
                temHumLayout.setVisibility(View.GONE);
            } else if (concentrationType == SENSOR_TEMPERATURE) {
                rangeStr = getString(R.string.day_tem_range);
                temHumLayout.setVisibility(View.VISIBLE);
            } else if (concentrationType == SENSOR_HUMIDITY) {
                rangeStr = getString(R.string.day_hum_range);
                temHumLayout.setVisibility(View.VISIBLE);
            }
            data = getConcentrationAt(dayList, dayIndex);
            showConcentration(data);
        } else if (tab == PERIOD_WEEK) {
            if (weekLoaded) {
                weekChart.setShowNoData(isAllNull(weekList));
            }
            if (concentrationType == SENSOR_CO
                    || concentrationType == SENSOR_FORMALDEHYDE) {
                averageStr = getString(R.string.week_average);
                rangeStr = getString(R.string.week_range);
            } else if (concentrationType == SENSOR_TEMPERATURE) {
                rangeStr = getString(R.string.week_tem_range);
                temHumLayout.setVisibility(View.VISIBLE);
            } else if (concentrationType == SENSOR_HUMIDITY) {
                rangeStr = getString(R.string.week_hum_range);
                temHumLayout.setVisibility(View.VISIBLE);
            }
            data = getConcentrationAt(weekList, weekIndex);
            showConcentration(data);
        } else if (tab == PERIOD_MONTH) {
            if (monthLoaded) {
                monthChart.setShowNoData(isAllNull(monthList));
            }
            // CO and formaldehyde get the same month labels, set in separate branches.
            if (concentrationType == SENSOR_CO) {
                averageStr = getString(R.string.month_average);
                rangeStr = getString(R.string.month_range);
            } else if (concentrationType == SENSOR_FORMALDEHYDE) {
                averageStr = getString(R.string.month_average);
                rangeStr = getString(R.string.month_range);
            } else if (concentrationType == SENSOR_TEMPERATURE) {
                rangeStr = getString(R.string.month_temp_range);
                temHumLayout.setVisibility(View.VISIBLE);
            } else if (concentrationType == SENSOR_HUMIDITY) {
                rangeStr = getString(R.string.month_hum_range);
                temHumLayout.setVisibility(View.VISIBLE);
            }
            data = getConcentrationAt(monthList, monthIndex);
            showConcentration(data);
        }
        // Rows are shown or hidden purely on whether a label was chosen above, so adding a label
        // for a sensor type is enough to reveal its row.
        if (StringUtil.isEmpty(averageStr)) {
            averageLayout.setVisibility(View.GONE);
        } else {
            averageLayout.setVisibility(View.VISIBLE);
            averageRowText.setText(averageStr);
        }
        if (StringUtil.isEmpty(rangeStr)) {
            rangeLayout.setVisibility(View.GONE);
        } else {
            rangeLayout.setVisibility(View.VISIBLE);
            rangeRowText.setText(rangeStr);
        }
    }

    /**
     * True when the list is null, empty, or every entry is flagged null; a single real entry makes
     * it false.
     */
    private boolean isAllNull(List<? extends BaseAvgConcentration> list) {
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (!list.get(i).isNull()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null rather than throwing when the list is null or the index is at or past its end,
     * for example index 5 on a 3-item list.
     */
    private BaseAvgConcentration getConcentrationAt(List<? extends BaseAvgConcentration> list, int index) {
        if (list == null || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Restyles the buttons only when the tab actually changes: the selected one gets white text
     * and the theme-tinted background, the others black text and the plain background.
     */
    private void selectTab(int tab) {
        if (tab == selectedTab) {
            return;
        }
        selectedTab = tab;
        int black = getResources().getColor(R.color.black);
        int white = getResources().getColor(R.color.white);
        hourButton.setTextColor(tab == PERIOD_HOUR ? white : black);
        dayButton.setTextColor(tab == PERIOD_DAY ? white : black);
        weekButton.setTextColor(tab == PERIOD_WEEK ? white : black);
        monthButton.setTextColor(tab == PERIOD_MONTH ? white : black);
        hourButton.setBackgroundDrawable(tab == PERIOD_HOUR ? selectedBackground : normalBackground);
        dayButton.setBackgroundDrawable(tab == PERIOD_DAY ? selectedBackground : normalBackground);
        weekButton.setBackgroundDrawable(tab == PERIOD_WEEK ? selectedBackground : normalBackground);
        monthButton.setBackgroundDrawable(tab == PERIOD_MONTH ? selectedBackground : normalBackground);
    }

    /**
     * Sets the navigation and chart titles for the sensor type; the max and min captions are
     * replaced only for temperature and humidity.
     */
    private void updateTitle() {
        if (concentrationType == SENSOR_CO) {
            navigationBar.setCenterTitleText(getString(R.string.co));
            chartTitle.setText(getString(R.string.co_chart_title));
            temHumLayout.setVisibility(View.GONE);
        } else if (concentrationType == SENSOR_FORMALDEHYDE) {
            navigationBar.setCenterTitleText(getString(R.string.formalin));
            chartTitle.setText(getString(R.string.formalin_chart_title));
            temHumLayout.setVisibility(View.GONE);
        } else if (concentrationType == SENSOR_TEMPERATURE) {
            navigationBar.setCenterTitleText(getString(R.string.tem));
            chartTitle.setText(getString(R.string.tem_chart_title));
            temHumLayout.setVisibility(View.VISIBLE);
            maxText.setText(getString(R.string.chart_tem_max));
            minText.setText(getString(R.string.chart_tem_min));
        } else if (concentrationType == SENSOR_HUMIDITY) {
            navigationBar.setCenterTitleText(getString(R.string.hum));
            chartTitle.setText(getString(R.string.hum_chart_title));
            temHumLayout.setVisibility(View.VISIBLE);
            maxText.setText(getString(R.string.chart_hum_max));
            minText.setText(getString(R.string.chart_hum_min));
        }
    }

    /**
     * Shows progress and clears all three table flags before starting the loads, so onLoadResult
     * keeps the bar up until each table reports back.
     */
    private void loadSensorData() {
        navigationBar.showLoadProgressBar();
        dayLoaded = false;
        weekLoaded = false;
        monthLoaded = false;
        LoadTableController.getInstance(getApplicationContext()).startLoad(createLoadParam(TABLE_SENSOR_DATA_DAY));
        LoadTableController.getInstance(getApplicationContext()).startLoad(createLoadParam(TABLE_SENSOR_DATA_WEEK));
        LoadTableController.getInstance(getApplicationContext()).startLoad(createLoadParam(TABLE_SENSOR_DATA_MONTH));
    }

    /**
     * Shows one entry's average and range with per-sensor scaling and rounding; a null argument
     * and an entry flagged null both show the no-data text and hide the level label.
     */
    private void showConcentration(BaseAvgConcentration data) {
        if (data != null) {
            if (data.isNull()) {
                levelText.setVisibility(View.GONE);
                averageText.setText(getString(R.string.no_data));
                rangeText.setText(getString(R.string.no_data));
                return;
            }
            // CO is rounded to the nearest whole ppm by adding 0.5 and truncating: 12.6 becomes
            // 13, then passes through AirQualityUtils.trimDecimal.
            if (concentrationType == SENSOR_CO) {
                chartHelper.showLevel(levelText, data.getAvgCO());
                String average = AirQualityUtils.trimDecimal((int) (data.getAvgCO() + 0.5f) + "");
                averageText.setText(average + "ppm");
                rangeText.setText(data.getMinCO() + "~" + data.getMaxCO() + "ppm");
            } else if (concentrationType == SENSOR_FORMALDEHYDE) {
                // Formaldehyde values are divided by 100 for display and the level. The average is
                // rounded half up to two decimals: 8.6 gives 0.086 + 0.005 = 0.091, times 100 is
                // 9.1, truncated to 9, so 0.09 mg/m³ is shown.
                chartHelper.showLevel(levelText, data.getAvgHCHO() / 100.0f);
                String average = AirQualityUtils.trimDecimal((int) ((data.getAvgHCHO() / 100.0f + 0.005f) * 100.0f) / 100.0f + "");
                averageText.setText(average + "mg/m³");
                String min = AirQualityUtils.trimDecimal(data.getMinHCHO() / 100.0f + "");
                String max = AirQualityUtils.trimDecimal(data.getMaxHCHO() / 100.0f + "");
                rangeText.setText(min + "~" + max + "mg/m³");
            } else if (concentrationType == SENSOR_TEMPERATURE) {
                // Temperature values are divided by 10 and rounded half up: an average of 236
                // gives 23.6 + 0.5 = 24.1, shown as 24℃. The range is rounded the same way,
                // without trimDecimal.
                averageText.setText(AirQualityUtils.trimDecimal((int) (data.getAvgTemp() / 10.0f + 0.5f) + "") + "℃");
                rangeText.setText((int) (data.getMinTemp() / 10.0f + 0.5f) + "~" + (int) (data.getMaxTemp() / 10.0f + 0.5f) + "℃");
            } else if (concentrationType == SENSOR_HUMIDITY) {
                // Humidity is rounded half up to a whole percent, for example 55.4 becomes 55%.
                averageText.setText(AirQualityUtils.trimDecimal((int) (data.getAvgHumidity() + 0.5f) + "") + "%");
                rangeText.setText((int) (data.getMinHumidity() + 0.5f) + "~" + (int) (data.getMaxHumidity() + 0.5f) + "%");
            }
            return;
        }
        levelText.setVisibility(View.GONE);
        averageText.setText(getString(R.string.no_data));
        rangeText.setText(getString(R.string.no_data));
    }
}
