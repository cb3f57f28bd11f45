/*
 * Labels month columns from times of the form year-month, three columns wide with one padding
 * column on each side. The current month shows the localized this month text; other months show a
 * name from the month_array resource, and outside the current year the year is added on a second
 * line where a year first shows up or changes.
 */
package com.zenlavex.homemate.device.control.adapter;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.Calendar;
import java.util.List;

public class MonthChartAdapter extends BaseChartAdapter {
    private static final int COLUMN_COUNT = 3;
    /**
     * Names for months 1 to 12 in order; formatMonth falls back to the raw month text unless
     * exactly 12 are present.
     */
    private String[] monthNames;
    public MonthChartAdapter(Context context, int chartSubType, List<? extends BaseAvgConcentration> data,int chartStyle) {
        super(context, 3, COLUMN_COUNT, chartSubType, data, chartStyle);
        leadingCount = 1;
        trailingCount = 1;
        monthNames = context.getResources().getStringArray(R.array.month_array);
    }

    @Override
    public String getTimeLabel(List<? extends BaseAvgConcentration> data, int position) {
        return buildMonthLabel(data, position);
    }
    private String buildMonthLabel(List<? extends BaseAvgConcentration> data, int position){
        String labelText = null;
        if (data == null || position >= data.size())
            return "";
        BaseAvgConcentration mData = data.get(position);
        String mDateStr = mData.getTime();
        MyLogger.wulog().v("devoceDate "+mDateStr);
        if (mDateStr != null && mDateStr.contains("-")) {
            String[] mDateStrArray = mDateStr.split("-");
            Calendar c = Calendar.getInstance();
            int month = c.get(Calendar.MONTH);
            int currentYear = c.get(Calendar.YEAR);
            // A current-year month other than this one falls through to the plain month name with
            // no year line.
            if ((currentYear+"").equals(mDateStrArray[0])) {
                if ((month + 1) == Integer.parseInt(mDateStrArray[1]))
                    return context.getString(R.string.this_month);
            }
            else{
                // Outside the current year, the first reading and any reading whose predecessor
                // has a different year get the year on a second line.
                if(position <= 0){
                    labelText = formatMonth(mDateStr)+"\n";
                    String year = mDateStrArray[0];
                    labelText = labelText+year;
                    return labelText;
                }
                else{
                    String frontLabelYear = data.get(position-1).getTime().split("-")[0];
                    if(!frontLabelYear.equals(mDateStrArray[0])){
                        labelText = formatMonth(mDateStr)+"\n";
                        String year = mDateStrArray[0];
                        labelText = labelText+year;
                        return labelText;
                    }
                }
            }
            return formatMonth(mDateStr);
        }
        return "";
    }

    private String formatMonth(String dateTimeStr){
        // Example: a month part of 03 parses to 3 and picks monthNames[2]; a month outside 1 to 12
        // returns the raw text.
        if(StringUtil2.isEmpty(dateTimeStr)||!dateTimeStr.contains("-"))
            return "";
        String[] mDateStrArray = dateTimeStr.split("-");
        if(monthNames==null||monthNames.length!=12)
            return mDateStrArray[1];
        int month = Integer.parseInt(mDateStrArray[1]);
        if(month>0&&month<=monthNames.length){
            return monthNames[month-1];
        }
        return mDateStrArray[1];
    }
}
