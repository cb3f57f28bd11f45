/*
 * Sends security events to the Flutter host under the "security_report" namespace, wrapping the
 * payload as a Gson string under "message".
 */
package com.zenlavex.homemate.flutter.security;

import com.google.gson.Gson;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashMap;
import java.util.Map;

public class SecurityPushHelper {
    /**
     * Asks Flutter to reload security data, passing the alarm flag as given; no serial is included
     * because this is not a reply to a request.
     */
    public static void sendRefreshSecurityData(int isAlarm) {
        // 通知Flutter刷新安防数据
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", SecurityConstants.REFRESH_SECURITY_DATA);
        messageMap.put(SecurityConstants.IS_ALARM, isAlarm);

        Map<String, Object> messageSendMap = new HashMap<>();
        messageSendMap.put("message", new Gson().toJson(messageMap));
        messageSendMap.put("namespace", "security_report");
        FlutterMessage.getInstance().sendToHost(messageSendMap);
    }

    /**
     * Forwards a push only when its payload says isAlarm is 1 and its family id equals the
     * non-empty current family id. Everything else is logged and dropped. The built
     * FlutterSecurityPushMsg is nested under an inner "message" key, so the outer JSON string
     * contains its fields.
     */
    public static void handlePushMessage(InfoPushMsg infoPushMsg) {
        if (infoPushMsg != null) {
            FlutterSecurityPushMsg pushMsg = new FlutterSecurityPushMsg();
            pushMsg.processData(infoPushMsg);
            String familyId = FamilyHelper.getCurrentFamilyId();
            if (pushMsg.getIsAlarm() == 1
                    && StringUtil2.isNotEmpty(familyId)
                    && familyId.equals(infoPushMsg.getFamilyId())) {
                Map<String, Object> messageMap = new HashMap<>();
                messageMap.put(SecurityConstants.IS_ALARM, pushMsg.getIsAlarm());
                messageMap.put("action", SecurityConstants.REFRESH_SECURITY_STATE);
                messageMap.put("message", pushMsg);
                Map<String, Object> messageSendMap = new HashMap<>();
                messageSendMap.put("namespace", "security_report");
                messageSendMap.put("message", new Gson().toJson(messageMap));
                FlutterMessage.getInstance().sendToHost(messageSendMap);
            } else {
                MyLogger.wlog().i("不是报警信息，不发送给Flutter");
            }
        }
    }
}
