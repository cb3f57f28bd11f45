/*
 * Builds the option lists for the wheel pickers of scene linkage conditions, and converts in both
 * directions between a wheel position and the stored condition value. Each create...WheelList
 * method produces WheelBo entries in a fixed order. The matching get...Position, get...ByPosition
 * and get...PositionOf methods index into that same order, so a list's order and its id scheme
 * must stay in step with the code that reads it. getConditionTypeCode takes a device type and a
 * saved list of LinkageCondition entries, then hands off to a resolve method for that device type
 * to pick one of the numeric condition codes declared at the top. getConditionNameRes and
 * getConditionDescription turn such a code into a string resource and a threshold text.
 * Temperature code checks SensorUnitPrefs on every call to choose the scale, and some readers look
 * up the device through DeviceDao2 to read values from the condition's JSON properties.
 */
package com.zenlavex.homemate.smartscene.manager.selecthumiturepopup;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.ep.Community;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.model.bind.scene.thing.SceneThingTemplates;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members: no instance state is kept, and every list builder and value list returns a
 * new ArrayList on each call, so callers may change what they get.
 */
public class HumiturePopupHelper {
    /**
     * Base index for the two-entry comparison wheel: getComparisonIndex returns it for the exceed
     * entry and NO_CONDITION + 1 for the under entry.
     */
    public static final int NO_CONDITION = 0;
    /**
     * Spacing between neighbouring humidity and lux wheel entries; humidity positions convert as
     * value = 100 - position * 5.
     */
    public static final int STEP_5 = 5;
    public static final int LEVEL_9 = 9;
    /**
     * Lowest valid temperature wheel position; anything below it is treated as the top of the
     * scale.
     */
    private static final int MIN_POSITION = 0;
    /**
     * Base of the open/close codes: getConditionCodeFromPair produces 10 and 11 from it, and
     * getOpenClosePosition maps both back to position 1.
     */
    public static final int DELTA_10 = 10;
    /*有人*/
    public static final int LIVING_PEOPLE_74 = 74;
    /**
     * Shares the value 75 with LIGHT_LEVEL_75 and PM_MEDIUM, so any switch on condition codes sees
     * all three as one case; getConditionNameRes resolves 75 through its LIGHT_LEVEL_75 case.
     */
    public static final int LIVING_PEOPLE_75 = 75;
    public static final int PM_149 = 149;
    /**
     * Top of the humidity wheel (100%) and also the base of the open/close codes 100 and 101,
     * which getOpenClosePosition maps to position 0.
     */
    public static final int LEVEL_100 = 100;
    /**
     * Returned by getConditionCodeFromPair for the key 0, value 0 pair.
     */
    public static final int LEVEL_101 = 101;
    public static final int LEVEL_102 = 102;
    public static final int LEVEL_103 = 103;
    public static final int LEVEL_104 = 104;
    public static final int LEVEL_105 = 105;
    public static final int LEVEL_106 = 106;
    public static final int LEVEL_111 = 111;
    public static final int LEVEL_112 = 112;
    public static final int LEVEL_113 = 113;
    public static final int LEVEL_114 = 114;
    public static final int LEVEL_115 = 115;
    /*温度 传感器条件 等级 3*/
    public static final int TEMP_RANGE_53 = 53;
    /*温度 传感器条件 等级 1*/
    public static final int TEMP_LOW_54 = 54;
    /*温度 传感器条件 炎热*/
    public static final int TEMP_HIGH_55 = 55;
    /*温度 传感器条件*/
    public static final int TEMP_CONDITION_56 = 56;
    /**
     * 湿度等级3
     */
    public static final int HUM_RANGE_57 = 57;
    /**
     * 湿度等级1
     */
    public static final int HUM_LOW_58 = 58;
    /**
     * 湿度等级5
     */
    public static final int HUM_HIGH_59 = 59;
    /**
     * 湿度 传感器条件
     */
    public static final int HUM_CONDITION_60 = 60;
    /**
     * PM等级一
     */
    public static final int PM_LOW_61 = 61;
    /**
     * PM等级2
     */
    public static final int PM_RANGE_62 = 62;
    /**
     * PM污染
     */
    public static final int PM_POLLUTE_63 = 63;
    /**
     * PM 设置固定值
     */
    public static final int VALUE_SPECIFIED_64B = 64;
    /**
     * CO2 等级1
     */
    public static final int CO2_LOW_65 = 65;
    /**
     * CO2 等级4
     */
    public static final int CO2_HIGH_66 = 66;
    /**
     * 设置固定值
     */
    public static final int VALUE_SPECIFIED_67 = 67;
    /**
     * LivingExist
     * 无人
     */
    public static final int NO_HUMAN_68 = 68;
    /**
     * 无人超过2分钟
     */
    public static final int TIME_69 = 69;
    /**
     * 无人超过5分钟
     */
    public static final int TIME_70 = 70;
    /**
     * 无人超过10分钟
     */
    public static final int TIME_71 = 71;
    /**
     * 无人超过30分钟
     */
    public static final int TIME_72 = 72;
    /**
     * 有人
     */
    public static final int HUMAN_73 = 73;
    /**
     * 有人
     */
    public static final int PEOPLE_74 = 74;
    /**
     * Same number as LIVING_PEOPLE_75; in getConditionNameRes this is the case that names code 75.
     */
    public static final int LIGHT_LEVEL_75 = 75;
    /**
     * 光照等级3
     */
    public static final int LIGHT_LEVEL_76 = 76;
    /**
     * Returned by resolveLightConditionType and resolveLivingExistConditionType, and named with
     * livingexist_light_rh in getConditionNameRes.
     */
    public static final int LIGHT_LEVEL_77 = 77;
    /**
     * 光照等级2
     */
    public static final int LIGHT_LEVEL_78 = 78;
    /**
     * 光照等级1
     */
    public static final int LIGHT_ONE = 79;
    /**
     * 光照关联
     */
    public static final int LIGHT_CONDITION = 80;
    /**
     * 打开
     */
    public static final int STATUS_OPEN = 81;
    /**
     * 关闭
     */
    public static final int STATUS_CLOSE = 82;
    /**
     * Threshold shown for TEMP_HIGH_55 on the non-Celsius branch; the Celsius text uses
     * TEMP_MAX_29 instead.
     */
    public static final int TEMP_HOT_84 = 84;
    /*PM等级一*/
    public static final int PM_LOW = 35;
    /**
     * Holds 36: the lower PM bound in the PM_RANGE_62 text and the default Fahrenheit wheel
     * position in getTemperaturePosition.
     */
    public static final int TEMP_FAHRENHEIT_LOW = 36;
    /**
     * Holds 75: the PM list entry at position 3, the default target of getPmPositionOf, and the
     * upper PM bound in the PM_RANGE_62 text.
     */
    public static final int PM_MEDIUM = 75;
    /**
     * Holds 76; getConditionDescription appends it as the PM threshold for PM_POLLUTE_63.
     */
    public static final int LIGHT_THREE = 76;
    /**
     * PM values offered on the PM wheel; getPmValues lists them high to low together with
     * PM_MEDIUM and PM_LOW.
     */
    public static final int PM_THRESHOLD_115 = 115;
    public static final int PM_THRESHOLD_150 = 150;
    public static final int PM_THRESHOLD_250 = 250;
    /**
     * CO2 values offered on the CO2 wheel; getCo2Values lists them high to low, with 5000 first.
     */
    public static final int CO2_THRESHOLD_450 = 450;
    public static final int CO2_THRESHOLD_1000 = 1000;
    public static final int CO2_THRESHOLD_2000 = 2000;
    public static final int CO2_THRESHOLD_5000 = 5000;
    /**
     * Humidity thresholds shown in the condition texts: under 40% for HUM_LOW_58, 45% to 75% for
     * HUM_RANGE_57, and at least 80% for HUM_HIGH_59.
     */
    public static final int HUMIDITY_LOW_40 = 40;
    public static final int HUMIDITY_LOW_45 = 45;
    public static final int HUMIDITY_HIGH_75 = 75;
    public static final int HUMIDITY_80 = 80;
    /**
     * Doubles as the Celsius low threshold (under 10) and as the depth below zero of the Celsius
     * wheel, which runs from 50 down to -10.
     */
    public static final int CONDITION_DELTA_10 = 10;
    /**
     * Celsius bounds for the temperature texts: 18 to 28 for TEMP_RANGE_53, and at least 29 for
     * TEMP_HIGH_55.
     */
    public static final int TEMP_MIN_18 = 18;
    public static final int TEMP_MAX_28 = 28;
    public static final int TEMP_MAX_29 = 29;
    /**
     * Top of the Celsius wheel, where position p maps to 50 - p degrees. It is also appended as
     * the non-Celsius low threshold for TEMP_LOW_54.
     */
    public static final int TEMP_CELSIUS_50 = 50;
    /**
     * Same value as VALUE_SPECIFIED_64B. getConditionNameRes switches on this name, and
     * getConditionDescription pairs it with CONDITION_82 as the non-Celsius range 64 to 82.
     */
    public static final int VALUE_SPECIFIED_64 = 64;
    public static final int CONDITION_82 = 82;


