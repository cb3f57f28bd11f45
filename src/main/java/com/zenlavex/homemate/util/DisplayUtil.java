/*
 * Converts between dp, sp and px, and reads screen sizes, system bar sizes, brightness settings
 * and text and view sizes for Android activities and contexts. Density comes from two sources:
 * getResources().getDisplayMetrics() for dpToPx, pxToSp and spToPx, and getDisplayMetrics3, which
 * fills metrics from the WindowManager's default display, for dipToPx, pxToDp and getDensityDpi.
 * For an activity, the navigation bar height combines a system dimension lookup with
 * hasNavigationBar and isNavigationBarVisible, and getContentHeight subtracts it from the real
 * screen height. The brightness, status bar and action button helpers fall back to fixed defaults
 * when a setting or an internal resource cannot be read.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.lang.reflect.Field;

public class DisplayUtil {

    /**
     * Returns true when the real display size is larger than the usable metrics in either axis,
     * for example a real height of 2340 against a usable height of 2210. getNavigationBarHeight
     * treats this as a sign that a navigation bar is present.
     */
    private static boolean hasNavigationBar(Activity context) {
        Display display_ = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display_.getRealMetrics(dm);
        int realHeight = dm.heightPixels;
        int realWidth = dm.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display_.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which is cast to 28 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Uses the same rounding as dpToPx, but the density comes from the default display through
     * getDisplayMetrics3 instead of from the context's resources.
     */
    public static int dipToPx(Context context, float dip) {
        DisplayMetrics displayMetrics = getDisplayMetrics3(context);
        final float scale = displayMetrics.density;
        return (int) (dip * scale + 0.5f);
    }

    public static int getScreenBrightness(ContentResolver contentResolver) {
        // Returns 255 when the brightness setting does not exist; the stack trace is printed but
        // nothing is logged.
        int brightnessValue = 255;
        try {
             brightnessValue = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightnessValue;
    }

    public static int getColorWithAlpha(int color, int alpha){
        // Only the low 24 bits of color are kept, so any alpha already in it is replaced:
        // 0x80FF8000 with alpha 255 yields 0xFFFF8000.
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        return Color.argb(alpha, red, green, blue);
    }

    public static int getContentHeight(Activity activity) {
        // The real height includes the system bars, and the navigation bar height is 0 when no bar
        // is shown, so the result still includes the status bar.
        return getRealScreenHeight(activity) - getNavigationBarHeight(activity);
    }


    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        boolean isPortrait = isPortrait(activity);
        // Chooses the portrait or landscape system dimension based on the current orientation;
        // getIdentifier returns 0 when the platform has no such resource.
        int resourceId = resources.getIdentifier(isPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        // The height is returned only when the resource exists, the real size is larger than the
        // usable size and the bar is judged visible; otherwise the result is 0.
        if (resourceId > 0 && hasNavigationBar(activity) && isNavigationBarVisible(activity)) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取屏幕密度
     *
     * @param context 上下文
     * @return int 屏幕密度
     */
    public static int getDensityDpi(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics3(context);
        return displayMetrics.densityDpi;
    }

    @SuppressWarnings("deprecation")
    public static Display getDefaultDisplay2(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Fills the metrics with Display.getMetrics rather than getRealMetrics; callers read density
     * and densityDpi from the result.
     */
    private static DisplayMetrics getDisplayMetrics3(Context context) {
        Display defaultDisplay = getDefaultDisplay2(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Unlike getNavigationBarHeight, this returns the system dimension whether or not a bar is
     * present or shown; it returns 0 only when the resource is missing.
     */
    public static int getNavigationBarHeightByContext(Context context) {
        Resources resources = context.getResources();
        boolean isPortrait = isPortrait(context);
        int resourceId = resources.getIdentifier(isPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Builds a page address whose language parameter comes from CommonUtil2 for the application
     * context, and leaves the trailing uid parameter empty.
     */
    public static String getQiyuUrl(){
        return "https://resource.vendor.example/app/qiyu.html?language=" + CommonUtil2.getLanguageCode(ViHomeProApp.getAppContext()) + "&uid=";
    }

    /**
     * Gives the full physical height from getRealMetrics, including the status and navigation
     * bars; a null activity gives 0.
     */
    private static int getRealScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();//实例化一个DsplayMetrics对象
        defaultDisplay.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 获取显示高度
     *
     * @param context 上下文
     * @return int 显示高度
     */
    @SuppressWarnings("deprecation")
    public static int getDisplayHeight(Context context) {
        // Uses the deprecated Display.getHeight, which reports the application display height
        // rather than the real size.
        return getDefaultDisplay2(context).getHeight();
    }

    /**
     * 获取显示宽度
     *
     * @param context 上下文
     * @return int 显示宽度
     */
    @SuppressWarnings("deprecation")
    public static int getDisplayWidth(Context context) {
        return getDefaultDisplay2(context).getWidth();
    }

    /**
     * Reads a platform-internal dimension by reflection: the static field holds a resource id,
     * which is turned to a string, parsed, then resolved to pixels. Any failure, such as the field
     * not existing, yields 0.
     */
    public static int getActionButtonMinHeight(Activity activity){
        int mz_action_button_min_height = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("mz_action_button_min_height");
            mz_action_button_min_height = Integer.parseInt(field.get(obj).toString());
            mz_action_button_min_height = activity.getResources().getDimensionPixelSize(mz_action_button_min_height);
        } catch(Exception e) {
            mz_action_button_min_height = 0;
        }
        return mz_action_button_min_height;
    }

    /**
     * 获取状态栏的高度。
     * @param activity
     * @return 返回状态栏高度的像素值。
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        // The top edge of the visible frame is where the window content begins below the status
        // bar.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // When the frame top is 0, the height falls back to the internal status_bar_height
        // dimension read by reflection. If that also fails, the error is logged and 0 is returned.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        return statusBarHeight;
    }

    public static int getTextHeight(TextView textView) {
        Rect r = new Rect();
        String str = textView.getText().toString();
        // Measures the glyph bounds of the current text with the view's paint, not the line height
        // or padding; empty text gives an empty rect and therefore 0.
        textView.getPaint().getTextBounds(str, 0, str.length(), r);
        return r.height();
    }

    public static int getTextWidth(TextView textView) {
        Rect r = new Rect();
        String str = textView.getText().toString();
        textView.getPaint().getTextBounds(str, 0, str.length(), r);
        return r.width();
    }

    public static int[] measureView(View view) {
        int[] measureView = new int[2];
        // UNSPECIFIED specs let the view report its desired size with no parent limit; the array
        // holds the width at index 0 and the height at index 1.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        measureView[1] = view.getMeasuredHeight();
        measureView[0] = view.getMeasuredWidth();
        return measureView;
    }



    public static boolean isAutoBrightness(ContentResolver aContentResolver) {
        boolean automicBrightness = false;
        try {
            // If the setting is missing, the result stays false.
            automicBrightness = Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return automicBrightness;
    }

    private static boolean isNavigationBarVisible(Activity activity){
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        View decorView = activity.getWindow().getDecorView();
        int orienttion = activity.getResources().getConfiguration().orientation;
        boolean isNavigationBarShow = false;
        // In landscape, the real width is compared with the content view width; in portrait, the
        // bottom of the visible frame is compared with the real height. Before layout the content
        // width is 0, which counts as a visible bar.
        if (Configuration.ORIENTATION_LANDSCAPE == orienttion) {
            View contentView = decorView.findViewById(android.R.id.content);
            isNavigationBarShow = realSize.x != contentView.getWidth();
        } else {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            isNavigationBarShow = rect.bottom != realSize.y;
        }
        return isNavigationBarShow;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int pxToSp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Divides by scaledDensity, which includes the user's font scale, and rounds to nearest:
        // 42 px at scaled density 3.0 gives 14 + 0.5, which is cast to 14.
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int pxToDp(Context context, int pxValue) {
        final float scale = getDisplayMetrics3(context).density;
        // Uses the display density, as dipToPx does, so it reverses that method: 28 px at 2.75
        // gives about 10.18 + 0.5, which is cast to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Inverse of pxToSp, with the same rounding.
        return (int) (spValue * fontScale + 0.5f);
    }

    /** Width of the screen in px (the display metrics of the context). */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
