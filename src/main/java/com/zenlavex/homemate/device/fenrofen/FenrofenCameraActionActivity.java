/*
 * Lets the user pick one of two camera actions, sleep or wake-up, and hands it back to the caller.
 * onCreate reads the device and any existing action from the intent extras and shows the matching
 * check mark. Each row click creates the action on first use, writes its pulse data and refreshes
 * the marks. Leaving by back press or the bar's left button returns the action and device in a
 * RESULT_OK bundle, or RESULT_CANCELED when no action came in and no row was tapped.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.StringUtil2;

/**
 *
 * @description: 选择动作数据
 */

public class FenrofenCameraActionActivity extends BaseActivity {
    @BindView(R.id.layout_sleep)
    ConstraintLayout layout_sleep;
    @BindView(R.id.iv_sleep_check)
    ImageView iv_sleep_check;
    @BindView(R.id.layout_wake_up)
    ConstraintLayout layout_wake_up;
    @BindView(R.id.iv_wake_up_check)
    ImageView iv_wake_up_check;
    private Device device;
    private Action action;

    @OnClick(R.id.layout_sleep)
    public void sleepActionSelect() {
        if (action == null) {
            // The action is created only when none exists, so an action passed in by the caller is
            // edited in place rather than replaced; device must already be set by onCreate,
            // because its id is read here.
            action = new Action(device.getDeviceId(), "fenrofen set", 0, 0, 0, 0, null);
        }
        action.setPluseData("{\"118\":1}");
        updateCheckState(action);
    }

    @OnClick(R.id.layout_wake_up)
    public void wakeUpActionSelect() {
        if (action == null) {
            action = new Action(device.getDeviceId(), "fenrofen set", 0, 0, 0, 0, null);
        }
        action.setPluseData("{\"118\":0}");
        updateCheckState(action);
    }

    /**
     * Only the pulse data string decides the marks: exactly {"118":1} shows the sleep mark, while
     * any other value, and a null action, show the wake-up mark.
     */
    private void updateCheckState(Action action) {
        if (action == null) {
            iv_sleep_check.setVisibility(View.INVISIBLE);
            iv_wake_up_check.setVisibility(View.VISIBLE);
        } else {
            if (StringUtil2.isEqual(action.getPluseData(), "{\"118\":1}")) {
                //睡眠
                iv_sleep_check.setVisibility(View.VISIBLE);
                iv_wake_up_check.setVisibility(View.INVISIBLE);
            } else {
                //唤醒
                iv_sleep_check.setVisibility(View.INVISIBLE);
                iv_wake_up_check.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = null;
        // A non-null action means one was passed in or a row was tapped, so the result is OK even
        // when the user changed nothing.
        if(action != null){
            intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("action", action);
            bundle.putSerializable("device", device);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenrofen_action);
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        action = (Action) getIntent().getSerializableExtra("action");
        updateCheckState(action);
    }

}
