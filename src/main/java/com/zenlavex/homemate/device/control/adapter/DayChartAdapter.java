/*
 * Labels day columns from reading times of the form year-month-day, with seven columns and three
 * padding columns on each side. Today's reading shows the localized today text, other days show
 * month/day, and outside the current year a second line with the year appears where a year first
 * shows up or changes.
 */
package com.zenlavex.homemate.device.control.adapter;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;

import java.util.Calendar;
import java.util.List;

public class DayChartAdapter extends BaseChartAdapter {

    private static final int COLUMN_COUNT = 7;
    public DayChartAdapter(Context context, int chartSubType, List<? extends BaseAvgConcentration> data,int chartStyle) {
        // chartType 1 selects the base adapter's day scaling and value layout.
        super(context, 1, COLUMN_COUNT, chartSubType, data,chartStyle);
        leadingCount = 3;
        trailingCount = 3;
    }

    @Override
    public String getTimeLabel(List<? extends BaseAvgConcentration> data, int position) {
        return buildDayLabel(data, position);
    }

    private String buildDayLabel(List<? extends BaseAvgConcentration> data, int position) {
        String labelText = "";
        // Negative or out-of-range indexes give an empty label, and so does a time without '-'.
        if (data == null || position >= data.size() || position < 0)
            return "";
        BaseAvgConcentration mData = data.get(position);
        String mDateStr = mData.getTime();
        if (mDateStr.contains("-")) {
            StringBuffer dateBuffer = new StringBuffer();
            String[] mDateStrArray = mDateStr.split("-");
            Calendar calendar = Calendar.getInstance();
            int date = calendar.get(Calendar.DATE);
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            // Only a reading matching the current year, month and day is labelled today; other
            // days of the current year never get the year line.
            if (year == Integer.parseInt(mDateStrArray[0])) {
                if (month == Integer.parseInt(mDateStrArray[1])) {
                    if (date == Integer.parseInt(mDateStrArray[2]))
                        return context.getString(R.string.today);
                }
                // One leading zero is stripped from month and day, so parts 07 and 05 show as 7/5.
                dateBuffer.append(mDateStrArray[1].startsWith("0") ? mDateStrArray[1].substring(1)
                        : mDateStrArray[1]).append("/").append(mDateStrArray[2].startsWith("0") ? mDateStrArray[2].substring(1)
                        : mDateStrArray[2]);
                return dateBuffer.toString();
            } else {
                dateBuffer.append(mDateStrArray[1].startsWith("0") ? mDateStrArray[1].substring(1) : mDateStrArray[1])
                        .append("/");
                dateBuffer.append(mDateStrArray[2].startsWith("0") ? mDateStrArray[2].substring(1)
                        : mDateStrArray[2]);
                // Outside the current year the year goes on a second line for the first reading
                // and whenever the previous reading's year differs, so it shows once per run of
                // the same year.
                if (position > 0) {
                    String[] previousDateArray = data.get(position - 1).getTime().split("-");
                    if (!previousDateArray[0].equals(mDateStrArray[0])) {
                        dateBuffer.append("\n");
                        dateBuffer.append(mDateStrArray[0]);
                    }
                } else {
                    dateBuffer.append("\n");
                    dateBuffer.append(mDateStrArray[0]);
                }
            }
            labelText = dateBuffer.toString();
        }
        return labelText;
    }
}
