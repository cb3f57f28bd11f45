package com.zenlavex.homemate.device.HopeMusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 添加背景音乐: the page the add-device list opens for a background-music panel (sound/default,
 * sound/aispeaker). The panel joins the family through its QR code: the button opens the scan tab
 * of the add-device screen, whose result page logs in to the Hope server and binds the panel
 * (DeviceScannedResultActivity).
 */
public class AddMusicActivity extends BaseActivity {

    /** Tab index of the scan page in NewDeviceAddActivity. */
    private static final int SCAN_TAB_INDEX = 2;

    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.device_add_back_music));
        findViewById(R.id.btn_scan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_scan) {
            Intent intent = new Intent(this, NewDeviceAddActivity.class);
            intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, SCAN_TAB_INDEX);
            startActivity(intent);
            finish();
        }
    }
}
