/*
 * Tracks video, audio, talk and record state per channel for a device with several channels, keyed
 * by channel number. The builder copies the shared device fields and seeds IDLE for channels 1
 * through chan_num. Any other channel reads null until it is set.
 */
package com.velravik.device;

import androidx.collection.ArrayMap;

import com.velravik.player.listener.MediaState;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;

import java.util.List;
import java.util.Map;

public class MultiDevice extends VideoDevice {

    /**
     * Compact androidx maps keyed by boxed channel numbers, one map per media kind.
     */
    private Map<Integer, MediaState> mVideoStateMap = new ArrayMap<>();
    private Map<Integer, MediaState> mAudioStateMap = new ArrayMap<>();
    private Map<Integer, MediaState> mTalkStateMap = new ArrayMap<>();
    private Map<Integer, MediaState> mRecordStateMap = new ArrayMap<>();

    /**
     * Package-private, so instances are normally made through the Builder, which also seeds the
     * states.
     */
    MultiDevice() {
    }

    /**
     * A channel that was never seeded or set returns null, not IDLE. With chan_num 4,
     * getAudioState(0) and getAudioState(5) are both null.
     */
    @Override
    public MediaState getAudioState(int channel) {
        return mAudioStateMap.get(channel);
    }

    @Override
    public MediaState getRecordState(int channel) {
        return mRecordStateMap.get(channel);
    }

    @Override
    public MediaState getTalkState(int channel) {
        return mTalkStateMap.get(channel);
    }

    @Override
    public MediaState getVideoState(int channel) {
        return mVideoStateMap.get(channel);
    }

    /**
     * The setters add any channel, even one outside 1 through chan_num, with no bounds check.
     */
    @Override
    public void setAudioState(int channel, MediaState mAudioState) {
        mAudioStateMap.put(channel, mAudioState);
    }

    @Override
    public void setRecordState(int channel, MediaState mRecordState) {
        mRecordStateMap.put(channel, mRecordState);
    }

    @Override
    public void setTalkState(int channel, MediaState mTalkState) {
        mTalkStateMap.put(channel, mTalkState);
    }

    @Override
    public void setVideoState(int channel, MediaState mVideoState) {
        mVideoStateMap.put(channel, mVideoState);
    }

    public static class Builder{
        int total_chan;
        int chan_num;
        int aviliable_chan;
        String device_id;
        List<ProductType> deviceType;
        OnlineType onlineType;

        public Builder setTotal_chan(int total_chan){
            this.total_chan = total_chan;
            return this;
        }

        /**
         * Stores chan_num, which also bounds the IDLE seeding in build.
         */
        public Builder setChanNum(int cur_chan){
            this.chan_num = cur_chan;
            return this;
        }

        public Builder setAviliable_chan(int aviliable_chan){
            this.aviliable_chan = aviliable_chan;
            return this;
        }

        public Builder setDevice_id(String deviceId){
            this.device_id = deviceId;
            return this;
        }

        public Builder setDeviceType(List<ProductType> deviceType){
            this.deviceType = deviceType;
            return this;
        }

        public Builder setOnlineType(OnlineType onlineType){
            this.onlineType = onlineType;
            return this;
        }

        /**
         * total_chan and aviliable_chan stay 0 unless their setters were called.
         */
        public MultiDevice build(){
            MultiDevice multiDevice = new MultiDevice();
            multiDevice.deviceType = deviceType;
            multiDevice.device_id = device_id;
            multiDevice.avilable_chan = aviliable_chan;
            multiDevice.chan_num = chan_num;
            multiDevice.total_chan = total_chan;
            multiDevice.onlineType = onlineType;
            // A chan_num of 0 or less seeds nothing, so every channel reads null.
            for(Integer i = 1; i <=chan_num;i++){
                multiDevice.mRecordStateMap.put(i,MediaState.IDLE);
                multiDevice.mVideoStateMap.put(i,MediaState.IDLE);
                multiDevice.mAudioStateMap.put(i,MediaState.IDLE);
                multiDevice.mTalkStateMap.put(i,MediaState.IDLE);
            }
            return multiDevice;
        }
    }

}
