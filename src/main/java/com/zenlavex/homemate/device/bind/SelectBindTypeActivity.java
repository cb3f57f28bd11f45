package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ClickUtil;

/**
 * 选择绑定类型: the bind page of one key, opened from the key pages of BaseSelectKeyNoActivity
 * (scene panels, old mix switches) with the extras "device", "keyNo", "keyAction" and, for a bound
 * key, "remoteBind". The other-device row picks a device and the scene row picks a scene; the pick
 * is bound to the key at once and saved by BaseMixSwitchKeyBindActivity, which closes the page on
 * success.
 */
public class SelectBindTypeActivity extends BaseMixSwitchKeyBindActivity {
    /**
     * Request codes as on the unite bind-type page: 3 returns the chosen device under "device", 5
     * the chosen scene under "scene".
     */
    private static final int REQUEST_CODE_DEVICE = 3;
    private static final int REQUEST_CODE_SCENE = 5;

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
            }
        }
    }
}
