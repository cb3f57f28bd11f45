/*
 * Sets up edge-to-edge system bars. setTransparentBars lets content draw under the status and
 * navigation bars, makes both transparent, removes the API 28 divider and API 29 contrast scrims,
 * and picks light or dark icons. On API 29 and below, refreshBarStyle reads the current light-bar
 * flags from the decor view and passes them back through setTransparentBars, keeping the icon
 * style while reapplying the rest.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * 状态栏相关的工具类
 */
public class StatusBarUtil2 {
    public static void setTransparentBars(Activity activity, boolean isDarkStatusBar, boolean isDarkNavigationBar) {
        if (activity == null) return;

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // 设置系统栏透明
        WindowCompat.setDecorFitsSystemWindows(window, false);
        // Transparent colours only show app content because the decor was just told not to fit
        // system windows.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // setNavigationBarDividerColor exists from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 9.0: 取消分隔线
            window.setNavigationBarDividerColor(Color.TRANSPARENT);
        }

        // These contrast setters exist from API 29; without them the system may add a translucent
        // scrim behind the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 10.0: 去掉系统默认添加的对比色
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }

        // 设置系统栏内容反色（根据背景设置的亮色或暗色）
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        // Passing true asks for a light-background bar, which draws dark icons.
        controller.setAppearanceLightStatusBars(isDarkStatusBar);
        controller.setAppearanceLightNavigationBars(isDarkNavigationBar);
    }

    /**
     * Inclusive, so API 29 counts as well.
     */
    private static boolean isAndroidQOrEarlier() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;
    }

    private static boolean hasLightNavigationBar(Activity activity) {
        // The light navigation bar flag was added in API 26, so older versions report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) != 0;
    }

    private static boolean hasLightStatusBar(Activity activity) {
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    /**
     * Android Q及之前版本按当前系统栏样式重设一下状态栏
     */
    public static void refreshBarStyle(Activity activity) {
        // On API 30 and up this does nothing.
        if (isAndroidQOrEarlier()) {
            boolean isDarkStatusBar = hasLightStatusBar(activity);
            boolean isDarkNavigationBar = hasLightNavigationBar(activity);
            setTransparentBars(activity, isDarkStatusBar, isDarkNavigationBar);
        }
    }
}
