/*
 * Finds gateways on the local network, asks the server which account and family each one is bound
 * to, and hands the merged list to a callback. start() runs a GatewaySearch. Its finish hook
 * stores the found gateways and passes their uids to queryBindStatus, which rebuilds the shared
 * statuses list and sends the server command. A success reply is merged into statuses and sent as
 * a copied list in a message that onHandleMessage delivers to the callback. A failure reaches the
 * callback directly with the live list.
 */
package com.zenlavex.homemate.model.gateway.bindstatus;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.GatewaySearch;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindStatusQuery extends BaseRequest2 {

    private static final int MSG_QUERY_RESULT = 1;

    private GatewaySearch searcher;
    /**
     * Gateways from the last finished search. queryBindStatus reads them to copy each gateway's
     * version onto the matching status, so versions stay null when queryBindStatus is called with
     * no prior search.
     */
    private List<GatewayInfo> gateways;
    private BindStatusCallback callback;
    /**
     * Holds one entry per queried uid. Every queryBindStatus call rebuilds it and the success
     * handler fills it in place; the failure path hands this same list to the callback.
     */
    private List<HubBindStatus> statuses = new ArrayList<>();


    public BindStatusQuery(Context mContext) {
        this.mContext = mContext;
        cmd = 233;
    }

    /**
     * Creates the searcher only once, so repeated start() calls reuse the same GatewaySearch and
     * its finish hook.
     */
    private void ensureSearcher() {
        if (searcher == null) {
            searcher = new GatewaySearch(mContext) {
                @Override
                public void onSearchFinished(List<GatewayInfo> gatewayInfoList) {
                    BindStatusQuery.this.gateways = gatewayInfoList;
                    // An empty or null search result fails with code 10369 and sends no server
                    // query.
                    if (CollectionUtil.isEmptyCollection(gatewayInfoList)) {
                        BindStatusQuery.this.callbackFail(-1, -1L, 10369);
                        return;
                    }
                    List<String> uids = new ArrayList<>();
                    for (GatewayInfo info : gatewayInfoList) {
                        uids.add(info.uid);
                    }
                    BindStatusQuery.this.queryBindStatus(uids);
                }
            };
        }
    }

    public void start() {
        ensureSearcher();
        searcher.startSearch();
    }

    public void setCallback(BindStatusCallback callback) {
        this.callback = callback;
    }

    /**
     * Stops result handling, and also the search if one was ever created.
     */
    public void stop() {
        stopProcessResult();
        if (searcher != null) {
            searcher.stopSearch();
        }
    }

    @Override
    protected final void onBackgroundThreadSuccessResult(BaseEvent event) {
        // Every status is marked successful whether or not bindList has an entry for its uid. For
        // example, with statuses for uids A and B and a bindList holding only A, A gets A's user,
        // family, bind id and account type. B keeps null ids, so B.getBindStatus() returns 0.
        unregisterEvent(this);
        JSONObject data = event.getPayloadJson();
        JSONArray bindListJson = data.optJSONArray(BIND_LIST_KEY);
        // A missing or empty bindList leaves len at 0, so the inner loop never reads bindListJson.
        int len = 0;
        if (bindListJson != null && bindListJson.length() > 0) {
            len = bindListJson.length();
        }
        for (HubBindStatus item : statuses) {
            item.setSuccess(true);
            for (int i = 0; i < len; i++) {
                JSONObject json = bindListJson.optJSONObject(i);
                if (json != null) {
                    try {
                        // Each entry is parsed again for each status. A parse failure is logged
                        // and that entry is skipped, and the first entry with a matching uid wins.
                        HubBindStatus status = JsonParser2.getInstance().fromJson2(json.toString(), HubBindStatus.class);
                        if (StringUtil2.isEqual(item.getUid(), status.getUid())) {
                            item.setUserId(status.getUserId());
                            item.setFamilyId(status.getFamilyId());
                            item.setBindId(status.getBindId());
                            item.setAccountType(status.getAccountType());
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }
                }
            }
        }
        // Sends a copy of the statuses list, so the next queryBindStatus does not change it.
        sendMessage(MSG_QUERY_RESULT, new ArrayList<>(statuses));
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // The only sendMessage call in this class is on the success path, so msg.obj is the copied
        // status list.
        if (msg.what == MSG_QUERY_RESULT) {
            if (callback != null) {
                callback.onQueryHubBindStatus(0, (List<HubBindStatus>) msg.obj);
            }
        }
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        unregisterEvent(this);
        if (callback != null) {
            callback.onQueryHubBindStatus(event.getResult(), statuses);
        }
    }

    /**
     * Clears and rebuilds statuses before anything else, so an empty or null uid list fails with
     * code 1 and leaves statuses empty. Each new entry starts unsuccessful and takes the version
     * of the searched gateway with the same uid, if there is one.
     */
    public void queryBindStatus(List<String> uids) {
        statuses.clear();
        if (CollectionUtil.isEmptyCollection(uids)) {
            callbackFail(-1, -1L, 1);
            return;
        }
        for (String uid : uids) {
            HubBindStatus item = new HubBindStatus();
            item.setSuccess(false);
            item.setUid(uid);
            statuses.add(item);
            if (CollectionUtil.isNotEmptyCollection(gateways)) {
                for (GatewayInfo info : gateways) {
                    if (TextUtils.equals(uid, info.uid)) {
                        item.version = info.getVersion();
                        break;
                    }
                }
            }
        }

        Command command = ServerRequestBuilder.queryUsersByUids(mContext, uids);
        doRequestAsync(mContext, this, command);
    }


    /**
     * Receives result 0 with the merged copy on success, or the failing event's result code
     * otherwise.
     */
    public interface BindStatusCallback {
        void onQueryHubBindStatus(int result, List<HubBindStatus> statuses);
    }


    /**
     * Payload key read by the success handler. The entries under it are parsed as HubBindStatus
     * and matched to statuses by uid.
     */
    public static final String BIND_LIST_KEY = "bindList";
}
