/*
 * Labels week columns from times of the form year_weeknumber, four columns wide with two leading
 * and one trailing padding column. The current week shows the localized this week text; any other
 * week becomes a Monday~Sunday range in M/d form, and outside the current year the year is added
 * on a second line where a year first shows up or changes.
 */
package com.zenlavex.homemate.device.control.adapter;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.util.CommonUtil2;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekChartAdapter extends BaseChartAdapter {

    private static final int COLUMN_COUNT = 4;

    public WeekChartAdapter(Context context, int chartSubType, List<? extends BaseAvgConcentration> data,int chartStyle) {
        super(context, 2, COLUMN_COUNT, chartSubType, data,chartStyle);
        leadingCount = 2;
        trailingCount = 1;
    }


    @Override
    public String getTimeLabel(List<? extends BaseAvgConcentration> data, int position) {
        return buildWeekLabel(data, position);
    }

    private String buildWeekLabel(List<? extends BaseAvgConcentration> data, int position){
        String labelText = "";
        if (data == null || position >= data.size())
            return "";
        BaseAvgConcentration mData = data.get(position);
        String mDateStr = mData.getTime();
        if (mDateStr != null&& mDateStr.contains("_")) {
            StringBuffer dateBuffer = new StringBuffer();
            String[] mDateStrArray = mDateStr.split("_");
            // Weeks are counted from Monday with a first week of at least one day, so week numbers
            // are compared and resolved under those rules; setTime then loads the current moment.
            DateFormat dateFormat = CommonUtil2.getDateFormat("M/d");
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            calendar.setMinimalDaysInFirstWeek(1);
            calendar.setTime(new Date());
            int currentYear = calendar.get(Calendar.YEAR);
            if ((currentYear+"").equals(mDateStrArray[0])) {
                // Only a week number equal to today's WEEK_OF_YEAR in the current year is labelled
                // this week.
                int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                if (currentWeek == Integer.parseInt(mDateStrArray[1]))
                    return dateBuffer.append(context.getString(R.string.this_week)).toString();
                // 获取本周的第一天
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                // Setting the year, Monday and the week number resolves to that week's Monday;
                // switching DAY_OF_WEEK to Sunday then moves to the last day of the same
                // Monday-first week, six days later, giving a label such as 3/4~3/10.
                calendar.set(Calendar.YEAR, Integer.parseInt(mDateStrArray[0]));
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                calendar.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(mDateStrArray[1]));
                dateBuffer.append(dateFormat.format(calendar.getTime()));
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                return dateBuffer.append("~").append(dateFormat.format(calendar.getTime())).toString();
            }
            else {
                // Other years build the same range, then add the year line as the day and month
                // labels do: for the first reading, or when the previous reading's year differs.
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                calendar.set(Calendar.YEAR, Integer.parseInt(mDateStrArray[0]));
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                calendar.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(mDateStrArray[1]));
                dateBuffer.append(dateFormat.format(calendar.getTime()));
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                dateBuffer.append("~").append(dateFormat.format(calendar.getTime()));
                if (position > 0) {
                    // The previous reading's time must also contain '_' to yield a year part to
                    // compare.
                    String[] previousDateArray = data.get(position - 1).getTime().split("_");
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
