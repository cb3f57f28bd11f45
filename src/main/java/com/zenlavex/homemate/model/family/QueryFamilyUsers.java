/*
 * Fetches a family's member list and, on success, replaces the locally stored members for that
 * family before notifying. queryFamilyUsers records the ids and sends the command. The main-thread
 * handler accepts only tracked serials with command 179, stops the request and unregisters. It
 * then updates the DAO and calls both optional hooks and any listener. Local errors are posted as
 * command-179 events and follow the same path.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 获取家庭成员列表，成功时更新本地家庭成员数据
 */
public abstract class QueryFamilyUsers extends BaseRequest {

    private String userId;
    /**
     * Each query overwrites this field. The handler deletes local members using the family id of
     * the latest call, not one read from the reply.
     */
    private String familyId;

    public void queryFamilyUsers(String userId, String familyId) {
        this.userId = userId;
        this.familyId = familyId;
        Command command = CmdManager.queryFamilyUsers(userId, familyId);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 获取家庭成员列表结果
     */
    public void onQueryFamilysResult(BaseEvent baseEvent) {

    }

    /**
     * 获取家庭成员列表结果
     *
     * @param familyUsers 家庭成员列表
     * @param result      结果码
     */
    public void onQueryFamilyUserResult(List<FamilyMember> familyUsers, int result) {

    }

    /**
     * 获取家庭成员列表(有EventBus)
     */
    public final void onEventMainThread(QueryFamilyUsersEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial)) {
            if (event.getCmd() == 179) {
                stopRequest(reSerial);
                // Unregisters after the first matching reply, so a later query relies on the
                // request path to register again.
                unregisterEvent(this);
                if (!isUpdateData(reSerial, event.getResult())) {
                    List<FamilyMember> familyUsers = event.getFamilyUsersList();
                    if (event.isSuccess()) {
                        // Members are deleted before the new list is written, so members missing
                        // from the new list do not remain stored.
                        FamilyUsersDao.getInstance().deleteFamilyUser(familyId);
                        FamilyUsersDao.getInstance().updateListData(familyUsers);
                    }
                    // Both hooks also run on failure, where only the result code tells the
                    // outcome.
                    onQueryFamilyUserResult(familyUsers, event.getResult());
                    onQueryFamilysResult(event);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }


    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new QueryFamilyUsersEvent(new BaseEvent(179, serial, errorCode)));
    }

}
