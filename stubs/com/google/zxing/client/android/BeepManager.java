// Stand-in for the maker's copied ZXing Barcode-Scanner module (com.google.zxing.client.android, not served): beeps and
// vibrates once a code is decoded. Beeping follows the ringer (only in normal mode); no sound is played here.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

public final class BeepManager {

    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private boolean playBeep;
    private boolean vibrate = true;

    public BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    /**
     * Re-reads whether to beep: only while the ringer is in normal mode.
     */
    public synchronized void updatePrefs() {
        AudioManager audioService = activity != null ? (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE) : null;
        playBeep = audioService != null && audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public boolean isPlayBeep() {
        return playBeep;
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (vibrate && activity != null) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    public synchronized void close() {
    }
}
