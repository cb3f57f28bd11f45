/*
 * For the two detector models, sets a matching title and offers two choices: measuring, in
 * ApMeasureActivity, or connecting, in ApConfig4Activity. Either choice forwards the same intent,
 * including the "entityDevice" extra, and finishes this screen. Leaving with back closes the
 * shared TCP client.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApTcpClient;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 一氧化碳或者甲醛探测仪，热点添加时，根据实际情况选择是否连接设备
 */
public class ApConfig3Activity extends BaseActivity {
    private NavigationBar navigationTextBar;
    private EntityDevice entityDevice;
    private View apMeasure;
    private View apConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_config3_activity);
        init();
    }

    private void init() {
        navigationTextBar = (NavigationBar) findViewById(R.id.navigationBar);
        apMeasure = findViewById(R.id.apMeasure);
        // Passing this as the listener routes both clicks to onClick below.
        apMeasure.setOnClickListener(this);
        apConnect = findViewById(R.id.apConnect);
        apConnect.setOnClickListener(this);
        // Needs the "entityDevice" extra set by ApConfig2Activity; without it the next line throws
        // a NullPointerException.
        entityDevice = (EntityDevice) getIntent().getSerializableExtra("entityDevice");
        String modeId = entityDevice.getModelId();
        // Any other model id keeps the layout's default title.
        if (!TextUtils.isEmpty(modeId)) {
            if (modeId.equals("33abb25852a6470d81143696b4ed9294")) {
                navigationTextBar.setCenterTitleText(getString(R.string.ap_config_add_co));
            } else if (modeId.equals("740ea51b9b014df68850f61843f8818b")) {
                navigationTextBar.setCenterTitleText(getString(R.string.ap_config_add_formalin));
            }
        }
    }


    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Closes the shared TCP client opened during setup before leaving.
        ApTcpClient.getInstance().close();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.apMeasure:
                // The same intent keeps "entityDevice" and the other extras for the next screen,
                // and finish removes this one from the back stack.
                Intent apMeasureIntent = getIntent();
                apMeasureIntent.setClass(mContext, ApMeasureActivity.class);
                startActivity(apMeasureIntent);
                finish();
                break;

            case R.id.apConnect:
                Intent apConnectIntent = getIntent();
                apConnectIntent.setClass(mContext, ApConfig4Activity.class);
                startActivity(apConnectIntent);
                finish();
                break;
        }
    }
}
