/*
 * Screen for adding a ZigBee device: it shows an image and tip chosen by the "device_add_position"
 * extra, and on Next checks Wi-Fi and the cached login before starting an admin login through
 * AdminLogin. The login callback picks the next screen, either AddZigBeeActivity or
 * AddHubsActivity, or shows an error. The application-wide manage flag links these steps: a
 * successful login sets it, and both the back button and onDestroy use it to decide whether to
 * call logoutVicenter and then clear it. This screen reports result 1 to its caller, and it closes
 * itself when a child screen returns 1.
 */
package com.zenlavex.homemate.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.fragment.DialogFragmentOneButton;
import com.zenlavex.homemate.device.hub.addhub.AddHubsActivity;
import com.zenlavex.homemate.device.manage.add.AddVicenterTipActivity;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.model.login.AdminLogin;
import com.zenlavex.homemate.model.login.Logout;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.NavigationCocoBar;

/**
 * 添加zigbee设备
 */
public class AddZigBeeDeviceActivity extends BaseActivity implements DialogFragmentTwoButton.OnTwoButtonClickListener {

    private static final String TAG = AddZigBeeDeviceActivity.class.getName();
    private ImageView blueGrayImageView;
    private TextView tipTextView1;
    private NavigationCocoBar navigationCocoBar;
    private Button nextButton;
    private AdminLogin adminLogin;
    /**
     * 选择的设备位置
     */
    private int position;
    private String brandName;// 设备厂家名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_device);
        // With no extra the position is 0, which both lookup methods treat like any value outside
        // 2 to 9, giving the switch image and text.
        position = getIntent().getIntExtra("device_add_position",0);
        // The extra holds a string resource id, not text, so it is resolved here and appended to
        // the "add" label in the title bar.
        brandName = getString(getIntent().getIntExtra("config_title",0));
        init();
        initAdminLogin();
        // Result 1 is set before any user action, so this screen reports 1 however it is closed.
        setResult(1);
    }

    /**
     * 初始化视图
     */
	private void init() {
        blueGrayImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        blueGrayImageView.setImageResource(getResourceIdByPosition(position));
        tipTextView1 = (TextView) findViewById(R.id.tipTextView1);
        tipTextView1.setText(getStringByPosition(position));
        navigationCocoBar = (NavigationCocoBar) findViewById(R.id.navigationBar);
        String add = getString(R.string.add);
        navigationCocoBar.setCenterText(add+brandName);
        navigationCocoBar.setOnLeftClickListener(new NavigationCocoBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The logout only runs after a successful admin login has set the manage flag.
                // Clearing the flag before finish() means exit(), which runs again from onDestroy,
                // skips a second logout.
                currentMainUid = UserCache.getCurrentMainUid(mContext);
                if (!StringUtil.isEmpty(currentMainUid)){
                    if (ViHomeApplication.getInstance().isManage()) {
                        Logout logout = new Logout(mContext);
                        logout.logoutVicenter(currentMainUid, 1);
                    }
                }
                ViHomeApplication.getInstance().setIsManage(false);
                AddZigBeeDeviceActivity.this.finish();
            }
        });
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
    }

    /**
     * 根据设备类型获取资源ID
     *
     * @param position 设备类型
     */
    private int getResourceIdByPosition(int position) {
        // Position 2 and every unmatched value, for example the default 0, share the switch image.
        int resId = R.drawable.bg_switch;
        if (position == 2) {
            resId = R.drawable.bg_switch;
        } else if (position == 3) {
            resId = R.drawable.bg_socket;
        } else if (position == 4) {
            resId = R.drawable.bg_icon_iintelligent_door_lock;
        } else if (position == 5) {
            resId = R.drawable.bg_curtain_motor;
        } else if (position == 6) {
            resId = R.drawable.bg_camera;
        } else if (position == 7) {
            resId = R.drawable.bg_remote_control;
        } else if (position == 8) {
            resId = R.drawable.bg_control_box;
        } else if (position == 9) {
            resId = R.drawable.bg_zigbee;
        }
        return resId;
    }

    private String getStringByPosition(int position) {
        // The branches mirror getResourceIdByPosition, so a new position needs a case in both
        // methods to keep the image and text in step.
        String text = getString(R.string.device_add_switch_text);

        if (position == 2) {
            text = getString(R.string.device_add_switch_text);
        } else if (position == 3) {
            text = getString(R.string.device_add_socket_text);
        } else if (position == 4) {
            text = getString(R.string.device_add_iintelligent_door_lock_text);
        } else if (position == 5) {
            text = getString(R.string.device_add_curtain_motor_text);
        } else if (position == 6) {
            text = getString(R.string.device_add_camera_text);
        } else if (position == 7) {
            text = getString(R.string.device_add_remote_control_text);
        } else if (position == 8) {
            text = getString(R.string.device_add_control_box_text);
        } else if (position == 9) {
            text = getString(R.string.device_add_zigbee_text);
        }
        return text;
    }

    private void initAdminLogin() {
        // The anonymous subclass only overrides onLogin. One instance is reused for every Next
        // press, so the callback may run once per press.
        adminLogin = new AdminLogin(mContext) {
            @Override
            protected void onLogin(int result) {
                // This closes the progress dialog that onClick opened with showDialogNow() before
                // calling login.
                dismissDialog();
                // A result of 0 means success. The manage flag is set before the child opens so
                // that exit() later logs out of the main uid.
                if (result == 0) {
                    ViHomeApplication.getInstance().setIsManage(true);
                    Intent intent = new Intent(mContext, AddZigBeeActivity.class);
                    intent.putExtra("VICENTER_ADD_ACTION_TYPE", 2);
                    startActivityForResult(intent, 1);
                } else {
                    String curUid = UserCache.getCurrentMainUid(mContext);
                    // Result 6 only leads to AddHubsActivity when no main uid is cached at the
                    // moment the callback runs. With a uid present, 6 falls through to the error
                    // toast.
                    if (StringUtil.isEmpty(curUid) && result == 6) {
                        Intent intent = new Intent(mContext, AddHubsActivity.class);
                        intent.putExtra("VICENTER_ADD_ACTION_TYPE", 1);
                        startActivityForResult(intent, 1);
                    } else if (result == 312 && isResumed) {
                        DialogFragmentOneButton dialogFragmentOneButton = new DialogFragmentOneButton();
                        dialogFragmentOneButton.setTitle(getString(R.string.FAIL));
                        dialogFragmentOneButton.setContent(getString(R.string.binding_vicenter_fail));
                        dialogFragmentOneButton.setButtonText(getString(R.string.confirm));
                        dialogFragmentOneButton.show(getSupportFragmentManager(), "");
                    } else {
                        ToastUtil.toastError(mContext, result);
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton:
                // Adding requires Wi-Fi. Otherwise error code 316 is shown through ToastUtil and
                // no login starts.
                if (!NetUtil.isWifi(mContext)) {
                    ToastUtil.toastError(mContext, 316);
                } else {
                    currentMainUid = UserCache.getCurrentMainUid(mContext);
                    // userName and currentMainUid are inherited fields, and the password is the
                    // cached MD5 value for that user. If any of the three is empty, a dialog is
                    // shown instead of a login, and its right button leads to
                    // AddVicenterTipActivity.
                    final String pw = UserCache.getMd5Password(mContext, userName);
                    if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(pw) || StringUtil.isEmpty(currentMainUid)) {
                        DialogFragmentTwoButton dialogFragmentTwoButton = new DialogFragmentTwoButton();
                        dialogFragmentTwoButton.setTitle(getString(R.string.device_add_zigbee_failed_title));
                        dialogFragmentTwoButton.setContent(getString(R.string.device_add_zigbee_failed_content));
                        dialogFragmentTwoButton.setLeftButtonText(getString(R.string.cancel));
                        dialogFragmentTwoButton.setLeftTextColor(getResources().getColor(R.color.green));
                        dialogFragmentTwoButton.setRightButtonText(getString(R.string.device_add_zigbee_failed));
                        dialogFragmentTwoButton.setRightTextColor(getResources().getColor(R.color.green));
                        dialogFragmentTwoButton.setOnTwoButtonClickListener(this);
                        dialogFragmentTwoButton.show(getSupportFragmentManager(), "");
                    } else {
                        showDialogNow();
                        adminLogin.login(userName, pw, true);
                    }
                }
                break;
        }
    }

    @Override
    public void onLeftButtonClick(View view) {
    }

    @Override
    public void onRightButtonClick(View view) {
        Intent intent = new Intent(mContext, AddVicenterTipActivity.class);
        // Request code 0 differs from the login paths' code 1, but onActivityResult ignores
        // requestCode, so any child that returns 1 closes this screen.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult()-resultCode:" + resultCode);
        // Only resultCode 1 closes this screen. Any other code, such as RESULT_CANCELED (0) from a
        // child's back press, leaves it open.
        if (resultCode == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The back button already clears the manage flag. In other cases, such as a child result
        // of 1 or the system back key, this is where the admin session is logged out.
        exit();
        super.onDestroy();
    }

    private void exit() {
        currentMainUid = UserCache.getCurrentMainUid(mContext);
        if (!StringUtil.isEmpty(currentMainUid)){
            if (ViHomeApplication.getInstance().isManage()) {
                Logout logout = new Logout(mContext);
                logout.logoutVicenter(currentMainUid, 1);
            }
        }
        ViHomeApplication.getInstance().setIsManage(false);
        // The result is set to 1 again on this path, matching the value given in onCreate.
        setResult(1);
        finish();
    }
}
