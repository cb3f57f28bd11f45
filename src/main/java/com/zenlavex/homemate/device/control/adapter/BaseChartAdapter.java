/*
 * Turns a list of averaged readings into RecyclerView chart columns, one per reading, with empty
 * padding columns before and after the data. The constructor and setData ask ConcentrationHelper
 * for a scale range and keep its two ends, so computeValueText can scale each reading against
 * minValue and maxValue. On bind, buildChartValues gathers the previous, current and next scaled
 * values for a column, ChartViewHelper turns them into LineBean segments for the ChartViewItem,
 * and a subclass supplies the time label. getItemCount caches the padded size in itemCount, and
 * the binding code reads that cache, so it must run before any bind.
 */
package com.zenlavex.homemate.device.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.control.coAndFormalin.ConcentrationHelper;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.view.custom.charview.ChartViewHelper;
import com.zenlavex.homemate.view.custom.charview.ChartViewItem;
import com.zenlavex.homemate.view.custom.charview.LineBean;

import java.util.List;

/**
 * Subclasses fix chartType, columnCount and the padding counts in their constructors and supply
 * the text under each column.
 */
public abstract class BaseChartAdapter extends RecyclerView.Adapter<BaseChartAdapter.ChartViewHolder> {

    private static final int VIEW_TYPE_FIRST = 0;
    private static final int VIEW_TYPE_SECOND = 1;
    private static final int VIEW_TYPE_THIRD = 2;
    private LayoutInflater inflater;
    /**
     * Readings in display order; an adapter position maps to an index here by subtracting
     * leadingCount.
     */
    private List<? extends BaseAvgConcentration> data;
    /**
     * Number of bars that share the usable screen width, used only by getBarWidth.
     */
    private int columnCount;

    // 0 hour, 1 day, 2 week, 3 month
    public int chartType;
    // 1 CO, 2 HCHO, 3 temperature, 4 humidity, 9 distribution box
    public int chartSubType;
    /**
     * Built once per adapter and re-ranged on every setData, so its scale ends always follow the
     * current list.
     */
    private ConcentrationHelper scaler;
    /**
     * Top of the scale from getScaleEnds index 0; together with minValue (index 1) it forms the
     * divisor span in computeValueText.
     */
    private float maxValue;
    private float minValue;
    public Context context;
    private int chartStyle;
    /**
     * True once two neighbouring readings differ in year; set by updateYearChanged.
     */
    public boolean yearChanged;
    private OnItemClickListener itemClickListener;
    /**
     * Padded size cached by getItemCount; buildChartValues and onBindViewHolder compare positions
     * against it.
     */
    public int itemCount;

    /**
     * Subclasses overwrite both padding counts after this constructor has run, which works because
     * the constructor never reads them.
     */
    public int leadingCount = 3;
    public int trailingCount = 3;

    public BaseChartAdapter(Context context, int chartType, int columnCount, int chartSubType,
                            List<? extends BaseAvgConcentration> data, int chartStyle) {
        // The scale range has to be set from the data before getScaleEnds is read below, otherwise
        // the ends would not match this list.
        this.scaler = new ConcentrationHelper(context, chartSubType);
        scaler.setScaleRange(data, chartType);
        this.context = context;
        this.chartType = chartType;
        this.chartSubType = chartSubType;
        float[] values = scaler.getScaleEnds(chartType);
        maxValue = values[0];
        minValue = values[1];
        this.chartStyle = chartStyle;
        this.columnCount = columnCount;
        this.data = data;
        inflater = LayoutInflater.from(context);
        updateYearChanged(this.data);
    }

    /**
     * Usable width is the display width minus a 50dp and a 16dp margin, split evenly: if those
     * margins are 150 and 48 pixels, a 1080-pixel display with 7 columns gives (1080 - 150 - 48) /
     * 7 = 126 pixels per bar.
     */
    private float getBarWidth() {
        return ((float) DisplayUtil.getDisplayWidth(context) - DisplayUtil.dipToPx(context, 50f) - DisplayUtil.dipToPx(context, 16f)) / columnCount;
    }

