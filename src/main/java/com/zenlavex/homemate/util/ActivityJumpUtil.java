/*
 * Static helpers that start activities from a given Activity, with variants that finish the
 * caller, attach a Device under "device", reuse a caller-built Intent, or wait for a result. Most
 * of them add the caller's class name as "toMainSource"; jumpActFinish with an Intent,
 * jumpTimingActForResult and jumpConditionActForResult do not. One helper first rebuilds the task
 * around MainActivity, and another turns a linkage condition's packed value into a Timing for the
 * timing editor.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.model.bind.scene.SceneLinkageTool;

public class ActivityJumpUtil {
    public static void jumpActWithAnim(Activity act, Class<?> cls, int enterAnim, int exitAnim) {
        Intent intent = new Intent(act, cls);
        intent.putExtra("toMainSource", act.getClass().getName());
        act.startActivity(intent);
        // overridePendingTransition has to come right after startActivity for the animations to
        // apply to this transition.
        act.overridePendingTransition(enterAnim, exitAnim); // 两个参数分别为新界面的进入动画和当前界面的退出动画
    }

    public static void jumpAct(Activity act, Class<?> cls) {
        Intent intent = new Intent(act, cls);
        intent.putExtra("toMainSource", act.getClass().getName());
        act.startActivity(intent);
    }
    
    public static void jumpActFinish(Activity act, Class<?> cls) {
    	Intent intent = new Intent(act, cls);
    	intent.putExtra("toMainSource", act.getClass().getName());
        act.startActivity(intent);
        act.finish();
    }
    
    public static void jumpAct(Activity act, Class<?> cls, Intent intent) {
        // setClass replaces any component the caller put on the intent, while its other extras are
        // kept.
        intent.setClass(act, cls);
        intent.putExtra("toMainSource", act.getClass().getName());
        act.startActivity(intent);
    }
    
    public static void jumpActFinish(Activity act, Class<?> cls, Intent intent) {
        // Unlike the other helpers, this one adds no "toMainSource" extra.
        intent.setClass(act, cls);
        act.startActivity(intent);
        act.finish();
    }
    
    public static void jumpAct(Activity act, Class<?> cls, Device device) {
        Intent intent = new Intent(act, cls);
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", act.getClass().getName());
        act.startActivity(intent);
    }
    
    public static void jumpMainAndAct(Activity act, Class<?> cls, Device device) {
        // When the target is not already running, MainActivity is opened on tab 3 and every other
        // tracked activity is finished, so the target then opens on top of the main screen; if it
        // is running, only the target is started.
        if (!ActivityManager.getInstance().isActivityRunning(cls.getName())) {

            Intent intents = new Intent(act, MainActivity.class);
            intents.putExtra("tab", 3);
            act.startActivity(intents);

            ActivityManager activityManager = ActivityManager.getInstance();
            // This runs after MainActivity has been started, so the new main screen is spared
            // while older screens, the caller included, are closed.
            activityManager.finishActivitysWithout(MainActivity.class.getName());

        }

        Intent intent = new Intent(act, cls);
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", act.getClass().getName());
        act.startActivity(intent);
    }

    public static void jumpActForResult(Activity act, Intent intent, int requestCode) {
        // A null intent only skips the extra and is still passed to startActivityForResult.
        if (intent != null) {
            intent.putExtra("toMainSource", act.getClass().getName());
        }
        act.startActivityForResult(intent, requestCode);
    }

    public static void jumpActForResult(Activity act, Class<?> cls, Device device, int requestCode) {
        Intent intent = new Intent(act, cls);
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", act.getClass().getName());
        act.startActivityForResult(intent, requestCode);
    }

    public static void jumpTimingActForResult(Activity act, LinkageCondition linkageCondition, int requestCode) {
        Intent intent = new Intent(act, BaseTimingCreateActivity.class);
        // Timing type 5 is set even without a condition, so the editor always opens in this mode
        // and creates a new timing when linkageCondition is null.
        intent.putExtra("timing_type", 5);
        if (linkageCondition != null) {
            int value = linkageCondition.getValue();
            int week = SceneLinkageTool.getTimingConditionWeek(value);
            int time = SceneLinkageTool.getTimingConditionTime(value);
            // The time part is treated as seconds since midnight: 30600 gives hour 30600/3600 = 8
            // and minute (30600 % 3600)/60 = 1800/60 = 30.
            int hour = time / 3600;
            int minute = (time % 3600) / 60;

            Timing timing = new Timing();
            timing.setHour(hour);
            timing.setMinute(minute);
            timing.setWeek(week);

            intent.putExtra("timing", timing);
            intent.putExtra("linkage_condition", linkageCondition);

        }
        act.startActivityForResult(intent, requestCode);
    }

    public static void jumpConditionActForResult(Activity act, Intent intent, int requestCode) {
        // The intent goes out unchanged, without the "toMainSource" extra.
        act.startActivityForResult(intent, requestCode);
    }
    
}
