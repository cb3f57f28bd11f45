/*
 * Gives scan feedback as a short beep from a bundled raw sound, a 100 ms vibration, or both. The
 * constructor calls initialize(), which builds a prepared MediaPlayer and looks up the system
 * Vibrator. playFeedback() then uses whichever of the two is enabled and available. close()
 * releases only the player, and onError() rebuilds it by calling close() and then initialize().
 * The synchronized methods all guard the player field they share.
 */
package com.king.camera.scan.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.king.camera.scan.R;
import com.king.logx.LogX;

import java.io.Closeable;

/**
 * 响铃和震动管理
 */
public final class BeepVibrateManager implements MediaPlayer.OnErrorListener, Closeable {

	private static final long VIBRATE_DURATION_MS = 100L;
	private final Context context;
	/**
	 * Both flags start false, so playFeedback() does nothing until a setter turns one on.
	 */
	private boolean beepEnabled;
	private boolean vibrateEnabled;
	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;

	/**
	 * Constructs a new instance.
	 * @param context The context.
	 */
	public BeepVibrateManager(Context context) {
		this.context = context;
		this.mediaPlayer = null;
		initialize();
	}

	/**
	 * Returns a prepared, non-looping player. After any exception it releases the partly built
	 * player and returns null, and playFeedback() then skips the beep.
	 */
	private MediaPlayer createPlayer(Context context) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(R.raw.camera_scan_beep);
			try {
				mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
						assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			} finally {
				// The descriptor is closed in finally after setDataSource has read its offset and
				// length, whether or not that call succeeded.
				assetFileDescriptor.close();
			}
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setLooping(false);
			// Prepares synchronously, so playFeedback() can call start() directly without waiting
			// for a prepared callback.
			mediaPlayer.prepare();
			return mediaPlayer;
		} catch (Exception e) {
			LogX.w(e);
			mediaPlayer.release();
			return null;
		}
	}

	private synchronized void initialize() {
		// Fills only null fields, which lets onError() rebuild the player without looking up the
		// vibrator again.
		if (mediaPlayer == null) {
			mediaPlayer = createPlayer(context);
		}
		if (vibrator == null) {
			// On API 31 and above the vibrator comes from VibratorManager, and older versions use
			// the VIBRATOR_SERVICE lookup.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				VibratorManager vibratorManager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
				vibrator = vibratorManager.getDefaultVibrator();
			} else {
				vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			}
		}
	}

	/**
	 * Plays the feedback (beep sound or vibration).
	 */
	public synchronized void playFeedback() {
		if (beepEnabled) {
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		}

		if (vibrateEnabled) {
			if (vibrator!=null && vibrator.hasVibrator()) {
				// VibrationEffect exists from API 26, so earlier versions use the overload that
				// takes only a duration.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					VibrationEffect effect = VibrationEffect.createOneShot(VIBRATE_DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE);
					vibrator.vibrate(effect);
				}else {
					vibrator.vibrate(VIBRATE_DURATION_MS);
				}
			}
		}
	}

	/**
	 * Sets if beeps are enabled.
	 * @param beepEnabled true if beeps are enabled.
	 */
	public void setBeepEnabled(boolean beepEnabled) {
		this.beepEnabled = beepEnabled;
	}

	@Override
	public synchronized void close() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e){
			LogX.w(e);
		}
	}

	/**
	 * Sets if vibrations are enabled.
	 * @param vibrateEnabled true if vibrations are enabled.
	 */
	public void setVibrateEnabled(boolean vibrateEnabled) {
		this.vibrateEnabled = vibrateEnabled;
	}

	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		close();
		initialize();
		// Returning true tells MediaPlayer that the error was handled.
		return true;
	}

}
