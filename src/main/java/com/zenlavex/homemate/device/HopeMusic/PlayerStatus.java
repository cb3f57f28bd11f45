/*
 * Mutable holder for a music player's state, with one getter and setter pair per field and no
 * validation, so each numeric code is stored exactly as set; the meaning of each int code depends
 * on the code that fills and reads the object.
 */
package com.zenlavex.homemate.device.HopeMusic;

public class PlayerStatus {
	private boolean mute;
	private int status;
	private int idvol;
	private int setvol;
	private int play;
	//当前播放的来源
	private int source;
	private int control;
	// 音效
	private int effect;
	/**
	 * musicTime and skip are long, while the other numeric fields are int.
	 */
	private long musicTime;
	private int model;
	private long skip;

	/**
	 * locale is stored as an int code, not as a Locale object.
	 */
	private int locale;

	public boolean isMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIdvol() {
		return idvol;
	}

	public void setIdvol(int idvol) {
		this.idvol = idvol;
	}

	public int getSetvol() {
		return setvol;
	}

	public void setSetvol(int setvol) {
		this.setvol = setvol;
	}

	public int getPlay() {
		return play;
	}

	public void setPlay(int play) {
		this.play = play;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getControl() {
		return control;
	}

	public void setControl(int control) {
		this.control = control;
	}

	public int getEffect() {
		return effect;
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}

	public long getMusicTime() {
		return musicTime;
	}

	public void setMusicTime(long musicTime) {
		this.musicTime = musicTime;
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public long getSkip() {
		return skip;
	}

	public void setSkip(long skip) {
		this.skip = skip;
	}

	public int getLocale() {
		return locale;
	}

	public void setLocale(int locale) {
		this.locale = locale;
	}
}
