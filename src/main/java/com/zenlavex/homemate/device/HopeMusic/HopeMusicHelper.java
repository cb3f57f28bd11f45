/*
 * Connects the app to the Hope music service through one shared helper, which HopeSDK calls back
 * for every TCP report. Screens set one listener of each kind. HTTP replies and panel reports go
 * to whichever listener is set when they arrive. Requests carry the token from HopeLoginBusiness,
 * so loginHopeServer comes first. Adding a panel takes two calls: bindDevice returns the serial id
 * and the bind password, startBind turns them into the device id the panel joins the family under,
 * and release undoes the registration.
 */
package com.zenlavex.homemate.device.HopeMusic;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.smartlib.HopeLoginBusiness;
import com.lib.smartlib.HopeSDK;
import com.lib.smartlib.callback.HttpCallback;
import com.lib.smartlib.callback.ILoginCallback;
import com.lib.smartlib.callback.MsgCallback;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.factory.HttpRequestFactory;
import com.zenlavex.homemate.device.HopeMusic.factory.TcpRequestFactory;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

/**
 * 向往(Hope)背景音乐: the app's single entry to the Hope open platform (com.lib.smartlib). It logs
 * the current user in to the Hope server, binds and deletes panels over HTTP, sends control
 * commands over the Hope TCP channel and hands the panel's reports to the listeners.
 */
public class HopeMusicHelper implements MsgCallback {

    /**
     * Created lazily under the class lock; release clears it only while it still points at the
     * releasing object, so an older helper cannot drop a newer one.
     */
    private static HopeMusicHelper instance;

    /**
     * Shared by the song-list reply and the status reports.
     */
    private final Gson gson = new Gson();
    /**
     * Each listener slot holds one listener, and setting it replaces the previous one. Callbacks
     * read the slot when the reply comes, so a listener set after the request still gets the
     * answer, and a null slot drops it.
     */
    private LoginHopeServerListener loginHopeServerListener;
    private OnSongListListener songListListener;
    private OnControlListener onControlListener;
    private AddHopeMusciListener addHopeMusciListener;
    private BindHopeMusicListener bindHopeMusicListener;

    /** 登录三方服务器结果 */
    public interface LoginHopeServerListener {
        void loginFail(String errorText);

        void loginSuccess();

        void netError();
    }

    /** 歌曲列表结果 */
    public interface OnSongListListener {
        void loadError(String message);

        void onDeviceStateChange(DeviceSongBean deviceSongBean);
    }

    /** 面板上报的播放状态 */
    public interface OnControlListener {
        void deviceOffline(String deviceId);

        void source(int source);

        void start();

        void pause();

        void pre();

        void next();

        void play(int musId);

        void progress(long currTime);

        void model(int model);

        void locale(int locale);

        void effect(int effect);

        void musicStatus(MusicStatus status);

        void mute(boolean isMute);

        void volumnInc();

        void volumnDesc();

        void setvol(int vol);
    }

    /** 三方服务器上是否有该设备 */
    public interface JudgeIsHaveListener {
        void isHave(boolean isHave);

        void error(String errorMsg);
    }

    /** 从三方服务器删除设备的结果 */
    public interface DeleteHopeMusciListener {
        void DeleteDeviceSuccess(String success);

        void DeleteDeviceFail(String error);
    }

    /** 设备添加到家庭的结果 */
    public interface AddHopeMusciListener {
        void addDeviceSuccess(String deviceId);

        void addDeviceFail();
    }

    /** 三方服务器绑定设备的结果 */
    public interface BindHopeMusicListener {
        void bindDeviceSuccess(String serialId, String pwd);

        void bindDeviceFail(String errorText);

        void versionLow();
    }

    /**
     * Registering here means every TCP report reaches this single object through onMsgReceive;
     * release removes the registration again.
     */
    private HopeMusicHelper() {
        HopeSDK.getInstance().addMsgCallback(this);
    }

