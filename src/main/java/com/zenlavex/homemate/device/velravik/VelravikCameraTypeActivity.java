/*
 * Binds seven camera-model text views to this activity's onClick, which maps the clicked view id
 * to one scan key string. Every tap then opens VelravikScanResultActivity with that key, a fixed
 * from_orvr_all origin and the device id this screen received, passed on unchanged.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanResultActivity;

/**
 * Lets the user pick a camera model and forwards that model's scan key to
 * VelravikScanResultActivity.
 */
public class VelravikCameraTypeActivity extends BaseActivity {
    /**
     * Read from velravik_camera_deviceid_key in onCreate; it is null when the caller left the
     * extra out, and is forwarded as it is.
     */
    private String cameraDeviceId;
    private Drawable xiaoouIcon;
    private Drawable yuntaiIcon;
    private Drawable sc30ptIcon;
    private TextView xiaoouSelectView;
    private TextView cradleSelectView;
    private TextView cradleSc30SelectView;
    private TextView sc11SelectView;
    private TextView cradleSc31SelectView;
    private TextView sc12SelectView;
    private TextView sc32ptSelectView;

    /**
     * Every selection goes through here, so all extras the next screen reads are set in one place.
     */
    private void startScanResultActivity(String cameraType){
        Intent intent = new Intent(VelravikCameraTypeActivity.this,VelravikScanResultActivity.class);
        intent.putExtra("velravik_qrcode_scan_key", cameraType);
        intent.putExtra("velravik_from_key","from_orvr_all");
        intent.putExtra("velravik_camera_deviceid_key",cameraDeviceId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The default equals the xiaoou key, so a click from any view not listed below still opens
        // the next screen with that key.
        String cameraType = "velravik_qrcode_scan_value";
        switch(v.getId()){
            case R.id.xiaoou_select_tv:
                cameraType = "velravik_qrcode_scan_value";
                break;
            case R.id.cracle_selct_tv:
                cameraType = "velravik_qrcode_scan_cradle_value";
                break;
            case R.id.cracle_sc30_selct_tv:
                cameraType = "velravik_qrcode_scan_sc30pt_value";
                break;
            case R.id.sc11_selct_tv:
                cameraType = "velravik_qrcode_scan_sc11_value";
                break;
            case R.id.cracle_sc31_selct_tv:
                cameraType = "velravik_qrcode_scan_sc31pt_value";
                break;
            case R.id.sc32pt_select_tv:
                cameraType = "velravik_qrcode_scan_sc32pt_value";
                break;
            case R.id.sc12_select_tv:
                cameraType = "velravik_qrcode_scan_sc12_value";
                break;
            default:
                break;
        }
        startScanResultActivity(cameraType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain all seven ids: a missing one makes findViewById return null and
        // its setOnClickListener call below throws.
        setContentView(R.layout.activity_camera_select);
        Intent intent = getIntent();
        cameraDeviceId = intent.getStringExtra("velravik_camera_deviceid_key");
        xiaoouSelectView = (TextView)findViewById(R.id.xiaoou_select_tv);
        cradleSelectView = (TextView)findViewById(R.id.cracle_selct_tv);
        cradleSc30SelectView = (TextView)findViewById(R.id.cracle_sc30_selct_tv);
        sc11SelectView = (TextView)findViewById(R.id.sc11_selct_tv);
        cradleSc31SelectView = (TextView)findViewById(R.id.cracle_sc31_selct_tv);
        sc12SelectView = (TextView) findViewById(R.id.sc12_select_tv);
        sc32ptSelectView = (TextView) findViewById(R.id.sc32pt_select_tv);
        xiaoouSelectView.setOnClickListener(this);
        cradleSelectView.setOnClickListener(this);
        cradleSc30SelectView.setOnClickListener(this);
        sc11SelectView.setOnClickListener(this);
        cradleSc31SelectView.setOnClickListener(this);
        sc12SelectView.setOnClickListener(this);
        sc32ptSelectView.setOnClickListener(this);
        xiaoouIcon= getResources().getDrawable(R.drawable.icon_xiaoou);
        yuntaiIcon= getResources().getDrawable(R.drawable.icon_yuntai);
        sc30ptIcon= getResources().getDrawable(R.drawable.icon_sc30pt1);
        // Bounds are set to each drawable's minimum size, which a drawable needs before it can be
        // drawn at its natural size.
        xiaoouIcon.setBounds(0, 0, xiaoouIcon.getMinimumWidth(), xiaoouIcon.getMinimumHeight());
        yuntaiIcon.setBounds(0, 0, yuntaiIcon.getMinimumWidth(), yuntaiIcon.getMinimumHeight());
        sc30ptIcon.setBounds(0, 0, sc30ptIcon.getMinimumWidth(), sc30ptIcon.getMinimumHeight());
    }
}
