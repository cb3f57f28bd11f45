/*
 * Defines the callbacks the water-heater presenters use to report to the screen: status changes,
 * control results, rejected temperatures and values above 50 awaiting confirmation. The presenter
 * interface declares no methods.
 */
package com.zenlavex.homemate.device.waterheater;

import com.zenlavex.homemate.model.device.waterheater.WaterHeaterStatus;

public interface WaterHeaterContract {

    public interface WaterHeaterView {

        /**
         * 状态改变了
         */
        void onStatusChanged(WaterHeaterStatus status);

        /**
         * 温度改变了
         */
        void onTemperatureChanged(int targetTemperature);

        /**
         * 温度拒绝设置了
         */
        void onTemperatureRejected(int curTemperature);

        /**
         * 控制结果返回了
         *
         * @param errorCode 错误码，0代表成功。
         */
        void onControlResult(int errorCode);

        /**
         * 设置温度超过50度，需要用户确认
         */
        void onOverTemperature(int oldTemperature);
    }

    public interface WaterHeaterPresenter {

    }
}
