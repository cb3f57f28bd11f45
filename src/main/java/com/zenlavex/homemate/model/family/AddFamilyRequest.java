package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import de.greenrobot.event.EventBus;

/**
 * 创建家庭 (cmd 173). On success the new family is stored locally for the user before
 * onAddFamilyResult runs, so the callback already finds it in FamilyDao.
 */
public abstract class AddFamilyRequest extends BaseRequest2 {

    private volatile String userId;

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new AddFamilyEvent(new BaseEvent(173, serial, uid, result), null));
    }

    /**
     * Creates the family familyName for userId.
     */
    public void addFamily(String userId, String familyName) {
        addFamilyWithType(userId, familyName, 0);
    }

    /**
     * @param useCurrentIdc above 0: create it in the server region (idc) the user is on now
     */
    public void addFamilyWithType(String userId, String familyName, int useCurrentIdc) {
        send(userId, ServerRequestBuilder.createFamily(userId, familyName, useCurrentIdc));
    }

    /**
     * Creates the family, asking the server to count it against the user's family limit when
     * limited is true (the reply is then 74 with limitCount and limitNum once the limit is hit).
     */
    public void modifyFamily(String userId, String familyName, boolean limited) {
        send(userId, ServerRequestBuilder.createFamilyWithLimit(userId, familyName, 0, limited));
    }

    private void send(String userId, Command command) {
        this.userId = userId;
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(AddFamilyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 173) {
            stopRequest(serial);
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                Family family = event.getFamily();
                if (event.isSuccess() && family != null) {
                    family.setUserid(userId);
                    FamilyDao.getInstance().saveIfAbsent(family);
                }
                onAddFamilyResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public abstract void onAddFamilyResult(BaseEvent event);
}
