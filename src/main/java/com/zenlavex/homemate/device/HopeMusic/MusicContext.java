/*
 * A process-wide singleton between the music screens and HopeMusicHelper: it logs in to the
 * third-party server, checks that the device exists there, turns HopeCmd objects into TCP requests
 * and relays helper callbacks to the registered listeners. setDevice supplies the numeric id, and
 * loginHopeServer marks a login as pending and registers again with the helper. loginSuccess then
 * runs the existence check, which reports loginCheckSuccess or deletes the device locally; the
 * delete result comes back in onResultReturn and becomes deviceNoExist. Toasts go through
 * mHandler, and exitLogin clears the singleton so that the next getInstance builds a new one.
 */
package com.zenlavex.homemate.device.HopeMusic;

import app.callback.ResultListener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MediaSource;
import com.zenlavex.homemate.device.HopeMusic.Bean.SoundEffect;
import com.zenlavex.homemate.device.HopeMusic.factory.TcpRequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * HopeMusicHelper辅助类,处理一些逻辑
 */

public class MusicContext implements HopeMusicHelper.LoginHopeServerListener, ResultListener, HopeMusicHelper.OnSongListListener {

    private static MusicContext instance;
    private Context mContext;
    private HopeMusicHelper mHopeMusicHelper;
    private DeleteDeviceRequest mDeleteDevice;//用来删除设备
    private boolean isLoginSuccess;//标记三方服务器是否登陆成功
    private boolean isStartLoging;//三方是否登陆中
    /**
     * Parsed from the device's IR device id. If that id is empty, the previous value is kept; if
     * it is not numeric, the value is reset to 0.
     */
    private long mDeviceId;
    private ILoadSongListener onloadSongListener;
    private IServerStatusListener serverStatusListener;
    private Device mDevice;
    /**
     * Kept so that loginHopeServer can pass it again to the helper, including a new helper
     * obtained after release.
     */
    private HopeMusicHelper.OnControlListener onControlListener;
    private static final int TOAST_WHAT = 1;
    /**
     * Built with the looper of the thread that first calls getInstance, so toasts requested from
     * other threads are shown on that thread; only TOAST_WHAT messages whose obj is a String are
     * shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TOAST_WHAT) {
                Object object = msg.obj;
                if (object != null && object instanceof String) {
                    ToastUtil.showMessage((String) object);
                }
            }
        }
    };

    /**
     * 三方服务器状态回调
     */
    public interface IServerStatusListener {
        void loginCheckSuccess(long deviceid);

        void deviceNoExist(String uid);

        void netError();
    }

    /**
     * 歌曲列表回调
     */
    public interface ILoadSongListener {
        void onLoadSongError(String message);

        void onDeviceStateChange(DeviceSongBean deviceSongBean);
    }

    /**
     * Registers with the helper once here; loginHopeServer registers again because release can
     * drop the helper.
     */
    private MusicContext(Context context) {
        mContext = context;
        mHopeMusicHelper = HopeMusicHelper.getInstance();
        mDeleteDevice = new DeleteDeviceRequest(context);
        mDeleteDevice.setEventDataListener(this);
        if (mHopeMusicHelper != null) {
            mHopeMusicHelper.setLoginHopeServerListener(this);//第一次注册是为了登陆服务器
            mHopeMusicHelper.registerListener(this);
        }
    }

