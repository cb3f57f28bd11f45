/*
 * Wires the views of an RGBW light settings screen into fields of RgbwLightSettingFragment and
 * undoes that wiring. The constructor looks up each view by id in source, checks its type and
 * assigns it to the matching target field, failing if any required view is missing. One row,
 * cv_off_delay_time, also gets a debounced click listener that forwards to target.onViewClicked.
 * unbind clears the fields and detaches that listener, and it may run only once per binding.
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

/**
 * RGBW灯设置
 */
public class RgbwLightSettingFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    private RgbwLightSettingFragment target;

    @UiThread
    public RgbwLightSettingFragment_ViewBinding(RgbwLightSettingFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted string names the field in that error message.
        target.mLevelDalayLl = Utils.findRequiredViewAsType(source,
                R.id.fragment_cv_level_delay, "field 'mLevelDalayLl'", LinearLayout.class);
        target.mLevelDalayCheck = Utils.findRequiredViewAsType(source,
                R.id.cv_level_delay_check, "field 'mLevelDalayCheck'",
                CustomItemView.class);
        target.mLevelDalayTime = Utils.findRequiredViewAsType(source,
                R.id.cv_level_delay_time, "field 'mLevelDalayTime'", CustomItemView.class);
        target.mOffDelayCheck = Utils.findRequiredViewAsType(source,
                R.id.cv_off_delay_check, "field 'mOffDelayCheck'", CustomItemView.class);
        // This row needs both a field and a click handler, so it is first found as a plain View,
        // then cast, and the same View is kept for unbind.
        View view;
        view = Utils.findRequiredView(source, R.id.cv_off_delay_time,
                "field 'mOffDalayTime' and method 'onViewClicked'");
        target.mOffDalayTime = Utils.castView(view, R.id.cv_off_delay_time,
                "field 'mOffDalayTime'", CustomItemView.class);
        // Saved so unbind can remove the listener again.
        clickedView = view;
        // DebouncingOnClickListener drops clicks that follow too closely after an accepted one, so
        // a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The listener refers to the target captured at construction, which is why unbind
                // must detach it.
                target.onViewClicked(clickedView);
            }
        });

        target.setting_light_remenber = Utils.findRequiredViewAsType(source,
                R.id.setting_light_remenber, "field 'setting_light_remenber'",
                CustomItemView.class);
        target.setting_light_remenber_tips = Utils.findRequiredViewAsType(source,
                R.id.setting_light_remenber_tips, "field 'setting_light_remenber_tips'",
                TextView.class);
        target.mode_manage = Utils.findRequiredViewAsType(source,
                R.id.mode_manage, "field 'mode_manage'", CustomItemView.class);
        target.ll_brightness = Utils.findRequiredViewAsType(source,
                R.id.ll_brightness, "field 'll_brightness'", LinearLayout.class);
        target.minimum_brightness = Utils.findRequiredViewAsType(source,
                R.id.minimum_brightness, "field 'minimum_brightness'", CustomItemView.class);
        target.comfortable_brightness = Utils.findRequiredViewAsType(source,
                R.id.comfortable_brightness, "field 'comfortable_brightness'", CustomItemView.class);
        target.cv_timing_set_open_close = Utils.findRequiredViewAsType(source,
                R.id.cv_timing_set_open_close, "field 'cv_timing_set_open_close'", CustomItemView.class);
        target.cv_power_default_state = Utils.findRequiredViewAsType(source,
                R.id.cv_power_default_state, "field 'cv_power_default_state'", CustomItemView.class);
        target.cv_atmosphere_lamp_follows_main = Utils.findRequiredViewAsType(source,
                R.id.cv_atmosphere_lamp_follows_main, "field 'cv_atmosphere_lamp_follows_main'", CustomItemView.class);
        target.cv_timing_execute_remind = Utils.findRequiredViewAsType(source,
                R.id.cv_timing_execute_remind, "field 'cv_timing_execute_remind'", CustomItemView.class);
        target.cv_gesture_control = Utils.findRequiredViewAsType(source,
                R.id.cv_gesture_control, "field 'cv_gesture_control'", CustomItemView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied into a local and nulled before anything is cleared, so a second
        // unbind throws IllegalStateException instead of clearing twice.
        RgbwLightSettingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Each field set in the constructor is cleared, so the fragment no longer holds views from
        // a destroyed layout.
        target.mLevelDalayLl = null;
        target.mLevelDalayCheck = null;
        target.mLevelDalayTime = null;
        target.mOffDelayCheck = null;
        target.mOffDalayTime = null;

        target.setting_light_remenber = null;
        target.setting_light_remenber_tips = null;
        target.mode_manage = null;
        target.ll_brightness = null;
        target.minimum_brightness = null;
        target.comfortable_brightness = null;

        target.cv_timing_set_open_close = null;
        target.cv_power_default_state = null;
        target.cv_atmosphere_lamp_follows_main = null;
        target.cv_timing_execute_remind = null;
        target.cv_gesture_control = null;

        // Removes the click listener, which would otherwise keep a reference to the target.
        clickedView.setOnClickListener(null);
        clickedView = null;
    }

    /**
     * The view that received the click listener; set in the constructor and cleared by unbind.
     */
    private View clickedView;
}
