package com.zenlavex.homemate.service.itemView;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A card of the service tab (Third-party platforms): a vertical block with its title; the tab lists the cards and
 * lets the user reorder them.
 */
public class ThirdPlatItemView extends LinearLayout {

    private final TextView titleView;

    public ThirdPlatItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setText("Third-party platforms");
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTitleView() {
        return titleView;
    }
}
