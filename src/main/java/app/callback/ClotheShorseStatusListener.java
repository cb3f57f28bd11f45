/*
 * Receives a reported ClotheShorseStatus through its single callback method.
 */
package app.callback;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;

/**
 * 衣架状态回调类
 */
public interface ClotheShorseStatusListener {

    void onStatusReport(ClotheShorseStatus clotheShorseStatus);
}
