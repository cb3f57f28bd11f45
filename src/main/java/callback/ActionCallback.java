package callback;

import app.callback.DeviceStatusListener;

/**
 * Device setting page that follows the device's reported properties while it is shown
 * (registered with PropertyReportManager.registerNewPropertyReport2).
 */
public interface ActionCallback extends DeviceStatusListener {
}
