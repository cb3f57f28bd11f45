/*
 * Labels hour columns with the clock part of each reading's hour text, using chartType 0 and three
 * padding columns on each side.
 */
package com.zenlavex.homemate.device.control.adapter;

import android.content.Context;

import com.zenlavex.homemate.bo.Concentration.AvgConcentrationHour;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;

import java.util.List;

public class HourChartAdapter extends BaseChartAdapter {

    private static final int COLUMN_COUNT = 7;

    public HourChartAdapter(Context context, int chartSubType, List<? extends BaseAvgConcentration> data,int chartStyle) {
        super(context, 0, COLUMN_COUNT, chartSubType, data, chartStyle);
        leadingCount = 3;
        trailingCount = 3;
    }

    @Override
    public String getTimeLabel(List<? extends BaseAvgConcentration> data, int position) {
        String labelText = "";
        if (data == null || position >= data.size())
            return labelText;
        BaseAvgConcentration mData = data.get(position);
        // Only AvgConcentrationHour items carry an hour text; other items, a null hour or text
        // without '-' get an empty label.
        if (mData instanceof AvgConcentrationHour) {
            AvgConcentrationHour mHourData = (AvgConcentrationHour) mData;
            String mDateStr = mHourData.getHour();
            if (mDateStr == null)
                return labelText;
            if (mDateStr.contains("-")) {
                // Takes six characters starting at the last space, the space included: text ending
                // in ' 14:00' yields ' 14:00'. At least five characters must follow that space.
                int startIndex = mDateStr.lastIndexOf(" ");
                labelText = mDateStr.substring(startIndex, startIndex + 6);
            }
        }
        return labelText;
    }

}
