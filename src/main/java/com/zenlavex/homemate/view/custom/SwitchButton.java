package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The same switch as {@link SwitchButtonR} (the class whose behaviour this is); it only hands its
 * listener this type.
 */
public class SwitchButton extends SwitchButtonR {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context) {
        super(context);
    }

    public void setOnSwitchButtonOnOffListener(OnSwitchButtonOnOffListener onOffListener) {
        super.setOnSwitchButtonOnOffListener(onOffListener);
    }

    public interface OnSwitchButtonOnOffListener extends SwitchButtonR.OnSwitchButtonOnOffListener {
        /**
         * 开关开启或者关闭的回调
         *
         * @param view
         * @param v
         * @param isOn true为开启，false为关闭
         */
        void onSwitchButtonOnOff(SwitchButton view, View v, boolean isOn);

        /**
         * A SwitchButton hands itself to its listener as a SwitchButton.
         */
        @Override
        default void onSwitchButtonOnOff(SwitchButtonR view, View v, boolean isOn) {
            onSwitchButtonOnOff((SwitchButton) view, v, isOn);
        }
    }
}
