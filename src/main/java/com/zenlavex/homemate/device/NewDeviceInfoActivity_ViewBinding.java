/*
 * Attaches five views of NewDeviceInfoActivity's layout to its fields and detaches them again.
 * Construction looks up each ID under the given root and throws if a view is missing or of the
 * wrong type, with the field name in the message. unbind nulls the same fields and may run only
 * once.
 */
package com.zenlavex.homemate.device;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.ClickCountImageView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class NewDeviceInfoActivity_ViewBinding implements Unbinder {

    private NewDeviceInfoActivity target;

    @UiThread
    public NewDeviceInfoActivity_ViewBinding(NewDeviceInfoActivity target) {
        // Without an explicit root, lookups start at the window's decor view, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewDeviceInfoActivity_ViewBinding(NewDeviceInfoActivity target, View source) {
        this.target = target;
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.iconImageView, "field 'iconImageView'", ClickCountImageView.class);
        target.productNameTextView = Utils.findRequiredViewAsType(source, R.id.productNameTextView, "field 'productNameTextView'", AppCompatTextView.class);
        target.tvHubOnffline = Utils.findRequiredViewAsType(source, R.id.tvHubOnffline, "field 'tvHubOnffline'", AppCompatTextView.class);
        target.bottomGroup = Utils.findRequiredViewAsType(source, R.id.bottomGroup, "field 'bottomGroup'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewDeviceInfoActivity target = this.target;
        // Because target is cleared first, a second unbind throws IllegalStateException rather
        // than repeating silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationBar = null;
        target.iconImageView = null;
        target.productNameTextView = null;
        target.tvHubOnffline = null;
        target.bottomGroup = null;
    }
}
