/*
 * Records which playback or talk activities are active for each device and channel in a concurrent
 * map. Each key is the device id, channel number and type name joined together, and its value is
 * the type itself, so one device and channel can hold several types at once. watch adds an entry
 * and unwatch removes it. The query methods each look up a single composed key, while
 * getCurrentStateType returns the first recorded type in enum declaration order.
 */
package com.velravik.sdk.device.helper;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:组建状态监测类,按设备、通道和类型记录当前正在播放的状态。
 */
public class StateMonitor {

    /**
     * Declaration order matters: getCurrentStateType checks these in this order and returns the
     * first one found.
     */
    public enum Type {
        LIVE_VIDEO, LIVE_AUDIO, SD_RECORD, CLOUD_RECORD, LIVE_TALKBACK
    }

    private static StateMonitor mInstance;
    private ConcurrentHashMap<String, Type> mStateMap;

    private StateMonitor() {
        mStateMap = new ConcurrentHashMap<>();
    }

    public static StateMonitor getInstance() {
        if (mInstance == null) {
            synchronized (StateMonitor.class) {
                if (mInstance == null) {
                    mInstance = new StateMonitor();
                }
            }
        }
        return mInstance;
    }

    /**
     * Removes entries for every device and channel, not just one.
     */
    public void clean() {
        if (mStateMap != null) {
            mStateMap.clear();
        }
    }

    public Type getCurrentStateType(String id, int channel) {
        if (mStateMap != null) {
            // Keys have no separator, e.g. id cam1, channel 2 and type LIVE_AUDIO give
            // cam12LIVE_AUDIO.
            String key = id + Integer.toString(channel);
            // With LIVE_AUDIO and SD_RECORD both watched, LIVE_AUDIO is returned; null means no
            // type is recorded for this device and channel.
            for (Type type : Type.values()) {
                Type saveType = mStateMap.get(key + type.name());
                if (saveType != null) {
                    return saveType;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public boolean isPlayingCloudVideo(String id, int channel) {
        if (mStateMap != null) {
            Type type = Type.CLOUD_RECORD;
            String key = id + Integer.toString(channel) + type.name();
            Type saveType = mStateMap.get(key);
            // The stored value always equals the type named in its key because watch stores it
            // that way, so this is effectively a presence check.
            if (saveType != null && saveType == type) {
                Log.e("stateMap", "isPlayingLiveVideo true = " + id);
                return true;
            }
        }
        Log.e("stateMap", "isPlayingLiveVideo false = " + id);
        return false;
    }

    public boolean isPlayingLiveAudio(String id, int channel) {
        if (mStateMap != null) {
            Type type = Type.LIVE_AUDIO;
            String key = id + Integer.toString(channel) + type.name();
            Type saveType = mStateMap.get(key);
            if (saveType != null && saveType == type) {
                Log.e("stateMap", "isPlayingLiveAudio true = " + id);
                return true;
            }
        }
        Log.e("stateMap", "isPlayingLiveAudio false = " + id);
        return false;
    }

    public boolean isPlayingLiveTalkback(String id, int channel) {
        if (mStateMap != null) {
            Type type = Type.LIVE_TALKBACK;
            String key = id + Integer.toString(channel) + type.name();
            Type saveType = mStateMap.get(key);
            if (saveType != null && saveType == type) {
                Log.e("stateMap", "isPlayingLiveTalkback true = " + id);
                return true;
            }
        }
        Log.e("stateMap", "isPlayingLiveTalkback false = " + id);
        return false;
    }

    public boolean isPlayingLiveVideo(String id, int channel) {
        if (mStateMap != null) {
            Type type = Type.LIVE_VIDEO;
            String key = id + Integer.toString(channel) + type.name();
            Type saveType = mStateMap.get(key);
            if (saveType != null && saveType == type) {
                Log.e("stateMap", "isPlayingLiveVideo true = " + id);
                return true;
            }
        }
        Log.e("stateMap", "isPlayingLiveVideo false = " + id);
        return false;
    }

    public boolean isPlayingSDRecordVideo(String id, int channel) {
        if (mStateMap != null) {
            Type type = Type.SD_RECORD;
            String key = id + Integer.toString(channel) + type.name();
            Type saveType = mStateMap.get(key);
            if (saveType != null && saveType == Type.SD_RECORD) {
                Log.e("stateMap", "isPlayingLiveVideo true = " + id);
                return true;
            }
        }
        Log.e("stateMap", "isPlayingLiveVideo false = " + id);
        return false;
    }

    public void unwatch(Type type, String id, int channel) {
        if (mStateMap != null) {
            String key = id + Integer.toString(channel) + type.name();
            Log.e("stateMap", "type = " + type + "remove id = " + id);
            // Removing an absent key does nothing; the success log appears only when an entry
            // existed.
            if (mStateMap.remove(key) != null) {
                Log.e("stateMap", "type = " + type + ",remove success!");
            }
        }
    }

    /**
     * 监听此设备的状态
     *
     * @param type    要记录的状态类型
     * @param id      设备ID
     * @param channel 通道号
     */
    public void watch(Type type, String id, int channel) {
        if (mStateMap != null) {
            String key = id + Integer.toString(channel) + type.name();
            Log.e("stateMap", "type = " + type + "add id = " + id);
            // Watching the same type twice overwrites one key, so a single unwatch clears it; no
            // count is kept.
            mStateMap.put(key, type);
        }
    }

}
