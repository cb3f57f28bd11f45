/*
 * Each lifecycle override runs the platform step first. It then looks up the callback again from
 * VelravikCloudModule and calls it with this activity. Because the callback is read and
 * null-checked at every step, a screen shown before init simply reports nothing, and a later init
 * call changes where screens that are already open report.
 */
package com.velravik.cloud.activity.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velravik.cloud.VelravikCloudModule;

/**
 * Base of the cloud module's screens (order management, order history). Reports each lifecycle
 * step to the callback the app gave VelravikCloudModule.init.
 */
public class BaseActivity extends AppCompatActivity {

    /** Lifecycle hooks of the cloud module's screens, set by the app. */
    public interface OnBaseActivityCallback {
        void onCreateCallback(Activity activity);

        void onResumeCallback(Activity activity);

        void onPauseCallback(Activity activity);

        void onStopCallback(Activity activity);

        void onDestroyCallback(Activity activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not stored in a field, so the callback current at this moment is the one called.
        OnBaseActivityCallback callback = VelravikCloudModule.getActivityCallback();
        if (callback != null) {
            callback.onCreateCallback(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        OnBaseActivityCallback callback = VelravikCloudModule.getActivityCallback();
        if (callback != null) {
            callback.onResumeCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnBaseActivityCallback callback = VelravikCloudModule.getActivityCallback();
        if (callback != null) {
            callback.onPauseCallback(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        OnBaseActivityCallback callback = VelravikCloudModule.getActivityCallback();
        if (callback != null) {
            callback.onStopCallback(this);
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, so the callback gets an activity the platform has already
        // finished destroying.
        super.onDestroy();
        OnBaseActivityCallback callback = VelravikCloudModule.getActivityCallback();
        if (callback != null) {
            callback.onDestroyCallback(this);
        }
    }
}
