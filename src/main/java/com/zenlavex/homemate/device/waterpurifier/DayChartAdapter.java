/*
 * Day-level chart adapter that shows 7 cells across the screen, with 3 padding cells on each side.
 * It converts day energy records into the float lists the base class reads, using the energy
 * strings. It formats each label, which is expected as year-month-day joined by '-', into "Today",
 * "M/D", or "M/D" with the year on a second line. updateData swaps in new maps and labels and
 * redraws the whole list.
 */
package com.zenlavex.homemate.device.waterpurifier;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DayChartAdapter extends BaseChartAdapter {

    private static final int DAYS_VISIBLE = 7;

    public DayChartAdapter(Context context, List<Float> valueList, LinkedHashMap<String, List<EnergyUploadDay>> energyChartPurifierViewInputsPure, LinkedHashMap<String, List<EnergyUploadDay>> energyChartPurifierViewInputsRaw, List<String> labels) {
        super(context, DAYS_VISIBLE, valueList, labels);
        pureWaterValues = toFloatValues(energyChartPurifierViewInputsPure);
        rawWaterValues = toFloatValues(energyChartPurifierViewInputsRaw);
        // The base constructor already set these values. They are repeated here so the day padding
        // stays explicit.
        leadingCount = 3;
        trailingCount = 3;
    }

    /**
     * Copies each key's records into floats, skipping null records. Keys whose lists are null or
     * empty are left out, so onBindViewHolder draws them as 0. A null or empty source gives an
     * empty map, never null.
     */
    private Map<String, List<Float>> toFloatValues(Map<String, List<EnergyUploadDay>> source) {
        if (CollectionUtil.isNotEmptyMap(source)) {
            Map<String, List<Float>> map = new LinkedHashMap<>();
            Iterator<String> it = source.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                List<EnergyUploadDay> energyUploadDayList = source.get(key);
                if (CollectionUtil.isNotEmptyCollection(energyUploadDayList)) {
                    List<Float> valueList = new ArrayList<>();
                    for (EnergyUploadDay value : energyUploadDayList) {
                        if (value != null) {
                            // A non-numeric energy string throws NumberFormatException out of the
                            // constructor or updateData.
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
        // Out-of-range indexes, null lists and null labels all give an empty string.
        if (labels != null && position < labels.size() && position >= 0) {
            String label = labels.get(position);
            if (label != null) {

                StringBuffer labelText = new StringBuffer();
                Calendar calendar = Calendar.getInstance();
                int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
                int todayMonth = calendar.get(Calendar.MONTH) + 1;
                int todayYear = calendar.get(Calendar.YEAR);
                // The label is expected to be year-month-day separated by '-': dayInfo[0] is the
                // year, dayInfo[1] the month and dayInfo[2] the day. Fewer parts throw
                // ArrayIndexOutOfBoundsException, and non-numeric parts throw
                // NumberFormatException.
                String[] dayInfo = label.split("-");
                if (todayYear == Integer.parseInt(dayInfo[0])) {
                    // Compared with the device's current date on every call, so the "today" cell
                    // changes when the date rolls over.
                    if (todayMonth == Integer.parseInt(dayInfo[1]) && todayDay == Integer.parseInt(dayInfo[2])) {
                        return context.getString(R.string.today);
                    } else {
                        // Strips a single leading zero from each part, so month "03" and day "05"
                        // give "3/5", while "10" stays "10".
                        labelText.append(dayInfo[1].startsWith("0") ? dayInfo[1].substring(1) : dayInfo[1]).append("/").append(dayInfo[2].startsWith("0") ? dayInfo[2].substring(1) : dayInfo[2]);

                        return labelText.toString();
                    }
                } else {
                    labelText.append(dayInfo[1].startsWith("0") ? dayInfo[1].substring(1) : dayInfo[1]);
                    labelText.append("/");
                    labelText.append(dayInfo[2].startsWith("0") ? dayInfo[2].substring(1) : dayInfo[2]);
                    // For a year other than the current one, the year goes on a second line only
                    // on the first label or where the year changes. A run of days from the same
                    // past year shows it once.
                    if (position > 0) {
                        String previousKey = labels.get(position - 1);
                        // If the previous label is the "pre" placeholder, its first part never
                        // matches a year, so the year line is added.
                        if (previousKey != null && !previousKey.split("-")[0].equals(dayInfo[0])) {
                            labelText.append("\n");
                            labelText.append(dayInfo[0]);
                        }
                    } else {
                        labelText.append("\n");
                        labelText.append(dayInfo[0]);
                    }
                    return labelText.toString();
                }
            }
        }
        return "";
    }

    /**
     * Levels and padding counts stay as they are. setLabels may insert the placeholder when one
     * label is given.
     */
    public void updateData(LinkedHashMap<String, List<EnergyUploadDay>> purifierViewInputsPure, LinkedHashMap<String, List<EnergyUploadDay>> purifierViewInputsRaw, List<String> labels) {
        pureWaterValues = toFloatValues(purifierViewInputsPure);
        rawWaterValues = toFloatValues(purifierViewInputsRaw);
        setLabels(labels);
        notifyDataSetChanged();
    }

}
