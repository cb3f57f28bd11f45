/*
 * Binds the application-and-service task screen's views to the activity's fields and routes taps
 * on the music, voice call, security and notification rows to the activity's click methods; unbind
 * reverses both. The binding must be created after the activity's layout is set, because every
 * lookup is required and a missing id throws. Each clickable row is also kept here so unbind can
 * detach its listener, and unbind works only once.
 */
package com.zenlavex.homemate.smartscene.manager;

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

public class CreateSmartSelectApplicationAndServiceTaskActivity_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound/unbound flag: unbind reads it, throws if it is already null, then
     * clears it.
     */
    private CreateSmartSelectApplicationAndServiceTaskActivity target;

    /**
     * Kept only so unbind can remove the click listener from the row it was set on.
     */
    private View musicView;
    private View voiceCallView;
    private View securityView;
    private View notificationView;

    @UiThread
    public CreateSmartSelectApplicationAndServiceTaskActivity_ViewBinding(CreateSmartSelectApplicationAndServiceTaskActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be
        // inflated or the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateSmartSelectApplicationAndServiceTaskActivity_ViewBinding(final CreateSmartSelectApplicationAndServiceTaskActivity target, View source) {
        this.target = target;

        View view;
        // The description string only goes into the exception message when the id is not found in
        // the layout.
        target.nar = Utils.findRequiredViewAsType(source, R.id.nar, "field 'nar'", NavigationBar.class);
        target.tv_application_title = Utils.findRequiredViewAsType(source, R.id.tv_application_title, "field 'tv_application_title'", TextView.class);
        // The row is fetched once as a plain View so the same instance can be cast into the field,
        // stored for unbind and given a listener.
        view = Utils.findRequiredView(source, R.id.ctl_music, "field 'ctlMusic' and method 'onClickMusic'");
        target.ctlMusic = Utils.castView(view, R.id.ctl_music, "field 'ctlMusic'", ConstraintLayout.class);
        musicView = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a quick double tap calls onClickMusic once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMusic();
            }
        });
        target.tvMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tvMusicTitle'", TextView.class);
        target.tvMusicValue = Utils.findRequiredViewAsType(source, R.id.tv_music_value, "field 'tvMusicValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ctl_voice_call, "field 'ctlVoiceCall' and method 'onClickVoiceAnnouncements'");
        target.ctlVoiceCall = Utils.castView(view, R.id.ctl_voice_call, "field 'ctlVoiceCall'", ConstraintLayout.class);
        voiceCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVoiceAnnouncements();
            }
        });
        target.tvVoiceCallTitle = Utils.findRequiredViewAsType(source, R.id.tv_voice_call_title, "field 'tvVoiceCallTitle'", TextView.class);
        target.tvVoiceCallValue = Utils.findRequiredViewAsType(source, R.id.tv_voice_call_value, "field 'tvVoiceCallValue'", TextView.class);
        // Section title only; it has no click handler, so it needs no stored view or listener
        // cleanup.
        target.tv_service_title = Utils.findRequiredViewAsType(source, R.id.tv_service_title, "field 'tv_service_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ctl_security, "field 'ctlSecurity' and method 'onClickSecurity'");
        target.ctlSecurity = Utils.castView(view, R.id.ctl_security, "field 'ctlSecurity'", ConstraintLayout.class);
        securityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSecurity();
            }
        });
        target.tv_security_title = Utils.findRequiredViewAsType(source, R.id.tv_security_title, "field 'tv_security_title'", TextView.class);
        target.tvSecurityValue = Utils.findRequiredViewAsType(source, R.id.tv_security_value, "field 'tvSecurityValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ctl_notification, "field 'ctlNotification' and method 'onClickNotification'");
        target.ctlNotification = Utils.castView(view, R.id.ctl_notification, "field 'ctlNotification'", ConstraintLayout.class);
        notificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNotification();
            }
        });
        target.tv_notification_title = Utils.findRequiredViewAsType(source, R.id.tv_notification_title, "field 'tv_notification_title'", TextView.class);
        target.tvNotificationValue = Utils.findRequiredViewAsType(source, R.id.tv_notification_value, "field 'tvNotificationValue'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateSmartSelectApplicationAndServiceTaskActivity target = this.target;
        // A second unbind fails loudly instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the views are released, so the binding counts as unbound
        // from here on.
        this.target = null;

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

        // Each listener captures target, so removing it drops the activity reference held through
        // the view.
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
