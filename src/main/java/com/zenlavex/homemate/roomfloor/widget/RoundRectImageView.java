package com.zenlavex.homemate.roomfloor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zenlavex.homemate.view.custom.XCRoundRectImageView;

/**
 * Rounded image of the room lists (the selected-room mark over the room background); drawn like
 * XCRoundRectImageView.
 */
public class RoundRectImageView extends XCRoundRectImageView {

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