    /**
     * Builds the single instance lazily with the application context, so it is not tied to any
     * activity.
     */
    public static MusicContext getInstance() {
        if (instance == null) {
            synchronized (MusicContext.class) {
                if (instance == null) {
                    instance = new MusicContext(ViHomeApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * 释放资源
     */
    public void release() {
        // onControlListener and mDevice are kept. With the helper null, sendCmd, queryMusicStatus
        // and getSong do nothing until loginHopeServer fetches a helper again.
        onloadSongListener = null;
        serverStatusListener = null;
        mHopeMusicHelper = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 退登三方
     */
    public void exitLogin() {
        if (mHopeMusicHelper != null) mHopeMusicHelper.release();
        release();
        // Once cleared, the next getInstance builds a new object that registers with the helper
        // again.
        instance = null;
    }

    /**
     * 结合Util请求命令
     */
    public boolean sendCmd(HopeCmd cmd) {
        if (!NetworkUtil2.isNetworkConnected(mContext)) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(TOAST_WHAT);
                msg.obj = mContext.getResources().getString(R.string.network_canot_work);
                mHandler.sendMessage(msg);
            }
            return false;
        }
        if (cmd != null && mHopeMusicHelper != null) {
            // Blocks only during a pending login; after loginFail both flags are false and
            // commands pass again.
            if (isStartLoging && !isLoginSuccess) {
                MyLogger.wulog().i("正在登陆服务器，还没有回来结果");
                Message msg = mHandler.obtainMessage(TOAST_WHAT);
                msg.obj = mContext.getResources().getString(R.string.connect_server_out);
                mHandler.sendMessage(msg);
                return false;
            }
            try {
                String command = cmd.getCmd();
                // Command names are matched exactly; a name not listed sends nothing but still
                // returns true.
                switch (command) {
                    case "playex":
                        //播放歌曲
                        Object object = cmd.getObject();
                        if (object instanceof Integer) {
                            mHopeMusicHelper.commondSend(TcpRequestFactory.playWithIdRequest(
                                    mDeviceId, (Integer) object));
                        }
                        break;
                    case "play":
                        mHopeMusicHelper.commondSend(TcpRequestFactory.playRequest(mDeviceId));
                        break;
                    case "pause":
                        mHopeMusicHelper.commondSend(TcpRequestFactory.pauseRequest(mDeviceId));
                        break;
                    case "prev":
                        mHopeMusicHelper.commondSend(TcpRequestFactory.prevRequest(mDeviceId));
                        break;
                    case "next":
                        mHopeMusicHelper.commondSend(TcpRequestFactory.nextRequest(mDeviceId));
                        break;
                    case "music_play_position":
                        Object position = cmd.getObject();
                        if (position != null) {
                            // The payload must be a Long; any other type throws a
                            // ClassCastException that the catch below absorbs.
                            mHopeMusicHelper.commondSend(TcpRequestFactory.skinProgressRequest(mDeviceId, (Long) position));
                        }
                        break;
                    case "volumeset":
                        Object volume = cmd.getObject();
                        if (volume instanceof Integer) {
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setVolRequest(mDeviceId, (Integer) volume));
                        }
                        break;
                    case "volumeInc":
                        mHopeMusicHelper.commondSend(TcpRequestFactory.inVolRequest(mDeviceId));
                        break;
                    case "setMute":
                        mHopeMusicHelper.commondSend(TcpRequestFactory.setMuteRequest(mDeviceId, Boolean.TRUE));
                        break;
                    case "changeSource":
                        Object sourceValue = cmd.getObject();
                        if (sourceValue != null) {
                            // The source arrives as a numeric String, for example "2", which is
                            // parsed to 2 and passed to MediaSource.code; a non-numeric string
                            // throws, is caught, and nothing is sent.
                            String source = (String) sourceValue;
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setSourceRequest(mDeviceId,
                                    MediaSource.code(Integer.parseInt(source))));
                        }
                        break;
                    case "changeMode":
                        Object mode = cmd.getObject();
                        if (mode != null) {
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setPlayModeRequest(mDeviceId, (Integer) mode));
                        }
                        break;
                    case "soundEffect":
                        Object effectValue = cmd.getObject();
                        if (effectValue != null) {
                            String soundEffect = (String) effectValue;
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setSoundEffectRequest(mDeviceId,
                                    SoundEffect.code(Integer.parseInt(soundEffect))));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            MyLogger.wulog().i("cmd=" + cmd + ";mHopeMusicHelper=" + mHopeMusicHelper);
        }
        return false;
    }

    /**
     * 向三方服务器申请登陆
     * 在onResume调用
     */
    public void loginHopeServer() {
        if (mHopeMusicHelper != null) {
            MyLogger.wulog().i("直接登陆");
        } else {
            mHopeMusicHelper = HopeMusicHelper.getInstance();
            MyLogger.wulog().i("重新初始化");
        }
        // Stays true after success; the gate in sendCmd opens because isLoginSuccess becomes true.
        isStartLoging = true;
        mHopeMusicHelper.setLoginHopeServerListener(this);
        mHopeMusicHelper.registerListener(this);
        // The control listener is applied here too, since it may have been set while no helper
        // existed.
        mHopeMusicHelper.setOnControlListener(onControlListener);//传入指令Fragment监听
        mHopeMusicHelper.loginHopeServer();
    }

    /**
     * 查询当前的播放状态
     * 用来获取当前的播放状态
     */
    public void queryMusicStatus() {
        if (mHopeMusicHelper == null) {
            MyLogger.kLog().w("mHopeMusicHelper is null");
            return;
        }
        mHopeMusicHelper.queryMusicStatus(mDeviceId);
    }

    /**
     * 获取歌曲
     *
     * @param index 歌曲列表起始索引
     * @param count 歌曲列表大小
     */
    public void getSong(int index, int count) {
        if (mHopeMusicHelper == null) {
            MyLogger.kLog().w("mHopeMusicHelper is null");
            return;
        }
        // Requests count songs starting at index for the current device; failures come back
        // through loadError.
        mHopeMusicHelper.loadSongList(mDeviceId, index, count);
    }

    public void setServerStatusListener(IServerStatusListener serverStatusListener) {
        this.serverStatusListener = serverStatusListener;
    }

    /**
     * 全局控制管理事件
     */
    public void setOnControlListener(HopeMusicHelper.OnControlListener listener) {
        // Stored even when no helper exists, so that the next loginHopeServer can apply it.
        this.onControlListener = listener;
        if (mHopeMusicHelper != null) {
            mHopeMusicHelper.setOnControlListener(listener);
        } else {
            MyLogger.wulog().i("mHopeMusicHelper is null");
        }
    }

    @Override
    public void loadError(String message) {
        if (onloadSongListener != null) {
            onloadSongListener.onLoadSongError(message);
        }
    }

    @Override
    public void loginFail(String s) {
        //登陆失败
        isStartLoging = false;
        isLoginSuccess = false;
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(TOAST_WHAT);
            msg.obj = mContext.getResources().getString(R.string.network_canot_work);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void loginSuccess() {
        isLoginSuccess = true;
        // The login by itself is not reported to the screen; only the existence check below leads
        // to loginCheckSuccess.
        judgeIsHaveDevcie();
    }

    @Override
    public void netError() {
        if (serverStatusListener != null)
            serverStatusListener.netError();
    }

    /**
     * 判断三方服务器上是否有当前的设备
     */
    private void judgeIsHaveDevcie() {
        MyLogger.wulog().i("judgeIsHaveDevcie mDeviceId=" + mDeviceId);
        if (mHopeMusicHelper == null) {
            MyLogger.kLog().w("mHopeMusicHelper is null");
            return;
        }
        // The numeric id is sent as its decimal string, for example 12345 becomes "12345".
        mHopeMusicHelper.judgeIsHaveDevice(mDeviceId + "", new HopeMusicHelper.JudgeIsHaveListener() {
            @Override
            public void error(String Msg) {
                // Logged and reported to the screen as a network error.
                MyLogger.wulog().i("向往异常：" + Msg);
                if (serverStatusListener != null) {
                    serverStatusListener.netError();
                }
            }

            @Override
            public void isHave(boolean isHave) {
                if (!isHave) {
                    //服务器没有这条数据时删除设备
                    MyLogger.wulog().i("isHave is false");
                    // Deletes by the device uid and the stored sn. The result arrives in
                    // onResultReturn, because the constructor registered this object as the
                    // request's event listener.
                    String sn = VelravikSharedPrefs.getSn(mContext);
                    mDeleteDevice.deleteDevice(mDevice.getUid(), sn);//手动删除设备
                } else {
                    if (serverStatusListener != null) {
                        MyLogger.wulog().i("isHave is " + isHave);
                        serverStatusListener.loginCheckSuccess(mDeviceId);
                    } else {
                        MyLogger.wulog().i("serverStatusListener is null");
                    }
                }
            }
        });
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // On success the screen is told the device no longer exists, and MusicActivity closes; on
        // failure only a toast is shown and the screen stays.
        if (baseEvent.isSuccess()) {
            //删除了设备
            String uid = baseEvent.getUid();
            if (serverStatusListener != null) {
                serverStatusListener.deviceNoExist(uid);
            }
        } else {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(TOAST_WHAT);
                msg.obj = mContext.getResources().getString(R.string.device_delete_failure);
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onDeviceStateChange(DeviceSongBean deviceSongBean) {
        if (onloadSongListener != null) {
            onloadSongListener.onDeviceStateChange(deviceSongBean);
        }
    }

    public void setOnloadSongListener(ILoadSongListener onloadSongListener) {
        this.onloadSongListener = onloadSongListener;
    }

    public void setDevice(Device device) {
        // mDevice is read only when the server check finds no device and the local record must be
        // deleted.
        this.mDevice = device;
        String irDeviceId = device.getIrDeviceId();
        // An empty id leaves mDeviceId at its previous value, so later requests keep using that
        // id. A non-numeric id resets it to 0.
        if (!StringUtil2.isEmpty(irDeviceId)) {
            try {
                mDeviceId = Long.parseLong(irDeviceId);
            } catch (NumberFormatException e) {
                mDeviceId = 0;
            }
        }
    }
}
