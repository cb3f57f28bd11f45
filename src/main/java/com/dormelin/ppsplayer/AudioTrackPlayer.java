/*
 * Plays PCM audio through an AudioTrack fed from a 1024-byte direct buffer that callers fill
 * before calling update. The public bstop flag tracks stopped (true) versus playing (false). play
 * only starts from the stopped state, update only writes while playing, stop returns to stopped,
 * and release only frees resources once stopped. play and stop also switch the speakerphone
 * through the system AudioManager, turning it on for playback unless a wired headset is reported.
 */
package com.dormelin.ppsplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.dormelin.DeviceSdkContext;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class AudioTrackPlayer {

    private AudioTrack player;
    /**
     * Size of the silent block written just before play starts. It equals the constructor's
     * bufferSizeInBytes, because the static getBufferSize returns that argument unchanged.
     */
    private final int expectBufferSize ;

    public AudioTrackPlayer(int streamType, int sampleRateInHz, int channelConfig,
                            int audioFormat, int bufferSizeInBytes, int mode) {

        bufferSizeInBytes = getBufferSize(sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        // If AudioTrack rejects the arguments with IllegalArgumentException, player stays null;
        // later calls then skip playback and getState reports 0.
        try {
            player = new AudioTrack(streamType, sampleRateInHz, channelConfig,
                    audioFormat, bufferSizeInBytes, mode);
        } catch (IllegalArgumentException e) {
        }
        buffer = ByteBuffer.allocateDirect(1024);
        Memng.insert("Aduiotrack_buffer", buffer, 1024);
        // Starts in the stopped state so that the first play call can proceed.
        bstop = true;
        expectBufferSize = bufferSizeInBytes;
    }

    public static boolean isHeadsetPluged()
    {
        try {
            AudioManager am;
            am = (AudioManager) DeviceSdkContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            Class<?> audioManager = am.getClass();

            // isWiredHeadsetOn is looked up and called by reflection. Any failure, including a
            // missing context, returns false, which makes play route sound to the speaker.
            Method isWiredHeadsetOnMethod = audioManager.getMethod("isWiredHeadsetOn");
            boolean isPluged = Boolean.parseBoolean((isWiredHeadsetOnMethod.invoke(am)).toString());
            return isPluged;
        } catch (Exception e) {
            return false;
        }
    }

    public int getState() {
        if (player == null)
            return 0;
        else
            return player.getState();
    }

    public void play() {
        if ((player != null) && (bstop == true)) {
            if (player.getState() == AudioTrack.STATE_INITIALIZED) {

                AudioManager localAudioManager;
                localAudioManager = (AudioManager) DeviceSdkContext.getInstance().getContext().getSystemService("audio");
                boolean speek;
                speek = !isHeadsetPluged();
                localAudioManager.setSpeakerphoneOn(speek);

                try{
                    // Writing expectBufferSize zero bytes first queues silence ahead of real data.
                    // An IllegalStateException here is swallowed, and bstop still becomes false.
                    player.write(new byte[expectBufferSize], 0, expectBufferSize);
                    player.play();
                }catch (IllegalStateException ex){

                }

                bstop = false;
            }
        }
    }

    public void release() {
        // Nothing is freed while playing; stop must be called first, otherwise the buffer and
        // track stay allocated.
        if (bstop == true) {
            Memng.remove(buffer);
            buffer = null;
            if (player != null)
                player.release();
        }
    }

    public int setStereoVolume(float leftGain, float rightGain) {
        // This check only logs after release; the volume call still goes ahead if a player exists.
        if (buffer == null)
            Log.e("AudioTrackPlayer","setStereoVolume: state error. released");

        try {
            if (player != null)
                return player.setStereoVolume(leftGain, rightGain);
        }
        catch (Exception e ) {
            e.printStackTrace();

        }
        return -3; // AudioTrack.ERROR_INVALID_OPERATION
    }


    public int setVolume(float gain) {
        if (buffer == null)
            Log.e("AudioTrackPlayer","setVolume: state error. released");


        try {
            if (player != null)
                return player.setVolume(gain);
        }
        catch (Exception e ) {
            e.printStackTrace();
        }
        return -3; // AudioTrack.ERROR_INVALID_OPERATION
    }

    public void stop() {
        if (player != null) {
            if ((bstop == false) && (player.getState() == AudioTrack.STATE_INITIALIZED)) {

                AudioManager localAudioManager;
                localAudioManager = (AudioManager) DeviceSdkContext.getInstance().getContext().getSystemService("audio");
                localAudioManager.setSpeakerphoneOn(false);

                try{
                    player.stop();
                }catch (IllegalStateException ex){

                }

                bstop = true;
            }

        }
    }

    public void update(int availableLength) {

        if (player != null) {
            if ((bstop == false) && (player.getState() == AudioTrack.STATE_INITIALIZED)) {
                int wr = -1;

                try {
                    // Blocks until availableLength bytes from the start of buffer are queued. A
                    // short write, or an exception (recorded as -1), is only logged and not
                    // retried.
                    wr = player.write(buffer.array(), buffer.arrayOffset(), availableLength, AudioTrack.WRITE_BLOCKING);
                } catch (Exception e) {
                    wr = -1;
                    e.printStackTrace();
                }
                if (wr != availableLength) {
                    Log.e("AUDIO", "update: write["+wr+"]___need="+availableLength );
                }
            }
        }
    }

    private static int getBufferSize(int sampleRateInHz, int channelConfig, int audioFormat, int bufferSize) {
        return bufferSize;
    }

    private int getBufferSize() {
        try {

            // Returns the track capacity in bytes plus 2560 spare bytes; e.g. 1024 frames of
            // 16-bit stereo give 1024*4+2560 = 6656. Any exception, such as a null player, yields
            // 0.
            int capacityInFrames = player.getBufferCapacityInFrames();
            int frameSizeInBytes = getFrameSizeInBytes(player.getAudioFormat(), player.getChannelCount());

            return capacityInFrames*frameSizeInBytes+1024*2+512;
        } catch (Exception ex) {
            return 0;
        }
    }

    private int getFrameSizeInBytes(int audioFormat, int channelCount) {
        return getSampleSizeInBytes(audioFormat) * channelCount;
    }

    private int getSampleSizeInBytes(int audioFormat) {
        // Any encoding other than 16-bit PCM is counted as one byte per sample.
        if (audioFormat != AudioFormat.ENCODING_PCM_16BIT) {
            return 1;
        }
        return 2;
    }

    public ByteBuffer buffer;
    public boolean bstop;
}
