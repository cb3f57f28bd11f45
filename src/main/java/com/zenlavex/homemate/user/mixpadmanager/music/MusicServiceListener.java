/*
 * Callback for music service activation changes and requests to refresh data.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import com.zenlavex.homemate.model.music.bo.MusicServiceActivite;

public interface MusicServiceListener {
    public void onActivityChanged(MusicServiceActivite activite);
    public void onDataRefresh();
}
