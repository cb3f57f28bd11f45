/*
 * Tracks the app's live activities in one shared instance and offers static helpers that start
 * activities. Activities go on a main stack through pushActivity and popActivity, and can also go
 * on named path stacks and under string tags. Most finish methods walk the main stack and call
 * finish without removing entries, so entries stay until popActivity runs; popAllActivity and
 * endActivityPath clear their stack themselves. Every jump helper except the two new-task ones
 * stores the caller's fully qualified class name under the "toMainSource" extra. A counter raised
 * by onStart and lowered by onStop answers whether the app is in the foreground.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Description:管理所有的Activity,结束Activity的方法等
 */
public class ActivityManager {

    /**
     * Main stack in push order: the last element is treated as the top activity and the one before
     * it as the last-but-one. Entries leave only through popActivity or popAllActivity.
     */
    private volatile Stack<Activity> activityStack;
    /**
     * Each path name has its own stack; beginActivityPath creates or resets it, and
     * pushActivityInPath only adds to a path that already exists.
     */
    private volatile Map<String, Stack<Activity>> pathActivityStackMap;
    /**
     * Holds one activity per tag; pushing again with the same tag replaces the earlier one.
     * Entries are removed by endActivityByTag and when the activity is popped.
     */
    private volatile Map<String, Activity> tagActivityMap;
    /**
     * Net count of onStart calls minus onStop calls; for example, two onStart calls then one
     * onStop leave 1, so isAppOnForeground returns true.
     */
    private volatile int activityStartedCount;
    private static volatile ActivityManager instance;

    private ActivityManager() {
        activityStack = new Stack<Activity>();
        pathActivityStackMap = new HashMap<String, Stack<Activity>>();
        tagActivityMap = new HashMap<String, Activity>();
        activityStartedCount = 0;
    }

