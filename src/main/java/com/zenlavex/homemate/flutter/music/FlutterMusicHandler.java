/*
 * Connects a Flutter music screen to a music device. Each public method reads arguments from a map
 * sent by Flutter, may attach a page value through setPage, and then issues one command through a
 * MusicControlRequest or one HTTP list query. Command results come back asynchronously to the
 * anonymous onCommandFinished override, which passes them to handleEvent. Query results are built
 * inside their own HTTP callbacks. Each reply is a JSON string sent to Flutter under the stored
 * namespace and tagged with the serial and action stored at construction. Status pushes of type 13
 * are also saved locally, one property at a time.
 */
package com.zenlavex.homemate.flutter.music;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.device.music.MusicControlRequest;
import com.zenlavex.homemate.model.music.GetMusicListRequest;
import com.zenlavex.homemate.model.music.GetMusicListRequestForQQ;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.model.music.bo.QueryFavoriteResult;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlutterMusicHandler {


    private Device device;


    /**
     * Written into every reply as serial and fixed for the life of the handler, so one handler
     * instance answers under a single serial.
     */
    private long serial;
    private String action;
    /**
     * Routing key passed with every message to FlutterMessage. Only the five-argument constructor
     * sets it, along with action, uid and deviceId.
     */
    private String namespace;
    /**
     * Target passed to every MusicControlRequest call and to both list queries.
     */
    private String uid;
    private String deviceId;
    /**
     * Created once per handler in each constructor. Every command issued through this handler
     * therefore reports to the same handleEvent, and setPage writes its extra JSON onto this same
     * object.
     */
    private MusicControlRequest musicControl;


    /**
     * Sets only serial and device. No shown code assigns namespace, action, uid or deviceId for a
     * handler built this way.
     */
    public FlutterMusicHandler(long serial, Device device) {
        this.device = device;
        this.serial = serial;
        // Routes every command completion into handleEvent, which is how command results reach
        // Flutter.
        musicControl = new MusicControlRequest() {
            @Override
            public void onCommandFinished(BaseEvent event) {
                MyLogger.kLog().d("Receive music control result." + event);
                handleEvent(event);
            }
        };
    }

    /**
     * 发给flutter端
     *
     * @param json
     */
    private void sendToFlutter(JSONObject json) {
        // Wraps the JSON as a string under message, together with namespace. queryFavorCount uses
        // this helper, while handleEvent and sendResult build the same map inline.
        Map<String, Object> params = new HashMap<>();
        params.put("namespace", namespace);
        params.put("message", json.toString());
        FlutterMessage.getInstance().sendToFlutter(params);
    }

    private void setPage(Map<String, Object> map) {
        // An empty or missing page skips setExtraJson entirely, so whatever extra JSON an earlier
        // call set stays on musicControl.
        String page = JsonUtil2.getString("page", map, "");
        if (!TextUtils.isEmpty(page)) {
            JSONObject json = new JSONObject();
            try {
                json.put("page", page);
                if (musicControl != null) {
                    musicControl.setExtraJson(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 音乐属性监听 ，music_current_song,music_play_status,music_play_mode,volume
     */
    public void subscribeStatus() {
        // Requests property updates for uid as one comma-separated string. No device id is passed.
        musicControl.setProperty(uid, "music_current_song,music_play_status,music_play_mode,volume");
    }


    /**
     * 查询是否有歌单和歌曲
     */
    public void queryHasMusic() {
        // A fresh Device that carries only uid is enough to build the list request. The device
        // field is not used here.
        Device device = new Device();
        device.setUid(uid);
        GetMusicListRequest getMusicListRequest = GetMusicListRequest.getMusicListRequest(device);
        getMusicListRequest.setHttpCallBack(new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                // status starts at 1, so a null result counts as a failure and is reported as
                // hasSong false with errorCode 1.
                int status = 1;
                if (result != null) {
                    status = result.getStatus();
                }
                if (status == 0) {
                    // Only total is read from the raw JSON. A total of 3 sends hasSong true, and a
                    // total of 0 or a missing total (optInt yields 0) sends false, both with
                    // errorCode 0. A body that is not JSON sends nothing.
                    String response = result.getRawData();
                    int count = 0;
                    try {
                        JSONObject tmp = new JSONObject(response);
                        count = tmp.optInt("total");
                        sendResult(count > 0, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A server status other than 0 shows a toast and becomes errorCode 1. The
                    // actual status is not forwarded.
                    ToastUtil.showErrorToast(status);
                    sendResult(false, 1);
                }
                MyLogger.sLog().d();
            }

            @Override
            public void onFail(int error, String errorMsg) {
                // Transport failures also toast the code, but report errorCode 1 to Flutter.
                ToastUtil.showErrorToast(error);
                sendResult(false, 1);
            }
        });
        getMusicListRequest.request();
    }

    /**
     * 查询收藏数量
     */
    public void queryFavorCount() {
        // Query parameters for the favorites list: type 0, status 3, and page 0 with 5 entries.
        // uid is passed twice, followed by a trailing 1, and the response is parsed as
        // QueryFavoriteResult.
        int queryForType = 0;
        //获取歌单列表
        int status = 3;
        int page = 0;
        int size = 5;

        new GetMusicListRequestForQQ(queryForType, uid, status, page, size, uid, 1).setHttpCallBack(new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                String response = result.getRawData();
                // An empty body or an unparsable result returns without replying, so Flutter gets
                // no message in either case.
                if (StringUtil2.isEmpty(response)) {
                    return;
                }

                QueryFavoriteResult queryFavoriteResult;
                int totalCount = 0;
                List<QueryFavorite> musicArr;
                queryFavoriteResult = JsonParser2.getInstance().fromJson2(response, QueryFavoriteResult.class);
                if (queryFavoriteResult == null) {
                    return;
                }
                musicArr = queryFavoriteResult.getMusicArr();

                if (musicArr != null) {
                    // Counts the entries whose source is neither 4 nor 10000. For example, sources
                    // [1, 4, 2, 10000] give favorCount 2. Only entries in this returned page are
                    // counted.
                    for (QueryFavorite queryFavorite : musicArr) {
                        // 来源为4和10000的收藏不计入
                        if (queryFavorite.getSource() == 4 || queryFavorite.getSource() == 10000) {
                            continue;
                        }
                        totalCount++;
                    }
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("serial", serial);
                    json.put("action", action);
                    json.put("errorCode", 0);
                    json.put("favorCount", totalCount);
                    sendToFlutter(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int error, String msg) {
                // Failures still reply, with favorCount 0 and the server's code and message, so
                // the Flutter caller gets an answer on this path.
                JSONObject json = new JSONObject();
                try {
                    json.put("serial", serial);
                    json.put("action", action);
                    json.put("errorCode", error);
                    json.put("errorMessage", msg);
                    json.put("favorCount", 0);
                    sendToFlutter(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).request();

    }


    /**
     * 打开关闭音乐
     *
     * @param map
     */
    public void setMute(Map<String, Object> map) {
        // A true flag calls mute, and false or a missing flag calls resume, both with uid and
        // deviceId. The flag is read from the playMode key.
        boolean mute = JsonUtil2.getBoolean("playMode", map, false);
        if (mute) {
            musicControl.mute(uid, deviceId);
        } else {
            musicControl.resume(uid, deviceId);
        }
    }

    /**
     * 处理返回结果
     *
     * @param event 服务器返回的数据
     */
    public void handleEvent(BaseEvent event) {
        // Builds one reply per event. errorCode is the event result and errorMessage is its
        // localized text, looked up even on success. On success the payload's data object is
        // forwarded. Type 13 payloads also persist each statusList entry as a DevicePropertyStatus
        // before the reply is sent.
        JSONObject json = new JSONObject();

        try {
            json.put("serial", serial);
            json.put("action", action);

            json.put("errorCode", event.getResult());
            json.put("errorMessage", ErrorMessages.getServerErrorMessage(ViHomeProApp.getStaticContext(), event.getResult()));
            if (event.isSuccess()) {
                JSONObject jsonObject = event.getPayloadJson();
                if (jsonObject != null) {

                    try {
                        // getJSONObject throws when data is missing or is not an object. The inner
                        // catch then keeps a reply that has serial, action and the error fields
                        // but no data.
                        JSONObject payload = jsonObject.getJSONObject("data");
                        json.put("data", payload);
                        if (payload != null) {
                            int type = payload.optInt("type");
                            // 属性状态推送，保存到本地
                            if (type == 13) {
                                JSONArray statusList = payload.optJSONArray("statusList");
                                String statusUid = payload.optString("uid");
                                // Entries take the payload uid and fall back to this handler's uid
                                // when the payload has none. If both are empty, the stored uid is
                                // empty.
                                if (TextUtils.isEmpty(statusUid) && !TextUtils.isEmpty(uid)) {
                                    statusUid = uid;
                                }

                                if (statusList != null) {
                                    int count = statusList.length();
                                    for (int i = 0; i < count; i++) {
                                        // optString turns a missing deviceId, property or value
                                        // into an empty string. Each entry is saved in its own
                                        // one-element list, so saveValues runs once per entry:
                                        // three entries cause three saves.
                                        JSONObject object = statusList.getJSONObject(i);
                                        String deviceId = object.optString("deviceId");
                                        String property = object.optString("property");
                                        String value = object.optString("value");

                                        DevicePropertyStatus status = new DevicePropertyStatus();
                                        status.setDeviceId(deviceId);
                                        status.setProperty(property);
                                        status.setValue(value);
                                        status.setUid(statusUid);

                                        List<DevicePropertyStatus> statuses = new ArrayList<>();
                                        statuses.add(status);
                                        DevicePropertyStatusDao.getInstance().saveValues(statuses);

                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

        } catch (Exception e) {
            // Any other failure is logged, and the partly filled JSON is still sent below, so
            // Flutter gets a reply for every event that reaches this method.
            MyLogger.commLog().e(e);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("namespace", namespace);
        params.put("message", json.toString());
        FlutterMessage.getInstance().sendToFlutter(params);
    }

    /**
     * 发给flutter端结果
     *
     * @param hasResource 是否存在
     * @param errorCode   0 正常
     */
    void sendResult(boolean hasResource, int errorCode) {
        // Reply format for queryHasMusic: hasSong plus errorCode. Callers pass 0 on success and 1
        // on any failure.
        try {
            JSONObject json = new JSONObject();
            json.put("hasSong", hasResource);
            json.put("errorCode", errorCode);
            json.put("serial", serial);
            json.put("action", action);
            Map<String, Object> params = new HashMap<>();
            params.put("namespace", namespace);
            params.put("message", json.toString());
            FlutterMessage.getInstance().sendToFlutter(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 播放
     *
     * @param maps
     */
    public void play(Map<String, Object> maps) {
        // Applies the page value first, then resumes playback on uid and deviceId.
        setPage(maps);
        musicControl.resume(uid, deviceId);
    }

    /**
     * 我来播放
     *
     * @param maps
     */
    public void setPlaylist(Map<String, Object> maps) {
        // Both curMusic and musicArr are required. If either is missing, nothing is sent and
        // Flutter gets no reply.
        Map<String, Object> curMusic = JsonUtil2.getMap("curMusic", maps);

        Object musicArr = maps.get("musicArr");
        if (curMusic == null || musicArr == null) {
            return;
        }
        try {
            setPage(maps);
            JSONObject curMusicJson = new JSONObject(curMusic);
            // musicArr is serialized with Gson and parsed back, so whatever list structure Flutter
            // sent becomes a JSONArray.
            JSONArray musicList = new JSONArray(new Gson().toJson(musicArr));
            musicControl.playCurrentMusic(uid, curMusicJson, musicList);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
    }


    /**
     * play by tag
     *
     * @param maps
     */
    public void playSongSheet(Map<String, Object> maps) {
        // Without a sheet name the call falls back to playByTag with just the tag. Otherwise
        // sheetIndex and songSheetId default to -1 when absent and are passed through as they are.
        String tag = JsonUtil2.getString("musicTag", maps, "");
        String sheetName = JsonUtil2.getString("songSheetName", maps, "");
        int sheetIndex = JsonUtil2.getInt("sheetIndex", maps, -1);
        long sheetId = JsonUtil2.getLong("songSheetId", maps, -1);
        setPage(maps);
        if (StringUtil2.isEmpty(sheetName)) {
            musicControl.playByTag(uid, tag);
        } else {
            musicControl.playSongSheet(uid, tag, sheetName, sheetIndex, sheetId);
        }
    }


    /**
     * 暂停
     *
     * @param maps
     */
    public void pauseMusic(Map<String, Object> maps) {
        setPage(maps);
        musicControl.pause(uid, deviceId);
    }

    /**
     * 停止
     *
     * @param maps
     */
    public void stopMusic(Map<String, Object> maps) {
        setPage(maps);
        musicControl.stop(uid);
    }


    /**
     * 添加歌曲
     *
     * @param maps
     */
    public void addMusic(Map<String, Object> maps) {
        // musicInfo is required, and process defaults to 0. setPage runs only after the null
        // check, so a missing musicInfo changes nothing. The song is forwarded as a JSON string.
        Map<String, Object> map = JsonUtil2.getMap("musicInfo", maps);
        int process = JsonUtil2.getInt("process", maps, 0);
        if (map == null) {
            return;
        }
        setPage(maps);
        JSONObject json = new JSONObject(map);
        musicControl.addToPlaylist(uid, deviceId, json.toString(), process);

    }


    /**
     * 删除歌曲
     *
     * @param maps
     */
    public void removeMusic(Map<String, Object> maps) {
        // musicIds is passed on as a single string, empty when absent, together with uid and
        // deviceId. Nothing here splits it.
        String musicIds = JsonUtil2.getString("musicIds", maps, "");
        setPage(maps);
        musicControl.playThirdPartyMusic(uid, deviceId, musicIds);

    }

    /**
     * 删除歌单
     *
     * @param ids
     */
    public void removeMusicList(List<String> ids) {
        // Unlike the other commands, this one checks musicControl for null and does not call
        // setPage.
        if (musicControl != null) {
            musicControl.deleteMusics(uid, ids);
        }
    }


    /**
     * 播放模式
     *
     * @param maps
     */
    public void setPlayMode(Map<String, Object> maps) {
        // The mode defaults to 0 when playMode is absent.
        int mode = JsonUtil2.getInt("playMode", maps, 0);
        musicControl.setPlayMode(uid, deviceId, mode);
    }

    /**
     * 设置音量
     *
     * @param maps
     */
    public void setVolume(Map<String, Object> maps) {
        // The volume defaults to 0 when absent.
        int volume = JsonUtil2.getInt("volume", maps, 0);
        musicControl.setPlayMode(uid, deviceId, volume);
    }

    /**
     * 清空本单
     *
     * @param maps
     */
    public void clearPlaylist(Map<String, Object> maps) {
        // Issues the same stop(uid) as stopMusic and stopPlaying. Only uid is sent, not deviceId.
        setPage(maps);
        musicControl.stop(uid);
    }

    /**
     * 停止播放
     *
     * @param maps
     */
    public void stopPlaying(Map<String, Object> maps) {
        setPage(maps);
        musicControl.stop(uid);
    }


    /**
     * Fills every routing field. Handlers built this way tag their replies with namespace and
     * action and address their commands to uid and deviceId.
     */
    public FlutterMusicHandler(long serial, String namespace, String action, String uid, String deviceId) {
        this.serial = serial;
        this.action = action;
        this.namespace = namespace;
        this.uid = uid;
        this.deviceId = deviceId;
        musicControl = new MusicControlRequest() {
            @Override
            public void onCommandFinished(BaseEvent event) {
                MyLogger.kLog().d("Receive music control result." + event);
                handleEvent(event);
            }
        };
    }


    /**
     * 下一首
     */
    public void playNext(Map<String, Object> maps) {
        setPage(maps);
        // Applies the page value first, then skips forward on uid and deviceId.
        musicControl.playNext(uid, deviceId);
    }

    /**
     * 上一首
     */
    public void playPreSong(Map<String, Object> maps) {
        setPage(maps);
        musicControl.playPrevious(uid, deviceId);
    }

    /**
     * 播放指定歌曲：curMusic 单独作为播放列表下发
     */
    public void playSong(Map<String, Object> maps) {
        // Nothing is sent without curMusic.
        Map<String, Object> curMusic = JsonUtil2.getMap("curMusic", maps);
        if (curMusic == null) {
            return;
        }
        setPage(maps);
        JSONObject music = new JSONObject(curMusic);
        // The list holds exactly one entry, the chosen song, unlike setPlaylist, which sends
        // Flutter's full musicArr.
        JSONArray musicList = new JSONArray();
        musicList.put(music);
        musicControl.playCurrentMusic(uid, music, musicList);
    }

    /**
     * 按标签播放
     */
    public void playMusicTag(Map<String, Object> maps) {
        // Always uses playByTag, with an empty tag when musicTag is missing. playSongSheet handles
        // the case with a named sheet.
        String tag = JsonUtil2.getString("musicTag", maps, "");
        setPage(maps);
        musicControl.playByTag(uid, tag);
    }
}
