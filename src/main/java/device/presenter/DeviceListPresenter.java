/*
 * Presenter contract that takes a list of devices to show.
 */
package device.presenter;

import com.velravik.base.IBasePresenter;
import com.velravik.sdk.platform.entity.device.Device;

import java.util.List;

public interface DeviceListPresenter extends IBasePresenter {

    void showDeviceList(List<Device> masterDeviceList);
}
