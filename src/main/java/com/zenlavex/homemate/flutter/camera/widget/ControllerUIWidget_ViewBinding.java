/*
 * Connects ControllerUIWidget's six view fields to views in its layout and routes their clicks.
 * For each of the three buttons, both the icon and its region are looked up, cast to the field's
 * type and stored. Each also gets a DebouncingOnClickListener that calls the button's handler, so
 * tapping either view runs the same method. unbind reverses this once: it nulls the widget's
 * fields, detaches every listener and drops the stored views.
 */
package com.zenlavex.homemate.flutter.camera.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class ControllerUIWidget_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind finds null and throws.
     */
    private ControllerUIWidget target;

    /**
     * The six stored views let unbind remove their click listeners.
     */
    private View ivVoiceView;
    private View llVoiceView;
    private View ivPlayView;
    private View llPlayView;
    private View ivDormantView;
    private View llDormantView;

    @UiThread
    public ControllerUIWidget_ViewBinding(ControllerUIWidget target) {
        // The widget inflates its layout into itself, so it is both the target and the root to
        // search.
        this(target, target);
    }

    @UiThread
    public ControllerUIWidget_ViewBinding(ControllerUIWidget target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing under source, and castView throws if the
        // view is not the field's type; the string names the field and method for that error
        // message.
        view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'ctlVoiceClick'");
        target.ivVoice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
        ivVoiceView = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier click is still
        // pending, so rapid taps run the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ctlVoiceClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_voice, "field 'llVoice' and method 'ctlVoiceClick'");
        target.llVoice = Utils.castView(view, R.id.ll_voice, "field 'llVoice'", LinearLayout.class);
        llVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ctlVoiceClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'ctlPlayClick'");
        target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        ivPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ctlPlayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_play, "field 'llPlay' and method 'ctlPlayClick'");
        target.llPlay = Utils.castView(view, R.id.ll_play, "field 'llPlay'", LinearLayout.class);
        llPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ctlPlayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_dormant, "field 'ivDormant' and method 'ctlDormantClick'");
        target.ivDormant = Utils.castView(view, R.id.iv_dormant, "field 'ivDormant'", ImageView.class);
        ivDormantView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ctlDormantClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_dormant, "field 'llDormant' and method 'ctlDormantClick'");
        target.llDormant = Utils.castView(view, R.id.ll_dormant, "field 'llDormant'", LinearLayout.class);
        llDormantView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ctlDormantClick();
            }
        });

    }


    @Override
    @CallSuper
    public void unbind() {
        ControllerUIWidget target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, the widget's own null checks in setWidgetState and the activate setters skip
        // the cleared views.
        target.ivVoice = null;
        target.llVoice = null;
        target.ivPlay = null;
        target.llPlay = null;
        target.ivDormant = null;
        target.llDormant = null;

        // Each anonymous listener captures target, so removing it lets the widget be released.
        ivVoiceView.setOnClickListener(null);
        ivVoiceView = null;
        llVoiceView.setOnClickListener(null);
        llVoiceView = null;
        ivPlayView.setOnClickListener(null);
        ivPlayView = null;
        llPlayView.setOnClickListener(null);
        llPlayView = null;
        ivDormantView.setOnClickListener(null);
        ivDormantView = null;
        llDormantView.setOnClickListener(null);
        llDormantView = null;
    }
}
