/*
 * Drives live audio playback and talkback for a device: start and stop methods send
 * channel-addressed commands through getCommand(), report each stage to
 * mOnMediaStateChangedListener and switch StateMonitor watching and the AudioControlManager track
 * or recorder on or off to match. After a successful start, setDanaAudioPlayerCallback installs a
 * per-device callback that slices incoming audio packets into 160-byte frames and pushes them as
 * little-endian 16-bit samples into the shared AudioControlManager queue. registerAudioCallback
 * and unregisterAudioCallback must be paired on the same device, because both look up the same
 * DevicePlayHelper callback by Category.LIVE_VIDEO and device id. The setup* helpers build the
 * request objects, choosing a channel number from the device type and the UniqueId.
 */
package com.velravik.player.content;

import android.content.Context;

import com.velravik.player.listener.MediaState;
import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.callback.data.OnAudioDataCallback;
import com.velravik.sdk.device.constant.MsgType;
import com.velravik.sdk.device.helper.StateMonitor;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.SendMediaDataRequest;
import com.velravik.sdk.device.service.request.StartAudioRequest;
import com.velravik.sdk.device.service.request.StartTalkBackRequest;
import com.velravik.sdk.device.service.request.StopAudioRequest;
import com.velravik.sdk.device.service.request.StopTalkBackRequest;
import com.velravik.sdk.device.service.response.StartAudioResponse;
import com.velravik.sdk.device.service.response.StartTalkBackResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.velravik.video.constant.Category;
import com.velravik.video.controller.DevicePlayHelper;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.sinowave.ddp.AudioControlManager;
import com.sinowave.ddp.SyncQueue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AudioController extends MediaController {
    /**
     * The audio processing in AudioControlManager is initialised here with the context, before any
     * track, recorder or queue of it is used by the methods below.
     */
    public AudioController(Context context) {
        AudioControlManager.get().initApm(context);
    }

    /**
     * velravikPlayer is not used. A null device registers nothing.
     */
    public void registerAudioCallback(Device device, VelravikPlayer velravikPlayer) {
        if (device == null)
            return;
        // Adds the LIVE_VIDEO raw-data callback that DevicePlayHelper holds for this device id to
        // the audio dispatcher; unregisterAudioCallback removes that same callback, so both sides
        // must use the same category and id.
        getAudioDispatcher().register(device.getDeviceId(), DevicePlayHelper.getInstance().getAudioRawDataCallback(Category.LIVE_VIDEO, device.getDeviceId()));
    }

    /**
     * Listeners see STOPPED and then IDLE from this call alone, around the teardown;
     * velravikPlayer is not used.
     */
    public void releaseAudio(final Category category, final String deviceId, final UniqueId uniqueId, VelravikPlayer velravikPlayer) {
        mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.STOPPED);
        // Puts a null callback with sample rate 0 in place of the frame-slicing callback set by
        // setDanaAudioPlayerCallback for this category and device.
        DevicePlayHelper.getInstance().insertAudioDataCallback(category, deviceId, 0, null);
        AudioControlManager.get().stopAudioTrack();
        mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.IDLE);
    }

    public void sendAudioRecordData(Device device, AvData avData) {
        if (device == null)
            return;
        // Runs on Schedulers.immediate(), so the send is subscribed on the caller's thread; onNext
        // ignores the response, so a successful send has no visible effect here.
        getCommand().sendMediaData(MediaController.setupCmdDeviceInfo(device, true), setupAudioDataRequest(avData)).subscribeOn(Schedulers.immediate()).subscribe(new MediaController.DefaultSubscriber<BaseCmdResponse>() {
            @Override
            public void onNext(BaseCmdResponse baseCmdResponse) {

            }
        });
    }

    public void setDanaAudioPlayerCallback(final Category category, final String deviceId, final VelravikPlayer velravikPlayer) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        // 8000 is used when the device id is not in DeviceCache; otherwise the device's own track
        // sample rate is passed.
        int sampleRate = 8000;
        if (device != null) {
            sampleRate = device.getAudioTrackSampleRate();
        }
        DevicePlayHelper.getInstance().insertAudioDataCallback(category, deviceId, sampleRate, new OnAudioDataCallback() {
            // Holds the last packet received; processData works on its own parameter of the same
            // name.
            byte[] data;
            // State below lives for as long as this callback is installed, so bytes left over from
            // one packet carry into the next.
            SyncQueue<short[]> recvDataSyncQueue = AudioControlManager.get().getQueue();
            // apmData receives whole 160-byte frames copied straight from a packet; tempData
            // collects a frame split across packets, with tempOffset bytes filled so far.
            byte[] apmData = new byte[160];
            byte[] tempData = new byte[160];
            //已经存入tempData中数据
            int tempOffset = 0;
            //原始数据中获取后的数据偏移
            int dataOffset = 0;

            ByteBuffer byteBuffer = ByteBuffer.wrap(apmData);
            ByteBuffer tempBuffer = ByteBuffer.wrap(tempData);


            // Cuts data from dataOffset into 160-byte frames and pushes each to the queue; a tail
            // shorter than a frame is parked in tempData and completed from the start of the next
            // packet. Example with tempOffset 60 and a 500-byte packet: copyLen is 100, so bytes
            // 0..99 finish the parked frame and it is pushed, tempOffset becomes (60 + 100) % 160
            // = 0, and the recursive call with offset 100 pushes frames 100..259 and 260..419,
            // then parks bytes 420..499 with tempOffset 80.
            private void processData(byte[] data, int dataOffset) {
                // loop counts whole frames after dataOffset and remaider the bytes left over, e.g.
                // 400 bytes give loop 2 and remaider 80.
                int loop = (data.length - dataOffset) / 160;
                int remaider = (data.length - dataOffset) % 160;
                // With no leftover bytes this branch behaves like the one below, except nothing is
                // parked in tempData.
                if (remaider == 0) {

                    if (tempOffset > 0) {
                        //将余量填满
                        //还需要复制的数据
                        int copyLen = (160 - tempOffset);
                        // A packet shorter than the bytes still missing from the parked frame is
                        // appended whole and nothing is pushed yet.
                        if (copyLen > data.length) {
                            System.arraycopy(data, 0, tempData, tempOffset, data.length);
                            tempOffset += data.length;
                            return;
                        }
                        System.arraycopy(data, 0, tempData, tempOffset, copyLen);
                        // Takes an empty sample array from the queue, passing 150; when null is
                        // returned the frame is dropped but tempOffset still advances.
                        short[] shortArray = recvDataSyncQueue.producerGet(1000 / 100 * 15);
                        if (shortArray != null) {
                            // order() is set before asShortBuffer() because the view takes the
                            // byte order at creation; the view starts at byte 0 each time since
                            // the parent buffer's position is never moved, and it fills
                            // shortArray.length samples.
                            tempBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray);
                            recvDataSyncQueue.producerPut(shortArray);
                        }
                        //复制完后开始的偏移量  如果复制完数据后偏移到最后(i*160), 那么tempOffset变为0
                        tempOffset = (tempOffset + copyLen) % 160;
                        //递归----start
                        processData(data, copyLen);
                        //-end
                    } else {
                        // Frame i starts at byte i * 160 + dataOffset, so after a recursive call
                        // the bytes already used to finish the parked frame are skipped.
                        for (int i = 0; i < loop; i++) {
                            //每160byte为一帧
                            //shortArray是需要填充数据的数组
                            short[] shortArray = recvDataSyncQueue.producerGet(1000 / 100 * 15);
                            if (shortArray != null) {
                                //从(i * 160 + dataOffset) 开始
                                System.arraycopy(data, i * 160 + dataOffset, apmData, 0, 160);
                                //apmData中每两位为一组放入shortArray
                                byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray);
                                recvDataSyncQueue.producerPut(shortArray);
                            }
                        }
                    }
                } else {

                    if (tempOffset > 0) {
                        //将余量填满
                        //还需要复制的数据
                        int copyLen = (160 - tempOffset);
                        if (copyLen > data.length) {
                            System.arraycopy(data, 0, tempData, tempOffset, data.length);
                            tempOffset += data.length;
                            return;
                        }
                        System.arraycopy(data, 0, tempData, tempOffset, copyLen);
                        short[] shortArray = recvDataSyncQueue.producerGet(1000 / 100 * 15);
                        if (shortArray != null) {
                            tempBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray);
                            recvDataSyncQueue.producerPut(shortArray);
                        }
                        //复制完后开始的偏移量  如果复制完数据后偏移到最后(i*160), 那么tempOffset变为0
                        tempOffset = (tempOffset + copyLen) % 160;
                        //递归----start
                        processData(data, copyLen);
                        //-end
                    } else {
                        for (int i = 0; i < loop; i++) {
                            //每160byte为一帧
                            //shortArray是需要填充数据的数组
                            short[] shortArray = recvDataSyncQueue.producerGet(1000 / 100 * 15);
                            if (shortArray != null) {
                                //从(i * 160 + dataOffset) 开始
                                System.arraycopy(data, i * 160 + dataOffset, apmData, 0, 160);
                                //apmData中每两位为一组放入shortArray
                                byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray);
                                recvDataSyncQueue.producerPut(shortArray);
                            }
                        }
                        // The tail after the last whole frame is copied to tempData at tempOffset,
                        // which is 0 on this path, and tempOffset then records how many bytes are
                        // parked.
                        System.arraycopy(data, dataOffset + loop * 160, tempData, tempOffset, remaider);
                        tempOffset = remaider;

                    }

                }
            }

            @Override
            public void onRecieve(String s, MsgType msgType, AvData avData) {
                // A packet with null data is ignored and leaves any parked bytes for the next
                // packet.
                data = avData.getData();
                if (data != null) {
                    processData(data, 0);
                }
            }
        });

    }

    public void setRecordCallback(RecordCallback recordCallback) {
        AudioControlManager.get().setRecordCallback(recordCallback);
    }

    public void setSilence(boolean mute) {
        AudioControlManager.get().setMute(mute);
    }

    public SendMediaDataRequest setupAudioDataRequest(AvData avData) {
        SendMediaDataRequest sendMediaDataRequest = new SendMediaDataRequest();
        sendMediaDataRequest.setData(avData);
        return sendMediaDataRequest;
    }

    /**
     * An IPC device always uses channel 1; otherwise the first channel of the UniqueId is used,
     * e.g. [[3, 4]] gives channel 3. Any other UniqueId type leaves ch_no unset.
     */
    public StartAudioRequest setupStartAudioRequest(UniqueId uniqueId, Device device) {
        StartAudioRequest startAudioRequest = new StartAudioRequest();
        if (DeviceHelper.isIpc(device)) {
            startAudioRequest.setCh_no(1);
        } else if (uniqueId instanceof UniqueId.ChannelNumber) {
            int[] channels = (int[]) uniqueId.getUniqueId();
            startAudioRequest.setCh_no(channels[0]);
        } else if (uniqueId instanceof UniqueId.MultiChannelNumber) {
            int[][] channels = (int[][]) uniqueId.getUniqueId();
            startAudioRequest.setCh_no(channels[0][0]);
        }
        return startAudioRequest;
    }

    /**
     * Unlike the audio requests, a channel is only set here when the UniqueId holds exactly one
     * entry, so [2, 5] leaves ch_no unset while [2] gives channel 2.
     */
    public StartTalkBackRequest setupStartRequest(Device device, UniqueId uniqueId) {
        StartTalkBackRequest startTalkBackRequest = new StartTalkBackRequest();
        if (DeviceHelper.isIpc(device)) {
            startTalkBackRequest.setCh_no(1);
        } else if (uniqueId instanceof UniqueId.ChannelNumber) {
            int[] channels = (int[]) uniqueId.getUniqueId();
            if (channels.length == 1) {
                startTalkBackRequest.setCh_no(channels[0]);
            }
        } else if (uniqueId instanceof UniqueId.MultiChannelNumber) {
            int[][] channels = (int[][]) uniqueId.getUniqueId();
            if (channels.length == 1) {
                startTalkBackRequest.setCh_no(channels[0][0]);
            }
        }
        return startTalkBackRequest;
    }

    public StopAudioRequest setupStopAudioRequest(UniqueId uniqueId, Device device) {
        StopAudioRequest stopAudioRequest = new StopAudioRequest();
        if (DeviceHelper.isIpc(device)) {
            stopAudioRequest.setCh_no(1);
        } else if (uniqueId instanceof UniqueId.ChannelNumber) {
            int[] channels = (int[]) uniqueId.getUniqueId();
            stopAudioRequest.setCh_no(channels[0]);
        } else if (uniqueId instanceof UniqueId.MultiChannelNumber) {
            int[][] channels = (int[][]) uniqueId.getUniqueId();
            stopAudioRequest.setCh_no(channels[0][0]);
        }
        return stopAudioRequest;
    }

    public StopTalkBackRequest setupStopTalkBackRequest(Device device, UniqueId uniqueId) {
        StopTalkBackRequest stopTalkBackRequest = new StopTalkBackRequest();
        if (DeviceHelper.isIpc(device)) {
            stopTalkBackRequest.setCh_no(1);
        } else if (uniqueId instanceof UniqueId.ChannelNumber) {
            int[] channels = (int[]) uniqueId.getUniqueId();
            stopTalkBackRequest.setCh_no(channels[0]);
        } else if (uniqueId instanceof UniqueId.MultiChannelNumber) {
            int[][] channels = (int[][]) uniqueId.getUniqueId();
            stopTalkBackRequest.setCh_no(channels[0][0]);
        }
        return stopTalkBackRequest;
    }


    /**
     * The raw-data callback is registered before the command is sent and removed again if the
     * start fails.
     */
    public void startDanaAudio(final UniqueId uniqueId, final Device device, final VelravikPlayer velravikPlayer) {
        mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.STARTING);
        registerAudioCallback(device, velravikPlayer);
        getCommand().startAudio(MediaController.setupCmdDeviceInfo(device, true), setupStartAudioRequest(uniqueId, device)).
                subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<StartAudioResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_AUDIO, device.getDeviceId(), 1);
                        mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.START_FAIL);
                        unregisterAudioCallback(device);
                        AudioControlManager.get().stopAudioTrack();
                    }

                    @Override
                    public void onNext(StartAudioResponse s) {
                        StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_AUDIO, device.getDeviceId(), 1);
                        // The track is opened with the device's track sample rate, 4 and 2 before
                        // the packet callback is installed, so frames pushed into the queue have a
                        // track to feed.
                        AudioControlManager.get().startAudioTrack(device.getAudioTrackSampleRate(), 4, 2);
                        setDanaAudioPlayerCallback(Category.LIVE_VIDEO, device.getDeviceId(), velravikPlayer);
                        mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.STARTED);
                    }
                });
    }

    /**
     * With flag true the device gets no stop command and the stop is reported at once; with flag
     * false the outcome of the stop command decides the final state.
     */
    public void stopDanaAudio(final UniqueId uniqueId, final Device device, final VelravikPlayer velravikPlayer, boolean flag, boolean forceToClose) {
        if (device == null)
            return;
        // Listeners see STOPPING here, then STOPPED and IDLE from releaseAudio, and with flag
        // false a further STOPPED when the command succeeds.
        mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.STOPPING);
        // Local playback is torn down before the command is sent, so a failed, non-forced stop has
        // to rebuild it.
        StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_AUDIO, device.getDeviceId(), 1);
        releaseAudio(Category.LIVE_VIDEO, device.getDeviceId(), uniqueId, velravikPlayer);
        getAudioDispatcher().unregisterAll(device.getDeviceId());
        if (!flag) {
            getCommand().stopAudio(MediaController.setupCmdDeviceInfo(device, true), setupStopAudioRequest(uniqueId, device)).subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<BaseCmdResponse>() {
                                   @Override
                                   public void call(BaseCmdResponse response) {
                                       mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.STOPPED);
                                   }
                               }, new Action1<Throwable>() {
                                   @Override
                                   public void call(Throwable throwable) {
                                       // forceToClose reports the stop as done even though the
                                       // device rejected it.
                                       if (forceToClose) {
                                           mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.STOPPED);
                                       } else {
                                           // Restores everything torn down above, in the order
                                           // startDanaAudio uses after a successful start, so
                                           // playback resumes and the caller is told the stop
                                           // failed.
                                           StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_AUDIO,
                                                   device.getDeviceId(), 1);
                                           registerAudioCallback(device, velravikPlayer);
                                           AudioControlManager.get().startAudioTrack(device.getAudioTrackSampleRate(), 4, 2);
                                           setDanaAudioPlayerCallback(Category.LIVE_VIDEO, device.getDeviceId(), velravikPlayer);
                                           mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.STOP_FAIL);
                                       }
                                   }
                               }
                    );

            return;
        }
        this.mOnMediaStateChangedListener.onAudioStateChanged(uniqueId, MediaState.STOPPED);
    }

    /**
     * device is dereferenced without a null check, unlike stopDanaAudio and talk; recording stops
     * locally before the stop command is sent.
     */
    public void stopTalk(final UniqueId uniqueId, final Device device, boolean flag, boolean forceToClose) {
        mOnMediaStateChangedListener.onTalkStateChanged(uniqueId, MediaState.STOPPING);
        StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_TALKBACK, device.getDeviceId(), 1);
        AudioControlManager.get().stopAudioRecord();

        if (!flag) {
            getCommand().stopTalkBack(MediaController.setupCmdDeviceInfo(device, true), setupStopTalkBackRequest(device, uniqueId))
                    .subscribeOn(Schedulers.newThread()).delay(20, TimeUnit.MILLISECONDS).subscribe(new Action1<BaseCmdResponse>() {
                @Override
                public void call(BaseCmdResponse baseCmdResponse) {
                    mOnMediaStateChangedListener.onTalkStateChanged(uniqueId, MediaState.STOPPED);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (forceToClose) {
                        mOnMediaStateChangedListener.onTalkStateChanged(uniqueId, MediaState.STOPPED);
                        return;
                    }
                    // On a non-forced failure, STOP_FAIL is reported first and then watching and
                    // recording are restarted with the device's record sample rate, 16 and 2,
                    // matching talk.
                    mOnMediaStateChangedListener.onTalkStateChanged(uniqueId, MediaState.STOP_FAIL);
                    StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_TALKBACK, device.getDeviceId(), 1);
                    AudioControlManager.get().startAudioRecord(device, device.getAudioRecordSampleRate(), 16, 2);
                }
            });
            return;
        }
        this.mOnMediaStateChangedListener.onTalkStateChanged(uniqueId, MediaState.STOPPED);
    }

    public void talk(final UniqueId uniqueId, final Device device, final VelravikPlayer velravikPlayer) {
        if (device == null)
            return;
        mOnMediaStateChangedListener.onTalkStateChanged(uniqueId, MediaState.STARTING);
        getCommand().startTalkBack(MediaController.setupCmdDeviceInfo(device, true), setupStartRequest(device, uniqueId))
                .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<StartTalkBackResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                StateMonitor.getInstance().unwatch(StateMonitor.Type.LIVE_TALKBACK, device.getDeviceId(), 1);
                mOnMediaStateChangedListener.onTalkStateChanged(uniqueId, MediaState.START_FAIL);
                AudioControlManager.get().stopAudioRecord();
            }

            @Override
            public void onNext(StartTalkBackResponse s) {
                StateMonitor.getInstance().watch(StateMonitor.Type.LIVE_TALKBACK, device.getDeviceId(), 1);
                // Recording only begins after the device has accepted the talkback start, using
                // the same arguments that stopTalk uses to resume it.
                AudioControlManager.get().startAudioRecord(device, device.getAudioRecordSampleRate(), 16, 2);
                mOnMediaStateChangedListener.onTalkStateChanged(uniqueId, MediaState.STARTED);
            }
        });

    }

    /**
     * Does nothing for a null device; otherwise removes the callback that registerAudioCallback
     * added for this device id.
     */
    public void unregisterAudioCallback(Device device) {
        if (device == null)
            return;
        getAudioDispatcher().unregister(device.getDeviceId(), DevicePlayHelper.getInstance().getAudioRawDataCallback(Category.LIVE_VIDEO, device.getDeviceId()));
    }

}
