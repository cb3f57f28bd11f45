/*
 * Fetches a smart lock's security code while pairing and shows whether pairing succeeded. onCreate
 * reads the Device from the starting intent, starts a spinner and sends a "get_security_code" exec
 * action. The callback stops the spinner, stores the returned code under the device uid, and swaps
 * the connecting layout for the result layout. The paired flag it sets decides the result icon,
 * text and button label. It also decides whether the Done button reopens the setup screen to
 * retry.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.smartlock.OpenOLockSetupActivity;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import org.json.JSONException;

/**
 * 配对门锁时获取安防码
 */
public class LockPairSecurityCodeActivity extends BaseActivity {

    @BindView(R.id.tvPairTitle)
    TextView tvPairTitle;
    @BindView(R.id.layoutConnecting)
    View layoutConnecting;
    @BindView(R.id.pointImageView)
    ImageView pointImageView;
    @BindView(R.id.layoutConnectResult)
    View layoutConnectResult;
    @BindView(R.id.ivPairResult)
    ImageView ivPairResult;
    @BindView(R.id.tvPairResult)
    TextView tvPairResult;
    @BindView(R.id.tvPairResultTips)
    TextView tvPairResultTips;
    @BindView(R.id.btnDone)
    TextView btnDone;

    private DeviceControlCommands controlCallback;
    private Animation rotateAnimation;
    private Device device;
    private CustomizeDialog dialog;
    /**
     * Set only in the control callback, so pressing Done before any result takes the retry path.
     */
    private boolean paired = false;

    @Override
    @OnClick({R.id.btnCancel, R.id.btnDone})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnCancel:
                // The null check keeps repeated Cancel taps from stacking dialogs; both dialog
                // buttons reset the field to null so a later tap can show it again.
                if (null == dialog) {
                    dialog = new CustomizeDialog(this);
                    dialog.showTwoBtnCustomDialog2(StringUtils.getString(R.string.cancel_pair_lock_tips)
                            , true, StringUtils.getString(R.string.cancel),
                            StringUtils.getString(R.string.confirm_leave), new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }, this::dismissDialogAndFinish);
                }
                break;
            case R.id.btnDone:
                // On failure the button reads "retry": it relaunches the setup screen with the
                // same device and the pairing prompts before this screen closes.
                if (!paired) {
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.putExtra("key_title", StringUtils.getString(R.string.start_pair_lock_title));
                    intent.putExtra("key_content", StringUtils.getString(R.string.start_pair_lock_tips));
                    intent.putExtra("key_check_tips", StringUtils.getString(R.string.has_hear_bing));
                    // Passes this class's name to the setup screen under "type_to_when_connect".
                    intent.putExtra("type_to_when_connect", LockPairSecurityCodeActivity.class.getName());
                    ActivityNavigator.startActivityWithIntent(this, OpenOLockSetupActivity.class, intent);
                }
                // Runs for both outcomes; on retry the setup activity has already been started.
                finish();
                break;
        }
    }

    /**
     * Expects a showing dialog; it is reached only from that dialog's confirm button.
     */
    private void dismissDialogAndFinish() {
        dialog.dismiss();
        dialog = null;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, Color.WHITE);
        setContentView(R.layout.activity_pair_security_code);
        ButterKnife.bind(this);
        // The intent must carry a Device under "device"; its uid and deviceId are used below
        // without a check.
        device = (Device) getIntent().getSerializableExtra("device");
        rotateAnimation = AnimationUtils.loadAnimation(mAppContext, R.anim.rotate_0_to_360_slow);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // The spinner starts before the command is sent, so it runs while the reply is awaited.
        startPointAnimation();
        controlCallback = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.ylog().i("onControlDeviceResult--> result： " + new Gson().toJson(controlResult));
                stopPointAnimation();
                // Starts empty so that if reading the code throws, the finally block sees an empty
                // string and reports failure.
                String securityCode = "";
                try {
                    securityCode = controlResult.responseArg.getString("securityCode");
                    MyLogger.ylog().i("onControlDeviceResult: " + securityCode);
                    // Stored whenever the field is readable, before errorCode is checked.
                    SmartLockCache.getInstance().saveSecurityCode(securityCode, device.getUid());
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block updates the screen whether parsing succeeded or not.
                    layoutConnecting.setVisibility(View.GONE);
                    layoutConnectResult.setVisibility(View.VISIBLE);
                    // For example, errorCode 0 with no "securityCode" key throws JSONException,
                    // leaves the code "", and gives paired false, the fail icon and a retry
                    // button.
                    paired = controlResult.errorCode == 0 && !TextUtils.isEmpty(securityCode);
                    ivPairResult.setImageResource(paired ? R.drawable.icon_pair_success : R.drawable.icon_pair_fail);
                    tvPairResult.setText(paired ? R.string.pair_success : R.string.pair_fail);
                    // INVISIBLE rather than GONE keeps the tips' space in the layout on success.
                    tvPairResultTips.setVisibility(paired ? View.INVISIBLE : View.VISIBLE);
                    btnDone.setText(paired ? R.string.finish : R.string.retry);
                }
            }
        };
        // Sends the request for this device's uid and deviceId; the result comes back through
        // onControlDeviceResult above.
        controlCallback.objectModelControlExecAction(device.getUid(), device.getDeviceId(), 0, "exec action", "get_security_code", "", null);
    }

    private void startPointAnimation() {
        // Guards against an unbound view or an animation not yet loaded.
        if (null != pointImageView && null != rotateAnimation) {
            pointImageView.startAnimation(rotateAnimation);
        }
    }

    private void stopPointAnimation() {
        if (null != pointImageView) {
            pointImageView.clearAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the spinner animation when the screen is destroyed.
        stopPointAnimation();
    }
}
