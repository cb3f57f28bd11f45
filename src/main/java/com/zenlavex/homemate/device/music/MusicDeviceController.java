/*
 * Drives one music device for the UI: commands go out through a MusicControlRequest, and state
 * comes back as command replies and as DevicePropertyManager reports. updateStatus turns their
 * property/value pairs into PlayerStateCallback calls. Track commands are sent directly when the
 * device uses the built-in or QQ music or the track has source 10000. Otherwise a channel token is
 * fetched and the music service status is queried, and then the same command is sent or the music
 * activity is opened. The constructor registers with DevicePropertyManager, and destroy and
 * unregisterListener remove that registration. The last parsed song, kept in currentSong, feeds
 * favorite handling.
 */
package com.zenlavex.homemate.device.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.device.HopeMusic.util.GsonUtils;
import com.zenlavex.homemate.device.music.MusicCallbacks.EventCallback;
import com.zenlavex.homemate.device.music.MusicCallbacks.PlaybackControl;
import com.zenlavex.homemate.device.music.MusicCallbacks.PlayerControlCallback;
import com.zenlavex.homemate.device.music.MusicCallbacks.PlayerStateCallback;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.device.deviceProperty.DevicePropertyListener;
import com.zenlavex.homemate.model.device.deviceProperty.DevicePropertyManager;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.device.music.MusicControlRequest;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 设备控制，对应设备的主要控制类，UI层调用MUSIC的入口
 */
public class MusicDeviceController implements PlaybackControl, PlayerControlCallback, DevicePropertyListener {
    /**
     * Last song state parsed from a music_current_song value. It stays null until such a value
     * arrives, and collectCurrentSong and adding a favorite both need it.
     */
    private CurrentSongValue currentSong;
    /**
     * Stripped from both ends of a current-song value that arrives wrapped as a JSON string.
     */
    public static final String QUOTE = "\"";
    private Context context;
    private Device device;
    /**
     * Receives the status updates; detachListener sets it to null, after which the null-guarded
     * updates are skipped.
     */
    private PlayerStateCallback callback;
    private FavoriteManager favoriteManager;
    private EventCallback listener;
    /**
     * Created once in the constructor; every command and every command reply passes through it.
     */
    private MusicControlRequest musicService;

    public MusicDeviceController(Context appContext, Device device,
                                 PlayerStateCallback callback, EventCallback musicPadControlListener) {
        this.context = appContext;
        this.device = device;
        this.callback = callback;
        this.listener = musicPadControlListener;
        this.favoriteManager = new FavoriteManager(callback);
        // Registration delivers reports for any device, so onDevicePropertyStatusReport filters
        // them by uid.
        DevicePropertyManager.getInstance().setContext(appContext.getApplicationContext()).addListener(this);
        initMusicService();
    }

    /**
     * 判断是否直接下发控制指令 true:直接下发，false:先查询音乐服务状态
     *
     * @param music 当前的音乐，可为null
     */
    private boolean shouldUseLocalControl(Music music) {
        // Either device-level setting is enough. Otherwise only a track whose source is 10000
        // skips the service status query, and a null track never does.
        return MusicVersionUtils.isMixPadUsedZenlavexMusic(device.getUid()) || MusicVersionUtils.isMixPadUsedQQMusic(device.getUid())
                || (music != null && music.getSource() == 10000);
    }

