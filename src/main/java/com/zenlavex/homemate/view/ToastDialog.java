package com.zenlavex.homemate.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Short confirmation shown over the page (e.g. "scene ... executed").
 */
public class ToastDialog {

    public static void show(Context context, String content) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }
}
