/*
 * Supports a sensor detail screen. It counts alarm-tip showings in shared preferences, deletes a
 * device's push and event settings, pads a 24-entry hourly list up to the current hour, and picks
 * a level text and background color for a reading. It also computes chart axis levels.
 * calcuteLevel writes four evenly spaced values into the array for hour, day, week or month (type
 * 0 to 3), and getMaxAndMinLevelByStyle and getListLevel read that array back. A type's array
 * holds zeros until calcuteLevel has run for it. mStyle, fixed at construction, selects which
 * reading (CO, formaldehyde, temperature, humidity and so on) every method uses.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationHour;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.util.EnergyFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 一氧化碳甲醛帮助类
 */
public class CoFormalinHelper {

    /**
     * Axis levels per time range, ascending from index 0 (always 0) to index 3 (the top); written
     * only by calcuteLevel and all zero until then.
     */
    public float hourLevel[] = { 0, 0, 0, 0 };
    public float dayLevel[] = { 0, 0, 0, 0 };
    public float weekLevel[] = { 0, 0, 0, 0 };
    public float monthLevel[] = { 0, 0, 0, 0 };

    /**
     * Used both to open the shared preferences and to resolve level strings.
     */
    private Context mCotenxt;
    /**
     * Serves as both the preferences file name and the key of the counter inside it.
     */
    private final static String ShareName = "armCount";
    /**
     * Style 1 reads CO, 2 formaldehyde, 3 temperature, 4 humidity and 9 getAvgDistributionBox; the
     * level texts, scaling and rounding below branch on it.
     */
    private int mStyle;//下面的图表样式

    public CoFormalinHelper(Context Context, int style) {
        this.mCotenxt = Context;
        this.mStyle = style;
    }


    /**
     * Once the stored count reaches 3 this returns true and never changes it again. Below 3 it
     * returns false and adds one only when currentArm is false. Example: count 2 with currentArm
     * false stores 3, and the next call returns true.
     */
    public boolean isShowManage(boolean currentArm) {
        boolean isAlarmTip = false;
        SharedPreferences mySharedPreferences = mCotenxt.getSharedPreferences(ShareName, Context.MODE_PRIVATE);
        int count = mySharedPreferences.getInt(ShareName, 0);
        if (count >= 3) {
            isAlarmTip = true;
        } else if (!currentArm) {
            // commit writes synchronously, so the next call already sees the new count.
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putInt(ShareName, count + 1);
            editor.commit();
        }
        return isAlarmTip;
    }

    /**
     * Removes push settings keyed by family and device uid, then sensor events keyed by uid alone;
     * device must be non-null.
     */
    public void deleteAlarmSet(String familyId, Device device) {
        MessagePushDao messagePushDao = new MessagePushDao();
        messagePushDao.deleteMessagePush(familyId, device.getUid());
        SensorEventDao mSensorEventDao = new SensorEventDao();
        mSensorEventDao.deleteSensorEvent(device.getUid());
    }


    /**
     * 获取数据类型
     * @param deviceType
     * @return
     */
    public int getDataTypeByDeviceType(int deviceType) {
        // Device types 1, 3 and 4 map to themselves; every other value, including 0 and 2, falls
        // through to 2.
        int dataType = 2;
        switch (deviceType) {
            case 1:
                dataType = 1;
                break;
            case 3:
                dataType = 3;
                break;
            case 4:
                dataType = 4;
                break;
        }
        return dataType;
    }


