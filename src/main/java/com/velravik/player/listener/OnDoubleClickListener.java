package com.velravik.player.listener;

import android.view.View;
import com.velravik.player.window.ScreenBit;

public interface OnDoubleClickListener {
    void onDoubleClick(ScreenBit screenBit);
    void onDoubleClick(View v);
}
