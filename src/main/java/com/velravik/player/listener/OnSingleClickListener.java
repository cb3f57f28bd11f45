/*
 * Callback interface handed the view on which a single click happened.
 */
package com.velravik.player.listener;

import android.view.View;

public interface OnSingleClickListener {
    void onSingleClick(View v);
}
