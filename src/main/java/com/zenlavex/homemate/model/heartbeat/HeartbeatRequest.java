/*
 * Builds and sends heartbeat commands and dispatches their replies. sendHeartbeat sends a
 * query-all command, and sendLocalHeartbeat sends a user-info query for one device uid; both pass
 * this object to doRequestAsync. Replies arrive on the main thread as a HeartbeatEvent, are
 * matched by serial and command, and are routed to the empty hooks onProductResult, onServerResult
 * and onUtcResult, which subclasses override. Async failures are reposted as a HeartbeatEvent so
 * they reach the same handler.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import de.greenrobot.event.EventBus;

/**
 * @ClassName: HeartbeatRequest
 * @Description: 心跳包请求
 */
public class HeartbeatRequest extends BaseRequest2 {

    private Context context;
    private String userId;

    public HeartbeatRequest(Context context) {
        this.context = context;
        // The user id is read once here, so sendLocalHeartbeat keeps using the name from
        // construction time.
        userId = UserAccountPreferences.getLastLoginUserName(context);
    }

    /**
     * 发起心跳包请求
     */
    public void sendHeartbeat(RequestConfig customConfig) {
        Command command = ServerRequestBuilder.queryAll(context);
        RequestConfig requestConfig = command.getRequestConfig();
        // Without a custom config, only the state of the builder's config is set. With one, the
        // two configs are merged and the merged config is put back on the command.
        if (customConfig == null) {
            requestConfig.state = 2;
        } else {
            requestConfig = RequestConfig.compatRequestConfig(requestConfig, customConfig);
            command.setRequestConfig(requestConfig);
        }
        doRequestAsync(context, this, command);
    }

    /**
     * 释放资源
     */
    public void release() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, final long serial, int errorCode) {
        // The failed request's serial is kept so that the needProcess check below accepts this
        // event as its reply.
        EventBus.getDefault().post(new HeartbeatEvent(32,
                serial, 10283, uid, -1));
    }

    /**
     * 处理心跳包结果
     *
     * @param event
     */
    public final void onEventMainThread(HeartbeatEvent event) {
        long reSerial = event.getSerial();
        int result = event.getResult();
        // Only command-32 replies to a serial this instance still tracks are handled; anything
        // else is just logged.
        if (needProcess(reSerial) && event.getCmd() == 32) {
            stopRequest(reSerial);
            String uid = event.getUid();
            // When the uid is non-empty and isV0ById accepts it, the result goes only to
            // onProductResult. Saving the success time and the server and UTC hooks are then
            // skipped.
            if (!TextUtils.isEmpty(uid) && ProductManager.getInstance().isV0ById(uid)) {
                onProductResult(result, uid);
            } else {
                if (event.isSuccess()) {
                    //心跳包执行成功
                    HeartbeatPrefs.saveSuccessTime(UserAccountPreferences.getCurrentUserId(mContext));
                }
                onServerResult(result);
                onUtcResult(result, event.getUtc());
            }
        } else {
            MyLogger.commLog().v("Serial not equal.reSerial:" + reSerial + ",this:" + this);
        }
    }

    public void onProductResult(int result, String uid) {
    }

    public void onServerResult(int result) {
    }

    public void onUtcResult(int result, int utc) {
    }

    /**
     * By default the local heartbeat uses state 1, where the server heartbeat uses state 2; a
     * custom config replaces that default with a merge.
     */
    public void sendLocalHeartbeat(String uid, RequestConfig customConfig) {
        MyLogger.kLog().d();
        Command command = ServerRequestBuilder.queryUserInfo(context, uid, userId);
        RequestConfig requestConfig = command.getRequestConfig();
        if (customConfig == null) {
            requestConfig.state = 1;
        } else {
            requestConfig = RequestConfig.compatRequestConfig(requestConfig, customConfig);
            command.setRequestConfig(requestConfig);
        }
        doRequestAsync(context, this, command);
    }
}
