/*
 * Presenter contract to start smart-add with a WifiInfoEntity and to stop it again.
 */
package com.velravik.smartlink;

import com.velravik.base.IBasePresenter;
import com.velravik.entity.WifiInfoEntity;

public interface ISmartAddPresenter extends IBasePresenter {

    void  startSmartAdd(WifiInfoEntity wifiInfoEntity);

    void  stopSmartAdd();
}
