/*
 * Sends user actions for one music device as MusicControl commands, addressed by that device's uid
 * and deviceId, and turns the device's property status reports into callbacks on an optional view.
 * The constructor registers this presenter on the shared DevicePropertyStatusReport singleton, so
 * release() must be called later to unregister it and stop pending control requests. Command
 * results come back through the anonymous MusicControl subclass, and only the result code reaches
 * the view. Mute and volume entries are collected across one report and delivered together in a
 * single onMute call.
 */
package com.zenlavex.homemate.device.music;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.device.HopeMusic.util.GsonUtils;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.device.deviceProperty.DevicePropertyStatusReport;
import com.zenlavex.homemate.model.device.deviceProperty.OnDevicePropertyStatusReportListener;
import com.zenlavex.homemate.model.device.music.MusicControl;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

public class MusicPresenter implements MusicContract.IMusicPlayPresenter, MusicContract.IMusicSettingPresenter, OnDevicePropertyStatusReportListener {

    private Context mContext;
    private Device mDevice;
    /**
     * May be null when the two-argument constructor is used; every view callback below is guarded
     * so reports and results are then dropped.
     */
    private MusicContract.MusicView mMusicView;
    //音乐控制
    private MusicControl mMusicControl;

    public MusicPresenter(Context context, Device device) {
        this(context, device, null);
    }

    public MusicPresenter(Context context, Device device, MusicContract.MusicView musicView) {
        mContext = context;
        mDevice = device;
        mMusicView = musicView;
        // Registration lasts until release() removes it, so the singleton keeps a reference to
        // this presenter until then.
        DevicePropertyStatusReport.getInstance().init(mContext.getApplicationContext())
                .addDevicePropertyStatusReportListener(this);
        initMusicControl();
    }

    private void initMusicControl() {
        // Every command sent through mMusicControl reports its outcome here; only
        // event.getResult() is forwarded, and nothing happens without a view.
        mMusicControl = new MusicControl() {
            @Override
            public void onMusicControlResult(BaseEvent event) {
                MyLogger.kLog().d("Receive music control result." + event);
                if (mMusicView != null) {
                    mMusicView.onMusicControlResult(event.getResult());
                }
            }
        };
    }

    @Override
    public void playSong(Song song, int progress) {
        mMusicControl.playSong(mDevice.getUid(), mDevice.getDeviceId(), song);
    }

    @Override
    public void playSong(Song song) {
        mMusicControl.startPlaySong(mDevice.getUid(), mDevice.getDeviceId(), song);
    }

    @Override
    public void pause() {
        mMusicControl.pause(mDevice.getUid(), mDevice.getDeviceId());
    }

    @Override
    public void dragProgress(long position) {
        mMusicControl.setSongSchedule(mDevice.getUid(), mDevice.getDeviceId(), position);
    }

    @Override
    public void getCurrentPosition() {
        mMusicControl.getCurrentPosition(mDevice.getUid(), mDevice.getDeviceId());
    }

    @Override
    public void setPlayMode(int playMode) {
        mMusicControl.setPlayMode(mDevice.getUid(), mDevice.getDeviceId(), playMode);
    }

    @Override
    public void setSource(int type) {
        mMusicControl.setAudioSource(mDevice.getUid(), mDevice.getDeviceId(), type);
    }

    @Override
    public void setEffect(int type) {
        mMusicControl.setAudioEffect(mDevice.getUid(), mDevice.getDeviceId(), type);
    }

    @Override
    public void mute() {
        mMusicControl.mute(mDevice.getUid(), mDevice.getDeviceId());
    }

    @Override
    public void unmute() {
        mMusicControl.unmute(mDevice.getUid(), mDevice.getDeviceId());
    }

    @Override
    public void setVolume(int volume) {
        mMusicControl.setVolume(mDevice.getUid(), mDevice.getDeviceId(), volume);
    }

