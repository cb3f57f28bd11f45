package com.velravik.listener;

import com.velravik.player.listener.MediaState;

public interface OnMediaStateListener {
    void onRecordStateChange(MediaState mediaState, int iValue, String str);
}
