/*
 * Binds a MixPadD1LightSettingFragment's view fields to views looked up by id in an inflated root
 * view, and later releases them. The constructor fills each fragment field and gives the
 * off-delay-time item a click listener that passes clicks to the fragment's onViewClicked. unbind
 * reverses this by nulling every bound field and removing that listener. The binding object is
 * meant to be built once per root view and unbound once. A second unbind throws instead of running
 * again.
 */
package com.zenlavex.homemate.device.light;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;

public class MixPadD1LightSettingFragment_ViewBinding implements Unbinder {
    /**
     * Target fragment, kept until unbind; a null value marks the bindings as already cleared.
     */
    private MixPadD1LightSettingFragment fragment;
    /**
     * Kept only so unbind can detach the click listener attached in the constructor.
     */
    private View offDelayTimeView;

    @UiThread
    public MixPadD1LightSettingFragment_ViewBinding(final MixPadD1LightSettingFragment fragment, View view) {
        this.fragment = fragment;

        // Each required lookup fails with an exception if the id is missing from the root view or
        // has an incompatible type; the quoted field name is used in that error message.
        fragment.mLevelDalayLl = Utils.findRequiredViewAsType(view, R.id.fragment_cv_level_delay, "field 'mLevelDalayLl'", LinearLayout.class);
        fragment.mLevelDalayCheck = Utils.findRequiredViewAsType(view, R.id.cv_level_delay_check, "field 'mLevelDalayCheck'", CustomItemView.class);
        fragment.mLevelDalayTime = Utils.findRequiredViewAsType(view, R.id.cv_level_delay_time, "field 'mLevelDalayTime'", CustomItemView.class);
        fragment.mOffDelayCheck = Utils.findRequiredViewAsType(view, R.id.cv_off_delay_check, "field 'mOffDelayCheck'", CustomItemView.class);
        // Found and cast in two steps because the same view both fills a field and gets a
        // listener; the description names both uses for the error message.
        View view1 = Utils.findRequiredView(view, R.id.cv_off_delay_time, "field 'mOffDalayTime' and method 'onViewClicked'");
        fragment.mOffDalayTime = Utils.castView(view1, R.id.cv_off_delay_time, "field 'mOffDalayTime'", CustomItemView.class);
        offDelayTimeView = view1;
        // The debouncing listener suppresses rapid repeat clicks, so one tap reaches onViewClicked
        // once.
        offDelayTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Passes the clicked view through so the fragment can tell which item fired.
                fragment.onViewClicked(clickedView);
            }
        });
        // The remaining items are only assigned to fields; no listeners are attached to them here.
        fragment.setting_light_remenber = Utils.findRequiredViewAsType(view, R.id.setting_light_remenber, "field 'setting_light_remenber'", CustomItemView.class);
        fragment.setting_light_remenber_tips = Utils.findRequiredViewAsType(view, R.id.setting_light_remenber_tips, "field 'setting_light_remenber_tips'", TextView.class);
        fragment.mode_manage = Utils.findRequiredViewAsType(view, R.id.mode_manage, "field 'mode_manage'", CustomItemView.class);
        fragment.holiday_mode = Utils.findRequiredViewAsType(view, R.id.holiday_mode, "field 'holiday_mode'", CustomItemView.class);
        fragment.ll_brightness = Utils.findRequiredViewAsType(view, R.id.ll_brightness, "field 'll_brightness'", LinearLayout.class);
        fragment.minimum_brightness = Utils.findRequiredViewAsType(view, R.id.minimum_brightness, "field 'minimum_brightness'", CustomItemView.class);
        fragment.slowLightItem = Utils.findRequiredViewAsType(view, R.id.fragment_rgbw_setting_slow_light, "field 'slowLightItem'", CustomItemView.class);
        fragment.slowDownItem = Utils.findRequiredViewAsType(view, R.id.fragment_rgbw_setting_slow_down, "field 'slowDownItem'", CustomItemView.class);
        fragment.comfortable_brightness = Utils.findRequiredViewAsType(view, R.id.comfortable_brightness, "field 'comfortable_brightness'", CustomItemView.class);
        fragment.cv_timing_set_open_close = Utils.findRequiredViewAsType(view, R.id.cv_timing_set_open_close, "field 'cv_timing_set_open_close'", CustomItemView.class);
        fragment.cv_power_default_state = Utils.findRequiredViewAsType(view, R.id.cv_power_default_state, "field 'cv_power_default_state'", CustomItemView.class);
        fragment.cv_atmosphere_lamp_follows_main = Utils.findRequiredViewAsType(view, R.id.cv_atmosphere_lamp_follows_main, "field 'cv_atmosphere_lamp_follows_main'", CustomItemView.class);
        fragment.cv_timing_execute_remind = Utils.findRequiredViewAsType(view, R.id.cv_timing_execute_remind, "field 'cv_timing_execute_remind'", CustomItemView.class);
        fragment.cv_gesture_control = Utils.findRequiredViewAsType(view, R.id.cv_gesture_control, "field 'cv_gesture_control'", CustomItemView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Local copy lets the member be nulled first while its fields are still cleared below.
        MixPadD1LightSettingFragment fragmentTarget = this.fragment;
        // A repeated unbind lands here, because the first call nulled the reference.
        if (fragmentTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before the fields so that any later unbind call fails fast.
            this.fragment = null;

            fragmentTarget.mLevelDalayLl = null;
            fragmentTarget.mLevelDalayCheck = null;
            fragmentTarget.mLevelDalayTime = null;
            fragmentTarget.mOffDelayCheck = null;
            fragmentTarget.mOffDalayTime = null;
            fragmentTarget.setting_light_remenber = null;
            fragmentTarget.setting_light_remenber_tips = null;
            fragmentTarget.mode_manage = null;
            fragmentTarget.holiday_mode = null;
            fragmentTarget.ll_brightness = null;
            fragmentTarget.minimum_brightness = null;
            fragmentTarget.slowLightItem = null;
            fragmentTarget.slowDownItem = null;
            fragmentTarget.comfortable_brightness = null;
            fragmentTarget.cv_timing_set_open_close = null;
            fragmentTarget.cv_power_default_state = null;
            fragmentTarget.cv_atmosphere_lamp_follows_main = null;
            fragmentTarget.cv_timing_execute_remind = null;
            fragmentTarget.cv_gesture_control = null;

            // The anonymous listener captures the fragment, so it is detached here to stop the
            // view from keeping the fragment alive after unbind.
            offDelayTimeView.setOnClickListener(null);
            offDelayTimeView = null;
        }
    }
}
