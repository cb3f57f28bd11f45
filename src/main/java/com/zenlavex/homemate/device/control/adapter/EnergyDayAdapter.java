/*
 * Feeds a bar chart of daily energy readings, one bar per adapter item, with bar width sized so
 * seven columns fit the container. The constructor and updateData both derive a rounded-up chart
 * maximum from the largest reading, then pad the list with three empty entries on each side.
 * onBindViewHolder turns each reading into a bar fraction of that maximum plus a date label. When
 * a bar reports it is checked, its listener records it in checkedBar and posts a delayed message,
 * and the handler then places the value text just above the drawn bar. setBarColor must run before
 * holders are created, because colors reach the bars only in onCreateViewHolder.
 */
package com.zenlavex.homemate.device.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ColorUtils;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.EnergyFormat;
import com.zenlavex.homemate.util.FloatUtils;
import com.zenlavex.homemate.view.custom.RectProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EnergyDayAdapter extends RecyclerView.Adapter<EnergyDayAdapter.DayViewHolder> {

    /**
     * Padded readings: three placeholder entries, then the caller's list, then three more. Adapter
     * positions index this list, so the first real reading sits at position 3.
     */
    private List<EnergyUploadDay> days = new ArrayList<EnergyUploadDay>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * True after setData finds two neighbouring readings whose year field (text before the first
     * "-") differs; it keeps its earlier value when the list has fewer than two entries.
     */
    private boolean crossYear;
    private int dayCount = 7;
    /**
     * Chart top value from roundUpScale. Bar progress is the rounded energy divided by this, and 0
     * sends every active bar to the empty branch in onBindViewHolder.
     */
    private float scaledMax;
    private int checkBarColor;
    private int checkBarShadowColor;
    private int defaultBarColor;
    private int defaultBarShadowColor;
    private float barWidth;
    /**
     * Read from R.dimen.padding_x1 in onCreateViewHolder, so it is 0 until the first holder
     * exists; the handler subtracts it from the value text's top margin.
     */
    private float barPadding;
    private int textColor;
    private int fontColor;
    private DayItemClickListener itemClickListener;
    private FrameLayout container;
    /**
     * Bar most recently reported checked; the check listener writes it and the handler reads it
     * when the delayed message arrives.
     */
    private RectProgressBar checkedBar;
    /**
     * Created with the constructing thread's looper, so the adapter must be built on a looper
     * thread such as the main thread.
     */
    private Handler handler;
    private final int updateMessageWhat = 1;

    public EnergyDayAdapter(Context context, FrameLayout container, List<EnergyUploadDay> list) {
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                try {
                    if (msg.what == updateMessageWhat) {
                        // Top margin = bar view height minus drawn bar height minus barPadding,
                        // which puts the value text's top just above the drawn bar; e.g. height
                        // 300, draw height 120 and padding 12 give a margin of 168 px.
                        int progressBarHeight = (int) (getCheckedBar().getHeight()
                                - getCheckedBar().getDrawHeight() - barPadding);
                        FrameLayout.LayoutParams params =
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(0, progressBarHeight, 0, 0);
                        TextView number = (TextView) msg.obj;
                        number.setLayoutParams(params);
                        number.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any failure, such as checkedBar still being null, is printed and dropped,
                    // and the value text is not made visible by this message.
                    e.printStackTrace();
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
        this.context = context;
        this.container = container;
        // The scale is taken from the caller's list before padding, so placeholders never affect
        // it.
        scaledMax = roundUpScale(findMaxEnergy(list));
        inflater = LayoutInflater.from(context);
        barWidth = computeBarWidth();
        // fontColor colors a checked bar's label and normally matches textColor; a non-empty app
        // font color setting replaces it, and Color.parseColor throws IllegalArgumentException if
        // that text is not a valid color.
        this.textColor = ViHomeApplication.getAppContext().getResources().getColor(R.color.energy_bar);
        this.fontColor = ViHomeApplication.getAppContext().getResources().getColor(R.color.energy_bar);
        String color = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(color)) {
            fontColor = Color.parseColor(color);
        }
        // A null list leaves days empty, so the adapter reports no items.
        setData(list);
    }

    /**
     * Accepts positions 3 through days.size() - 3 inclusive; clicks on positions outside this
     * range are not forwarded.
     */
    private boolean isActiveIndex(int index) {
        return index >= 3 && index <= days.size() - 3;
    }

    private void setData(List<EnergyUploadDay> list) {
        if (list != null) {
            // Clearing first makes each call replace the shown readings rather than append to
            // them.
            days.clear();
            // 前后各补三个空的占位项
            for (int i = 0; i < 3; i++) {
                EnergyUploadDay energyUploadDay = new EnergyUploadDay();
                days.add(energyUploadDay);
            }
            days.addAll(list);
            for (int i = 0; i < 3; i++) {
                EnergyUploadDay energyUploadDay = new EnergyUploadDay();
                days.add(energyUploadDay);
            }
            int count = list.size();
            // Compares each reading's year with the next one and stops at the first change, e.g.
            // "2023-12-31" followed by "2024-01-01" sets crossYear. A null day in the caller's
            // list throws here.
            for (int i = 0; i < count - 1; i++) {
                String date = list.get(i).getDay();
                String[] strs1 = date.split("-");
                String nextDate = list.get(i + 1).getDay();
                String[] strs2 = nextDate.split("-");
                if (strs1[0].equals(strs2[0])) {
                    crossYear = false;
                } else {
                    crossYear = true;
                    break;
                }
            }
        }
    }

    private int computeBarWidth() {
        int res;   // 每个柱子的宽度
        if (container != null) {
            // 有容器的，以容器宽度为准进行计算
            float width = container.getWidth();
            // A container that has not been laid out yet reports width 0, so the screen width less
            // 45 dp is used instead.
            if (0 == width) { // 在XML中定义的容器可能还没开始渲染
                width = DisplayUtil.getDisplayWidth(context) - DisplayUtil.dipToPx(context, 45f);
            }
            float padding = DisplayUtil.dipToPx(context, 4f);
            // Reserves 4 dp per column, then splits the rest evenly; e.g. 1000 px with 4 dp = 12
            // px gives (1000 - 84) / 7 = 130 px.
            res = (int) ((width - padding * dayCount) / dayCount);
        } else {
            res = DisplayUtil.dipToPx(context, 40f);
        }
        return res;
    }

    /* 计算合适的比例尺, 使图表显示关系相对明确 */
    private float roundUpScale(float max) {
        // Step size: 0.03 for maxima from 0.01 up to 1, 0.003 below 0.01, otherwise 0.03 times ten
        // per integer digit (about 0.3 for 1 to 9, 3 for 10 to 99, 30 for 100 to 999).
        int count = String.valueOf((int) (max)).length();
        double num = 0.03;
        if (max < 1 && max >= 0.01f) {
        } else if (max < 0.01f) {
            num = 0.003;
        } else {
            for (int i = 0; i < count; i++) {
                num *= 10;
            }
            if (max > 10) {
                // Above 10 the maximum is first raised to the next whole number, e.g. 57.2 becomes
                // 58.
                max = (int) max + 1;
            }
        }
        // Counts whole steps, then returns max if it is already a multiple or the next multiple
        // otherwise: 58 with step 3 gives 19 steps, 57 is below 58, so 60; 0.5 with step 0.03
        // gives 0.51.
        int res = (int) (max / num);
        if (FloatUtils.isDoubleEqual(res * num, max)) {
            return max;
        } else {
            return (float) ((res + 1) * num);
        }
    }

    /**
     * Expects "yyyy-MM-dd". The current date gives the today string; otherwise the label is "M/d"
     * with one leading zero dropped per field ("03" becomes "3"). Dates outside the current year
     * add the year on a new line at position 0 or when the previous entry's year differs. A
     * previous entry with a null day also adds it.
     */
    private String getDayLabel(List<EnergyUploadDay> days, int position) {
        if (days == null || position >= days.size() || position < 0) {
            return "";
        }
        String day = days.get(position).getDay();
        if (day == null) {
            return "";
        }
        StringBuffer label = new StringBuffer();
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the + 1 before comparing with the string's month
        // field.
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);
        String[] strs = day.split("-");
        // Fields are parsed as ints, so a day string without three numeric "-"-separated parts
        // throws here.
        if (year == Integer.parseInt(strs[0])) {
            if (month == Integer.parseInt(strs[1]) && today == Integer.parseInt(strs[2])) {
                return context.getString(R.string.today);
            }
            // 同年不显示
            label.append(strs[1].startsWith("0") ? strs[1].substring(1) : strs[1]).append("/").append(strs[2].startsWith("0") ? strs[2].substring(1) : strs[2]);
        } else {
            label.append(strs[1].startsWith("0") ? strs[1].substring(1) : strs[1]).append("/").append(strs[2].startsWith("0") ? strs[2].substring(1) : strs[2]);
            if (position > 0) {
                String priContent = days.get(position - 1).getDay();
                if (priContent == null || !priContent.split("-")[0].equals(strs[0])) {
                    label.append("\n").append(strs[0]);
                }
            } else {
                label.append("\n").append(strs[0]);
            }
        }
        return label.toString();
    }

    /**
     * Rounds to two decimals at 0.01 and above by scaling to an int and reinserting the point,
     * then trims trailing zeros: 12.345 gives 1235 and "12.35", 0.5 gives 50 and "0.5", 0.25 gives
     * "0.25", 0.05 gives 5 and "0.05".
     */
    private String formatProgress(float progress) {
        String formatProgress;
        if (progress >= 0.01f) {
            formatProgress = "" + (int) (progress * 100 + 0.5);
            if (formatProgress.length() == 1) {
                formatProgress = "0.0" + formatProgress;
            } else if (formatProgress.length() == 2) {
                formatProgress = "0."
                        + (formatProgress.endsWith("0") ? formatProgress.substring(0, 1) : formatProgress);
            } else {
                formatProgress = formatProgress.substring(0, formatProgress.length() - 2) + "."
                        + formatProgress.substring(formatProgress.length() - 2, formatProgress.length());
            }
        } else {
            // Below 0.01 the value is scaled by 10000 for four decimals: 0.0003 gives 3 and
            // "0.0003", 0.005 gives 50, "0.0050" and then "0.005", and a value rounding to 100
            // gives "0.0100" and then "0.01".
            formatProgress = "" + (int) (progress * 10000 + 0.5);
            if (formatProgress.length() == 1) {
                formatProgress = "0.000" + formatProgress;
            } else if (formatProgress.length() == 3) {
                formatProgress = "0.0" + formatProgress;
            } else {
                formatProgress = "0.00" + formatProgress;
            }
        }
        formatProgress = formatProgress(formatProgress);
        return formatProgress;
    }

    /**
     * Removes one trailing zero per call and recurses while more remain, then drops a bare
     * trailing point: "12.00" becomes "12.0", "12." and finally "12". A string with no point, such
     * as "100", is returned unchanged.
     */
    private String formatProgress(String formatProgress) {
        if (formatProgress.contains(".") && formatProgress.endsWith("0")) {
            formatProgress = formatProgress.substring(0, formatProgress.length() - 1);
            if (formatProgress.endsWith("0")) {
                return formatProgress(formatProgress);
            }
            if (formatProgress.endsWith(".")) {
                formatProgress = formatProgress.substring(0, formatProgress.length() - 1);
            }
        }
        return formatProgress;
    }

    /**
     * Returns 0 for a null or empty list or when every energy is null, so negative readings never
     * lift the result above 0; non-numeric energy text throws NumberFormatException.
     */
    private float findMaxEnergy(List<EnergyUploadDay> list) {
        float max = 0;
        if (list != null) {
            for (EnergyUploadDay month : list) {
                String energyStr = month.getEnergy();
                if (energyStr != null) {
                    float energy = Float.parseFloat(energyStr);
                    if (energy > max) {
                        max = energy;
                    }
                }
            }
        }
        return max;
    }

    /**
     * Takes a padded position; positions 0 to 2 return placeholder entries.
     */
    public EnergyUploadDay getItem(int position) {
        return days.get(position);
    }

    public float getBarWidth() {
        return barWidth;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_energy_bar, parent, false);
        DayViewHolder viewHolder = new DayViewHolder(view);
        viewHolder.setProgressBar((RectProgressBar) view.findViewById(R.id.bar));
        viewHolder.label = (TextView) view.findViewById(R.id.textView);
        viewHolder.valueText = (TextView) view.findViewById(R.id.tv_number);
        viewHolder.label.setTextColor(textColor);
        // Colors and width are copied into the bar only here, so a later setBarColor call does not
        // recolor holders that already exist.
        viewHolder.getProgressBar().setCheckBarColor(checkBarColor);
        viewHolder.getProgressBar().setCheckBarShadowColor(checkBarShadowColor);
        viewHolder.getProgressBar().setDefaultBarColor(defaultBarColor);
        viewHolder.getProgressBar().setDefaultBarShadowColor(defaultBarShadowColor);
        ViewGroup.LayoutParams params = viewHolder.getProgressBar().getLayoutParams();
        params.width = (int) barWidth;
        viewHolder.getProgressBar().setLayoutParams(params);
        // The handler uses this value, so its margin calculation subtracts 0 until the first
        // holder has been created.
        barPadding = ViHomeApplication.getAppContext().getResources().getDimension(R.dimen.padding_x1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DayViewHolder holder, final int position) {
        // getIsActive decides whether the slot is drawn as a reading or cleared as a placeholder.
        if (days.get(position).getIsActive()) {
            // The click listener reads this tag back; inactive slots get -1, so a listener left on
            // a recycled view from an earlier binding does nothing there.
            holder.getProgressBar().setTag(position);
            holder.label.setText(getDayLabel(days, position));
            float progress;
            if (scaledMax > 0) {
                String energyStr = days.get(position).getEnergy();
                if (energyStr != null) {
                    float energy = Float.parseFloat(energyStr);
                    holder.valueText.setText(EnergyFormat.formatRatio(energy));
                    // The bar fraction uses the rounded energy, e.g. 12.35 against a scale of 60
                    // gives about 0.206.
                    progress = Float.parseFloat(formatProgress(energy));
                    progress = progress / scaledMax;
                    holder.getProgressBar().setProgress(progress);
                } else {
                    progress = 0.0f;
                    holder.getProgressBar().setProgress(progress);
                    holder.valueText.setText("0");
                }
            } else {
                holder.getProgressBar().setProgress(0);
                holder.valueText.setText("0");
            }
            // The click listener is attached only if one was registered before this binding.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int date = (int) holder.getProgressBar().getTag();
                        if (isActiveIndex(position) && date != -1) {
                            itemClickListener.onItemClick(holder.itemView, position);
                        }
                    }
                });
            }
            holder.getProgressBar().setOnCheckListener(new RectProgressBar.OnCheckListener() {
                @Override
                public void onCheck(boolean isCheck) {
                    // Stores the bar for the handler, highlights the label, and replaces any
                    // pending positioning message with one for this holder's value text 50 ms
                    // later, so only the latest checked bar's text is placed.
                    if (isCheck) {
                        checkedBar = holder.getProgressBar();
                        holder.label.setTextColor(fontColor);
                        handler.removeMessages(updateMessageWhat);
                        Message message = Message.obtain();
                        message.what = updateMessageWhat;
                        message.obj = holder.valueText;
                        handler.sendMessageDelayed(message, 50);
                    } else {
                        // Unchecking hides the value text and restores the default label color.
                        holder.valueText.setVisibility(View.GONE);
                        holder.label.setTextColor(textColor);
                    }
                }
            });
        } else {
            // Placeholder slots show no label, an empty bar and no value text.
            holder.getProgressBar().setTag(-1);
            holder.label.setText("");
            holder.getProgressBar().setProgress(0);
            holder.valueText.setText("");
        }
    }

    /**
     * Checked and default bars share one color, and both shadows use it with alpha 125 through
     * ColorUtils.setColorAlpha.
     */
    public void setBarColor(int color) {
        checkBarColor = color;
        checkBarShadowColor = ColorUtils.setColorAlpha(125, color);
        defaultBarColor = color;
        defaultBarShadowColor = ColorUtils.setColorAlpha(125, color);
    }

    public void setItemClickListener(DayItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * 更新数据
     */
    public void updateData(List<EnergyUploadDay> list) {
        // A null list is ignored; otherwise the scale, padding and year flag are recomputed and
        // every row is rebound.
        if (list != null) {
            scaledMax = roundUpScale(findMaxEnergy(list));
            setData(list);
            notifyDataSetChanged();
        }
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView label;  // 柱下方的文字Label
        public TextView valueText; // 柱子上方的数据值
        private RectProgressBar progressBar;

        public RectProgressBar getProgressBar() {
            return progressBar;
        }

        public void setProgressBar(RectProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public DayViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Null until a bar has been checked; the handler catches the failure this causes.
     */
    public RectProgressBar getCheckedBar() {
        return checkedBar;
    }

    public interface DayItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Number of columns computeBarWidth divides the container width into.
     */
    public int getDayCount() {
        return dayCount;
    }

}
