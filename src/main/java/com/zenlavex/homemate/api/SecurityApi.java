/*
 * Wraps two security requests as static calls: setting alarm warnings and reading the push-alarm
 * call count. Each method builds its model with the context inherited from ZenlavexApi, attaches a
 * listener, then starts the request. The listener passes the raw event on with no extracted data,
 * so callers read the result from the event itself.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.GetSecurityCallCount;
import com.zenlavex.homemate.model.SetSecurityWarning;

import java.util.List;

/**
 * 安防Api
 */
public class SecurityApi extends ZenlavexApi {

    /**
     * 设置安防告警
     *
     * @param userId                  用户ID
     * @param securityId              安防ID
     * @param warningType             告警类型
     * @param addWarningMemberList    新增告警用户
     * @param modifyWarningMemberList 修改的告警用户
     * @param deleteWarningMemberList 删除的告警用户
     * @param baseResultListener      返回结果监听
     */
    public static void setSecurityWarning(String userId, String securityId, int warningType, List<WarningMember>
            addWarningMemberList, List<WarningMember> modifyWarningMemberList, List<WarningMember>
                                                  deleteWarningMemberList, final BaseResultListener.DataListListener baseResultListener) {
        SetSecurityWarning securityWarning = new SetSecurityWarning(context);
        securityWarning.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // A null listener is allowed: the request still runs, but its result is discarded.
                if (baseResultListener != null) {
                    baseResultListener.onResultReturn(baseEvent, null);
                }
            }
        });
        // The three member lists are passed through unchanged, in the order added, modified,
        // deleted, together with the user, security ID and warning type.
        securityWarning.startSetSecurityWarning(userId, securityId, warningType, addWarningMemberList, modifyWarningMemberList, deleteWarningMemberList);
    }

    /**
     * 获取安防用户推送告警次数
     *
     * @param familyId           家庭ID
     * @param baseResultListener 返回结果监听
     */
    public static void getSecurityCallCount(String familyId, final BaseResultListener.DataListListener baseResultListener) {
        GetSecurityCallCount getSecurityCallCount = new GetSecurityCallCount(context);
        getSecurityCallCount.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (baseResultListener != null) {
                    baseResultListener.onResultReturn(baseEvent, null);
                }
            }
        });
        // As in setSecurityWarning, the listener is set before the request starts, so it is in
        // place when the reply comes back.
        getSecurityCallCount.startGetSecurityCallCount(familyId);
    }
}