    /**
     * Handles command replies. Type 5 delivers a new list of music ids and type 13 carries
     * property changes that are stored and applied; other types are ignored. A failed event
     * reports play status 0.
     */
    private void handleStatusEvent(BaseEvent event) {
        if (event.isSuccess()) {
            JSONObject payload = event.getPayloadJson();
            if (payload == null) {
                return;
            }
            try {
                // org.json getJSONObject throws when "data" is missing or not an object; the
                // exception is caught below, so such payloads are dropped.
                JSONObject data = payload.getJSONObject("data");
                if (data == null) {
                    return;
                }
                int type = data.optInt("type");
                switch (type) {
                    case 5:
                        JSONArray jsonArray = data.optJSONArray("musicIds");
                        if (callback != null && jsonArray != null) {
                            Gson gson = new Gson();
                            // Gson turns the id array into strings, e.g. ["a","b"] becomes a
                            // two-element list.
                            List<String> tempList = gson.fromJson(jsonArray.toString(), new TypeToken<List<String>>() {
                            }.getType());
                            callback.onPlaylistUpdated(tempList);
                        }
                        break;
                    case 13:
                        JSONArray statusList = data.optJSONArray("statusList");
                        String uid = data.optString("uid");
                        // When the payload has no uid, its entries are stored under this
                        // controller's device uid.
                        if (TextUtils.isEmpty(uid) && device != null) {
                            uid = device.getUid();
                        }
                        if (statusList != null) {
                            int length = statusList.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = statusList.getJSONObject(i);
                                String deviceId = object.optString("deviceId");
                                String property = object.optString("property");
                                String value = object.optString("value");
                                DevicePropertyStatus devicePropertyStatus = new DevicePropertyStatus();
                                devicePropertyStatus.setDeviceId(deviceId);
                                devicePropertyStatus.setProperty(property);
                                devicePropertyStatus.setValue(value);
                                devicePropertyStatus.setUid(uid);
                                // Each status is saved on its own before updateStatus runs, so
                                // entries processed before a JSONException stay persisted.
                                List<DevicePropertyStatus> statusList1 = new ArrayList<>();
                                statusList1.add(devicePropertyStatus);
                                DevicePropertyStatusDao.getInstance().saveValues(statusList1);
                                updateStatus(property, value);
                            }
                        }
                        break;
                    default:
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (callback != null) {
            // onRepeatChanged carries the play status, so a failed command is reported as status
            // 0.
            callback.onRepeatChanged(0);
        }
    }

    /**
     * Replays a command when the service check does not open the music activity. Each case sends
     * what the matching PlaybackControl method sends on the direct path, e.g. playOneSong sends
     * stopPlayback just as queueMusic does.
     */
    private void dispatchControl(MusicActionControl control, Music music) {
        switch (control) {
            case previous:
                musicService.playPrevious(device.getUid(), device.getDeviceId());
                break;
            case next:
                musicService.playNext(device.getUid(), device.getDeviceId());
                break;
            case playOneSong:
                musicService.stopPlayback(device.getUid(), device.getDeviceId());
                break;
            case playOneSongWithProcess:
                musicService.play(device.getUid(), device.getDeviceId(), music);
                break;
            default:
        }
    }

    private void initMusicService() {
        musicService = new MusicControlRequest() {

            @Override
            public void onCommandFinished(BaseEvent event) {
                MyLogger.kLog().d("Receive music control result." + event);
                if (listener != null) {
                    // When isMusicOrderSupported accepts the result code, the code is overwritten
                    // with 0 before the listener sees it, and handleStatusEvent then receives the
                    // same modified event.
                    if (isMusicOrderSupported(event.getResult(), device)) {
                        event.setResult(0);
                    }
                    listener.onEvent(event);
                }
                handleStatusEvent(event);
            }
        };
    }

    /**
     * Maps a property name and its string value to a callback; unknown names are ignored. Any
     * parse error, such as Integer.parseInt on "abc", is swallowed by the outer catch, so that
     * update is dropped without a callback.
     */
    private void updateStatus(String property, String value) {
        MyLogger.kLog().d("Refresh music status." + "property:" + property + "," + "value:" + value);
        try {
            switch (property) {
                case MusicConstants2.CURRENT_SONG:
                    if (value != null) {
                        // Example: a stored value "\"{...}\"" is reduced to the object text inside
                        // the quotes before Gson parses it.
                        if (value.startsWith(QUOTE) && value.endsWith(QUOTE)) {
                            value = value.substring(1, value.length() - 1);
                        }
                        currentSong = GsonUtils.parseJson(value, CurrentSongValue.class);
                        if (currentSong != null) {
                            callback.onProgressUpdate(currentSong.getMusic(), currentSong.getPosition());
                        }
                    }
                    break;
                case MusicConstants2.AUDIO_EFFECT:
                    int bpm = Integer.parseInt(value);
                    if (callback != null) {
                        callback.onSwitchResult(bpm);
                    }
                    break;
                case MusicConstants2.MUTE:
                    // A value of 0 means muted here: "0" gives onShuffleChanged(true, 0) and "1"
                    // gives onShuffleChanged(false, 0).
                    boolean isMute = Integer.parseInt(value) == 0;
                    if (callback != null) {
                        callback.onShuffleChanged(isMute, 0);
                    }
                    break;
                case MusicConstants2.VOLUME:
                    int volume = Integer.parseInt(value);
                    if (callback != null) {
                        // Volume shares onShuffleChanged with mute and passes false for the mute
                        // flag.
                        callback.onShuffleChanged(false, volume);
                    }
                    break;
                case MusicConstants2.PLAY_MODE:
                    int loopType = Integer.parseInt(value);
                    if (callback != null) {
                        callback.onPositionChanged(loopType);
                    }
                    break;
                case MusicConstants2.PLAY_STATUS:
                    int playStatus = Integer.parseInt(value);
                    callback.onRepeatChanged(playStatus);
                    break;
                case MusicConstants2.AUDIO_SOURCE:
                    int audioSource = Integer.parseInt(value);
                    if (callback != null) {
                        callback.onPlaybackError(audioSource);
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts a two-step check: fetch a channel token with the server session id, then query the
     * music service status in TokenQueryCallback. With no session id, the command is dropped
     * without being sent.
     */
    public void queryServiceStatus(String uid, int controlDevice, MusicActionControl control, Music music) {
        MyLogger.ylog().i("queryMusicServiceStatus:" + " " + uid);
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getStaticContext());
        String serverSessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        if (StringUtil2.isEmpty(serverSessionId)) {
            return;
        }
        ChannelTokenRequest tokenRequest = new ChannelTokenRequest(serverSessionId);
        tokenRequest.request(new TokenQueryCallback(this, uid, userId, controlDevice, control, music));
    }

    public void requestStatus() {
        if (musicService != null) {
            // Requests four properties in one comma-joined string,
            // "music_current_song,music_play_status,music_play_mode,volume".
            musicService.setProperty(device.getUid(), MusicConstants2.CURRENT_SONG + "," + MusicConstants2.PLAY_STATUS + "," + MusicConstants2.PLAY_MODE + "," + MusicConstants2.VOLUME);
        }
    }

    /**
     * Unlike unregisterListener, this also stops the outstanding requests of musicService.
     */
    public void destroy() {
        DevicePropertyManager.getInstance().removeListener(this);
        BaseRequest2.stopRequests(musicService);
    }

    public void unregisterListener() {
        if (context != null) {
            DevicePropertyManager.getInstance().setContext(context.getApplicationContext()).removeListener(this);
        }
    }

    @Override
    public void getCurrentPosition() {

    }

    public void setPlayList(List<String> tracks) {
        if (musicService != null) {
            musicService.deleteMusics(device.getUid(), tracks);
        }
    }

    /**
     * The database write runs on a pool thread, and the position is stored against the main device
     * id resolved from this device's id.
     */
    public void saveProgress(long position) {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    String deviceId = DeviceDao2.getInstance().findMainDeviceId(device.getDeviceId());
                    DevicePropertyStatusDao.getInstance().updatePositionInValue(deviceId, position);
                } else {
                    MyLogger.kLog().w("musicDevice is null");
                }
            }
        });
    }

    @Override
    public void onPlayStatus(int playStatus) {

    }

    /**
     * Sends previous, the same way onMusicLoaded sends next: directly under local control,
     * otherwise through the service status check.
     */
    @Override
    public void onMusicChanged(Music prevTrack) {
        if (shouldUseLocalControl(prevTrack)) {
            musicService.playPrevious(device.getUid(), device.getDeviceId());
        } else {
            queryServiceStatus(device.getUid(), 1, MusicActionControl.previous, null);
        }
    }

    @Override
    public void onStart() {
        musicService.resume(device.getUid(), device.getDeviceId());
    }

    @Override
    public void seekTo(long to) {
        musicService.seekTo(device.getUid(), device.getDeviceId(), to);
    }

    @Override
    public void onSeek(int postiton) {

    }

    /**
     * Under local control the track is sent at once. Otherwise it goes through the token and
     * status queries and is sent by dispatchControl, unless the music activity opens instead.
     */
    @Override
    public void playMusic(Music local, int position) {
        if (shouldUseLocalControl(local)) {
            musicService.play(device.getUid(), device.getDeviceId(), local);
        } else {
            queryServiceStatus(device.getUid(), 1, MusicActionControl.playOneSongWithProcess, local);
        }
    }

    @Override
    public void onVolume(int progress) {
        musicService.setVolume(device.getUid(), device.getDeviceId(), progress);
    }

    @Override
    public void onLoopChanged(int position) {
        musicService.setPlayMode(device.getUid(), device.getDeviceId(), position);
    }

    @Override
    public void onMusicLoaded(Music nextTrack) {
        if (shouldUseLocalControl(nextTrack)) {
            musicService.playNext(device.getUid(), device.getDeviceId());
        } else {
            queryServiceStatus(device.getUid(), 1, MusicActionControl.next, null);
        }
    }

    /**
     * The music only decides between the direct and checked paths; the command itself is
     * stopPlayback, with no track.
     */
    @Override
    public void queueMusic(Music music) {
        if (shouldUseLocalControl(music)) {
            musicService.stopPlayback(device.getUid(), device.getDeviceId());
        } else {
            queryServiceStatus(device.getUid(), 1, MusicActionControl.playOneSong, null);
        }
    }

    @Override
    public void mute() {
        musicService.mute(device.getUid(), device.getDeviceId());
    }

    @Override
    public void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> propertyStatusList) {
        // Only reports for this device's uid are applied, and each status also needs a non-null
        // callback.
        if (device != null && (StringUtil2.isEqual(uid, device.getUid()))) {
            MyLogger.kLog().i("收到" + device.getDeviceName() + "设备的属性状态。" + propertyStatusList);
            if (propertyStatusList != null) {
                for (DevicePropertyStatus status : propertyStatusList) {
                    if (status != null && callback != null) {
                        String value = status.getValue();
                        updateStatus(status.getProperty(), value);
                    }
                }
            }
        }
    }

