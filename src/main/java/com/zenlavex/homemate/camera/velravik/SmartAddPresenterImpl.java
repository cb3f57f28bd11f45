/*
 * Passes start and stop of smart-add pairing straight to a SmarAddModelImpl it creates, so each
 * presenter owns one pairing session and its started flag.
 */
package com.zenlavex.homemate.camera.velravik;

import com.velravik.entity.WifiInfoEntity;
import com.velravik.smartlink.ISmartAddModel;
import com.velravik.smartlink.ISmartAddPresenter;

public class SmartAddPresenterImpl implements ISmartAddPresenter {
    private ISmartAddModel iVelravikSmartAddModel;

    public SmartAddPresenterImpl() {
        this.iVelravikSmartAddModel = new SmarAddModelImpl();
    }

    @Override
    public void startSmartAdd(WifiInfoEntity wifiInfoEntity) {
        iVelravikSmartAddModel.startSmartAdd(wifiInfoEntity);
    }

    @Override
    public void stopSmartAdd() {
        iVelravikSmartAddModel.stopSmartAdd();
    }
}
