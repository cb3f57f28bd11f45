/*
 * Turns single and combined settings into the four-integer value tuple plus a label that the
 * inherited sendControl takes. Slots a method does not use are sent as 0. groupControl2 fills all
 * four slots, while each single-setting method writes one fixed slot.
 */
package com.zenlavex.homemate.model.thirdplatform.midea;

import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformControlTask;

/**
 * @Description 美的设备控制
 */
public abstract class MideaDeviceControl extends ThirdPlatformControlTask {

    /**
     * 风档控制。
     *
     * @param uid
     * @param windMode
     */
    public void setWindMode(String uid, int windMode) {
        // The wind level goes in the first slot, and the other three stay 0.
        int value1 = windMode;
        int value2 = 0;
        int value3 = 0;
        int value4 = 0;
        sendControl(uid, "windMode setting", value1, value2, value3, value4);
    }

    /**
     * 组合控制：开关状态，温度，模式，风档
     *
     * @param powerState    电源状态
     * @param temp          温度
     * @param modelAndWind  模式和风速
     * @param operationMode 运行模式
     */
    public void groupControl2(String uid, int powerState, int temp, int modelAndWind, int operationMode) {
        int value1 = powerState;
        int value2 = temp;
        int value3 = modelAndWind;
        int value4 = operationMode;
        sendControl(uid, "group control", value1, value2, value3, value4);
    }

    /**
     * 设置温度，发送时扩大10倍。
     *
     * @param temper
     */
    public void setTemperature(String uid, int temper) {
        int value1 = 0;
        int value2 = 0;
        int value3 = 0;
        // The value is sent scaled by ten, so 26 becomes 260 in the fourth slot.
        int value4 = temper * 10;
        sendControl(uid, "temperature setting", value1, value2, value3, value4);
    }


}
