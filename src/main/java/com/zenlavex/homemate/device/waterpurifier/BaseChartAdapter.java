/*
 * Turns per-label pure-water and raw-water value lists into a horizontally scrolling row of chart
 * cells, one cell per label plus empty padding cells at both ends. Subclasses pass the number of
 * cells that fit on screen, then fill pureWaterValues and rawWaterValues and set the padding
 * counts in their own constructors. onBindViewHolder gives each chart a three-part series: the
 * previous label's first value, this label's values, then the next label's first value. A flag
 * marks whether the cell is first, in the middle or last. onCreateViewHolder sizes both charts to
 * a fixed cell width and hides the raw-water chart when mode is 2.
 */
package com.zenlavex.homemate.device.waterpurifier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.ChartDiagramView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseChartAdapter extends RecyclerView.Adapter<BaseChartAdapter.ChartViewHolder> {

    protected Context context;
    protected List<String> labels;
    /**
     * Keyed by label string. Subclass constructors fill these after super() returns, so they are
     * still null while the base constructor runs.
     */
    protected Map<String, List<Float>> rawWaterValues;
    protected Map<String, List<Float>> pureWaterValues;
    /**
     * Level list handed unchanged to every chart cell on each bind. When the caller passes no
     * levels, it falls back to 300, 200, 100 and 0.
     */
    protected List<Float> levels;
    /**
     * Width in pixels given to each chart, so that visibleCount cells fill the screen width less
     * the fixed margins.
     */
    protected float itemWidth;
    private int visibleCount;
    /**
     * Cached total, written only inside getItemCount. onBindViewHolder reads it to find where the
     * trailing padding starts.
     */
    private int itemCount;
    protected OnItemClickListener itemClickListener;
    protected int mode;
    /**
     * Empty padding cells before the first label and after the last. Subclasses overwrite both
     * counts, for example 3 and 3 for days or 1 and 1 for months.
     */
    public int leadingCount = 3;
    public int trailingCount = 3;
    /**
     * Placeholder label that setLabels inserts when only one label is given. Its cell keeps its
     * data but shows no label text.
     */
    protected static final String PREVIOUS_KEY = "pre";

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaseChartAdapter(Context context, int visibleCount, List<Float> values, List<String> labels) {
        this.context = context;
        this.visibleCount = visibleCount;
        // visibleCount must be assigned before this call, because computeItemWidth divides by it.
        itemWidth = computeItemWidth();
        setLevels(values);
        setLabels(labels);

    }

    private int computeItemWidth() {
        // Subtracts three margin dimensions (15, 30 and 15) from the display width, then divides
        // by visibleCount. For example, a 1080 px display with margins of 45, 90 and 45 px and 7
        // visible cells gives (1080 - 180) / 7 = 128.57, truncated to 128.
        return (int) ((DisplayUtil.getDisplayWidth(context) - context.getResources().getDimension(R.dimen.margin_15) - context.getResources().getDimension(R.dimen.margin_30) - context.getResources().getDimension(R.dimen.margin_15)) / visibleCount);
    }

    private void initDefaultLevels() {
        levels = new ArrayList<>();
        levels.add(300f);
        levels.add(200f);
        levels.add(100f);
        levels.add(0f);
    }

    private void setLevels(List<Float> values) {
        if (CollectionUtil.isEmptyCollection(values)) {
            initDefaultLevels();
        } else {
            levels = values;
        }
    }

    @Override
    public int getItemCount() {
        if (CollectionUtil.isNotEmptyCollection(labels)) {
            // With 3 labels and 3 padding cells on each side, this returns 3 + 3 + 3 = 9.
            // Positions 0-2 and 6-8 are padding, and positions 3-5 show labels 0-2.
            return itemCount = labels.size() + leadingCount + trailingCount;
        }
        return 0;
    }

    public int getTrailingCount() {
        return trailingCount;
    }

    public List<String> getLabels() {
        return labels;
    }

    public int getLeadingCount() {
        return leadingCount;
    }

    @Override
    public void onBindViewHolder(@NonNull final ChartViewHolder holder, final int position) {
        // Padding cells get empty series, flag 0, tag -1 and no click listener. Any listener left
        // over from a recycled view is cleared.
        if (position < leadingCount || position > itemCount - 1 - trailingCount) {
            holder.labelView.setText("");
            holder.pureWaterChart.setChartData(new ArrayList<>(), levels, 0);
            holder.rawWaterChart.setChartData(new ArrayList<>(), levels, 0);
            holder.pureWaterChart.setTag(-1);
            holder.rawWaterChart.setTag(-1);
            holder.itemView.setOnClickListener(null);
        } else {
            // Converts the adapter position into an index into labels, for example position 4 with
            // 3 leading cells gives index 1.
            int currentIndex = position - leadingCount;
            String key = labels.get(currentIndex);
            List<Float> viewInputsPure = new ArrayList<>();
            List<Float> viewInputsRaw = new ArrayList<>();

            if (CollectionUtil.isNotEmptyCollection(pureWaterValues.get(key))) {
                viewInputsPure.addAll(pureWaterValues.get(key));
            } else {
                // A label with no data is drawn as a single 0 value, so the series is never empty.
                viewInputsPure.add(0f);
            }
            if (CollectionUtil.isNotEmptyCollection(rawWaterValues.get(key))) {
                viewInputsRaw.addAll(rawWaterValues.get(key));
            } else {
                viewInputsRaw.add(0f);
            }
            // The flag becomes 1 for the first label and 2 otherwise. The last label then
            // overwrites it with 3, so a middle cell keeps 2.
            int flag = 0;
            if (currentIndex == 0) {
                viewInputsPure.add(0, 0f);
                viewInputsRaw.add(0, 0f);
                flag = 1;
            } else {
                String previousKey = labels.get(currentIndex - 1);
                List<Float> valuePrePure = pureWaterValues.get(previousKey);
                List<Float> valuePreRaw = rawWaterValues.get(previousKey);
                // Only the first value of the neighbouring label is used. For example, previous
                // [2, 4], current [5] and next [7] produce the series [2, 5, 7].
                viewInputsPure.add(0, CollectionUtil.isEmptyCollection(valuePrePure) ? 0 : valuePrePure.get(0));
                viewInputsRaw.add(0, CollectionUtil.isEmptyCollection(valuePreRaw) ? 0 : valuePreRaw.get(0));
                flag = 2;

            }
            // The last label gets 0 as its right-hand neighbour instead of a lookup past the end
            // of the list.
            if (currentIndex >= labels.size() - 1) {
                viewInputsPure.add(0f);
                viewInputsRaw.add(0f);
                flag = 3;
            } else {
                String nextKey = labels.get(currentIndex + 1);
                List<Float> valueNextPure = pureWaterValues.get(nextKey);
                List<Float> valueNextRaw = rawWaterValues.get(nextKey);
                viewInputsPure.add(CollectionUtil.isEmptyCollection(valueNextPure) ? 0 : valueNextPure.get(0));
                viewInputsRaw.add(CollectionUtil.isEmptyCollection(valueNextRaw) ? 0 : valueNextRaw.get(0));
            }
            if (PREVIOUS_KEY.equals(key)) {
                holder.labelView.setText("");
            } else {
                holder.labelView.setText(getLabelText(labels, currentIndex));
            }

            holder.pureWaterChart.setChartData(viewInputsPure, levels, flag);
            holder.rawWaterChart.setChartData(viewInputsRaw, levels, flag);
            // The tag holds the adapter position for data cells and -1 for padding cells.
            holder.pureWaterChart.setTag(position);
            holder.rawWaterChart.setTag(position);

            if (this.itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the adapter position captured at bind time, not the label index.
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }
    }

    /**
     * Receives an index into labels, which is the adapter position minus leadingCount. It returns
     * the text shown under that cell.
     */
    protected abstract String getLabelText(List<String> labels, int position);

    @NonNull
    @Override
    public ChartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_water_quality_bar, parent, false);
        ChartViewHolder holder = new ChartViewHolder(view);
        holder.pureWaterChart = view.findViewById(R.id.chart_pure_water);
        holder.rawWaterChart = view.findViewById(R.id.chart_raw_water);
        holder.labelView = view.findViewById(R.id.textView);
        ViewGroup.LayoutParams layoutParams = holder.pureWaterChart.getLayoutParams();
        layoutParams.width = (int) itemWidth;
        holder.pureWaterChart.setLayoutParams(layoutParams);
        // Mode 2 passes false as the last chart colour argument and hides the raw-water chart.
        // Every other mode keeps both charts.
        boolean isResunlToday = mode != 2;
        holder.pureWaterChart.setChartLineColor(context.getResources().getColor(R.color.color_4D2B82FF),
                context.getResources().getColor(R.color. color_002B82FF), context.getResources().getColor(R.color.color_2B82FF),0, isResunlToday);
        ViewGroup.LayoutParams layoutParams1 = holder.rawWaterChart.getLayoutParams();
        layoutParams1.width = (int) itemWidth;
        holder.rawWaterChart.setLayoutParams(layoutParams1);
        holder.rawWaterChart.setChartLineColor(context.getResources().getColor(R.color.color_4DF18F00),
                context.getResources().getColor(R.color. color_00F18F00), context.getResources().getColor(R.color.color_F18F00),1, isResunlToday);
        if (!isResunlToday) {
            holder.rawWaterChart.setVisibility(View.GONE);
        }
        return holder;
    }


    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        public ChartDiagramView pureWaterChart;
        public ChartDiagramView rawWaterChart;
        public TextView labelView;

        public ChartViewHolder(View itemView) {
            super(itemView);
        }

    }

    protected void setLabels(List<String> labels) {
        // Changes the caller's list in place. A one-item list becomes ["pre", item], so the real
        // label has a left neighbour and the row holds two cells. A null list passes through, and
        // getItemCount then returns 0.
        if (labels != null && labels.size() == 1) {
            labels.add(0, PREVIOUS_KEY);
        }
        this.labels = labels;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
