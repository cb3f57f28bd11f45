/*
 * Binds SmartP20LockGuideActivity's annotated view fields by looking up each id in a source view
 * and storing the typed result in the activity. ButterKnife's bind call builds an instance of this
 * class for the activity. unbind then sets the same fields back to null. Every lookup uses the
 * required-view helpers, so the layout must already be set when binding runs.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class SmartP20LockGuideActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It stays set until unbind, and null afterwards marks the bindings
     * as cleared.
     */
    private SmartP20LockGuideActivity target;

    @UiThread
    public SmartP20LockGuideActivity_ViewBinding(SmartP20LockGuideActivity target) {
        // Uses the window's decor view as the search root, so the lookups cover the whole content
        // set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SmartP20LockGuideActivity_ViewBinding(SmartP20LockGuideActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class.
        // The quoted field name goes into that error message.
        target.tvGuideStepTitleOne = Utils.findRequiredViewAsType(source, R.id.tvGuideStepTitleOne, "field 'tvGuideStepTitleOne'", TextView.class);
        target.tvGuideStepTitleSecond = Utils.findRequiredViewAsType(source, R.id.tvGuideStepTitleSecond, "field 'tvGuideStepTitleSecond'", TextView.class);
        target.tvGuideStepTitleThird = Utils.findRequiredViewAsType(source, R.id.tvGuideStepTitleThird, "field 'tvGuideStepTitleThird'", TextView.class);
        target.LayoutGuideStepTitleForth = Utils.findRequiredViewAsType(source, R.id.LayoutGuideStepTitleForth, "field 'LayoutGuideStepTitleForth'", LinearLayout.class);
        target.tvGuideStepTitleForth = Utils.findRequiredViewAsType(source, R.id.tvGuideStepTitleForth, "field 'tvGuideStepTitleForth'", TextView.class);
        target.ivGuideStepOne = Utils.findRequiredViewAsType(source, R.id.ivGuideStepOne, "field 'ivGuideStepOne'", ImageView.class);
        target.tvGuideStepOne = Utils.findRequiredViewAsType(source, R.id.tvGuideStepOne, "field 'tvGuideStepOne'", TextView.class);
        target.tvGuideStepSecond = Utils.findRequiredViewAsType(source, R.id.tvGuideStepSecond, "field 'tvGuideStepSecond'", TextView.class);
        target.tvGuideStepThird = Utils.findRequiredViewAsType(source, R.id.tvGuideStepThird, "field 'tvGuideStepThird'", TextView.class);
        target.tvGuideStepForth = Utils.findRequiredViewAsType(source, R.id.tvGuideStepForth, "field 'tvGuideStepForth'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmartP20LockGuideActivity target = this.target;
        // A second unbind fails loudly instead of silently nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so even a later failure leaves
        // this binding marked as cleared.
        this.target = null;

        target.tvGuideStepTitleOne = null;
        target.tvGuideStepTitleSecond = null;
        target.tvGuideStepTitleThird = null;
        target.LayoutGuideStepTitleForth = null;
        target.tvGuideStepTitleForth = null;
        target.ivGuideStepOne = null;
        target.tvGuideStepOne = null;
        target.tvGuideStepSecond = null;
        target.tvGuideStepThird = null;
        target.tvGuideStepForth = null;
    }
}
