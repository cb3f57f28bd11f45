/*
 * Shows a live CO or formaldehyde reading from a device reached over its AP, chosen by the
 * "entityDevice" extra's model ID. init sets the gauge style and title for one of two known model
 * IDs, and finishes when the device is missing or its model ID is empty. startMeasure opens an
 * ApMeasureConnector, sends requestMeasure with 0 and feeds each reading into the gauge. Any
 * connector error shows the disconnect text and cancels countdown messages (what 0). onDestroy
 * sends requestMeasure with 1 and closes the connector. The gauge's color callback tints the
 * status bar.
 */
package com.zenlavex.homemate.device.thirdDevice.ap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApMeasureConnector;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.EntityMeasureData;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.view.custom.ArmCircleProressBar;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * AP甲醛/CO设备测量页面
 */
public class TdMeasureActivity extends BaseActivity implements Handler.Callback, ArmCircleProressBar.StatusColorListener {

    private NavigationBar titleBar;
    private EntityDevice device;
    public  SystemBarTintManager tintManager;

    private ArmCircleProressBar progressBar;

    private TextView remainTimeText;
    private TextView finishText;

    /**
     * 计时剩余时间
     */
    private int remainSeconds;

    private ApMeasureConnector measureCallback;

    private Handler handler;


    private void startMeasure() {

        measureCallback = new ApMeasureConnector() {

            @Override
            public void onReceiveError() {
                showDisconnected();
            }

            @Override
            public void onSendFailed() {
                showDisconnected();
            }

            @Override
            public void onConnectionError() {
                showDisconnected();
            }

            @Override
            protected void onStatus(int status) {
            }

            @Override
            protected void onRemainTime(int time) {
            }

            @Override
            protected void onMeasureData(EntityMeasureData entityMeasureData) {
                // The first model ID's reading goes to the gauge as is. The second's is scaled by
                // 0.01, so a reading of 35 shows as 0.35. Other model IDs leave the gauge
                // unchanged.
                if (device != null) {
                    String modelId = device.getModelId();
                    if (modelId.equals("33abb25852a6470d81143696b4ed9294")) {
                        progressBar.setLevel_value(entityMeasureData.getCoConcentration());
                    } else if (modelId.equals("740ea51b9b014df68850f61843f8818b")) {
                        progressBar.setLevel_value(entityMeasureData.getHchoConcentration() * 0.01f);
                    }
                }
            }

        };
        measureCallback.requestMeasure(device.getMac(), 0);
    }

    private void showDisconnected() {
        remainTimeText.setVisibility(View.VISIBLE);
        remainTimeText.setText(R.string.ap_config_measure_disconnect);
        // Removing what-0 messages stops the countdown, so the disconnect text is not overwritten
        // by a later tick.
        handler.removeMessages(0);
    }


    /**
     * 初始化组件
     */
    private void init() {
        titleBar = (NavigationBar) findViewById(R.id.nb_title);
        progressBar = (ArmCircleProressBar) findViewById(R.id.armCircleBar);

        progressBar.setIsHideArrow(true);
        findViewById(R.id.tipsLayout).setVisibility(View.VISIBLE);
        remainTimeText = (TextView) findViewById(R.id.remainTimeTextView);
        finishText = (TextView) findViewById(R.id.finishTextView);
        finishText.setVisibility(View.VISIBLE);
        finishText.setOnClickListener(this);
        titleBar.setBarLeftListener(this);
        titleBar.setLeftText("");
        titleBar.setLeftTextColor(getResources().getColor(R.color.white));
        titleBar.setRightImageVisibilityState(View.GONE);
        findViewById(R.id.history_layout).setVisibility(View.GONE);

        // Created before the device check, so showDisconnected and the countdown always have a
        // handler.
        handler = new Handler(this);

        device = (EntityDevice) getIntent().getSerializableExtra("entityDevice");
        if (device == null) {
            // finish() does not end onCreate, which is why onCreate checks device again before
            // starting a measurement.
            finish();
            return;
        }

        String modelID = device.getModelId();
        if (!TextUtils.isEmpty(modelID)) {
            if (modelID.equals("33abb25852a6470d81143696b4ed9294")) {
                progressBar.setStyle(1);
                progressBar.setLevel_value(0);
                titleBar.setCenterTitleText(getString(R.string.co_equment));
            } else if (modelID.equals("740ea51b9b014df68850f61843f8818b")) {
                progressBar.setStyle(2);
                progressBar.setLevel_value(0);
                titleBar.setCenterTitleText(getString(R.string.formalin_equment));
            }
            // Registered for both models and any other non-empty ID, so the gauge's color changes
            // reach the status bar through setColor.
            progressBar.setColorListener(this);
        } else {
            finish();
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param color 指定的颜色
     */
    public void setStatusBarColor(int color) {
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(color);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Decrement before the check. For example, from 2 it shows 1, then 0, and the next tick
        // reaches -1 and shows the disconnect text instead of rescheduling.
        remainSeconds--;
        if (remainSeconds >= 0) {
            remainTimeText.setText(String.format(getString(R.string.ap_config_measure_remain_time), remainSeconds));
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            showDisconnected();
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // Back always opens MainActivity before this page closes, whichever screen launched it.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only finishText registers this page as its click listener in init, so a click here means
        // "finish" and returns through onBackPressed.
        super.onClick(view);

        onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window window = getWindow();
        int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // A translucent status bar lets SystemBarTintManager draw the gauge color behind it; the
        // translucent navigation flag is cleared.
        window.setFlags(flag, flag);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Created before init so status bar color callbacks from the gauge find a tint manager.
        tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 激活导航栏设置
        tintManager.setNavigationBarTintEnabled(true);

        setContentView(R.layout.activity_co_formalin_sensor);

        init();
        // 开始测量
        if (device != null) {
            startMeasure();
        }

    }

    @Override
    protected void onDestroy() {
        if (measureCallback != null) {
            // measureCallback is set only by startMeasure, which runs only with a non-null device.
            // The request with 1 is sent before the connector is closed.
            measureCallback.requestMeasure(device.getMac(), 1);
            measureCallback.close();
        }
        super.onDestroy();
    }


    @Override
    public void setColor(int color) {
        setStatusBarColor(color);
    }

}
