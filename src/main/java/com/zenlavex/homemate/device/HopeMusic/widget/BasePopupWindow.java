package com.zenlavex.homemate.device.HopeMusic.widget;

import android.app.Activity;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Base of the music screens' popups (play mode, sound effect, volume, source, quality, play
 * list). The play screen keeps the open popup in one field and passes every player update to it;
 * each popup redraws the values it shows and ignores the rest.
 */
public class BasePopupWindow extends PopupWindow {
    protected final Activity activity;

    public BasePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** The play mode changed. */
    public void initModel(int model) {
    }

    /** The sound effect changed. */
    public void initEffect(int effect) {
    }

    /** The volume changed. */
    public void initVoice(int volume) {
    }

    /** The play source changed. */
    public void initSource(int source) {
    }

    /** The playing song, or its play state, changed. */
    public void onRefreshSongPlayStatus(Object music) {
    }

    /** Songs were removed from the play list. */
    public void removeMusicList(List<String> musicIds) {
    }
}
