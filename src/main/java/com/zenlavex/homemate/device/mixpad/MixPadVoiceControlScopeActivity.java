/*
 * Lets the user pick one of two voice control scopes, 0 for the all option and 1 for the part
 * option, starting from the value passed in an intent extra. Each pick updates the check icons and
 * enables the right navigation button only when the pick differs from the starting value. Tapping
 * that button sends a device command for the key "voice_control_scope" with the picked value as a
 * string; success finishes the activity and failure shows an error toast. Only one save request is
 * kept at a time, and onDestroy stops it.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.ResultListener;
import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceCommandSender;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * MixPad语音控制范围设置界面
 */
public class MixPadVoiceControlScopeActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private Device device;
    /**
     * Read from the intent extra with a default of 0; selectedScope starts equal to it.
     */
    private int originalScope;
    private int selectedScope;
    private ImageView allScopeIcon;
    private ImageView partScopeIcon;
    private TextView partScopeDesc;
    /**
     * The current save request, stopped before a new one starts, when its result arrives, and in
     * onDestroy.
     */
    private DeviceCommandSender saveRequest;

    private void saveScope() {
        // With a null device nothing happens, not even the spinner.
        if (device != null) {
            navigationBar.showLoadProgressBar();
            BaseRequest2.stopRequests(saveRequest);
            saveRequest = new DeviceCommandSender(this.mAppContext);
            saveRequest.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent baseEvent) {
                    // The spinner is cancelled and the request stopped before the result is
                    // checked, so both happen on success and on failure.
                    navigationBar.cancelLoadProgressBar(true);
                    BaseRequest2.stopRequests(saveRequest);
                    if (baseEvent.isSuccess()) {
                        finish();
                    } else {
                        ToastUtil.showErrorToast(baseEvent.getResult());
                    }
                }
            });
            // The scope goes out as text with the INT parameter type, so selectedScope 1 is sent
            // as "1".
            saveRequest.sendRequest(device.getUid(), userName, device.getDeviceId(), "voice_control_scope",
                    DeviceSetting.ParmType.INT.ordinal(), "" + selectedScope, false, null, false);
        }
    }

    private void updateScopeIcons(int scope) {
        // 0 shows the all icon; any other value shows the part icon. The icon is tinted again on
        // every call.
        if (scope == 0) {
            allScopeIcon.setVisibility(View.VISIBLE);
            allScopeIcon.setImageDrawable(ThemeDrawables.getInstance().getTopicTintedDrawable(mAppContext, R.drawable.icon_choice));
            partScopeIcon.setVisibility(View.GONE);
        } else {
            partScopeIcon.setVisibility(View.VISIBLE);
            partScopeIcon.setImageDrawable(ThemeDrawables.getInstance().getTopicTintedDrawable(mAppContext, R.drawable.icon_choice));
            allScopeIcon.setVisibility(View.GONE);
        }
        updateRightButton(scope);
    }

    private void updateRightButton(int scope) {
        // For example, with originalScope 0, picking 1 enables the button in the theme font color,
        // and picking 0 again disables it with the edit_text_unable color.
        boolean enable = originalScope != scope;
        navigationBar.setRightTextColor(enable ? ThemeDrawables.getInstance().getFontColorInt() : getResources().getColor(R.color.edit_text_unable));
        navigationBar.setRightTextEnable(enable);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; ids other than these two change no scope.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.item_title_describe_check) {
            selectedScope = 0;
            updateScopeIcons(0);
        } else if (id == R.id.item_mixpad_voice_control_scope_part) {
            selectedScope = 1;
            updateScopeIcons(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_voice_control_scope);
        Intent intent = getIntent();
        if (intent.hasExtra("device")) {
            device = (Device) intent.getSerializableExtra("device");
        }
        // With no extra the start value is 0, which also marks the all option.
        originalScope = getIntent().getIntExtra("mixpad_key_voice_control_scope_value", 0);
        selectedScope = originalScope;

        navigationBar = (NavigationBar) findViewById(R.id.bar);
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast repeated tap is dropped, so one tap does not send two save requests.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                saveScope();
            }
        });
        allScopeIcon = (ImageView) findViewById(R.id.mixpad_voice_control_scope_all_iv);
        partScopeIcon = (ImageView) findViewById(R.id.mixpad_voice_control_scope_part_iv);
        partScopeDesc = (TextView) findViewById(R.id.mixpad_voice_control_scope_part_des_tv);

        findViewById(R.id.item_title_describe_check).setOnClickListener(this);
        findViewById(R.id.item_mixpad_voice_control_scope_part).setOnClickListener(this);

        // The part description is a format string that takes the mixpad name string.
        partScopeDesc.setText(String.format(getString(R.string.mixpad_voice_control_scope_part_des), getString(R.string.mixpad)));

        // Draws the first selection; since selectedScope equals originalScope, the right button
        // starts disabled.
        updateScopeIcons(selectedScope);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any save still pending so its listener does not run after the activity is gone.
        BaseRequest2.stopRequests(saveRequest);
    }
}
