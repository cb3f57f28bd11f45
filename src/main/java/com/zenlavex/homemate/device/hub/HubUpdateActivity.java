/*
 * Shows one text line per hub, with its uid and the text for its upgrade status, and keeps those
 * lines current while the upgrade runs. The starting states come from the intent extra. After that
 * HubUpgradeMonitor reports through onSuccess or onError, and each callback rewrites the states
 * and redraws every line through showStates. The monitor is stopped when the screen is destroyed.
 */
package com.zenlavex.homemate.device.hub;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.DataKeys;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.upgrade.HubUpgradeListener;
import com.zenlavex.homemate.model.gateway.upgrade.HubUpgradeMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机升级中界面：opened with the "hubUpgradeEvent" extra when a hub of the current family is
 * upgrading. Shows each hub's upgrade state and follows it (HubUpgradeMonitor polls every 10 s,
 * 5-minute timeout) until no hub is upgrading any more, then shows the outcome.
 */
public class HubUpdateActivity extends BaseActivity implements HubUpgradeListener {

    private LinearLayout stateLayout;
    private HubUpgradeMonitor hubUpgradeMonitor;
    private List<HubUpgradeState> hubUpgradeStates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateLayout = new LinearLayout(this);
        stateLayout.setOrientation(LinearLayout.VERTICAL);
        stateLayout.setGravity(Gravity.CENTER);
        setContentView(stateLayout);

        // The extra carries either a list of states or a single uid with its status. The list wins
        // when both are present, and with neither the screen starts blank.
        HubUpgradeEvent hubUpgradeEvent = (HubUpgradeEvent) getIntent().getSerializableExtra(DataKeys.hubUpgradeEvent);
        MyLogger.kLog().d("hubUpgradeEvent:" + hubUpgradeEvent);
        if (hubUpgradeEvent != null) {
            if (hubUpgradeEvent.getHubUpgradeStates() != null) {
                hubUpgradeStates.addAll(hubUpgradeEvent.getHubUpgradeStates());
            } else if (hubUpgradeEvent.getUid() != null) {
                HubUpgradeState state = new HubUpgradeState();
                state.uid = hubUpgradeEvent.getUid();
                state.upgradeStatus = hubUpgradeEvent.getUpgradeStatus();
                hubUpgradeStates.add(state);
            }
        }
        showStates();

        // The monitor gets the application context, so it does not keep a reference to this
        // activity.
        hubUpgradeMonitor = new HubUpgradeMonitor(getApplicationContext());
        hubUpgradeMonitor.setListener(this);
        hubUpgradeMonitor.startCheck(FamilyHelper.getCurrentFamilyId(), false);
    }

    private void showStates() {
        // Old lines are removed first because every call rebuilds all the lines from
        // hubUpgradeStates.
        stateLayout.removeAllViews();
        for (HubUpgradeState state : hubUpgradeStates) {
            addStateText(state.uid + "  " + HubUpdateStatusText.getUpdateStatusText(state.upgradeStatus));
        }
    }

    private void addStateText(String text) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        stateLayout.addView(textView);
    }

    /**
     * No hub is upgrading any more: upgradeStatus 0 (waiting) is gone from every state, so each one
     * is shown as upgraded.
     */
    @Override
    public void onSuccess(List<HubUpgradeState> states) {
        MyLogger.kLog().i("Hub upgrade finished:" + states);
        if (states != null && !states.isEmpty()) {
            // A null or empty result keeps the states taken from the intent. Only the list is
            // copied, so the status changes below are made on the state objects in the callback's
            // list; for example, [A:0, B:1] becomes [A:3, B:1].
            hubUpgradeStates = new ArrayList<>(states);
        }
        for (HubUpgradeState state : hubUpgradeStates) {
            if (state.upgradeStatus == 0) {
                state.upgradeStatus = 3;
            }
        }
        showStates();
    }

    @Override
    public void onError(int errorCode) {
        MyLogger.kLog().w("Hub upgrade check failed:" + errorCode);
        // 10322 is the monitor's timeout: the upgrade is shown as failed.
        if (errorCode == 10322) {
            for (HubUpgradeState state : hubUpgradeStates) {
                // Every hub gets the error code itself as its status, whatever it was before, so
                // HubUpdateStatusText is asked for the text of 10322. Any other error code is only
                // logged and leaves the lines unchanged.
                state.upgradeStatus = 10322;
            }
            showStates();
        }
    }

    @Override
    protected void onDestroy() {
        if (hubUpgradeMonitor != null) {
            // The listener is set to null before the check is cancelled, so the monitor no longer
            // points at this activity; both steps run before super.onDestroy.
            hubUpgradeMonitor.setListener(null);
            hubUpgradeMonitor.cancelCheck();
        }
        super.onDestroy();
    }
}
