/*
 * Binds the views of PanelTypeActivity by id into its fields and sends taps on the rocker and
 * rebound rows to onViewClicked through debouncing listeners. Each required lookup raises an error
 * naming the field when its id is missing from the layout. unbind clears every field and both
 * listeners once, and a second call throws IllegalStateException.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class PanelTypeActivity_ViewBinding implements Unbinder {
    private PanelTypeActivity target;

    /**
     * These two views are kept only so that unbind can remove their click listeners.
     */
    private View rockerView;
    private View reboundView;

    @UiThread
    public PanelTypeActivity_ViewBinding(PanelTypeActivity target) {
        // Uses the window's decor view as the lookup root, so it needs the content view already
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PanelTypeActivity_ViewBinding(final PanelTypeActivity target, View source) {
        this.target = target;

        View view;
        target.nb = Utils.findRequiredViewAsType(source, R.id.nb, "field 'nb'", NavigationBar.class);
        target.ivCheckMask = Utils.findRequiredViewAsType(source, R.id.iv_check_mask, "field 'ivCheckMask'", ImageView.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
        target.ivCheckMask2 = Utils.findRequiredViewAsType(source, R.id.iv_check_mask2, "field 'ivCheckMask2'", ImageView.class);
        target.ivCheck2 = Utils.findRequiredViewAsType(source, R.id.iv_check2, "field 'ivCheck2'", ImageView.class);
        // One lookup serves both the field and the click listener. That is why the error text
        // names both.
        view = Utils.findRequiredView(source, R.id.rl_light_panel_type_rocker, "field 'rlLightPanelTypeRocker' and method 'onViewClicked'");
        target.rlLightPanelTypeRocker = Utils.castView(view, R.id.rl_light_panel_type_rocker, "field 'rlLightPanelTypeRocker'", RelativeLayout.class);
        rockerView = view;
        // The debouncing listener drops rapid repeat taps, so a quick double tap calls
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_light_panel_type_rebound, "field 'llLightPanelTypeRebound' and method 'onViewClicked'");
        target.llLightPanelTypeRebound = Utils.castView(view, R.id.ll_light_panel_type_rebound, "field 'llLightPanelTypeRebound'", RelativeLayout.class);
        reboundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.item_switch_toggle = Utils.findRequiredViewAsType(source, R.id.item_switch_toggle, "field 'item_switch_toggle'", CustomItemView.class);
        target.item_switch_toggle_tip = Utils.findRequiredViewAsType(source, R.id.item_switch_toggle_tip, "field 'item_switch_toggle_tip'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PanelTypeActivity target = this.target;
        // target is set to null right after this check, so a second unbind fails here instead of
        // clearing things twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nb = null;
        target.ivCheckMask = null;
        target.ivCheck = null;
        target.ivCheckMask2 = null;
        target.ivCheck2 = null;
        target.rlLightPanelTypeRocker = null;
        target.llLightPanelTypeRebound = null;
        target.item_switch_toggle = null;
        target.item_switch_toggle_tip = null;

        // Removing the listeners stops the row views from holding the activity through the
        // anonymous listeners, which capture target.
        rockerView.setOnClickListener(null);
        rockerView = null;
        reboundView.setOnClickListener(null);
        reboundView = null;
    }
}
