/*
 * Gives the music screen's fragments a no-op default for each player-state and event callback, so
 * a subclass overrides only the ones it reacts to. HMMusicActivity keeps one of these fragments as
 * its current one. It forwards each controller callback and view refresh to that fragment.
 * getMusicActivity lets a fragment reach the hosting HMMusicActivity so it can send playback
 * commands back.
 */
package com.zenlavex.homemate.device.music;

import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;

import java.util.List;

public abstract class BaseMusicFragment extends BaseFragment implements
        MusicCallbacks.PlayerStateCallback, MusicCallbacks.EventCallback {

    @Override
    public void onSwitchResult(int status) {
        // Default empty implementation
    }

    @Override
    public void onProgressUpdate(Music music, long position) {
        // Default empty implementation
    }

    @Override
    public void onEvent(BaseEvent event) {
        // Default empty implementation
    }


    @Override
    public void onPositionChanged(int position) {
        // Default empty implementation
    }


    public void onPlaybackReset() {
    }


    @Override
    public void onShuffleChanged(boolean enabled, int mode) {
    }


    @Override
    public void onPlaybackError(int reason) {
    }

    @Override
    public void onFavoriteChanged(QueryFavorite likedInfo, boolean isLiked) {
    }

    @Override
    public void onPlaylistUpdated(List<String> playlist) {
    }

    @Override
    public void onRepeatChanged(int repeatMode) {
    }

    /**
     * HMMusicActivity.onRefresh calls this on the current fragment after its own base handling.
     */
    @Override
    public void onRefresh(ViewEvent viewEvent) {

    }

    /**
     * Callers must null-check the result, because it is null whenever the host is not an
     * HMMusicActivity.
     */
    protected HMMusicActivity getMusicActivity() {
        FragmentActivity activity = getActivity();
        // instanceof is false for null, so this also returns null while the fragment is detached
        // and getActivity() gives null.
        if (activity != null && activity instanceof HMMusicActivity) {
            return (HMMusicActivity) activity;
        } else {
            return null;
        }
    }
}
