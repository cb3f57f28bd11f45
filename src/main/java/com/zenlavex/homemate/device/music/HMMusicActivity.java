/*
 * Hosts the music screen for one device. It reads the Device from its launch intent, shows an
 * HMSongPlayFragment, and builds a MusicDeviceController that reports back through this activity's
 * callbacks. Each callback goes on to the fragment held in currentFragment, so only that fragment
 * hears controller updates, and an update is dropped while it is null. Fragments drive playback
 * through the public methods here; these forward to the controller and do nothing when it is
 * absent. The controller's status is set up and requested again on every resume, and released on
 * destroy.
 */
package com.zenlavex.homemate.device.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FamilySetting;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.FamilySettingDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

public class HMMusicActivity extends BaseFragmentActivity implements MusicCallbacks.PlayerStateCallback, MusicCallbacks.EventCallback {
    /**
     * Created only in onCreate; if setup fails it stays null, and every forwarding method then
     * does nothing.
     */
    private MusicDeviceController musicController;


    /**
     * Recomputed from the device uid on each resume; while it is false, checkLoginRequired returns
     * false at once.
     */
    private boolean musicEnabled;

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        BaseMusicFragment currentFragment = getCurrentFragment2();
        if (currentFragment != null) {
            currentFragment.onRefresh(viewEvent);
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.id_mixpad_music;
    }

    private HMSongPlayFragment songPlayFragment;
    /**
     * The one fragment that receives forwarded callbacks; it is set to the play fragment in
     * onCreate and again in goToPlayFragment.
     */
    private BaseMusicFragment currentFragment;

    private Device device;

    private BaseMusicFragment getCurrentFragment2() {
        return currentFragment;
    }

    @Override
    public void onFavoriteChanged(QueryFavorite favorite, boolean isFavorite) {
        if (getCurrentFragment2() != null) {
            getCurrentFragment2().onFavoriteChanged(favorite, isFavorite);
        }
    }


    @Override
    public void onPlaylistUpdated(List<String> playlist) {
        if (getCurrentFragment2() != null) {
            getCurrentFragment2().onPlaylistUpdated(playlist);
        }
    }

    @Override
    public void onPlaybackError(int reason) {
        if (getCurrentFragment2() != null) {
            getCurrentFragment2().onPlaybackError(reason);
        }
    }


