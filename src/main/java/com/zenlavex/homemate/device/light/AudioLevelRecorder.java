/*
 * Opens the microphone at 8000 Hz with 16-bit PCM and, on a new thread, repeatedly reads blocks of
 * 1024 samples and logs each block's loudness in decibels, waiting about 100 ms between reads. The
 * running flag both blocks a second start and keeps the loop going; once it is false, the thread
 * stops and releases the recorder and clears the field.
 */
package com.zenlavex.homemate.device.light;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioLevelRecorder {
    private static final String TAG = "AudioRecord" ;
    AudioRecord recorder;

    boolean running;

    Object lock = new Object();

    static final int SAMPLE_RATE = 8000;

    static final int BUFFER_SIZE = 1024;

    public void start4() {
        if(running){
            Log.e(TAG,"还在录着呢");
            return;
        }
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,SAMPLE_RATE,AudioFormat.CHANNEL_IN_DEFAULT,
                AudioFormat.ENCODING_PCM_16BIT,BUFFER_SIZE);
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                recorder.startRecording();
                short[] buffer = new short[BUFFER_SIZE];
                while (running){
                    int read = recorder.read(buffer,0,BUFFER_SIZE);
                    // Sum of squares over the block; each short squared is at most 2^30, so it
                    // fits in an int before being added to the long. The sum divided by the read
                    // count, then 10·log10, gives the logged dB value.
                    long v = 0;
                    for (int i = 0;i<buffer.length;i++){
                        v += buffer[i] * buffer[i];
                    }
                    Double value = (10 * Math.log10((double) v/read));
                    Log.d(TAG,"分贝值:"+value);
                    synchronized (lock){
                        try {
                            // A timed wait on lock rather than a sleep, so a notify on lock would
                            // wake the loop early.
                            lock.wait(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        }).start();

    }
}
