/*
 * Sends an invitation for a family member and passes the server's reply to the subclass.
 * inviteFamilyMember builds the invite command from value, type and uid and runs it asynchronously
 * with the application context. onEventMainThread then hands the result code, invite id and
 * invited token to onInviteFamilyMemberResult and to any eventDataListener. It stores nothing
 * locally and does not consult isUpdateData.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.InviteFamilyMemberEvent;

import de.greenrobot.event.EventBus;

/**
 * Description:邀请家庭成员
 *
 */
public abstract class InviteFamilyMemberModel extends BaseRequest2 {

    private static final String TAG = "b1";

    private String uid;
    private Context context;

    public InviteFamilyMemberModel(Context context) {
        this.context = ViHomeApplication.getAppContext();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // A failure carries empty strings as the invite id and token, so the callback receives ""
        // for both rather than null.
        InviteFamilyMemberEvent inviteFamilyMemberEvent =
                new InviteFamilyMemberEvent(93, serial, errorCode, "", "");
        EventBus.getDefault().post(inviteFamilyMemberEvent);
    }

    public final void onEventMainThread(InviteFamilyMemberEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 93) {
            stopRequest(reSerial);//停止请求计时
            unregisterEvent(this);
            onInviteFamilyMemberResult(reSerial, event.getResult(),event.getInviteId(),event.getInvitedToken());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public void inviteFamilyMember(String uid, int type, String value) {
        this.uid = uid;
        Command command = ServerRequestBuilder.sendInvite(context, value, type, uid);
        doRequestAsync(context, this, command);
    }

    /**
     * 邀请家庭成员返回结果
     *
     * @param serial
     * @param result
     */
    public abstract void onInviteFamilyMemberResult(long serial, int result, String inviteId, String invitedToken);
}
