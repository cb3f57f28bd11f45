/*
 * Assigns and clears the eight view fields of ControlBoxConfigFragment. The constructor finds each
 * id in the given root view and stores it in the matching fragment field. unbind first drops its
 * own target reference, then nulls every field.
 */
package com.zenlavex.homemate.device.controlbox;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ControlBoxConfigFragment_ViewBinding implements Unbinder {
    private ControlBoxConfigFragment target;

    @UiThread
    public ControlBoxConfigFragment_ViewBinding(ControlBoxConfigFragment target, View source) {
        this.target = target;

        // Each required lookup throws when the id is absent or has the wrong type, and the message
        // names the field.
        target.bar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'bar'", NavigationBar.class);
        target.configStateLayout = Utils.findRequiredViewAsType(source, R.id.rl_config_state, "field 'configStateLayout'", RelativeLayout.class);
        // The dotted line is looked up without a type check because its field is a plain View.
        // Like the others, it must exist.
        target.dottedLine = Utils.findRequiredView(source, R.id.dotted_line, "field 'dottedLine'");
        target.ivYellowOval = Utils.findRequiredViewAsType(source, R.id.iv_yellow_oval, "field 'ivYellowOval'", ImageView.class);
        target.ivConfigFail = Utils.findRequiredViewAsType(source, R.id.iv_config_fail, "field 'ivConfigFail'", ImageView.class);
        target.ivConfigSuccess = Utils.findRequiredViewAsType(source, R.id.iv_config_success, "field 'ivConfigSuccess'", ImageView.class);
        target.tvConfigStateTip = Utils.findRequiredViewAsType(source, R.id.tv_config_state_tip, "field 'tvConfigStateTip'", TextView.class);
        target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ControlBoxConfigFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of running again on the same
        // fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bar = null;
        target.configStateLayout = null;
        target.dottedLine = null;
        target.ivYellowOval = null;
        target.ivConfigFail = null;
        target.ivConfigSuccess = null;
        target.tvConfigStateTip = null;
        target.btnFinish = null;
    }
}
