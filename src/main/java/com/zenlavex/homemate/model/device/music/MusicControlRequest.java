/*
 * Builds song-control requests for a music device and keeps each one until its result arrives, so
 * that a control record can be reported. Each public send method builds a JSON object holding the
 * uid and a command body, then passes it to createCommand. createCommand wraps it in a Command
 * through the inherited getCommand, caches it in pendingCommands under its serial, and the method
 * sends it with the inherited request. When the result returns on the main thread, either handler
 * runs the onCommandFinished hook and then reportControlRecord, which takes the cached command
 * back out by serial. A JSON build error skips sending and reports failure through
 * callbackFail(1).
 */
package com.zenlavex.homemate.model.device.music;

import android.util.ArrayMap;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.GsonJsonParser;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.MarkerEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.PassThroughRequestModel;
import com.zenlavex.homemate.sharedPreferences.LaunchMarkStore;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance sends through the inherited request machinery with the command code set in the
 * constructor, and it can carry several commands at once because they are kept apart by serial.
 */
public class MusicControlRequest extends PassThroughRequestModel {
    /**
     * Stays null until setExtraJson is called. The value read when a result arrives, not the value
     * when the command was sent, is what gets reported, so changing it between send and result
     * changes the record.
     */
    private JSONObject extraJson;
    /**
     * Filled by createCommand on send and emptied one entry at a time by reportControlRecord. An
     * entry is removed only when a result or failure for that serial comes back.
     */
    private Map<Long, Command> pendingCommands = new ArrayMap<>();

