/*
 * Connects the alarm-list fragment's views to its fields and attaches its two filter-tab click
 * handlers, then releases both in unbind. The constructor finds every view by id in the given
 * root, casts each to its field type and fails at once, naming the quoted field, when one is
 * missing or of another type. Only the date and event tab layouts get listeners, so only those two
 * views are kept here for unbind to detach.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;

public class FenrofenHouseKeepingFragment_ViewBinding implements Unbinder {
    private FenrofenHouseKeepingFragment target;

    private View layoutAllDatesView;
    private View layoutAllEventsView;

    @UiThread
    public FenrofenHouseKeepingFragment_ViewBinding(FenrofenHouseKeepingFragment target, View source) {
        this.target = target;

        View view;
        // The navigation bar, list and mask are custom view classes, so a layout element of
        // another type fails the cast during binding rather than later.
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.layout_filter_condition = Utils.findRequiredViewAsType(source, R.id.layout_filter_condition, "field 'layout_filter_condition'", LinearLayout.class);
        // The date tab is fetched once as a plain View so the same instance serves the field, the
        // listener and the reference kept for unbind.
        view = Utils.findRequiredView(source, R.id.layout_all_dates, "field 'layout_all_dates' and method 'filterByDateClick'");
        target.layout_all_dates = Utils.castView(view, R.id.layout_all_dates, "field 'layout_all_dates'", LinearLayout.class);
        layoutAllDatesView = view;
        // The debouncing listener drops a further tap that arrives before the main thread has run
        // again after the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.filterByDateClick();
            }
        });
        // The event tab is bound the same way as the date tab, with its own saved view for unbind.
        view = Utils.findRequiredView(source, R.id.layout_all_events, "field 'layout_all_events' and method 'filterByEventClick'");
        target.layout_all_events = Utils.castView(view, R.id.layout_all_events, "field 'layout_all_events'", LinearLayout.class);
        layoutAllEventsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.filterByEventClick();
            }
        });
        // The remaining views are fields only and get no listener.
        target.tv_all_days = Utils.findRequiredViewAsType(source, R.id.tv_all_days, "field 'tv_all_days'", TextView.class);
        target.iv_all_days = Utils.findRequiredViewAsType(source, R.id.iv_all_days, "field 'iv_all_days'", ImageView.class);
        target.tv_all_events = Utils.findRequiredViewAsType(source, R.id.tv_all_events, "field 'tv_all_events'", TextView.class);
        target.iv_all_events = Utils.findRequiredViewAsType(source, R.id.iv_all_events, "field 'iv_all_events'", ImageView.class);
        target.list_rl = Utils.findRequiredViewAsType(source, R.id.list_rl, "field 'list_rl'", RelativeLayout.class);
        target.mPinnedSectionListView = Utils.findRequiredViewAsType(source, R.id.statusRecordListView, "field 'mPinnedSectionListView'", PinnedSectionListView.class);
        target.maskView = Utils.findRequiredViewAsType(source, R.id.maskView, "field 'maskView'", ErrorMaskView.class);
        target.layout_empty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layout_empty'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FenrofenHouseKeepingFragment target = this.target;
        // Reading and clearing target first makes a second unbind throw instead of clearing fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
        target.layout_filter_condition = null;
        target.layout_all_dates = null;
        target.layout_all_events = null;
        target.tv_all_days = null;
        target.iv_all_days = null;
        target.tv_all_events = null;
        target.iv_all_events = null;
        target.list_rl = null;
        target.mPinnedSectionListView = null;
        target.maskView = null;
        target.layout_empty = null;

        // Only the two tab layouts carry listeners to remove; the anonymous listeners hold the
        // fragment, so detaching them stops the views from keeping it reachable.
        layoutAllDatesView.setOnClickListener(null);
        layoutAllDatesView = null;
        layoutAllEventsView.setOnClickListener(null);
        layoutAllEventsView = null;
    }
}
