/*
 * Opens an otherwise empty activity and forwards its lifecycle callbacks to a listener from the
 * caller, so the caller can mount a DialogFragment once the host is created and react as it
 * starts, pauses, stops or is destroyed. The listener travels through a static field that launch
 * sets before the activity starts, and a real destroy clears it. Only one listener is held at a
 * time, so a second launch before the first host is destroyed replaces it.
 */
package com.zenlavex.homemate.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 包装一个空白 Activity，专为挂载 DialogFragment。
 */
public class DialogHostActivity extends BaseActivity {

    /**
     * Shared by every host instance; launch sets it and each lifecycle override below reads it.
     */
    private static ActivityLifecycleListener pendingListener;



    /**
     * 启动宿主 Activity，并把生命周期回调转发给监听器。
     */
    public static void launch(Activity context, ActivityLifecycleListener listener) {
        // Set before startActivity so the new instance already sees it in onCreate.
        pendingListener = listener;
        Intent intent = new Intent(context, DialogHostActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check covers a host started without launch, or one started after an earlier
        // host cleared the listener.
        if (pendingListener != null) {
            pendingListener.onActivityCreated(this, savedInstanceState);
        }
    }

    /**
     * Every callback defaults to a no-op, so a caller overrides only the ones it needs.
     */
    public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {

        @Override
        default void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        default void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        default void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        default void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        default void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        default void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        default void onActivityDestroyed(@NonNull Activity activity) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change recreates the host: the new instance keeps forwarding to the
        // listener, and the caller is not told of a destroy.
        if (isChangingConfigurations()) {
            return;
        }
        // 回调后清空静态引用
        if (pendingListener != null) {
            pendingListener.onActivityDestroyed(this);
        }
        pendingListener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pendingListener != null) {
            pendingListener.onActivityPaused(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (pendingListener != null) {
            pendingListener.onActivityResumed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pendingListener != null) {
            pendingListener.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pendingListener != null) {
            pendingListener.onActivityStopped(this);
        }
    }
}
