package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ClickUtil;

/**
 * 选择绑定类型: the bind page of one key, opened from the key pages of BaseSelectKeyNoActivity
 * (scene panels, old mix switches) with the extras "device", "keyNo", "keyAction" and, for a bound
 * key, "remoteBind". The other-device, light and curtain rows pick a device, the scene row a scene
 * and the application row a service, as on UniteSelectBindTypeActivity; the pick is bound to the
 * key at once and saved by BaseMixSwitchKeyBindActivity, which closes the page on
 * success.
 */
public class SelectBindTypeActivity extends BaseMixSwitchKeyBindActivity {
    /**
     * Request codes as on the unite bind-type page: 3 returns the chosen device under "device", 5
     * the chosen scene under "scene", 7 the chosen service under "action" (and "security_order").
     */
    private static final int REQUEST_CODE_DEVICE = 3;
    private static final int REQUEST_CODE_SCENE = 5;
    private static final int REQUEST_CODE_SERVICE = 7;

    private Device device;//遥控器
    private int keyNo;//按键编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unite_bind_type);
        // The base class has already checked both extras.
        device = (Device) getIntent().getSerializableExtra("device");
        keyNo = getIntent().getIntExtra("keyNo", -1);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            MyLogger.hlog().v("不处理快速点击");
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.other_check_ll:
            case R.id.other_device_name_rl:
                intent = new Intent(mContext, SelectSingleDeviceActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("keyNo", keyNo);
                intent.putExtra("scene_keypad_id", device.getUid());
                intent.putExtra("device_other", true);
                startActivityForResult(intent, REQUEST_CODE_DEVICE);
                break;
            case R.id.intelligent_light_check_ll:
            case R.id.intelligent_light_check_device_rl:
                intent = new Intent(mContext, MixSwitchKeyBindLightActivity.class);
                intent.putExtra("isRemoteBind", true);
                intent.putExtra("device", device);
                intent.putExtra("scene_keypad_id", device.getUid());
                intent.putExtra("keyNo", keyNo);
                startActivityForResult(intent, REQUEST_CODE_DEVICE);
                break;
            case R.id.curtain_check_ll:
            case R.id.curtain_check_device_rl:
                intent = new Intent(mContext, MixSwitchKeyBindCurtainActivity.class);
                intent.putExtra("isRemoteBind", true);
                intent.putExtra("device", device);
                intent.putExtra("scene_keypad_id", device.getUid());
                startActivityForResult(intent, REQUEST_CODE_DEVICE);
                break;
            case R.id.application_and_service_check_ll:
            case R.id.application_and_service_check_rl:
                intent = new Intent(mContext, ApplicationAndServiceActivity.class);
                intent.putExtra("select_bind_action", "select application and services");
                intent.putExtra("device", device);
                // 114 remotes use the mixpad security settings type.
                intent.putExtra("security_setting_type", device.getDeviceType() == 114
                        ? "security_setting_type_mixpad" : "security_setting_type_common");
                startActivityForResult(intent, REQUEST_CODE_SERVICE);
                break;
            case R.id.scene_check_ll:
            case R.id.scene_check_device_rl:
                intent = new Intent(mContext, SelectSceneActivity.class);
                intent.putExtra("isRemoteBind", true);
                intent.putExtra("device", device);
                intent.putExtra("scene_keypad_id", device.getUid());
                if (null != scene) {
                    intent.putExtra("scene", scene);
                }
                intent.putExtra("can_select_light_scene", false);
                startActivityForResult(intent, REQUEST_CODE_SCENE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.commLog().d("onActivityResult()-requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Only RESULT_OK results are handled; a cancelled picker leaves the key as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_DEVICE) {
                if (data.hasExtra("device")) {
                    onDeviceSelected((Device) data.getSerializableExtra("device"));
                }
            } else if (requestCode == REQUEST_CODE_SCENE) {
                if (data.hasExtra("scene")) {
                    scene = (Scene) data.getSerializableExtra("scene");
                    onSceneSelected();
                }
            } else if (requestCode == REQUEST_CODE_SERVICE) {
                Action action = (Action) data.getSerializableExtra("action");
                SecurityModelItem securityOrder = (SecurityModelItem) data.getSerializableExtra("security_order");
                if (securityOrder != null) {
                    // A security bind targets the family id of the order.
                    action = new Action(device.getDeviceId(), securityOrder.getSecurityOrder(),
                            0, 0, 0, 0, null, securityOrder.getDelayTime());
                    action.setActionName(securityOrder.getSecurityName());
                    onActionSelected(securityOrder.getFamilyId(), action);
                } else if (action != null) {
                    onActionSelected(action.getDeviceId(), action);
                }
            }
        }
    }
}
