/*
 * Presenter contract for adding a device and checking its status.
 */
package com.velravik.smartlink;

import com.velravik.base.IBasePresenter;

public interface IAddDevicePresenter extends IBasePresenter {

    void  addDevice(String passw, String devId);

    void checkDevStatus( String devId);
}
