/*
 * Process-wide singleton that handles two account events: logging out, and reconciling the locally
 * stored gateway (coco) uids for a user against the list the server returns. Logout clears the
 * cached user identity, sends a broadcast and drops socket connections. The reconcile deletes
 * every local uid the server no longer reports, working through GatewayDao.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserManage {

    private static final String TAG = UserManage.class.getSimpleName();
    private Context mContext;
    private static UserManage sUserManage;

    /**
     * The unsynchronized null check is repeated inside init under the class lock, so two first
     * callers still create one instance. Once the instance exists, the context argument is
     * ignored, even if it is null.
     */
    public static UserManage getInstance(Context context) {
        if (sUserManage == null) {
            init(context);
        }
        return sUserManage;
    }

    private static synchronized void init(Context context) {
        if (context != null) {
            if (sUserManage == null) {
                // Only the application context is kept, so the singleton does not hold on to an
                // Activity passed by the first caller.
                sUserManage = new UserManage(context.getApplicationContext());
            }
        } else {
            throw new NullPointerException("context is null.");
        }
    }

    private UserManage(Context context) {
        this.mContext = context;
    }

    /**
     * 退出账号,清除用户的数据
     */
    public void exitAccount(String userId) {
        // Read before removeCurrentUserName below, so the login status is written for the user
        // being logged out rather than for a cleared name.
        String userName = UserCache.getCurrentUserName(mContext);
        LogUtil.e(TAG, "exitAccount()-userId:" + userId + ",userName:" + userName);
        //改变长连接状态为退出
        UserCache.setLoginStatus(mContext, userName, 2);
        //清除用户名
        UserCache.removeCurrentUserName(mContext);
        //清除当前主帐号
        UserCache.removeCurrentMainUid(mContext);
        //清除当前用户的缓存id
        UserCache.removeCurrentUserId(mContext);

        //发送广播
        if (mContext != null) {
            // The broadcast is skipped when mContext is null, but the UserCache calls above have
            // already run with that same context.
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("hb", false);
            BroadcastUtil.sendBroadcast(mContext, intent);
        }
        // The disconnect runs on a new thread, so exitAccount returns before any connection is
        // actually closed.
        new Thread() {
            @Override
            public void run() {
                // 退出账号时，app和COCO断开连接
                MinaSocket.disConnectConnectors();
            }
        }.start();
    }

    /**
     * 处理coco更新
     *
     * @param serverReturnCocoUids 从服务器返回的coco uids
     */
    public void setUserCoco(Context context, String userId, List<String> serverReturnCocoUids) {
        LogUtil.d(TAG, "setUserCoco()-userId:" + userId + ",serverReturnCocoUids:" + serverReturnCocoUids);
        // A null list returns early, but an empty list goes on and deletes every local uid stored
        // for this user.
        if (StringUtil.isEmpty(userId) || serverReturnCocoUids == null) {
            return;
        }
        // The queries and deletes run on a new thread, so the caller is not blocked and cannot
        // tell when the local uids have been removed.
        new Thread() {
            @Override
            public void run() {
                // clean local coco that is not in your userId
                GatewayDao gatewayDao = GatewayDao.getInstance();
                // get current coco uids
                List<String> appCocoUids = gatewayDao.selCurrentUserCocoUids(userId);
                List<String> userNameCocoUids = gatewayDao.selCurrentUserCocoUidsByUserName(UserCache.getCurrentUserName(context));

                LogUtil.d(TAG, "setUserCoco()-userId:" + userId + ",appCocoUids:" + appCocoUids
                        + ",userNameCocoUids:" + userNameCocoUids);
                if (appCocoUids == null || appCocoUids.isEmpty()) {
                    return;
                }

                // get you need delete coco uids
                List<String> needDeleteCocoUids = new ArrayList<String>();
                // Keeps the local uids that are absent from the server list. For example, local
                // [A, B, C] against server [B, C, D] gives [A]; a uid found only on the server,
                // like D, is not added here.
                for (String uid : appCocoUids) {
                    if (!serverReturnCocoUids.contains(uid)) {
                        needDeleteCocoUids.add(uid);
                    }
                }
                if (!needDeleteCocoUids.isEmpty()) {
                    LogUtil.w(TAG, "setUserCoco()-needDeleteCocoUids:" + needDeleteCocoUids);
                    // delete coco
                    for (String uid : needDeleteCocoUids) {
                        gatewayDao.delGateway(mContext, uid);
                    }
                    needDeleteCocoUids.clear();
                }

                appCocoUids.clear();
            }
        }.start();
    }

}