    /**
     * Creates the instance on first call and returns that same object afterwards, so every caller
     * shares the stacks, maps and counter.
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * jump to other activity
     *
     * @param obj
     * @param jumpToClass
     */
    public static void jumpActWithAnim(Activity obj, Class<?> jumpToClass, int enterAnim, int exitAnim) {
        Intent intent = new Intent(obj, jumpToClass);
        intent.putExtra("toMainSource", obj.getClass().getName());
        obj.startActivity(intent);
        // Called right after startActivity so that the given enter and exit animations apply to
        // this transition.
        obj.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * jump to other activity
     *
     * @param obj
     * @param jumpToClass
     */
    public static void jumpAct(Activity obj, Class<?> jumpToClass) {
        // Any exception from building or starting the intent is logged and swallowed, so a failed
        // start leaves the caller where it is with no error raised.
        try {
            Intent intent = new Intent(obj, jumpToClass);
            intent.putExtra("toMainSource", obj.getClass().getName());
            obj.startActivity(intent);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
    }

    /**
     * jump to other activity on a new task
     *
     * @param context
     * @param toClass
     */
    public static void jumpActOnNewTask(Context context, Class<?> toClass) {
        Intent intent = new Intent();
        intent.setClassName(context, toClass.getName());
        // A plain Context, unlike an Activity, needs FLAG_ACTIVITY_NEW_TASK to start an activity;
        // no source extra is added here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jumpActOnNewTask(Context context, Class<?> toClass, Intent intent) {
        // A null intent is only logged and nothing is started.
        if (intent != null) {
            MyLogger.kLog().d(context + " request go to " + toClass.getName());
            intent.setClassName(context, toClass.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            MyLogger.kLog().e("intent is null.");
        }
    }

    /**
     * jump to other activity and cancel current activity
     *
     * @param obj
     * @param jumpToClass
     */
    public static void jumpActFinish(Activity obj, Class<?> jumpToClass) {
        Intent intent = new Intent(obj, jumpToClass);
        intent.putExtra("toMainSource", obj.getClass().getName());
        obj.startActivity(intent);
        // finish runs after startActivity, so the caller closes once the new screen has been
        // requested.
        obj.finish();
    }

    /**
     * jump to other activity
     *
     * @param obj
     * @param jumpToClass
     */
    public static void jumpAct(Activity obj, Class<?> jumpToClass, Intent intent) {
        // The caller's intent is reused: setClass replaces any component already set on it, and
        // its existing extras are kept alongside the source extra. A null intent throws
        // NullPointerException here.
        intent.setClass(obj, jumpToClass);
        intent.putExtra("toMainSource", obj.getClass().getName());
        obj.startActivity(intent);
    }


    /**
     * jump to other activity
     *
     * @param obj
     * @param jumpToClass
     */
    public static void jumpActFinish(Activity obj, Class<?> jumpToClass, Intent intent) {
        intent.setClass(obj, jumpToClass);
        intent.putExtra("toMainSource", obj.getClass().getName());
        obj.startActivity(intent);
        obj.finish();
    }

    /**
     * jump to other activity
     *
     * @param obj
     * @param jumpToClass
     * @param device
     */
    public static void jumpAct(Activity obj, Class<?> jumpToClass, Device device) {
        Intent intent = new Intent(obj, jumpToClass);
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", obj.getClass().getName());
        obj.startActivity(intent);
    }

    public static void jumpActForResult(Activity obj, Class<?> jumpToClass, int requestCode) {
        Intent intent = new Intent(obj, jumpToClass);
        intent.putExtra("toMainSource", obj.getClass().getName());
        // The result comes back to obj's onActivityResult with this requestCode.
        obj.startActivityForResult(intent, requestCode);
    }

    /**
     * jump to other activity for result
     *
     * @param obj
     * @param jumpToClass
     * @param device
     * @param requestCode
     */
    public static void jumpActForResult(Activity obj, Class<?> jumpToClass, Device device,
                                        int requestCode) {
        Intent intent = new Intent(obj, jumpToClass);
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", obj.getClass().getName());
        obj.startActivityForResult(intent, requestCode);
    }

    /**
     * Add Activity to stack
     *
     * @param activity
     */
    public void pushActivity(Activity activity) {
        MyLogger.aLog().d("pushActivity:" + activity);
        // A null activity is ignored; add does not check for duplicates, so pushing the same
        // activity twice stores it twice.
        if (activity != null) {
            activityStack.add(activity);
        }
    }

    /**
     * pop activity from stack
     *
     * @param activity
     */
    public void popActivity(Activity activity) {
        MyLogger.aLog().d("popActivity:" + activity);
        if (activity != null) {
            // Stack.remove drops only the first matching entry.
            activityStack.remove(activity);
            // Also removes every tag entry that maps to this activity, so a later endActivityByTag
            // cannot finish an activity that has already been popped.
            tagActivityMap.values().removeAll(Collections.singleton(activity));
        }
    }

    /**
     * With stack [A, B, C] this returns B; with fewer than two entries it returns null.
     */
    public Activity getActivityLastButOne() {
        int size = activityStack.size();
        if (size >= 2) {
            return activityStack.get(size - 2);
        }
        return null;
    }

    /**
     * Finishing the instance of Activity
     *
     * @param activityName eg. com.zenlavex.com.MainActivity
     */
    public void finishActivity(String activityName) {
        // A null or empty name does nothing. Every instance whose fully qualified class name
        // matches is finished, not only the first, and the entries remain on the stack until
        // popActivity runs.
        if (!TextUtils.isEmpty(activityName)) {
            for (Activity activity : activityStack) {
                String currentActivityName = activity.getClass().getName();
                if (currentActivityName.equals(activityName)) {
                    MyLogger.kLog().w("Finish " + activity);
                    activity.finish();
                }
            }
        }
    }

    /**
     * finish all activities
     */
    public void finishAllActivity(){
        MyLogger.kLog().d("Finish all activitys.");
        // Finishes each entry but leaves the stack as is, unlike popAllActivity.
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    /**
     * Get the activity by activity's name
     *
     * @param activityName eg. com.zenlavex.com.MainActivity
     * @return eg. com.zenlavex.com.MainActivity object
     */
    public Activity getActivity(String activityName) {
        if (!TextUtils.isEmpty(activityName)) {
            // Searches from the bottom, so the earliest pushed instance of the class is returned.
            for (Activity activity : activityStack) {
                String currentActivityName = activity.getClass().getName();
                if (currentActivityName.equals(activityName)) {
                    return activity;
                }
            }
        }
        return null;
    }


    /**
     * get number of activity with the activityName
     *
     * @param activityName
     * @return
     */
    public int getActivityCountByName(String activityName) {
        // Two pushed instances of the same class give 2; a null or empty name gives 0.
        int count = 0;
        if (!TextUtils.isEmpty(activityName)) {
            for (Activity activity : activityStack) {
                String currentActivityName = activity.getClass().getName();
                if (currentActivityName.equals(activityName)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * get top activity
     *
     * @return
     */
    public Activity getTopActivity() {
        Activity activity = null;
        int size = activityStack.size();
        // Returns null when the stack is empty.
        if (size > 0) {
            activity = activityStack.get(size - 1);
        }
        return activity;
    }

    /**
     * 结束指定的Activity
     *
     * @param activityNames
     */
    public void finishActivitys(String... activityNames) {
        if (activityNames != null) {
            // Each entry is checked against every given name, so an entry matching any of them is
            // finished; a null array does nothing.
            for (Activity activity : activityStack) {
                String currentActivityName = activity.getClass().getName();
                for (String activityName : activityNames) {
                    if (currentActivityName.equals(activityName)) {
                        MyLogger.kLog().w("Finish " + activity);
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 保留，其他activity全关闭
     *
     * @param activityNames
     */
    public void finishActivitysWithout(String... activityNames) {
        if (!CollectionUtils.isEmpty(activityNames)) {
            // Activities whose class name is in the list are kept and all others are finished; an
            // exception during the loop is logged and skips the finishes not yet reached.
            try {
                List<String> keepNames = Arrays.asList(activityNames);
                for (Activity activity : activityStack) {
                    String name = activity.getClass().getName();
                    if (!keepNames.contains(name)) {
                        MyLogger.hlog().w("finish activty:" + activity.getClass().getName());
                        activity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.hlog().e(e);
            }
        }
    }

    /**
     * pop all activity except currentActivity
     *
     * @param currentActivity
     */
    public void popOtherActivity(Activity currentActivity) {
        MyLogger.aLog().d("currentActivity:" + currentActivity);
        if (currentActivity != null) {
            for (Activity activity : activityStack) {
                MyLogger.aLog().d("popOtherActivity activity:" + activity);
                // Compared by reference, so another instance of the same class as currentActivity
                // is still finished.
                if (activity != null && activity != currentActivity) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 除了activityName，都结束
     *
     * @param activityName
     */
    public void popOtherActivity(String activityName) {
        if (activityName != null) {
            for (Activity activity : activityStack) {
                String currentActivityName = activity.getClass().getName();
                // Compared by class name, so every instance of that class is kept.
                if (!currentActivityName.equals(activityName)) {
                    MyLogger.kLog().w("Finish " + activity);
                    activity.finish();
                }
            }
        }
    }

    /**
     * pop all activity
     */
    public void popAllActivity() {
        for (Activity activity : activityStack) {
            MyLogger.aLog().d("popAllActivity activity:" + activity);
            activity.finish();
        }
        // Unlike the other finish methods, the main stack is cleared at once; path stacks and
        // tagActivityMap are left untouched.
        activityStack.clear();
    }

    public boolean isActivityRunning(String activityName) {
        MyLogger.aLog().d("isActivityRunning activityName:" + activityName);
        // No empty check: a null name matches nothing, so the result is false.
        for (Activity activity : activityStack) {
            MyLogger.aLog().d("isActivityRunning activity:" + activity.getClass().getName());
            if (activity.getClass().getName().equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    public void beginActivityPath(String pathName, Activity activity) {
        MyLogger.aLog().d("beginActivityPath: pathName:" + pathName + " activity:" + activity);
        Stack<Activity> pathActivityStack = pathActivityStackMap.get(pathName);
        // Beginning a path that already exists clears its stack without finishing the activities
        // in it; a null activity leaves the path empty.
        if (pathActivityStack == null) {
            pathActivityStack = new Stack<Activity>();
            pathActivityStackMap.put(pathName, pathActivityStack);
        } else {
            pathActivityStack.clear();
        }
        if (activity != null) {
            pathActivityStack.add(activity);
        }
    }

    public void pushActivityInPath(String pathName, Activity activity) {
        MyLogger.aLog().d("pushActivityInPath:" + activity);
        if (activity != null) {
            Stack<Activity> pathActivityStack = pathActivityStackMap.get(pathName);
            // Pushing into a path that was never begun is silently ignored.
            if (pathActivityStack != null) {
                pathActivityStack.add(activity);
            }
        }
    }

    public void popActivityFromPath(String pathName, Activity activity) {
        MyLogger.aLog().d("popActivityFromPath:" + activity);
        if (activity != null) {
            Stack<Activity> pathActivityStack = pathActivityStackMap.get(pathName);
            if (pathActivityStack != null) {
                pathActivityStack.remove(activity);
            }
        }
    }

    public void endActivityPath(String pathName) {
        MyLogger.aLog().d("endActivityPath pathName:" + pathName);
        Stack<Activity> pathActivityStack = pathActivityStackMap.get(pathName);
        if (pathActivityStack != null) {
            // Finishes every activity in the path and then clears it; the map entry stays, so
            // pushActivityInPath keeps working for this path name without a new beginActivityPath.
            for (Activity activity : pathActivityStack) {
                MyLogger.aLog().d("endActivityPath activity:" + activity);
                activity.finish();
            }
            pathActivityStack.clear();
        }
    }

    public void pushActivityByTag(String tag, Activity activity) {
        MyLogger.wlog().i("push activity to tagActivityMap :" + activity);
        if (activity != null) {
            // The activity replaced under this tag is not finished.
            tagActivityMap.put(tag, activity);
        }
    }

    public void endActivityByTag(String tag, int enterAnim, int exitAnim) {
        MyLogger.wlog().i("end activity from tagActivityMap tag :" + tag);
        // The entry is removed before finishing, so a second call with the same tag finds nothing
        // and does nothing.
        Activity activity = tagActivityMap.remove(tag);
        if (activity != null) {
            MyLogger.aLog().d("endActivity  activity:" + activity);
            activity.finish();
            // The animations apply only when both resource IDs are positive; passing 0 for either
            // keeps the default transition.
            if (enterAnim > 0 && exitAnim > 0) {
                activity.overridePendingTransition(enterAnim, exitAnim);
            }
        }
    }

    /**
     * 程序实际显示在前台时，调用该函数
     */
    public void onStart() {
        // Each call has to be paired with an onStop for the count to return to zero.
        activityStartedCount++;
    }

    /**
     * 程序实际不在前台时，调用该函数
     */
    public void onStop() {
        activityStartedCount--;
    }

    /**
     * 判断应用是否在前台
     *
     * @return true表示app在前台，false表示app不在前台
     */
    public boolean isAppOnForeground() {
        return activityStartedCount > 0;
    }

    public void logActivitys() {
        // Only the path stacks are logged, not the main stack or the tag map.
        MyLogger.kLog().d(pathActivityStackMap);
    }
}
