/*
 * Shows and changes the armed state of one security device, identified by the inherited uid and
 * deviceId. The start state comes from the stored DeviceStatus alarmType, where 0 means armed, and
 * later property reports for the same device update it. A user toggle sends arm or disarm through
 * controlDevice and remembers the requested state in isArm; a failed control result sets the
 * switch to the opposite of that request. switchStatus clears checkedIsFromUser while it sets the
 * switch, so changes made by code only animate and send no control. The right title opens
 * LinkageActivity for this device.
 */
package com.zenlavex.homemate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.view.NavigationGreenBar;

public class SecurityActivity extends BaseControlActivity implements
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = SecurityActivity.class.getSimpleName();
    private ImageView ivDisarm;
    private ImageView ivDeployed;
    private Switch switchSecurity;
    private DeviceStatusDao deviceStatusDao;
    private DeviceStatus deviceStatus;
    /**
     * alarmType read at init; it is only used there.
     */
    private int currentStatus;
    // 为false时开关状态由程序设置，不触发控制
    private boolean checkedIsFromUser = true;

    private NavigationGreenBar nb_title;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        findViews();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nb_title.setRightText(getResources().getString(R.string.linkage_set));
    }

    private void findViews() {
        ivDisarm = (ImageView) findViewById(R.id.ivDisarm);
        ivDeployed = (ImageView) findViewById(R.id.ivDeployed);
        switchSecurity = (Switch) findViewById(R.id.switchSecurity);
        nb_title = (NavigationGreenBar) findViewById(R.id.nb_title);
    }

    private void init() {
        switchSecurity.setOnCheckedChangeListener(this);
        deviceStatusDao = DeviceStatusDao.getInstance();
        // With no stored status the switch keeps its layout default.
        deviceStatus = deviceStatusDao.selDeviceStatus(uid, deviceId);
        if (deviceStatus != null) {
            currentStatus = deviceStatus.getAlarmType();
            switchStatus(currentStatus == 0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The image is animated for every change, but control is sent only when a user made it.
        setChecked(isChecked);
        if (checkedIsFromUser)
            control(isChecked);
    }

    /**
     * Fades ivDeployed in over 100 ms when armed and out when disarmed; fillAfter keeps the final
     * alpha after the animation ends.
     */
    private void setChecked(boolean isChecked) {
        AlphaAnimation alphaAnimation;
        if (isChecked) {
            alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(100);
            alphaAnimation.setFillAfter(true);
            ivDeployed.startAnimation(alphaAnimation);
        } else {
            alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(100);
            alphaAnimation.setFillAfter(true);
            ivDeployed.startAnimation(alphaAnimation);
        }
    }

    @Override
    protected boolean onControlResult(String uid, String deviceId,
                                      int errorCode) {
        // On failure the switch goes back to the opposite of the requested state, e.g. a failed
        // arm request calls switchStatus(false).
        boolean control = super.onControlResult(uid, deviceId, errorCode);
        if (errorCode != 0) {
            switchStatus(!isArm);
        }
        return control;
    }

    @Override
    public void onPropertyReport(String deviceId, int statusType,
                                 int value1, int value2, int value3, int value4, int alarmType) {
        LogUtil.i(TAG, "onPropertyReport()-uid:" + uid + ",deviceId:" + deviceId + ",value1:" + value1 + ",value2:" + value2 + ",value3:" + value3 + ",value4:" + value4 + ",alarmType:" + alarmType);
        // The device match uses this activity's uid field, and an alarmType of 0 means armed.
        if (device != null && device.getUid().equals(uid)
                && device.getDeviceId().equals(deviceId)) {
            switchStatus(alarmType == 0);
        }
    }

    /**
     * Last state the user requested, read by onControlResult to undo a failed request.
     */
    private boolean isArm=false;

    private void control(boolean arm) {
        isArm=arm;
        showDialog();
        if (arm) {
            controlDevice.arm(uid, deviceId);
        } else {
            controlDevice.disarm(uid, deviceId);
        }
    }

    private void switchStatus(boolean isArm) {
        LogUtil.d(TAG, "switchStatus()-isArm:" + isArm);
        // Appending "" turns a null description into "null" so the equals check below works.
        String oldCon = switchSecurity.getContentDescription()+"";
        String curCon = getCon(isArm);
        checkedIsFromUser = false;
        switchSecurity.setChecked(isArm);
        checkedIsFromUser = true;
        setChecked(isArm);
        // The content description becomes "arm" or "disarm" and is only written when it changes.
        if(!oldCon.equals(curCon)){
            switchSecurity.setContentDescription(getCon(isArm));
        }
    }

    @Override
    public void rightTitleClick(View view) {
        Intent intent = new Intent(this, LinkageActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    private String getCon(boolean isOn) {
        return isOn ? "arm" : "disarm";
    }
}
