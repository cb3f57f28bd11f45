/*
 * Starts the app's launcher Activity in Robolectric and prints what each screen shows: the visible
 * non-empty texts of its window, and of a dialog if one is showing. After each screen it builds
 * the Activity that screen started, so the walk follows the app's own navigation for up to six
 * screens, ending when a screen starts none.
 */
package com.zenlavex.homemate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test (its name matches no Surefire pattern): starts the launcher Activity that the manifest names,
 * as Android would, and prints each screen it reaches, following the Activities it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        InstalledApk.sign(app);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) throw new AssertionError("the manifest names no launcher Activity");
        // The first launcher match wins; copying main keeps ACTION_MAIN and the LAUNCHER category
        // on the intent.
        Intent intent = new Intent(main).setClassName(app, launchers.get(0).activityInfo.name);
        // The six-screen bound stops a pair of screens that keep starting each other.
        for (int screen = 0; intent != null && screen < 6; screen++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError("screen " + name + " is not in the build yet (see README, What stays out)");
            }
            // setup() carries the Activity through create, start, resume and visible.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs main-looper messages due within three seconds, so delayed work shows up in the
            // dump.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            System.out.println("Screen: " + type.getName());
            dump(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog still showing is printed, since the latest one may already be
            // dismissed.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog: " + dialog.getClass().getName());
                dump(dialog.getWindow().getDecorView(), "  ");
            }
            // Only the first Activity the screen started is followed.
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
            // An implicit intent has no class to load, so the walk ends there.
            if (intent != null && intent.getComponent() == null) intent = null;
        }
    }

    private static void dump(View v, String indent) {
        // Skips a hidden or gone view together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children keep the same indent, so the output is a flat list in tree order.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
        }
    }
}
