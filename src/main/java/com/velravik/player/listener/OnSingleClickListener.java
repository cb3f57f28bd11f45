package com.velravik.player.listener;

import android.view.View;
import com.velravik.player.window.ScreenBit;

public interface OnSingleClickListener {
    void onSingleClick(ScreenBit screenBit);
    void onSingleClick(View v);
}
