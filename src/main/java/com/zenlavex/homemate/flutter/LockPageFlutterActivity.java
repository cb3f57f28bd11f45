/*
 * When this lock page is created, it looks up the stack's registered LockPageFlutterActivity. If
 * the lookup returns another instance, the pages between that instance and this one are finished
 * 150 ms later. The instances are compared by reference, so nothing is cleared when the lookup
 * returns this page.
 */
package com.zenlavex.homemate.flutter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.zenlavex.homemate.util.ActivityStackManager;

/**
 * 已存在同类页面时，延迟清理它与当前页面之间的页面
 */
public class LockPageFlutterActivity extends FlutterBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activityByClassName = ActivityStackManager.getInstance().getActivityByClassName(
                LockPageFlutterActivity.class.getName());
        if (activityByClassName != this) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityStackManager.getInstance().finishActivitiesBetween
                            (activityByClassName, LockPageFlutterActivity.this);
                }
            }, 150);
        }
    }
}
