/*
 * Plays a fixed sequence of raw audio clips for a security mode, one after another, using a single
 * MediaPlayer. startSoundGroup picks the list for a mode and plays its first clip. Each completion
 * posts a delayed message to the handler, and the handler advances the shared index and plays the
 * next clip until the list ends. release frees the player and drops pending messages, so it must
 * be the last call made.
 */
package com.zenlavex.homemate.security;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CommonUtil2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SecuritySoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private Context context;
    private static final int MSG_NEXT = 1;
    private MediaPlayer mediaPlayer;
    /**
     * The pause between the end of one clip and the start of the next, in milliseconds.
     */
    private long delayMs = 500;
    /**
     * Maps each mode number to its clip resource ids. Only mode 2 is filled, so any other mode
     * gives a null playlist and plays nothing.
     */
    private HashMap<Integer, ArrayList<Integer>> soundsByMode = new HashMap<>();
    private int index;
    private ArrayList<Integer> playlist;

    public SecuritySoundPlayer(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        buildSoundMap();
    }

    /**
     * For Chinese and English the same three clips are added; for any other language, mode 2 maps
     * to an empty list and playCurrent skips it.
     */
    private void buildSoundMap() {
        // mode 2
        ArrayList<Integer> listMode2 = new ArrayList<>();
        boolean isChinese = CommonUtil2.isChinese();
        if (isChinese) {
            listMode2.add(R.raw.outhome);
            listMode2.add(R.raw.inhome);
            listMode2.add(R.raw.disarm);
        } else if (CommonUtil2.isEnglish()) {
            listMode2.add(R.raw.outhome);
            listMode2.add(R.raw.inhome);
            listMode2.add(R.raw.disarm);
        }
        soundsByMode.put(2, listMode2);
    }

    /**
     * The handler is created without an explicit looper, so it binds to the looper of the thread
     * that constructs the player and runs advance there.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MSG_NEXT) {
                advance();
            }
        }
    };

    /**
     * Advances only while a next clip exists. With three clips, index goes 0, 1, 2, and the
     * completion after index 2 stops the sequence.
     */
    private void advance() {
        if (playlist != null && index + 1 < playlist.size()) {
            index++;
            playCurrent();
        }
    }

    private void playCurrent() {
        if (playlist != null && playlist.size() > 0 && index < playlist.size()) {
            int resId = playlist.get(index);
            try {
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
                if (afd != null) {
                    // reset returns the player to its idle state, which setDataSource requires
                    // after a previous clip has played.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The descriptor can be closed once the data source is set, and prepare then
                    // loads the clip synchronously before start.
                    afd.close();
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Pausing first and removing queued MSG_NEXT messages stops a delayed advance from the
     * previous group from jumping into the new list.
     */
    public void startSoundGroup(int mode) {
        mediaPlayer.pause();
        index = 0;
        handler.removeMessages(MSG_NEXT);
        playlist = soundsByMode.get(mode);
        playCurrent();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion, so an error also moves on to the
        // next clip after the delay.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.sendEmptyMessageDelayed(MSG_NEXT, delayMs);
    }

}
