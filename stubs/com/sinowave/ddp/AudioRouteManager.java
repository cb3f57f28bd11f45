// Stand-in for Sinowave DDP audio (com.sinowave.ddp, not served): routes call audio to the speaker or
// a plugged headset and follows headset plug events (AudioManager + ACTION_HEADSET_PLUG).
package com.sinowave.ddp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class AudioRouteManager {
    private final Context context;
    private final AudioManager audioManager;
    private boolean followPriority;
    private BroadcastReceiver headsetReceiver;

    public AudioRouteManager(Context context) {
        this.context = context;
        this.audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void changeFollowPriority() {
        changeFollowPriority(true);
    }

    /** When following priority, a plugged headset wins over the speaker. */
    public void changeFollowPriority(boolean follow) {
        followPriority = follow;
        applyRoute(audioManager != null && audioManager.isWiredHeadsetOn());
    }

    private void applyRoute(boolean headsetOn) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(!(followPriority && headsetOn));
        }
    }

    public void registerHeadsetBroadcastReceiver() {
        if (context == null || headsetReceiver != null) {
            return;
        }
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                applyRoute(intent.getIntExtra("state", 0) == 1);
            }
        };
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void unregisterHeadsetBroadcastReceiver() {
        if (context != null && headsetReceiver != null) {
            context.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }
}
