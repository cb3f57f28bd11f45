/*
 * Looks up each bound view of the activity by id, stores it in the activity's fields, and connects
 * the four clickable rows to their handler methods through debouncing listeners. The one-argument
 * constructor searches the activity window's decor view, so it must run after the content view is
 * set, as onCreate does. unbind clears the activity's view fields and removes the four listeners.
 * It can succeed only once; a second call throws IllegalStateException.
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

public class AddSmartSelectApplicationAndServiceTaskActivity_ViewBinding implements Unbinder {
    private AddSmartSelectApplicationAndServiceTaskActivity target;

    /**
     * These four views are kept so unbind can remove the click listeners set on them.
     */
    private View musicView;
    private View voiceCallView;
    private View securityView;
    private View notificationView;

    @UiThread
    public AddSmartSelectApplicationAndServiceTaskActivity_ViewBinding(AddSmartSelectApplicationAndServiceTaskActivity target) {
        // The decor view is the root of the whole window, so every id in the content layout can be
        // found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddSmartSelectApplicationAndServiceTaskActivity_ViewBinding(final AddSmartSelectApplicationAndServiceTaskActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has a different type. The
        // quoted field name only feeds that error message.
        target.nar = Utils.findRequiredViewAsType(source, R.id.nar, "field 'nar'", NavigationBar.class);
        target.tv_application_title = Utils.findRequiredViewAsType(source, R.id.tv_application_title, "field 'tv_application_title'", TextView.class);
        // The lookup and the cast are separate steps because the same view both fills ctlMusic and
        // receives the click listener.
        view = Utils.findRequiredView(source, R.id.ctl_music, "field 'ctlMusic' and method 'onClickMusic'");
        target.ctlMusic = Utils.castView(view, R.id.ctl_music, "field 'ctlMusic'", ConstraintLayout.class);
        musicView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before doClick runs. doClick
        // forwards to the activity's annotated handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickMusic();
            }
        });
        target.tvMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tvMusicTitle'", TextView.class);
        target.tvMusicValue = Utils.findRequiredViewAsType(source, R.id.tv_music_value, "field 'tvMusicValue'", TextView.class);
        // Same pattern as the music row, wired to onClickVoiceAnnouncements.
        view = Utils.findRequiredView(source, R.id.ctl_voice_call, "field 'ctlVoiceCall' and method 'onClickVoiceAnnouncements'");
        target.ctlVoiceCall = Utils.castView(view, R.id.ctl_voice_call, "field 'ctlVoiceCall'", ConstraintLayout.class);
        voiceCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickVoiceAnnouncements();
            }
        });
        target.tvVoiceCallTitle = Utils.findRequiredViewAsType(source, R.id.tv_voice_call_title, "field 'tvVoiceCallTitle'", TextView.class);
        target.tvVoiceCallValue = Utils.findRequiredViewAsType(source, R.id.tv_voice_call_value, "field 'tvVoiceCallValue'", TextView.class);
        target.tv_service_title = Utils.findRequiredViewAsType(source, R.id.tv_service_title, "field 'tv_service_title'", TextView.class);
        // Same pattern as the music row, wired to onClickSecurity.
        view = Utils.findRequiredView(source, R.id.ctl_security, "field 'ctlSecurity' and method 'onClickSecurity'");
        target.ctlSecurity = Utils.castView(view, R.id.ctl_security, "field 'ctlSecurity'", ConstraintLayout.class);
        securityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSecurity();
            }
        });
        target.tv_security_title = Utils.findRequiredViewAsType(source, R.id.tv_security_title, "field 'tv_security_title'", TextView.class);
        target.tvSecurityValue = Utils.findRequiredViewAsType(source, R.id.tv_security_value, "field 'tvSecurityValue'", TextView.class);
        // Same pattern as the music row, wired to onClickNotification.
        view = Utils.findRequiredView(source, R.id.ctl_notification, "field 'ctlNotification' and method 'onClickNotification'");
        target.ctlNotification = Utils.castView(view, R.id.ctl_notification, "field 'ctlNotification'", ConstraintLayout.class);
        notificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNotification();
            }
        });
        target.tv_notification_title = Utils.findRequiredViewAsType(source, R.id.tv_notification_title, "field 'tv_notification_title'", TextView.class);
        target.tvNotificationValue = Utils.findRequiredViewAsType(source, R.id.tv_notification_value, "field 'tvNotificationValue'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddSmartSelectApplicationAndServiceTaskActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a call that re-enters during cleanup also fails
        // the check above.
        this.target = null;

        // Nulling the activity's view fields drops its references to the layout's views.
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

        // The listeners are removed because each anonymous listener holds the activity. Once these
        // four rows no longer reference the listeners, the views no longer keep the activity
        // reachable through them.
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
