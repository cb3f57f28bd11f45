// Stand-in for FlutterBoost (not served): no Dart pages; keeps the stand-in engine, the activity in front and the page containers, and hands page requests to the app's delegate.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.idlefish.flutterboost.containers.FlutterViewContainer;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private FlutterEngine engine;
    private FlutterBoostDelegate delegate;
    private Activity currentActivity;
    private final List<FlutterViewContainer> containers = new ArrayList<>();

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        this.delegate = delegate;
        if (engine == null) {
            // Only creates the engine; FlutterBoost also caches it and starts its Dart entry point
            // here before calling onStart.
            engine = new FlutterEngine(application);
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    currentActivity = activity;
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (currentActivity == activity) {
                        currentActivity = null;
                    }
                }
            });
        }
        if (callback != null) {
            callback.onStart(engine);
        }
    }

    /**
     * @return null until {@link #setup} ran
     */
    public FlutterEngine getEngine() {
        return engine;
    }

    public Activity currentActivity() {
        return currentActivity;
    }

    /**
     * Returns the delegate itself, whereas FlutterBoost returns its plugin object, which in turn
     * holds the delegate.
     */
    public FlutterBoostDelegate getPlugin() {
        return delegate;
    }

    /**
     * Hands the page to the app's delegate, which starts the screen hosting it.
     */
    public void open(FlutterBoostRouteOptions options) {
        if (delegate != null) {
            delegate.pushFlutterRoute(options);
        }
    }

    public void addContainer(FlutterViewContainer container) {
        containers.remove(container);
        containers.add(container);
    }

    public void removeContainer(FlutterViewContainer container) {
        containers.remove(container);
    }

    public FlutterViewContainer getTopContainer() {
        return containers.isEmpty() ? null : containers.get(containers.size() - 1);
    }
}
