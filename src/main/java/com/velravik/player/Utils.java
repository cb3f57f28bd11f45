/*
 * Screen and layout helpers for the player: real display size, status bar adjustment on notched
 * screens, dp/px conversion, device model checks, and splitting a channel grid into on-screen
 * rectangles. getTotalHeight combines the PhoneNotchUtil probes with getStatusBarHeight, and
 * multiGroup turns a matrix of channel numbers into one MultiChannel per channel with its corner
 * points.
 */
package com.velravik.player;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.velravik.player.entity.MultiChannel;
import com.velravik.sdk.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Utils {


    /**
     * The result comes from the real display's widthPixels, minus the status bar height when
     * hasNotchInScreenAtVoio or hasNotchInOppo is true, or hasNotchInScreenInEmui is true on API
     * 28 or later; for example 2340 minus 80 gives 2260.
     */
    public static int getTotalHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        int totalHeight = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            totalHeight = dm.widthPixels;
        } catch (Exception e) {
            // If reflection fails the value stays 0, and the notch branch can then make it
            // negative.
            e.printStackTrace();
        }
        // 刘海屏上减去状态栏高度
        if (PhoneNotchUtil.hasNotchInScreenAtVoio(context) || PhoneNotchUtil.hasNotchInOppo(context) || (PhoneNotchUtil.hasNotchInScreenInEmui(context) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
            // getStatusBarHeight returns -1 on failure, and subtracting that adds 1 pixel.
            totalHeight -= getStatusBarHeight(context);
            Log.e("nel-adapter", "true width = " + totalHeight);
        }
        return totalHeight;
    }

    /**
     * 屏幕宽度
     */
    public static int screenWidth(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the metrics keep their zero defaults, so 0 is returned.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metric);
        }
        return metric.widthPixels;
    }

    public static int screenHeight(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metric);
        }
        return metric.heightPixels;
    }

    /**
     * 设备品牌
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static boolean isMeiBlueNote6() {
        // Both comparisons are exact and case-sensitive, and TextUtils.equals tolerates null
        // values.
        return TextUtils.equals("Meizu", getDeviceBrand()) && TextUtils.equals("M6 Note", getSystemModel());
    }

    /**
     * Get the class of the collection's first element
     */
    public static Class getContentClass(Collection collection) {

        if (collection == null || collection.isEmpty()) {
            return Object.class;
        }

        Iterator<?> it = collection.iterator();
        // Returns the runtime class of whichever element the iterator yields first; a null first
        // element throws NullPointerException.
        return it.next().getClass();
    }

    /**
     * dp 转px
     *
     * @param dpValue dp
     * @return 像素
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for non-negative input: 10 dp
        // at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 像素转dp
     *
     * @param pxValue 像素
     * @return dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 100 px at density 3 is 33.33, plus 0.5 truncates to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        try {
            // Reads the status bar dimension id from the platform's internal R class by
            // reflection, then resolves it to pixels; any failure yields -1.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
            return -1;
        }
    }

    /**
     * Looks up the navigation bar height resource but always returns 0
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return result;
    }

    /**
     * Each layout entry is the channel number of one grid cell. A channel spanning several cells
     * gets one MultiChannel whose min point is the top-left corner of its first cell in row-major
     * order, and whose max point is raised to the furthest bottom-right corner it covers.
     */
    public static List<MultiChannel> multiGroup(int[][] layout, float screenWidth, float screenHeight) {
        LogUtil.d("multGroup", "width:" + screenWidth + "\theight:" + screenHeight);
        List<MultiChannel> channels = new ArrayList<>();
        int row = layout.length;
        // An empty layout skips all work and returns an empty list; the column count comes from
        // the first row, so every row needs at least that many entries.
        if (row > 0) {
            // 垂直方向上均分 所以column为一行的列数
            int column = layout[0].length;
            //每个宫格的宽度，
            int cellW = (int) (screenWidth / column);
            //每个宫格的高度
            int cellH = (int) (screenHeight / row);
            LogUtil.d("multGroup", "cellWidth:" + cellW + "\tcellHeight:" + cellH);
            // Integer truncation can leave a margin: a width of 1000 over 3 columns gives
            // 333-pixel cells that reach only 999.
            for (int i = 0; i < row * column; i++) {
                int R = i / column;
                int C = i % column;
                LogUtil.d("multGroup", "rowIndex:" + R + "\tcolIndex:" + C + "\t" + layout[R][C] + "\t");
                MultiChannel multiChannel = null;
                for (MultiChannel cInfo : channels) {
                    if (layout[R][C] == cInfo.getChannel()) {
                        multiChannel = cInfo;
                        //需要更新对角线的坐标
                        LogUtil.e("multGroup", "channel:" + cInfo.getChannel());
                        // Example: layout {{1,1},{2,3}} on 800 by 600 gives 400 by 300 cells;
                        // channel 1 starts with max (400,300), and at row 0, column 1 its max is
                        // raised to (800,300).
                        if (cInfo.getMaxPoint().x < (C + 1) * cellW || cInfo.getMaxPoint().y < (R + 1) * cellH) {
                            int x = (C + 1) * cellW;
                            int y = (R + 1) * cellH;
                            cInfo.updateMaxPoint(x, y);
                            LogUtil.e("multGroup", "x: " + x + "\ty: " + y);
                            break;
                        }
                    }
                }
                // 说明没有该通道的信息,为新通道
                if (multiChannel == null) {
                    // New channels are appended on first appearance, so the list order follows the
                    // row-major scan.
                    multiChannel = new MultiChannel(layout[R][C]);
                    //计算该通道的坐标基准点
                    multiChannel.updateMinPoint(C * cellW, R * cellH);
                    multiChannel.updateMaxPoint((C + 1) * cellW, (R + 1) * cellH);
                    channels.add(multiChannel);
                }
            }

            //打印log
            for (MultiChannel c : channels) {
                LogUtil.d("multGroup", c.toString());
            }
        }
        return channels;
    }
}