    private void updateYearChanged(List<? extends BaseAvgConcentration> data) {
        if (data == null)
            return;
        int size = data.size();
        // Stops one short so each reading is compared with the next; a list with fewer than two
        // readings leaves the earlier flag as it was.
        for (int i = 0; i < size - 1; i++) {
            String date = data.get(i).getTime();
            String date1 = data.get(i + 1).getTime();
            // The current reading's text decides the separator, '-' or '_', and the year is the
            // text before the first separator; the first differing pair sets the flag and ends the
            // scan.
            if (date != null && date1 != null && date.contains("-")) {
                String year = date.split("-")[0];
                String year1 = date1.split("-")[0];
                if (!year.equals(year1)) {
                    yearChanged = true;
                    return;
                } else
                    yearChanged = false;
            } else if (date != null && date1 != null && date.contains("_")) {
                String year = date.split("_")[0];
                String year1 = date1.split("_")[0];
                if (!year.equals(year1)) {
                    yearChanged = true;
                    return;
                } else
                    yearChanged = false;
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Example: 10 readings with 3 leading and 3 trailing columns give 16 positions, with data
        // at positions 3 to 12. A null or empty list shows nothing, not even padding.
        if (data != null && data.size() != 0)
            return itemCount = data.size() + leadingCount + trailingCount;
        return 0;
    }

    public void setData(List<? extends BaseAvgConcentration> data) {
        // A null list is ignored and keeps the old data and scale; otherwise the scale ends are
        // recomputed before notifyDataSetChanged so every rebind uses the new range.
        if (data != null) {
            this.data = data;
            scaler.setScaleRange(data, chartType);
            float[] values = scaler.getScaleEnds(chartType);
            maxValue = values[0];
            minValue = values[1];
            updateYearChanged(this.data);
            notifyDataSetChanged();
        }
    }

    // One row per line: index 2 previous point, 1 current point, 0 next point; null where the neighbour is outside the data.
    public String[][] buildChartValues(List<? extends BaseAvgConcentration> data,
                                       int position) {
        // The first data column has no previous point and the last has no next point, so those
        // slots stay null instead of reaching index -1 or past the end. Hour charts (chartType 0)
        // always use one row of averages (tag 0). For chartType 1 to 3, temperature and humidity
        // use two rows, row 1 the maximum (tag 1) and row 0 the minimum (tag 2); other subtypes
        // use one average row. Any other chartType or subtype returns null.
        String[][] chartItemValues = null;
        if (data == null)
            return null;
        if (position == leadingCount) {
            if (chartType == 0) {
                chartItemValues = new String[1][3];
                chartItemValues[0][2] = null;
                chartItemValues[0][1] = formatValue(data, position - leadingCount, 0);
                chartItemValues[0][0] = formatValue(data, position - leadingCount + 1, 0);
            } else if (chartType == 1 || chartType == 2 || chartType == 3) {
                if (chartSubType == 1 || chartSubType == 2 || chartSubType == 9) {
                    chartItemValues = new String[1][3];
                    chartItemValues[0][2] = null;
                    chartItemValues[0][1] = formatValue(data, position - leadingCount, 0);
                    chartItemValues[0][0] = formatValue(data, position - leadingCount + 1, 0);
                } else if (chartSubType == 3 || chartSubType == 4) {
                    chartItemValues = new String[2][3];
                    chartItemValues[1][2] = null;
                    chartItemValues[1][1] = formatValue(data, position - leadingCount, 1);
                    chartItemValues[1][0] = formatValue(data, position - leadingCount + 1, 1);
                    chartItemValues[0][2] = null;
                    chartItemValues[0][1] = formatValue(data, position - leadingCount, 2);
                    chartItemValues[0][0] = formatValue(data, position - leadingCount + 1, 2);
                }
            }
        } else if (position == itemCount - trailingCount - 1) {
            if (chartType == 0) {
                chartItemValues = new String[1][3];
                chartItemValues[0][2] = formatValue(data, position - leadingCount - 1, 0);
                chartItemValues[0][1] = formatValue(data, position - leadingCount, 0);
                chartItemValues[0][0] = null;

            } else if (chartType == 1 || chartType == 2 || chartType == 3) {
                if (chartSubType == 1 || chartSubType == 2 || chartSubType == 9) {
                    chartItemValues = new String[1][3];
                    chartItemValues[0][2] = formatValue(data, position - leadingCount - 1, 0);
                    chartItemValues[0][1] = formatValue(data, position - leadingCount, 0);
                    chartItemValues[0][0] = null;
                } else if (chartSubType == 3 || chartSubType == 4) {
                    chartItemValues = new String[2][3];
                    chartItemValues[1][2] = formatValue(data, position - leadingCount - 1, 1);
                    chartItemValues[1][1] = formatValue(data, position - leadingCount, 1);
                    chartItemValues[1][0] = null;
                    chartItemValues[0][2] = formatValue(data, position - leadingCount - 1, 2);
                    chartItemValues[0][1] = formatValue(data, position - leadingCount, 2);
                    chartItemValues[0][0] = null;
                }
            }
        } else {
            if (chartType == 0) {
                chartItemValues = new String[1][3];
                chartItemValues[0][2] = formatValue(data, position - leadingCount - 1, 0);
                chartItemValues[0][1] = formatValue(data, position - leadingCount, 0);
                chartItemValues[0][0] = formatValue(data, position - leadingCount + 1, 0);
            } else if (chartType == 1 || chartType == 2 || chartType == 3) {
                if (chartSubType == 1 || chartSubType == 2) {
                    chartItemValues = new String[1][3];
                    chartItemValues[0][2] = formatValue(data, position - leadingCount - 1, 0);
                    chartItemValues[0][1] = formatValue(data, position - leadingCount, 0);
                    chartItemValues[0][0] = formatValue(data, position - leadingCount + 1, 0);
                } else if (chartSubType == 3 || chartSubType == 4) {
                    chartItemValues = new String[2][3];
                    chartItemValues[1][2] = formatValue(data, position - leadingCount - 1, 1);
                    chartItemValues[1][1] = formatValue(data, position - leadingCount, 1);
                    chartItemValues[1][0] = formatValue(data, position - leadingCount + 1, 1);
                    chartItemValues[0][2] = formatValue(data, position - leadingCount - 1, 2);
                    chartItemValues[0][1] = formatValue(data, position - leadingCount, 2);
                    chartItemValues[0][0] = formatValue(data, position - leadingCount + 1, 2);
                } else if (chartSubType == 9) {
                    chartItemValues = new String[1][3];
                    chartItemValues[0][2] = formatValue(data, position - leadingCount - 1, 0);
                    chartItemValues[0][1] = formatValue(data, position - leadingCount, 0);
                    chartItemValues[0][0] = formatValue(data, position - leadingCount + 1, 0);
                }
            }
        }
        return chartItemValues;
    }

    /**
     * Takes a data index, not an adapter position; an index at or past the end returns null.
     */
    public BaseAvgConcentration getItem(int position) {
        if (data != null && data.size() > position)
            return data.get(position);
        return null;
    }

    public ConcentrationHelper getScaler() {
        return scaler;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getTrailingCount() {
        return trailingCount;
    }

    public int getLeadingCount() {
        return leadingCount;
    }

    public String formatValue(List<? extends BaseAvgConcentration> data,
                                int position, int tag) {
        // Logs each value at debug level and returns the computeValueText result unchanged.
        String formattedValue;
        formattedValue = computeValueText(data, position, tag);
        MyLogger.jLog().d("data=" + formattedValue);
        return formattedValue;
    }

    // Value scaled between minValue and maxValue; null marks a gap in the data.
    public String computeValueText(List<? extends BaseAvgConcentration> data, int position, int tag) {
        // A null list or null item gives "0"; an index past the end or an item whose isNull is
        // true gives null; an unmatched subtype or tag keeps "0". Otherwise the reading is rounded
        // first, then mapped as (value - minValue) / (maxValue - minValue) and turned into text.
        String formattedValue = "0";
        BaseAvgConcentration item = null;
        if (data == null)
            return formattedValue;
        else if (position >= data.size())
            return null;
        else
            item = data.get(position);
        if (item == null)
            return formattedValue;
        if (item.isNull())
            return null;
        if (chartSubType == 1) {
            // CO is rounded half up to a whole number: 42.6 becomes 43, which on a 0 to 100 scale
            // gives 0.43.
            int oData = (int) (item.getAvgCO() + 0.5f);
            formattedValue = (oData - minValue) / (maxValue - minValue) + "";
        } else if (chartSubType == 2) {
            // HCHO is divided by 100 and rounded half up to two decimals: 8 gives (0.08 + 0.005) *
            // 100 = 8.5, truncated to 8, then 0.08.
            float hchoData = (float) ((int) ((item.getAvgHCHO() / 100f + 0.005f) * 100)) / 100f;
            formattedValue = (hchoData - minValue) / (maxValue - minValue) + "";
        } else if (chartSubType == 3) {
            if (tag == 0) {
                // Temperatures are in tenths of a degree and rounded to whole degrees: 235 becomes
                // 23.5 + 0.5 = 24. Tags 0, 1 and 2 pick average, maximum and minimum.
                float temp = (int) (item.getAvgTemp() / 10f + 0.5f);
                formattedValue = (temp - minValue) / (maxValue - minValue) + "";
            } else if (tag == 1) {
                float temp = (int) (item.getMaxTemp() / 10f + 0.5f);
                formattedValue = (temp - minValue) / (maxValue - minValue) + "";
            } else if (tag == 2) {
                float temp = (int) (item.getMinTemp() / 10f + 0.5f);
                formattedValue = (temp - minValue) / (maxValue - minValue) + "";
            }
        } else if (chartSubType == 4) {
            if (tag == 0) {
                // Humidity gets 0.5 added and its distance from minValue is truncated to an
                // integer before dividing by the span: 47.6 with a minimum of 0 gives 48.
                float temp = item.getAvgHumidity() + 0.5f;
                formattedValue = (int) (temp - minValue) / (maxValue - minValue) + "";
            } else if (tag == 1) {
                float temp = item.getMaxHumidity() + 0.5f;
                formattedValue = (int) (temp - minValue) / (maxValue - minValue) + "";
            } else if (tag == 2) {
                float temp = item.getMinHumidity() + 0.5f;
                formattedValue = (int) (temp - minValue) / (maxValue - minValue) + "";
            }
        } else if (chartSubType == 9) {
            if (tag == 0) {
                // Distribution box averages are scaled without rounding, and only for tag 0.
                float temp = item.getAvgDistributionBox();
                formattedValue = (temp - minValue) / (maxValue - minValue) + "";
            }
        }
        return formattedValue;
    }

    /**
     * Receives a data index (adapter position minus leadingCount) and returns the text shown under
     * that column.
     */
    public abstract String getTimeLabel(List<? extends BaseAvgConcentration> data, int position);

    @Override
    public void onBindViewHolder(final ChartViewHolder holder, final int position) {
        // Padding columns get tag -1 so the click handler can tell them apart from data columns
        // after a holder is reused.
        if (position < leadingCount || position > itemCount - 1 - trailingCount) {
            holder.barView.setTag(-1);
            holder.barView.setIsEmpty(true);
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.barView.setTag(position);
            holder.barView.setIsEmpty(false);
            // A new helper is built per bind with the current maxValue, so a scale change from
            // setData reaches every rebound column.
            ChartViewHelper chartViewHelper = new ChartViewHelper(context, chartSubType, maxValue);
            String[][] chartItemValues = buildChartValues(data, position);
            List<LineBean> lineBeanList = chartViewHelper.getLineBeanArrayList(chartItemValues, maxValue, chartStyle);
            holder.barView.setLineBeanArrayList(lineBeanList);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(getTimeLabel(data, position - leadingCount));
            // The listener is attached only when one is registered at bind time. It reports the
            // adapter position, not the data index, and reads the bar tag at click time because
            // the holder may since have been rebound to padding.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int barPosition = (int) holder.barView.getTag();
                        if (isDataPosition(position) && barPosition != -1)
                            itemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }
    }

    private boolean isDataPosition(int position) {
        return position >= 1 && position <= itemCount - 1;
    }


    @Override
    public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever the viewType; the bar is sized once here to
        // one column of the usable width, and the label is set to 12sp.
        View view = inflater.inflate(R.layout.item_chart_bar, parent,
                false);
        ChartViewHolder holder = new ChartViewHolder(view);
        holder.timeText = view.findViewById(R.id.time_tv);
        holder.barView = view.findViewById(R.id.bar);
        ViewGroup.LayoutParams params = holder.barView.getLayoutParams();
        params.width = (int) getBarWidth();
        holder.timeText.setTextSize(12);
        holder.barView.setLayoutParams(params);
        return holder;
    }

    /**
     * Both views are looked up and assigned in onCreateViewHolder, not in this constructor.
     */
    public static class ChartViewHolder extends RecyclerView.ViewHolder {

        public TextView timeText;
        private ChartViewItem barView;


        public ChartViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Called with the row view and the adapter position of a data column.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
