/*
 * Turns platform Device records into VideoDevice objects and keeps them in an ordered list plus an
 * insertion-ordered map keyed by device id. The VideoDataType fixed at construction picks, for
 * every device, whether it becomes a SingleDevice or a MultiDevice. The getters return the live
 * collections, so callers see later additions and can change them.
 */
package com.velravik.control;

import com.velravik.device.MultiDevice;
import com.velravik.device.SingleDevice;
import com.velravik.device.VideoDevice;
import com.velravik.sdk.platform.entity.device.Device;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Observer;

public class VideoPlayerModel implements IVideoPlayModel {

    /**
     * The list keeps every added device, duplicates included. The map keeps one entry per id: if
     * two devices share an id, the list holds both, while the map holds the second at the first
     * one's position.
     */
    LinkedList<VideoDevice> mDevices;
    LinkedHashMap<String, VideoDevice> mDeviceLinkedHashMap;
    int mCurSelectScreen;
    VideoDataType videoDataType;

    public VideoPlayerModel(VideoDataType videoDataType) {
        this.videoDataType = videoDataType;
        this.mDevices = new LinkedList<>();
        this.mDeviceLinkedHashMap = new LinkedHashMap<>();
    }

    @Override
    public LinkedList<VideoDevice> getDevices() {
        return mDevices;
    }

    @Override
    public LinkedHashMap<String, VideoDevice> getDeviceMap() {
        return mDeviceLinkedHashMap;
    }

    @Override
    public VideoDataType getDataType() {
        return videoDataType;
    }

    @Override
    public void setDevices(List<Device> devices) {
        // Observable.from with no scheduler emits on the calling thread, so both collections are
        // filled before setDevices returns. An exception thrown in onNext is routed to onError,
        // which ignores it, and the remaining devices are then not added.
        Observable.from(devices).subscribe(new Observer<Device>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Device device) {
                VideoDevice videoDevice;
                // A null data type makes the switch throw. Any type not named in a case adds
                // nothing.
                switch (videoDataType) {
                    case CLOUD:
                    case CLOUD_SINGLE:
                    case DISK:
                    case RECORD:
                        // The platform's channel count goes to cur_chan, which SingleDevice stores
                        // as chan_num. All four media states start IDLE.
                        videoDevice = new SingleDevice.Builder().setDevice_id(device.getDeviceId())
                                .setDeviceType(device.getProductTypes())
                                .setOnlineType(device.getOnlineType())
                                .setCur_chan(device.getChannelNum())
                                .build();
                        mDevices.addLast(videoDevice);
                        mDeviceLinkedHashMap.put(videoDevice.getDevice_id(), videoDevice);
                        break;
                    // Builds exactly the same SingleDevice as the record group above.
                    case ONLINE_IPC:
                    case IPC_HUB:
                    case GARAGE:
                    case DOORBELL:
                        videoDevice = new SingleDevice.Builder().setDevice_id(device.getDeviceId())
                                .setDeviceType(device.getProductTypes())
                                .setOnlineType(device.getOnlineType())
                                .setCur_chan(device.getChannelNum())
                                .build();
                        mDevices.addLast(videoDevice);
                        mDeviceLinkedHashMap.put(videoDevice.getDevice_id(), videoDevice);
                        break;
                    case ONLINE_NVR:
                        // The channel count sets chan_num, and MultiDevice seeds an IDLE state for
                        // channels 1 through that count. For example, 4 gives keys 1, 2, 3 and 4.
                        videoDevice = new MultiDevice.Builder().setDevice_id(device.getDeviceId())
                                .setDeviceType(device.getProductTypes())
                                .setChanNum(device.getChannelNum())
                                .setOnlineType(device.getOnlineType())
                                .build();
                        mDevices.addLast(videoDevice);
                        mDeviceLinkedHashMap.put(videoDevice.getDevice_id(), videoDevice);
                        break;
                }
            }
        });
    }

    @Override
    public void setCurSelectScreen(int curSelectScreen) {
        this.mCurSelectScreen = curSelectScreen;
    }
}
