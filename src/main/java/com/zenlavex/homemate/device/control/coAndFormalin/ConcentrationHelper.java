/*
 * Supports the concentration and climate charts and the CO/formaldehyde status screen.
 * setScaleRange finds the largest value of one reading in a list of averages and turns it into
 * four evenly spaced axis ticks for a chart slot. It stores them in the public scale arrays, and
 * getScaleLabels and getScaleEnds read them back, so setScaleRange has to run for a slot before
 * those are read. The style passed to the constructor chooses which reading is scaled and which
 * thresholds showLevel applies. Other helpers pad a 24-hour list up to the current hour, map
 * readings to level text, keep an alarm-hint counter in SharedPreferences and delete a device's
 * stored alerts.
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
import com.zenlavex.homemate.util.AirQualityUtils;
import com.zenlavex.homemate.util.CommonUtil2;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 浓度显示辅助：刻度计算、等级文字与颜色
 */

public class ConcentrationHelper {

    /**
     * Used for string resources and SharedPreferences.
     */
    private Context context;
    /**
     * Chooses the reading: 1 CO, 2 HCHO, 3 temperature, 4 humidity, 9 distribution box; any other
     * value reads as 0.
     */
    private int style;
    /**
     * Four ascending tick values for chart slot 0, written by setScaleRange and read by
     * getScaleLabels and getScaleEnds; scaleOne to scaleThree hold slots 1 to 3 the same way.
     */
    public float scaleZero[] = {(float) 0.00, (float) 0.00, (float) 0.00, (float) 0.00};
    public float scaleOne[] = {(float) 0.00, (float) 0.00, (float) 0.00, (float) 0.00};
    public float scaleTwo[] = {(float) 0.00, (float) 0.00, (float) 0.00, (float) 0.00};
    public float scaleThree[] = {(float) 0.00, (float) 0.00, (float) 0.00, (float) 0.00};

    /**
     * Serves both as the SharedPreferences file name and as the key inside it.
     */
    private static final String armCountKey = "armCount";

