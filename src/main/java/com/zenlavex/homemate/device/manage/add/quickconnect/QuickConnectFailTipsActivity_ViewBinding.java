/*
 * Binds the quick-connect failure tips screen's views and click handlers to fields and methods of
 * QuickConnectFailTipsActivity. The constructor looks up every required view under a root view,
 * stores each one in an activity field, and attaches debounced click listeners that call
 * alwaysNotAdd and confirm. It must run after the activity's layout is in place, because a missing
 * view or a view of the wrong type throws. unbind reverses this by clearing the fields and
 * detaching both listeners, and it may run only once.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class QuickConnectFailTipsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null value marks the bindings as already cleared.
     */
    private QuickConnectFailTipsActivity activity;
    /**
     * Kept only so unbind can remove the click listener that was attached to this view.
     */
    private View alwaysNotAddView;
    private View confirmView;

    @UiThread
    public QuickConnectFailTipsActivity_ViewBinding(QuickConnectFailTipsActivity activity) {
        // Uses the window's decor view as the lookup root, so every id in the activity's content
        // view is reachable.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public QuickConnectFailTipsActivity_ViewBinding(final QuickConnectFailTipsActivity activity, View source1){
        this.activity = activity;
        activity.tv_tips = Utils.findRequiredViewAsType(source1, R.id.tv_tips, "field 'tv_tips'", TextView.class);
        activity.tv_tips2 = Utils.findRequiredViewAsType(source1, R.id.tv_tips2, "field 'tv_tips2'", TextView.class);
        activity.tv_fail_title = Utils.findRequiredViewAsType(source1, R.id.tv_fail_title, "field 'tv_fail_title'", TextView.class);
        // Looked up as a plain View first because it is both a bound field and a click target, and
        // the description names both for the error message.
        View alwaysNotAddView = Utils.findRequiredView(source1, R.id.tv_always_not_add, "field 'tv_always_not_add' and method 'alwaysNotAdd'");
        activity.tv_always_not_add = Utils.castView(alwaysNotAddView, R.id.tv_always_not_add, "field 'tv_always_not_add'", TextView.class);
        this.alwaysNotAddView = alwaysNotAddView;
        // Repeated taps that arrive before the previous click has been released are dropped, so
        // alwaysNotAdd runs once per burst of taps.
        alwaysNotAddView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.alwaysNotAdd();
            }
        });
        activity.tv_device_retry = Utils.findRequiredViewAsType(source1, R.id.tv_device_retry, "field 'tv_device_retry'", TextView.class);
        activity.navigationBar = Utils.findRequiredViewAsType(source1, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        // The confirm button is only a click target, so no activity field receives it.
        View source = Utils.findRequiredView(source1, R.id.tv_confirm, "method 'confirm'");
        this.confirmView = source;
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QuickConnectFailTipsActivity activity1 = activity;
        // A second call to unbind fails here instead of clearing fields twice.
        if (activity1 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;
        activity1.tv_tips = null;
        activity1.tv_tips2 = null;
        activity1.tv_fail_title = null;
        activity1.tv_always_not_add = null;
        activity1.tv_device_retry = null;
        activity1.navigationBar = null;

        // Removing the listener drops the anonymous class's reference to the activity along with
        // the view reference.
        alwaysNotAddView.setOnClickListener(null);
        alwaysNotAddView = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
