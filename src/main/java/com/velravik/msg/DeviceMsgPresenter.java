/*
 * Presenter contract for a device's messages: checks its cloud info and loads warning messages
 * page by page.
 */
package com.velravik.msg;

import com.velravik.base.IBasePresenter;

public interface DeviceMsgPresenter extends IBasePresenter {


    void checkCloudInfo(String deviceId);

    void loadWarningMessage(String deviceId, long startDate, int page);
}
