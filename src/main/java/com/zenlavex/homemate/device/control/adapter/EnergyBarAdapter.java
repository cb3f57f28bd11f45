/*
 * Shows weekly energy figures as a horizontal row of vertical progress bars in a RecyclerView. The
 * data list is padded with two blank entries before and one after, and every bar's progress is its
 * rounded energy divided by one shared maximum that is rounded up to a tidy scale. Each label is
 * built from a "year_week" string, either as this week's text or as a Monday~Sunday date range.
 * When a bar reports it is checked, the bar is kept in checkedBar and a Handler message is posted;
 * 50 ms later the handler places that cell's energy text at the top of the drawn bar.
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
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ColorUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.EnergyFormat;
import com.zenlavex.homemate.util.FloatUtils;
import com.zenlavex.homemate.view.custom.RectProgressBar;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EnergyBarAdapter extends RecyclerView.Adapter<EnergyBarAdapter.EnergyBarViewHolder> {
    /**
     * What code of the only message the handler acts on; removeMessages uses it so only the latest
     * check is pending.
     */
    private final int MSG_WHAT_ENERGY_NUMBER = 1;
    /**
     * Adapter positions index this padded list, so data item i sits at position i + 2.
     */
    private List<EnergyUploadWeek> weeks = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set by the check listener and read by the handler to size the energy text's margin; null
     * until a bar is first checked.
     */
    private RectProgressBar checkedBar;
    private FrameLayout parentLayout;
    /**
     * Stay 0 until setBarColor runs, and are copied into bars only in onCreateViewHolder, so
     * colors must be set before holders are created.
     */
    private int defaultBarColor, defaultBarShadowColor;
    private int checkBarColor, checkBarShadowColor;
    private int checkedTextColor;
    private int defaultTextColor;
    private int itemsPerRow = 4;
    /**
     * Assigned in onCreateViewHolder and subtracted in the handler's margin.
     */
    private float barPadding;
    private OnItemClickListener itemClickListener;
    private float itemWidth;
    /**
     * Already rounded up by roundToScale, so the tallest bar can fall short of full height.
     */
    private float maxEnergy;
    private boolean multiYear;

    public interface OnItemClickListener {
        /**
         * 点击
         * @param v 被点击的View
         * @param position 位置
         */
        void onItemClick(View v, int position);
    }

    /**
     * context and parentLayout must be assigned before computeItemWidth, which reads both;
     * Color.parseColor throws on a malformed stored font color.
     */
    public EnergyBarAdapter(Context context, FrameLayout parentLayout, List<EnergyUploadWeek> week) {
        this.context = context;
        this.parentLayout = parentLayout;
        itemWidth = computeItemWidth();
        maxEnergy = roundToScale((findMaxEnergy(week)));
        inflater = LayoutInflater.from(context);
        defaultTextColor = ViHomeApplication.getAppContext().getResources().getColor(R.color.energy_bar);
        checkedTextColor = ViHomeApplication.getAppContext().getResources().getColor(R.color.energy_bar);
        String fontColor = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(fontColor)) {
            checkedTextColor = Color.parseColor(fontColor);
        }
        updateWeeks(itemsPerRow, week);
    }

    /**
     * Yields 0 for a null or empty list or when no value exceeds 0; a non-numeric energy string
     * makes Float.parseFloat throw.
     */
    private float findMaxEnergy(List<EnergyUploadWeek> energyUploadWeeks) {
        float maxEnergy = 0;
        if (energyUploadWeeks != null) {
            for (EnergyUploadWeek energy : energyUploadWeeks) {
                String energyString = energy.getEnergy();
                if (energyString != null) {
                    float energyFloat = Float.parseFloat(energyString);
                    if (energyFloat > maxEnergy) {
                        maxEnergy = energyFloat;
                    }
                }
            }
        }
        return maxEnergy;
    }

    /**
     * True from index 2, past the two leading placeholders, through the last index of the list.
     */
    private boolean isDataPosition(int position) {
        return position >= 2 && position <= weeks.size() - 1;
    }

    /**
     * A null list leaves the current entries untouched. With 3 data items the list becomes 6:
     * blank, blank, the 3 items, blank.
     */
    private void updateWeeks(int numInRow, List<EnergyUploadWeek> data) {
        if (data != null) {
            weeks.clear();
            // 前面两个、后面一个空白占位
            for (int start = 0; start < 2; start++) {
                EnergyUploadWeek week = new EnergyUploadWeek();
                weeks.add(week);
            }
            weeks.addAll(data);
            EnergyUploadWeek endWeek = new EnergyUploadWeek();
            weeks.add(endWeek);

            int size = data.size();
            // Compares the year part of neighbouring "year_week" strings; a list of 0 or 1 items
            // runs no pass and keeps the previous multiYear value.
            for (int i = 0; i < size - 1; i++) {
                String[] week1 = data.get(i).getWeek().split("_");
                String[] week2 = data.get(i + 1).getWeek().split("_");
                if (!week1[0].equals(week2[0])) {
                    multiYear = true;
                    break;
                }
                multiYear = false;
            }
        }
    }

    private float computeItemWidth() {
        float itemWidth;
        if (parentLayout != null) {
            float parentWidth = parentLayout.getWidth();
            // A parent not yet laid out reports width 0, so the screen width less 45 dp is used
            // instead.
            if (parentWidth == 0) {
                parentWidth = DisplayUtil.getDisplayWidth(context) - DisplayUtil.dipToPx(context, 45);
            }
            float padding = DisplayUtil.dipToPx(context, 4);
            // Takes 4 dp of padding off per item and truncates. E.g. 1080 px at 3x density: (1080
            // − 4·12) / 4 = 258 px.
            itemWidth = (int) ((parentWidth - padding * itemsPerRow) / itemsPerRow);
        } else {
            itemWidth = DisplayUtil.dipToPx(context, 60);
        }
        return itemWidth;
    }

    /**
     * Rounds the maximum up to the next multiple of a step. The step is 0.03 for values in [0.01,
     * 1), 0.003 below 0.01, and otherwise 0.03·10^digits of the integer part.
     */
    private float roundToScale(float max) {
        int num = (int) max;
        int scale = String.valueOf(num).length();
        double part = 0.03;
        if (max < 1 && max >= 0.01f) {
        } else if (max < 0.01f) {
            part = 0.003d;
        } else {
            for (int i = 0; i < scale; i++) {
                part *= 10;
            }
            // Above 10 the value is first bumped to the next integer. E.g. 25.3 becomes 26 with
            // step 3; 26/3 gives 8, and 8·3 ≠ 26, so the result is 27.
            if (max > 10) {
                num++;
                max = num;
            }
        }

        // E.g. 5.2 with step 0.3: multiple 17, 17·0.3 = 5.1 ≠ 5.2, so the result is 18·0.3 = 5.4.
        // A value already on a step is returned unchanged.
        int multiple = (int) (max / part);
        if (FloatUtils.isDoubleEqual(multiple * part, max)) {
            return max;
        } else {
            return (float) ((multiple+1) * part);
        }
    }

    /**
     * Out-of-range positions, a null week and a week string without "_" all yield an empty label.
     */
    private String formatWeekLabel(List<EnergyUploadWeek> weeks, int position) {
        if (weeks != null && position < weeks.size() && position >= 0) {
            String week = weeks.get(position).getWeek();
            String result = "";
            if (week != null && week.contains("_")) {
                StringBuffer stringBuffer = new StringBuffer();
                String[] dates = week.split("_");
                DateFormat format = CommonUtil2.getDateFormat("M/d");
                Calendar calendar = Calendar.getInstance();
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                // With Monday as first day and a 1-day minimum, WEEK_OF_YEAR counts the week
                // holding January 1 as week 1; the current week is compared under these rules.
                calendar.setMinimalDaysInFirstWeek(1);
                calendar.setTime(new Date());
                String date = calendar.get(Calendar.YEAR) + "";
                if (date.equals(dates[0])) {
                    int weekOfYear = calendar.get((Calendar.WEEK_OF_YEAR));
                    if (weekOfYear == Integer.parseInt(dates[1])) {
                        return stringBuffer.append(context.getString(R.string.this_week)).toString();
                    } else {
                        calendar.setFirstDayOfWeek(Calendar.MONDAY);
                        calendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        calendar.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(dates[1]));
                        stringBuffer.append(format.format(calendar.getTime()));
                        // Because the week starts on Monday, setting SUNDAY moves to the last day
                        // of the same week, giving "M/d~M/d".
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        stringBuffer.append("~");
                        stringBuffer.append(format.format(calendar.getTime()));
                        return stringBuffer.toString();
                    }
                } else {
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    calendar.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(dates[1]));
                    stringBuffer.append(format.format(calendar.getTime()));
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    stringBuffer.append("~");
                    stringBuffer.append(format.format(calendar.getTime()));
                    // In a year other than the current one, the year is added on a second line
                    // only where it differs from the previous entry's year, or at position 0.
                    if (position > 0) {
                        String preWeek = weeks.get(position - 1).getWeek();
                        if (preWeek != null) {
                            String[] preDates = preWeek.split("_");
                            if (!preDates[0].equals(dates[0])) {
                                stringBuffer.append("\n");
                                stringBuffer.append(dates[0]);
                            }
                        }
                    } else {
                        stringBuffer.append("\n");
                        stringBuffer.append(dates[0]);
                    }
                    return stringBuffer.toString();
                }
            } else {
                return result;
            }
        } else {
            return "";
        }
    }

    /**
     * Rounds to 2 decimals from 0.01 up and to 4 below. E.g. 1.234 → 123 → "1.23"; 0.1 → "10" →
     * "0.1"; 0.005 → "50" → "0.0050" → "0.005".
     */
    private String formatEnergy(float energy) {
        String energyFormat = "";
        if (energy >= 0.01f) {
            double temp = energy * 100 + 0.5;
            String source = "" + (int) temp;
            if (source.length() == 1) {
                energyFormat = "0.0" + source;
            } else if (source.length() == 2) {
                if (source.endsWith("0")) {
                    source = source.substring(0, 1);
                }
                energyFormat = "0." + source;
            } else {
                energyFormat = source.substring(0, source.length() - 2) + "." + source.substring(source.length() - 2, source.length());
            }
        } else {
            double temp = energy * 10000 + 0.5;
            String source = "" + (int) temp;
            if (source.length() == 1) {
                energyFormat = "0.000" + source;
            } else if (source.length() == 2) {
                energyFormat = "0.00" + source;
            } else {
                energyFormat = "0.0" + source;
            }
        }
        energyFormat = trimUnnecessaryZeros(energyFormat);
        return energyFormat;
    }

    /**
     * 去除小数末尾多余的0,末尾仍为0时递归去除,末尾剩下小数点时去除小数点
     */
    private String trimUnnecessaryZeros(String source) {
        // Strings with no decimal point, such as "100", pass through so integer zeros are kept.
        if (source.contains(".") && source.endsWith("0")) {
            source = source.substring(0, source.length() - 1);
            if (source.endsWith("0")) {
                return trimUnnecessaryZeros(source);
            } else {
                if (source.endsWith(".")) {
                    return source.substring(0, source.length() - 1);
                }
            }
        }
        return source;
    }

    public float getItemWidth() {
        return itemWidth;
    }

    @Override
    public void onBindViewHolder(final EnergyBarViewHolder holder, int position) {
        // A blank cell still gets tag −1, so a click listener left from an earlier binding of this
        // recycled holder ignores taps.
        boolean isActive = weeks.get(position).getIsActive();
        if (!isActive) {
            holder.bar.setTag(-1);
            holder.weekText.setText("");
            holder.bar.setProgress(0);
            holder.energyText.setText("");
            return;
        }
        holder.bar.setTag(position);
        holder.weekText.setText(formatWeekLabel(weeks, position));
        // A zero maximum would divide by zero, so every bar then shows 0.
        if (maxEnergy > 0) {
            String energy = weeks.get(position).getEnergy();
            if (energy != null) {
                float i = Float.parseFloat(energy);
                holder.energyText.setText(EnergyFormat.formatRatio(i));
                // Progress uses the same rounding as formatEnergy. E.g. 25.3 over a maximum of 27
                // gives about 0.937.
                holder.bar.setProgress(Float.parseFloat(formatEnergy(i)) / maxEnergy);
            } else {
                holder.energyText.setText("0");
                holder.bar.setProgress(0);
            }
        } else {
            holder.energyText.setText("0");
            holder.bar.setProgress(0);
        }
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is the bound position boxed as an Integer, or −1 for a blank cell.
                    int index = (int) holder.bar.getTag();
                    if (isDataPosition(position) && index != -1) {
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }
        holder.bar.setOnCheckListener(new RectProgressBar.OnCheckListener() {
            @Override
            public void onCheck(boolean isCheck) {
                // The check clears any pending message and posts a new one for this cell, so only
                // the most recent checked bar's text is shown, 50 ms later.
                if (isCheck) {
                    checkedBar = holder.bar;
                    holder.weekText.setTextColor(checkedTextColor);
                    handler.removeMessages(MSG_WHAT_ENERGY_NUMBER);
                    Message message = Message.obtain();
                    message.what = MSG_WHAT_ENERGY_NUMBER;
                    message.obj = holder.energyText;
                    handler.sendMessageDelayed(message, 50);
                } else {
                    holder.energyText.setVisibility(View.GONE);
                    holder.weekText.setTextColor(defaultTextColor);
                }
            }
        });
    }

    /**
     * Built with no Looper, so it runs on the looper of the thread that creates the adapter. An
     * exception, such as checkedBar still null, is caught and printed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                if (msg.what == MSG_WHAT_ENERGY_NUMBER) {
                    // Sets the text's top margin at the top of the drawn bar. E.g. height 600,
                    // drawn 400, padding 24 gives 176 px.
                    int marginHeight = (int) (checkedBar.getHeight() - checkedBar.getDrawHeight() - barPadding);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, marginHeight, 0, 0);
                    TextView energyText = (TextView) msg.obj;
                    energyText.setLayoutParams(layoutParams);
                    energyText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
    /**
     * Takes an adapter position, so it can return a blank placeholder; data item i is at i + 2.
     */
    public EnergyUploadWeek getWeek2(int position) {
        return weeks.get(position);
    }
    @Override
    public EnergyBarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_energy_bar, parent, false);
        EnergyBarViewHolder holder = new EnergyBarViewHolder(view);
        holder.bar = (RectProgressBar) view.findViewById(R.id.bar);
        holder.weekText = (TextView) view.findViewById(R.id.textView);
        holder.energyText = (TextView) view.findViewById(R.id.tv_number);
        holder.weekText.setTextColor(defaultTextColor);
        holder.bar.setCheckBarColor(checkBarColor);
        holder.bar.setCheckBarShadowColor(checkBarShadowColor);
        holder.bar.setDefaultBarColor(defaultBarColor);
        holder.bar.setDefaultBarShadowColor(defaultBarShadowColor);

        // 设置条形图的大小
        ViewGroup.LayoutParams lp = holder.bar.getLayoutParams();
        // Every bar gets the width computed once in the constructor.
        lp.width = (int) itemWidth;
        holder.bar.setLayoutParams(lp);
        barPadding = ViHomeApplication.getAppContext().getResources().getDimension(R.dimen.padding_x1);
        return holder;
    }

    public static class EnergyBarViewHolder extends RecyclerView.ViewHolder {
        private RectProgressBar bar;
        public TextView weekText;
        public TextView energyText;
        public EnergyBarViewHolder(View itemView) {
            super(itemView);
        }
    }



    public void setBarColor(int color) {
        this.checkBarColor = color;
        // Shadows are the same color at alpha 125 of 255, and checked and default bars share it.
        this.checkBarShadowColor = ColorUtils.setColorAlpha(125, color);
        this.defaultBarColor = color;
        this.defaultBarShadowColor = ColorUtils.setColorAlpha(125, color);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return weeks.size();
    }

    /**
     * A null list is ignored. The maximum is recomputed from the new data before the list is
     * rebuilt and the view is refreshed.
     */
    public void setWeeks(List<EnergyUploadWeek> weeks) {
        if (weeks != null) {
            maxEnergy = roundToScale(findMaxEnergy(weeks));
            updateWeeks(itemsPerRow, weeks);
            notifyDataSetChanged();
        }
    }

    public RectProgressBar getCheckedBar() {
        return checkedBar;
    }

    public int getItemsPerRow() {
        return itemsPerRow;
    }

}
