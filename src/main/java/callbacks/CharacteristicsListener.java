/*
 * Extends b_2 with empty hooks for a start event and for a list of discovered
 * UsbGattCharacteristic objects.
 */
package callbacks;

import com.realsil.sdk.core.usb.UsbGattCharacteristic;
import com.realsil.sdk.core.usb.connector.b_2;

import java.util.List;

public abstract class CharacteristicsListener extends b_2 {
    public void onStart() {
    }

    public void onServicesDiscovered(List<UsbGattCharacteristic> characteristics) {
    }
}
