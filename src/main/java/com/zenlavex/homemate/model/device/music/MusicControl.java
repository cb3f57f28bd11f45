/*
 * Builds playback-control commands under cmd 15 for one device and sends each through the base
 * request machinery. Every public operation starts from getCommonParam's uid, deviceId and fixed
 * delivery fields. Each sets a different value1 code and, for some, value2, value3, custom or
 * thirdId. A JSONException while building the payload is logged and reported as callbackFail(1)
 * without sending. Success and failure both reach the overridable onMusicControlResult hook.
 */
package com.zenlavex.homemate.model.device.music;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.GsonImpl;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐控制
 */
public class MusicControl extends BaseRequest {

    /**
     * Payload key that carries the playlist identifier in playSongList.
     */
    public static final String THIRD_ID = "thirdId";
    public static final String CURRENT_POSITION = "currentPosition";

    public MusicControl() {
        // Fixed command number used by every operation of this class.
        cmd = 15;
    }

    public void playSong(String uid, String deviceId, Song song) {
        // Starts from position 0; same payload as startPlaySong.
        playSong(uid, deviceId, song, 0);
    }

    /**
     * Sends value1 1 with value2 0, with currentPosition as value3 and the song serialized as JSON
     * into custom. With a null song, custom is the empty string.
     */
    public void playSong(String uid, String deviceId, Song song, int currentPosition) {
        try {
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 1);
            object.put("value2", 0);
            object.put("value3", currentPosition);
            String custom = "";
            if (song != null) {
                custom = new GsonImpl().toJson(song);
            }
            object.put("custom", custom);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }


    public void startPlaySong(String uid, String deviceId, Song song) {
        playSong(uid, deviceId, song, 0);
    }

    /**
     * Same value1 as playSong but value2 1. It sends thirdId instead of a serialized song and has
     * no position.
     */
    public void playSongList(String uid, String deviceId, String thirdId) {
        try {
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 1);
            object.put("value2", 1);
            object.put(THIRD_ID, thirdId);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    /**
     * Sends value1 0 with no value2.
     */
    public void pause(String uid, String deviceId) {
        try {
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 0);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    /**
     * Sends value1 8; like pause it carries only the common fields.
     */
    public void stopPlay(String uid, String deviceId) {
        try {
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 8);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    /**
     * playMode is sent unchanged as value2 under value1 2.
     */
    public void setPlayMode(String uid, String deviceId, int playMode) {
        try {
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 2);
            object.put("value2", playMode);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    public void mute(String uid, String deviceId) {
        try {
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 3);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    public void unmute(String uid, String deviceId) {
        try {
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 4);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    /**
     * volume goes into value2 as given under value1 5.
     */
    public void setVolume(String uid, String deviceId, int volume) {
        try {
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 5);
            object.put("value2", volume);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    /**
     * Next uses value1 7 and previous (playPreSong) uses value1 6.
     */
    public void playNextSong(String uid, String deviceId) {
        try {
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 7);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    public void playPreSong(String uid, String deviceId) {
        try {
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 6);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    /**
     * audioSource (value1 9) and audioEffect (value1 10, below) are sent unchanged as value2.
     */
    public void setAudioSource(String uid, String deviceId, int audioSource) {
        try {
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 9);
            object.put("value2", audioSource);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    public void setAudioEffect(String uid, String deviceId, int audioEffect) {
        try {
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 10);
            object.put("value2", audioEffect);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    /**
     * Sends value1 12 with no value2; any position in the reply reaches onMusicControlResult
     * through the event.
     */
    public void getCurrentPosition(String uid, String deviceId) {
        try {
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 12);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    /**
     * value2 here is a long. Negative schedules are clamped, so -500 is sent as 0 while 3000 is
     * sent unchanged.
     */
    public void setSongSchedule(String uid, String deviceId, long schedule) {
        try {
            if (schedule < 0) {
                schedule = 0;
            }
            JSONObject object = getCommonParam(uid, deviceId);
            object.put("value1", 11);
            object.put("value2", schedule);
            Command command = getCommand(object);
            request(command);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
            callbackFail(1);
        }
    }

    /**
     * A new object per call, so no operation's fields leak into another request.
     */
    private JSONObject getCommonParam(String uid, String deviceId) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        object.put("deviceId", deviceId);
        object.put("order", "song control");
        object.put("delayTime", 0);
        object.put("qualityOfService", 1);
        object.put("defaultResponse", 0);
        object.put("propertyResponse", 0);
        return object;
    }

    /**
     * Both outcomes are final and funnel into onMusicControlResult; subclasses tell success from
     * failure through the event.
     */
    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        onMusicControlResult(event);
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        onMusicControlResult(event);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onMusicControlResult(BaseEvent event) {

    }
}