    /**
     * 根据位置获取温度，摄氏度从50 开始减少 华氏度从122
     */
    public static int getTemperatureFromPosition(Context context,int mComparisonPosition) {
        // The Celsius branch, per the method's own label, has 61 positions (0 to 60) for 50 down
        // to -10 degrees. Positions below 0 give 50 and positions above 60 give -10. Example:
        // position 25 gives 50 - 25 = 25.
        if (SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
            if (mComparisonPosition < MIN_POSITION) {
                mComparisonPosition = TEMP_CELSIUS_50;
            } else if (mComparisonPosition > TEMP_CELSIUS_50 + CONDITION_DELTA_10) {
                mComparisonPosition = -CONDITION_DELTA_10;
            } else {
                mComparisonPosition = TEMP_CELSIUS_50 - mComparisonPosition;
            }
        } else {
            // The Fahrenheit wheel has 109 positions (0 to 108) for 122 down to 14; out-of-range
            // positions return the end values 122 or 14 as they are.
            if (mComparisonPosition < MIN_POSITION) {
                mComparisonPosition = 122;
            } else if (mComparisonPosition > 108) {
                mComparisonPosition = 14;
            } else {
                // In range, the position first becomes a Fahrenheit reading (position 45 gives
                // 77). That reading then goes through ConvertUtil.fahrenheitToCelsius, the reverse
                // of the celsiusToFahrenheit step getTemperaturePosition applies when reading a
                // value back.
                mComparisonPosition = 122 - mComparisonPosition;
                mComparisonPosition = ConvertUtil.fahrenheitToCelsius(mComparisonPosition);
            }
        }
        return mComparisonPosition;
    }
    /**
     * 温度step步进
     *
     * @return step
     */
    public static List<WheelBo> createTemperatureWheelList(Context context) {
        List<WheelBo> wheels = new ArrayList<WheelBo>();
        // The unit text is read once and appended to every label, so the label for 25 is "25"
        // followed by that unit.
        String temperatureUnitStr = SensorUnitPrefs.getSensorUnit(context.getString(R.string.conditioner_temperature_unit));
        // Each id is the distance from the top of the scale, so an entry's id equals its position:
        // the Celsius entry for 25 sits at index 25 with id "25".
        if (SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {//摄氏度降序
            for (int i = TEMP_CELSIUS_50; i >= -CONDITION_DELTA_10; i--) {
                WheelBo wheel = new WheelBo();
                wheel.setName(i + temperatureUnitStr);
                wheel.setId((TEMP_CELSIUS_50 - i) + "");
                wheels.add(wheel);
            }

        } else {
            //华氏度降序
            for (int i = 122; i >= 14; i--) {
                WheelBo wheel = new WheelBo();
                wheel.setName(i + temperatureUnitStr);
                wheel.setId((122 - i) + "");
                wheels.add(wheel);
            }

        }
        return wheels;
    }

    /**
     * 创建大于/小于
     *
     * @return
     */
    public static List<WheelBo> createExceedUnderWheelList(Context context) {
        // Ids 3 and 4 are the condition values for exceed and under, and the resolve methods below
        // read condition 3 as high and 4 as low. Exceed sits at position 0, matching
        // getComparisonIndex, which returns 0 for condition 3 and 1 otherwise.
        List<WheelBo> wheels = new ArrayList<WheelBo>();
        WheelBo wheel = new WheelBo();
        wheel.setName(context.getResources().getString(R.string.smart_scene_condition_exceed));
        wheel.setId("3");
        wheels.add(wheel);
        WheelBo wheel2 = new WheelBo();
        wheel2.setName(context.getResources().getString(R.string.smart_scene_condition_under));
        wheel2.setId("4");
        wheels.add(wheel2);
        return wheels;
    }

    /**
     * 创建大于/小于
     *
     * @return
     */
    public static List<WheelBo> createTriggerWheelList(Context context) {
        // Same labels as createExceedUnderWheelList but with ids 1 and 2; getConditionTypeIndex
        // maps condition 1 to position 0 and every other condition to 1.
        List<WheelBo> wheels = new ArrayList<WheelBo>();
        WheelBo wheel = new WheelBo();
        wheel.setName(context.getResources().getString(R.string.smart_scene_condition_exceed));
        wheel.setId("1");
        wheels.add(wheel);
        WheelBo wheel2 = new WheelBo();
        wheel2.setName(context.getResources().getString(R.string.smart_scene_condition_under));
        wheel2.setId("2");
        wheels.add(wheel2);

        return wheels;
    }
    /**
     * 创建驶入/驶出
     *
     * @param context
     * @return
     */
    public static List<WheelBo> createDriveWheelList(Context context) {
        // Ids 5 and 6; getDrivePosition returns 1 only for condition 6, so drive-in must stay
        // first.
        List<WheelBo> wheels = new ArrayList<WheelBo>();
        WheelBo wheel = new WheelBo();
        wheel.setName(context.getResources().getString(R.string.drive_in));
        wheel.setId("5");
        wheels.add(wheel);
        WheelBo wheel2 = new WheelBo();
        wheel2.setName(context.getResources().getString(R.string.drive_out));
        wheel2.setId("6");
        wheels.add(wheel2);

        return wheels;
    }

    /**
     * 获取驶入/驶出的位置
     *
     * @param linkageCondition
     * @return
     */
    public static int getDrivePosition(LinkageCondition linkageCondition) {
        // A null condition, or any condition other than 6, selects the first entry.
        if (linkageCondition != null && linkageCondition.getCondition() == 6) {
            return 1;
        }
        return 0;
    }

    /**
     * 创建大于或等于/小于
     *
     * @return
     */
    public static List<WheelBo> createGreaterLessWheelList(Context context) {
        // Mixed ids: position 0 carries 3 with the greater-or-equal label, and position 1 carries
        // 2 with the under label.
        List<WheelBo> wheels = new ArrayList<WheelBo>();
        WheelBo wheel = new WheelBo();
        wheel.setName(context.getResources().getString(R.string.Localizable_IntegratedAC_GreaterThanOrEqual));
        wheel.setId("3");
        wheels.add(wheel);
        WheelBo wheel2 = new WheelBo();
        wheel2.setName(context.getResources().getString(R.string.smart_scene_condition_under));
        wheel2.setId("2");
        wheels.add(wheel2);

        return wheels;
    }
    /**
     * 创建湿度百分比
     *
     * @return step
     */
    public static List<WheelBo> createHumidityWheelList(Context context) {
        List<WheelBo> wheels = new ArrayList<WheelBo>();
        // Walks from 100 down to 0 and keeps multiples of 5, giving 21 entries. Ids are i - 100,
        // so they run 0, -5, ..., -100 and are never positive, while labels read "100%" down to
        // "0%".
        for (int i = LEVEL_100; i >= 0; i--) {
            if (i % STEP_5 == 0) {
                WheelBo wheel = new WheelBo();
                wheel.setName(i + "%");
                wheel.setId((i - LEVEL_100) + "");
                wheels.add(wheel);
            }
        }
        return wheels;
    }
    /**
     * 获取湿度进度条位置从100% 步进5 创建20个位置
     *
     * @param humidity
     * @return
     */
    public static int getHumidityValueFromPosition(int humidity) {
        // Reverse of getHumidityPosition: position 0 is 100%, position 11 is 100 - 55 = 45%, and
        // position 20 is 0%. Negative positions give 100, and positions past 20 give 0.
        int value;
        if (humidity < 0) {
            value = LEVEL_100;
        } else if (humidity > 20) {
            value = 0;
        } else {
            value = LEVEL_100 - (humidity) * STEP_5;
        }

        return value;
    }

    /**
     * 根据位置获取选项的id值
     *
     * @param position
     * @param wheels
     * @return
     */
    public static int getWheelIdByPosition(int position, List<WheelBo> wheels) {
        // Positions are clamped into the list, so 7 on a 4-entry list reads index 3 and -1 reads
        // index 0. An empty list clamps to -1 and then to 0, so get(0) still throws.
        if (position >= wheels.size()) {
            position = wheels.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }
        // The id must be integer text or parseInt throws NumberFormatException; for the humidity
        // list the result is the non-positive offset i - 100.
        return Integer.parseInt(wheels.get(position).getId());
    }

    /**
     * CO2 可选值
     *
     * @return
     */
    private static List<Integer> getCo2Values() {
        // Order matters: position 0 is 5000, and createCo2WheelList, getCo2ValueByPosition and
        // getCo2PositionOf all index this same order.
        List<Integer> lists = new ArrayList<Integer>();
        lists.add(Integer.valueOf(CO2_THRESHOLD_5000));
        lists.add(Integer.valueOf(CO2_THRESHOLD_2000));
        lists.add(Integer.valueOf(CO2_THRESHOLD_1000));
        lists.add(Integer.valueOf(CO2_THRESHOLD_450));
        return lists;
    }
    /**
     * 创建光照 lux
     *
     * @return
     */
    public static List<WheelBo> createLuxWheelList(Context context) {
        List<WheelBo> wheels = new ArrayList<WheelBo>();
        String luxStr = context.getString(R.string.livingexist_light_lux);
        // Steps by 5 from 0 while below 305, so the last label is 300; that gives 61 entries whose
        // id is the lux value itself.
        for (int i = 0; i < 300 + STEP_5; i = i + STEP_5) {
            WheelBo wheel = new WheelBo();
            wheel.setName(i + luxStr);
            wheel.setId(i + "");
            wheels.add(wheel);
        }
        return wheels;
    }
    /**
     * 根据位置获取 co的值
     *
     * @param type
     * @return
     */
    public static int getCo2ValueByPosition(int type) {
        List<Integer> lists = getCo2Values();
        // Clamped like getWheelIdByPosition: 9 gives 450, and -2 gives 5000.
        if (type >= lists.size()) {
            type = lists.size() - 1;
        }
        if (type < 0) {
            type = 0;
        }

        return lists.get(type);
    }

    /**
     * 创建co
     *
     * @return
     */
    public static List<WheelBo> createCo2WheelList(Context context) {
        List<WheelBo> wheels = new ArrayList<WheelBo>();
        List<Integer> co2Values = getCo2Values();
        String co2Str = context.getString(R.string.xinfeng_co2_unit);
        // The label is the number plus the CO2 unit text and the id is the bare number, for
        // example "1000" at position 2.
        for (int i = 0; i < co2Values.size(); i++) {
            Integer value = co2Values.get(i);
            WheelBo wheel =createWheelBo(value + co2Str, value + "");
            wheels.add(wheel);
        }

        return wheels;
    }

    /**
     * PM一共创建5个位置
     */
    private static List<Integer> getPmValues() {
        // Five PM steps, high to low: 250, 150, 115, 75, 35.
        List<Integer> lists = new ArrayList<Integer>();
        lists.add(PM_THRESHOLD_250);
        lists.add(PM_THRESHOLD_150);
        lists.add(PM_THRESHOLD_115);
        lists.add(PM_MEDIUM);
        lists.add(PM_LOW);
        return lists;
    }
    /**
     * 根据位置获取 pm的值
     *
     * @param type
     * @return
     */
    public static int getPmValueByPosition(int type) {
        List<Integer> lists = getPmValues();
        // Same clamping: 5 or more gives 35, and anything below 0 gives 250.
        if (type >= lists.size()) {
            type = lists.size() - 1;
        }
        if (type < 0) {
            type = 0;
        }

        return lists.get(type);
    }
    /**
     * 创建pm
     *
     * @return
     */
    public static List<WheelBo> createPmWheelList(Context context) {
        List<WheelBo> wheels = new ArrayList<WheelBo>();
        List<Integer> pmValues = getPmValues();
        String pmStr = context.getString(R.string.xinfeng_pm_unit);
        // One entry per PM value in the same order, so position 3 is 75.
        for (int i = 0; i < pmValues.size(); i++) {
            Integer value = pmValues.get(i);
            WheelBo wheel = createWheelBo(value + pmStr, value + "");
            wheels.add(wheel);
        }

        return wheels;
    }

    /**
     * Shared by the CO2, PM and community lists; the id is stored exactly as given.
     */
    private static WheelBo createWheelBo(String name, String id) {
        WheelBo wheel=new WheelBo();
        wheel.setName(name);
        wheel.setId(id);
        return wheel;
    }

    /***
     * 获取条件类型描述
     *
     * @param checkedID
     * @return
     */
    public static String getConditionDescription(int checkedID) {
        // Strings come from the application context rather than a passed Context, so callers need
        // none.
        Context context = ViHomeApplication.getAppContext();
        StringBuilder condition = new StringBuilder();
        // Each case appends a threshold text: an under, exceed or greater-or-equal label followed
        // by a number, or two numbers joined by linkage_condition_range2, and then a unit.
        switch (checkedID) {
            case PM_LOW_61:
                condition.append(context.getString(R.string.smart_scene_condition_under));
                condition.append(PM_LOW);
                condition.append(context.getString(R.string.xinfeng_pm_unit));
                break;
            // Appends 36 from TEMP_FAHRENHEIT_LOW and 75 from PM_MEDIUM, giving 36, the range
            // text, 75 and the PM unit.
            case PM_RANGE_62:
                condition.append(TEMP_FAHRENHEIT_LOW);
                condition.append(context.getString(R.string.linkage_condition_range2));
                condition.append(PM_MEDIUM);
                condition.append(context.getString(R.string.xinfeng_pm_unit));
                break;
            case PM_POLLUTE_63:
                // The threshold is LIGHT_THREE, which holds 76.
                condition.append(context.getString(R.string.smart_scene_condition_exceed));
                condition.append(LIGHT_THREE);
                condition.append(context.getString(R.string.xinfeng_pm_unit));
                break;
            // Specified-value and general condition codes have no fixed threshold, so they return
            // an empty string without going through the format template.
            case VALUE_SPECIFIED_64B:
                return "";
            case CO2_LOW_65:
                condition.append(context.getString(R.string.smart_scene_condition_under));
                condition.append(CO2_THRESHOLD_1000);
                condition.append(context.getString(R.string.xinfeng_co2_unit));
                break;
            case CO2_HIGH_66:
                condition.append(context.getString(R.string.smart_scene_condition_exceed));
                condition.append(CO2_THRESHOLD_2000);
                condition.append(context.getString(R.string.xinfeng_co2_unit));
                break;
            case VALUE_SPECIFIED_67:
                return "";
            case TEMP_RANGE_53:
                //华氏度 64---82
                if (!SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                    condition.append(VALUE_SPECIFIED_64);
                    condition.append(context.getString(R.string.linkage_condition_range2));
                    condition.append(CONDITION_82);
                    condition.append(context.getString(R.string.conditioner_temperature_unit1));

                } else {
                    condition.append(TEMP_MIN_18);
                    condition.append(context.getString(R.string.linkage_condition_range2));
                    condition.append(TEMP_MAX_28);
                    condition.append(context.getString(R.string.conditioner_temperature_unit));
                }
                break;
            case TEMP_LOW_54:
                condition.append(context.getString(R.string.smart_scene_condition_under));
                // Under 50 on the non-Celsius branch, and under 10 on the Celsius one.
                if (!SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                    condition.append(TEMP_CELSIUS_50);
                    condition.append(context.getString(R.string.conditioner_temperature_unit1));
                } else {
                    condition.append(CONDITION_DELTA_10);
                    condition.append(context.getString(R.string.conditioner_temperature_unit));
                }

                break;
            case TEMP_HIGH_55:
                //大于或等于84度
                condition.append(context.getString(R.string.Localizable_IntegratedAC_GreaterThanOrEqual));
                // At least 84 or at least 29, depending on the scale.
                if (!SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                    condition.append(TEMP_HOT_84);
                    condition.append(context.getString(R.string.conditioner_temperature_unit1));
                } else {
                    condition.append(TEMP_MAX_29);
                    condition.append(context.getString(R.string.conditioner_temperature_unit));
                }

                break;
            case TEMP_CONDITION_56:
                return "";
            case HUM_RANGE_57:
                condition.append(HUMIDITY_LOW_45);
                condition.append(context.getString(R.string.linkage_condition_range2));
                condition.append(HUMIDITY_HIGH_75);
                condition.append("%");
                break;
            case HUM_LOW_58:
                condition.append(context.getString(R.string.smart_scene_condition_under));
                condition.append(HUMIDITY_LOW_40);
                condition.append("%");
                break;
            case HUM_HIGH_59:
                condition.append(context.getString(R.string.Localizable_IntegratedAC_GreaterThanOrEqual));
                condition.append(HUMIDITY_80);
                condition.append("%");
                break;
            case HUM_CONDITION_60:
                return "";
            // All presence, light and open/close codes produce no description.
            case TIME_69:
            case TIME_70:
            case TIME_71:
            case TIME_72:
            case HUMAN_73:
            case PEOPLE_74:
            case LIGHT_LEVEL_75:
            case LIGHT_LEVEL_76:
            case LIGHT_LEVEL_77:
            case LIGHT_LEVEL_78:
            case LIGHT_ONE:
            case LIGHT_CONDITION:
            case STATUS_OPEN:
            case STATUS_CLOSE:
            case NO_HUMAN_68:
                return "";
        }
        // Codes that reach here have their text substituted into the linkage_condition_range
        // format string. A code missing from every case, such as 0, skips the switch and formats
        // an empty builder.
        return String.format(context.getString(R.string.linkage_condition_range), condition
                .toString());
    }

    /***
     * 获取条件类型字符串
     *
     * @param checkedID
     * @return
     */
    public static int getConditionNameRes(int checkedID) {
        // app_name is the fallback resource for any code the switch does not list, for example 0,
        // or -1 from the resolve methods.
        int conditionName = R.string.app_name;
        switch (checkedID) {
            case HUM_RANGE_57:
                conditionName = R.string.hum_level3;
                break;
            case HUM_LOW_58:
                conditionName = R.string.hum_level1;
                break;
            case HUM_HIGH_59:
                conditionName = R.string.hum_level5;
                break;
            case HUM_CONDITION_60:
                conditionName = R.string.intelligent_scene_humidity_condition;
                break;
            case TEMP_RANGE_53:
                conditionName = R.string.temp_level3;
                break;
            case TEMP_LOW_54:
                conditionName = R.string.temp_level1;
                break;
            case TEMP_HIGH_55:
                conditionName = R.string.linkage_condition_temperature_hot;
                break;
            case TEMP_CONDITION_56:
                conditionName = R.string.intelligent_scene_temp_condition;
                break;
            case PM_LOW_61:
                conditionName = R.string.xinfeng_pm_concentration_1;
                break;
            case PM_RANGE_62:
                conditionName = R.string.xinfeng_pm_concentration_2;
                break;
            case PM_POLLUTE_63:
                conditionName = R.string.linkage_condition_pm_pollute;
                break;
            // VALUE_SPECIFIED_64 has the same value as VALUE_SPECIFIED_64B, so this case also
            // covers the PM specified-value code.
            case VALUE_SPECIFIED_64:
                conditionName = R.string.linkage_condition_value_specified;
                break;
            case CO2_LOW_65:
                conditionName = R.string.co_levle1;
                break;
            case CO2_HIGH_66:
                conditionName = R.string.co_levle4;
                break;
            case VALUE_SPECIFIED_67:
                conditionName = R.string.linkage_condition_value_specified;
                break;
            case NO_HUMAN_68:
                conditionName = R.string.livingexist_no_human;
                break;
            // All four no-one duration codes share one label.
            case TIME_69:
            case TIME_70:
            case TIME_71:
            case TIME_72:
                conditionName = R.string.livingexist_no_time;
                break;
            case HUMAN_73:
                conditionName = R.string.livingexist_have_human;
                break;
            case PEOPLE_74:
                conditionName = R.string.livingexist_have_people;
                break;
            // Code 75 lands here whether it came as LIVING_PEOPLE_75 or as LIGHT_LEVEL_75.
            case LIGHT_LEVEL_75:
                conditionName = R.string.livingexist_have_people_dd;
                break;
            case LIGHT_LEVEL_76:
                conditionName = R.string.livingexist_light_three;
                break;
            case LIGHT_LEVEL_77:
                conditionName = R.string.livingexist_light_rh;
                break;
            case LIGHT_LEVEL_78:
                conditionName = R.string.livingexist_light_two;
                break;
            case LIGHT_ONE:
                conditionName = R.string.livingexist_light_one;
                break;
            case LIGHT_CONDITION:
                conditionName = R.string.livingexist_light;
                break;
            case STATUS_OPEN:
                conditionName = R.string.linkage_condition_status_open;
                break;
            case STATUS_CLOSE:
                conditionName = R.string.linkage_condition_status_close;
                break;
        }
        return conditionName;
    }

    /**
     * 获取人体存在的条件码
     *
     * @return
     */
    public static List<Integer> getLivingExistConditionCodes() {
        // Six codes: no-one, the four durations and LIVING_PEOPLE_74. Unlike the deviceType 69
        // list in getConditionCodesForDevice, it omits LIVING_PEOPLE_75.
        List<Integer> codes = new ArrayList<Integer>();
        codes.add(NO_HUMAN_68);
        codes.add(TIME_69);
        codes.add(TIME_70);
        codes.add(TIME_71);
        codes.add(TIME_72);
        codes.add(LIVING_PEOPLE_74);
        return codes;
    }

    /**
     * 获取当前设备的触发器条件
     *
     * @return
     */
    public static List<Integer> getConditionCodesForDevice(int deviceType, Device device, String relation) {
        List<Integer> codes = new ArrayList<Integer>();
        // Device types not listed return an empty list.
        switch (deviceType) {
            case 7://湿度
                codes.add(HUM_RANGE_57);
                codes.add(HUM_LOW_58);
                codes.add(HUM_HIGH_59);
                codes.add(HUM_CONDITION_60);
                break;
            case 33://空气质量 触发器及条件设备
                codes.add(PM_LOW_61);
                codes.add(PM_RANGE_62);
                codes.add(PM_POLLUTE_63);
                codes.add(VALUE_SPECIFIED_64B);

                break;
            case 34://二氧化碳 触发器及条件设备
                codes.add(CO2_LOW_65);
                codes.add(CO2_HIGH_66);
                codes.add(VALUE_SPECIFIED_67);
                break;
            case 8:
            case 72:
                // The open and close codes come first, and only when the device passes
                // ProductManager.isSub1025Family or has type 508 and the relation equals "and".
                // Because "and".equals is called on the literal, a null relation simply fails the
                // check.
                if ((ProductManager.isSub1025Family(device) || (device != null && device.getDeviceType() == 508)) && "and".equals(relation)) {
                    codes.add(STATUS_OPEN);
                    codes.add(STATUS_CLOSE);
                }
                codes.add(TEMP_RANGE_53);
                codes.add(TEMP_LOW_54);
                codes.add(TEMP_HIGH_55);
                codes.add(TEMP_CONDITION_56);
                // Type 72 gets the temperature codes plus the four humidity codes, while type 8
                // gets only the temperature codes.
                if (deviceType == 72) {
                    codes.add(HUM_RANGE_57);
                    codes.add(HUM_LOW_58);
                    codes.add(HUM_HIGH_59);
                    codes.add(HUM_CONDITION_60);
                }
                break;
            case 69://存在人体感应器
                codes.add(NO_HUMAN_68);
                codes.add(TIME_69);
                codes.add(TIME_70);
                codes.add(TIME_71);
                codes.add(TIME_72);
                codes.add(PEOPLE_74);
                // Includes both 74 and 75, so code 75 on this device is named through the
                // LIGHT_LEVEL_75 case of getConditionNameRes.
                codes.add(LIVING_PEOPLE_75);
                break;
            case 70:
                // Type 70 lists the four light levels 76 to 79; LIGHT_CONDITION is not offered
                // here.
                codes.add(LIGHT_LEVEL_76);
                codes.add(LIGHT_LEVEL_77);
                codes.add(LIGHT_LEVEL_78);
                codes.add(LIGHT_ONE);
                break;
        }
        return codes;
    }

    public static int getHumidityPosition(LinkageCondition linkageCondition) {

        // The default for a null condition is position 2, which getHumidityValueFromPosition reads
        // as 90%.
        int position = 2;

        if (linkageCondition != null) {
            // Starts from the stored value; the JSON properties override it only for device type
            // 300 or for the thermostat family tested below.
            int humidity = linkageCondition.getValue();

            Device device = null;
            // The device is looked up through DeviceDao2 only when there is a device id and
            // non-empty properties; otherwise the stored value is used directly.
            if (linkageCondition.getDeviceId() != null && !TextUtils.isEmpty(linkageCondition.getProperties())) {
                DeviceDao2 deviceDao = DeviceDao2.getInstance();
                device = deviceDao.findByDeviceId(linkageCondition.getDeviceId());
                if (device != null && 300 == device.getDeviceType()) {
                    try {
                        // Reads the object under the HUMIDITY key and its integer value field; a
                        // missing key or field leaves the stored value unchanged.
                        JSONObject templ = new JSONObject(linkageCondition.getProperties()).optJSONObject(ObjectModelPropertyMap.HUMIDITY.getKey());
                        if (templ != null && templ.has(ObjectModelPropertyMap.HUMIDITY.getValueName())) {
                            humidity = templ.getInt(ObjectModelPropertyMap.HUMIDITY.getValueName());
                            MyLogger.ylog().i("getPositionByHumidity: " + humidity);
                        }
                    } catch (JSONException e) {
                        // Malformed properties are only logged here, keeping getValue(). The
                        // branch below does the same.
                        e.printStackTrace();
                    }
                } else if (ProductManager.isSub1025Family(device) || (device != null && 508 == device.getDeviceType())) {
                    // Thermostat-family devices keep humidity under THERMOSTAT_LOCAL_HUMIDITY
                    // instead.
                    try {
                        JSONObject templ = new JSONObject(linkageCondition.getProperties()).optJSONObject(ObjectModelPropertyMap.THERMOSTAT_LOCAL_HUMIDITY.getKey());
                        if (templ != null && templ.has(ObjectModelPropertyMap.THERMOSTAT_LOCAL_HUMIDITY.getValueName())) {
                            humidity = templ.getInt(ObjectModelPropertyMap.THERMOSTAT_LOCAL_HUMIDITY.getValueName());
                            MyLogger.ylog().i("getPositionByHumidity: " + humidity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Integer division drops the remainder, so 45% gives 20 - 9 = 11 and 47% also gives
            // 11. Values above 100 give negative positions, and values below 0 give positions past
            // 20.
            position = 20 - (humidity / STEP_5);
        }
        return position;
    }

    public static int getTemperaturePosition(Context context,LinkageCondition linkageCondition) {

        int position= 20;
        // The default position is 20 on the Celsius branch (50 - 20 = 30 degrees) and 36 otherwise
        // (122 - 36 = 86).
        if (!SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
            position= TEMP_FAHRENHEIT_LOW;
        }else {
            position= 20;
        }
        if (linkageCondition != null) {
            // The stored value is treated as Celsius on both scales. Properties override it for
            // device type 300 (TEMPERATURE key) or thermostat-family devices
            // (THERMOSTAT_LOCAL_TEMP key), and parse errors are only logged.
            int temperaturePosition = linkageCondition.getValue();
            Device device = null;
            if (linkageCondition.getDeviceId() != null && !TextUtils.isEmpty(linkageCondition.getProperties())) {
                DeviceDao2 deviceDao = DeviceDao2.getInstance();
                device = deviceDao.findByDeviceId(linkageCondition.getDeviceId());
                if (device != null && 300 == device.getDeviceType()) {
                    try {
                        JSONObject templ = new JSONObject(linkageCondition.getProperties()).optJSONObject(ObjectModelPropertyMap.TEMPERATURE.getKey());
                        if (templ != null && templ.has(ObjectModelPropertyMap.TEMPERATURE.getValueName())) {
                            temperaturePosition = templ.getInt(ObjectModelPropertyMap.TEMPERATURE.getValueName());
                            MyLogger.ylog().i("getPositionByTemperature: " + temperaturePosition);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (ProductManager.isSub1025Family(device) || (device != null && 508 == device.getDeviceType())) {
                    try {
                        JSONObject templ = new JSONObject(linkageCondition.getProperties()).optJSONObject(ObjectModelPropertyMap.THERMOSTAT_LOCAL_TEMP.getKey());
                        if (templ != null && templ.has(ObjectModelPropertyMap.THERMOSTAT_LOCAL_TEMP.getValueName())) {
                            temperaturePosition = templ.getInt(ObjectModelPropertyMap.THERMOSTAT_LOCAL_TEMP.getValueName());
                            MyLogger.ylog().i("getPositionByTemperature: " + temperaturePosition);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // On the Celsius branch, 25 gives position 25. Otherwise the value goes to Fahrenheit
            // first, so 25 becomes 77 and position 122 - 77 = 45, the Fahrenheit index that
            // createTemperatureWheelList uses.
            if (SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                position = TEMP_CELSIUS_50 - temperaturePosition;
            } else {
                int tempNew = ConvertUtil.celsiusToFahrenheit(temperaturePosition);
                position = 122 - tempNew;
            }
        }
        return position;
    }

    public static int getOpenClosePosition(LinkageCondition linkageCondition) {

        // Values 100 and 101 select position 0; 10, 11 and any other value select position 1,
        // matching the second index of getConditionCodeFromPair.
        int position = 1;
        if (linkageCondition != null) {
            int value = linkageCondition.getValue();
            if (value == DELTA_10) {
                position = 1;
            } else if (value == LEVEL_100) {
                position = 0;
            } else if (value == DELTA_10 + 1) {
                position = 1;
            } else if (value == LEVEL_100 + 1) {
                position = 0;
            }
        }
        return position;
    }

    /**
     * 获取比较的位置
     *
     * @param linkageCondition
     * @return
     */
    public static int getComparisonIndex(LinkageCondition linkageCondition) {
        // Condition 100 keeps the comparison in the properties text: any ">" gives 0, otherwise
        // any "<" gives 1, and null text or text with neither falls through to 0.
        if (linkageCondition != null) {
            int condition = linkageCondition.getCondition();
            if (condition == 100) {
                String properties = linkageCondition.getProperties();
                if (properties != null) {
                    if (properties.contains(">") || properties.contains(">=")) {
                        return NO_CONDITION;
                    } else if (properties.contains("<") || properties.contains("<=")) {
                        return NO_CONDITION + 1;
                    }
                }
            } else if (condition == 3) {
                return NO_CONDITION;
            } else {
                return NO_CONDITION + 1;
            }
        }
        return NO_CONDITION;
    }

    /**
     * 获取条件类型的位置
     *
     * @param linkageCondition
     * @return
     */
    public static int getConditionTypeIndex(LinkageCondition linkageCondition) {
        if (linkageCondition != null) {
            int condition = linkageCondition.getCondition();
            // Condition 1 is position 0 of createTriggerWheelList; anything else, including 2, is
            // position 1, and a null condition gives 0.
            if (condition == 1) {
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }

    public static int getConditionCodeFromPair(int key, int value) {
        // Maps two wheel indices to a code. Key 1 gives the 100/10 pair and key 0 gives 101/11,
        // while value 0 picks the hundreds and value 1 the tens, so (0,1) gives 11. Any other pair
        // returns 0.
        if (key == 0 && value == 0) {
            return LEVEL_101;

        } else if (key == 0 && value == 1) {
            return DELTA_10 + 1;

        } else if (key == 1 && value == 0) {
            return LEVEL_100;

        } else if (key == 1 && value == 1) {
            return DELTA_10;
        }
        return 0;
    }

    /**
     * 创建光照等级1/2
     *
     * @param context
     * @return
     */
    public static List<WheelBo> createLightLevelLowWheelList(Context context) {
        List<WheelBo> wheels = new ArrayList<WheelBo>();
        WheelBo wheel = new WheelBo();
        wheel.setName(context.getResources().getString(R.string.light_level1));
        wheel.setId("1");
        WheelBo wheel2 = new WheelBo();
        wheel2.setName(context.getResources().getString(R.string.light_level2));
        wheel2.setId("2");
        // The entries are added in reverse: position 0 is level 2 with id "2", and position 1 is
        // level 1 with id "1".
        wheels.add(wheel2);
        wheels.add(wheel);
        return wheels;
    }

    /**
     * 创建光照等级2/3
     *
     * @param context
     * @return
     */
    public static List<WheelBo> createLightLevelHighWheelList(Context context) {
        List<WheelBo> wheels = new ArrayList<WheelBo>();
        WheelBo wheel = new WheelBo();
        wheel.setName(context.getResources().getString(R.string.light_level2));
        wheel.setId("3");
        WheelBo wheel2 = new WheelBo();
        wheel2.setName(context.getResources().getString(R.string.light_level3));
        wheel2.setId("4");
        // Reverse order again: position 0 is level 3 with id "4", and position 1 is level 2 with
        // id "3".
        wheels.add(wheel2);
        wheels.add(wheel);
        return wheels;
    }

    /***
     * 获取条件类型码值
     *
     * @return
     */
    public static int getConditionTypeCode(int deviceType, List<LinkageCondition> linkageConditionList) {

        // 0 is the result whenever no rule matches, including an empty list.
        int code = 0;

        if (!CollectionUtil.isEmptyCollection(linkageConditionList)) {
            // Only the first entry's linkage type and key number choose the path; further entries
            // matter only through the size checks inside the resolve methods.
            LinkageCondition linkageCondition = linkageConditionList.get(0);
            int linkageType = linkageCondition.getLinkageType();
            int keyNo = linkageCondition.getKeyNo();
            // Linkage types other than 0, 11 and 12 return 0 without further inspection.
            if (linkageType == 0 || linkageType == 12 || linkageType == 11) {

                // keyNo 0 selects each device type's general specified-value code; types 69 and 70
                // have none here and return 0.
                if (keyNo == 0) {
                    if (deviceType == 7) {
                        return HUM_CONDITION_60;
                    } else if (deviceType == 8) {
                        return TEMP_CONDITION_56;
                    } else if (deviceType == 33){
                        return VALUE_SPECIFIED_64B;
                    }else if (deviceType == 34){
                        return VALUE_SPECIFIED_67;
                    }else if (deviceType == 72 && !TextUtils.isEmpty(linkageCondition.getProperties())){
                        // For type 72 the properties object decides: a TEMPERATURE key, then a
                        // HUMIDITY key, then a thermostat object with localTemp or localHumidity,
                        // checked in that order. Array text throws JSONException, which is logged
                        // and leads to the final return of 0.
                        try {
                            JSONObject templ = new JSONObject(linkageCondition.getProperties());
                            if (templ.has(ObjectModelPropertyMap.TEMPERATURE.getKey())) {
                                return TEMP_CONDITION_56;
                            }else if (templ.has(ObjectModelPropertyMap.HUMIDITY.getKey())){
                                return HUM_CONDITION_60;
                            }else if (templ.has("thermostat")) {
                                JSONObject thermostat = templ.getJSONObject("thermostat");
                                if (thermostat.has("localTemp")) {
                                    return TEMP_CONDITION_56;
                                } else if (thermostat.has("localHumidity")) {
                                    return HUM_CONDITION_60;
                                }
                            }
                            return code;
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }else if (keyNo == 1) {
                    // keyNo 1 hands the whole list to a resolver for the device type, and each
                    // resolver returns -1 when nothing matches.
                    if (deviceType == 7) {
                        return resolveHumidityConditionType(linkageConditionList);
                    } else if (deviceType == 8) {
                        return resolveAirTempConditionType(linkageConditionList);
                    } else if (deviceType == 33) {
                        return resolvePmConditionType(linkageConditionList);
                    } else if (deviceType == 34) {
                        return resolveCo2ConditionType(linkageConditionList);
                    } else if (deviceType == 69) {
                        return resolveThermostatConditionType(linkageConditionList);
                    } else if (deviceType == 70) {
                        return resolveLightConditionType(linkageConditionList);
                    }else if(deviceType == 72 && !TextUtils.isEmpty(linkageCondition.getProperties())){
                        // Type 72 properties may be an array of comparison objects or a single
                        // object. Since the text can parse as only one of these, at most one of
                        // the two try blocks below gets past its constructor.
                        int switchCode = 0;
                        try {
                            JSONArray jsonArray = new JSONArray(linkageCondition.getProperties());
                            switchCode = 0;
                            // Looks for an equality on properties.onoff.status or
                            // properties.onoff.tempSwitch: "on" gives STATUS_OPEN and "off" gives
                            // STATUS_CLOSE, and a later matching entry overwrites an earlier one.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                if (obj.optString("op", "").equals("=")
                                        && (obj.optString("key", "").equals("properties.onoff.status")
                                        || obj.optString("key", "").equals("properties.onoff.tempSwitch"))
                                        && obj.has("value")) {
                                    String value = obj.getString("value");
                                    if (value.equals("on")) {
                                        switchCode = STATUS_OPEN;
                                    } else if (value.equals("off")) {
                                        switchCode = STATUS_CLOSE;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Object form goes to the temperature or humidity resolver in the same
                            // key order as the keyNo 0 branch. Array form throws here and returns
                            // the switch code found above, or 0 if there was none.
                            JSONObject templ = new JSONObject(linkageCondition.getProperties());
                            if (templ.has(ObjectModelPropertyMap.TEMPERATURE.getKey())) {
                                return resolveAirTempConditionType(linkageConditionList);
                            }else if (templ.has(ObjectModelPropertyMap.HUMIDITY.getKey())){
                                return resolveHumidityConditionType(linkageConditionList);
                            }else if (templ.has("thermostat")) {
                                JSONObject thermostat = templ.getJSONObject("thermostat");
                                if (thermostat.has("localTemp")) {
                                    return resolveAirTempConditionType(linkageConditionList);
                                } else if (thermostat.has("localHumidity")) {
                                    return resolveHumidityConditionType(linkageConditionList);
                                }
                            }
                            // An object with none of the keys returns switchCode, which is still 0
                            // because the array parse failed on object text.
                            return switchCode;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return switchCode;
                        }
                    }
                }
            }
        }

        return code;
    }

    private static int resolveCo2ConditionType(List<LinkageCondition> linkageConditionList) {

        if (!CollectionUtil.isEmptyCollection(linkageConditionList)) {

            LinkageCondition linkageCondition = linkageConditionList.get(0);
            // Only the first entry is read and list size is not checked: condition 4 (under) is
            // CO2_LOW_65, 3 (exceed) is CO2_HIGH_66, and anything else is -1.
            int condition = linkageCondition.getCondition();
            if (condition == 4) {
                return CO2_LOW_65;
            } else if (condition == 3) {
                return CO2_HIGH_66;
            }
        }
        return -1;
    }

    private static int resolveHumidityConditionType(List<LinkageCondition> linkageConditionList) {

        if (!CollectionUtil.isEmptyCollection(linkageConditionList)) {

            // Two or more entries are read as a lower and an upper bound, so they give the range
            // code before any single condition is checked.
            if (linkageConditionList.size() > 1) {
                return HUM_RANGE_57;
            }

            LinkageCondition linkageCondition = linkageConditionList.get(0);
            int condition = linkageCondition.getCondition();
            if (condition == 4) {
                return HUM_LOW_58;
            } else if (condition == 3) {
                return HUM_HIGH_59;
            }
        }
        return -1;
    }

    private static int resolvePmConditionType(List<LinkageCondition> linkageConditionList) {

        if (!CollectionUtil.isEmptyCollection(linkageConditionList)) {

            // Same scheme as humidity: several entries give PM_RANGE_62, while a single condition
            // 4 gives PM_LOW_61 and 3 gives PM_POLLUTE_63.
            if (linkageConditionList.size() > 1) {
                return PM_RANGE_62;
            }

            LinkageCondition linkageCondition = linkageConditionList.get(0);
            int condition = linkageCondition.getCondition();
            if (condition == 4) {
                return PM_LOW_61;
            } else if (condition == 3) {
                return PM_POLLUTE_63;
            }
        }

        return -1;
    }

    private static int resolveAirTempConditionType(List<LinkageCondition> linkageConditionList) {

        if (!CollectionUtil.isEmptyCollection(linkageConditionList)) {

            if (linkageConditionList.size() > 1) {
                return TEMP_RANGE_53;
            }

            LinkageCondition linkageCondition = linkageConditionList.get(0);
            int condition = linkageCondition.getCondition();
            if (condition == 4) {
                return TEMP_LOW_54;
            } else if (condition == 3) {
                return TEMP_HIGH_55;
            } else if (condition == 100){
                String properties=linkageCondition.getProperties();
                if (properties != null) {
                    try {
                        JSONArray array=new JSONArray(properties);
                        if (array.length()>1){
                            return TEMP_RANGE_53;
                        }else {
                            if (SceneThingTemplates.TEMPERATURE_BELOW_10.matchesArray(array)){
                                return TEMP_LOW_54;
                            }else if (SceneThingTemplates.TEMPERATURE_ABOVE_29.matchesArray(array)){
                                return TEMP_HIGH_55;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return -1;
    }


    /**
     * 获取光照关联的条件码值
     *
     * @param linkageConditionList
     * @return
     */
    private static int resolveLightConditionType(List<LinkageCondition> linkageConditionList) {

        if (!CollectionUtil.isEmptyCollection(linkageConditionList)) {

            LinkageCondition linkageCondition = linkageConditionList.get(0);
            int linkageType = linkageCondition.getLinkageType();
            int condition = linkageCondition.getCondition();
            int value = linkageCondition.getValue();
            // Linkage type 11 with condition 100 is template-based and is answered by
            // resolveLivingExistConditionType alone.
            if (linkageType==11&&condition==100){
                return resolveLivingExistConditionType(linkageCondition);
            }

            // With several entries, the first one's condition and value pick the level; for
            // example condition 3 with value 5, or condition 2 with value 10, gives
            // LIGHT_LEVEL_78. Pairs not listed give -1.
            if (linkageConditionList.size() > 1) {
                if ((condition == 3 && value == 10)||
                        (condition == 2 && value == 100)    ) {
                    return LIGHT_LEVEL_77;


                } else if ((condition == 3 && value == 5)||
                        (condition == 2 && value == 10 )) {
                    //光照 等级 2
                    return LIGHT_LEVEL_78;

                } else if ((condition == 3 && value == 0) ||
                        (condition == 2 && value == 5)) {
                    //光照 等级 1
                    return LIGHT_ONE;

                }
            } else {
                // A single entry counts only as condition 3 with value 100, which gives
                // LIGHT_LEVEL_76.
                if (condition == 3  && value == 100) {
                    //光照 等级 3
                    return LIGHT_LEVEL_76;

                }

            }
        }

        return -1;
    }

    private static int resolveThermostatConditionType(List<LinkageCondition> linkageConditionList) {

        if (!CollectionUtil.isEmptyCollection(linkageConditionList)) {

            LinkageCondition linkageCondition = linkageConditionList.get(0);
            int linkageType = linkageCondition.getLinkageType();
            int condition = linkageCondition.getCondition();
            int value = linkageCondition.getValue();
            // Same template route as in resolveLightConditionType.
            if (linkageType==11&&condition==100 ){
                return resolveLivingExistConditionType(linkageCondition);
            }

            // Values above 60 are durations: exactly 120, 300, 600 or 1800 map to TIME_69 through
            // TIME_72, and any other value above 60 gives -1.
            if (value > 60) {
                if (value == 120) {
                    //无人超过2分钟
                    return TIME_69;
                } else if (value == 300) {
                    //无人超过5分钟
                    return TIME_70;
                } else if (value == 600) {
                    //无人超过10分钟
                    return TIME_71;
                } else if (value == 1800) {
                    //无人超过30分钟
                    return TIME_72;
                }
            } else {
                // Values of 60 or less pair with the condition: (0,0) is NO_HUMAN_68; (1,0), (0,1)
                // and (0,2) are LIVING_PEOPLE_74; (0,3) is LIVING_PEOPLE_75; any other pair gives
                // -1.
                if ((condition == 0 && value == 0)  ) {
                    //无人
                    return NO_HUMAN_68;

                } else if ((condition == 1 && value == 0 ) ) {

                    //有人
                    return LIVING_PEOPLE_74;

                }else if ((condition == 0  && value == 1)) {
                    return LIVING_PEOPLE_74;

                }else if ((condition == 0  && value == 2)) {
                    return LIVING_PEOPLE_74;

                }else if ((condition == 0  && value == 3)) {
                    return LIVING_PEOPLE_75;

                }

            }
        }

        return -1;
    }
    /**
     * 获取关联条件重的智能关联码值
     *
     * @param linkageCondition
     * @return
     */
    private static int resolveLivingExistConditionType(LinkageCondition linkageCondition) {
        if (linkageCondition!=null) {
            String properties=linkageCondition.getProperties();
            // The properties are logged before parsing.
            MyLogger.hzqLog().d("getTMSelectedValue linkageCondition-> properties: " + properties);
            if (!TextUtils.isEmpty(properties)){
                try {
                    // Only array text is examined; object text or an empty string returns -1
                    // without parsing.
                    if (properties.startsWith("[")) {
                        JSONArray array=new JSONArray(linkageCondition.getProperties());
                        // Templates are tried in a fixed order and the first match wins, so an
                        // array that fit two templates would return the earlier code.
                        if (SceneThingTemplates.NOBODY_DURATION_2_MIN.matchesArray(array)) {
                            //无人2分钟
                            return TIME_69;
                        }else if (SceneThingTemplates.NOBODY_DURATION_5_MIN.matchesArray(array)){
                            //无人5分钟
                            return TIME_70;
                        }else if (SceneThingTemplates.NOBODY_DURATION_10_MIN.matchesArray(array)){
                            //无人10分钟
                            return TIME_71;
                        }else if (SceneThingTemplates.NOBODY_DURATION_30_MIN.matchesArray(array)){
                            //无人30分钟
                            return TIME_72;
                        }else if (SceneThingTemplates.PRESENCE_NOBODY.matchesArray(array)) {
                            //无人
                            return NO_HUMAN_68;
                        }else if (SceneThingTemplates.PRESENCE_ACTIVE.matchesArray(array)) {
                            //有人
                            return LIVING_PEOPLE_74;
                        }else if (SceneThingTemplates.ILLUMINANCE_BRIGHT.matchesArray(array)){
                            //光照等级3
                            return LIGHT_LEVEL_76;
                        }else if (SceneThingTemplates.ILLUMINANCE_SOFT.matchesArray(array)){
                            return LIGHT_LEVEL_77;
                        }else if (SceneThingTemplates.ILLUMINANCE_DIM.matchesArray(array)){
                            //光照等级2
                            return LIGHT_LEVEL_78;
                        }else if (SceneThingTemplates.ILLUMINANCE_DARK.matchesArray(array)){
                            //光照等级1
                            return LIGHT_ONE;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }


    /**
     * 获取需要修改的小区位置
     *
     * @param linkageCondition
     * @return
     */
    public static int getCommunityPosition(LinkageCondition linkageCondition, List<Community> communityList) {
        if (linkageCondition != null && !CollectionUtil.isEmptyCollection(communityList)) {
            // Returns the index of the first community whose non-empty uuid equals the condition's
            // uid. No match, a null condition or an empty list all give 0, the first entry.
            for (int i = 0; i < communityList.size(); i++) {
                String uuid = communityList.get(i).getUuid();
                if (!StringUtil2.isEmpty(uuid) && uuid.equals(linkageCondition.getUid())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 构造小区对象
     *
     * @return
     */
    public static List<WheelBo> createCommunityWheelList(List<Community> communityList) {
        List<WheelBo> wheels = new ArrayList<WheelBo>();
        if (!CollectionUtil.isEmptyCollection(communityList)) {
            // The uuid becomes the entry id and the name its label, in list order, so indices line
            // up with getCommunityPosition; an empty list gives an empty wheel list.
            for (int i = 0; i < communityList.size(); i++) {
                WheelBo wheel = createWheelBo(communityList.get(i).getName(), communityList.get(i).getUuid());
                wheels.add(wheel);
            }
        }

        return wheels;

    }
    /**
     * 获取CO2 初始值的位置
     *
     * @param linkageCondition
     * @return
     */
    public static int getCo2PositionOf(LinkageCondition linkageCondition) {

        List<Integer> lists = getCo2Values();
        // The default is the index of 1000, which is 2.
        int type = lists.indexOf(CO2_THRESHOLD_1000);
        if (linkageCondition != null) {
            // The int value is boxed and compared with equals, so 2000 gives 1; a value not in the
            // list gives -1, which is returned as it is.
            type = lists.indexOf(linkageCondition.getValue());
        }

        return type;
    }
    /**
     * 获取PM 初始值的位置
     *
     * @param linkageCondition
     * @return
     */
    public static int getPmPositionOf(LinkageCondition linkageCondition) {

        List<Integer> lists = getPmValues();
        // The default is the index of 75, which is 3.
        int type = lists.indexOf(PM_MEDIUM);
        if (linkageCondition != null) {
            // 115 gives 2; any value other than 250, 150, 115, 75 or 35 gives -1.
            type = lists.indexOf(linkageCondition.getValue());
        }

        return type;
    }

}
