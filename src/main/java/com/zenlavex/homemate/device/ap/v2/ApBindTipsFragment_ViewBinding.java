/*
 * Assigns the five view fields of ApBindTipsFragment from views found by id in the inflated
 * layout, and clears them again on unbind. Each lookup throws if the id is missing or the view has
 * a different type, and the error message names the field.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class ApBindTipsFragment_ViewBinding implements Unbinder {
    private ApBindTipsFragment target;

    @UiThread
    public ApBindTipsFragment_ViewBinding(ApBindTipsFragment target, View source) {
        this.target = target;

        target.tvTipsContent = Utils.findRequiredViewAsType(source, R.id.tvTipsContent, "field 'tvTipsContent'", TextView.class);
        target.tvResetTips = Utils.findRequiredViewAsType(source, R.id.tvResetTips, "field 'tvResetTips'", TextView.class);
        target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btnFinish, "field 'btnFinish'", TextView.class);
        target.imgTip = Utils.findRequiredViewAsType(source, R.id.imgTip, "field 'imgTip'", ImageView.class);
        target.iv_anim_default = Utils.findRequiredViewAsType(source, R.id.iv_anim_default, "field 'iv_anim_default'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ApBindTipsFragment target = this.target;
        // A second unbind fails loudly instead of clearing twice. The target reference is dropped
        // before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTipsContent = null;
        target.tvResetTips = null;
        target.btnFinish = null;
        target.imgTip = null;
        target.iv_anim_default = null;
    }
}
