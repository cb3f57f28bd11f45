/*
 * Shows which devices trigger one security setting and lets the user change them. onCreate reads
 * the security from the intent, loads its linkage conditions from the DAO by security id, and
 * resolves them to distinct stored devices before building the whole screen in code.
 * linkageConditions and conditionDevices are the shared state. selectConditions sends both to the
 * condition picker. onActivityResult replaces the conditions, rebuilds the devices and hands them
 * to the adapter.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.smartscene.adapter.SecurityConditionAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 布防设置 (away / at-home arming): shows the devices whose conditions start this security
 * ("security" extra, title from "notification_text_key"), opens SecuritySelectConditionActivity to
 * change them and SecurityWarningActivity for the alarm settings.
 */
public class SecurityManagerActivity extends BaseActivity {

    private static final int REQUEST_SELECT_CONDITION = 1;

    private Security security;
    /**
     * Starts empty so loadConditionDevices can still iterate when the DAO returns null. It is
     * replaced as a whole by the DAO result or by the picker's result.
     */
    private List<LinkageCondition> linkageConditions = new ArrayList<>();
    /**
     * This one list object is refilled in place by loadConditionDevices and given to the adapter;
     * it is never reassigned.
     */
    private final List<Device> conditionDevices = new ArrayList<>();
    private SecurityConditionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        security = (Security) getIntent().getSerializableExtra("security");
        // Everything below needs the security id, so without the extra the screen closes instead
        // of failing on getSecurityId.
        if (security == null) {
            finish();
            return;
        }
        List<LinkageCondition> conditions = LinkageConditionDao.getInstance()
                .selLinkageConditionsByLinkageId(security.getSecurityId());
        if (conditions != null) {
            linkageConditions = conditions;
        }
        // Runs before the adapter is built, so the adapter receives a list that is already filled.
        loadConditionDevices();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(getIntent().getStringExtra("notification_text_key"));
        root.addView(titleView);

        TextView conditionView = new TextView(this);
        conditionView.setText(R.string.intelligent_scene_select_condition);
        conditionView.setOnClickListener(v -> selectConditions());
        root.addView(conditionView);

        ListView listView = new ListView(this);
        adapter = new SecurityConditionAdapter(this, conditionDevices, conditionDevices);
        listView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take whatever height the title, condition and
        // warning rows leave.
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        TextView warningView = new TextView(this);
        warningView.setText(R.string.security_warning_setting_app);
        warningView.setOnClickListener(v -> {
            Intent intent = new Intent(this, SecurityWarningActivity.class);
            intent.putExtra("security", security);
            startActivity(intent);
        });
        root.addView(warningView);
        setContentView(root);
    }

    /** One device per condition that names a device still stored, each once. */
    private void loadConditionDevices() {
        // Clearing first means a call after a picker result replaces the rows instead of adding to
        // them. Example: conditions for devices A, A and a deleted B give one row, A, because the
        // second A fails contains and B's lookup returns null.
        conditionDevices.clear();
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        for (LinkageCondition condition : linkageConditions) {
            Device device = deviceDao.findByDeviceId(condition.getDeviceId());
            if (device != null && !conditionDevices.contains(device)) {
                conditionDevices.add(device);
            }
        }
    }

    private void selectConditions() {
        Intent intent = new Intent(this, SecuritySelectConditionActivity.class);
        intent.putExtra("security", security);
        intent.putExtra("securityConditions", (Serializable) linkageConditions);
        // A copy of the device list goes out, so the extra is a separate ArrayList from the one
        // the adapter shows.
        intent.putExtra("security_device_list", new ArrayList<>(conditionDevices));
        startActivityForResult(intent, REQUEST_SELECT_CONDITION);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed answer to REQUEST_SELECT_CONDITION that carries data changes anything;
        // a cancel keeps the current conditions and rows.
        if (requestCode == REQUEST_SELECT_CONDITION && resultCode == RESULT_OK && data != null) {
            List<LinkageCondition> conditions = (List<LinkageCondition>) data.getSerializableExtra("linkageConditions");
            if (conditions != null) {
                // The order matters: the new conditions must be in place before the devices are
                // rebuilt from them, and the adapter is updated only after that.
                linkageConditions = conditions;
                loadConditionDevices();
                adapter.updateDevices(conditionDevices, conditionDevices);
            }
        }
    }
}
