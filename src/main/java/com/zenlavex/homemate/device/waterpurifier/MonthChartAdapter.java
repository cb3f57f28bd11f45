/*
 * Month-level chart adapter that shows 3 cells across the screen, with 1 padding cell on each
 * side. It converts month energy records into the float lists the base class reads. It formats
 * each year-month label as "this month", as a month name, or as a month name with the year on a
 * second line. updateData replaces the data and labels and redraws the list.
 */
package com.zenlavex.homemate.device.waterpurifier;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MonthChartAdapter extends BaseChartAdapter {
    /**
     * Three cells fit on screen, so each month cell is wider than a day cell.
     */
    private static final int MONTHS_VISIBLE = 3;

    public MonthChartAdapter(Context context, List<Float> valueList, LinkedHashMap<String, List<EnergyUploadMonth>> energyChartPurifierViewInputsPure, LinkedHashMap<String, List<EnergyUploadMonth>> energyChartPurifierViewInputsRow, List<String> labels) {
        super(context, MONTHS_VISIBLE, valueList, labels);
        pureWaterValues = toFloatValues(energyChartPurifierViewInputsPure);
        rawWaterValues = toFloatValues(energyChartPurifierViewInputsRow);
        // A single padding cell on each side, compared with three for days.
        leadingCount = 1;
        trailingCount = 1;
    }

    /**
     * Keys with null or empty record lists are dropped and null records are skipped. A null or
     * empty source returns an empty map, and a non-numeric energy string throws
     * NumberFormatException.
     */
    private Map<String, List<Float>> toFloatValues(Map<String, List<EnergyUploadMonth>> source) {
        if (CollectionUtil.isNotEmptyMap(source)) {
            Map<String, List<Float>> map = new LinkedHashMap<>();
            Iterator<String> it = source.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                List<EnergyUploadMonth> energyUploadDayList = source.get(key);
                if (CollectionUtil.isNotEmptyCollection(energyUploadDayList)) {
                    List<Float> valueList = new ArrayList<>();
                    for (EnergyUploadMonth value : energyUploadDayList) {
                        if (value != null) {
                            valueList.add(Float.parseFloat((value).getEnergy()));
                        }
                    }
                    map.put(key, valueList);
                }
            }
            return map;
        }
        return new LinkedHashMap<>();
    }

    @Override
    protected String getLabelText(List<String> labels, int position) {
        if (labels != null && position < labels.size() && position >= 0) {
            String label = labels.get(position);
            // label is year-month
            if (label != null && label.contains("-")) {
                String info[] = label.split("-");
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH counts from 0, which is why the comparison below adds 1 before
                // matching the label's month number.
                int todayMonth = calendar.get(Calendar.MONTH);
                int todayYear = calendar.get(Calendar.YEAR);
                // The year is compared as text, so the label's year part must match the unpadded
                // decimal year exactly.
                if(("" + todayYear).equals(info[0])) {
                    if (todayMonth+1 == Integer.parseInt(info[1])) {
                        return context.getString(R.string.this_month);
                    }else {
                        // The month number is parsed from the label again and handed to TimeUtil
                        // for the displayed name.
                        return TimeUtil.getMonthText(Integer.parseInt(label.split("-")[1]));
                    }
                }else{
                    String firstRowText = TimeUtil.getMonthText(Integer.parseInt(label.split("-")[1]));
                    if(position>0){
                        String previousKey = labels.get(position - 1);
                        // Same rule as the day adapter: a past year's number is added only on the
                        // first label or where it differs from the previous label's year,
                        // including after the "pre" placeholder.
                        if (previousKey != null && !previousKey.split("-")[0].equals(info[0])) {
                            // This adapter breaks the line with "\r\n", while the day adapter uses
                            // "\n".
                            firstRowText = firstRowText+"\r\n";
                            firstRowText = firstRowText+info[0];
                        }
                    }else{
                        firstRowText = firstRowText+"\r\n";
                        firstRowText = firstRowText+info[0];
                    }
                    return firstRowText;
                }
            }
        }
        return "";
    }

    /**
     * Rebuilds both maps and the labels, then redraws every cell. Levels are not recalculated
     * here.
     */
    public void updateData(LinkedHashMap<String, List<EnergyUploadMonth>> purifierViewInputsPure, LinkedHashMap<String, List<EnergyUploadMonth>> purifierViewInputsRaw, List<String> labels) {
        pureWaterValues = toFloatValues(purifierViewInputsPure);
        rawWaterValues = toFloatValues(purifierViewInputsRaw);
        setLabels(labels);
        notifyDataSetChanged();
    }


}