    /**
     * Needs currentSong from an earlier music_current_song update; until then, nothing happens.
     */
    public void collectCurrentSong() {
        if (favoriteManager != null && currentSong != null) {
            favoriteManager.scheduleQueryStatus(device.getUid(), currentSong.getMusic());
        }
    }

    @Override
    public void pause() {
        musicService.pause(device.getUid(), device.getDeviceId());
    }

    public void detachListener() {
        this.callback = null;
    }

    /**
     * A null query, or one without a favorite music id, adds the current song. Otherwise the
     * favorite is removed by favoriteId for source 4 and by favoriteMusicId for any other source.
     */
    public void onFavoriteChanged(QueryFavorite queryFavorite) {
        if (queryFavorite == null || StringUtil2.isEmpty(queryFavorite.getFavoriteMusicId())) {
            if (favoriteManager != null && currentSong != null) {
                favoriteManager.addFavorite(device.getUid(), currentSong.getMusic());
            }
        } else {
            if (favoriteManager != null && queryFavorite != null) {
                favoriteManager.removeFavorite(device.getUid(), queryFavorite.getSource(),
                        queryFavorite.getMusicId(), queryFavorite.getSource() == 4 ? queryFavorite.getFavoriteId() : queryFavorite.getFavoriteMusicId());
            }
        }
    }

