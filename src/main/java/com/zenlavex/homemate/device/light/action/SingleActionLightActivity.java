package com.zenlavex.homemate.device.light.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 单色灯（调光灯、色温灯）动作设置界面，结果通过 setResult 返回
 * <p>
 * Hosts the action page of the light: colour temperature lights (type 38, colour temperature
 * groups) get {@link ActionColorLightFragment}, the others {@link ActionDimmingLightFragment}.
 * The bottom bar previews the action on the device; "finish" returns it as the "action" extra with
 * RESULT_OK. Extras: "device", "action", "bindActionType" (default 2).
 */
public class SingleActionLightActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private View bottomView;
    private BaseActionFragment actionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_action_light);
        Device device = (Device) getIntent().getSerializableExtra("device");
        // Without a device there is nothing to set.
        if (device == null) {
            finish();
            return;
        }
        Action action = (Action) getIntent().getSerializableExtra("action");
        int bindActionType = getIntent().getIntExtra("bindActionType", 2);

        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setRightImageViewVisibility(View.GONE);
        navigationBar.setCenterTitleText(device.getDeviceName());
        // Setting the lowest level (type 12) is confirmed on the page itself.
        if (bindActionType != 12) {
            navigationBar.setRightText(getString(R.string.finish));
        }
        bottomView = findViewById(R.id.ll_action_preview);
        findViewById(R.id.tv_preview).setOnClickListener(this);

        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("action", action);
        bundle.putBoolean("is_action", true);
        bundle.putInt("bindActionType", bindActionType);
        if (device.getDeviceType() == 38 || ProductManager.getInstance().isSub4(device)) {
            actionFragment = new ActionColorLightFragment();
        } else {
            actionFragment = new ActionDimmingLightFragment();
        }
        actionFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, actionFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The bar below the page, with the preview button.
     */
    public View getBottomView() {
        return bottomView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_preview && actionFragment != null) {
            actionFragment.onPreviewStart();
        }
    }

    @Override
    public void onBarRightClick(View view) {
        if (actionFragment == null) {
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra("action", actionFragment.getAction());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