    /**
     * KEY_DATA and KEY_TYPE are also the keys that onMainThreadSuccessResult reads from the
     * response payload, so renaming them here changes both sending and parsing.
     */
    public static final String KEY_THIRD_ID = "thirdId";
    public static final String KEY_DATA = "data";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ORDER = "order";
    /**
     * Not used in this class. setPlayMode passes its mode argument through as value2 unchanged.
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;

    public MusicControlRequest() {
        // Sets the inherited command code that every request from this instance is sent with.
        this.cmd = 0x121;
    }

    /**
     * Returns true only when three things hold: device is non-null, a device of type 114 exists
     * under the same uid, and order is 626 or 630. In addition, the host checks must pass on that
     * looked-up device, or the panel checks must pass on the passed-in device. Any other order, or
     * no such device, returns false.
     */
    public static boolean isMusicOrderSupported(int order, Device device) {
        if (device != null) {
            // The host checks below look at this sibling device found by uid, not at the device
            // argument.
            Device musicDevice = DeviceDao2.getInstance().getDeviceByType(device.getUid(), 114);
            if (musicDevice != null) {
                if ((ProductManager.getInstance().isBackgroundMusicHost(musicDevice)
                        || ProductManager.getInstance().isMusicPanel(device)
                        || ProductManager.getInstance().isMusicPanelV2(device)
                        || ProductManager.getInstance().isMusicHostV2(musicDevice))
                        && ((order == 626
                        || order == 630))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the value present at result time is forwarded to the control-record report. Nothing
     * here copies the object.
     */
    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    /**
     * Final, so subclasses cannot change the failure order and should react through
     * onCommandFinished instead.
     */
    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        // The hook runs before the pending entry is removed, so an override still sees the command
        // cached for this serial.
        onCommandFinished(baseEvent);
        reportControlRecord(baseEvent);
    }

    /**
     * Final, like the failure handler. The base handling runs first, and the payload is inspected
     * only afterwards.
     */
    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        JSONObject jsonObject = baseEvent.getPayloadJson();
        if (jsonObject != null) {
            // A payload without a data object skips the state handling but still reaches the hook
            // and the report.
            JSONObject data = jsonObject.optJSONObject(KEY_DATA);
            if (data != null) {
                int order = data.optInt(KEY_TYPE);
                // optInt returns 0 when the key is missing. For type 2, a payload with no state
                // therefore still passes the check below and sets the launch marker.
                int state = data.optInt("state");
                // 歌曲控制成功时更新标志位并通知
                if (state == 0 && order == 2) {
                    LaunchMarkStore.markControlledSuccess();
                    EventBus.getDefault().post(new MarkerEvent());
                }

                if (order == 2) {
                    // 用返回的state作为结果
                    int action = data.optInt("state", -1);
                    if (action != -1) {
                        // This runs after the base handler, so the replaced result is what the
                        // hook and the control-record report receive.
                        baseEvent.setResult(action);
                    }
                }
            }
        }

        // Same order as the failure path: the hook first, then the report that removes the cached
        // command.
        onCommandFinished(baseEvent);
        reportControlRecord(baseEvent);
    }

    /**
     * Empty hook called after every success or failure result. Subclasses override it, and the
     * handlers that call it are final.
     */
    public void onCommandFinished(BaseEvent baseEvent) {

    }

    private void reportControlRecord(BaseEvent baseEvent) {
        // Explicit boxing to Long matters here, because Map.remove matching is done on the Object
        // key. A second result for a serial that was already removed finds nothing and goes to the
        // log branch.
        Command command = pendingCommands.remove(Long.valueOf(baseEvent.getSerial()));
        if (command != null) {
            // Passes the sent command body along with the result, so the record pairs what was
            // asked with what came back.
            ControlRecordPresenter.getInstance().reportSongControl(baseEvent.getSerial(), baseEvent, command.getJsonObject(), extraJson);
        } else {
            // Reached when no command is cached for this serial. Nothing is reported, and only an
            // error log is written.
            MyLogger.wlog().e("控制音乐的缓存控制命令为空，不上报控制记录");
        }
    }

    /**
     * Puts the deviceId and all command fields at the top level instead of under a data object. It
     * is used only by playThirdPartyMusic, shuffle and resume, and callers add value1 and related
     * fields next to them.
     */
    private JSONObject buildBaseJson(String userName, String deviceId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", userName);
        jsonObject.put("deviceId", deviceId);
        jsonObject.put(KEY_ORDER, "song control");
        jsonObject.put("delayTime", 0);
        jsonObject.put("qualityOfService", 1);
        jsonObject.put("defaultResponse", 0);
        jsonObject.put("propertyResponse", 0);
        return jsonObject;
    }

    /**
     * 创建命令并按serial缓存，用于结果返回后上报控制记录
     */
    private Command createCommand(String uid, JSONObject jsonObject) {
        // The serial comes from the Command built by getCommand. Caching must happen before
        // request, so that a fast result can find the entry.
        Command command = getCommand(jsonObject, RequestConfig.getAllRequestStateConfig(mContext, uid));
        pendingCommands.put(command.getSerial(), command);
        return command;
    }

    /**
     * 获取播放列表
     *
     * @param uid
     * @param pageSize
     * @param pageIndex
     */
    public void queryMusicList(String uid, int pageSize, int pageIndex) {
        // Type 4 with limit and pageIndex asks for one page. For example, pageSize 20 and
        // pageIndex 2 send limit 20 and pageIndex 2 unchanged, with no bounds check.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 4);
            data.put(KEY_ORDER, "song control");
            data.put("delayTime", 0);
            data.put("limit", pageSize);
            data.put("pageIndex", pageIndex);
            jsonObject.put(KEY_DATA, data);
            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 按标签播放
     *
     * @param uid
     * @param musicTag
     */
    public void playByTag(String uid,  String musicTag) {
        // Sends type 2 with value1 1 and value2 3, with the tag inside a custom object.
        // playFavorite and playLocal send the same shape with a fixed tag.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            JSONObject custom = new JSONObject();
            custom.put("musicTag", musicTag);
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("delayTime", 0);
            data.put("value1", 1);
            data.put("value2", 3);
            data.put("custom", custom);
            jsonObject.put(KEY_DATA, data);
            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * Same body as playByTag, plus the sheet name in custom.
     */
    public void playSongSheet(String uid,  String musicTag,String songsheetName,int sheetIndex,long songsheetId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            JSONObject custom = new JSONObject();
            custom.put("musicTag", musicTag);
            custom.put("songSheetName", songsheetName);
            // Zero or negative index and id are left out of custom, so a value of 0 sends only
            // musicTag and songSheetName.
            if (sheetIndex > 0) {
            custom.put("sheetIndex", sheetIndex);
            }
            if (songsheetId > 0){
                custom.put("songSheetId", songsheetId);
            }
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("delayTime", 0);
            data.put("value1", 1);
            data.put("value2", 3);
            data.put("custom", custom);
            jsonObject.put(KEY_DATA, data);
            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 播放下一首
     *
     * @param uid 用户uid
     */
    public void playNext(String uid, String deviceId) {
        // Type 2 with value1 7 and a zero delayTime. The deviceId argument is not placed in the
        // body.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("delayTime", 0);
            data.put("value1", 7);
            jsonObject.put(KEY_DATA, data);


            Command command = createCommand(uid, jsonObject);

            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 播放上一首
     *
     * @param uid      用户uid
     * @param deviceId 网关deviceId
     */
    public void playPrevious(String uid, String deviceId) {
        // Same shape as playNext, with value1 6.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("delayTime", 0);
            data.put("value1", 6);
            jsonObject.put(KEY_DATA, data);


            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 播放歌曲
     *
     * @param uid      用户uid
     * @param deviceId 网关deviceId
     * @param music    音乐歌曲
     */
    public void play(String uid, String deviceId, Music music) {
        // Delegates with a delay of 0, so value3 is 0.
        playMusicAt(uid, deviceId, music, 0);
    }

    /**
     * 播放指定歌曲
     *
     * @param uid        用户uid
     * @param deviceId   网关deviceId
     * @param music      音乐歌曲，为null时custom为空字符串
     * @param deleyTimes 延迟播放时间
     */
    public void playMusicAt(String uid, String deviceId, Music music, int deleyTimes) {
        // Unlike the other type-2 commands, the delay goes in value3 here and no delayTime key is
        // sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("value1", 1);
            data.put("value2", 0);
            data.put("value3", deleyTimes);// 延迟播放时间（默认0：不延迟播放）
            // A null music sends an empty string as custom. Otherwise the song is serialized with
            // the Gson-based parser.
            data.put("custom",
                    music != null ? new GsonJsonParser().toJson2(music) : "");
            jsonObject.put(KEY_DATA, data);


            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 添加音乐
     *
     * @param uid      用户uid
     * @param deviceId 网关deviceId
     */
    public void addToPlaylist(String uid, String deviceId, String id, int operateID) {
        // Adds the addtoplaylist flag to the same value1 1 and value2 0 pair that playMusicAt
        // uses.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("addtoplaylist", 1);
            data.put("value1", 1);
            data.put("value2", 0);
            // A null id becomes an empty string, so custom is always present.
            data.put("custom", id == null ? "" : id);
            jsonObject.put(KEY_DATA, data);

            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 添加第三方音乐
     *
     * @param uid      用户Id
     * @param deviceId 网关Id
     * @param id       音乐Id
     */
    public void playThirdPartyMusic(String uid, String deviceId, String id) {
        try {
            // value1, value2 and thirdId are put at the top level next to the base fields, not
            // under data.
            JSONObject jsonObject = buildBaseJson(uid, deviceId);
            jsonObject.put("value1", 1);
            jsonObject.put("value2", 1);
            jsonObject.put(KEY_THIRD_ID, id);
            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 删除歌曲
     *
     * @param uid      用户uid
     * @param musicIds 删除的歌曲id
     */
    public void deleteMusics(String uid, List<String> musicIds) {
        try {
            // The id list is turned into JSON array text.
            JSONArray array = new JSONArray(musicIds);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 5);
            // Stored as a string, not as an array. For example, ids a and b go out as the text
            // ["a","b"]. Type 5 carries no order key.
            data.put("musicIds", array.toString());
            jsonObject.put(KEY_DATA, data);


            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }


    /**
     * 音量控制
     *
     * @param uid      用户uid
     * @param deviceId 网关deviceId
     * @param volume   音量大小
     */
    public void setVolume(String uid, String deviceId, int volume) {
        // Type 2 with value1 2. The volume is sent as value2 with no range check.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("value1", 2);
            data.put("value2", volume);
            jsonObject.put(KEY_DATA, data);


            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 设置播放进度
     *
     * @param progress 播放进度，小于0时按0处理
     */
    public void seekTo(String uid, String deviceId, long progress) {
        try {
            // Clamps negative positions, so -5 is sent as value2 0. Positive values pass through
            // unchanged.
            if (progress < 0) progress = 0;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("delayTime", 0);
            data.put("value1", 11);
            data.put("value2", progress);
            jsonObject.put(KEY_DATA, data);

            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * Type 2 with value1 5. The mode is passed through as value2 without checking it against the
     * MODE constants.
     */
    public void setPlayMode(String uid, String deviceId, int mode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_ORDER, "song control");
            data.put("delayTime", 0);
            data.put(KEY_TYPE, 2);
            data.put("value1", 5);
            data.put("value2", mode);
            jsonObject.put(KEY_DATA, data);


            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * Type 13 carries only the property string, with no order or delay fields.
     */
    public void setProperty(String uid, String property) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 13);
            data.put("property", property);
            jsonObject.put(KEY_DATA, data);


            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 停止播放音乐
     *
     * @param uid      用户uid
     * @param deviceId 网关deviceId
     */
    public void stopPlayback(String uid, String deviceId) {
        // The deviceId is dropped. Stopping depends only on the uid.
        stop(uid);
    }

    /**
     * 停止播放音乐
     *
     * @param uid 用户uid
     */
    public void stop(String uid) {
        // Type 2 with value1 1 and value2 2, the same value1 as the play commands but with a
        // different value2.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("value1", 1);
            data.put("value2", 2);
            jsonObject.put(KEY_DATA, data);


            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 随机播放歌曲
     *
     * @param uid      用户uid
     * @param deviceId 网关deviceId
     */
    public void shuffle(String uid, String deviceId) {
        try {
            // Uses the flat base layout with value1 8.
            JSONObject jsonObject = buildBaseJson(uid, deviceId);
            jsonObject.put("value1", 8);

            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 继续播放歌曲
     *
     * @param uid      用户uid
     * @param deviceId 网关deviceId
     */
    public void resume(String uid, String deviceId) {
        try {
            // Uses the flat base layout with value1 4.
            JSONObject jsonObject = buildBaseJson(uid, deviceId);
            jsonObject.put("value1", 4);

            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 暂停播放
     *
     * @param uid      用户uid
     * @param deviceId 网关deviceId
     */
    public void pause(String uid, String deviceId) {
        try {
            // Type 2 with value1 0 and no delayTime key.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_ORDER, "song control");
            data.put(KEY_TYPE, 2);
            data.put("value1", 0);
            jsonObject.put(KEY_DATA, data);

            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 静音
     *
     * @param uid      用户uid
     * @param deviceId 网关deviceId
     */
    public void mute(String uid, String deviceId) {
        try {
            // Type 2 with value1 3 and no value2.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("value1", 3);
            jsonObject.put(KEY_DATA, data);

            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 播放收藏
     *
     * @param uid 用户uid
     */
    public void playFavorite(String uid) {
        // Same body as playByTag with the tag fixed to favorite.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("value1", 1);
            data.put("value2", 3);
            JSONObject custom = new JSONObject();
            custom.put("musicTag", "favorite");
            data.put("custom", custom);

            jsonObject.put(KEY_DATA, data);


            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * 播放本地音乐
     *
     * @param uid 用户uid
     */
    public void playLocal(String uid) {
        // Same body as playByTag with the tag fixed to local.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("value1", 1);
            data.put("value2", 3);
            JSONObject custom = new JSONObject();
            custom.put("musicTag", "local");
            data.put("custom", custom);

            jsonObject.put(KEY_DATA, data);


            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }


    /**
     * 音频控制播放键
     *
     * @param uid
     * @param curMusic
     * @param arr      歌曲列表
     */
    public void playMusic(String uid, Music curMusic, JSONArray arr) {
        // Type 2 with value1 1 and value2 4, carrying the current song plus the list. curMusic is
        // dereferenced directly, so it must not be null.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("value1", 1);
            data.put("value2", 4);
            JSONObject curMusicJson = new JSONObject();
            curMusicJson.put("musicId", curMusic.getMusicId());
            curMusicJson.put("title", curMusic.getTitle());
            curMusicJson.put("singer", curMusic.getSinger());
            curMusicJson.put("albums", curMusic.getAlbums());
            curMusicJson.put("imageUrl", curMusic.getImageUrl());
            // Only songs whose source is 10000 get the songSheet flag. Any other source omits the
            // key.
            if (curMusic.getSource() == 10000) {
                curMusicJson.put("songSheet", 1);
            }
            JSONObject custom = new JSONObject();
            custom.put("curMusic", curMusicJson);
            // The caller's array is embedded as it stands, so its entries are sent in the form the
            // caller built.
            custom.put("musicArr", arr);

            data.put("custom", custom);
            jsonObject.put(KEY_DATA, data);


            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

    /**
     * @param uid
     * @param curMusic 当前播放歌曲信息
     * @param arr      歌曲列表
     */
    public void playCurrentMusic(String uid, JSONObject curMusic, JSONArray arr) {
        // Same body as playMusic, except that the current song comes as a ready-made JSON object
        // and is placed in custom without any field selection or songSheet flag.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONObject data = new JSONObject();
            data.put(KEY_TYPE, 2);
            data.put(KEY_ORDER, "song control");
            data.put("value1", 1);
            data.put("value2", 4);

            JSONObject custom = new JSONObject();
            custom.put("curMusic", curMusic);
            custom.put("musicArr", arr);

            data.put("custom", custom);
            jsonObject.put(KEY_DATA, data);


            Command command = createCommand(uid, jsonObject);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            // 回调返回错误
            callbackFail(1);
        }
    }

}
