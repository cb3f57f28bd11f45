/*
 * Shows and saves the current family's "wakeup_nearby" setting as one on/off switch. The starting
 * state comes from the locally stored FamilySetting, and the switch is on when the setting is
 * missing or unreadable. Each toggle sends a FamilySettingRequest, shows a spinner in the
 * navigation bar, and shows an error toast when the result is non-zero. Any earlier pending
 * request is stopped before a new one is sent and when the screen is destroyed.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FamilySetting;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.FamilySettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.FamilySettingRequest;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

public class MixPadCollaborativeWakeUpActivity extends BaseActivity {
    private static final transient String WAKE_UP_NEARBY_KEY = "wakeup_nearby";
    @BindView(R.id.bar)
    NavigationBar bar;
    private Device device;
    @BindView(R.id.civ_wake_up_nearby)
    CustomItemView civWakeupNearby;
    private FamilySettingRequest settingRequest;

    /**
     * The stored value is parsed as an integer. A missing, empty or non-numeric value leaves the
     * default 1, which shows as on. Any non-zero number means on, so "0" is off and "2" is on.
     */
    private void initWakeUpNearbySwitch() {
        String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
        FamilySetting familySetting = FamilySettingDao.getInstance().getByFamilyIdAndParamId(currentFamilyId, WAKE_UP_NEARBY_KEY);
        int wakeUpNearby = 1;
        if (familySetting != null) {
            String paramValue = familySetting.getParamValue();
            if (!TextUtils.isEmpty(paramValue)) {
                try {
                    wakeUpNearby = Integer.valueOf(paramValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        civWakeupNearby.setRightCheck(wakeUpNearby != 0);
        civWakeupNearby.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean on) {
                saveWakeUpNearby(on ? 1 : 0);
            }
        });
    }

    /**
     * Creates the request once and reuses it. The result callback hides the spinner and shows an
     * error toast for any non-zero result code.
     */
    private void saveWakeUpNearby(int state) {
        if (settingRequest == null) {
            settingRequest = new FamilySettingRequest() {
                @Override
                public void handleSettingResult(BaseEvent baseEvent) {
                    super.handleSettingResult(baseEvent);
                    bar.cancelLoadProgressBar();
                    if (baseEvent.getResult() != 0) {
                        ToastUtil.showErrorToast(baseEvent.getResult());
                    }
                }
            };
        }
        bar.showLoadProgressBar();
        // Cancels the previous toggle's request before sending, so quick repeated toggles leave
        // only the latest state in flight.
        BaseRequest2.stopRequests(settingRequest);
        String familyId = FamilyPrefs.getCurrentFamilyId();
        settingRequest.setWakeupNearby(familyId, state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_wake_up_nearby);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent.hasExtra("device")) {
            device = (Device) intent.getSerializableExtra("device");
        }
        bar = findViewById(R.id.bar);
        initWakeUpNearbySwitch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending setting request when the activity is destroyed.
        BaseRequest2.stopRequests(settingRequest);
    }
}
