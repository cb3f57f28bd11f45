/*
 * Binds the five add-type entries of MixPadGGLAddRemoteTypeFragment from its layout. No click
 * handlers are installed here, since the fragment sets its own listeners after binding.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class MixPadGGLAddRemoteTypeFragment_ViewBinding implements Unbinder {
    private MixPadGGLAddRemoteTypeFragment target;

    @UiThread
    public MixPadGGLAddRemoteTypeFragment_ViewBinding(MixPadGGLAddRemoteTypeFragment target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type fails immediately, with the quoted field name
        // in the message.
        target.addAc = Utils.findRequiredViewAsType(source, R.id.ll_add_device_ac, "field 'addAc'", LinearLayout.class);
        target.addTv = Utils.findRequiredViewAsType(source, R.id.ll_add_device_tv, "field 'addTv'", LinearLayout.class);
        target.addStb = Utils.findRequiredViewAsType(source, R.id.ll_add_device_stb, "field 'addStb'", LinearLayout.class);
        target.addTvBox = Utils.findRequiredViewAsType(source, R.id.ll_add_device_tv_box, "field 'addTvBox'", LinearLayout.class);
        target.addFan = Utils.findRequiredViewAsType(source, R.id.ll_add_device_fan, "field 'addFan'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MixPadGGLAddRemoteTypeFragment target = this.target;
        // Unbind may run only once, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addAc = null;
        target.addTv = null;
        target.addStb = null;
        target.addTvBox = null;
        target.addFan = null;

    }
}
