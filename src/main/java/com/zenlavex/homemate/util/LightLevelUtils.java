/*
 * Turns illuminance values into three level codes and their display strings, both to describe a
 * saved linkage condition and to pick an option from a raw value.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.LinkageCondition;

public class LightLevelUtils {

    public final static String levelLowCode = "1";
    public final static String levelMidCode = "2";
    public final static String levelHighCode = "3";

    private static final int lowLevelThreshold = 10; // 亮度阈值
    private static final int highLevelThreshold = 100; // 亮度阈值


    /**
     * 获取光照等级的文字
     *
     * @param context
     * @param linkageCondition 条件信息
     * @param value            光照等级阈值
     * @return 光照等级的文字，无匹配时返回空字符串
     */
    public static String getLightLevelText(Context context, LinkageCondition linkageCondition, int value) {
        if (linkageCondition != null) {
            int condition = linkageCondition.getCondition();
            // Only four exact pairs produce text. Condition 4 with 100 gives light_level3, and
            // condition 4 with 10 gives light_level2. Condition 3 with 11 gives light_level1, and
            // condition 3 with 101 gives light_level2. Any other pair, or a null condition, gives
            // an empty string.
            if (condition == 4 && value == highLevelThreshold) {
                return context.getResources().getString(R.string.light_level3);
            } else if (condition == 4 && value == lowLevelThreshold) {
                return context.getResources().getString(R.string.light_level2);
            }else if(condition == 3 && value == lowLevelThreshold + 1) {
                return context.getResources().getString(R.string.light_level1);
            }else if(condition == 3 && value == highLevelThreshold + 1) {
                return context.getResources().getString(R.string.light_level2);
            }
        }
        return "";
    }

    /**
     * 获取2个亮度的选项。
     */
    public static String[] getLightLevelOption(Context context, int value) {
        String[] result = new String[2];
        // Values up to 10, including negatives, are low, 11 to 100 are mid, and anything above 100
        // is high. For example, 50 gives {"2", light_level2}.
        if (value <= lowLevelThreshold) {
            result[0] = levelLowCode;
            result[1] = context.getResources().getString(R.string.light_level1);
        } else if (value > lowLevelThreshold && value <= highLevelThreshold) {
            result[0] = levelMidCode;
            result[1] = context.getResources().getString(R.string.light_level2);
        } else {
            result[0] = levelHighCode;
            result[1] = context.getResources().getString(R.string.light_level3);
        }
        return result;
    }


}