    /**
     * Synchronized so two threads cannot each build a helper, which would register two message
     * callbacks with HopeSDK.
     */
    public static synchronized HopeMusicHelper getInstance() {
        if (instance == null) {
            instance = new HopeMusicHelper();
        }
        return instance;
    }

    /**
     * Drops the listeners and the TCP subscription; the next getInstance builds a fresh helper.
     */
    public void release() {
        // Stops TCP reports reaching this object. The nulled listeners mean HTTP replies still
        // pending find no one to call, except judgeIsHaveDevice and deleteDevice, which call the
        // listener passed to them.
        HopeSDK.getInstance().removeMsgCallback(this);
        loginHopeServerListener = null;
        songListListener = null;
        onControlListener = null;
        addHopeMusciListener = null;
        bindHopeMusicListener = null;
        synchronized (HopeMusicHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void setLoginHopeServerListener(LoginHopeServerListener listener) {
        this.loginHopeServerListener = listener;
    }

    public void registerListener(OnSongListListener listener) {
        this.songListListener = listener;
    }

    public void setOnControlListener(OnControlListener listener) {
        this.onControlListener = listener;
    }

    public void setAddHopeMusciListener(AddHopeMusciListener listener) {
        this.addHopeMusciListener = listener;
    }

    public void setBindHopeMusicListener(BindHopeMusicListener listener) {
        this.bindHopeMusicListener = listener;
    }

    /**
     * Logs the current app user in to the Hope server (open login with the app's user id and name).
     * Already logged in members are reported at once.
     */
    public void loginHopeServer() {
        // With a session already open, no request is made and success is reported at once, on the
        // calling thread.
        if (HopeLoginBusiness.getInstance().isLogin()) {
            if (loginHopeServerListener != null) {
                loginHopeServerListener.loginSuccess();
            }
            return;
        }
        // The Hope account is keyed by the app's own user id and name from the saved account
        // preferences.
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        String userName = UserAccountPreferences.getCurrentUserName(ViHomeApplication.getContext());
        HopeLoginBusiness.getInstance().openLogin(userId, userName, new ILoginCallback() {
            @Override
            public void onSuccess(String result) {
                if (loginHopeServerListener != null) {
                    loginHopeServerListener.loginSuccess();
                }
            }

            @Override
            public void onFailure(String error) {
                MyLogger.wulog().e("hope login fail: " + error);
                if (loginHopeServerListener != null) {
                    loginHopeServerListener.loginFail(error);
                }
            }
        });
    }

    /**
     * 发送控制命令
     */
    public void commondSend(TcpRequestFactory.TcpRequest request) {
        // A null request (for example from a factory that built none) is dropped without sending.
        if (request == null) {
            return;
        }
        MyLogger.wulog().i("hope send " + request);
        // Nothing comes back from this call; the panel answers, if at all, through onMsgReceive.
        HopeSDK.getInstance().tcpSend(request.getCmd(), request.getData());
    }

    /**
     * 查询当前播放状态, answered by a status report.
     */
    public void queryMusicStatus(long deviceId) {
        commondSend(TcpRequestFactory.queryStatusRequest(deviceId));
    }

    /**
     * Loads one page of the panel's song list.
     */
    public void loadSongList(long deviceId, int index, int count) {
        // index and count select the page; the body carries the login token, so this assumes
        // loginHopeServer has succeeded.
        String body = HttpRequestFactory.songList(HopeLoginBusiness.getInstance().getToken(), deviceId, index, count);
        HopeSDK.getInstance().httpSend(HopeMusicConstants.URL_SONG_LIST, body, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // A reply that is not JSON or has a non-success code is handed to loadError as the
                // raw reply text.
                JsonObject object = parseSuccess(result);
                if (object == null) {
                    if (songListListener != null) {
                        songListListener.loadError(result);
                    }
                    return;
                }
                // Gson returns null for a missing "object" member, so onDeviceStateChange may
                // receive null.
                DeviceSongBean bean = gson.fromJson(object.get("object"), DeviceSongBean.class);
                if (songListListener != null) {
                    songListListener.onDeviceStateChange(bean);
                }
            }

            @Override
            public void onFailure(String error) {
                if (songListListener != null) {
                    songListListener.loadError(error);
                }
                // A transport failure is also reported to the login listener as netError, so the
                // screen waiting on login can show the network problem.
                if (loginHopeServerListener != null) {
                    loginHopeServerListener.netError();
                }
            }
        });
    }

