package listener;

import com.realsil.sdk.core.usb.connector.b_2;

import com.realsil.sdk.core.usb.UsbGattCharacteristic;

import java.util.List;

/**
 * The characteristics the device reported.
 */
public abstract class CharacteristicsListener extends b_2 {

    public abstract void onSuccess(List<UsbGattCharacteristic> characteristics);

    /**
     * The device answered with an error status, or the answer was too short.
     */
    public abstract void onError();
}
