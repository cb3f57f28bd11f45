/*
 * Mutable holder for a player's settings and state, kept as plain fields with getters and setters.
 * Nothing is validated, and a fresh instance reads 0 for every integer and false for mute.
 */
package com.zenlavex.homemate.device.HopeMusic;

public class DeviceProfile {

    /**
     * Each field maps one-to-one to a getter/setter pair with a matching name, for example setvol
     * to getSetvol and setSetvol.
     */
    private int model;
    private int source;
    private int play;
    private int effect;
    private int setvol;
    /**
     * Mute is the only boolean. Volume is kept separately in setvol, so setMute leaves the stored
     * volume unchanged.
     */
    private boolean mute;
    private int skip;
    private int status;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getSetvol() {
        return setvol;
    }

    public void setSetvol(int setvol) {
        this.setvol = setvol;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
