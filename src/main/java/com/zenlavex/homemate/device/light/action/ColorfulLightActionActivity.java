/*
 * Hosts a color-light action editor and returns the edited Action to its caller. onCreate sets up
 * the title bar first. It then reads the device, action and bind type extras, and adds a
 * ColorfulLightFragment when the device type is 116. The loading handler is created last.
 * Registered back and confirm listeners get the fragment's current page when the user leaves or
 * taps finish. On finish, the fragment's action goes back under the "action" extra with RESULT_OK.
 */
package com.zenlavex.homemate.device.light.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.light.colorfullight.ColorfulLightFragment;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩灯动作设置界面，结果通过 setResult 返回
 */
public class ColorfulLightActionActivity extends BaseActivity {
    // navigationBar Manager
    protected NavigationBar navigationBar;

    // The current Fragment
    private ColorfulLightFragment colorfulLightFragment;
    private Device device;
    private Action action;

    private Handler handler;
    /**
     * What code the delayed loading message carries; cancelLoading removes pending messages with
     * this same code.
     */
    private final int loadingMessage = 1;
    /**
     * Delay in milliseconds before the progress bar shows, so work that is cancelled within one
     * second never shows it.
     */
    private final int loadingDelay = 1000;
    private int bindActionType; // 绑定动作类型

    private List<BackListener> backListeners = new ArrayList<>();
    private List<ConfirmListener> confirmListeners = new ArrayList<>();


    /**
     * 初始化handler
     */
    private void initHandler() {
        // Every delivered message shows the progress bar; returning false lets the handler's own
        // handleMessage run as well.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                navigationBar.showLoadProgressBar();
                return false;
            }
        });
    }

    /**
     * 隐藏等待框
     */
    public void cancelLoading() {
        // Drops a pending show request so the bar cannot appear after it was hidden; the bar is
        // hidden whether or not a request was pending.
        if (handler != null && handler.hasMessages(loadingMessage)) {
            handler.removeMessages(loadingMessage);
        }
        navigationBar.cancelLoadProgressBar(true);
    }

    /**
     * Fragment返回按钮监听
     */
    public void addBackListener(BackListener listener) {
        backListeners.add(listener);
    }

    /**
     * Fragment完成按钮监听
     */
    public void addConfirmListener(ConfirmListener listener) {
        confirmListeners.add(listener);
    }

    /**
     * 设置完成按钮可用状态
     */
    public void setRightEnabled(boolean enable) {
        AppSettingUtil.getFontColor();// 颜色主题
        if (navigationBar != null) {
            navigationBar.setRightTextViewEnable(enable);
        }
    }


    /**
     * 显示等待框
     */
    public void showLoadingDelayed() {
        // Calls made before initHandler, which runs at the end of onCreate, do nothing.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(loadingMessage, loadingDelay);
        }
    }



    /**
     * 初始化数据
     */
    protected void initData() {
        device = (Device) getIntent().getSerializableExtra("device");
        action = (Action) getIntent().getSerializableExtra("action");
        // A missing bind type falls back to 2 and is passed unchanged to the fragment.
        bindActionType = getIntent().getIntExtra("bindActionType", 2);
        // 没有设备, 不显示
        if (device == null) {
            // Without a device the page closes at once and no fragment is added.
            finish();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("action", action);
        bundle.putBoolean("is_action", true);
        bundle.putInt("bindActionType", bindActionType);
        // Only device type 116 gets a fragment; for other types the container stays empty and the
        // field stays null.
        if (device.getDeviceType() == 116) {
            colorfulLightFragment = new ColorfulLightFragment();
        }
        if (colorfulLightFragment != null) {
            colorfulLightFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, colorfulLightFragment)
                    .commitAllowingStateLoss();
        }

    }

    protected void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (null != navigationBar) {
            navigationBar.setRightImageViewVisibility(View.GONE);
            navigationBar.setRightText(getResources().getString(R.string.finish));
            navigationBar.setCenterTitleText(getResources().getString(R.string.action_open_color_control));
        }
        // The finish button starts enabled; this public method can turn it off later.
        setRightEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Each back listener sees the fragment's page before the activity handles back.
        for (BackListener listener : backListeners) {
            listener.onBackResult(colorfulLightFragment.getCurrentPage());
        }
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        for (BackListener listener : backListeners) {
            listener.onBackResult(colorfulLightFragment.getCurrentPage());
        }
        super.onBarLeftClick(view);
    }

    @Override
    public void onBarRightClick(View view) {
        // Confirm listeners run first, then the fragment's action is read and returned as the
        // result.
        for (ConfirmListener listener : confirmListeners) {
            listener.onConfirmResult(colorfulLightFragment.getCurrentPage());
        }

        action  = colorfulLightFragment.getAction();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("action", action);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_light);
        // initView runs first so navigationBar exists when setRightEnabled is called; the handler
        // comes last, so showLoadingDelayed calls made during initData are ignored.
        initView();
        initData();
        initHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are released when the activity is destroyed, and both lists are set to null
        // afterwards.
        if (null != backListeners) {
            backListeners.clear();
        }
        backListeners = null;

        if (null != confirmListeners) {
            confirmListeners.clear();
        }
        confirmListeners = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }




    /**
     * Gets the fragment's current page when the user goes back, by key or by the title bar's left
     * button.
     */
    public interface BackListener {
        void onBackResult(int currentPage);
    }

    /**
     * Gets the fragment's current page when finish is tapped, before the result is built.
     */
    public interface ConfirmListener {
        void onConfirmResult(int currentPage);
    }

}
