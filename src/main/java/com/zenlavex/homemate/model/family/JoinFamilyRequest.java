/*
 * Asks the server to bind the user to a family with a join code and reports the answer to the
 * abstract onJoinFamilyResult. Failures inside the request layer are posted as JoinFamilyEvent
 * with command 226, so onEventMainThread treats them like server replies once its serial and
 * command checks pass.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 请求登录绑定家庭，获得家庭权限
 */
public abstract class JoinFamilyRequest extends BaseRequest2 {
    private String joinCode;

    public abstract void onJoinFamilyResult(BaseEvent event);

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        JoinFamilyEvent event = new JoinFamilyEvent(new BaseEvent(226, serial, uid, result));
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(JoinFamilyEvent event) {
        long serial = event.getSerial();
        //Check serial,if it is the thing that need to process.
        if (!needProcess(serial)) {
            return;
        }
        int cmd = event.getCmd();
        if (cmd != 226) {
            return;
        }
        // The request is stopped by serial here but is not unregistered from events.
        stopRequest(serial);
        //Check serial,if it is the data that need to update.
        if (isUpdateData(serial, event.getResult())) {
            return;
        }
        // Only a successful join posts HomeViewRefreshEvent(2), and it does so before
        // onJoinFamilyResult runs; a failed join posts nothing extra.
        if (event.isSuccess()) {
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        }
        onJoinFamilyResult(event);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * 请求加入家庭
     *
     * @param familyId 家庭ID
     * @param joinCode 加入码
     */
    public void requestJoinFamily(String familyId, String joinCode) {
        Command command = ServerRequestBuilder.bindFamilyUser(familyId, joinCode);
        this.joinCode = joinCode;
        doRequestAsync(mContext, this, command);
    }

}
