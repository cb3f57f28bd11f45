/*
 * Builds the footer in code as a centred vertical row holding one full-width text. The click
 * listener is set on the whole row, so a tap on its padding counts too.
 */
package com.zenlavex.homemate.service.itemView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Footer of the service tab: the "add service" row, which opens the service list when clicked.
 */
public class AddSericeView extends LinearLayout {

    public AddSericeView(Context context, View.OnClickListener onAddClickListener) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 16 dp is converted to pixels by display density and truncated, e.g. 16 × 2.75 = 44 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView addView = new TextView(context);
        addView.setGravity(Gravity.CENTER);
        addView.setText("+ Add service");
        addView(addView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(onAddClickListener);
    }
}
