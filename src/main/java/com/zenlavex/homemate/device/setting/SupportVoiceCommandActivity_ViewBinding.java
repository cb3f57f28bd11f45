/*
 * Butter Knife binding for SupportVoiceCommandActivity: it assigns lvVoiceCommand from the view
 * tree on construction and clears it on unbind. The one-argument constructor binds against the
 * activity's window decor view.
 */
package com.zenlavex.homemate.device.setting;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class SupportVoiceCommandActivity_ViewBinding implements Unbinder {
    private SupportVoiceCommandActivity target;

    @UiThread
    public SupportVoiceCommandActivity_ViewBinding(SupportVoiceCommandActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SupportVoiceCommandActivity_ViewBinding(SupportVoiceCommandActivity target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a ListView; the quoted field name appears in
        // that error message.
        target.lvVoiceCommand = Utils.findRequiredViewAsType(source, R.id.lv_voice_command, "field 'lvVoiceCommand'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SupportVoiceCommandActivity target = this.target;
        // Because target is nulled after the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvVoiceCommand = null;
    }
}