    /**
     * Hands the launch to MixPadMusicHelper with the service status. Its lambda adds the device,
     * status and expiry time as extras and starts the activity from MainActivity.
     */
    void openMusicActivity(MusicStatus musicStatus) {
        Activity mainActivity = ActivityStackManager.getInstance().findActivityByName(MainActivity.class.getName());
        MixPadMusicHelper.launchMusicActivity(new Intent(), mainActivity,
                musicStatus.getStatus(), device, intent -> {
                    intent.putExtra("device", device);
                    intent.putExtra("MUSIC_STATUS", musicStatus.getStatus());
                    intent.putExtra("MUSIC_EXPIRE_TIME", musicStatus.getEndTimeSec());
                    intent.putExtra("MUSIC_UPDATE_OAUTH_CODE", 0);
                    intent.putExtra("IS_FROM_FLUTTER", false);
                    mainActivity.startActivity(intent);
                    return 0;
                });
    }

    /**
     * Replays the stored values of five properties through updateStatus, so the callback gets the
     * last saved state. The argument device is used, not the field.
     */
    public void initDeviceStatus(Device device) {
        MyLogger.kLog().d("Start to init device status." + device);
        if (device != null) {
            List<String> propertyList = new ArrayList<>();
            propertyList.add(MusicConstants2.CURRENT_SONG);
            propertyList.add(MusicConstants2.PLAY_STATUS);
            propertyList.add(MusicConstants2.PLAY_MODE);
            propertyList.add(MusicConstants2.AUDIO_EFFECT);
            propertyList.add(MusicConstants2.VOLUME);
            List<DevicePropertyStatus> statusList = DevicePropertyStatusDao.getInstance().queryPropertyStatuses(device.getUid(),
                    device.getDeviceId(), propertyList, device.getCreateTime());
            if (CollectionUtil.isNotEmpty(statusList)) {
                for (DevicePropertyStatus status : statusList) {
                    updateStatus(status.getProperty(), status.getValue());
                }
            }
        }
    }

