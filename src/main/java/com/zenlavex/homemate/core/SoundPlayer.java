package com.zenlavex.homemate.core;

/**
 * Sound prompts of the app: key/switch clicks, alarm rings and the door-lock visitor ring. The
 * samples and the SoundPool live in {@link SoundManager}; this class is the entry the screens use.
 */
public class SoundPlayer {

    private static volatile SoundPlayer instance;

    /**
     * Global switch for the alarm sounds and the alarm vibration. While false, playAlarm and
     * playLockVisit are silent; click sounds follow the app voice setting instead.
     */
    public static boolean soundEnabled = true;

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Click sound of a control: SoundManager.DEVICE_ON, DEVICE_OFF, SCENE_SCALE or DEVICE_CONTROL
     * (the last one also vibrates when the vibrate setting is on).
     */
    public void playSwitchSound(int soundType) {
        SoundManager.getInstance().playSound(soundType);
    }

    /**
     * Alarm ring number ringType (2..7). With loop the ring repeats until stopSound.
     */
    public void playAlarm(int ringType, boolean loop) {
        if (!soundEnabled) {
            return;
        }
        SoundManager.getInstance().playDeviceArmSound(ringType, loop);
    }

    /** Visitor ring of a door lock, played once. */
    public void playLockVisit(int ringType) {
        if (!soundEnabled) {
            return;
        }
        SoundManager.getInstance().playDeviceArmSound(ringType);
    }

    /**
     * Security prompt: voice group voiceType (the push setting's isPush) and sound (sec type: 1
     * away, 0 at home, 2 disarmed).
     */
    public void playGroupedSound(int voiceType, int sound) {
        SoundManager.getInstance().playSecuritySound(voiceType, sound);
    }

    /** Stops the ring that is playing and the vibration. */
    public void stopSound() {
        SoundManager.getInstance().stopSound();
    }
}
