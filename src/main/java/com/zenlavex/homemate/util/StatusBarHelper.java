/*
 * Colors the status bar and switches its icons between dark and light. setStatusBarDarkIcons tries
 * the MIUI window extra flag first, then the Meizu layout flag, reaching both by reflection, and
 * falls back to the platform light-status-bar flag when both fail. Each vendor path that succeeds
 * also sets the platform flags itself. setStatusBarColorWithAlpha darkens its color toward black
 * with blendColor and makes it opaque. isSupported returns true, so the public guards only test
 * for a null activity.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import com.jaeger.library.StatusBarUtil;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏相关工具类
 */
public class StatusBarHelper {
    /**
     * 0x70 is 112 of 255, so the default scales each channel to about 56% of its value.
     */
    public static final int DEFAULT_ALPHA = 0x70;//默认透明度
    /**
     * ActionBar 高度
     */
    private static final int ACTION_BAR_HEIGHT_DP = 44;
    /**
     * 状态栏默认高度
     */
    private static final int DEFAULT_STATUS_BAR_HEIGHT_DP = 24;
    private static final int FAKE_STATUS_BAR_VIEW_ID = R.id.statusbarutil_fake_status_bar_view;

    /**
     * 修改魅族状态栏字体颜色
     *
     * @param activity 需要设置的activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuStatusBarDark(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                Window window = activity.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The flag bit is a static field, so it is read with a null target. Where
                    // these fields are absent, the lookup throws, the empty catch swallows it, and
                    // false is returned.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    if (dark) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    // The changed flags reach the window only when setAttributes is called with
                    // the params.
                    meizuFlags.setInt(lp, value);
                    window.setAttributes(lp);
                    result = true;

                    if (dark) {
                        // setSystemUiVisibility replaces all earlier visibility flags.
                        // LAYOUT_FULLSCREEN is set in both branches so the content stays laid out
                        // under the status bar.
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }

                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 修改小米状态栏字体颜色
     *
     * @param activity 需要设置的activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回 true
     */
    public static boolean setMiuiStatusBarDark(Activity activity, boolean dark) {
        boolean result = false;
        // activity is not checked for null here; setStatusBarDarkIcons checks it before calling.
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask: dark sets the bit, and light writes 0
                // under the same mask to clear it. Where the MIUI class is absent, Class.forName
                // throws and the method returns false.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;

                if (dark) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }

            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 按透明度在给定颜色上叠加黑色
     *
     * @param color src 原色
     * @param alpha 透明度
     * @return 计算后的不透明颜色
     */
    private static int blendColor(@ColorInt int color, int alpha) {
        // Zero alpha returns the color untouched, keeping its own alpha byte. Otherwise the input
        // alpha byte is discarded and the result is forced opaque.
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded. For example, 0xFF808080 with alpha
        // 0x70 gives 128 × 0.5608 + 0.5, truncated to 72, so the result is 0xFF484848.
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }

    /**
     * 创建假的状态栏
     *
     * @param activity Activity
     * @param color    状态栏颜色
     * @param alpha    透明度
     */
    private static View createFakeStatusBarView(Activity activity, @ColorInt int color, int alpha) {
        // Builds a full-width view as tall as the status bar, with the blended color and the fake
        // status bar id.
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(blendColor(color, alpha));
        statusBarView.setId(R.id.statusbarutil_fake_status_bar_view);
        return statusBarView;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int result = getStatusBarHeightFromResources(context);
        // A missing or non-positive system dimension falls back to 24 dp, for example 72 px at
        // density 3.
        if (result <= 0) {
            result = CommonUtil.dpToPxRounded(context, DEFAULT_STATUS_BAR_HEIGHT_DP);
        }
        return result;
    }

    private static int getStatusBarHeightFromResources(Context context) {
        int result = -1;
        try {
            // Looks the dimension up by name in the android package. A zero id or any exception
            // leaves the result at -1.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException ignored) {
            ignored.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 判断是否支持改变状态栏图标颜色
     *
     * @return boolean
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * 以默认透明度设置状态栏颜色
     *
     * @param activity Activity
     * @param color    状态栏颜色值
     */
    public static void setStatusBarColor2(Activity activity, @ColorInt int color) {
        setStatusBarColorWithAlpha(activity, color, DEFAULT_ALPHA);
    }

    public static void setStatusBarColorWithAlpha(Activity activity, @ColorInt int color, @IntRange(from = 0, to = 0xFF) int alpha) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only when the window draws system bar backgrounds and the
        // status bar is not translucent, so both flags are changed first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(blendColor(color, alpha));
    }

    /**
     * 为内容区的子 ViewGroup 设置 fitsSystemWindows 和 clipToPadding
     *
     * @param activity Activity
     */
    private static void applyFitsSystemWindows(Activity activity) {
        // Only direct ViewGroup children of the content frame are changed; plain views are
        // skipped.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        int count = contentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = contentView.getChildAt(i);
            if (view instanceof ViewGroup) {
                view.setFitsSystemWindows(true);
                ((ViewGroup) view).setClipToPadding(true);
            }
        }
    }

    /**
     * 设置状态栏 图标和字体的颜色
     *
     * @param activity   activity
     * @param color      状态栏颜色
     * @param isDarkFont 状态栏字体及图标颜色，true为黑色字体，false为白色字体
     */
    public static void setStatusBarColorAndDark(Activity activity, int color, boolean isDarkFont) {
        if (StatusBarHelper.isSupported() && activity != null) {
            // The color goes through StatusBarUtil with alpha 0, and the icon darkness is then set
            // separately.
            StatusBarUtil.setColor(activity, color, 0);
            StatusBarHelper.setStatusBarDarkIcons(activity, isDarkFont);
        }
    }

    /**
     * 默认状态栏颜色，深色字体
     *
     * @param activity activity
     */
    public static void setDefaultStatusBarColor(Activity activity) {
        setStatusBarColorAndDark(activity, activity.getResources().getColor(R.color.navigation_bar_background), true);
    }

    /**
     * 设置状态栏字体和图标颜色, true为黑色字体，false为白色字体
     *
     * @param activity activity
     * @param dark     boolean
     */
    public static void setStatusBarDarkIcons(Activity activity, boolean dark) {
        if (StatusBarHelper.isSupported() && activity != null) {
            // Brand and model are only logged. Which path runs depends on which reflective call
            // succeeds, not on the brand.
            String brand = Build.BRAND;
            String model = Build.MODEL;

            MyLogger.kLog().d("brand:" + brand + ",model:" + model);
            // The order matters: the MIUI call runs first and a success stops there, so the Meizu
            // call runs only when the MIUI call fails.
            if (setMiuiStatusBarDark(activity, dark)) {
                MyLogger.kLog().d("MI UI");
            } else if (setMeizuStatusBarDark(activity, dark)) {
                MyLogger.kLog().d("Flyme");
            } else {
                //通过系统接口设置
                if (dark) {
                    // This fallback writes the same platform flags that the vendor paths set after
                    // their own flags.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }
    }


    /**
     * 让状态栏透明，背景透过状态栏显示
     *
     * @param activity Activity
     */
    public static void setStatusBarTransparent(Activity activity) {
        if (StatusBarHelper.isSupported() && activity != null) {
            StatusBarUtil.setTransparent(activity);
        }
    }

}
