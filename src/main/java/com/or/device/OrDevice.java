/*
 * Streams one device's media through worker threads that drain shared frame queues. startVideo,
 * startAudio and startTalk each start at most one thread, and the stop methods only clear a
 * running flag. The audio playback thread writes frames to an AudioTrack and notifies listeners,
 * and it keeps the newest played frames in audioPlayFrameQueue under audioLock. The talk thread
 * records the microphone, takes those frames as echo references and sends both through
 * ORMediaNative. The talk thread publishes the capture session id. audioTrackInit and initAEC read
 * it under this object's monitor, so playback and echo cancelling can join the capture session.
 */
package com.or.device;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

import com.or.ormedia.IOrInterface;
import com.or.ormedia.ORMediaNative;
import com.or.util.CmdDefined;

import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class OrDevice {
    private static String TAG = "OrDevice";

    public String uid;

    /**
     * ThreadPlayVideo drains this queue; no code in this class adds to it.
     */
    public IOTAVFrameQueue videoFrameQueue;
    /**
     * ThreadPlayAudio drains this queue one frame per loop pass.
     */
    public IOTAVFrameQueue audioFrameQueue;
    /**
     * Holds recently played audio frames for the talk thread to use as echo references; both
     * threads touch it only while holding audioLock.
     */
    public IOTAVFrameQueue audioPlayFrameQueue;

    public IOTCmdQueue cmdMsgQueue;
    /**
     * Guards audioPlayFrameQueue so that the trimming by the playback thread and the removal by
     * the talk thread never interleave.
     */
    private ReentrantLock audioLock;

    /**
     * Static, so it applies to every OrDevice; while true, played frames are kept for echo
     * reference and talk samples are sent with them.
     */
    private static boolean bProcessAudio = true;
    private List<IOrInterface> mIOTCListeners;

    /**
     * Stays -1 until the talk thread creates an AudioRecord; -1 makes audioTrackInit build a track
     * with its own session.
     */
    private int audioSessionId;
    /**
     * Stays 0 until setSampleRateInHz is called; the player and the recorder read it only when
     * they initialise, so it must be set before starting them.
     */
    private int sampleRateInHz;

    private static final int SAMPLE_RATE_IN_HZ = 8000;
    private static final int SAMPLE_RATE_IN_HZ_NEW_TM= 16000;
    /**
     * A null field means no such worker is running; the start and stop methods rely on this to
     * create at most one thread of each kind.
     */
    private ThreadPlayVideo threadPlyVideo = null;
    private ThreadPlayAudio threadPlyAudio = null;
    private ThreadSendAudio threadSndAudio = null;

    private AcousticEchoCanceler acousticEchoCanceler;
    /**
     * Records which session the current canceler was created for, so initAEC can tell when the
     * session has changed.
     */
    private int aecSessionId = -1;

    /**
     * Created by audioTrackInit and cleared by audioTrackRelease; the playback thread keeps its
     * own reference so it can release the right track.
     */
    private AudioTrack mAudioTrack = null;
    public OrDevice(String uid){
        // Worker threads iterate a snapshot of this list while other threads may register or
        // unregister listeners.
        this.mIOTCListeners = Collections.synchronizedList(new Vector<>());
        this.audioLock = new ReentrantLock();
        this.audioSessionId = -1;

        setUid(uid);
        videoFrameQueue = new IOTAVFrameQueue();
        audioFrameQueue = new IOTAVFrameQueue();
        audioPlayFrameQueue = new IOTAVFrameQueue();
        cmdMsgQueue = new IOTCmdQueue();
    }

    public int getSampleRateInHz() {
        return sampleRateInHz;
    }

    /**
     * true selects 16000 Hz and false selects 8000 Hz; running threads keep the rate they started
     * with.
     */
    public void setSampleRateInHz(boolean isNewSampleRate) {
        this.sampleRateInHz = (isNewSampleRate) ? SAMPLE_RATE_IN_HZ_NEW_TM : SAMPLE_RATE_IN_HZ;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean registerIOTListener(IOrInterface listener){
        boolean bRet  = false;
        // 有则是false，无则是true
        if(!this.mIOTCListeners.contains(listener)){
            Log.i("OrDevice", "register listener");
            this.mIOTCListeners.add(listener);
            // Only a newly added listener reaches the native layer; a duplicate registration skips
            // this call.
            ORMediaNative.setOrInterfaceListener(listener);
            bRet = true;
        }
        return bRet;
    }

    public boolean unregisterIOTListener(IOrInterface listener){
        // Holding the list's monitor makes contains and remove one step; the native layer is not
        // told about the removal.
        synchronized (mIOTCListeners) {
            if (mIOTCListeners.contains(listener)) {
                Log.i("OrDevice", "unregister listener");
                this.mIOTCListeners.remove(listener);
                return true;
            }
            return false;
        }
    }

    public void startVideo() {
        // A second call while the thread runs does nothing; after stopVideo the field is null
        // again, so a fresh thread is created.
        if (threadPlyVideo == null) {
            threadPlyVideo = new ThreadPlayVideo(this.uid);
            threadPlyVideo.start();
        }
    }
    public void startAudio() {
        if (threadPlyAudio == null) {
            threadPlyAudio = new ThreadPlayAudio(this.uid);
            threadPlyAudio.start();
        }
    }

    public void startTalk() {
        if (threadSndAudio == null) {
            threadSndAudio = new ThreadSendAudio(this.uid);
            threadSndAudio.start();
        }
    }

    /**
     * Returns without waiting; the thread ends once its current loop pass finishes.
     */
    public void stopTalk() {
        if (threadSndAudio != null) {
            threadSndAudio.stopThread();
            threadSndAudio = null;
        }
    }
    public void stopAudio() {
        if (threadPlyAudio != null) {
            threadPlyAudio.stopThread();
            threadPlyAudio = null;
        }
    }
    public void stopVideo() {
        // Stopping video also stops audio playback.
        stopAudio();
        if (threadPlyVideo != null) {
            threadPlyVideo.stopThread();
            threadPlyVideo = null;
        }
    }
    private class ThreadPlayVideo extends Thread {
        private String strUid;
        private volatile boolean m_bIsRunning = false;
        private boolean m_bIsGetData = false;
        private int m_RetryCount = 0;
        public ThreadPlayVideo(String strUid) {
            this.strUid = strUid;
        }

        public void run() {
            IOTAVFrame frame;
            int nVideoWidth = 0, nVideoHeight = 0, nFrameSize = 0;
            System.gc();
            m_bIsRunning = true;

            byte[] bmpFileData = null;

            System.gc();
            while(m_bIsRunning) {
                if (videoFrameQueue.getCount() > 0) {
                    frame =  videoFrameQueue.removeHead();
                    if (frame == null) {
                        continue;
                    }
                    nFrameSize = frame.getFrmSize();
                    // Dimensions come from the first frame that has data; m_bIsGetData turns true
                    // only when both are positive, so later frames keep being probed until one
                    // does.
                    if (!m_bIsGetData && nFrameSize > 0) {
                        // IOTAVFrame 获取frame的视频Width
                        nVideoWidth = frame.getVideoWidth();
                        // IOTAVFrame 获取frame的视频Height
                        nVideoHeight = frame.getVideoHeight();

                        // Three bytes per pixel, so a 640x480 frame gives 921600 bytes.
                        bmpFileData = new byte[nVideoWidth*nVideoHeight*3];

                        if (nVideoWidth > 0 && nVideoHeight > 0) {
                            m_bIsGetData = true;
                        }
                    }
                    frame.isIFrame();
                    frame.isIFrame();
                    // Listeners see a frame only once dimensions are known, and they are given the
                    // frame's own width and height.
                    if (nFrameSize > 0 && nVideoWidth > 0 && nVideoHeight > 0) {
                        // The frame's data array is locked while listeners use it; the toArray
                        // snapshot lets listeners register or unregister during delivery.
                        synchronized(frame.frmData) {
                            for (IOrInterface listener : mIOTCListeners.toArray(new IOrInterface[0])) {
                                Log.d("jdoe", "[jd] start show frame 20");
                                listener.onPlayVideo(uid, frame.frmData, frame.getFrmSize(), frame.getVideoWidth(),
                                        frame.getVideoHeight());
                            }
                        }
                        try {
                            // A 60 ms pause after each delivered frame limits delivery to about 16
                            // frames per second (1000 / 60).
                            Thread.sleep(60);
                        } catch (Exception e) {}
                    }
                    //必须，释放内存
                    frame.frmData = null;
                }
                else {
                    try {
                        // When the queue is empty, it is polled every 10 ms.
                        sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            System.gc();
            // Leftover frames are discarded, so a later thread does not show stale video.
            videoFrameQueue.removeAll();
            Log.i(TAG, "ThreadPlayVideo exit");
        }
        public void stopThread() {
            m_bIsRunning = false;
            m_bIsGetData = false;
        }
    }
    private class ThreadPlayAudio extends Thread {
        private String uid;
        private volatile boolean mStopedPlyAudio = false;
        private boolean m_bIsGetData = false;
        private int m_tryCount = 0;
        private int ret = -1;

        public ThreadPlayAudio(String uid) {
            this.uid = uid;
        }

        public void run() {
            IOTAVFrame frame;
            // Despite its name, true here means keep running; stopThread sets it false.
            mStopedPlyAudio = true;
            boolean is_first = true;
            boolean bRet = false;
            AudioTrack myTrack = null;
            while(mStopedPlyAudio) {
                if(audioFrameQueue.getCount() > 0) {
                    m_bIsGetData = true;
                    frame = audioFrameQueue.removeHead();
                    // The track is built on the first frame, so it uses the rate and session id
                    // current at that moment; if that fails, the loop ends and nothing is played.
                    if (is_first) {
                        // Creating the track and capturing it into myTrack under the device
                        // monitor ties this thread to the track it created, even if mAudioTrack is
                        // replaced later.
                        synchronized (OrDevice.this) {
                            bRet = audioTrackInit(getSampleRateInHz());
                            myTrack = mAudioTrack;
                        }
                        // Re-binds the canceler if the talk thread has changed the session id
                        // since the last call.
                        initAEC();
                        if (bRet == true) {
                            is_first = false;
                        }
                        else{
                            break;
                        }
                    }

                    if (bRet == true && frame.frmData != null && frame.getFrmSize() > 0) {
                        Log.i(TAG, "Play Audio size:" + frame.getFrmSize() + ", count:" + audioFrameQueue.getCount());
                        myTrack.write(frame.frmData, 0, frame.getFrmSize());
                        synchronized(frame.frmData) {
                            for (IOrInterface listener : mIOTCListeners.toArray(new IOrInterface[0])) {
                                Log.d("jdoe", "[jd] start show frame 20");
                                listener.onPlayAudio(uid, frame.frmData, frame.getFrmSize());
                            }
                        }
                        if (bProcessAudio == true) {
                            audioLock.lock();
                            // 只保留最近的播放帧，供对讲线程做回音参考
                            if (audioPlayFrameQueue.getCount() >= 4) {
                                IOTAVFrame tmpframe = audioPlayFrameQueue.removeHead();
                                if (tmpframe != null) {
                                    tmpframe.frmData = null;
                                }
                                tmpframe = audioPlayFrameQueue.removeHead();
                                if (tmpframe != null) {
                                    tmpframe.frmData = null;
                                }
                                audioPlayFrameQueue.addLast(frame, 2);
                            } else {
                                audioPlayFrameQueue.addLast(frame, 2);
                            }
                            audioLock.unlock();
                        }
                    }
                    // Without echo processing nothing else keeps the frame, so its data is dropped
                    // at once.
                    if (bProcessAudio == false && frame != null) {
                        frame.frmData = null;
                    }
                } else {
                    try {
                        // 10ms
                        sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Counts at most three idle polls before any data arrives; the count is only
                    // logged.
                    if (m_bIsGetData == false && m_tryCount < 3 && ret < 0) {
                        Log.i(TAG, "===StartAudio 2, m_tryCount:" + m_tryCount);
                        m_tryCount ++;
                    }
                }
            }
            if (bRet == true) {
                synchronized (OrDevice.this) {
                    // If the field still holds this thread's track, audioTrackRelease also clears
                    // the field; otherwise only this thread's own track is stopped, and the newer
                    // one is left alone.
                    if (mAudioTrack == myTrack) {
                        audioTrackRelease();
                    } else {
                        myTrack.stop();
                        myTrack.release();
                    }
                }
            }
            // Frames still queued at exit are discarded.
            audioFrameQueue.removeAll();
            Log.i(TAG, "=====ThreadPlayAudio exit=====");
        }
        public void stopThread() {
            mStopedPlyAudio = false;
        }
    }
    /**
     * Recording needs the audio recording permission; the lint check is suppressed, so it must be
     * granted before startTalk.
     */
    @SuppressLint("MissingPermission")
    private class ThreadSendAudio extends Thread {
        private volatile boolean m_bIsRunning = false;
        private String uid;
        public ThreadSendAudio(String uid) {
            this.uid = uid;
        }

        public void run() {
            AudioRecord audioRecord = null;
            try {
                super.run();
                int bufferSize = 0;

                m_bIsRunning = true;

                Log.e(TAG, "start StartTalk");

                if (m_bIsRunning) {
                    // The minimum buffer for mono 16-bit capture at the current rate becomes the
                    // AudioRecord buffer size.
                    bufferSize = AudioRecord.getMinBufferSize(getSampleRateInHz(), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) ;
                }
                if(m_bIsRunning) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                                                      getSampleRateInHz(),
                                                      AudioFormat.CHANNEL_IN_MONO,
                                                      AudioFormat.ENCODING_PCM_16BIT,
                                                      bufferSize);
                    // audioTrackInit reads this id later, and initAEC binds the canceler to it.
                    // Playback shares the capture session only if talk starts before the first
                    // audio frame arrives.
                    audioSessionId = audioRecord.getAudioSessionId();
                    initAEC();
                    audioRecord.startRecording();
                }

                // 1280 bytes is 640 16-bit mono samples: 80 ms of audio at 8000 Hz, or 40 ms at
                // 16000 Hz.
                byte[] buffer = new byte[1280];
                CmdDefined.ORB_MEDIA_TYPE mediaType = CmdDefined.ORB_MEDIA_TYPE.ORB_MSG_TYPE_SPEAK;

                int realLen = 0;
                int result = 0;
                while(m_bIsRunning) {
                    // A non-positive result (no data or an error code) leads to a 30 ms sleep
                    // before the next read.
                    realLen = audioRecord.read(buffer, 0, 1280);
                    if (realLen > 0) {
                        if (bProcessAudio == true) {
                            audioLock.lock();
                            try {
                                // With no played frame queued, this read's samples are sent
                                // without an echo reference.
                                if (audioPlayFrameQueue.getCount() > 0) {
                                    IOTAVFrame tmpframe = audioPlayFrameQueue.removeHead();
                                    // When the reference frame still has data, sendAudio2 gets
                                    // both the microphone samples and the played samples;
                                    // otherwise the plain send is used.
                                    if (tmpframe.frmData != null) {
                                        result = ORMediaNative.sendAudio2(mediaType.ordinal(), buffer, realLen, tmpframe.frmData, tmpframe.getFrmSize());
                                        Log.i(TAG, "1 sendAudio to device len:" + realLen + ",result:" + result + ",nMinBufSize:" + bufferSize + ",cmd:" + mediaType.ordinal() + ",getFrmSize:" + tmpframe.getFrmSize());
                                    } else {
                                        result = ORMediaNative.sendAudio(mediaType.ordinal(), buffer, realLen);
                                        Log.i(TAG, "2 sendAudio to device len:" + realLen + ",result:" + result + ",nMinBufSize:" + bufferSize + ",cmd:" + mediaType.ordinal() + ",getFrmSize:" + tmpframe.getFrmSize());
                                    }
                                    // Each reference frame is used by at most one read.
                                    tmpframe.frmData = null;
                                } else {
                                    result = ORMediaNative.sendAudio(mediaType.ordinal(), buffer, realLen);
                                }
                            } finally {
                                audioLock.unlock();
                            }
                        } else {
                            result = ORMediaNative.sendAudio(mediaType.ordinal(), buffer, realLen);
                            Log.i(TAG, "3 sendAudio to device len:" + realLen + ",result:" + result + ",nMinBufSize:" + bufferSize + ",cmd:" + mediaType.ordinal());
                        }
                    } else {
                        try {
                            //30ms
                            sleep(30);
                        } catch (InterruptedException e) {}
                    }
                }
            }
            catch(Exception e) {
                // Any exception ends the loop; the finally block still stops and releases the
                // recorder.
                e.printStackTrace();
            }
            finally {
                if (audioRecord != null) {
                    try {
                        // stop throws IllegalStateException if recording never started, so it is
                        // caught here to make sure release still runs.
                        audioRecord.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    audioRecord.release();
                }
            }
            Log.i(TAG, "===ThreadSendAudio exit===");
        }
        public void stopThread() {
            m_bIsRunning = false;
        }
    }
    //获取AudioTrack
    private synchronized boolean audioTrackInit(int nSampleRate) {
        // 获取AudioTrack的缓冲区的大小。
        int minBufferSize = AudioTrack.getMinBufferSize(nSampleRate,  AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns these error codes for unsupported parameters, such as a sample
        // rate left at 0.
        if(minBufferSize == AudioTrack.ERROR_BAD_VALUE || minBufferSize == AudioTrack.ERROR)
        {
            return false;
        }
        try
        {
            // With no capture session the track gets its own session; otherwise it joins the
            // capture session, so the canceler bound to that session covers playback as well.
            if (audioSessionId == -1) {
                // The track buffer is twice the minimum; for example, a 1280-byte minimum gives
                // 2560 bytes.
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, nSampleRate,  AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2, AudioTrack.MODE_STREAM);
            } else {
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, nSampleRate,  AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2, AudioTrack.MODE_STREAM, audioSessionId);
            }
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            // The constructor threw, so mAudioTrack was not replaced by a new track.
            return false;
        }
        mAudioTrack.setStereoVolume(1.0f, 1.0f);
        // Playback starts now, so each later write in stream mode is heard right away.
        mAudioTrack.play();
        Log.i(TAG, "mAudioTrack init ok");
        return true;
    }
    //释放AudioTrack
    private synchronized void audioTrackRelease()
    {
        // The null check makes repeated calls harmless, and clearing the field lets the playback
        // thread's identity check see that the track is gone.
        if(mAudioTrack != null)
        {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
	//回音消除
    private synchronized void initAEC() {
        // The canceler is re-created whenever the stored session id changes, so it stays bound to
        // the current session.
        if (AcousticEchoCanceler.isAvailable() && (acousticEchoCanceler == null || aecSessionId != audioSessionId)) {
            if (acousticEchoCanceler != null) {
                acousticEchoCanceler.release();
                acousticEchoCanceler = null;
            }
            // If create returns null, aecSessionId is still updated, but the null canceler makes
            // the next call try again.
            acousticEchoCanceler = AcousticEchoCanceler.create(audioSessionId);
            aecSessionId = audioSessionId;
            Log.d(TAG, "initAEC: ---->"+ acousticEchoCanceler + "\t" + audioSessionId);
            if (acousticEchoCanceler == null) {
                Log.e(TAG, "initAEC: ----->" + "AcousticEchoCanceler create fail.");
                return;
            }
            // 开启AEC，关闭之后就没有回声消除效果了
            acousticEchoCanceler.setEnabled(true);
        }
    }
}
