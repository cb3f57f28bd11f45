/*
 * Announces that a hub needs an upgrade by posting, on the default EventBus, a MainEvent of type 4
 * that carries a HubUpgradeEvent.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.model.main.MainEvent;

import de.greenrobot.event.EventBus;

/**
 * <p>通知需要升级的智能主机及其升级状态。
 */
public class HubUpgradeNotifier {

    public static void postUpgradeNotice(String uid, int hubUpgradeStatus) {
        MyLogger.kLog().d("Notice " + uid+ " need to upgrade,upgradeStatus:" + hubUpgradeStatus);
        // Only uid and status come from the caller; the other constructor arguments are fixed.
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, -1L, 0, hubUpgradeStatus);
        MainEvent mainEvent = new MainEvent(4);
        mainEvent.setHubUpgradeEvent(hubUpgradeEvent);
        EventBus.getDefault().post(mainEvent);
    }

}
