/*
 * Binds the five @BindView fields of MixpadDConectWifiActivity to views under a root and clears
 * them on unbind. Each lookup throws if its id is missing or has the wrong type, naming the field
 * in the message.
 */
package com.zenlavex.homemate.device.mixpad;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class MixpadDConectWifiActivity_ViewBinding implements Unbinder {
    private MixpadDConectWifiActivity target;

    @UiThread
    public MixpadDConectWifiActivity_ViewBinding(MixpadDConectWifiActivity target) {
        // Uses the activity window's decor view as the root, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MixpadDConectWifiActivity_ViewBinding(MixpadDConectWifiActivity target, View source) {
        this.target = target;

        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
        target.wifiListView = Utils.findRequiredViewAsType(source, R.id.wifiListView, "field 'wifiListView'", ListView.class);
        target.tv_networks = Utils.findRequiredViewAsType(source, R.id.tv_networks, "field 'tv_networks'", TextView.class);
        target.navigationbar = Utils.findRequiredViewAsType(source, R.id.navigationbar, "field 'navigationbar'", NavigationBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MixpadDConectWifiActivity target = this.target;
        // Unbinding works once; target is nulled before the fields, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progress = null;
        target.tvProductName = null;
        target.wifiListView = null;
        target.tv_networks = null;
        target.navigationbar = null;
    }
}
