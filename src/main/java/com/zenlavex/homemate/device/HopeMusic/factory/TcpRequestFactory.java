/*
 * Builds TcpRequest values, each pairing a command number from HopeMusicConstants with the JSON
 * text of its data. Every public method starts from base, which gives an object holding only the
 * numeric deviceId. It then adds at most one field of its own and hands the object to build, which
 * turns it into a string. The returned request therefore carries finished text and no live
 * JsonObject.
 */
package com.zenlavex.homemate.device.HopeMusic.factory;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.device.HopeMusic.HopeMusicConstants;
import com.zenlavex.homemate.device.HopeMusic.Bean.MediaSource;
import com.zenlavex.homemate.device.HopeMusic.Bean.SoundEffect;

/**
 * Builds the control requests that MusicContext sends to a Hope music panel over the Hope TCP
 * channel. Every request names the panel by its numeric device id.
 */
public class TcpRequestFactory {

    /**
     * One TCP command: its number and its JSON data.
     */
    public static class TcpRequest {
        /**
         * Both fields are fixed at construction, so a request cannot change between being built
         * and being sent.
         */
        private final int cmd;
        private final String data;

        public TcpRequest(int cmd, String data) {
            this.cmd = cmd;
            this.data = data;
        }

        public int getCmd() {
            return cmd;
        }

        public String getData() {
            return data;
        }

        @Override
        public String toString() {
            return "TcpRequest{cmd=" + cmd + ", data=" + data + "}";
        }
    }

    /**
     * Shared start of every request body; deviceId is written as a JSON number, not a string.
     */
    private static JsonObject base(long deviceId) {
        JsonObject object = new JsonObject();
        object.addProperty("deviceId", deviceId);
        return object;
    }

    /**
     * The JSON is serialized here, so later changes to the passed object never reach the returned
     * request.
     */
    private static TcpRequest build(int cmd, JsonObject data) {
        return new TcpRequest(cmd, data.toString());
    }

    public static TcpRequest playWithIdRequest(long deviceId, int musId) {
        JsonObject object = base(deviceId);
        object.addProperty("musId", musId);
        return build(HopeMusicConstants.CMD_PLAY_WITH_ID, object);
    }

    public static TcpRequest playRequest(long deviceId) {
        return build(HopeMusicConstants.CMD_PLAY, base(deviceId));
    }

    public static TcpRequest pauseRequest(long deviceId) {
        return build(HopeMusicConstants.CMD_PAUSE, base(deviceId));
    }

    public static TcpRequest prevRequest(long deviceId) {
        return build(HopeMusicConstants.CMD_PREV, base(deviceId));
    }

    public static TcpRequest nextRequest(long deviceId) {
        return build(HopeMusicConstants.CMD_NEXT, base(deviceId));
    }

    /**
     * 跳转播放进度
     */
    public static TcpRequest skinProgressRequest(long deviceId, long progress) {
        JsonObject object = base(deviceId);
        object.addProperty("progress", progress);
        return build(HopeMusicConstants.CMD_PROGRESS, object);
    }

    public static TcpRequest setVolRequest(long deviceId, int volume) {
        JsonObject object = base(deviceId);
        object.addProperty("volume", volume);
        return build(HopeMusicConstants.CMD_SET_VOLUME, object);
    }

    public static TcpRequest inVolRequest(long deviceId) {
        return build(HopeMusicConstants.CMD_VOLUME_INC, base(deviceId));
    }

    public static TcpRequest setMuteRequest(long deviceId, Boolean mute) {
        JsonObject object = base(deviceId);
        // Boolean.TRUE.equals turns a null mute into false instead of failing on unboxing; only a
        // non-null true sends true.
        object.addProperty("mute", Boolean.TRUE.equals(mute));
        return build(HopeMusicConstants.CMD_MUTE, object);
    }

    public static TcpRequest setSourceRequest(long deviceId, MediaSource source) {
        JsonObject object = base(deviceId);
        // The code of the MediaSource enum-like bean is sent, not its name; a null source throws
        // NullPointerException here.
        object.addProperty("source", source.getCode());
        return build(HopeMusicConstants.CMD_SOURCE, object);
    }

    public static TcpRequest setPlayModeRequest(long deviceId, int mode) {
        JsonObject object = base(deviceId);
        object.addProperty("model", mode);
        return build(HopeMusicConstants.CMD_PLAY_MODE, object);
    }

    public static TcpRequest setSoundEffectRequest(long deviceId, SoundEffect effect) {
        JsonObject object = base(deviceId);
        // As for the source, the effect is sent as its numeric code; a null effect throws before
        // any request is built.
        object.addProperty("effect", effect.getCode());
        return build(HopeMusicConstants.CMD_SOUND_EFFECT, object);
    }

    public static TcpRequest queryStatusRequest(long deviceId) {
        return build(HopeMusicConstants.CMD_QUERY_STATUS, base(deviceId));
    }
}
