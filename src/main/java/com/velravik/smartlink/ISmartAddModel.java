/*
 * Model contract to start smart-add with a WifiInfoEntity, and to stop it.
 */
package com.velravik.smartlink;

import com.velravik.base.IBaseModel;
import com.velravik.entity.WifiInfoEntity;

public interface ISmartAddModel  extends IBaseModel {
    void  startSmartAdd(WifiInfoEntity wifiInfoEntity);

    void  stopSmartAdd();
}
