/*
 * Synchronizes the lock's user list by sending command 514 with the uid and the current UTC time
 * in seconds. The reply can come back as several pages. Each successful page is parsed and its
 * users are added to userInfos, and the listener is called once, with every page merged, when the
 * last page arrives. A failed reply reports null to the listener instead.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import android.content.Context;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApPacketFactory;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.model.lock.apcommand.bo.SynchronizeUserResult;
import com.zenlavex.homemate.model.lock.apcommand.bo.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSyncRequest extends ApRequestManager {
    /**
     * Collects users across all pages of one sync. syncUsers replaces it with a new list, so pages
     * from an earlier sync are never merged into a new one.
     */
    private List<UserInfo> userInfos=new ArrayList<>();
    private UserSyncListener listener;
    public UserSyncRequest(Context context) {
        super(context);
    }

    @Override
    public void onResult(BaseApResult result) {
        super.onResult(result);
        // With no listener set, replies are not parsed or collected at all.
        if(listener!=null){
            if(result.isSuccess()){
                SynchronizeUserResult syncResult= JsonParser2.getInstance().fromJson2(result.jsonObject.toString(),SynchronizeUserResult.class);
                // A reply that cannot be parsed is ignored: nothing is collected and the listener
                // is not called.
                if(syncResult!=null){
                    MyLogger.wulog().i("synchronizeUserResult="+syncResult.toString());
                    userInfos.addAll(syncResult.getUserInfo());
                    // Only report once the last page has arrived
                    if(syncResult.getPageCount()==syncResult.getPagePos()){
                        // The last page's own list is replaced by the full merged list before it
                        // is handed to the listener.
                        syncResult.setUserInfo(userInfos);
                       listener.onSynchronized(syncResult);
                    }
                }
            }else{
                // A failure reports null, and users already collected stay in the list until the
                // next syncUsers call.
                listener.onSynchronized(null);
            }
        }
    }

    public void setListener(UserSyncListener listener) {
        this.listener = listener;
    }

    /**
     * 同步用户
     */
    public void syncUsers(String uid) {
        userInfos = new ArrayList<>();

        try {
            JSONObject jo = new JSONObject();
            jo.put("uid", uid);
            // The time is sent in whole seconds: milliseconds divided by 1000.
            jo.put("utc", System.currentTimeMillis() / 1000);
            ApCommand apCommand = ApPacketFactory.buildCommand(jo, 514);
            apCommand.setUid(uid);
            submitRequest(apCommand);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    public interface UserSyncListener {
        void onSynchronized(SynchronizeUserResult synchronizeUserResult);
    }
}
