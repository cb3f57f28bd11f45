/*
 * Feeds a bar chart of monthly energy readings, one bar per adapter item, with bar width sized so
 * three columns fit the container. The constructor and updateData derive a rounded-up chart
 * maximum from the largest reading, then pad the list with one empty entry on each side.
 * onBindViewHolder converts each reading into a bar fraction of that maximum plus a month label. A
 * bar's check listener stores the bar in checkedBar and posts a delayed message, and the handler
 * uses that bar's heights to place the value text above it. Bar colors set through setBarColor
 * reach only holders created afterwards.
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
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ColorUtils;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.EnergyFormat;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.RectProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EnergyMonthAdapter extends RecyclerView.Adapter<EnergyMonthAdapter.MonthViewHolder> {

    /**
     * Padded readings: one placeholder, the caller's readings, then one more placeholder, so the
     * first real month is at position 1.
     */
    private List<EnergyUploadMonth> months = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * Set by setData when two adjacent months have different text before the first "-"; it keeps
     * its earlier value when the list has fewer than two entries.
     */
    private boolean crossMonth;  // 同时展示两个年份
    /**
     * Chart top value from roundUpScale; bars show rounded energy divided by it, and 0 routes
     * active bars to the empty branch.
     */
    private float scaledMax;
    private int monthCount = 3;  // 每次展示的月数
    private int checkBarColor;
    private int checkBarShadowColor;
    private int defaultBarColor;
    private int defaultBarShadowColor;
    private float barWidth;
    /**
     * Read from R.dimen.padding_x1 when holders are created; until then it is 0 in the handler's
     * margin calculation.
     */
    private float barPadding;
    private int textColor;
    private int fontColor;
    private MonthItemClickListener itemClickListener;
    private FrameLayout container;
    /**
     * Most recently checked bar, written by the check listener and read when the delayed message
     * is handled.
     */
    private RectProgressBar checkedBar;
    /**
     * Bound to the constructing thread's looper, so construct the adapter on a looper thread such
     * as the main thread.
     */
    private Handler handler;
    private final int updateMessageWhat = 1;

    public EnergyMonthAdapter(Context context, FrameLayout container, List<EnergyUploadMonth> list) {
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                try {
                    if (msg.what == updateMessageWhat) {
                        // Margin = bar view height minus drawn bar height minus barPadding,
                        // placing the value text just above the bar; e.g. 300 - 120 - 12 = 168 px.
                        int progressBarHeight = (int) (getCheckedBar().getHeight() - getCheckedBar().getDrawHeight() - barPadding);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(0, progressBarHeight, 0, 0);
                        TextView number = (TextView) msg.obj;
                        number.setLayoutParams(params);
                        number.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Failures such as a null checkedBar are printed and swallowed, and the value
                    // text is not shown by this message.
                    e.printStackTrace();
                }
                return false;
            }
        });
        this.context = context;
        this.container = container;
        // container is assigned on the line above, which computeBarWidth needs.
        barWidth = computeBarWidth();
        // The scale comes from the unpadded list, so placeholders never affect it.
        scaledMax = roundUpScale(findMaxEnergy(list));
        inflater = LayoutInflater.from(context);
        this.textColor = ViHomeApplication.getAppContext().getResources().getColor(R.color.energy_bar);
        // fontColor highlights a checked bar's label; a non-empty app font color setting replaces
        // it, and Color.parseColor throws IllegalArgumentException on text it cannot parse.
        this.fontColor = ViHomeApplication.getAppContext().getResources().getColor(R.color.energy_bar);
        String color = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(color)) {
            fontColor = Color.parseColor(color);
        }
        // monthCount is passed but not read by setData; a null list leaves the adapter with no
        // items.
        setData(monthCount, list);
    }

    /**
     * Returns 0 for a null or empty list or when all energies are null, so negative readings never
     * raise it; non-numeric text throws NumberFormatException.
     */
    private float findMaxEnergy(List<EnergyUploadMonth> list) {
        float max = 0;
        if (list != null) {
            for (EnergyUploadMonth month : list) {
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
     * Accepts 1 through months.size() - 1 inclusive; clicks are forwarded only inside this range
     * and only when the bar's tag is not -1.
     */
    private boolean isActiveIndex(int index) {
        return index >= 1 && index <= (months.size() - 1);
    }

    private void setData(int monthNum, List<EnergyUploadMonth> list) {
        if (list != null) {
            // Clearing first makes each call replace the previous readings.
            months.clear();
            // 前后各补一个空的占位项
            EnergyUploadMonth month = new EnergyUploadMonth();
            months.add(month);
            months.addAll(list);
            EnergyUploadMonth month2 = new EnergyUploadMonth();
            months.add(month2);
            int count = list.size();
            // Stops at the first year change between neighbours, e.g. "2023-12" followed by
            // "2024-01" sets crossMonth; a null month in the caller's list throws here.
            for (int i = 0; i < count - 1; i++) {
                String date = list.get(i).getMonth();
                String[] strs1 = date.split("-");
                String nextDate = list.get(i + 1).getMonth();
                String[] strs2 = nextDate.split("-");
                if (strs1[0].equals(strs2[0])) {
                    crossMonth = false;
                } else {
                    crossMonth = true;
                    break;
                }
            }
        }
    }

    private float computeBarWidth() {
        int res;   // 每个柱子的宽度
        if (container != null) {
            // 有容器的，以容器宽度为准进行计算
            float width = container.getWidth();
            // An unlaid-out container reports width 0, so the screen width less 45 dp is used.
            if (0 == width) { // 在XML中定义的容器可能还没开始渲染
                width = DisplayUtil.getDisplayWidth(context) - DisplayUtil.dipToPx(context, 45f);
            }
            float padding = DisplayUtil.dipToPx(context, 4f);
            // 4 dp is reserved per column and the rest split evenly; e.g. 1000 px with 4 dp = 12
            // px gives (1000 - 36) / 3 = 321 px.
            res = (int) ((width - padding * monthCount) / monthCount);
        } else {
            // 无容器的，使用预设的参数
            res = DisplayUtil.dipToPx(context, 90f);
        }
        return res;
    }

    /**
     * 计算合适的比例尺, 使图表显示关系相对明确
     */
    private float roundUpScale(float max) {
        // Step size: 0.03 for maxima from 0.01 up to 1, 0.003 below 0.01, else 0.03 times ten per
        // integer digit (about 0.3, 3 or 30 for one, two or three digits).
        int count = String.valueOf((int) (max)).length();
        double num = 0.03;
        if (max < 1 && max >= 0.01f) {

        } else if (max < 0.01f) {
            num = 0.003;
        } else {
            for (int i = 0; i < count; i++) {
                num *= 10;
            }
            // Values above 10 are first raised to the next whole number, e.g. 245.6 becomes 246.
            if (max > 10) {
                max = (int) max + 1;
            }
        }
        // Whole steps in the maximum; 246 with step 30 gives 8, and 240 is below 246, so the scale
        // becomes 270.
        int res = (int) (max / num);
        /**
         * 要处理精度丢失的问题
         * **/
        if (Math.abs(res * num - max) < 1e-07) {
            return max;
        } else {
            return (float) ((res + 1) * num);
        }
    }

    /**
     * Expects "yyyy-MM"; text without "-" gives an empty label. The current month gives the
     * this-month string, and other months in the current year give the month text. Other years
     * append "\r\n" and the year at position 0, after a placeholder with no month, or when the
     * previous entry's year differs.
     */
    private String getMonthLabel(List<EnergyUploadMonth> months, int position) {
        if (months == null || position >= months.size() || position < 0) {
            return "";
        }
        String month = months.get(position).getMonth();
        if (month == null || !month.contains("-")) {
            return "";
        }
        String[] strs = month.split("-");
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the month comparison below adds 1; the year is compared
        // as text, so the string's year field must match it exactly.
        int mon = c.get(Calendar.MONTH);
        String y = "" + c.get(Calendar.YEAR);
        if (y.equals(strs[0])) {
            // 同年下只显示x月
            if (mon + 1 == Integer.parseInt(strs[1])) {
                // 当月,显示本月
                return context.getString(R.string.this_month);
            } else {
                return TimeUtil.getMonthText(Integer.parseInt(month.split("-")[1]));
            }
        } else {
            // 跨年展示两个年
            String monthText = TimeUtil.getMonthText(Integer.parseInt(month.split("-")[1]));
            // Outside the current year the year is appended only on the first month of each year
            // run, so neighbouring months of one year share one caption.
            if (position > 0) {
                String priContent = months.get(position - 1).getMonth();
                if (priContent == null || !priContent.split("-")[0].equals(strs[0])) {
                    monthText += "\r\n";
                    monthText += strs[0];
                }
            } else {
                monthText += "\r\n";
                monthText += strs[0];
            }
            return monthText;
        }
    }

    /**
     * Rounds to two decimals at 0.01 and above via an int scaled by 100, then trims trailing
     * zeros: 12.345 gives 1235 and "12.35", 0.5 gives "0.5", 0.05 gives "0.05".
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
            // Below 0.01 it scales by 10000: 0.0003 gives "0.0003", 0.005 gives 50, "0.0050" and
            // then "0.005", and a value rounding to 100 gives "0.0100" and then "0.01".
            formatProgress = "" + (int) (progress * 10000 + 0.5);
            if (formatProgress.length() == 1) {
                formatProgress = "0.000" + formatProgress;
            } else if (formatProgress.length() == 2) {
                formatProgress = "0.00" + formatProgress;
            } else {
                formatProgress = "0.0" + formatProgress;
            }
        }
        formatProgress = formatProgress(formatProgress);
        return formatProgress;
    }

    /**
     * Drops one trailing zero per call and recurses while more remain, then a bare point: "3.00"
     * becomes "3.0", "3." and then "3"; text without a point, such as "100", stays as is.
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

    public float getBarWidth() {
        return barWidth;
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_energy_bar, parent, false);
        MonthViewHolder viewHolder = new MonthViewHolder(view);
        viewHolder.setProgressBar((RectProgressBar) view.findViewById(R.id.bar));
        viewHolder.label = (TextView) view.findViewById(R.id.textView);
        viewHolder.valueText = (TextView) view.findViewById(R.id.tv_number);
        viewHolder.label.setTextColor(textColor);
        // Colors and width are copied only at creation, so setBarColor must precede holder
        // creation to take effect.
        viewHolder.getProgressBar().setCheckBarColor(checkBarColor);
        viewHolder.getProgressBar().setCheckBarShadowColor(checkBarShadowColor);
        viewHolder.getProgressBar().setDefaultBarColor(defaultBarColor);
        viewHolder.getProgressBar().setDefaultBarShadowColor(defaultBarShadowColor);
        ViewGroup.LayoutParams params = viewHolder.getProgressBar().getLayoutParams();
        params.width = (int) barWidth;
        viewHolder.getProgressBar().setLayoutParams(params);
        // The handler reads this, so its margin subtracts 0 until a holder has been created.
        barPadding = ViHomeApplication.getAppContext().getResources().getDimension(R.dimen.padding_x1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MonthViewHolder holder, final int position) {
        // getIsActive decides whether the slot shows a reading or is cleared as a placeholder.
        if (months.get(position).getIsActive()) {
            // Read back by the click listener; placeholders get -1 so a listener kept on a
            // recycled view from an earlier binding ignores clicks.
            holder.getProgressBar().setTag(position);
            holder.label.setText(getMonthLabel(months, position));
            float progress;
            if (scaledMax > 0) {
                String energyStr = months.get(position).getEnergy();
                if (energyStr != null) {
                    float energy = Float.parseFloat(energyStr);
                    holder.valueText.setText(EnergyFormat.formatRatio(energy));
                    // The bar fraction uses the rounded energy, e.g. 135 against a scale of 270
                    // gives 0.5.
                    progress = Float.parseFloat(formatProgress(energy));
                    progress = progress / scaledMax;
                    holder.getProgressBar().setProgress(progress);
                } else {
                    holder.getProgressBar().setProgress(0);
                    holder.valueText.setText("0");
                }
            } else {
                holder.getProgressBar().setProgress(0);
                holder.valueText.setText("0");
            }
            // Attached only if a listener was registered before this binding.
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
                    // Records the bar for the handler, highlights the label, and replaces any
                    // pending positioning message with one for this value text 50 ms later, so
                    // only the latest checked bar is placed.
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
            // Placeholder slots get no label, an empty bar and no value text.
            holder.getProgressBar().setTag(-1);
            holder.label.setText("");
            holder.getProgressBar().setProgress(0);
            holder.valueText.setText("");
        }
    }

    /**
     * Checked and default bars share the color, with shadows made from it at alpha 125 by
     * ColorUtils.setColorAlpha.
     */
    public void setBarColor(int color) {
        checkBarColor = color;
        checkBarShadowColor = ColorUtils.setColorAlpha(125, color);
        defaultBarColor = color;
        defaultBarShadowColor = ColorUtils.setColorAlpha(125, color);
    }

    public void setItemClickListener(MonthItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    /**
     * 更新数据
     */
    public void updateData(List<EnergyUploadMonth> list) {

        // A null list is ignored; otherwise the scale and padding are rebuilt and every row
        // rebinds.
        if (list != null) {
            scaledMax = roundUpScale(findMaxEnergy(list));
            setData(monthCount, list);
            notifyDataSetChanged();
        }
    }

    public static class MonthViewHolder extends RecyclerView.ViewHolder {
        public TextView label;  // 柱下方的文字Label
        public TextView valueText; // 柱子上方的数据值
        private RectProgressBar progressBar;

        public RectProgressBar getProgressBar() {
            return progressBar;
        }

        public void setProgressBar(RectProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public MonthViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface MonthItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until some bar has been checked.
     */
    public RectProgressBar getCheckedBar() {
        return checkedBar;
    }

    public int getMonthCount() {
        return monthCount;
    }

    /**
     * Takes a padded position; position 0 and the last position return placeholders.
     */
    public EnergyUploadMonth getItem(int position) {
        return months.get(position);
    }

}
