/*
 * Logs that a hub needs an upgrade, then posts a MainEvent of type 4 on EventBus carrying a
 * HubUpgradeEvent with the hub uid and upgrade status.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.model.main.MainEvent;

import de.greenrobot.event.EventBus;

public class HubHelper {
    //准备跳转主机升级页
    public static void toHubHupgradeView(String hubUid, int upgradeStatus) {
        MyLogger.kLog().d("Notice " + hubUid + " need to upgrade,upgradeStatus:" + upgradeStatus);
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(hubUid, -1L, 0, upgradeStatus);
        MainEvent mainEvent = new MainEvent(4);
        mainEvent.setHubUpgradeEvent(hubUpgradeEvent);
        EventBus.getDefault().post(mainEvent);
    }
}
