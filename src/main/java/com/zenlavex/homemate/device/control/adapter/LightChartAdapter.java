/*
 * Turns hourly sensor records into one chart page per calendar day for a RecyclerView. Records
 * from the constructor or updateData are copied, sorted by date, grouped by the part of their time
 * string before the space, and reduced to a 24-slot hour-to-value map per day, after which the
 * empty-state listener learns whether any reading exists. Each bind looks up a day by position,
 * shows either the chart or a no-data tip, and derives descending y-axis levels from that day's
 * values, the sensor type and compact mode. dateKeys, dataByDate and hourlyAverages are rebuilt
 * together, since positions index dateKeys while the item count comes from hourlyAverages.
 */
package com.zenlavex.homemate.device.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.view.custom.chartview.ChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LightChartAdapter extends RecyclerView.Adapter<LightChartAdapter.ChartViewHolder> {

    private Context context;
    // 传感器数据列表
    private List<SensorHourData> hourDataList = new ArrayList<>();
    /**
     * Picks the green palette instead of the yellow one at bind time; it changes only through
     * updateData.
     */
    private boolean greenLine = false;
    // 传感器类型：5 光照，6 温度，7 湿度
    private int sensorType;
    private LayoutInflater inflater;
    /**
     * In compact mode the unit tip is hidden, temperature and humidity get six levels instead of
     * five, and the axis floor is pinned near zero.
     */
    private boolean compactMode = false;
    /**
     * Records what the most recent bind of each position found; entries are overwritten by later
     * binds and read by hasDataAt.
     */
    private HashMap<Integer, Boolean> hasDataMap = new HashMap<>();
    /**
     * Distinct date keys in the order the sorted records first reach them; adapter position n
     * shows dateKeys[n].
     */
    private List<String> dateKeys = new ArrayList<>();
    private EmptyStateListener listener;
    /**
     * Raw records per date key, filled by groupByDate and consumed by buildHourlyAverages.
     */
    private HashMap<String, List<SensorHourData>> dataByDate = new HashMap<>();
    /**
     * Per date key, a map from hour 0 to 23 to the converted average, with null for hours that had
     * no record.
     */
    private HashMap<String, HashMap<Integer, Float>> hourlyAverages = new HashMap<>();

    /**
     * Copies the caller's list so the in-place sort in groupByDate leaves it untouched. The
     * listener is stored before buildHourlyAverages runs, so it is notified once before the
     * constructor returns.
     */
    public LightChartAdapter(Context context, List<SensorHourData> hourDataList, int sensorType,
                             EmptyStateListener listener) {
        if (hourDataList != null) {
            this.hourDataList.clear();
            this.hourDataList.addAll(hourDataList);
        }
        this.context = context;
        this.sensorType = sensorType;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        groupByDate(this.hourDataList);
        buildHourlyAverages();
    }

    /**
     * A null list keeps the previous records but still regroups, rebuilds the averages, reports
     * the empty state and refreshes every row, so it also works for changing only greenLine.
     */
    public void updateData(boolean greenLine, List<SensorHourData> hourDataList) {
        if (hourDataList != null) {
            this.hourDataList.clear();
            this.hourDataList.addAll(hourDataList);
        }
        groupByDate(this.hourDataList);
        buildHourlyAverages();
        this.greenLine = greenLine;
        notifyDataSetChanged();
    }

    @Override
    public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are looked up once here and cached in the holder, so binding avoids repeated
        // findViewById calls.
        View view = inflater.inflate(R.layout.item_light_chart, parent, false);
        ChartViewHolder holder = new ChartViewHolder(view);
        holder.setChartView((ChartView) view.findViewById(R.id.chartView));
        holder.setNoDataTip((TextView) view.findViewById(R.id.noDataTip));
        holder.setUnitTip((TextView) view.findViewById(R.id.unitTip));
        return holder;
    }

    @Override
    public void onBindViewHolder(ChartViewHolder holder, int position) {
        String dateKey = dateKeys.get(position);
        HashMap<Integer, Float> hourMap = hourlyAverages.get(dateKey);
        // A day whose records all lacked an average still has 24 null slots, so it shows the
        // no-data tip rather than an empty chart.
        boolean hasData = hasAnyValue(hourMap);
        MyLogger.ylog().i("onBindViewHolder: " + sensorType + "," + hasData);
        if (hasData) {
            holder.getUnitTip().setText(getTipText());
            holder.getUnitTip().setVisibility(compactMode ? View.GONE : View.VISIBLE);
            holder.getNoDataTip().setVisibility(View.GONE);
            holder.getChartView().setVisibility(View.VISIBLE);

            // Light always gets three levels; temperature and humidity get six in compact mode and
            // five otherwise; any other type keeps six.
            int levelCount = 6;
            if (sensorType == 7) {
                levelCount = compactMode ? 6 : 5;
            } else if (sensorType == 6) {
                levelCount = compactMode ? 6 : 5;
            } else if (sensorType == 5) {
                levelCount = 3;
            }
            if (greenLine) {
                holder.getChartView().setChartLineColor(context.getResources().getColor(R.color.green_big),
                        context.getResources().getColor(R.color.green_small),
                        context.getResources().getColor(R.color.chart_line_green));
            } else {
                holder.getChartView().setChartLineColor(context.getResources().getColor(R.color.yellow_big),
                        context.getResources().getColor(R.color.yellow_small),
                        context.getResources().getColor(R.color.chart_line_yellow));
            }
            // For light, buildLevels also rewrites the stored hour values into bands before
            // setChartData reads hourMap, so the chart draws banded values.
            List<Float> yLevels = buildLevels(sensorType, hourMap, levelCount);
            holder.getChartView().setChartData(hourMap, sensorType, yLevels.size(), yLevels);
        } else {
            holder.getUnitTip().setVisibility(View.GONE);
            holder.getNoDataTip().setVisibility(View.VISIBLE);
            holder.getChartView().setVisibility(View.GONE);
        }
        hasDataMap.put(position, hasData);
    }

    /**
     * 根据时序图或者统计图传递的值获取对应的绘制y轴坐标数据
     */
    private List<Float> buildLevels(int type, HashMap<Integer, Float> map, int levels) {
        // Returns the axis labels from top to bottom; it stays empty when map is null or levels is
        // 1 or less.
        List<Float> yLevels = new ArrayList<>();
        float tmp = 0;
        if (map != null) {
            if (type == 5) {
                // Rewrites the map held in hourlyAverages. Rebinding is harmless because the bands
                // 0, 50 and 100.01 map onto themselves.
                quantizeValues(map);
            }
            float[] floats = findMinMax(type, map);
            if (compactMode) {
                if (type == 7) {
                    // Humidity top gets 2 units of headroom but is capped at 100 once the maximum
                    // reaches 99.
                    floats[0] = floats[0] >= 99 ? 100 : (floats[0] + 2);
                    floats[1] = 0;
                } else if (type == 6) {
                    floats[0] = floats[0] + 2;
                    // The compact temperature floor is 0 unless readings go below zero, in which
                    // case it is 2 under the minimum.
                    floats[1] = floats[1] < 0 ? floats[1] - 2 : 0;
                }
            } else {
                if (type == 7) {
                    floats[0] = floats[0] >= 99 ? 100 : (floats[0] + 2);
                    // Humidity floor drops 2 below the minimum but never below 0.
                    floats[1] = floats[1] <= 1 ? 0 : (floats[1] - 2);
                } else if (type == 6) {
                    floats[0] = floats[0] + 2;
                    floats[1] = floats[1] - 2;
                } else if (type == 5) {
                    // Light bounds from findMinMax are 100 and 0, so with 3 levels tmp = ceil(100
                    // / 2) = 50 and the top becomes 0 + 2 × 50 = 100.
                    tmp = floats[0] - floats[1];
                    tmp = (int) Math.ceil(tmp / (levels - 1));
                    floats[0] = floats[1] + (levels - 1) * tmp;
                    floats[1] = 0;
                    if (floats[0] == 0) {
                        floats[0] = 1000;
                    }
                }
            }
            if (levels > 1) {
                // The step is rounded up, so the top label can exceed floats[0]. Example:
                // temperature 18 to 25, not compact, gives bounds 16 and 27, step ceil(11 / 4) =
                // 3, and labels 28, 25, 22, 19, 16.
                int step = (int) Math.ceil((floats[0] - floats[1]) / (levels - 1));
                for (int i = 0; i < levels; i++) {
                    MyLogger.ylog().i("getLevelDataType: " + floats[1] + "，" + (i * step));
                    // Inserting at index 0 puts the largest value first.
                    yLevels.add(0, floats[1] + i * step);
                }
            }
        }
        return yLevels;
    }

    /**
     * 最大最小值, 从图表上传入的数据
     */
    private float[] findMinMax(int type, HashMap<Integer, Float> tmpMap) {
        // Light values are banded to 0, 50 or 100.01, so fixed bounds 100 and 0 are used without
        // scanning.
        if (type == 5) {
            return new float[]{100, 0};
        }
        // Null hours are skipped. Callers reach this only after hasAnyValue found a non-null
        // value, so the sentinels are always replaced.
        float maxValue = -Float.MAX_VALUE;
        float minValue = Float.MAX_VALUE;
        for (Map.Entry<Integer, Float> entry : tmpMap.entrySet()) {
            Float value = entry.getValue();
            if (value != null) {
                if (value > maxValue) {
                    maxValue = value;
                }
                if (value < minValue) {
                    minValue = value;
                }
            }
        }
        return new float[]{maxValue, minValue};
    }

    /**
     * 图表的单位提示文本
     */
    private String getTipText() {
        if (sensorType == 6) {
            // The temperature tip fills its format string with the unit stored in SensorUnitPrefs,
            // defaulting to the app's temperature unit string.
            return String.format(ResourceUtil.getString(R.string.temperature_tip), SensorUnitPrefs.getTemperatureUnit(ResourceUtil.getString(R.string.conditioner_temperature_unit)));
        } else if (sensorType == 7) {
            return ResourceUtil.getString(R.string.humidity_tip);
        } else if (sensorType == 5) {
            return ResourceUtil.getString(R.string.light_tip);
        }
        return "";
    }

    /**
     * Maps each light reading into a band: up to 10 becomes 0, above 10 up to 100 becomes 50,
     * anything larger becomes 100.01.
     */
    private void quantizeValues(HashMap<Integer, Float> map) {
        if (map != null) {
            for (Map.Entry<Integer, Float> entry : map.entrySet()) {
                Float value = entry.getValue();
                if (value != null) {
                    if (value <= 10) {
                        entry.setValue(0f);
                    } else if (value > 10 && value <= 100) {
                        entry.setValue(50f);
                    } else {
                        entry.setValue(100.01f);
                    }
                }
            }
        }
    }

    /**
     * True as soon as any hour slot holds a value; a null map counts as empty.
     */
    private boolean hasAnyValue(HashMap<Integer, Float> hourMap) {
        if (hourMap != null) {
            for (Map.Entry<Integer, Float> entry : hourMap.entrySet()) {
                Float value = entry.getValue();
                if (value != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sorts the owned list in place, then groups it by the text before the first space. A time
     * with no space is grouped under its whole string, and a null time would throw.
     */
    private void groupByDate(List<SensorHourData> hourDataList) {
        if (hourDataList != null) {
            sortByTime(hourDataList);
            dataByDate.clear();
            dateKeys.clear();
            for (SensorHourData t : hourDataList) {
                String[] strings = t.getTime().split(" ");
                if (!dateKeys.contains(strings[0])) {
                    dateKeys.add(strings[0]);
                }
                if (dataByDate.containsKey(strings[0])) {
                    dataByDate.get(strings[0]).add(t);
                } else {
                    List<SensorHourData> tmp = new ArrayList<>();
                    tmp.add(t);
                    dataByDate.put(strings[0], tmp);
                }
            }
        }
    }

    private void buildHourlyAverages() {
        boolean isEmpty = true;
        hourlyAverages.clear();
        if (dataByDate != null && dataByDate.size() > 0) {
            for (Map.Entry<String, List<SensorHourData>> entry : dataByDate.entrySet()) {
                HashMap<Integer, Float> map = new HashMap<>();
                // Pre-filling all 24 hours gives the chart a slot for every hour, even hours with
                // no record.
                for (int i = 0; i < 24; i++) {
                    map.put(i, null);
                }
                // The key is already the date part, so this split leaves it unchanged.
                String[] strings = entry.getKey().split(" ");

                List<SensorHourData> hourDataList = entry.getValue();
                if (hourDataList != null) {
                    for (int i = 0, size = hourDataList.size(); i < size; i++) {
                        SensorHourData sensorHourData = hourDataList.get(i);
                        Float average = sensorHourData.getAverage();
                        String time = sensorHourData.getTime();
                        if (time.contains(" ")) {
                            String[] components = time.split(" ");
                            if (components[1].contains(":")) {
                                // The hour is the text before the first colon of the time part, so
                                // "08:30" lands in slot 8. A later record for the same hour
                                // replaces the earlier one, and an hour outside 0–23 adds an extra
                                // key.
                                int index = Integer.parseInt(components[1].split(":")[0]);
                                map.put(index, convertValue(average));
                            }
                        }
                        if (average != null) {
                            // Emptiness is judged across every day together: a single non-null
                            // average anywhere makes the whole data set non-empty.
                            isEmpty = false;
                        }
                    }
                }
                hourlyAverages.put(strings[0], map);
            }
        }
        if (listener != null) {
            // Fires on every rebuild, including when the state did not change.
            listener.onEmptyStateChanged(isEmpty);
        }
    }

    private Float convertValue(Float average) {
        if (average != null) {
            if (sensorType == 6
                    || sensorType == 7) {
                // Temperature and humidity arrive scaled by 100 and are rounded half up to whole
                // units, so 2350 becomes 24 and 2349 becomes 23.
                int avg = Math.round(average / 100F);
                if (sensorType != 7) {
                    // The value is returned unconverted when SensorUnitPrefs reports the same
                    // unit; otherwise it goes through ConvertUtil.convertTemperature.
                    if (SensorUnitPrefs.isSameTemperatureUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                        return (float) avg;
                    }
                    return ConvertUtil.convertTemperature(avg);
                } else {
                    return (float) avg;
                }
            }
        }
        // Light and other types, as well as null averages, are returned unchanged.
        return average;
    }

    private void sortByTime(List<SensorHourData> hourDataList) {
        if (hourDataList != null) {
            Collections.sort(hourDataList, new Comparator<SensorHourData>() {
                @Override
                public int compare(SensorHourData o1, SensorHourData o2) {
                    String[] time1 = o1.getTime().split(" ");
                    String[] time2 = o2.getTime().split(" ");
                    // Times that don't split into exactly two space-separated parts always compare
                    // as greater.
                    if (time1.length != time2.length || time1.length != 2) {
                        return 1;
                    }
                    int result = 1;
                    // This compares the year, month and day of the part before the space, and only
                    // when both parts contain a dash.
                    if (time1[0].contains("-") && time2[0].contains("-")) {
                        String[] day1 = time1[0].split("-");
                        String[] day2 = time2[0].split("-");
                        // Date parts that contain dashes but not exactly three fields compare as
                        // greater; non-numeric fields would throw NumberFormatException.
                        if (day1.length != day2.length || day1.length != 3) {
                            return result;
                        }
                        if (Integer.parseInt(day1[0]) != Integer.parseInt(day2[0])) {
                            result = Integer.parseInt(day1[0]) - Integer.parseInt(day2[0]);
                        } else if (Integer.parseInt(day1[1]) != Integer.parseInt(day2[1])) {
                            result = Integer.parseInt(day1[1]) - Integer.parseInt(day2[1]);
                        } else {
                            result = Integer.parseInt(day1[2]) - Integer.parseInt(day2[2]);
                        }
                    }
                    return result;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // This matches dateKeys.size() because both collections are filled from the same grouping.
        return hourlyAverages != null ? hourlyAverages.size() : 0;
    }


    public String getDateLabel(int position) {
        if (position >= 0 && position < getItemCount() && getItemCount() > 0) {
            String dateKey = dateKeys.get(position);
            // A three-part dash-separated key shows its second and third parts joined by a slash;
            // other keys are returned as they are, and out-of-range positions give an empty
            // string.
            String[] components = dateKey.split("-");
            if (components.length == 3) {
                return components[1] + "/" + components[2];
            }
            return dateKey;
        }
        return "";
    }

    /**
     * Reports what the last bind of that position found; a position that has not been bound yet
     * reads as false.
     */
    public boolean hasDataAt(int position) {
        if (hasDataMap.containsKey(position)) {
            return hasDataMap.get(position);
        }
        return false;

    }

    /**
     * Affects the tip, level count and banding on the next bind, but values already converted in
     * hourlyAverages are rebuilt with the new type only on the next updateData.
     */
    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    /**
     * 设置紧凑模式，紧凑模式的时候，小里表
     */
    public LightChartAdapter setCompactMode(boolean compactMode) {
        // Returns this for chaining and does not refresh rows, so it should be set before binding
        // or followed by a notify.
        this.compactMode = compactMode;
        return this;
    }


    /**
     * Receives true when no record in the whole data set has an average.
     */
    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean empty);
    }

    /**
     * Holds the three child views looked up once in onCreateViewHolder; the private setters are
     * reachable only from the enclosing adapter.
     */
    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        private ChartView chartView;
        private TextView unitTip;
        private TextView noDataTip;

        public ChartViewHolder(View itemView) {
            super(itemView);

        }

        private void setChartView(ChartView chartView) {
            this.chartView = chartView;
        }

        public ChartView getChartView() {
            return chartView;
        }

        private void setUnitTip(TextView unitTip) {
            this.unitTip = unitTip;
        }


        public TextView getNoDataTip() {
            return noDataTip;
        }

        private void setNoDataTip(TextView noDataTip) {
            this.noDataTip = noDataTip;
        }

        public TextView getUnitTip() {
            return unitTip;
        }

    }
}