    @Override
    public void onRepeatChanged(int mode) {
        if (getCurrentFragment2() != null) {
            getCurrentFragment2().onRepeatChanged(mode);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        if (getCurrentFragment2() != null) {
            getCurrentFragment2().onPositionChanged(position);
        }
    }


    @Override
    public void onShuffleChanged(boolean enabled, int mode) {
        if (getCurrentFragment2() != null) {
            getCurrentFragment2().onShuffleChanged(enabled, mode);
        }
    }


    @Override
    public void onProgressUpdate(Music music, long position) {
        if (getCurrentFragment2() != null) {
            getCurrentFragment2().onProgressUpdate(music, position);
        }
    }


    @Override
    public void onSwitchResult(int status) {
        if (getCurrentFragment2() != null) {
            getCurrentFragment2().onSwitchResult(status);
        }
    }


    @Override
    public void onEvent(BaseEvent baseEvent) {
        if (getCurrentFragment2() != null) {
            getCurrentFragment2().onEvent(baseEvent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        try {
            device = (Device) getIntent().getSerializableExtra("device");
            Bundle bundle = new Bundle();
            // The same Device object goes to the fragment under the "device" key and to the
            // controller below.
            bundle.putSerializable("device", device);
            songPlayFragment = new HMSongPlayFragment();
            songPlayFragment.setArguments(bundle);
            currentFragment = songPlayFragment;
            // commit() is asynchronous, so the fragment is attached later on the main thread, not
            // by the time this line returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main, songPlayFragment)
                    .commit();
            // The activity is passed as both callback arguments, so every status and event the
            // controller reports comes back through the forwarding methods above.
            musicController = new MusicDeviceController(this, device, this, this);
            musicController.initDeviceStatus(device);
            musicController.requestStatus();
        } catch (Exception e) {
            MyLogger.kLog().e(e);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicController != null) {
            // Only a controller that was actually built is released.
            musicController.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicController != null) {
            // Status is set up and requested each time the activity returns to the foreground, not
            // only at creation.
            musicController.initDeviceStatus(device);
            musicController.requestStatus();
        }
        musicEnabled = MusicVersionUtils.isMixPadUsedQQMusic(device.getUid());
    }


    public void pause() {
        if (musicController != null) {
            musicController.pause();
        }
    }


    public void setVolume(int volume) {
        if (musicController != null) {
            musicController.onVolume(volume);
        }
    }


    public void goToSetDeviceActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, BaseDeviceSettingActivity.class.getName());
        intent.putExtra("device", device);
        intent.putExtra("is_home_click", false);
        startActivity(intent);
    }


    public void loadFavorites(QueryFavorite queryFavorite) {
        if (musicController != null) {
            musicController.onFavoriteChanged(queryFavorite);
        }
    }


    public void playMusic(Music song) {
        if (musicController != null) {
            musicController.onMusicLoaded(song);
        }
    }


    @Override
    public void finish() {
        // Every close, including the one after a setup failure, hands RESULT_OK with REFRESH set
        // to 0 back to the caller.
        Intent intent = new Intent();
        intent.putExtra("REFRESH", 0);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
        // overridePendingTransition must follow finish() to replace the closing animation; here
        // the slide_bottom_out animation is used.
        overridePendingTransition(R.anim.empty_animation, R.anim.slide_bottom_out);
    }

    public void effect(int effect) {
        if (musicController != null) {
            // The effect value is passed to the controller's onSeek.
            musicController.onSeek(effect);
        }
    }

    /** Plays a song of a song list from its start. */
    public void playSong(Song song) {
        playSong(song, 0);
    }

    /**
     * Plays a song of a song list: it goes to the controller as the Music of the same id, name,
     * singer, cover, length and source.
     */
    public void playSong(Song song, int position) {
        // A null song, or a missing controller, is ignored with no feedback.
        if (musicController != null && song != null) {
            Music music = new Music();
            music.setMusicId(song.getSongId());
            music.setTitle(song.getName());
            music.setSinger(song.getSinger());
            music.setImageUrl(song.getImgPath());
            music.setDuration(song.getDuration());
            music.setSource(song.getSourceType());
            musicController.playMusic(music, position);
        }
    }

    /** Shows the play screen over any other music fragment of this activity. */
    public void goToPlayFragment() {
        // There is nothing to show until onCreate has built the play fragment.
        if (songPlayFragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every other music fragment so only the play screen shows; fragments that are not a
        // BaseMusicFragment are left as they are.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != songPlayFragment && fragment instanceof BaseMusicFragment) {
                transaction.hide(fragment);
            }
        }
        // A fragment can be added only once, so an attached play fragment is shown, and otherwise
        // it is added to fl_main.
        if (songPlayFragment.isAdded()) {
            transaction.show(songPlayFragment);
        } else {
            transaction.add(R.id.fl_main, songPlayFragment);
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change can be
        // lost if the state is later restored.
        transaction.commitAllowingStateLoss();
        // From here on, controller callbacks go to the play fragment.
        currentFragment = songPlayFragment;
    }

    public void playMusicAt(Music music, int pric) {
        if (musicController != null) {
            // Same controller call as playSong, but it takes a ready Music; pric is passed on as
            // the position.
            musicController.playMusic(music, pric);
        }
    }

    public void removeFromFavorites(Music removedSong) {
        if (musicController != null) {
            // The song goes to the controller's onMusicChanged.
            musicController.onMusicChanged(removedSong);
        }
    }

    public void addToPlaylist(List<String> newPlaylist) {
        if (musicController != null) {
            musicController.setPlayList(newPlaylist);
        }
    }

    public void stopPlayback() {
        if (musicController != null) {
            // Calls the controller's collectCurrentSong.
            musicController.collectCurrentSong();
        }
    }


    public void seekTo(long position) {
        if (musicController != null) {
            musicController.seekTo(position);
        }
    }

    public void setPlayMode(int playMode) {
        if (musicController != null) {
            musicController.onLoopChanged(playMode);
        }
    }

    public void addToFavorites(Music song) {
        if (musicController != null) {
            // The song goes to the controller's queueMusic.
            musicController.queueMusic(song);
        }
    }

    public void source(int targetDevice) {
        if (musicController != null) {
            // targetDevice goes to the controller's onPlayStatus.
            musicController.onPlayStatus(targetDevice);
        }
    }

    public void muteAudio() {
        if (musicController != null) {
            musicController.mute();
        }
    }

    /**
     * Returns true after showing a tip dialog only when music is enabled, the cached family status
     * is 1 with an end time still ahead, and either no account id is stored or the device has no
     * music VIP. It returns false in every other case, including when no status is cached.
     */
    public boolean checkLoginRequired() {
        if (!musicEnabled)
            return false;
        MusicStatus cacheMusicStatus = MusicStatusCache.loadStatus(familyId);
        MyLogger.wlog().i("cacheMusicStatus:" + cacheMusicStatus);
        if (cacheMusicStatus != null) {
            int status = cacheMusicStatus.getStatus();
            long endTimeSec = cacheMusicStatus.getEndTimeSec();
            // currentTimeMillis()/1000 turns milliseconds into seconds to match endTimeSec. For
            // example, endTimeSec = now + 3600 gives -3600 and passes, while endTimeSec = now - 10
            // gives 10 and fails; an end time equal to now fails too.
            if (status == 1 && (System.currentTimeMillis() / 1000) - endTimeSec < 0) {
                // The account setting is read for FamilyHelper's current family, while the cached
                // status above was loaded for familyId.
                FamilySetting aaAccountId = FamilySettingDao.getInstance().getByFamilyIdAndParamId(FamilyHelper.getCurrentFamilyId(), "musicAccountId");
                MyLogger.commLog().i("aaAccountId:" + aaAccountId);
                // A missing setting row and an empty value are treated the same.
                if (aaAccountId == null || TextUtils.isEmpty(aaAccountId.getParamValue())) {
                    final CustomizeDialog dialog = new CustomizeDialog(this);
                    dialog.isTitleShow(false);
                    dialog.showSingleBtnDialog(getString(R.string.login_qq_music_tips), true, getString(R.string.me_know_qq), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    });
                    return true;
                } else if (musicEnabled) {
                    // VIP status is looked up by this device's uid.
                    boolean isVip = DeviceSettingDao.getInstance().hasFamilyMusicVip(device.getUid());
                    if (!isVip) {
                        final CustomizeDialog dialog = new CustomizeDialog(this);
                        dialog.isTitleShow(false);
                        // Shows the same tip text and button as the no-account case; the button
                        // only dismisses the dialog.
                        dialog.showSingleBtnDialog(getString(R.string.login_qq_music_tips), true, getString(R.string.me_know_qq), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        });
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
