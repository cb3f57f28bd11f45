/*
 * Bridges local music playback to a device's music server: playback callbacks send open requests
 * for the device's uid, and query results come back through two command objects built in the
 * constructor. Successful results are forwarded to the status callback, with volume going to the
 * progress slot and the server address going to the title.
 */
package com.zenlavex.homemate.device.music.local;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.music.MusicCapacityCommand;
import com.zenlavex.homemate.model.music.MusicServerAddressCommand;

/**
 * 本地音乐控制
 */
public class LocalMusicPresenter implements LocalMusicCallbacks.PlaybackListener {

    private Context context;
    private Device device;

    private MusicCapacityCommand volumeCtrl;
    private MusicServerAddressCommand httpMusicCtrl;

    private LocalMusicCallbacks.StatusCallback listener;

    /**
     * Both commands are created here, so the playback callbacks and getVolume can use them
     * straight after construction.
     */
    public LocalMusicPresenter(Context context, Device device, LocalMusicCallbacks.StatusCallback listener) {
        this.context = context;
        this.device = device;
        this.listener = listener;
        initHttpListener();
        initVolumeListener();
    }

    private void initVolumeListener() {
        volumeCtrl = new MusicCapacityCommand() {
            @Override
            public void onCapacityResult(int resultCode, int volume) {
                super.onCapacityResult(resultCode, volume);
                // Results with a nonzero code are dropped, so the listener never sees a failed
                // volume.
                if (listener != null && resultCode == 0) {
                    listener.onProgressChanged(volume);
                }
            }
        };
    }

    private void initHttpListener() {
        httpMusicCtrl = new MusicServerAddressCommand() {
            @Override
            public void onServerResult(int resultCode, String ip, int port) {
                super.onServerResult(resultCode, ip, port);
                if (listener != null && resultCode == 0) {
                    listener.onTitleChanged("http://" + ip + ":" + port);
                }
            }
        };

    }

    @Override
    public void onPrepared() {
        // Preparing sends 0 and stopping sends 1 for the same uid, so the two calls mirror each
        // other.
        httpMusicCtrl.setOpen(device.getUid(), 0);
    }

    @Override
    public void onStopped() {
        httpMusicCtrl.setOpen(device.getUid(), 1);

    }

    /**
     * The volume is not returned here; it arrives later through onCapacityResult.
     */
    public void getVolume() {
        volumeCtrl.queryCapacity(device.getUid());
    }

}
