package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The same switch as {@link SwitchButton} (the class whose behaviour this is); it only hands its
 * listener this type.
 */
public class SwitchButtonR extends SwitchButton {

    public SwitchButtonR(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButtonR(Context context) {
        super(context);
    }

    public void setOnSwitchButtonOnOffListener(final OnSwitchButtonOnOffListener onOffListener) {
        super.setOnSwitchButtonOnOffListener(onOffListener == null ? null
                : (SwitchButton.OnSwitchButtonOnOffListener) (view, v, isOn) -> onOffListener.onSwitchButtonOnOff(this, v, isOn));
    }

    public interface OnSwitchButtonOnOffListener {
        /**
         * 开关开启或者关闭的回调
         *
         * @param view
         * @param v
         * @param isOn true为开启，false为关闭
         */
        void onSwitchButtonOnOff(SwitchButtonR view, View v, boolean isOn);
    }
}
