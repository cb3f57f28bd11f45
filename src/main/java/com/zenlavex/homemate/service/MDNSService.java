package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.model.device.GatewayDeviceSearch;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.NetworkUtil;

import java.util.List;

/**
 * Reports to one listener whether a target Device shows up in a local gateway device search. The
 * device comes from the start intent, and NetChangeHelper network changes drive the checks. For
 * types 0 and 2 a handler message reports false. For other types a GatewayDeviceSearch scan
 * reports true when its list contains the device, and false when it does not or the search fails.
 * No scan runs while MusicService is running. Clients bind through LocalBinder and either register
 * a LanStatusListener directly or pass a Callback, which setCallback wraps.
 */
public class MDNSService extends Service implements NetChangeHelper.NetChangeListener {

    /**
     * Must equal the literal case 1 in handleMessage; that message reports not in LAN.
     */
    private final int checkMessageWhat = 1;
    private LocalBinder binder = new LocalBinder();

    private Handler handler;
    /**
     * Target from the start intent, compared with scan results through List.contains and so
     * through Device.equals.
     */
    private Device mDevice;
    private LanStatusListener mListener;
    private GatewayDeviceSearch lanScanner;

    public class LocalBinder extends Binder {
        public MDNSService getService() {
            return MDNSService.this;
        }
    }

    private void initHandler() {
        // Created in onCreate, so the Handler uses the main looper and the listener calls it makes
        // run on the main thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        if (mListener != null) {
                            mListener.onLanStateChanged(false);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 启动局域网扫描（使用 GatewayDeviceSearch）
     */
    private void startLanScan() {
        if (lanScanner == null) {
            lanScanner = new GatewayDeviceSearch(this);
        }

        // The callback is replaced before each scan; while mDevice is null, found lists are
        // dropped without a report, but errors still report false.
        lanScanner.setCallback(new GatewayDeviceSearch.SearchCallback() {
            @Override
            public void onDevicesFound(List<Device> devices) {
                // 检查发现的设备中是否包含目标设备
                if (mDevice != null) {
                    boolean found = devices.contains(mDevice);
                    if (found) {
                        MyLogger.sLog().d("在同一个局域网");
                        if (mListener != null) {
                            mListener.onLanStateChanged(true);
                        }
                    } else {
                        MyLogger.sLog().d("不在同一个局域网");
                        if (mListener != null) {
                            mListener.onLanStateChanged(false);
                        }
                    }
                }
            }

            @Override
            public void onSearchError(int errorCode) {
                // 扫描出错，认为设备不在线
                if (mListener != null) {
                    mListener.onLanStateChanged(false);
                }
            }
        });

        // 开始扫描
        lanScanner.startSearch();
    }

    /**
     * Only one listener is kept; a later call replaces it and null stops all reports.
     */
    public void setListener(LanStatusListener listener) {
        this.mListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyLogger.commLog().d("");
        initHandler();
        NetChangeHelper.getInstance(this).addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLogger.commLog().d("服务停止");
        // Unregistering and clearing the scanner callback detach this instance from further
        // network changes and scan results.
        NetChangeHelper.getInstance(this).removeListener(this);
        if (lanScanner != null) {
            lanScanner.setCallback(null);
        }
    }

    @Override
    public void onNetChanged() {
        int netWorkState = NetworkUtil.getNetworkType(this);
        // 接口回调传过来的连接方式(wifi,gprs,未连接网络)
        MyLogger.commLog().d("Current net status is " + NetworkUtil.getNetTypeName(netWorkState));
        // Types 0 and 2 replace any pending check with one sent at once; other types cancel it and
        // may scan instead.
        if (netWorkState == 0 || netWorkState == 2) {
            //有检测任务，先移除检测任务
            if (handler != null && handler.hasMessages(checkMessageWhat)) {
                handler.removeMessages(checkMessageWhat);
            }
            // Even with delay 0 the message is queued, so the listener hears false after this call
            // returns, not inside it.
            handler.sendEmptyMessageDelayed(checkMessageWhat, 0);
        } else {
            //有检测任务，先移除检测任务
            if (handler != null && handler.hasMessages(checkMessageWhat)) {
                handler.removeMessages(checkMessageWhat);
            }
            // While MusicService runs no scan starts, so the listener gets no report for this
            // change.
            boolean isTvPlaying = AppUtils.isServiceRunning2(this, MusicService.class.getName());
            if (!isTvPlaying) {
                startLanScan();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogger.commLog().d("intent:" + intent);
        mDevice = (Device) intent.getSerializableExtra("device");
        MyLogger.sLog().d("mDevice：" + mDevice);
        // Without a device the service is not restarted after a kill; with one, the system
        // redelivers this intent and mDevice is restored.
        if (mDevice == null) {
            return START_NOT_STICKY;
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MyLogger.sLog().i("Service is invoke onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Only onLanStateChanged is called by this service.
     */
    public interface LanStatusListener {
        void onLanStateChanged(boolean inLan);
        void onScanResult(boolean used);
    }

    /** LAN presence callback of the music-mode screens. */
    public interface Callback {
        /** True when the light was found on the phone's LAN. */
        void onSearched(boolean isSearched);

        void onServiceAlive(boolean serviceAlive);
    }

    /** Registers the screen's callback; it is told at once that the service is alive. */
    public void setCallback(final Callback callback) {
        // A null callback clears the listener; otherwise onSearched receives each LAN result and
        // onScanResult is dropped.
        if (callback == null) {
            setListener(null);
            return;
        }
        setListener(new LanStatusListener() {
            @Override
            public void onLanStateChanged(boolean inLan) {
                callback.onSearched(inLan);
            }

            @Override
            public void onScanResult(boolean used) {
            }
        });
        callback.onServiceAlive(true);
    }

}
