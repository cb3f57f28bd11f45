/*
 * Shows a dimmed strip across the bottom of the screen, about the height of a 56dp tab bar. When
 * the strip is tapped, it sends a hidePopMenu action to Flutter on the flutter_route_life_cycle
 * namespace. Each call to show inflates a new content view.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.flutter.message.FlutterMessage;

import java.util.HashMap;

public class TabBarMaskPopup extends PopupWindow {

    private Context ctx;

    public TabBarMaskPopup(Context ctx) {
        this.ctx = ctx;
    }

    public void show() {
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.popup_tab_bar_mask, null);

        // The message is a map holding the namespace and the JSON action as a string, handed to
        // the FlutterMessage singleton.
        contentView.setOnClickListener(v -> {
            HashMap map = new HashMap<>();
            map.put("namespace", "flutter_route_life_cycle");
            JsonObject dataJson = new JsonObject();
            dataJson.addProperty("action", "hidePopMenu");
            map.put("message", dataJson.toString());
            FlutterMessage.getInstance().sendToFlutter(map);
        });

        // This converts 56dp to pixels, truncates, and adds one pixel; a density of 3.0 gives 168
        // + 1 = 169 px.
        setHeight((int) (56 * ctx.getResources().getDisplayMetrics().density) + 1);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The color is black with alpha 0x8A (138 of 255), so the strip dims whatever lies beneath
        // it.
        setBackgroundDrawable(new ColorDrawable(0x8A000000));
        setContentView(contentView);
        setTouchable(true);

        showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
