/*
 * Holds an air-conditioner panel's state packed into the ints value1 and value2, and unpacks or
 * repacks single settings through BitUtil. Each getter decodes its setting from a packed value,
 * stores it in the matching plain field and returns it. Each setter encodes into a packed value,
 * so callers load raw data with setValue1 or setValue2 before reading. The plain fields act as a
 * cache that toString prints and that only refreshes when a getter runs. A lazily created shared
 * instance sits beside the public constructors.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.BitUtil;

import java.io.Serializable;

/**
 * 空调面板设备属性
 */
public class Acpanel implements Serializable{

    /**
     * 童锁
     */
    private int lock;

    /**
     * 空调开关
     */
    private int onoff;

    /**
     * 空调温度
     */
    private int temperature;

    //空调模式
    private int model;


    /**
     * 风速
     */
    private int windLevel;

    /**
     * Shared instance created on the first getInstance call and returned by every later call; the
     * public constructors can still make separate objects.
     */
    private static Acpanel instance = null;

    public static Acpanel getInstance(){
        if(instance == null){
            instance = new Acpanel();
            return instance;
        }
        return instance;
    }

    private int value1;

    private int value2;

    private int value3;

    private int value4;
    /**
     * Defaults only fill the cached fields; value1 and value2 stay 0, so the first getter call
     * replaces these defaults with whatever BitUtil decodes from zero.
     */
    public Acpanel(){
        lock = 1;
        onoff = 0;
        temperature = 25;
        model = 0;
        windLevel = 5;

    }
    public Acpanel(int lock, int onoff, int temperature, int model, int windLevel) {
        this.lock = lock;
        this.onoff = onoff;
        this.temperature = temperature;
        this.model = model;
        this.windLevel = windLevel;
    }

    /**
     * 获取童锁值
     */
    public int getLock() {
        // Lock is read from value2, while onoff, model and wind level are decoded from value1.
        lock = BitUtil.decodeBit7(value2);
        return lock;
    }

    /**
     * 获取空调的模式
     */
    public int getModel() {
        model = BitUtil.decodeLevel(value1);
        return model;
    }

    /**
     * 获取空调开关的状态位
     */
    public int getOnoff() {
        onoff = BitUtil.decodeBit3(value1);
        return onoff;
    }

    /**
     * 获取空调设定温度的值，基数为16摄氏度
     */
    public int getSetTemperature() {
        // Decoded offset plus a base of 16, e.g. a decoded 9 gives 25.
        temperature = BitUtil.decodeMode(value2) + 16 ;
        return temperature;
    }
    /**
     * 获取空调温度的值
     */
    public int getTemperature() {
        // Reads value2 through getHighByte rather than decodeMode and writes the same temperature
        // field as getSetTemperature, so whichever of the two ran last is what toString shows.
        temperature = BitUtil.getHighByte(value2);
        return temperature;
    }
    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    /**
     * 获取空调风力大小
     */
    public int getWindLevel() {
        windLevel = BitUtil.decodeTemperatureMode(value1);
        return windLevel;
    }

    public void setLock(int lock) {
        value2 = BitUtil.setBit8Flag(value2, lock);
        this.lock = lock;
    }

    public void setModel(int model) {
        // Mode, on/off and wind level share value1, so each setter must keep the other bits of
        // value1 intact.
        value1 = BitUtil.shiftBitsByMode(value1, model);
        this.model = model;
    }

    public void setOnoff(int onoff) {
        value1 = BitUtil.setBit4ByFlag(value1, onoff);
        this.onoff = onoff;
    }

    public void setTemperature(int temperature) {
        value2 =  BitUtil.encodeBitPattern(value2,temperature);
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    /**
     * 设置空调风力大小
     */

    public void setWindLevel(int windLevel) {
        value1 = BitUtil.encodeBits5to7(value1,windLevel);
        this.windLevel = windLevel;
    }

    @Override
    public String toString() {
        return "Acpanel{" +
                "lock=" + lock +
                ", onoff=" + onoff +
                ", temperature=" + temperature +
                ", model=" + model +
                ", windLevel=" + windLevel +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                '}';
    }

    /**
     * 获取设定温度：modelFlag 为 36 时基数为10，否则为16
     */
    public int getSetTemperature(int modelFlag) {
        // Flag 36 selects base 10, e.g. a decoded 9 gives 19 instead of the 25 produced with the
        // default base 16.
        if (modelFlag == 36){
            temperature = BitUtil.decodeMode(value2) + 10 ;
        } else{
            temperature = BitUtil.decodeMode(value2) + 16 ;
        }

        return temperature;
    }
}
