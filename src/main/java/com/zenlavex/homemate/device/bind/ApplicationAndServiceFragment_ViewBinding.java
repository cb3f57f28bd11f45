/*
 * Connects ApplicationAndServiceFragment's annotated fields and click handlers to the views of an
 * inflated layout, and undoes that connection in unbind. The constructor looks up each view by id
 * in source, casts it to the field's type and assigns it to the target. The four row containers
 * also get click listeners that call the matching handler, and they are kept so unbind can remove
 * those listeners. unbind may run only once: it clears the target reference, nulls every bound
 * field and detaches the listeners.
 */
package com.zenlavex.homemate.device.bind;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Implements butterknife's Unbinder so the caller can release all bound views with a single unbind
 * call.
 */
public class ApplicationAndServiceFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled. unbind sets it to null, which is how a second unbind call
     * is detected.
     */
    private ApplicationAndServiceFragment target;

    /**
     * The four clickable row containers, held only so that unbind can clear their listeners.
     */
    private View securityView;
    private View musicView;
    private View notificationView;
    private View voiceCallView;

    @UiThread
    public ApplicationAndServiceFragment_ViewBinding(final ApplicationAndServiceFragment target, View source) {
        this.target = target;

        View view;
        // The quoted description is used in the error raised when an id is missing from source or
        // the view has the wrong type.
        target.nar = Utils.findRequiredViewAsType(source, R.id.nar, "field 'nar'", NavigationBar.class);
        target.tv_application_title = Utils.findRequiredViewAsType(source, R.id.tv_application_title, "field 'tv_application_title'", TextView.class);
        // The music container needs both a field and a listener, so it is found once as a plain
        // View and then cast, rather than looked up twice.
        view = Utils.findRequiredView(source, R.id.ctl_music, "field 'ctlMusic' and method 'onClickMusic'");
        target.ctlMusic = Utils.castView(view, R.id.ctl_music, "field 'ctlMusic'", ConstraintLayout.class);
        musicView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
        // run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // onClickMusic takes no parameter, so the clicked view is not passed to it, unlike
                // the other three handlers.
                target.onClickMusic();
            }
        });
        target.tvMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tvMusicTitle'", TextView.class);
        target.tvMusicValue = Utils.findRequiredViewAsType(source, R.id.tv_music_value, "field 'tvMusicValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ctl_voice_call, "field 'ctlVoiceCall' and method 'onClickVoiceCall'");
        target.ctlVoiceCall = Utils.castView(view, R.id.ctl_voice_call, "field 'ctlVoiceCall'", ConstraintLayout.class);
        voiceCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickVoiceCall(clicked);
            }
        });
        target.tvVoiceCallTitle = Utils.findRequiredViewAsType(source, R.id.tv_voice_call_title, "field 'tvVoiceCallTitle'", TextView.class);
        target.tvVoiceCallValue = Utils.findRequiredViewAsType(source, R.id.tv_voice_call_value, "field 'tvVoiceCallValue'", TextView.class);
        target.tv_service_title = Utils.findRequiredViewAsType(source, R.id.tv_service_title, "field 'tv_service_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ctl_security, "field 'ctlSecurity' and method 'onClickSecurity'");
        target.ctlSecurity = Utils.castView(view, R.id.ctl_security, "field 'ctlSecurity'", ConstraintLayout.class);
        securityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickSecurity(clicked);
            }
        });
        target.tv_security_title = Utils.findRequiredViewAsType(source, R.id.tv_security_title, "field 'tv_security_title'", TextView.class);
        target.tvSecurityValue = Utils.findRequiredViewAsType(source, R.id.tv_security_value, "field 'tvSecurityValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ctl_notification, "field 'ctlNotification' and method 'onClickNotification'");
        target.ctlNotification = Utils.castView(view, R.id.ctl_notification, "field 'ctlNotification'", ConstraintLayout.class);
        notificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickNotification(clicked);
            }
        });
        target.tv_notification_title = Utils.findRequiredViewAsType(source, R.id.tv_notification_title, "field 'tv_notification_title'", TextView.class);
        target.tvNotificationValue = Utils.findRequiredViewAsType(source, R.id.tv_notification_value, "field 'tvNotificationValue'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ApplicationAndServiceFragment target = this.target;
        // A second call throws here instead of failing later on the fields that were already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the view tree once that tree is no
        // longer used.
        target.nar = null;
        target.tv_application_title = null;
        target.ctlMusic = null;
        target.tvMusicTitle = null;
        target.tvMusicValue = null;
        target.ctlVoiceCall = null;
        target.tvVoiceCallTitle = null;
        target.tvVoiceCallValue = null;
        target.tv_service_title = null;
        target.ctlSecurity = null;
        target.tv_security_title = null;
        target.tvSecurityValue = null;
        target.ctlNotification = null;
        target.tv_notification_title = null;
        target.tvNotificationValue = null;

        // The listeners are cleared before the references are dropped, so the views stop holding
        // listeners that reference the target.
        musicView.setOnClickListener(null);
        musicView = null;
        voiceCallView.setOnClickListener(null);
        voiceCallView = null;
        securityView.setOnClickListener(null);
        securityView = null;
        notificationView.setOnClickListener(null);
        notificationView = null;
    }
}