    public ConcentrationHelper(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    /**
     * Returns the largest value of the chosen reading over the list, in display units.
     * Float.MIN_VALUE is the smallest positive float, so an empty or null list yields a tiny
     * positive number, which setScaleRange rounds to 0. Entries that report isNull are included
     * here.
     */
    private float findMaxValue(List<? extends BaseAvgConcentration> infos) {
        float maxValue = Float.MIN_VALUE;
        if (infos != null) {
            int size = infos.size();
            float temp;
            BaseAvgConcentration sensorDayInfo;
            for (int i = 0; i < size; i++) {
                sensorDayInfo = infos.get(i);
                if (style == 1) {//CO
                    temp = sensorDayInfo.getAvgCO();
                } else if (style == 2) {//HCHO
                    // Stored HCHO is in hundredths: 7 becomes 0.07.
                    temp = sensorDayInfo.getAvgHCHO() / 100f;
                } else if (style == 3) {// 温度
                    if (sensorDayInfo instanceof AvgConcentrationHour) {
                        // Temperature is stored in tenths: 253 becomes 25.3.
                        temp = sensorDayInfo.getAvgTemp() / 10f;// 小时取平均
                    } else {
                        temp = sensorDayInfo.getMaxTemp() / 10f;// 天取最大
                    }
                } else if (style == 4) {// 湿度

                    if (sensorDayInfo instanceof AvgConcentrationHour) {
                        temp = sensorDayInfo.getAvgHumidity();// 小时取平均
                    } else {
                        temp = sensorDayInfo.getMaxHumidity();// 天取最大
                    }
                } else if (style == 9) {
                    if (sensorDayInfo instanceof AvgConcentrationHour) {
                        temp = sensorDayInfo.getAvgDistributionBox();
                    } else {
                        temp = 0;
                    }
                } else {
                    temp = 0;
                }

                // Because the comparison is negated, equal values and NaN also replace the current
                // maximum.
                if (!(maxValue > temp)) {
                    maxValue = temp;
                }
            }
        }
        return maxValue;
    }

    /**
     * Mirrors findMaxValue with minimums, but skips entries that report isNull. When every entry
     * is skipped, or the list is empty or null, it returns Float.MAX_VALUE. Day entries use the
     * daily minimum for temperature and humidity.
     */
    private float findMinValue(List<? extends BaseAvgConcentration> infos) {
        float minValue = Float.MAX_VALUE;
        if (infos != null) {
            int size = infos.size();
            float temp;
            BaseAvgConcentration sensorDayInfo;
            for (int i = 0; i < size; i++) {
                sensorDayInfo = infos.get(i);

                if (sensorDayInfo.isNull()) {// 没有数据不参与最小值比较
                    continue;
                }
                if (style == 1) {
                    temp = sensorDayInfo.getAvgCO();
                } else if (style == 2) {
                    temp = sensorDayInfo.getAvgHCHO() / 100f;
                } else if (style == 3) {// 温度

                    if (sensorDayInfo instanceof AvgConcentrationHour) {
                        temp = sensorDayInfo.getAvgTemp() / 10f;// 小时取平均
                    } else {
                        temp = sensorDayInfo.getMinTemp() / 10f;// 天取最小
                    }
                } else if (style == 4) {// 湿度

                    if (sensorDayInfo instanceof AvgConcentrationHour) {
                        temp = sensorDayInfo.getAvgHumidity();// 小时取平均
                    } else {
                        temp = sensorDayInfo.getMinHumidity();// 天取最小
                    }
                } else if (style == 9) {
                    if (sensorDayInfo instanceof AvgConcentrationHour) {
                        temp = sensorDayInfo.getAvgDistributionBox();
                    } else {
                        temp = 0;
                    }
                } else {
                    temp = 0;
                }
                // Because the comparison is negated, ties and NaN also replace the current
                // minimum.
                if (!(minValue < temp)) {
                    minValue = temp;
                }
            }
        }
        return minValue;
    }

    /**
     * 设置显示极值
     *
     * @param infos    传入如果是24小时的列表数据 需调fillMissingHours(List<SensorHourData> sensorDayInfos)填满24小时
     * @param flag     刻度数组序号 0~3
     */
    public void setScaleRange(List<? extends BaseAvgConcentration> infos, int flag) {
        // A null list, or a flag outside 0 to 3, leaves every scale array unchanged.
        if (infos != null) {
            float maxValue = findMaxValue(infos);
            // The maximum is rounded to hundredths, then up to a multiple of 3 for HCHO or 300 for
            // other styles, so the top tick splits into three even steps. For a CO maximum of 7.2:
            // 720, rounded up to 900, giving ticks 0, 3, 6, 9; a maximum of 120 stays 12000. For
            // an HCHO maximum of 0.07: 7.5 truncates to 7, rounded up to 9, giving ticks 0, 0.03,
            // 0.06, 0.09.
            int maxTemp = style == 2 ? (int) ((maxValue + 0.005f) * 100) : (int) (maxValue * 100 + 0.5f);
            if (style == 2) {
                if (maxTemp % 3 != 0) {
                    maxTemp += (3 - maxTemp % 3);
                }
            } else {
                // A negative maximum gets a negative remainder: -500 % 300 is -200, so 500 is
                // added, the result is 0, and the default below then applies.
                if (maxTemp % 300 != 0) {
                    maxTemp += (300 - maxTemp % 300);
                }
            }

            int heightMaxTemp = maxTemp;
            // A rounded maximum of 0 comes from all-zero readings or an empty list and gets a
            // fixed range. 300 for CO, temperature and humidity gives ticks 0, 1, 2, 3. 3 for HCHO
            // and any other style gives 0, 0.01, 0.02, 0.03.
            if (maxTemp == 0 && heightMaxTemp == 0) {
                if (style == 1) {
                    heightMaxTemp = maxTemp = 300;
                } else if (style == 2) {
                    heightMaxTemp = maxTemp = 3;
                } else if (style == 4) {
                    heightMaxTemp = maxTemp = 300;
                } else if (style == 3) {
                    heightMaxTemp = maxTemp = 300;
                } else {
                    heightMaxTemp = maxTemp = 3;
                }
            }

            // maxTemp is a multiple of 3 at this point, so the division is exact and 3 * temp
            // equals the rounded maximum.
            int temp = heightMaxTemp / 3;//预留1/3线上空间
            if (flag == 0) {
                // Ticks are kept in hundredths until this division: a temp of 300 gives 0, 3, 6,
                // 9.
                scaleZero[0] = 0 / (float) 100.0;
                scaleZero[1] = temp / (float) 100.0;
                scaleZero[2] = 2 * temp / (float) 100.0;
                scaleZero[3] = 3 * temp / (float) 100.0;
            } else if (flag == 1) {
                scaleOne[0] = 0 / (float) 100.0;
                scaleOne[1] = temp / (float) 100.0;
                scaleOne[2] = 2 * temp / (float) 100.0;
                scaleOne[3] = 3 * temp / (float) 100.0;
            } else if (flag == 2) {
                scaleTwo[0] = 0 / (float) 100.0;
                scaleTwo[1] = temp / (float) 100.0;
                scaleTwo[2] = 2 * temp / (float) 100.0;
                scaleTwo[3] = 3 * temp / (float) 100.0;
            } else if (flag == 3) {
                scaleThree[0] = 0 / (float) 100.0;
                scaleThree[1] = temp / (float) 100.0;
                scaleThree[2] = 2 * temp / (float) 100.0;
                scaleThree[3] = 3 * temp / (float) 100.0;
            }

        }
    }

    /**
     * 删除该设备对应的产品报警信息及传感数据详情
     */
    public void deleteDeviceData(String familyId, Device device) {
        // Removes the pushed alarm messages for this family and the device uid, then the stored
        // sensor events for the uid.
        MessagePushDao messagePushDao = new MessagePushDao();
        messagePushDao.deleteByFamilyUid(familyId, device.getUid());

        SensorEventDao sensorEventDao = new SensorEventDao();
        sensorEventDao.deleteByUid(device.getUid());
    }

    /**
     * Device types 1, 3 and 4 map to the style with the same number; every other type maps to 2.
     */
    public int mapSensorStyle(int deviceType) {
        int sensorStyle;
        switch (deviceType) {
            case 1:
                sensorStyle = 1;
                break;
            case 3:
                sensorStyle = 3;
                break;
            case 4:
                sensorStyle = 4;
                break;
            default:
                sensorStyle = 2;
                break;
        }
        return sensorStyle;
    }

    /**
     * Bands: below 20, 20 to under 40, 40 to under 70, 70 to 80 inclusive, above 80. Negative
     * values fall in the first band.
     */
    public String getHumidityLevelText(int value) {
        if (value < 20) { // 极干燥
            return context.getString(R.string.hum_level1);
        } else if (value >= 20 && value < 40) { // 干燥
            return context.getString(R.string.hum_level2);
        } else if (value >= 40 && value < 70) { // 适宜
            return context.getString(R.string.hum_level3);
        } else if (value >= 70 && value <= 80) { // 潮湿
            return context.getString(R.string.hum_level4);
        } else { // 极潮湿
            return context.getString(R.string.hum_level5);
        }
    }

    /**
     * Returns the four tick labels of a slot from top to bottom, each passed through
     * AirQualityUtils.trimDecimal. For a flag outside 0 to 3 the labels come from a fresh all-zero
     * array.
     */
    public List<String> getScaleLabels(int flag) {
        List<String> temp = new ArrayList();
        float[] scale = new float[4];
        if (flag == 0) {
            scale = scaleZero;
        } else if (flag == 1) {
            scale = scaleOne;
        } else if (flag == 2) {
            scale = scaleTwo;
        } else if (flag == 3) {
            scale = scaleThree;
        }
        // Walks backwards because the ticks are stored ascending while the labels run from the top
        // of the axis down.
        for (int i = scale.length - 1; i >= 0; i--) {
            String value = String.valueOf(scale[i]);
            value = AirQualityUtils.trimDecimal(value);
            temp.add(value);
        }
        return temp;
    }

    /**
     * Returns the axis top, then the bottom, from the slot's scale array; for an unknown flag both
     * are 0.
     */
    public float[] getScaleEnds(int flag) {
        float[] ends = new float[2];
        if (flag == 0) {
            ends[0] = scaleZero[3];
            ends[1] = scaleZero[0];
        } else if (flag == 1) {
            ends[0] = scaleOne[3];
            ends[1] = scaleOne[0];
        } else if (flag == 2) {
            ends[0] = scaleTwo[3];
            ends[1] = scaleTwo[0];
        } else if (flag == 3) {
            ends[0] = scaleThree[3];
            ends[1] = scaleThree[0];
        }
        return ends;
    }

    /**
     * Bands: below 10, 10 to under 18, 18 to under 28, 28 to 36 inclusive, above 36.
     */
    public String getTemperatureLevelText(int value) {
        if (value < 10) { // 寒冷
            return context.getString(R.string.temp_level1);
        } else if (value >= 10 && value < 18) { // 冷
            return context.getString(R.string.temp_level2);
        } else if (value >= 18 && value < 28) { // 舒适
            return context.getString(R.string.temp_level3);
        } else if (value >= 28 && value <= 36) { // 热
            return context.getString(R.string.temp_level4);
        } else { // 酷热
            return context.getString(R.string.temp_level5);
        }
    }


    /**
     * 填充24小时不足的空白数据
     *
     * @param sensorHourInfos 数量为24时按当前时间补齐缺失的小时并保留最近的24条，其余情况不作处理
     */
    public void fillMissingHours(List<SensorHourData> sensorHourInfos) {
        // Changes the caller's list in place. Only a list of exactly 24 entries is touched, and
        // the time of its last entry, in yyyy-MM-dd HH:mm:ss form, is the starting point.
        if (sensorHourInfos != null) {
            int size = sensorHourInfos.size();
            if (size == 24) {
                SensorHourData sensorHourData = sensorHourInfos.get(size - 1);
                String lastTime = sensorHourData.getTime();

                DateFormat simpleDateFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = simpleDateFormat.parse(lastTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
                long startTime = 0;
                if (date != null) {
                    startTime = date.getTime();
                }

                long endTime = System.currentTimeMillis();
                long missTime = endTime - startTime;
                // missHour placeholder entries with null average, max and min are appended. Each
                // is stamped at the start of the hour i + 1 hours after the last entry. The same
                // number of entries is then dropped from the front so 24 remain.
                if (missTime > 0) {
                    // The division runs on longs before Math.ceil, so the count is the number of
                    // whole hours elapsed: 2 h 30 min after the last entry gives 2.
                    int missHour = (int) Math.ceil(missTime / (3600 * 1000));
                    for (int i = 0; i < missHour; i++) {
                        SensorHourData info = new SensorHourData();
                        info.setTime(formatHourStart(startTime + (long) (i + 1) * 3600 * 1000));
                        info.setAverage(null);
                        info.setMax(null);
                        info.setMin(null);
                        sensorHourInfos.add(info);
                    }

                    size = sensorHourInfos.size();
                    List<SensorHourData> datas = new ArrayList<>();
                    // Copying from index missHour keeps the last 24 entries; when missHour is 24
                    // or more, only placeholders remain.
                    for (int i = missHour; i < size; i++) {
                        datas.add(sensorHourInfos.get(i));
                    }
                    // Clearing and refilling keeps the result in the caller's own list object.
                    sensorHourInfos.clear();
                    sensorHourInfos.addAll(datas);
                }
            }
        }
    }

    /**
     * Truncates a millisecond time to the start of its hour in the default time zone, so 14:37:05
     * formats as 14:00:00. The format is the same one the hour entries are parsed with.
     */
    private String formatHourStart(long time) {
        Format dateFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return dateFormat.format(calendar.getTime().getTime()) + "";
    }

    /**
     * Keeps a count in SharedPreferences of calls made while the gauge was not alarmed, and
     * returns true once the count has reached 3; past that point the count no longer grows. From a
     * fresh count, three calls with isArm false store 1, 2 and 3 and return false, and the fourth
     * call returns true. Calls with isArm true leave the count as it is.
     */
    public boolean shouldShowArmHint(boolean isArm) {
        SharedPreferences sp = context.getSharedPreferences(armCountKey, android.content.Context.MODE_PRIVATE);
        int count = sp.getInt(armCountKey, 0);
        if (count >= 3) {
            return true;
        } else {
            if (!isArm) {// 不是报警时才记录
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(armCountKey, count + 1);
                // commit writes synchronously, so the new count is stored before the method
                // returns.
                editor.commit();
            }
            return false;
        }
    }

    /**
     * Sets the level text and fills the view's background with the level's color. CO bands split
     * at 30, 50 and 100, and HCHO bands at 0.04, 0.08 and 0.12 in display units. For any other
     * style the text and visibility are left alone, but the background still gets the first band's
     * color.
     */
    public void showLevel(TextView levelView, float value) {
        int color = Color.parseColor("#48bb44");
        if (style == 1) {
            String text = context.getString(R.string.co_levle1);
            if (value < 30) {
                text = context.getString(R.string.co_levle1);
                color = Color.parseColor("#48bb44");
            } else if (value >= 30
                    && value < 50) {
                text = context.getString(R.string.co_levle2);
                color = Color.parseColor("#fe9f3a");
            } else if (value >= 50
                    && value < 100) {
                text = context.getString(R.string.co_levle3);
                color = Color.parseColor("#f4793a");
            } else {
                text = context.getString(R.string.co_levle4);
                color = Color.parseColor("#f55a49");
            }
            levelView.setVisibility(View.VISIBLE);
            levelView.setText(text);
        } else if (style == 2) {
            String text = context.getString(R.string.formalin_levle1);
            if (value < 0.04f) {
                text = context.getString(R.string.formalin_levle1);
                color = Color.parseColor("#48bb44");
            } else if (value >= 0.04f
                    && value < 0.08f) {
                text = context.getString(R.string.formalin_levle2);
                color = Color.parseColor("#fe9f3a");
            } else if (value >= 0.08f
                    && value < 0.12f) {
                text = context.getString(R.string.formalin_levle3);
                color = Color.parseColor("#f4793a");
            } else {
                text = context.getString(R.string.formalin_levle4);
                color = Color.parseColor("#f55a49");
            }
            levelView.setVisibility(View.VISIBLE);
            levelView.setText(text);
        }
        // The background has to be a GradientDrawable; any other drawable makes this cast throw
        // ClassCastException.
        GradientDrawable myGrad = (GradientDrawable) levelView.getBackground();
        myGrad.setColor(color);
    }
}