    @Override
    public void playNextSong() {
        mMusicControl.playNextSong(mDevice.getUid(), mDevice.getDeviceId());
    }

    @Override
    public void playPreSong() {
        mMusicControl.playPreSong(mDevice.getUid(), mDevice.getDeviceId());
    }

    @Override
    public void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> devicePropertyList) {
        // Reports are matched to this device by uid alone; deviceId is not compared, and a null
        // mDevice ignores all reports.
        if (mDevice != null && StringUtil.isEqual(uid, mDevice.getUid())) {
            MyLogger.kLog().i("收到" + mDevice.getDeviceName() + "设备的属性状态。" + devicePropertyList);
            if (devicePropertyList == null) {
                return;
            }
            // Defaults apply when a report carries only one of the two volume entries: mute alone
            // yields volume 0, volume alone yields isUnmute false.
            String value;
            boolean isContainVolumeStatus = false;
            int volume = 0;
            boolean isUnmute = false;
            for (DevicePropertyStatus propertyStatus : devicePropertyList) {
                // With no view every entry is skipped, so isContainVolumeStatus stays false and
                // onMute below is never reached with a null view.
                if (propertyStatus == null || mMusicView == null) {
                    continue;
                }
                value = propertyStatus.getValue();
                // Property names not listed here, including online, change nothing.
                switch (propertyStatus.getProperty()) {
                    case MusicProperty.ONLINE:
                        break;
                    case MusicProperty.MUSIC_PLAY_STATUS:
                        // Integer.parseInt throws NumberFormatException for a null or non-numeric
                        // value, which leaves this method and skips the remaining entries.
                        mMusicView.onPlayStatus(Integer.parseInt(value));
                        break;
                    case MusicProperty.MUSIC_CURRENT_SONG:
                        if (value != null) {
                            // The value is a JSON text parsed into CurrentSongValue, which
                            // supplies both the song and its play position; unparseable text
                            // yields no callback.
                            CurrentSongValue currentSongValue = GsonUtils.parseJson(value, CurrentSongValue.class);
                            if (currentSongValue != null) {
                                mMusicView.onRefreshSongPlayStatus(currentSongValue.getSong(), currentSongValue.getPosition());
                            }
                        }
                        break;
                    case MusicProperty.MUSIC_SOURCE:
                        mMusicView.onRefreshAudioSource(Integer.parseInt(value));
                        break;
                    case MusicProperty.MUSIC_MUTE:
                        isContainVolumeStatus = true;
                        // A mute value of 0 means sound is on; for example mute "0" with volume
                        // "35" leads to onMute(true, 35).
                        isUnmute = Integer.parseInt(value) == 0;
                        break;
                    case MusicProperty.MUSIC_VOLUME:
                        isContainVolumeStatus = true;
                        volume = Integer.parseInt(value);
                        break;
                    case MusicProperty.MUSIC_EFFECT:
                        mMusicView.onRefreshAudioEffect(Integer.parseInt(value));
                        break;
                    case MusicProperty.MUSIC_PLAY_MODE:
                        mMusicView.onRefreshSongPlayMode(Integer.parseInt(value));
                        break;
                }
            }
            // Sent once after the loop so mute and volume from the same report arrive together,
            // whichever order they were listed in.
            if (isContainVolumeStatus) {
                mMusicView.onMute(isUnmute, volume);
            }
        }
    }

    /**
     * The database write runs on the shared thread pool rather than on the caller's thread, and
     * the progress is stored against the device uid only.
     */
    public void saveSongPlayPosition(final long position) {
        ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                DevicePropertyStatusDao.getInstance().updSongProgress(mDevice.getUid(), position);
            }
        });
    }

    /**
     * Must be called when the presenter is no longer used, otherwise the report singleton keeps
     * delivering to it and control requests keep running.
     */
    public void release() {
        DevicePropertyStatusReport.getInstance().removeDevicePropertyStatusReportListener(this);
        BaseRequest.stopRequests(mMusicControl);
    }

}
