/*
 * Chart adapter for weekly water-purifier energy. It turns each week's records into float lists
 * for the two record types and builds labels from "year_week" keys. The constructor and updateData
 * both convert both maps and pass the week key list to the base class, so values and labels come
 * from one load. The current week is labelled by name, and other weeks as a Monday~Sunday date
 * range. For weeks of other years, the year is added wherever it changes.
 */
package com.zenlavex.homemate.device.waterpurifier;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按周统计的图表适配器
 */
public class WaterPurifierWeekAdapter extends BaseChartAdapter {
    private static final int ITEM_COUNT = 4;

    public WaterPurifierWeekAdapter(Context context, List<Float> powerValues,
                                    LinkedHashMap<String,List<EnergyUploadWeek>> pureWaterMap,
                                    LinkedHashMap<String,List<EnergyUploadWeek>> rawWaterMap, List<String> weekData) {
        super(context, ITEM_COUNT, powerValues, weekData);
        this.pureWaterValues = convertToFloats(pureWaterMap);
        this.rawWaterValues = convertToFloats(rawWaterMap);
        leadingCount = 1;
        trailingCount = 2;
    }

    /**
     * The input's key order is kept, a key whose list is empty is left out, and null records are
     * skipped. Each getEnergy() text must parse as a float, since a NumberFormatException from
     * Float.parseFloat is not caught here.
     */
    private Map<String, List<Float>> convertToFloats(Map<String, List<EnergyUploadWeek>> energyUploadWeekList) {
        Map<String, List<Float>> map = new LinkedHashMap<>();
        if(CollectionUtil.isNotEmptyMap(energyUploadWeekList)){

            Set<String> keys = energyUploadWeekList.keySet();
            for(String key : keys){
                List<EnergyUploadWeek> list = energyUploadWeekList.get(key);
                if(CollectionUtil.isNotEmptyCollection(list)){
                    List<Float> resultList = new ArrayList<>();
                    for(EnergyUploadWeek energyUploadWeek : list){
                        if(energyUploadWeek != null) {
                            resultList.add(Float.parseFloat(energyUploadWeek.getEnergy()));
                        }
                    }
                    map.put(key,resultList);
                }
            }
        }

        return map;
    }


    @Override
    protected String getLabelText(List<String> chartLabels, int position) {
        String text = "";

        if(chartLabels != null && position < chartLabels.size() && position >=0){
            String label = chartLabels.get(position);
            // Labels must look like "year_week"; a position outside the list or a label without
            // "_" gives an empty string.
            if(label != null && label.contains("_")){
                StringBuffer textBuffer = new StringBuffer();
                String[] labelArray = label.split("_");

                DateFormat dateFormat = CommonUtil2.getDateFormat("M/d");
                Calendar calendar = Calendar.getInstance();
                // Weeks start on Monday, and week 1 is the week holding January 1, since one day
                // of the new year suffices. Under these rules, the Monday of week 1 of 2023 is
                // 12/26.
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
                calendar.setMinimalDaysInFirstWeek(1);

                calendar.setTime(new Date());
                // Both year and week are compared with today. A match gives the this-week text,
                // while another week of the current year gives only its date range, never a year.
                if(("" + calendar.get(Calendar.YEAR)).equals(labelArray[0])){
                    if(calendar.get(Calendar.WEEK_OF_YEAR) == Integer.parseInt(labelArray[1])){
                        //本周
                        textBuffer.append(context.getString(R.string.this_week));
                    }else{
                        calendar.setFirstDayOfWeek(Calendar.MONDAY);
                        calendar.set(Calendar.YEAR,Integer.parseInt(labelArray[0]));
                        calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
                        calendar.set(Calendar.WEEK_OF_YEAR,Integer.parseInt(labelArray[1]));

                        textBuffer.append(dateFormat.format(calendar.getTime()));

                        calendar.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
                        textBuffer.append("~").append((dateFormat.format(calendar.getTime())));
                    }

                }else{

                    // For a week of another year, the range comes first, then the year on a new
                    // line if this is the first label or the previous label's year differs. For
                    // example, labels "2021_52", "2022_1" and "2022_2" show a year under the first
                    // two only.
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.set(Calendar.YEAR,Integer.parseInt(labelArray[0]));
                    calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
                    calendar.set(Calendar.WEEK_OF_YEAR,Integer.parseInt(labelArray[1]));

                    textBuffer.append(dateFormat.format(calendar.getTime()));

                    calendar.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
                    textBuffer.append("~").append((dateFormat.format(calendar.getTime())));

                    boolean needShowYear = false;
                    if(position > 0){
                        String preLabel = chartLabels.get(position -1);
                        if(preLabel != null ){
                            String[] preLabelArray = preLabel.split("_");
                            if(!preLabelArray[0].equals(labelArray[0])){
                                needShowYear = true;
                            }
                        }
                    }else{
                        needShowYear = true;
                    }

                    if(needShowYear){
                        textBuffer.append("\n").append(labelArray[0]);
                    }

                }
                text = textBuffer.toString();
            }
        }

        return text;
    }

    /**
     * Both value maps and the labels are replaced before the change notification, so a refresh
     * reads one load's values and keys together.
     */
    public void updateData(LinkedHashMap<String,List<EnergyUploadWeek>> pureWaterMap,
                           LinkedHashMap<String,List<EnergyUploadWeek>> rawWaterMap, List<String> weekData) {
        this.pureWaterValues = convertToFloats(pureWaterMap);
        this.rawWaterValues = convertToFloats(rawWaterMap);
        setLabels(weekData);
        notifyDataSetChanged();
    }

}
