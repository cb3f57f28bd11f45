/*
 * Receives a reported ClotheShorseCountdown through its single callback method.
 */
package app.callback;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;

/**
 * 衣架倒计时结束订阅回调类
 */
public interface ClotheShorseCountdownListener {

    void onCountdownReport(ClotheShorseCountdown clotheShorseCountdown);
}
