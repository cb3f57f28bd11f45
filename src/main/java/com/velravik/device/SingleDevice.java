/*
 * Holds one state per media kind for a single-channel device. The channel argument is ignored, so
 * any channel number reads and writes the same value. Devices come only from the Builder, which
 * starts all four states at IDLE.
 */
package com.velravik.device;

import com.velravik.player.listener.MediaState;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.device.ProductType;

import java.util.List;

public class SingleDevice extends VideoDevice {

    private MediaState mVideoState;
    private MediaState mAudioState;
    private MediaState mTalkState;
    private MediaState mRecordState;

    /**
     * The channel is ignored. For example, after setVideoState(3, s), getVideoState(1) also
     * returns s.
     */
    @Override
    public MediaState getAudioState(int channel) {
        return mAudioState;
    }

    @Override
    public MediaState getRecordState(int channel) {
        return mRecordState;
    }

    @Override
    public MediaState getTalkState(int channel) {
        return mTalkState;
    }

    @Override
    public MediaState getVideoState(int channel) {
        return mVideoState;
    }

    @Override
    public void setAudioState(int channel, MediaState mAudioState) {
        this.mAudioState = mAudioState;
    }

    @Override
    public void setRecordState(int channel, MediaState mRecordState) {
        this.mRecordState = mRecordState;
    }

    @Override
    public void setTalkState(int channel, MediaState mTalkState) {
        this.mTalkState = mTalkState;
    }

    @Override
    public void setVideoState(int channel, MediaState mVideoState) {
        this.mVideoState = mVideoState;
    }

    /**
     * Private, so the nested Builder is the only way to create a device.
     */
    private SingleDevice() {
    }

    public static class Builder{
        int total_chan;
        int cur_chan;
        int aviliable_chan;
        String device_id;
        List<ProductType> deviceType;
        OnlineType onlineType;

        /**
         * These have no setters, so every built device starts with all four states IDLE.
         */
        private MediaState mVideoState = MediaState.IDLE;
        private MediaState mAudioState = MediaState.IDLE;
        private MediaState mTalkState = MediaState.IDLE;
        private MediaState mRecordState = MediaState.IDLE;

        public Builder setTotal_chan(int total_chan){
            this.total_chan = total_chan;
            return this;
        }

        /**
         * Stored as chan_num on the built device.
         */
        public Builder setCur_chan(int cur_chan){
            this.cur_chan = cur_chan;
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
         * Each call creates a new device from the builder's current values, so one builder can
         * produce several. total_chan and aviliable_chan default to 0.
         */
        public SingleDevice build(){
            SingleDevice singleDevice = new SingleDevice();
            singleDevice.deviceType = deviceType;
            singleDevice.device_id = device_id;
            singleDevice.avilable_chan = aviliable_chan;
            singleDevice.chan_num = cur_chan;
            singleDevice.total_chan = total_chan;
            singleDevice.onlineType = onlineType;
            singleDevice.mRecordState = mRecordState;
            singleDevice.mVideoState = mVideoState;
            singleDevice.mAudioState = mAudioState;
            singleDevice.mTalkState = mTalkState;
            return singleDevice;
        }

    }

}
