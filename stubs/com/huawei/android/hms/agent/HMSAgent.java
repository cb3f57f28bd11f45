// Stand-in for Huawei HMSAgent (HMS push agent source drop, not served): no HMS core here, so
// every call reports failure (-1005, "HMS not available") to its handler.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    public static final int AGENT_NO_HMS = -1005;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        return false;
    }

    public static void connect(Activity activity, ConnectHandler callback) {
        if (callback != null) {
            callback.onConnect(AGENT_NO_HMS);
        }
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(AGENT_NO_HMS);
            }
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            if (handler != null) {
                handler.onResult(AGENT_NO_HMS);
            }
        }
    }
}
