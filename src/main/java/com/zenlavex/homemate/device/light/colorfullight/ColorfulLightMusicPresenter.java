/*
 * Runs a colorful light's music mode by linking a view to a bound music-capture service and an
 * mDNS service. The constructor binds the music service only if the light is already marked as
 * playing music. It starts the mDNS service if needed and binds it, then runs a search whose
 * result only sets mIsSearched. start() asks for RECORD_AUDIO through Dexter; once granted, it
 * ensures a LAN crypt key exists for the current family, then either starts and binds the music
 * service or searches again. Service callbacks feed spectrum values to the view and post
 * play-state changes through the handler, and release() unbinds both services.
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
import com.zenlavex.homemate.model.device.SearchColorfulLight;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.lan.QueryLanCommunication;
import com.zenlavex.homemate.permission.SampleErrorListener;
import com.zenlavex.homemate.service.MDNSService;
import com.zenlavex.homemate.service.MusicService;
import com.zenlavex.homemate.sharedPreferences.UDPCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

public class ColorfulLightMusicPresenter implements ThemePlayContract.Presenter, QueryLanCommunication.OnQueryLanCommunicationListener {

    private Context mContext;
    private Activity mActivity;
    private ThemePlayContract.View2 mView;

    private Device mDevice;
    private MusicService mMusicService;
    /**
     * True only after a bindService call for the music service returned true; stopMusicService and
     * release clear it, so it guards every unbind.
     */
    private boolean mIsMusicServiceBind = false;
    private ServiceConnection mMusicServiceConn;

    private boolean mIsMDNSServiceBind = false;
    private MDNSService mMDNSService;
    private ServiceConnection mMdnsServiceConn;
    /**
     * Written both by the search listener and by the mDNS service callback, so the last report
     * wins; dealSearchResult reads it to choose between starting music and showing the
     * search-failed tip.
     */
    private boolean mIsSearched = false;
    private SearchColorfulLight mSearchColorfulLight;
    private MultiplePermissionsListener recordAudioPermissionsListener;

    private QueryLanCommunication mQueryLanCommunication;

    private Handler handler;
    /**
     * Message code used to move capture-state changes from service callbacks onto the handler's
     * thread.
     */
    private final int WHAT_REFRESH = 1;

    /**
     * Starts from the saved music status of the light and is then changed only inside the handler
     * callback.
     */
    private boolean mIsCapuring;


    public ColorfulLightMusicPresenter(ThemePlayContract.View2 mView, Activity mActivity, Device device) {
        this.mView = mView;
        this.mContext = mActivity.getApplicationContext();
        this.mActivity = mActivity;
        this.mDevice = device;

        initMusicServiceConnection();
        initMDNSServiceConnection();
        initQueryLanCommunication();
        initHandler();

        //判断彩灯是否在听歌
        if (ColorfulLightUtil.isColorfulLightMusicStatus(mContext, mDevice)) {
            //绑定音乐服务
            Intent vIntent = new Intent(mContext, MusicService.class);
            // BIND_AUTO_CREATE creates the service if needed; once connected, onServiceConnected
            // registers the playback callback and starts voice capture.
            mIsMusicServiceBind = mContext.bindService(vIntent, mMusicServiceConn, Context.BIND_AUTO_CREATE);
            mIsCapuring = true;
            MyLogger.sLog().d("mIsCapuring:" + mIsCapuring);
        } else {
            mIsCapuring = false;
            MyLogger.sLog().d("mIsCapuring:" + mIsCapuring);
        }


        //判断MDNS是否在运行，未运行则开启
        if (AppTool.isServiceRunning(mContext, MDNSService.class.getName())) {
            //绑定MDNS服务
            Intent vIntent = new Intent(mContext, MDNSService.class);
            mIsMDNSServiceBind = mContext.bindService(vIntent, mMdnsServiceConn, Context.BIND_AUTO_CREATE);
        } else {
            // Only this path starts the mDNS service and passes the device, so the service stays
            // alive after unbinding until it is stopped.
            Intent vIntent = new Intent(mContext, MDNSService.class);
            vIntent.putExtra("device", mDevice);
            mContext.startService(vIntent);
            mIsMDNSServiceBind = mContext.bindService(vIntent, mMdnsServiceConn, Context.BIND_AUTO_CREATE);
        }

        // The view shows the saved status at once, before any feedback from the service.
        mView.setPlaying(mIsCapuring);
        //搜索彩灯
        startSearchColorfulLight(true);
    }


    @Override
    public void applyDeviceMode(Device device, int position) {
        // Only the device is kept; later stop and release use its id for the status map and
        // callback removal.
        this.mDevice = device;
    }

    @Override
    public void stop() {
        //关闭音乐服务
        stopMusicService();
    }

    @Override
    public void start() {
        applyRecordAudioPermission();
    }


    private void initHandler() {
        // new Handler(Callback) uses the looper of the thread that builds the presenter, so view
        // updates posted from service callbacks run on that thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == WHAT_REFRESH) {
                    mIsCapuring = (boolean) message.obj;
                    MyLogger.sLog().e("mIsCapuring被刷新了:" + mIsCapuring);
                    if (mView != null) {
                        mView.setPlaying(mIsCapuring);
                    }
                    // When capture stops, the progress display is reset to zero.
                    if (!mIsCapuring) {
                        if (mView != null) {
                            mView.showProgress(0, 0);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 停止音乐服务
     */
    private void stopMusicService() {
        // Runs even when nothing is bound, so the light is recorded as not playing in the
        // service's static map, keyed by device id, in every case.
        MusicService.musicStatus.put(mDevice.getDeviceId(), false);

        Intent vIntent = new Intent(mContext, MusicService.class);
        MyLogger.sLog().d("mIsMusicServiceBind:" + mIsMusicServiceBind);
        // Unbinding needs both a live service reference and a bind that succeeded; removing the
        // callback ends updates for this device before the service is stopped.
        if (mMusicService != null && mIsMusicServiceBind) {
            mContext.unbindService(mMusicServiceConn);
            mMusicService.removeCallback(mDevice);
            mMusicService.stopService();
            mIsMusicServiceBind = false;
        }
    }


    /**
     * 停止MDNS服务
     */
    private void stopMDNSService() {
        Intent vIntent = new Intent(mContext, MDNSService.class);
        if (mIsMDNSServiceBind) {
            mContext.unbindService(mMdnsServiceConn);
            mContext.stopService(vIntent);
            mIsMDNSServiceBind = false;
        }
    }


    /**
     * 初始化通信包
     */
    private void initQueryLanCommunication() {
        mQueryLanCommunication = new QueryLanCommunication(mContext);
        mQueryLanCommunication.setOnQueryLanCommunicationListener(this);
    }


    /**
     * 初始化Music服务连接
     */
    private void initMusicServiceConnection() {
        mMusicServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                MyLogger.sLog().d("onServiceConnected");

                // The cast holds because MusicService hands out its LocalBinder in the same
                // process.
                MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
                mMusicService = binder.getService();

                // The callback is registered under the device id and is removed by
                // stopMusicService and release.
                mMusicService.addCallback(new MusicService.PlaybackCallback() {
                    @Override
                    public void updateColor(int fft, int maxLevel) {
                        if (mView != null) {
                            mView.showProgress(fft, maxLevel);
                        }

                        // Example: fft 0 and maxLevel 0 post false, so the view shows stopped and
                        // clears progress; any non-zero value posts true.
                        if (handler != null && (fft != 0 || maxLevel != 0)) {
                            Message message = Message.obtain();
                            message.what = WHAT_REFRESH;
                            message.obj = true;
                            handler.sendMessage(message);
                        } else {
                            MyLogger.sLog().d("fft:" + fft + " maxLevel:" + maxLevel);
                            Message message = Message.obtain();
                            message.what = WHAT_REFRESH;
                            message.obj = false;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void release() {
                        // The service ending capture is handled as lost permission and opens the
                        // tip screen.
                        dealNotHasPermission();
                    }

                    @Override
                    public void setPlaying(boolean serviceAlive) {
                        // A live service runs the whole permission flow again through start();
                        // otherwise it stops as in stop().
                        if (serviceAlive) {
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
                }, mDevice.getDeviceId());

                // Capture begins on every connection, including the one made in the constructor
                // when music was already on.
                mMusicService.startVoiceCapturer();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Called only on an unexpected disconnect, not on unbindService, so release clears
                // the reference itself.
                mMusicService = null;
            }
        };
    }


    /**
     * 初始化MDNSService服务连接
     */
    private void initMDNSServiceConnection() {
        mMdnsServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                MyLogger.sLog().d("onServiceConnected");

                MDNSService.LocalBinder binder = (MDNSService.LocalBinder) service;
                mMDNSService = binder.getService();

                mMDNSService.setCallback(new MDNSService.Callback() {
                    @Override
                    public void onSearched(boolean isSearched) {
                        mIsSearched = isSearched;
                    }

                    @Override
                    public void onServiceAlive(boolean serviceAlive) {
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mMDNSService = null;
            }
        };
    }


    /**
     * 搜索彩灯
     */
    public void startSearchColorfulLight(final boolean isOnlySearch) {
        // One search object is reused, but its listener is replaced on each call, so only the
        // latest isOnlySearch value applies.
        if (mSearchColorfulLight == null) {
            mSearchColorfulLight = new SearchColorfulLight(mContext);
        }

        mSearchColorfulLight.setOnSearchColorfulLightListener(new SearchColorfulLight.OnSearchColorfulLightListener() {
            @Override
            public void onSearchedColorfulLights(List<Device> deviceList) {
                // With a null device the flag keeps its previous value; contains depends on
                // Device.equals.
                if (mDevice != null) {
                    if (deviceList.contains(mDevice)) {
                        mIsSearched = true;
                    } else {
                        mIsSearched = false;
                    }
                }

                MyLogger.sLog().d("mIsSearched:" + mIsSearched);

                if (!isOnlySearch) {
                    dealSearchResult();
                }
            }

            @Override
            public void onSearchFail(int errorCode) {
                mIsSearched = false;
                MyLogger.sLog().d("mIsSearched:" + mIsSearched);

                if (!isOnlySearch) {
                    dealSearchResult();
                }
            }
        });
        mSearchColorfulLight.startsSearchColorfulLight();
    }


    /**
     * 处理搜索结果
     */
    private void dealSearchResult() {
        if (mIsSearched) {
            // startService keeps the service running apart from the binding and hands it the
            // device; the bind then triggers capture through onServiceConnected.
            Intent vIntent = new Intent(mContext, MusicService.class);
            vIntent.putExtra("device", mDevice);
            mContext.startService(vIntent);
            mIsMusicServiceBind = mContext.bindService(vIntent, mMusicServiceConn, Context.BIND_AUTO_CREATE);
        } else {
            // The tip screen is opened with ACCESS_WIFI_STATE as its permission extra.
            dealSearchFailed();
        }
    }


    /**
     * 申请录音权限,申请成功后处理有权限
     */
    private void applyRecordAudioPermission() {

        recordAudioPermissionsListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Any denied response counts as missing permission; a null list is treated as
                // granted.
                if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                    dealNotHasPermission();
                } else {
                    MyLogger.kLog().i("Get permission");
                    dealHasPermission();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                MyLogger.kLog().d(permissions + ",permissionToken:" + token);
                if (token != null) {
                    // The request goes on without showing a rationale, so the system dialog
                    // appears again.
                    token.continuePermissionRequest();
                }
            }
        };

        Dexter.withActivity(mActivity)
                .withPermissions(Manifest.permission.RECORD_AUDIO)
                .withListener(recordAudioPermissionsListener)
                .withErrorListener(new SampleErrorListener())
                .check();
    }


    /**
     * 处理无权限
     */
    private void dealNotHasPermission() {
        MyLogger.kLog().w("Didn't get permission");

        Intent vIntent = new Intent(mContext, NoPermissionTipActivity.class);
        // NEW_TASK is needed because the activity is started from the application context.
        vIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        vIntent.putExtra("permission", Manifest.permission.RECORD_AUDIO);
        mContext.startActivity(vIntent);
    }


    /**
     * 处理搜索彩灯失败
     */
    private void dealSearchFailed() {
        MyLogger.kLog().w("Didn't searched colorful light");

        Intent vIntent = new Intent(mContext, NoPermissionTipActivity.class);
        vIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        vIntent.putExtra("permission", Manifest.permission.ACCESS_WIFI_STATE);
        mContext.startActivity(vIntent);
    }


    /**
     * 处理有权限
     */
    private void dealHasPermission() {
        // The crypt key is stored per current family; when it is empty, the LAN query runs first
        // and onQueryLanCommunication continues with the same search-or-start step.
        if (StringUtil.isEmpty(UDPCache.getCryptKey(FamilyCache.getCurrentFamilyId()))) {
            mQueryLanCommunication.startQueryLanCommunication(FamilyCache.getCurrentFamilyId());
        } else {
            if (mIsSearched) {
                dealSearchResult();
            } else {
                startSearchColorfulLight(false);
            }
        }
    }


    @Override
    public void onQueryLanCommunication(int resultCode) {
        // Any non-zero code shows an error toast and ends the flow there.
        if (resultCode != 0) {
            ToastUtil.showToast(mContext.getResources().getString(R.string.colorful_music_get_communication_error));
        } else {
            if (mIsSearched) {
                dealSearchResult();
            } else {
                startSearchColorfulLight(false);
            }
        }
    }

    public void release() {
        MyLogger.sLog().d();

        // Unlike stopMusicService, this only unbinds and drops references, without stopService or
        // a musicStatus update, so a service started with startService keeps running.
        if (mIsMusicServiceBind) {
            mContext.unbindService(mMusicServiceConn);
            if (mMusicService != null) {
                mMusicService.removeCallback(mDevice);
            }
            mIsMusicServiceBind = false;
            mMusicService = null;
        }

        if (mIsMDNSServiceBind) {
            mContext.unbindService(mMdnsServiceConn);
            mIsMDNSServiceBind = false;
            mMDNSService = null;
        }
    }
}
