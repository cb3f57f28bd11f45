/*
 * Drives audio-synced playback for one device by binding to an mDNS service, which tracks whether
 * the device is on the LAN, and to a music capture service, which streams audio levels back to the
 * view. start() asks for the record-audio permission. Once it is granted, the code makes sure a
 * LAN key exists (requesting one if it is empty), then makes sure the device was found by a
 * search, and only then starts and binds the music service. isSearched is written by the mDNS
 * listener and by the search callbacks, and it is read before music starts. Audio levels pass
 * through a Handler that updates the playing flag and the view, and release() unbinds whatever is
 * still bound.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.home.NoPermissionTipActivity;
import com.zenlavex.homemate.model.device.GatewayDeviceSearch;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.lan.LanKeyResultRequest;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.service.MDNSService;
import com.zenlavex.homemate.service.MusicService;
import com.zenlavex.homemate.sharedPreferences.UdpSettingStore;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

public class ColorfulLightController implements ThemePlayContract.Presenter, LanKeyResultRequest.LanKeyCallback {
    /**
     * Message code for a playing-state update; msg.obj carries the new state as a Boolean.
     */
    private static final int MSG_UPDATE_COLOR_SHOWING = 1;
    private Activity activity;
    private MultiplePermissionsListener permissionListener;
    private ThemePlayContract.View2 view;
    /**
     * Mirrors whether audio capture is active. The constructor seeds it from the stored playing
     * state; after that only the handler changes it.
     */
    private boolean isCapturing;
    private Context context;
    private GatewayDeviceSearch deviceSearcher;
    private ServiceConnection musicConnection;
    private ServiceConnection mdnsConnection;
    private MusicService musicService;
    private MDNSService mdnsService;
    private LanKeyResultRequest lanDeviceHelper;
    private Handler handler;
    private boolean isMusicBound = false;
    private Device device;
    private boolean isMdnsBound = false;
    /**
     * True only after the latest search result contained the device, or after the mDNS listener
     * reported a true LAN state; startMusicService refuses to start without it.
     */
    private boolean isSearched = false;

    public ColorfulLightController(ThemePlayContract.View2 view, Activity activity, Device device) {
        this.view = view;
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.device = device;
        initMusicConnection();
        initMdnsConnection();
        initLanDeviceHelper();
        initHandler();
        // When this device is already playing, the code only binds and does not call startService,
        // so it reconnects to the running capture. onServiceConnected then re-adds the callback
        // and calls startAudioCapture.
        if(ColorfulThemeHelper.isMusicPlaying(context, device)) {
            Intent intent = new Intent(context, MusicService.class);
            isMusicBound = context.bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);
            isCapturing = true;
            MyLogger.sLog().d("mIsCapuring:" + isCapturing);
        } else {
            isCapturing = false;
            MyLogger.sLog().d("mIsCapuring:" + isCapturing);
        }
        // A running mDNS service is just bound. Otherwise it is started first, with the device as
        // an extra, so it keeps running after this binding is released.
        if(AppUtils.isServiceRunning2(context, MDNSService.class.getName())) {
            Intent intent = new Intent(context, MDNSService.class);
            isMdnsBound = context.bindService(intent, mdnsConnection, Context.BIND_AUTO_CREATE);
        } else {
            Intent intent = new Intent(context, MDNSService.class);
            intent.putExtra("device", device);
            context.startService(intent);
            isMdnsBound = context.bindService(intent, mdnsConnection, Context.BIND_AUTO_CREATE);
        }
        // Shows the seeded state before any audio level arrives.
        view.setPlaying(isCapturing);
        // With update=true the search only refreshes isSearched; the music service waits for
        // start().
        searchDevices(true);
    }

    private void initPermissionRequest() {
        permissionListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                MyLogger.kLog().d(list + ",permissionToken:" + permissionToken);
                // Cancels the request instead of showing a rationale to the user.
                if (permissionToken != null) {
                    permissionToken.cancelPermissionRequest();
                }
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // RECORD_AUDIO is the only permission requested, so any denied response means that
                // permission was refused.
                if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                    showPermissionTip();
                } else {
                    MyLogger.kLog().i("Get permission");
                    handlePermissionGranted();
                }
            }
        };
        Dexter.withActivity(this.activity)
                .withPermissions(
                        Manifest.permission.RECORD_AUDIO
                )
                .withListener(permissionListener)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    /**
     * Continues in this order: with an empty LAN key it requests one, and onKeyResult resumes the
     * same chain. If the device was already found, music starts; otherwise a search with
     * update=false starts music when the search finishes.
     */
    private void handlePermissionGranted() {
        String lanKey = UdpSettingStore.getUdpValue(FamilyPrefs.getCurrentFamilyId());
        if (StringUtil2.isEmpty(lanKey)) {
            lanDeviceHelper.requestKey(FamilyPrefs.getCurrentFamilyId());
        } else if (isSearched) {
            startMusicService();
        } else {
            //没有搜索过
            searchDevices(false);
        }
    }

    private void showPermissionTip() {
        MyLogger.kLog().w("Didn't get permission");
        Intent intent = new Intent(context, NoPermissionTipActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("permission", Manifest.permission.RECORD_AUDIO);
        context.startActivity(intent);
    }

    private void showWifiPermissionTip() {
        MyLogger.kLog().w("Didn't searched colorful light");
        Intent intent = new Intent(context, NoPermissionTipActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("permission", Manifest.permission.ACCESS_WIFI_STATE);
        context.startActivity(intent);
    }

    /**
     * Starts the service before binding, so it outlives this binding. If the device was not found,
     * the Wi-Fi state permission tip is shown instead of starting music.
     */
    private void startMusicService() {
        if (isSearched) {
            Intent intent = new Intent(context, MusicService.class);
            intent.putExtra("device", device);
            context.startService(intent);
            isMusicBound = context.bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);
        } else {
            showWifiPermissionTip();
        }
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_COLOR_SHOWING:
                        // Unboxes the Boolean put in msg.obj by updateColor.
                        isCapturing = (boolean) msg.obj;
                        if (view != null) {
                            view.setPlaying(isCapturing);
                        }
                        // Clears the level display to zero once capture reports silence or stops.
                        if (!isCapturing) {
                            if (view != null) {
                                view.showProgress(0, 0);
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void initMdnsConnection() {
        mdnsConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                MyLogger.sLog().d("onServiceConnected");
                MDNSService.LocalBinder binder = (MDNSService.LocalBinder) service;
                mdnsService = binder.getService();
                mdnsService.setListener(new MDNSService.LanStatusListener() {
                    @Override
                    public void onScanResult(boolean result) {
                    }

                    @Override
                    public void onLanStateChanged(boolean result) {
                        // Each LAN state change overwrites isSearched, independently of any
                        // search, so a later change can enable or block startMusicService.
                        isSearched = result;
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mdnsService = null;
            }
        };
    }

    private void initMusicConnection() {
        musicConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                MyLogger.sLog().d("onServiceConnected");
                MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
                musicService = binder.getService();
                // The callback is registered under the device id; release() and unbindMusicService
                // remove it by device.
                musicService.addCallback(new MusicService.PlaybackCallback() {
                    @Override
                    public void release() {
                        showPermissionTip();
                    }

                    @Override
                    public void setPlaying(boolean playing) {
                        // Playing=true re-runs the whole permission, key and search chain through
                        // start().
                        if(playing) {
                            start();
                        } else {
                            stop();
                        }
                    }

                    @Override
                    public void onStop() {
                        MyLogger.sLog().d();
                        stop();
                    }

                    @Override
                    public void updateColor(final int fft, final int maxLevel) {
                        if (view != null) {
                            view.showProgress(fft, maxLevel);
                        }
                        // Only the pair (0, 0) counts as silence. For example, (0, 0) posts false
                        // and (0, 5) posts true.
                        if (handler != null && !(fft == 0 && maxLevel == 0)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_UPDATE_COLOR_SHOWING;
                            msg.obj = true;
                            handler.sendMessage(msg);
                        } else {
                            MyLogger.sLog().d("fft:" + fft + " maxLevel:" + maxLevel);
                            Message msg = Message.obtain();
                            msg.what = MSG_UPDATE_COLOR_SHOWING;
                            msg.obj = false;
                            handler.sendMessage(msg);
                        }
                    }
                }, device.getDeviceId());
                // Capture begins as soon as the binding connects, both when reattaching in the
                // constructor and after startMusicService.
                musicService.startAudioCapture();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                musicService = null;
            }
        };
    }

    private void initLanDeviceHelper() {
        lanDeviceHelper = new LanKeyResultRequest(context);
        lanDeviceHelper.setCallback(this);
    }

    /**
     * Unbinds both services without stopping them, so services that were started keep running.
     */
    public void release() {
        MyLogger.sLog().d();
        if (isMusicBound) {
            context.unbindService(musicConnection);
            if (musicService != null) {
                // musicService is null when the connection has not completed or was lost; in that
                // case there is no callback to remove.
                musicService.removeCallback(device);
            }
            isMusicBound = false;
            musicService = null;
        }
        if (isMdnsBound) {
            context.unbindService(mdnsConnection);
            isMdnsBound = false;
            mdnsService = null;
        }
    }

    private void unbindMusicService() {
        // Marks this device's switch off in the shared static map before unbinding.
        MusicService.deviceSwitchStates.put(device.getDeviceId(), false);
        Intent intent = new Intent(context, MusicService.class);
        MyLogger.sLog().d("mIsMusicServiceBind:" + isMusicBound);
        // Skipped when the service never connected, so isMusicBound can stay true until release().
        if (musicService != null && isMusicBound) {
            context.unbindService(musicConnection);
            musicService.removeCallback(device);
            musicService.stopIfIdle();
            isMusicBound = false;
        }
    }

    private void stopMdnsService() {
        Intent intent = new Intent(context, MDNSService.class);
        if (isMdnsBound) {
            context.unbindService(mdnsConnection);
            context.stopService(intent);
            isMdnsBound = false;
        }
    }

    @Override
    public void applyDeviceMode(Device device, int mode) {
        // Only replaces the device used by later searches, intents and callback removal.
        this.device = device;
    }

    @Override
    public void onKeyResult(int errorCode) {
        // A nonzero code stops the chain with a toast. Zero continues the same way as
        // handlePermissionGranted does after a key is found.
        if (errorCode != 0) {
            ToastUtil.showMessage(context.getResources().getString(R.string.colorful_music_get_communication_error));
        } else {
            if (isSearched) {
                startMusicService();
            } else {
                //没有搜索过
                searchDevices(false);
            }
        }
    }

    /**
     * With update=true the result only refreshes isSearched; with false it also calls
     * startMusicService after a result or an error. The callback is replaced on each call, so
     * results use the update flag of the most recent call.
     */
    public void searchDevices(final boolean update) {
        if (deviceSearcher == null) {
            deviceSearcher = new GatewayDeviceSearch(context);
        }
        deviceSearcher.setCallback(new GatewayDeviceSearch.SearchCallback() {
            @Override
            public void onSearchError(int errorCode) {
                // A failed search clears isSearched, so startMusicService shows the Wi-Fi tip.
                isSearched = false;
                MyLogger.sLog().d("mIsSearched2:" + isSearched);
                if (!update) {
                    startMusicService();
                }
            }

            @Override
            public void onDevicesFound(List<Device> devices) {
                // With a null device, isSearched keeps its previous value. The membership test
                // relies on Device.equals.
                if (device != null) {
                    if (devices.contains(device)) {
                        isSearched = true;
                    } else {
                        isSearched = false;
                    }
                }
                MyLogger.sLog().d("mIsSearched1:" + isSearched);
                if (!update) {
                    startMusicService();
                }
            }
        });
        MyLogger.kLog().i("开始 MDNS搜索幻彩灯带");
        deviceSearcher.startSearch();
    }

    @Override
    public void start() {
        // Each call builds a new listener and runs the permission check again.
        initPermissionRequest();
    }

    @Override
    public void stop() {
        unbindMusicService();
    }
}
