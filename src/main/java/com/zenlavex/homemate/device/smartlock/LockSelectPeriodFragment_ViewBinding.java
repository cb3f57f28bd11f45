/*
 * Connects LockSelectPeriodFragment's view fields to the views of its inflated layout and routes
 * clicks on the three period rows to its onViewClicked. The constructor looks up each id in source
 * and writes the view into the fragment. unbind reverses this by clearing the fields and
 * listeners, and it may run only once per binding.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class LockSelectPeriodFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private LockSelectPeriodFragment target;

    /**
     * The three row views are also kept here because unbind clears the fragment's fields first and
     * still needs these views to remove their click listeners.
     */
    private View viewRlEveryDay;
    private View viewRlEveryWeek;
    private View viewRlEveryMonth;

    @UiThread
    public LockSelectPeriodFragment_ViewBinding(final LockSelectPeriodFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so a layout mismatch fails here instead of later as a null field.
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.ivEveryDay = Utils.findRequiredViewAsType(source, R.id.iv_every_day, "field 'ivEveryDay'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_every_day, "field 'rlEveryDay' and method 'onViewClicked'");
        target.rlEveryDay = Utils.castView(view, R.id.rl_every_day, "field 'rlEveryDay'", RelativeLayout.class);
        viewRlEveryDay = view;
        // DebouncingOnClickListener ignores a repeat click that arrives before it re-arms, so a
        // fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.ivEveryWeek = Utils.findRequiredViewAsType(source, R.id.iv_every_week, "field 'ivEveryWeek'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_every_week, "field 'rlEveryWeek' and method 'onViewClicked'");
        target.rlEveryWeek = Utils.castView(view, R.id.rl_every_week, "field 'rlEveryWeek'", RelativeLayout.class);
        viewRlEveryWeek = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_every_month, "field 'rlEveryMonth' and method 'onViewClicked'");
        target.rlEveryMonth = Utils.castView(view, R.id.rl_every_month, "field 'rlEveryMonth'", RelativeLayout.class);
        viewRlEveryMonth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.lvWeek = Utils.findRequiredViewAsType(source, R.id.lv_week, "field 'lvWeek'", ListView.class);
        target.gvMonth = Utils.findRequiredViewAsType(source, R.id.gv_month, "field 'gvMonth'", GridView.class);
        target.ivEveryMonth = Utils.findRequiredViewAsType(source, R.id.iv_every_month, "field 'ivEveryMonth'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockSelectPeriodFragment target = this.target;
        // A second call throws here, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
        target.ivEveryDay = null;
        target.rlEveryDay = null;
        target.ivEveryWeek = null;
        target.rlEveryWeek = null;
        target.rlEveryMonth = null;
        target.lvWeek = null;
        target.gvMonth = null;
        target.ivEveryMonth = null;

        // Removing the listeners stops the row views from reaching the fragment through target
        // after unbind.
        viewRlEveryDay.setOnClickListener(null);
        viewRlEveryDay = null;
        viewRlEveryWeek.setOnClickListener(null);
        viewRlEveryWeek = null;
        viewRlEveryMonth.setOnClickListener(null);
        viewRlEveryMonth = null;
    }
}