    //    按小时补全到当前时间的数据，并只保留最近的数据
    public void handleLocalHourData(List<SensorHourData> sensorHourDatas) {
        // Acts only when the list holds exactly 24 entries, and treats the entry at index 23 as
        // the newest hour; any other size is left unchanged.
        if (sensorHourDatas != null && sensorHourDatas.size() == 24) {
            SensorHourData sensorHourData = sensorHourDatas.get(23);
            String time = sensorHourData.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date oldDate = null;
            try {
                // On a parse failure oldDate stays null, so the elapsed time is measured from
                // epoch 0.
                oldDate = format.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
            long oldLong = 0l;
            if (oldDate != null) {
                oldLong = oldDate.getTime();
            }
            long currentLong = System.currentTimeMillis();
            long cutLong = currentLong - oldLong;
            if (cutLong > 0) {
                // The division is between longs, so it already truncates before ceil. The count is
                // whole hours elapsed, rounded down: newest 10:00 and now 12:30 give 9,000,000 ms,
                // which is 2 slots (11:00 and 12:00).
                int count = (int) Math.ceil(cutLong / (60 * 60 * 1000));
                for (int i = 0; i < count; i++) {
                    SensorHourData sensorHourData2 = new SensorHourData();
                    // Appended slots run from one hour after the newest entry onward, each
                    // truncated to the hour.
                    sensorHourData2.setTime(getTime(oldLong + (i + 1) * (60 * 60 * 1000L)));
                    sensorHourData2.setAverage(null);
                    sensorHourData2.setMax(null);
                    sensorHourData2.setMin(null);
                    sensorHourDatas.add(sensorHourData2);
                }
                // Dropping the first count entries keeps the list at 24 entries, ending at the
                // last appended hour.
                int totalCount = sensorHourDatas.size();
                List<SensorHourData> hourDatas = new ArrayList<>();
                for (int i = count; i < totalCount; i++) {
                    hourDatas.add(sensorHourDatas.get(i));
                }
                // Cleared and refilled in place so the caller's own list reference sees the
                // trimmed result.
                sensorHourDatas.clear();
                sensorHourDatas.addAll(hourDatas);
            }
        }
    }


    /**
     * Formats in the default time zone with the same pattern handleLocalHourData parses, so new
     * slots sort and parse like existing ones.
     */
    private String getTime(long currentTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return String.valueOf(format.format(calendar.getTime().getTime()));
    }


    /**
     * 设置背景颜色
     * @param avg
     */
    public void setLevelBackColorByAvg(TextView concentration_arm_levle, float avg) {
        // Green is the default. If mStyle is neither 1 nor 2, only the background is recolored and
        // the label's text and visibility stay as they were.
        int color = Color.parseColor("#48bb44");
        if (mStyle == 1) {
            String maxLeveString = mCotenxt.getString(R.string.co_levle1);
            // CO bands: below 30, 30 to under 50, 50 to under 100, and 100 or more. For example,
            // avg 75 gives level 3 with the orange-red color.
            if (avg < 30) {
                maxLeveString = mCotenxt.getString(R.string.co_levle1);
                color = Color.parseColor("#48bb44");
            } else if (avg >= 30 && avg < 50) {
                maxLeveString = mCotenxt.getString(R.string.co_levle2);
                color = Color.parseColor("#fe9f3a");
            } else if (avg >= 50 && avg < 100) {
                maxLeveString = mCotenxt.getString(R.string.co_levle3);
                color = Color.parseColor("#f4793a");
            } else {
                maxLeveString = mCotenxt.getString(R.string.co_levle4);
                color = Color.parseColor("#f55a49");
            }
            concentration_arm_levle.setVisibility(View.VISIBLE);
            concentration_arm_levle.setText(maxLeveString);
        } else if (mStyle == 2) {
            String maxLeveString = mCotenxt.getString(R.string.formalin_levle1);
            // avg is compared against float thresholds, so a reading stored as 0.04f falls
            // into level 2.
            if (avg < 0.04f) {
                maxLeveString = mCotenxt.getString(R.string.formalin_levle1);
                color = Color.parseColor("#48bb44");
            } else if (avg >= 0.04f && avg < 0.08f) {
                maxLeveString = mCotenxt.getString(R.string.formalin_levle2);
                color = Color.parseColor("#fe9f3a");
            } else if (avg >= 0.08f && avg < 0.12f) {
                maxLeveString = mCotenxt.getString(R.string.formalin_levle3);
                color = Color.parseColor("#f4793a");
            } else {
                maxLeveString = mCotenxt.getString(R.string.formalin_levle4);
                color = Color.parseColor("#f55a49");
            }
            concentration_arm_levle.setVisibility(View.VISIBLE);
            concentration_arm_levle.setText(maxLeveString);
        }
        // The label's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable viewGrad = (GradientDrawable) concentration_arm_levle.getBackground();
        viewGrad.setColor(color);
    }

    public void calcuteLevel(List<? extends BaseAvgConcentration> hourData, int type) {
        if (hourData != null) {
            // The top comes from the largest reading while the bottom stays 0, so the axis always
            // starts at zero.
            float maxTemp1 = getMaxLevel(hourData);
            float minTemp1 = 0;//下限都设为0
            // Values are scaled by 100 to work in integers. CO rounds after scaling, so a max
            // of 120 becomes 12000.
            int maxTemp = (int) (maxTemp1 * 100 + 0.5f);
            int minTemp = (int) (minTemp1 * 100 + 0.5f);
            if (mStyle == 2) {
                // For formaldehyde this replaces the rounding above: adding 0.005 and truncating
                // rounds to hundredths, so a max of 0.07 gives about 7.5, which becomes 7.
                maxTemp = (int) ((maxTemp1 + 0.005f) * 100);
            }
            if (mStyle == 2) {
                // The range is raised to a multiple of 3 hundredths so it splits into three equal
                // steps. For example, 7 leaves remainder 1 and becomes 9, giving step 3 and levels
                // 0, 0.03, 0.06 and 0.09.
                int temp = (maxTemp - minTemp) % 3;
                if (temp == 0) {
                    maxTemp = maxTemp;
                } else {
                    maxTemp = maxTemp + (3 - temp);
                }
            } else {
                // Other styles round up to a multiple of 300 (3.00 units), so each step is a whole
                // unit. For example, CO 120 scales to 12000, which stays, giving levels 0, 40, 80
                // and 120.
                int temp = (maxTemp - minTemp) % 300;
                if (temp == 0) {
                    maxTemp = maxTemp;
                } else {
                    maxTemp = maxTemp + (300 - temp);
                }
            }
            // A max that rounds to 0 (an empty list or all-zero readings) would make every level
            // 0. Styles 1, 3 and 4 therefore widen the range to 3.00, and style 2 and any other
            // style widen it to 0.03.
            if (maxTemp == minTemp) {
                if (mStyle == 1) {
                    maxTemp = maxTemp + 300;
                } else if (mStyle == 2) {
                    maxTemp = maxTemp + 3;
                } else if (mStyle == 4) {
                    maxTemp = maxTemp + 300;
                } else if (mStyle == 3) {
                    maxTemp = maxTemp + 300;
                } else {
                    maxTemp = maxTemp + 3;
                }
                minTemp = minTemp - 0;
            }
            // The range is a multiple of 3 by now, so this division is exact and level 3 equals
            // maxTemp.
            int step = (maxTemp - minTemp) / 3;
            // Type selects the hour, day, week or month array. Any other type computes the levels
            // but stores nothing.
            if (type == 0) {
                hourLevel[0] = minTemp / 100f;
                hourLevel[1] = (minTemp + step) / 100f;
                hourLevel[2] = (minTemp + step * 2) / 100f;
                hourLevel[3] = (minTemp + step * 3) / 100f;
            } else if (type == 1) {
                dayLevel[0] = minTemp / 100f;
                dayLevel[1] = (minTemp + step) / 100f;
                dayLevel[2] = (minTemp + step * 2) / 100f;
                dayLevel[3] = (minTemp + step * 3) / 100f;
            } else if (type == 2) {
                weekLevel[0] = minTemp / 100f;
                weekLevel[1] = (minTemp + step) / 100f;
                weekLevel[2] = (minTemp + step * 2) / 100f;
                weekLevel[3] = (minTemp + step * 3) / 100f;
            } else if (type == 3) {
                monthLevel[0] = minTemp / 100f;
                monthLevel[1] = (minTemp + step) / 100f;
                monthLevel[2] = (minTemp + step * 2) / 100f;
                monthLevel[3] = (minTemp + step * 3) / 100f;
            }
        }
    }

    /**
     * The parameter is a time-range index (0 to 3), not mStyle. It returns {top, bottom} of that
     * range's levels, and {0, 0} for any other value.
     */
    public float[] getMaxAndMinLevelByStyle(int style) {
        float[] levels = new float[2];
        switch (style) {
            case 0:
                levels[0] = hourLevel[3];
                levels[1] = hourLevel[0];
                break;
            case 1:
                levels[0] = dayLevel[3];
                levels[1] = dayLevel[0];
                break;
            case 2:
                levels[0] = weekLevel[3];
                levels[1] = weekLevel[0];
                break;
            case 3:
                levels[0] = monthLevel[3];
                levels[1] = monthLevel[0];
                break;
        }
        return levels;
    }


    //--------get最大/最小
    private float getMaxLevel(List<? extends BaseAvgConcentration> hourData) {
        // Float.MIN_VALUE is the smallest positive float, not the most negative, so an empty list
        // returns it and a reading at or below it never replaces it.
        float maxtemp = Float.MIN_VALUE;
        float temper;
        if (hourData != null) {
            int count = hourData.size();
            for (int i = 0; i < count; i++) {
                temper = 0;
                BaseAvgConcentration avgConcentration = hourData.get(i);
                // Unlike the null check in getMinLevel, no entry is skipped here. Temperature is
                // divided by 10 and formaldehyde by 100. For styles 3 and 4, hourly entries use
                // the average and coarser entries use the maximum, and style 9 gives 0 for
                // non-hourly entries.
                if (mStyle == 1) {
                    temper = avgConcentration.getAvgCO();
                } else if (mStyle == 2) {
                    temper = avgConcentration.getAvgHCHO() / 100f;
                } else if (mStyle == 3) {
                    if (avgConcentration instanceof AvgConcentrationHour) {
                        temper = avgConcentration.getAvgTemp() / 10f;
                    } else {
                        temper = avgConcentration.getMaxTemp() / 10f;
                    }
                } else if (mStyle == 4) {
                    if (avgConcentration instanceof AvgConcentrationHour) {
                        temper = avgConcentration.getAvgHumidity();
                    } else {
                        //此为湿度样式的最大值
                        temper = avgConcentration.getMaxHumidity();
                    }
                } else if (mStyle == 9) {
                    if (avgConcentration instanceof AvgConcentrationHour) {
                        temper = avgConcentration.getAvgDistributionBox();
                    }
                }
                if (!(maxtemp > temper)) {
                    maxtemp = temper;
                }
            }
        }

        return maxtemp;
    }

    private float getMinLevel(List<? extends BaseAvgConcentration> hourData) {
        float mintemp = Float.MAX_VALUE;
        float temper = 0;
        if (hourData != null) {
            int count = hourData.size();
            for (int i = 0; i < count; i++) {
                temper = 0;
                BaseAvgConcentration avgConcentration = hourData.get(i);
                if (!avgConcentration.isNull()) {
                    if (mStyle == 1) {
                        temper = avgConcentration.getAvgCO();
                    } else if (mStyle == 2) {
                        temper = avgConcentration.getAvgHCHO() / 100f;
                    } else if (mStyle == 3) {
                        if (avgConcentration instanceof AvgConcentrationHour) {
                            temper = avgConcentration.getAvgTemp() / 10f;
                        } else {
                            //此为温度样式的最小值
                            temper = avgConcentration.getMinTemp() / 10f;
                        }
                    } else if (mStyle == 4) {
                        if (avgConcentration instanceof AvgConcentrationHour) {
                            temper = avgConcentration.getAvgHumidity();
                        } else {
                            //此为湿度样式的最小值
                            temper = avgConcentration.getMinHumidity();
                        }
                    } else if (mStyle == 9) {
                        if (avgConcentration instanceof AvgConcentrationHour) {
                            temper = avgConcentration.getAvgDistributionBox();
                        }
                    }
                    if (!(mintemp < temper)) {
                        mintemp = temper;
                    }
                }
            }
        }
        return mintemp;
    }


    /**
     * Bands: below 10, 10 to 17, 18 to 27, 28 to 36 inclusive, and above 36. For example, 36 gives
     * level 4 and 37 gives level 5.
     */
    public String getTemLevel(int level) {
        String troom = "";
        if (level < 10) {
            troom = mCotenxt.getString(R.string.temp_level1);
        } else if (level >= 10 && level < 18) {
            troom = mCotenxt.getString(R.string.temp_level2);
        } else if (level >= 18 && level < 28) {
            troom = mCotenxt.getString(R.string.temp_level3);
        } else if (level >= 28 && level <= 36) {
            troom = mCotenxt.getString(R.string.temp_level4);
        } else {
            troom = mCotenxt.getString(R.string.temp_level5);
        }
        return troom;
    }

    /**
     * Bands: below 20, 20 to 39, 40 to 69, 70 to 80 inclusive, and above 80. For example, 80 gives
     * level 4 and 81 gives level 5.
     */
    public String getHumLevel(int hum) {
        String humString = "";
        if (hum < 20) {
            humString = mCotenxt.getString(R.string.hum_level1);
        } else if (hum >= 20 && hum < 40) {
            humString = mCotenxt.getString(R.string.hum_level2);
        } else if (hum >= 40 && hum < 70) {
            humString = mCotenxt.getString(R.string.hum_level3);
        } else if (hum >= 70 && hum <= 80) {
            humString = mCotenxt.getString(R.string.hum_level4);
        } else {
            humString = mCotenxt.getString(R.string.hum_level5);
        }
        return humString;
    }

    public List<String> getListLevel(int currentType) {
        // An unknown type keeps this all-zero array, so four zero labels come back.
        float[] levels = new float[4];
        List<String> levelString = new ArrayList<>();
        if (currentType == 0) {
            levels = hourLevel;
        } else if (currentType == 1) {
            levels = dayLevel;
        } else if (currentType == 2) {
            levels = weekLevel;
        } else if (currentType == 3) {
            levels = monthLevel;
        }
        int length = levels.length;
        // The loop walks backwards, so the labels come out top level first, in the reverse of the
        // ascending array order.
        for (int i = length - 1; i >= 0; i--) {
            String level = EnergyFormat.trimTrailingZeros(String.valueOf(levels[i]));
            levelString.add(level);
        }
        return levelString;
    }

}
