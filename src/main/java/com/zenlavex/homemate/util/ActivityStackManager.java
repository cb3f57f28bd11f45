/*
 * Singleton registry of Activity objects: one main stack, named "path" stacks and a tag map,
 * together with static helpers that start activities. Activities enter the main stack only through
 * pushActivity and leave it only through popActivity, popAllActivities, finishActivitiesAboveNamed
 * and finishActivityByName. The other finish methods call finish() and leave the entries in place.
 * Lookups and finishes match on the fully qualified class name. A separate busy counter records
 * outstanding work through isBusy.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 对所有活动(activity)的管理，如结束所有的活动或结束某个活动
 * 
 */
public class ActivityStackManager {
	/**
	 * Oldest activity at index 0 and the top at the last index, because pushActivity appends with
	 * add.
	 */
	private volatile Stack<Activity> activityStack;
	/**
	 * Path stacks exist only after beginActivityPath creates them; pushes to an unknown name are
	 * dropped.
	 */
	private volatile Map<String,Stack<Activity>> pathActivityMap;
	/**
	 * Holds one activity per tag; a later push with the same tag replaces the earlier one without
	 * finishing it.
	 */
	private volatile Map<String,Activity> tagActivityMap;
	private static volatile ActivityStackManager instance;
	/**
	 * Not bounded below, so a decrease without a matching increase can make it negative; isBusy
	 * only tests for a value above zero.
	 */
	private volatile int busyCount = 0;
	private ActivityStackManager() {
		activityStack = new Stack<Activity>();
		pathActivityMap = new HashMap<String,Stack<Activity>>();
		tagActivityMap = new HashMap<String,Activity>();
	}


