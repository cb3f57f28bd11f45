package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Item image of the music popups (play mode, sound effect). Its three states are normal, pressed
 * and checked; the checked state is the view's selected state, so a selector drawable with
 * state_selected shows the checked picture. Its tag (android:tag) is the value the item stands for.
 */
public class ThreeStateImageView extends AppCompatImageView {
    private boolean checked;

    public ThreeStateImageView(Context context) {
        super(context);
    }

    public ThreeStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreeStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    public boolean isCheck() {
        return checked;
    }
}
