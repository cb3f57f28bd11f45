/*
 * Sends security warning settings on behalf of a user through two request models. One sends a
 * call-count request for a uid. The other saves the warning settings for a family console, with
 * separate lists of members to set, warning codes to add and codes to remove. Both forward every
 * result event to the caller with no extra arguments.
 */
package com.zenlavex.homemate.api;

import app.callback.ExtendedResultListener;
import app.callback.ResultListener;

import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.SecurityCallCountRequest;
import com.zenlavex.homemate.model.SecurityWarningSetRequest;

import java.util.List;

/**
 * 用户报警相关
 */
public class WarningApi extends BaseApi {

    /**
     * 清除警告成员
     *
     * @param uid      用户id
     * @param listener 返回是否清除成功的监听
     */
    public static void clearWarningMembers(String uid, ExtendedResultListener.ArrayEventListener listener) {
        // Built with the shared application context; the listener below must be attached before
        // the request is sent.
        SecurityCallCountRequest securityCallCountRequest = new SecurityCallCountRequest(appContext);
        securityCallCountRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // Every result event is forwarded with null arguments, so the caller has to read
                // the outcome from the event itself.
                if (listener != null) {
                    listener.onArrayEvent(event, null);
                }
            }
        });
        securityCallCountRequest.requestCallCount(uid);
    }

    /**
     * 保存告警成员
     *
     * @param userId     用户id
     * @param familyId   家庭id
     * @param consoleId  控制台id
     * @param warningSet 告警设置
     * @param warnCodes  告警代号
     * @param listener   返回是否设置成功的监听
     */
    public static void saveWarningMembers(String userId, String familyId, int consoleId, List<WarningMember> warningSet,
                                          List<WarningMember> warnCodes, List<WarningMember> removeWarnCodes,
                                          ExtendedResultListener.ArrayEventListener listener) {

        // Same listener pattern as clearWarningMembers: any event, a null argument array, and no
        // type check.
        SecurityWarningSetRequest securityWarningSetRequest = new SecurityWarningSetRequest(appContext);
        securityWarningSetRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (listener != null) {
                    listener.onArrayEvent(event, null);
                }
            }
        });
        // Sends the settings, the codes to add and the codes to remove as separate lists in a
        // single request, tied to one console id.
        securityWarningSetRequest.sendWarningSet(userId, familyId, consoleId, warningSet, warnCodes, removeWarnCodes);
    }

}
