/*
 * Switches status bar icons between dark and light: setStatusBarDarkMode first tries
 * setMiuiStatusBarDark, then setFlymeStatusBarDark, both of which reach vendor-specific window
 * flags by reflection, and falls back to the standard light-status-bar system UI flag when neither
 * succeeds. Each vendor method swallows every exception and reports success only once its
 * reflective flag change has been applied, then also sets the system UI visibility itself. The
 * class also gives the status bar height, read from the system dimension resource with a fixed dp
 * fallback.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CommonUtil2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 改变状态栏内容颜色使得其显示为黑色的工具类
 */

public class StatusBarUtils {
    /**
     * Fallback height in dp, used by getStatusBarHeight when the system resource gives no positive
     * size.
     */
    private static final int STATUS_BAR_HEIGHT_DP = 24;
    public static final int CONTENT_PADDING = 112;
    private static final int TITLE_BAR_HEIGHT = 44;

    /**
     * 设置flyme的状态栏字体icon颜色风格
     *
     * @param dark     状态栏字体是否为深色
     * @return 是否成功
     */
    public static boolean setFlymeStatusBarDark(Activity activity, boolean dark) {
        // Stays false for a null activity, a null window or any exception before the flags are
        // written back to the window.
        boolean result = false;
        if (activity != null) {
            try {
                Window window = activity.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Both fields are looked up by name on LayoutParams; getDeclaredField throws
                    // NoSuchFieldException where the platform lacks them, which is caught below
                    // and leaves result false.
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The mask is read with getInt(null), i.e. as a static field, while the flags
                    // come from this window's lp.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    // Only the mask bit changes: with bit 0x200 and flags 0x201, dark keeps 0x201
                    // and light gives 0x001, leaving other bits as they were.
                    if (dark) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    // The edited LayoutParams only take effect once passed back through
                    // setAttributes.
                    window.setAttributes(lp);
                    result = true;

                    if (dark) {
                        //只有使用下面这句代码才能使图标显示为深色。
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
        return result;
    }

    /**
     * 设置miui的状态栏字体颜色风格
     *
     * @param dark     状态栏字体是否为深色
     * @return 是否成功
     */
    public static boolean setMiuiStatusBarDark(Activity activity, boolean dark) {
        // Requires a non-null activity, because getWindow is called before the try block.
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            // The runtime class of the window is used so setExtraFlags is looked up on the
            // concrete implementation; getMethod only finds public methods.
            Class clazz = window.getClass();
            try {
                // Class.forName throws ClassNotFoundException where this class is absent, which is
                // caught and leaves result false; setStatusBarDarkMode relies on that false to try
                // the next path.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The Class object passed to getInt is ignored, as it is for any static field.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //状态栏透明且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
                // This still runs inside the try, but result is already true, so a failure here
                // does not change the returned value.
                if (dark) {
                    //只有使用下面这句代码才能使图标显示为深色。
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } catch (Exception e) {
                // ignored
            }
        }
        return result;
    }

    /**
     * Prefers the system dimension resource; when that gives -1 or 0, STATUS_BAR_HEIGHT_DP is
     * converted by CommonUtil2.dpToPxRounded, e.g. 24 dp at density 2.0 gives about 48 px.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = getStatusBarHeightFromResources(context);
        if (statusBarHeight <= 0) {
            statusBarHeight = CommonUtil2.dpToPxRounded(context, STATUS_BAR_HEIGHT_DP);
        }
        return statusBarHeight;
    }

    /**
     * 是否支持状态栏深色字体
     */
    public static boolean isStatusBarSupported() {
        // Always true, so the guards in setStatusBarMode and setStatusBarDarkMode reduce to the
        // activity null check.
        return true;
    }

    /**
     * 从系统资源status_bar_height获取状态栏的高度
     *
     * @return 状态栏高度，获取失败返回-1
     */
    private static int getStatusBarHeightFromResources(Context context) {
        // getIdentifier returns 0 when no such resource exists, so only a positive id is read;
        // otherwise, or on any exception, -1 is returned.
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 设置状态栏模式
     */
    public static void setStatusBarMode(Activity activity, int statusBarMode, boolean statusBarDark) {
        if (isStatusBarSupported() && activity != null) {
            // Delegates to setStatusBarDarkMode, which repeats the same guard.
            setStatusBarDarkMode(activity, statusBarDark);
        }
    }

    public static void setStatusBarDarkMode(Activity activity, boolean statusBarDark) {
        if (isStatusBarSupported() && activity != null) {
            // Brand and model are only logged; the path is chosen by which reflective call
            // succeeds, not by these values.
            String brand = Build.BRAND;
            String model = Build.MODEL;
            MyLogger.kLog().d("brand:" + brand + ",model:" + model);
            // Order matters: setFlymeStatusBarDark is only tried when setMiuiStatusBarDark returns
            // false, and the plain system UI flags are only used when both return false.
            if (setMiuiStatusBarDark(activity, statusBarDark)) {
                MyLogger.kLog().d("MI UI");
            } else if (setFlymeStatusBarDark(activity, statusBarDark)) {
                MyLogger.kLog().d("Flyme");
            } else if (statusBarDark) {
                //只有使用下面这句代码才能使图标显示为深色。
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // The light fallback keeps layout-fullscreen but drops the light-status-bar flag,
                // so the icons are drawn light.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }
}
