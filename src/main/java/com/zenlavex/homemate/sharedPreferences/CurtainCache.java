/*
 * Tracks whether the user has opened the halves and roller curtain pages, so callers can decide
 * whether to show the tutorial. Both flags live in "ViHome_SPF" and read as true until
 * saveFirstEnter stores false for one type. No method here sets them back to true.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class CurtainCache {

    /**
     * 风云帘
     */
    public final static int HALVES_TYPE = 0;
    /**
     * 卷帘
     */
    public final static int ROLLER_TYPE = 1;
    /**
     * 布帘
     */
    public final static int SCREEN_TYPE = 2;
    /**
     * 不是上面3者
     */
    public final static int OTHER_TYPE = 3;

    /**
     * 判断风云帘是否是第一次点进去页面
     */
    private final static String FIRST_ENTER_HALVES_TYPE = "halves_type";
    /**
     * 判断卷帘是否是第一次点进去页面
     */
    private final static String FIRST_CLICKED_ROLLER_TYPE = "roller_type";

    /**
     * 判断是否进入过风云帘、卷帘界面
     * 为后续设备点击跳新手教程界面用
     * 风云帘 halves
     * 卷帘页 roller
     *
     * @param curtainType 0为风云帘，1为卷帘
     */
    public static void saveFirstEnter(Context context, int curtainType) {
        SharedPreferences m_sharedata = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (m_sharedata != null) {
            SharedPreferences.Editor editor = m_sharedata.edit();
            // Only 0 selects the halves key; every other value, including SCREEN_TYPE and
            // OTHER_TYPE, marks the roller key.
            if (curtainType == 0) {
                editor.putBoolean(FIRST_ENTER_HALVES_TYPE, false);
            } else {
                editor.putBoolean(FIRST_CLICKED_ROLLER_TYPE, false);
            }
            editor.commit();
        }
    }

    /**
     * 是否进入过风云帘、卷帘界面
     * 为后续设备点击跳新手教程界面用
     * 风云帘 halves
     * 卷帘页 roller
     *
     * @param curtainType 0为风云帘，1为卷帘
     * @return true 为第一次进入
     */
    public static boolean getFirstEnter(Context context, int curtainType) {
        SharedPreferences m_sharedata = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (m_sharedata != null) {
            // Same split as saveFirstEnter: 0 reads the halves flag and any other type reads the
            // roller flag, each true until saved.
            if (curtainType == 0) {
                return m_sharedata.getBoolean(FIRST_ENTER_HALVES_TYPE, true);
            } else {
                return m_sharedata.getBoolean(FIRST_CLICKED_ROLLER_TYPE, true);
            }
        }
        return false;
    }
}
