/*
 * Runs a live air-sensor reading screen for one device passed in the launching intent. init reads
 * the device and picks the gauge style and title from its model id, then startMeasure builds a
 * connector whose onMeasureData feeds each reading into the circular gauge. Any connection, send
 * or receive error, or a countdown dropping below zero, shows a disconnect message and cancels
 * queued countdown messages. onDestroy sends the stop request and closes the connector, and
 * leaving by back, the finish text or the bar's left button opens MainActivity.
 */
package com.zenlavex.homemate.device.ap;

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

public class ApMeasureActivity extends BaseActivity implements Handler.Callback, ArmCircleProressBar.StatusColorListener {

    private ArmCircleProressBar measureBar;
    /**
     * Seconds left in the countdown run by handleMessage; it drops by one for each message
     * handled.
     */
    private int remainSeconds;
    private TextView remainTimeText;
    private TextView finishText;
    /**
     * Set only in startMeasure, which onCreate calls only when device is non-null, so onDestroy
     * can read device.getMac() whenever this is set.
     */
    private ApMeasureConnector measureCallback;
    private Handler handler;
    private EntityDevice device;
    /**
     * Created in onCreate before init registers the gauge's color listener, so color callbacks
     * from the gauge find it in place.
     */
    public SystemBarTintManager tintManager;

    private NavigationBar navigationBar;

    private void startMeasure() {
        // The status and remaining-time callbacks do nothing here; only readings and the three
        // error callbacks change the screen.
        measureCallback = new ApMeasureConnector() {
            @Override
            protected void onStatus(int state) {

            }

            @Override
            protected void onRemainTime(int progress) {

            }

            @Override
            protected void onMeasureData(EntityMeasureData measureData) {
                // The model id picks which concentration field drives the gauge, and a model
                // matching neither branch leaves the gauge as it was.
                if (device != null) {
                    String modelId = device.getModelId();
                    if (modelId.equals("33abb25852a6470d81143696b4ed9294")) {
                        //一氧化碳
                        measureBar.setLevel_value(measureData.getCoConcentration());
                    } else if (modelId.equals("740ea51b9b014df68850f61843f8818b")) {
                        // The formaldehyde reading is scaled by 0.01 before display, so a raw
                        // value of 25 shows as 0.25.
                        measureBar.setLevel_value(measureData.getHchoConcentration() * 0.01f);
                    }
                }
            }

            @Override
            public void onConnectionError() {
                showDisconnected();
            }

            @Override
            public void onSendFailed() {
                showDisconnected();
            }

            @Override
            public void onReceiveError() {
                showDisconnected();
            }
        };
        // start measuring
        measureCallback.requestMeasure(device.getMac(), 0);
    }

    /**
     * Shared by all three error callbacks and by the end of the countdown. Removing queued what==0
     * messages stops handleMessage from posting further ticks, so the disconnect text is not
     * overwritten by a remaining-time text.
     */
    private void showDisconnected() {
        remainTimeText.setVisibility(View.VISIBLE);
        remainTimeText.setText(R.string.ap_config_measure_disconnect);
        handler.removeMessages(0);
    }

    private void init() {
        navigationBar = (NavigationBar) findViewById(R.id.nb_title);
        measureBar = (ArmCircleProressBar) findViewById(R.id.armCircleBar);
        measureBar.setIsHideArrow(true);
        findViewById(R.id.tipsLayout).setVisibility(View.VISIBLE);
        remainTimeText = (TextView) findViewById(R.id.remainTimeTextView);
        finishText = (TextView) findViewById(R.id.finishTextView);
        finishText.setVisibility(View.VISIBLE);
        finishText.setOnClickListener(this);
        navigationBar.setBarLeftListener(this);
        navigationBar.setLeftText("");
        navigationBar.setLeftTextColor(getResources().getColor(R.color.white));
        navigationBar.setRightImageVisibilityState(View.GONE);
        findViewById(R.id.history_layout).setVisibility(View.GONE);
        // Messages are delivered to handleMessage on this activity. The handler must exist before
        // startMeasure runs, because the error callbacks call showDisconnected, which uses it.
        handler = new Handler(this);
        // A missing device finishes the activity, and so does a device with an empty model id. The
        // early return skips registering the color listener, and onCreate checks device again
        // before starting a measurement.
        device = (EntityDevice) getIntent().getSerializableExtra("entityDevice");
        if (device == null) {
            finish();
            return;
        } else {
            String modelId = device.getModelId();
            if (!TextUtils.isEmpty(modelId)) {
                if (modelId.equals("33abb25852a6470d81143696b4ed9294")) {
                    //一氧化碳
                    measureBar.setStyle(1);
                    measureBar.setLevel_value(0);
                    navigationBar.setCenterTitleText(getString(R.string.co_equment));
                } else if (modelId.equals("740ea51b9b014df68850f61843f8818b")) {
                    //甲醛
                    measureBar.setStyle(2);
                    measureBar.setLevel_value(0);
                    navigationBar.setCenterTitleText(getString(R.string.formalin_equment));
                }
            } else {
                finish();
                return;
            }
        }
        // Registered last, so that gauge color changes reach setColor and tint the status bar.
        measureBar.setColorListener(this);
    }

    /**
     * Does nothing while tintManager is null, that is, before onCreate creates it.
     */
    public void setStatusBarColor(int colorValue) {
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(colorValue);
        }
    }

    /**
     * Each message ticks the countdown down by one second and posts the next tick 1000 ms later.
     * With remainSeconds at 2, one message shows 1 and the next shows 0. The one after that drops
     * it to -1 and calls showDisconnected, which cancels further ticks. Returning true marks the
     * message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        --remainSeconds;
        if (remainSeconds >= 0) {
            remainTimeText.setText(String.format(getString(R.string.ap_config_measure_remain_time), remainSeconds));
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            showDisconnected();
        }
        return result;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The translucent status flag is set before setContentView, so the layout extends under
        // the status bar, and SystemBarTintManager then colors that bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);
        setContentView(R.layout.activity_co_formalin_sensor);
        init();
        if (device != null) {
            startMeasure();
        }
    }

    protected void onDestroy() {
        // stop measuring
        if (measureCallback != null) {
            // Argument 1 asks the connector to stop the measurement that startMeasure began with
            // 0. close comes after, so the stop request is made first.
            measureCallback.requestMeasure(device.getMac(), 1);
            measureCallback.close();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // In this class the finish text is the view registered with this listener, so tapping it
        // leaves the screen the same way back does.
        super.onClick(v);
        onBackPressed();
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // MainActivity is started before super.onBackPressed closes this screen, so every exit
        // path here opens the main screen.
        Intent intent = new Intent(ApMeasureActivity.this, MainActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void setColor(int color) {
        setStatusBarColor(color);
    }
}
