/*
 * Drives the waiting screen for camera network setup: a rotating point animation and a 90-second
 * countdown ticked once a second by main-looper Handler messages. Arguments are read once, when
 * the content view is first inflated. Subclasses plug in through readArguments,
 * onCountDownFinished and handleOtherMessage. When onDevicesLoaded is called with the found
 * devices, it hands them to DeviceSettingActivity and closes the add flow.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;
import java.util.List;

/**
 * 根据wifi搜索配网设备
 */
public class BaseFenrofenSearchDeviceFragment extends BaseFenrofenFragment implements DeviceListListener {

    /**
     * Message code for one countdown tick; the handler passes any other code to
     * handleOtherMessage.
     */
    public static final int MSG_COUNTDOWN = 1;


    @BindView(R.id.pointImageView)
    ImageView pointImageView;
    @BindView(R.id.tipsTextView)
    TextView tipsTextView;
    @BindView(R.id.countDownTextView)
    TextView countDownTextView;
    @BindView(R.id.cancelButton)
    Button cancelButton;

    //前一个界面获取的需要传递过来的
    protected String ssid;
    protected String password;
    protected String token;
    protected String deviceTypeName;
    protected AppProductType productType;
    protected String addDeviceScheme;
    protected String countryCode;

    /**
     * Remaining seconds, kept on the fragment rather than the view, so a recreated view resumes
     * from the current value instead of 90.
     */
    private int countDownSeconds = 90;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks, so the handler, which holds this fragment, does not fire after
        // destruction.
        countDownHandler.removeCallbacksAndMessages(null);
        stopPointAnimation();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startPointAnimation();
        setCountDownText(countDownSeconds);
        // Clears any pending tick first, so a second onViewCreated cannot start a parallel chain
        // that would count down twice per second.
        countDownHandler.removeMessages(MSG_COUNTDOWN);
        countDownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
    }


    private void saveWifiPassword(String ssid, String password) {
        // An empty password, which readArguments defaults to "", is never stored.
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(password)) {
            WifiPasswordPrefs.saveWifiPassword(ViHomeProApp.getAppContext(), ssid, password);
        }
    }

    @OnClick(R.id.cancelButton)
    public void onCancelClick() {
        stopPointAnimation();
        getActivity().finish();
    }

    private void setCountDownText(int seconds) {
        // For the NVR108P scheme the number goes to its own text view (for example 89 plus the
        // seconds unit). Every other scheme formats it into the tips sentence.
        if (StringUtil2.isEqual(addDeviceScheme, "camera/NVR108P")) {
            countDownTextView.setText(seconds + getString(R.string.sec_unit));
        } else {
            tipsTextView.setText(getString(R.string.connecting_velravik_camera_tips, seconds + ""));
        }
    }

    private void startPointAnimation() {
        if (pointImageView != null) {
            Animation cycleAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_0_to_360_slow);
            LinearInterpolator interpolator = new LinearInterpolator();
            cycleAnim.setInterpolator(interpolator);
            pointImageView.startAnimation(cycleAnim);
        }

    }

    private void stopPointAnimation() {
        if (pointImageView != null) {
            pointImageView.clearAnimation();
        }
    }


    @Override
    protected View createContentView() {
        // Reuses rootView when already set, so binding and argument reading happen only on the
        // first inflation.
        View contentView = rootView;
        if (contentView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.ap_bind_activity, null);
            ButterKnife.bind(this, contentView);
            // getArguments must not be null here, since the bundle is read without a check.
            Bundle bundle = getArguments();
            // Read ahead of readArguments because the tips title check below needs the scheme
            // before the subclass hook runs.
            addDeviceScheme = bundle.getString("add_device_scheme");
            if (StringUtil2.isEqual(addDeviceScheme, "camera/NVR108P")) {
                tipsTextView.setText(R.string.ap_add_device_title);
            }
            readArguments(bundle);
        }

        return contentView;
    }

    @Override
    public void onDevicesLoaded(List<Device> list) {
        // On success this opens DeviceSettingActivity, saves the Wi-Fi password, stops the
        // countdown, then closes this activity and FenrofenAddActivity.
        Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
        intent.putExtra("add_device_scheme", addDeviceScheme);
        // The cast fails with ClassCastException unless the list implementation is Serializable.
        intent.putExtra("add_success_device_list", (Serializable) list);
        startActivity(intent);
        saveWifiPassword(ssid, password);
        countDownHandler.removeMessages(MSG_COUNTDOWN);
        getActivity().finish();
        ActivityStackManager.getInstance().finishActivityByName(FenrofenAddActivity.class.getName());
    }

    protected void readArguments(Bundle arguments) {
        ssid = arguments.getString("ssid");
        // Missing password becomes "", while the other missing strings stay null.
        password = arguments.getString("password", "");
        token = arguments.getString("fenrofen_token_key");
        deviceTypeName = arguments.getString("deviceTypeName");
        productType = (AppProductType) arguments.getSerializable("productType");
        addDeviceScheme = arguments.getString("add_device_scheme");
    }

    protected void onCountDownFinished() {
        stopPointAnimation();
    }

    protected void handleOtherMessage(Message msg) {
    }


    /**
     * Bound to the main looper so tick handling, which updates views, runs on the UI thread.
     */
    protected Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            //倒计时每秒刷新
            if (msg.what == MSG_COUNTDOWN) {
                // A tick that arrives while the fragment is not working is dropped without
                // rescheduling, so the countdown stops for good and onCountDownFinished is never
                // called.
                if (!isFragmentWork()) {
                    return;
                }
                // Starting at 90, ticks 1 to 90 show 89 down to 0. Tick 91 finds 0 and finishes
                // without sending another message, so the finish hook runs once.
                if (countDownSeconds > 0) {
                    countDownSeconds = countDownSeconds - 1;
                    setCountDownText(countDownSeconds);
                    countDownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                } else {
                    onCountDownFinished();
                }
            } else {
                handleOtherMessage(msg);
            }
        }
    };
}
