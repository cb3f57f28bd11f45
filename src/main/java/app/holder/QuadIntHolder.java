/*
 * Mutable holder of four independent ints, alpha through delta, each with a plain getter and
 * setter. It extends BaseIntHolder and implements IntHolder, and unset values stay zero.
 */
package app.holder;

import app.intholder.IntHolder;

/**
 * 四个int值的holder
 */
public class QuadIntHolder extends BaseIntHolder implements IntHolder {

    /**
     * No range checks; any int is stored as given.
     */
    private int alpha;

    private int beta;

    private int gamma;

    private int delta;


    public int getAlpha() {
        return alpha;
    }

    public int getBeta() {
        return beta;
    }

    public int getGamma() {
        return gamma;
    }

    public int getDelta() {
        return delta;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBeta(int beta) {
        this.beta = beta;
    }

    public void setGamma(int gamma) {
        this.gamma = gamma;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }
}
