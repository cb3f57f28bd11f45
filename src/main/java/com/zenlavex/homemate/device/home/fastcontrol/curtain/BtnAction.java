/*
 * Holds one curtain button command: an order string, a progress value and two more integers.
 * Getters and setters read and replace them, and toString gives a one-line form for logs.
 */
package com.zenlavex.homemate.device.home.fastcontrol.curtain;

public class BtnAction {
    private String order;
    private int progress;
    private int value2;
    private int value3;

    /**
     * The two-argument form leaves value2 and value3 at the int default of 0.
     */
    public BtnAction(String order, int progress) {
        this.order = order;
        this.progress = progress;
    }

    public BtnAction(String order, int progress, int value2, int value3) {
        this.order = order;
        this.progress = progress;
        this.value2 = value2;
        this.value3 = value3;
    }

    public String getOrder() {
        return order;
    }

    public int getProgress() {
        return progress;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    @Override
    public String toString() {
        return "BtnAction{" +
                "order='" + order + '\'' +
                ", progress=" + progress +
                ", value2=" + value2 +
                ", value3=" + value3 +
                '}';
    }
}
