/*
 * Binds the tips fragment's "no more tips" row, checkbox, start button, tip text and picture from
 * its layout. It routes taps on the row to onNoMoreTips and taps on the button to onStartAdd. The
 * constructor sets the fields and installs two listeners. Unbind clears the fields and removes
 * both listeners, and it may run only once.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class MixPadGGLAddRemoteControlTipsFragment_ViewBinding implements Unbinder {
    private MixPadGGLAddRemoteControlTipsFragment target;

    /**
     * Both clickable views are held here so that unbind can detach their listeners after the
     * fragment fields are nulled.
     */
    private View noMoreTipsView;
    private View startAddView;

    @UiThread
    public MixPadGGLAddRemoteControlTipsFragment_ViewBinding(final MixPadGGLAddRemoteControlTipsFragment target, View source) {
        this.target = target;

        // Each clickable view is found untyped once, used for both its field and its handler, and
        // then cast, so the error text names the field and the method.
        View view = Utils.findRequiredView(source, R.id.layout_no_more_tips, "field 'layoutNoMoreTips' and method 'onNoMoreTips'");
        target.layoutNoMoreTips = Utils.castView(view, R.id.layout_no_more_tips, "field 'layoutNoMoreTips'", LinearLayout.class);
        noMoreTipsView = view;
        // The debouncing listener ignores a repeat tap arriving before the previous one is
        // handled, which keeps a double tap from toggling the box twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNoMoreTips();
            }
        });
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
        View view2 = Utils.findRequiredView(source, R.id.btn_start_add, "field 'startAdd' and method 'onStartAdd'");
        target.startAdd = Utils.castView(view2, R.id.btn_start_add, "field 'startAdd'", Button.class);
        startAddView = view2;
        // The same debouncing applies to the start button.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartAdd();
            }
        });
        target.tv_tips_content = Utils.findRequiredViewAsType(source, R.id.tv_tips_content, "field 'tv_tips_content'", TextView.class);
        target.ivAddDeviceRemote = Utils.findRequiredViewAsType(source, R.id.ivAddDeviceRemote, "field 'ivAddDeviceRemote'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MixPadGGLAddRemoteControlTipsFragment target = this.target;
        // Calling unbind a second time throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutNoMoreTips = null;
        target.checkBox = null;
        target.startAdd = null;
        target.tv_tips_content = null;
        target.ivAddDeviceRemote = null;

        // Clearing the listeners releases the anonymous classes' references to the fragment.
        noMoreTipsView.setOnClickListener(null);
        noMoreTipsView = null;
        startAddView.setOnClickListener(null);
        startAddView = null;

    }
}
