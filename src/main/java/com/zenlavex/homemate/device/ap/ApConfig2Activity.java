/*
 * Shows an animated "connecting" screen while ApGetDevice asks the device at the intent's "ip" for
 * its details, and shows an error if nothing arrives within 5 seconds. When the device answers, it
 * caches the device's model id under its MAC, looks up a localized product name, and forwards the
 * same intent plus the device to ApConfig3Activity or ApConfig4Activity. A failed connect, send or
 * receive, or the timeout message, switches the screen to its error state through setErrorTips.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApGetDevice;
import com.zenlavex.homemate.ap.ApTcpClient;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.sharedPreferences.DeviceModelIdCache;
import com.zenlavex.homemate.skin.util.DrawableColorUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 连接设备成功
 */
public class ApConfig2Activity extends BaseActivity implements Handler.Callback {
    private NavigationBar navigationTextBar;
    private ImageView lineImageView;
    private ImageView willingImageView;
    private TextView tipsTextView;
    private Animation animation;
    private Handler handler;
    /**
     * The Message.what code used for the 5-second connection timeout.
     */
    private static final int TIME_OUT = 1;
    private ApGetDevice apGetDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_config2_activity);
        // Must run before init, because init calls startConfig, which uses apGetDevice right away.
        initApGetDevice();
        init();
    }

    private void init() {
        navigationTextBar = (NavigationBar) findViewById(R.id.navigationBar);
        lineImageView = (ImageView) findViewById(R.id.lineImageView);
        willingImageView = (ImageView) findViewById(R.id.willingImageView);
        tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        // Tints the line and dot images only when fontColor is non-empty; otherwise the layout's
        // own images stay.
        if (!TextUtils.isEmpty(fontColor)) {
            Drawable one = DrawableColorUtil.getInstance().getColorFilterView(mContext.getResources().getDrawable(R.drawable.line_bg));
            Drawable two = DrawableColorUtil.getInstance().getColorFilterView(mContext.getResources().getDrawable(R.drawable.point_bg));
            lineImageView.setImageDrawable(one);
            willingImageView.setImageDrawable(two);
        }
        handler = new Handler(this);
        // Slides the dot from the left edge to 94% of the parent's width and back, one second per
        // pass, without end.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.94f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(1 * 1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        Intent intent = getIntent();
        startConfig(intent);
    }

    private void startConfig(Intent intent) {
        MyLogger.aLog().d("startConfig");
        navigationTextBar.setCenterTitleText(getString(R.string.ap_config_connecting_title));
        // New wrap_content params carry no CENTER_IN_PARENT rule, so the dot starts its slide from
        // the left edge.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        willingImageView.setLayoutParams(parms);
        willingImageView.setImageResource(R.drawable.point_bg);
        willingImageView.startAnimation(animation);
        tipsTextView.setText(R.string.ap_config_connecting_device);
        String ip = intent.getStringExtra("ip");
        MyLogger.sLog().d("ip:" + ip);
        apGetDevice.getDevice(ip);
        // If no device arrives within 5000 ms, handleMessage receives TIME_OUT and shows the error
        // state.
        handler.sendEmptyMessageDelayed(TIME_OUT, 5000);//5秒之后，连接设备失败
    }


    private void initApGetDevice() {
        apGetDevice = new ApGetDevice() {
            @Override
            protected void onGetDevice(EntityDevice device) {
                // Removing the pending timeout keeps the error state from showing after a
                // successful reply.
                handler.removeMessages(TIME_OUT);
                String modelId = device.getModelId();
                // The model id is cached per MAC only when both values are non-empty.
                if (!StringUtil.isEmpty(device.getMac()) && !StringUtil.isEmpty(modelId)) {
                    DeviceModelIdCache.saveDeviceModelId(ViHomeApplication.getAppContext(), device.getMac(), device.getModelId());
                }


                // Reusing the launching intent carries its extras, such as "ip", on to the next
                // screen.
                Intent intent = getIntent();

                DeviceDescDao deviceDescDao = new DeviceDescDao();
                DeviceDesc deviceDesc = deviceDescDao.selDeviceDesc(modelId);
                String deviceName;

                if (deviceDesc != null) {
                    DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
                    // Tries the phone's language first and falls back to the default language;
                    // "deviceTypeName" is set only when a product name is found.
                    DeviceLanguage deviceLanguage = deviceLanguageDao.selDeviceLanguage(deviceDesc.getDeviceDescId(), PhoneUtil.getLocalLanguage(mAppContext));
                    if (deviceLanguage == null) {
                        deviceLanguage = deviceLanguageDao.selDeviceLanguage(deviceDesc.getDeviceDescId(), PhoneUtil.getDefaultLanguage());
                    }
                    if (deviceLanguage != null) {
                        deviceName = deviceLanguage.getProductName();
                        if (deviceName != null) {
                            deviceName = deviceLanguage.getProductName();
                            intent.putExtra("deviceTypeName", deviceName);
                        }
                    }
                }

                //一氧化碳或者甲醛探测仪，热点方式添加，进入间隔比较短的界面
                if (modelId != null && (modelId.equals("33abb25852a6470d81143696b4ed9294")
                        || modelId.equals("740ea51b9b014df68850f61843f8818b")) && !NetUtil.isWifi(mContext)) {

                    // On these two detector models, with the phone not on Wi-Fi, the user goes to
                    // ApConfig3Activity to choose between measuring and connecting.
                    intent.setClass(mContext, ApConfig3Activity.class);

                } else {

                    // For the two detector models, this fixed string replaces any product name
                    // taken from the language table.
                    if (modelId != null && modelId.equals("33abb25852a6470d81143696b4ed9294")) {
                        intent.putExtra("deviceTypeName", getString(R.string.device_add_co));
                    } else if (modelId != null && modelId.equals("740ea51b9b014df68850f61843f8818b")) {
                        intent.putExtra("deviceTypeName", getString(R.string.device_add_formalin));
                    }

                    intent.setClass(mContext, ApConfig4Activity.class);
                }

                // ApConfig3Activity reads this extra back with
                // getSerializableExtra("entityDevice").
                intent.putExtra("entityDevice", device);
                startActivity(intent);
                // Finishing removes this screen, so going back does not return to the connecting
                // state.
                finish();
            }

            @Override
            protected void onTimeOut() {
            }

            @Override
            public void onConnectFail() {
                setErrorTips();
            }

            @Override
            public void onSendFail() {
                setErrorTips();
            }

            @Override
            public void onReceiveError() {
                setErrorTips();
            }
        };
    }

    /**
     * Switches to the error state: error title and text, the fault dot, a centered and stopped
     * dot, and the fault line image.
     */
    private void setErrorTips() {
        navigationTextBar.setCenterTitleText(getString(R.string.ap_config_connect_error_title));
        tipsTextView.setText(R.string.ap_config_connect_error);
        willingImageView.setImageResource(R.drawable.point_bg_malfunction);
        RelativeLayout.LayoutParams parms = (android.widget.RelativeLayout.LayoutParams) willingImageView.getLayoutParams();
        // Changes the dot's current params in place so that it rests in the middle once its
        // animation is cleared.
        parms.addRule(RelativeLayout.CENTER_IN_PARENT);
        willingImageView.clearAnimation();
        lineImageView.setImageResource(R.drawable.line_bg_malfunction);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TIME_OUT:
                setErrorTips();
                break;
        }
        // Returning false lets the Handler's own handleMessage run too; that one does nothing
        // here.
        return false;
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Closes the shared TCP client before leaving, so the connection is not left open.
        ApTcpClient.getInstance().close();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels the request and the pending timeout so that no callback or timeout updates views
        // after the activity is destroyed.
        apGetDevice.cancel();
        handler.removeMessages(TIME_OUT);
        willingImageView.clearAnimation();
        super.onDestroy();
    }
}