    /**
     * Asks the Hope server whether the member's device list holds the given device id.
     */
    public void judgeIsHaveDevice(final String deviceId, final JudgeIsHaveListener listener) {
        String body = HttpRequestFactory.deviceRequest(HopeLoginBusiness.getInstance().getToken(), deviceId);
        HopeSDK.getInstance().httpSend(HopeMusicConstants.URL_DEVICE_LIST, body, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                JsonObject object = parseSuccess(result);
                if (object == null) {
                    // Unlike the listener fields, the listener passed in is called without a null
                    // check, so callers must supply one.
                    listener.error(result);
                    return;
                }
                // The reply lists the member's devices; the device is there when its id appears.
                String list = object.has("object") ? object.get("object").toString() : "";
                // The id counts as present when it appears as a quoted string or as a number
                // followed by a comma or closing brace; for id 123 the matches are "123", :123,
                // and :123}.
                listener.isHave(list.contains("\"" + deviceId + "\"") || list.contains(":" + deviceId + ",")
                        || list.contains(":" + deviceId + "}"));
            }

            @Override
            public void onFailure(String error) {
                listener.error(error);
            }
        });
    }

    /**
     * 从三方服务器删除设备
     */
    public void deleteDevice(String deviceId, final DeleteHopeMusciListener listener) {
        String body = HttpRequestFactory.deviceRequest(HopeLoginBusiness.getInstance().getToken(), deviceId);
        HopeSDK.getInstance().httpSend(HopeMusicConstants.URL_DEVICE_DELETE, body, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Success requires the success code in the reply; the raw reply is passed on in
                // both cases.
                if (parseSuccess(result) != null) {
                    listener.DeleteDeviceSuccess(result);
                } else {
                    listener.DeleteDeviceFail(result);
                }
            }

            @Override
            public void onFailure(String error) {
                listener.DeleteDeviceFail(error);
            }
        });
    }

    /**
     * 绑定设备: data[0] is the serial id "deviceSN_deviceCata", data[1] the binding body from
     * HttpRequestFactory.deviceBinding. The server answers with the panel's bind password.
     */
    public void bindDevice(final String[] data) {
        // data[1] is sent unchanged; data[0] is only handed back to the listener, so the caller
        // can pass it on to startBind.
        HopeSDK.getInstance().httpSend(HopeMusicConstants.URL_DEVICE_BINDING, data[1], new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                JsonObject object = parseSuccess(result);
                // The listener is looked up when the reply arrives, after parsing; with none set
                // the result is discarded.
                if (bindHopeMusicListener == null) {
                    return;
                }
                if (object == null) {
                    bindHopeMusicListener.bindDeviceFail(result);
                    return;
                }
                // An accepted reply without an object or password still counts as success, with an
                // empty password.
                String pwd = "";
                if (object.has("object") && object.get("object").isJsonObject()) {
                    JsonObject info = object.getAsJsonObject("object");
                    if (info.has("password")) {
                        pwd = info.get("password").getAsString();
                    }
                }
                bindHopeMusicListener.bindDeviceSuccess(data[0], pwd);
            }

            @Override
            public void onFailure(String error) {
                if (bindHopeMusicListener != null) {
                    bindHopeMusicListener.bindDeviceFail(error);
                }
            }
        });
    }

    /**
     * Starts the bind of a panel the server has accepted; the reply carries the device id under
     * which the panel joins the family.
     */
    public void startBind(String serialId, String pwd) {
        // The token, serial id, and password from bindDevice's success callback make up the whole
        // request body.
        JsonObject body = new JsonObject();
        body.addProperty("token", HopeLoginBusiness.getInstance().getToken());
        body.addProperty("serialId", serialId);
        body.addProperty("password", pwd);
        HopeSDK.getInstance().httpSend(HopeMusicConstants.URL_DEVICE_BIND_START, body.toString(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                JsonObject object = parseSuccess(result);
                if (addHopeMusciListener == null) {
                    return;
                }
                // Success needs an object member holding deviceId; any other reply, accepted or
                // not, becomes addDeviceFail with no reason given.
                if (object != null && object.has("object") && object.get("object").isJsonObject()
                        && object.getAsJsonObject("object").has("deviceId")) {
                    addHopeMusciListener.addDeviceSuccess(object.getAsJsonObject("object").get("deviceId").getAsString());
                } else {
                    addHopeMusciListener.addDeviceFail();
                }
            }

            @Override
            public void onFailure(String error) {
                if (addHopeMusciListener != null) {
                    addHopeMusciListener.addDeviceFail();
                }
            }
        });
    }

    /**
     * Returns the reply object when its code is the success code, else null.
     */
    private JsonObject parseSuccess(String result) {
        // RuntimeException covers malformed JSON, a reply that is not an object, and a code that
        // is not a number, so any of these gives null rather than a crash.
        try {
            JsonObject object = new JsonParser().parse(result).getAsJsonObject();
            if (object.has("code") && object.get("code").getAsInt() == HopeMusicConstants.HTTP_SUCCESS) {
                return object;
            }
        } catch (RuntimeException e) {
            MyLogger.wulog().e("hope reply not parsed: " + result);
        }
        return null;
    }

    /**
     * Reports from the panel: a status report carries the current song and the play state; an
     * offline report the panel's device id.
     */
    @Override
    public void onMsgReceive(long utcTime, int cmd, String data) {
        // The field is read once, so a release clearing it while the report is handled cannot
        // leave a null listener halfway through.
        OnControlListener listener = onControlListener;
        if (listener == null || data == null) {
            return;
        }
        JsonObject object;
        try {
            // Reports that are not a JSON object are logged and ignored.
            object = new JsonParser().parse(data).getAsJsonObject();
        } catch (RuntimeException e) {
            MyLogger.wulog().e("hope report not parsed: " + data);
            return;
        }
        if (cmd == HopeMusicConstants.CMD_REPORT_OFFLINE) {
            // A missing deviceId is reported as an empty string.
            listener.deviceOffline(object.has("deviceId") ? object.get("deviceId").getAsString() : "");
        } else if (cmd == HopeMusicConstants.CMD_REPORT_STATUS) {
            // The whole report is first mapped to MusicStatus, then each field it carries is also
            // delivered to its own callback.
            listener.musicStatus(gson.fromJson(object, MusicStatus.class));
            if (object.has("playState")) {
                // playState 1 means playing; any other value is reported as paused.
                if (object.get("playState").getAsInt() == 1) {
                    listener.start();
                } else {
                    listener.pause();
                }
            }
            // Each field fires its callback only when present, so a report with only "volume"
            // calls musicStatus and setvol and nothing else.
            if (object.has("progress")) {
                listener.progress(object.get("progress").getAsLong());
            }
            if (object.has("volume")) {
                listener.setvol(object.get("volume").getAsInt());
            }
            if (object.has("mute")) {
                listener.mute(object.get("mute").getAsBoolean());
            }
            if (object.has("source")) {
                listener.source(object.get("source").getAsInt());
            }
            if (object.has("model")) {
                listener.model(object.get("model").getAsInt());
            }
            if (object.has("effect")) {
                listener.effect(object.get("effect").getAsInt());
            }
            if (object.has("locale")) {
                listener.locale(object.get("locale").getAsInt());
            }
        }
    }
}
