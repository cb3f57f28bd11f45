/*
 * Runs the cloud side of a gateway data migration for a View2 screen. One Handler drives two loops
 * that each re-post themselves. MSG_TIMEOUT queries the replace status for the target uid every 10
 * s and ends on a final status for that uid. MSG_POLL queries the family's hub online states every
 * 3 s and ends when the target reports online. stopAll clears both loops. Each request object is
 * built on first use and reused, with stopProcessResult called before the next request.
 */
package com.zenlavex.homemate.device.datamigration;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.model.datamigration.GatewayReplace;
import com.zenlavex.homemate.model.datamigration.GatewayReplaceIdRequest;
import com.zenlavex.homemate.model.datamigration.GatewayReplaceQuery;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.sharedPreferences.GatewayReplacePrefs;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.Map;
import java.util.Set;

public class DataMigrationPresenter {
    /**
     * 轮询间隔
     */
    private final int POLL_INTERVAL_MS = 3000;
    /**
     * 替换状态查询间隔，10秒
     */
    private final int TIMEOUT_MS = 10 * 1000;
    private final int MSG_POLL = 1;
    private final int MSG_TIMEOUT = 2;
    /**
     * Each case re-posts its own message right after sending a request, so a loop continues until
     * stopTimeout, stopAll or a result callback removes the pending message.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POLL://每次轮询查询主机在线状态，若目标主机已在线，停止轮询；
                    queryHubOnlineStatus();
                    sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL_MS);
                    break;
                case MSG_TIMEOUT:
                    // watchReplaceResult returns early for a null or P2-model target, but the loop
                    // still re-posts every 10 s.
                    watchReplaceResult(targetDevice);
                    sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
                    break;
            }
        }
    };
    private OnlineStatusRequest onlineStatusRequest;

    private Context context;
    private Device targetDevice;
    private Device sourceDevice;
    private DataMigrationContract.View2 view;
    private GatewayReplaceQuery replaceRequest;
    private String familyId;
    private GatewayReplaceIdRequest migrationRequest;

    public DataMigrationPresenter(Context context, Device targetDevice, Device sourceDevice, DataMigrationContract.View2 view) {
        this.context = context;
        this.targetDevice = targetDevice;
        this.sourceDevice = sourceDevice;
        this.view = view;
        this.familyId = FamilyHelper.getCurrentFamilyId();
    }

    /**
     * Status 3 with a matching destUid stops the loop and calls onConfigReady. Statuses 1, 2 or 4
     * with a matching destUid stop the loop and call onMigrationFailed. Any other status, a
     * mismatch or a non-zero result leaves the loop running. The callback compares against the
     * device from the first call, because the request object is built once.
     */
    private void watchReplaceResult(final Device device) {
        if (device == null) {
            return;
        }
        if (ProductManager.getInstance().isP2Model(device)) {
            return;
        }
        if (replaceRequest == null) {
            replaceRequest = new GatewayReplaceQuery() {
                @Override
                public void onResult(int result, GatewayReplace gatewayReplace) {
                    super.onResult(result, gatewayReplace);
                    if (result == 0) {
                        if ((gatewayReplace != null && !StringUtil2.isEmpty(gatewayReplace.getDestUid()))
                                && device.getUid().equals(gatewayReplace.getDestUid())
                                && gatewayReplace.getReplaceStatus() == 3) {
                            stopTimeout();
                            if (view != null) {
                                view.onConfigReady();
                            }
                        } else if ((gatewayReplace != null && !StringUtil2.isEmpty(gatewayReplace.getDestUid()))
                                && device.getUid().equals(gatewayReplace.getDestUid())
                                && (gatewayReplace.getReplaceStatus() == 4 || gatewayReplace.getReplaceStatus() == 1 || gatewayReplace.getReplaceStatus() == 2)) {
                            stopTimeout();
                            if (view != null) {
                                view.onMigrationFailed();
                            }
                        }
                    }
                }
            };
        } else {
            replaceRequest.stopProcessResult();
        }
        replaceRequest.requestGatewayReplaceQuery(device.getUid());
    }

    /**
     * The lookup key is the current family id, source uid and target uid joined as strings; family
     * "f1", source "a" and target "b" give "f1ab". Every result code, including 0, goes to
     * view.onLoadFailed.
     */
    public void startMigration() {
        if (migrationRequest == null) {
            migrationRequest = new GatewayReplaceIdRequest() {
                @Override
                public void onResult(int resultCode) {
                    super.onResult(resultCode);
                    if (view != null) {
                        view.onLoadFailed(resultCode);
                    }
                }
            };
        } else {
            migrationRequest.stopProcessResult();
        }
        //保存规则family uid destuid
        String mKey = GatewayReplacePrefs.getInstance().getReplaceValue(FamilyHelper.getCurrentFamilyId() + sourceDevice.getUid() + targetDevice.getUid());
        migrationRequest.requestGatewayReplaceId(mKey);
    }

    /**
     * Checks every entry of the family's hub map. For target uid "b", {"b":1} removes the pending
     * poll and calls onMigrationSuccess, while {"b":0} leaves polling running.
     */
    public void queryHubOnlineStatus() {
        if (onlineStatusRequest == null) {
            onlineStatusRequest = new OnlineStatusRequest() {
                @Override
                protected void onOnlineStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                    super.onOnlineStatusResult(result, hubOnlineStatuses);
                    if (result == 0 && CollectionUtil.isNotEmptyMap(hubOnlineStatuses)) {
                        Set<Map.Entry<String, Integer>> entries = hubOnlineStatuses.entrySet();
                        for (Map.Entry<String, Integer> entry : entries) {
                            String uid = entry.getKey();
                            int isOnline = entry.getValue();
                            if (isOnline == 1 && targetDevice.getUid().equals(uid)) {
                                if (handler != null && handler.hasMessages(MSG_POLL)) {
                                    handler.removeMessages(MSG_POLL);
                                }
                                view.onMigrationSuccess();
                            }
                        }
                    }
                    MyLogger.kLog().w("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);
                }
            };

        }
        onlineStatusRequest.stopProcessResult();
        onlineStatusRequest.queryOnlineStatus(FamilyHelper.getCurrentFamilyId());
    }

    /**
     * Removes every pending message, so neither loop continues; requests already sent are not
     * cancelled here.
     */
    public void stopAll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Removing any pending MSG_TIMEOUT first keeps a single status loop running; the first query
     * runs after 10 s.
     */
    public void startTimeout() {
        if (handler != null && handler.hasMessages(MSG_TIMEOUT)) {
            handler.removeMessages(MSG_TIMEOUT);
        }
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
    }

    /**
     * Same single-loop rule for MSG_POLL; the first online check runs after 3 s.
     */
    public void startPolling() {
        if (handler != null && handler.hasMessages(MSG_POLL)) {
            handler.removeMessages(MSG_POLL);
        }
        handler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL_MS);
    }

    public void stopTimeout() {
        if (handler != null && handler.hasMessages(MSG_TIMEOUT)) {
            handler.removeMessages(MSG_TIMEOUT);
        }
    }
}