    public void setAudioSource(String tag) {
        if (musicService != null) {
            musicService.playByTag(device.getUid(), tag);
        }
    }

    public void loadVolumeStatus() {
        if (device != null) {
            // Volume and mute are read from the latest device of type 114 under the same uid, not
            // from this device.
            Device audioDevice = DeviceDao2.getInstance().findLatestByUidType(device.getUid(), 114);
            if (audioDevice != null) {
                List<String> propertyList = new ArrayList<>(2);
                propertyList.add(MusicConstants2.VOLUME);
                propertyList.add(MusicConstants2.MUTE);
                List<DevicePropertyStatus> statusList = DevicePropertyStatusDao.getInstance().queryPropertyStatuses(audioDevice.getUid(),
                        audioDevice.getDeviceId(), propertyList, audioDevice.getCreateTime());
                if (CollectionUtil.isNotEmpty(statusList)) {
                    for (DevicePropertyStatus status : statusList) {
                        updateStatus(status.getProperty(), status.getValue());
                    }
                }
            }
        }
    }

    /**
     * token查询回调，获取token后查询音乐服务状态
     */
    class TokenQueryCallback extends HttpCallBack<MagicToken> {
        /**
         * Carries the pending command across both asynchronous steps, so either callback can
         * replay it through controller.
         */
        final String uid;
        /**
         * Holds controlDevice, which is sent as the last argument of the status query; every
         * caller in this class passes 1.
         */
        final int type;
        final String userId;
        final MusicActionControl control;
        final Music music;
        final MusicDeviceController controller;

        TokenQueryCallback(MusicDeviceController controller, String uid, String userId,
                           int controlDevice, MusicActionControl control, Music music) {
            this.controller = controller;
            this.uid = uid;
            this.userId = userId;
            this.type = controlDevice;
            this.control = control;
            this.music = music;
        }

        /**
         * A null result or a missing token ends the flow, and the command is not sent.
         */
        @Override
        public void onSuccess(HttpResult<MagicToken> result) {
            if (result == null) {
                return;
            }
            MagicToken magicToken = result.getData();
            if (magicToken != null) {
                String token = magicToken.getAccess_token();
                MusicServiceStatusQueryRequest request = new MusicServiceStatusQueryRequest(uid, true, userId, token, type);
                request.setHttpCallBack(new MusicStatusCallback(this)).request();
            }
        }

        /**
         * A failed token request falls back to sending the command directly.
         */
        @Override
        public void onFail(int errorCode, String msg) {
            MyLogger.sLog().e("getToken fail");
            controller.dispatchControl(control, music);
        }
    }

    /**
     * 服务状态查询回调，根据状态决策执行具体操作
     */
    class MusicStatusCallback extends HttpCallBack<List<MusicStatus>> {
        final TokenQueryCallback tokenCallback;

        MusicStatusCallback(TokenQueryCallback tokenCallback) {
            this.tokenCallback = tokenCallback;
        }

        @Override
        public void onFail(int errorCode, String msg) {
            MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + msg);
            tokenCallback.controller.dispatchControl(tokenCallback.control, tokenCallback.music);
        }

        /**
         * Only the first status is read. Status 1 with OAuth code status 0 or 2 opens the music
         * activity, while status 1 with code 1 or any other code sends the command. Any status
         * other than 1 opens the activity, and an empty or null list sends the command.
         */
        @Override
        public void onSuccess(HttpResult<List<MusicStatus>> result) {
            if (result.getData() == null || result.getData().size() <= 0) {
                tokenCallback.controller.dispatchControl(tokenCallback.control, tokenCallback.music);
                return;
            }
            MusicStatus musicStatus = result.getData().get(0);
            MyLogger.sLog().d("queryMusicServiceStatus musicStatus:"+musicStatus);
            if (musicStatus.getStatus() == 1) {
                switch (musicStatus.getOauthCodeStatus()) {
                    case 0:
                    case 2:
                        tokenCallback.controller.openMusicActivity(musicStatus);
                        break;
                    case 1:
                    default:
                        tokenCallback.controller.dispatchControl(tokenCallback.control, tokenCallback.music);
                }
            } else {
                tokenCallback.controller.openMusicActivity(musicStatus);
            }
        }
    }
}
