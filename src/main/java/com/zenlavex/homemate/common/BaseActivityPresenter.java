/*
 * Checks whether any hub in the current family is upgrading and, if one is, opens
 * HubUpdateActivity over the given activity. onCheckHubUpgrade tests for a hub on a pool thread
 * and then sends a handler message. handleMessage creates one HubUpgradeRequest on first use,
 * reuses it afterwards, and asks it for the family's upgrade state. The request's result callback
 * cancels the request and passes the states to processHubUpgrade. That method ignores finishing or
 * destroyed activities and starts the upgrade screen for the first state with upgradeStatus 0.
 * releaseBaseActivity cancels any request that has been created.
 */
package com.zenlavex.homemate.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.hub.HubUpdateActivity;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.upgrade.HubUpgradeRequest;

import java.util.List;

public class BaseActivityPresenter implements Handler.Callback {

    private static final int WHAT_CHECK_HUB_UPGRADE = 1;

    private BaseActivity mActivity;
    private Handler mHandler;

    public BaseActivityPresenter(BaseActivity activity) {
        mActivity = activity;
        // The Handler constructor with no looper argument binds to the looper of the thread that
        // builds the presenter. So the request is created and sent there, not on the pool thread.
        mHandler = new Handler(this);
    }

    public void onCheckHubUpgrade() {
        ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                String familyId = FamilyManager.getCurrentFamilyId();
                if (FamilyManager.isHasHub(familyId)) {
                    mHandler.sendEmptyMessage(WHAT_CHECK_HUB_UPGRADE);
                } else {
                    MyLogger.kLog().d("没有主机，不需要检查主机升级状态");
                }
            }
        });
    }

    private void processHubUpgrade(List<HubUpgradeState> hubUpgradeStates, int result) {
        if (mActivity == null || mActivity.isFinishingOrDestroyed()) {
            MyLogger.kLog().w(mActivity + " is null or destroyed.");
            return;
        }
        // Any nonzero result is ignored, and no screen is opened.
        if (result == 0) {
            for (HubUpgradeState hubUpgradeState : hubUpgradeStates) {
                // upgradeStatus 为 0 表示正在升级
                if (hubUpgradeState.upgradeStatus == 0) {
                    MyLogger.kLog().d("Found hub upgrading..." + hubUpgradeState);
                    // The whole state list is attached, not only the upgrading hub, so the upgrade
                    // screen receives every hub's state.
                    HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(null, -1L, result, 0);
                    hubUpgradeEvent.setHubUpgradeStates(hubUpgradeStates);
                    Intent intent = new Intent(mActivity, HubUpdateActivity.class);
                    intent.putExtra("hubUpgradeEvent", hubUpgradeEvent);
                    mActivity.startActivity(intent);
                    // Stops after the first upgrading hub, so at most one screen is started per
                    // result.
                    break;
                }
            }
        }
    }

    public void releaseBaseActivity() {
        if (checkHubUpgrade != null) {
            checkHubUpgrade.cancelRequest();
        }
    }

    private HubUpgradeRequest checkHubUpgrade;

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == WHAT_CHECK_HUB_UPGRADE) {
            if (checkHubUpgrade == null) {
                checkHubUpgrade = new HubUpgradeRequest(mActivity.getApplicationContext()) {
                    @Override
                    protected void onUpgradeResult(List<HubUpgradeState> hubUpgradeStates, int result) {
                        super.onUpgradeResult(hubUpgradeStates, result);
                        cancelRequest();
                        MyLogger.kLog().d("hubUpgradeStates:" + hubUpgradeStates + ",result:" + result + ",mActivity:" + mActivity);
                        processHubUpgrade(hubUpgradeStates, result);
                    }
                };
            }
            checkHubUpgrade.requestFamilyUpgrade(FamilyManager.getCurrentFamilyId());
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
