/*
 * Shows a confirmation screen that gates the step into a further lock screen on the lock's
 * OPEN_SETUP switch being on. Intent extras may override the title, tip text and checkbox label.
 * They also carry the device, user and password position data that are passed on unchanged to the
 * next screen. The Next button is enabled only while the checkbox is checked. Pressing it reads
 * the stored OPEN_SETUP status and either goes on to the target screen or shows a tip dialog.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.data.om.SwitchProperty;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.smartlock.v2.LockMemberListV2Activity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

public class OpenOLockSetupActivity extends BaseActivity {
    @BindView(R.id.tv_next_step)
    AppCompatButton tv_next_step;
    @BindView(R.id.nbTitle)
    NavigationBar nbTitle;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.cb_i_do)
    CheckBox cb_i_do;
    /**
     * Name of the activity to open next. It defaults to LockMemberListV2Activity, and the
     * NO_START_ACTIVITY_TARGET value makes this screen just return RESULT_OK.
     */
    private String targetClassName;
    private Device device;
    private DoorUserBind doorUser;
    /**
     * Stays -1 when the intent has no authorizedId.
     */
    private int authorizedId = -1;
    private int blePwdPos;

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_CHECK_TIPS = "key_check_tips";
    /**
     * Compared with targetClassName by string equality; it is not a class name.
     */
    public static final String NO_START_ACTIVITY_TARGET = "don't start Activity";


    /**
     * Single-button dialog that only dismisses itself, so the user stays on this screen.
     */
    void showSetupTipsDialog() {// 提示弹出框
        CustomizeDialog customizeDialog = new CustomizeDialog(OpenOLockSetupActivity.this);
        String showMsg = getString(R.string.lock_setup_open_setup_tips3);
        customizeDialog.showSingleBtnDialog(showMsg, true, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
            }
        });
    }

    @OnCheckedChanged(R.id.cb_i_do)
    public void nextStep(CompoundButton buttonView, boolean isChecked) {
        // Keeps the Next button's enabled state equal to the checkbox state.
        tv_next_step.setEnabled(isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_lock_setup);
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        authorizedId = getIntent().getIntExtra("authorizedId", -1);
        blePwdPos = getIntent().getIntExtra("ble_pwd_pos", 0);
        doorUser = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        targetClassName = getIntent().getStringExtra("type_to_when_connect");

        String title = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            nbTitle.setCenterTitleText(title);
        }
        String content = getIntent().getStringExtra(KEY_CONTENT);
        if (!TextUtils.isEmpty(content)) {
            tvTips.setText(content);
        }
        String checkTips = getIntent().getStringExtra(KEY_CHECK_TIPS);
        if (!TextUtils.isEmpty(checkTips)) {
            cb_i_do.setText(checkTips);
        }
        // Applied after the extras are read, so an empty string also selects the default.
        if (TextUtils.isEmpty(targetClassName)) {
            targetClassName = LockMemberListV2Activity.class.getName();
        }
    }

    @OnClick(R.id.tv_next_step)
    public void nextStep(View view) {

        // The OPEN_SETUP status is looked up by device id, key and the device's create time, and
        // isSwitchOn decides whether to go on.
        if (PropertyRegistry.isSwitchOn(PropertyRegistry.OPEN_SETUP, DevicePropertyStatusDao.getInstance().findLatestSince(device.getDeviceId(), PropertyRegistry.OPEN_SETUP.getKey(), device.getCreateTime()))) {
            if (NO_START_ACTIVITY_TARGET.equals(targetClassName)) {
                setResult(RESULT_OK);
                finish();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("authorizedId", authorizedId);
            intent.putExtra("ble_pwd_pos", blePwdPos);
            intent.putExtra("ble_door_user", doorUser);
            intent.setClassName(this, targetClassName);
            // The property extra is forwarded only when present, cast to SwitchProperty.
            if (getIntent().hasExtra("object_model_property_key")){
                SwitchProperty switchProperty = (SwitchProperty) getIntent().getSerializableExtra("object_model_property_key");
                MyLogger.ylog().i("nextStep: add " + switchProperty.getKey());
                intent.putExtra("object_model_property_key", switchProperty);
            }
            startActivity(intent);
            // Finishing after the start removes this step from the back stack.
            finish();
        } else {
            showSetupTipsDialog();
        }
    }
}
