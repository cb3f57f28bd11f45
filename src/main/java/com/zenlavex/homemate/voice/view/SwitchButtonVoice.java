package com.zenlavex.homemate.voice.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenlavex.homemate.view.custom.SwitchButton;

/**
 * Switch of the voice device rows. Its clicks are handled by the row's presenter, which sets
 * itself as the click listener, so the switch only shows the state it is given.
 */
public class SwitchButtonVoice extends SwitchButton {

    public SwitchButtonVoice(Context context) {
        super(context);
    }

    public SwitchButtonVoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