    /**
     * The transition override follows startActivity so the given animation ids apply to this
     * launch.
     */
    public static void startActivityWithAnimation(Activity activity, Class<?> activityClass, int enterAnim, int exitAnim) {
        Intent intent = new Intent(activity, activityClass);
        // Every Activity-based starter here puts the caller's class name under "toMainSource".
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivity(intent);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; the null check
     * has no lock.
     */
    public static ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

    /**
     * Any exception from the launch, for example a missing activity, is logged and swallowed
     * instead of reaching the caller.
     */
    public static void startActivitySafely(Activity activity, Class<?> activityClass) {
        try {
            Intent intent = new Intent(activity, activityClass);
            intent.putExtra("toMainSource", activity.getClass().getName());
            activity.startActivity(intent);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
    }

    /**
     * Reuses the caller's intent, so setClass replaces any component already set on it.
     */
    public static void startActivityWithIntent(Activity activity, Class<?> activityClass, Intent intent) {
        intent.setClass(activity, activityClass);
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivity(intent);
    }

    public static void startActivityWithDevice(Activity activity, Class<?> cls, Device device) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivity(intent);
    }

    /**
     * finish() after the launch removes the caller from the back stack.
     */
    public static void startActivityAndFinish(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivity(intent);
        activity.finish();
    }

    public static void startActivityWithIntentAndFinish(Activity activity, Class<?> cls, Intent intent) {
        intent.setClass(activity, cls);
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivity(intent);
        activity.finish();
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultWithDevice(Activity activity, Class<?> cls, Device device, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("device", device);
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as a service or the application,
     * start an activity.
     */
    public static void startActivityFromContext(Context context, Class<?> activityClass) {
		Intent intent = new Intent();
		intent.setClassName(context, activityClass.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
    
    /**
     * With a null intent this only logs an error and starts nothing.
     */
    public static void startActivityByName(Context context, Class<?> toClass, Intent intent) {
    	if (intent != null) {
    		MyLogger.kLog().d(context + " request go to " + toClass.getName());
    		intent.setClassName(context, toClass.getName());
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
    	} else {
    		MyLogger.kLog().e("intent is null.");
    	}
	}

    public void logPathMap() {
    	MyLogger.kLog().d(pathActivityMap);
    }
    public void increaseBusyCount() {
		busyCount++;
	}
	public void decreaseBusyCount() {
		busyCount--;
	}
	/**
	 * 移除一个活动(activity)
	 * 
	 * @param activity
	 */
	public void popActivity(Activity activity) {
		MyLogger.aLog().d("popActivity:" + activity);
		if (activity != null) {
			activityStack.remove(activity);
		}
	}
	/**
	 * A null activity or an unknown path name is ignored.
	 */
	public void popActivityFromPath(String pathName,Activity activity) {
		MyLogger.aLog().d("popActivityFromPath:" + activity);
		if (activity != null) {
			Stack<Activity> path = pathActivityMap.get(pathName);
			if (path != null) {
				path.remove(activity);
			}
		}
	}

	/**
	 * 关闭两个活动(activity)之间压入的活动
	 * 
	 * @param begin
	 *            开始结束的位置
	 * @param end
	 *            结束关闭的位置
	 */
	public void finishActivitiesBetween(Activity begin, Activity end) {
		// Walks from the oldest entry: collecting starts at begin and stops before end. With stack
		// [A,B,C,D], begin B and end D, it finishes B and C. If end comes before begin, or begin
		// is absent, nothing is finished; if end is absent, everything from begin to the top is
		// finished.
		if (activityStack.size() > 1) {
			List<Activity> finishActivities = null;
			for (Activity activity : activityStack) {
				if (activity == begin) {
					finishActivities = new ArrayList<Activity>();
					finishActivities.add(activity);
				} else if (activity == end) {
					break;
				} else if (finishActivities != null) {
					finishActivities.add(activity);
				}
			}
			if (finishActivities != null && !finishActivities.isEmpty()) {
				for (Activity activity : finishActivities) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 弹出所有的活动
	 */
	public void popAllActivities() {
		// Finishes each activity first, then clears the whole stack in one step, so nothing is
		// removed during the loop.
		for (Activity activity : activityStack) {
			MyLogger.aLog().d("popAllActivity activity:" + activity);
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * 弹出除了传递的该活动(activity)外的所有的活动
	 * 
	 * @param currentActivity
	 */
	public void popOtherActivities(Activity currentActivity) {
		MyLogger.aLog().d("currentActivity:" + currentActivity);
		if (currentActivity != null) {
			// A null current activity finishes nothing; the finished entries stay on the stack.
			for (Activity activity : activityStack) {
				MyLogger.aLog().d("popOtherActivity activity:" + activity);
				if (activity != null && activity != currentActivity) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 弹出除了传递的该活动的类名的所有活动
	 * 
	 * @param activityName
	 *            类名
	 */
	public void finishActivitiesNotNamed(String activityName) {
		// The null check matters because a null name would otherwise match no class and finish
		// every activity.
		if (activityName != null) {
			for (Activity activity : activityStack) {
				if (!activity.getClass().getName().equals(activityName)) {
					MyLogger.kLog().w("Finish " + activity);
					activity.finish();
				}
			}
		}
	}

	/**
	 * 弹出某个栈顶的活动
	 * 
	 * @param finishClassName
	 *            结束活动的类名
	 */
	public void finishActivitiesAboveNamed(String finishClassName) {
		if (finishClassName != null) {
			boolean continueFinish = true;
			// Pops from the top until an instance of the named class is on top. With stack [A,B,C]
			// and A's class, C then B are removed and finished. If no instance exists, the stack
			// is emptied.
			while (continueFinish && !activityStack.isEmpty()) {
				Activity topActivity = activityStack.peek();
				if (!topActivity.getClass().getName()
						.equals(finishClassName)) {
					MyLogger.kLog().w("Finish " + topActivity);
					activityStack.remove(topActivity);
					topActivity.finish();
				} else {
					continueFinish = false;
				}
			}
		}
	}

	/**
	 * 存储活动(activity)
	 * 
	 * @param activity
	 */
	public void pushActivity(Activity activity) {

		MyLogger.aLog().d("pushActivity:" + activity);
		if (activity != null) {
			// No duplicate check is made, so pushing the same activity twice stores two entries.
			activityStack.add(activity);
		}
	}

	public void pushActivityWithTag(String tag,Activity activity) {
		
		MyLogger.wlog().i("push activity to tagActivityMap :" + activity);
		if (activity != null) {
			tagActivityMap.put(tag, activity);
		}
	}
	
	public void pushActivityInPath(String pathName,Activity activity) {
		
		MyLogger.aLog().d("pushActivityInPath:" + activity);
		if (activity != null) {
			// Adds only to a path that beginActivityPath has already created.
			Stack<Activity> path = pathActivityMap.get(pathName);
			if (path != null) {
				path.add(activity);
			}
		}
	}
	
	/**
	 * Starts a path afresh: it creates the stack, or clears an existing one without finishing its
	 * activities, then puts the given activity first.
	 */
	public void beginActivityPath(String pathName,Activity activity) {
		MyLogger.aLog().d("beginActivityPath: pathName:" + pathName + " activity:" + activity);
		Stack<Activity> path = pathActivityMap.get(pathName);
		if (path == null) {
			 path = new Stack<Activity>();
			 pathActivityMap.put(pathName, path);
		} else {
			path.clear();
		}
		if (activity != null) {
			path.add(activity);
			
		}
	}
	
	public void endActivityWithTag(String tag,int inPendingTransitionAnim,int outPendingTransitionAnim) {
		MyLogger.wlog().i("end activity from tagActivityMap tag :" + tag);
		Activity activity = tagActivityMap.get(tag);
		if (activity != null) {
			MyLogger.aLog().d("endActivity  activity:" + activity);
			activity.finish();
			// Both animation ids must be above zero for the override to apply. The tag entry stays
			// in the map after the finish.
			if (inPendingTransitionAnim > 0 && outPendingTransitionAnim > 0) {
				activity.overridePendingTransition(inPendingTransitionAnim, outPendingTransitionAnim);
			}
		
		}
	}
	
	public void endActivityPath(String pathName) {
		MyLogger.aLog().d("endActivityPath pathName:" + pathName);
		Stack<Activity> path = pathActivityMap.get(pathName);
		if (path != null) {
			// Finishes the path from oldest to newest, then empties it; the key stays in the map,
			// so later pushActivityInPath calls still land.
			for (Activity activity : path) {
				MyLogger.aLog().d("endActivityPath activity:" + activity);
				activity.finish();
			}
			path.clear();
		}
	}
	
	/**
	 * Returns the oldest match; a null name matches nothing and returns null.
	 */
	public Activity getActivityByClassName(String className) {
		for (Activity activity : activityStack) {
			if (activity.getClass().getName().equals(className)) {
				return activity;
			}
		}
		return null;
	}
	/**
	 * 关闭某个在活动栈中的活动
	 * 
	 * @param activityName
	 *            活动名字
	 */
	public void finishActivityByName(String activityName) {
		if (!TextUtils.isEmpty(activityName)) {
			// Only the oldest match is finished. The break right after remove is required, because
			// removing inside a for-each loop would throw ConcurrentModificationException on the
			// next step.
			for (Activity activity : activityStack) {
				if (activity.getClass().getName().equals(activityName)) {
					MyLogger.kLog().w("Finish " + activity);
					activity.finish();
					activityStack.remove(activity);
					break;
				}
			}
		}
	}

	public void finishActivitiesByNames(String... activityNames) {
		if (activityNames != null) {
			// Finishes every activity whose class name equals any given name; the stack entries
			// are kept.
			for (Activity activity : activityStack) {
				for (String activityName : activityNames) {
					if (activity.getClass().getName().equals(activityName)) {
						MyLogger.kLog().w("Finish " + activity);
						activity.finish();
					}
				}
			}
		}
	}

	public void finishActivitiesExcept(String... activitiyNames) {
		if (!CollectionUtil.isEmptyArray(activitiyNames)) {
			try {
				// Wraps the array as a list so each activity's class name can be checked with
				// contains.
				List<String> activityNameList = Arrays.asList(activitiyNames);
				for (Activity activity : activityStack) {
					if (!activityNameList.contains(activity.getClass().getName())) {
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
	 * 结束所有在压栈的活动(activity)
	 */
	public void finishAllActivities() {
		MyLogger.kLog().d("Finish all activitys.");

		// Unlike popAllActivities, this leaves the stack unchanged after finishing.
		for (Activity activity : activityStack) {
			activity.finish();
		}
	}

	public Activity findActivityByName(String activityName) {
		if (!TextUtils.isEmpty(activityName)) {
			for (Activity activity : activityStack) {
				if (activity.getClass().getName().equals(activityName)) {
					return activity;
				}
			}
		}
		return null;
	}
	
	public int countActivitiesByName(String activityName) {
		int count = 0;
		if (!TextUtils.isEmpty(activityName)) {
			for (final Activity activity : activityStack) {
				if (activity.getClass().getName().equals(activityName)) {
                    count++;
				}
			}
		}
		return count;
	}
    /**
     * Second entry from the top: with 3 entries it returns index 1, the same as
     * getActivityFromTop(1).
     */
    public Activity getPreviousActivity() {
        int count = activityStack.size();
        if (count >= 2) {
            return activityStack.get(count - 2);
        } else {
            return null;
        }

    }
	/**
	 * 
	 * @param index 0代表栈顶，1代表栈顶的下一个，以此类推
	 * @return
	 */
	public Activity getActivityFromTop(int index) {
		// Index 0 is the top: with 4 entries, index 1 reads get(2); a negative index or one at or
		// beyond the size returns null.
		int count = activityStack.size();
		if (count > 0 && index >= 0 && index < count) {
			return activityStack.get(count - 1 - index);
		} else {
			return null;
		}
	}
	public Activity getSecondActivity() {
		return getActivityFromTop(1);
	}

    /** A copy of the main stack, oldest first. */
    public List<Activity> getActivities() {
		return new ArrayList<Activity>(activityStack);
	}

    public Activity getTopActivity() {
		int count = activityStack.size();
		if (count > 0) {
			return activityStack.get(count - 1);
		} else {
			return null;
		}
	}

	public boolean containsActivity(String activityName) {
		for (Activity activity : activityStack) {
			if (activity.getClass().getName().equals(activityName)) {
				return true;
			}
		}
		return false;
	}
	public boolean isBusy() {
		return busyCount > 0;
	}

	public boolean isOnlyActivity(Activity activity) {
		// Compares by identity, so a different instance of the same class does not count.
		return activityStack.size() == 1 && activityStack.get(0) == activity;
	}

	/** Finishes every activity on the stack except those of the named class (see finishActivitiesNotNamed). */
	public void finishAllExcept(String activityName) {
		finishActivitiesNotNamed(activityName);
	}
}
