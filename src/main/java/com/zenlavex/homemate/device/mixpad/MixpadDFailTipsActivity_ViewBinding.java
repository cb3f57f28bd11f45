/*
 * Connects MixpadDFailTipsActivity's annotated fields and click methods to views from its layout,
 * and undoes that in unbind. The single-argument constructor searches from the window's decor
 * view. The two-argument constructor finds each required view, assigns it to the activity's field
 * and attaches debouncing listeners for alwaysNotAdd and confirm. unbind nulls those fields,
 * detaches the listeners and may run only once.
 */
package com.zenlavex.homemate.device.mixpad;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Follows ButterKnife's Unbinder contract: one instance per bind, and one unbind when the views
 * are no longer used.
 */
public class MixpadDFailTipsActivity_ViewBinding implements Unbinder {

    private MixpadDFailTipsActivity target;

    /**
     * These views are kept only so unbind can detach their click listeners.
     */
    private View alwaysNotAddView;
    private View confirmView;

    @UiThread
    public MixpadDFailTipsActivity_ViewBinding(MixpadDFailTipsActivity target) {
        // Using the decor view as the root makes the whole activity window the search scope.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MixpadDFailTipsActivity_ViewBinding(final MixpadDFailTipsActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type; the quoted text names the
        // field in that error message.
        target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
        target.tv_tips2 = Utils.findRequiredViewAsType(source, R.id.tv_tips2, "field 'tv_tips2'", TextView.class);
        target.tv_fail_title = Utils.findRequiredViewAsType(source, R.id.tv_fail_title, "field 'tv_fail_title'", TextView.class);
        View view;
        // A single lookup serves both the field and the click method, so the description names
        // both.
        view = Utils.findRequiredView(source, R.id.tv_always_not_add, "field 'tv_always_not_add' and method 'alwaysNotAdd'");
        target.tv_always_not_add = Utils.castView(view, R.id.tv_always_not_add, "field 'tv_always_not_add'", TextView.class);
        alwaysNotAddView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // calls the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.alwaysNotAdd();
            }
        });

        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'confirm'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MixpadDFailTipsActivity target = this.target;
        // A second unbind call fails here, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_tips = null;
        target.tv_tips2 = null;
        target.tv_fail_title = null;
        target.tv_always_not_add = null;

        target.navigationBar = null;

        // Detaching the listeners drops the anonymous classes' reference to the activity.
        alwaysNotAddView.setOnClickListener(null);
        alwaysNotAddView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
