/*
 * Reads the display density from a Context's resources three times, each through
 * getResources().getDisplayMetrics(), and keeps the values in locals; a null context returns at
 * once.
 */
package util2;

import android.content.Context;
import android.util.DisplayMetrics;

public abstract class DisplayDensityUtils {
    /**
     * 读取当前上下文的屏幕密度
     */
    public static void adaptDensity(Context context) {
        if (context == null) return;

        final DisplayMetrics appDipMetrics = context.getResources().getDisplayMetrics();
        final float appDensity = appDipMetrics.density;

        final DisplayMetrics sysDisplayMetrics = context.getResources().getDisplayMetrics();
        final float sysDensity = sysDisplayMetrics.density;

        final DisplayMetrics systemDm = context.getResources().getDisplayMetrics();
        final float systemDensity = systemDm.density;
    }
}
