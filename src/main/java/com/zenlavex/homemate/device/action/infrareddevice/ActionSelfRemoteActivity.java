/*
 * Shows the infrared keys stored for the current device in a grid and lets the user check one as
 * the action's command. The grid view is found once in onCreate. On every onResume the keys are
 * queried again and a fresh IrKeyAdapter is built and preselected with the current command. The
 * adapter reports check changes to onCheckedResult.
 */
package com.zenlavex.homemate.device.action.infrareddevice;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.device.infrared.IrKeyAdapter;

import java.util.List;

public class ActionSelfRemoteActivity extends BaseActionActivity implements IrKeyAdapter.OnCheckedResultListener {
    private static final String TAG = "ActionSelfRemoteActivity";

    private GridView gridView;
    private IrKeyAdapter adapter;
    private DeviceIrDao deviceIrDao;
    private List<DeviceIr> deviceIrs;
    private View emptyView;

    private boolean checked = false;

    private void init() {
        deviceIrDao = DeviceIrDao.getInstance();
        deviceIrs = deviceIrDao.getByDeviceId(deviceId);
        adapter = new IrKeyAdapter(this, deviceIrs, 4);
        adapter.setOnCheckedResultListener(this);
        gridView.setAdapter(adapter);
        adapter.setSelectedKey(command);
        // When the device has no stored keys, the grid shows emptyView instead.
        gridView.setEmptyView(emptyView);

    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        emptyView = findViewById(R.id.emptyView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    @Override
    public void onCheckedResult(String irKey, String key, boolean checked) {
        // An uncheck clears command and keyName to empty strings rather than keeping the last key.
        this.checked = checked;
        if (checked) {
            this.command = key;
            this.keyName = irKey;
        } else {
            this.command = "";
            this.keyName = "";
        }
    }
}
