/*
 * Plain mutable holder for one light reading: hue, duty cycle, temperature, color, type and
 * value4, each with a getter and setter, plus a toString for logs. STATE_OFF and STATE_ON give the
 * on and off codes 0 and 1. Nothing here checks ranges or links the fields to each other.
 */
package com.zenlavex.homemate.device.light.colorfullight;

public class ColorfulLightData {
    /**
     * 状态"关"
     */
    public static final int STATE_OFF = 0;
    /**
     * 状态"开"
     */
    public static final int STATE_ON = 1;

    /**
     * h
     */
    private int hue;
    /**
     * s
     */
    private int dutyCycle;
    /**
     * v
     */
    private int temperature;
    /**
     * Unset fields read as 0, which is also the STATE_OFF code.
     */
    private int color;
    private int type;
    private int value4;

    public int getColor() {
        return color;
    }

    public int getDutyCycle() {
        return dutyCycle;
    }

    public int getHue() {
        return hue;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getType() {
        return type;
    }

    public int getValue4() {
        return value4;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDutyCycle(int dutyCycle) {
        this.dutyCycle = dutyCycle;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }


    /**
     * Prints all six fields but not the two constants.
     */
    @Override
    public String toString() {
        return "ColorfulLightData{" +
                "hue=" + hue +
                ", dutyCycle=" + dutyCycle +
                ", temperature=" + temperature +
                ", color=" + color +
                ", type=" + type +
                ", value4=" + value4 +
                '}';
    }
}
