package com.zenlavex.homemate.device.HopeMusic.listener;

import com.zenlavex.homemate.model.device.music.Song;

/**
 * Told when a song of a song list is tapped.
 */
public interface OnSelectedSongListener {
    /**
     * @param song           the tapped song
     * @param isMatchSuccess true when it is the song the player has now
     * @param isPlaying      true when the player is playing
     */
    void onSelectedSong(Song song, boolean isMatchSuccess, boolean isPlaying);
}
