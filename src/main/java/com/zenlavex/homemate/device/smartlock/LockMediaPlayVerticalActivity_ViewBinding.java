/*
 * Binds this activity's four extra views, with the base binding handling the inherited fields
 * first. The one-argument constructor finds the views under the window's decor view, and the
 * two-argument one accepts any root view. unbind throws if the binding was already cleared;
 * otherwise it clears these fields and then lets the base binding clear its own.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class LockMediaPlayVerticalActivity_ViewBinding extends LockMediaPlayActivity_ViewBinding {
    private LockMediaPlayVerticalActivity target;

    @UiThread
    public LockMediaPlayVerticalActivity_ViewBinding(LockMediaPlayVerticalActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LockMediaPlayVerticalActivity_ViewBinding(LockMediaPlayVerticalActivity target, View source) {
        // Runs first so that inherited views such as the record button are bound before this
        // activity's own fields.
        super(target, source);
        this.target = target;
        // Each lookup fails if the id is missing or the view has the wrong type, so the layout
        // must provide all four views.
        target.tvPreKey = Utils.findRequiredViewAsType(source, R.id.tvPreKey, "field 'tvPreKey'", TextView.class);
        target.tvLastKey = Utils.findRequiredViewAsType(source, R.id.tvLastKey, "field 'tvLastKey'", TextView.class);
        target.llRecordTiming = Utils.findRequiredView(source, R.id.llRecordTiming, "field 'llRecordTiming'");
        target.tvRecordTiming = Utils.findRequiredViewAsType(source, R.id.tvRecordTiming, "field 'tvRecordTiming'", TextView.class);
    }

    @Override
    public void unbind() {
        LockMediaPlayVerticalActivity target = this.target;
        // A second unbind call fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvPreKey = null;
        target.tvLastKey = null;
        target.llRecordTiming = null;
        target.tvRecordTiming = null;
        super.unbind();
    }
}
