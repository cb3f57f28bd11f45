/*
 * Shows the learned keys of a universal remote in a grid and links to the adding, naming and
 * editing screens. onCreate only reads the Device and binds views. The keys are loaded from
 * DeviceIrDao in init, which onResume calls, so the grid is rebuilt each time the screen comes
 * back to the front. When no keys are stored, the user is sent to the add-button screen and this
 * one finishes. onRefresh reloads the list once the "deviceIr" table has loaded, and adding a key
 * is refused once the list holds 30 entries.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.device.infrared.IrKeyAdapter;
import com.zenlavex.homemate.device.manage.edit.DeviceSetSelfRemoteEditActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.ui.ConfirmAndCancelPopup;

import java.util.List;

/**
 * 通用电器红外学习Activity
 */
public class DeviceSetSelfRemoteIrLearnActivity extends BaseIrActivity implements IrKeyAdapter.OnAddKeyListener{
    private List<DeviceIr> keyList;
    private IrKeyAdapter keyAdapter;
    private GridView gridView;
    private RelativeLayout emptyView;
    private DeviceIr deviceIr;
    private Device remoteDevice;
    /**
     * Created once in findViews and reused for every limit warning.
     */
    private KeyLimitPopup keyLimitPopup;
    private DeviceIrDao deviceIrDao;
    private String remoteDeviceId;
    private String remoteUid;

    private void findViews() {
        showIrLearnTips();
        gridView = (GridView) findViewById(R.id.gridView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);
        NavigationBar nbTitle = (NavigationBar) findViewById(R.id.nbTitle);
        if (nbTitle != null) {
            nbTitle.setRightText(getResources().getString(R.string.device_set_self_remote_edit));
        }
        keyLimitPopup = new KeyLimitPopup();

    }

    /**
     * Called from onResume rather than onCreate, so keys saved on the naming or learning screens
     * show up when the user returns here.
     */
    private void init() {
        deviceIrDao = DeviceIrDao.getInstance();
        keyList = deviceIrDao.getByDeviceId(remoteDeviceId);
        // A null or empty list means no key has been learned yet. The user is sent to the
        // add-button screen, which leads on to naming, and this screen finishes.
        if (CollectionUtils.isEmptyCollection(keyList)) {
            Intent intent = new Intent(DeviceSetSelfRemoteIrLearnActivity.this, DeviceSetSelfRemoteAddButtonActivity.class);
            intent.putExtra("device", remoteDevice);
            startActivity(intent);
            finish();

        }
        keyAdapter = new IrKeyAdapter(DeviceSetSelfRemoteIrLearnActivity.this, keyList, 1);
        // Clicks on the adapter's add-key cell come back to onAddKeyClick.
        keyAdapter.setOnAddKeyListener(this);
        gridView.setAdapter(keyAdapter);
    }


    @Override
    public void onAddKeyClick() {
        // Example: with 30 keys the popup explains the limit, and with 29 the naming screen opens.
        // This screen stays in the back stack, so returning to it runs onResume and reloads the
        // list.
        if (keyList.size() >= 30) {
            keyLimitPopup.showPopup(this, getResources().getString(R.string.ir_key_max_tips), getResources().getString(R.string.know), null);
        } else {
            Intent intent = new Intent(DeviceSetSelfRemoteIrLearnActivity.this, DeviceSetSelfRemoteButtonNameActivity.class);
            intent.putExtra("device", remoteDevice);
            startActivity(intent);
        }

    }

    /**
     * This is the right-hand text that findViews puts on the navigation bar. It opens the edit
     * screen for the same remote.
     */
    @Override
    public void onBarRightClick(View view) {
        Intent intent = new Intent(DeviceSetSelfRemoteIrLearnActivity.this, DeviceSetSelfRemoteEditActivity.class);
        intent.putExtra("device", remoteDevice);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote);

        remoteDevice = (Device) getIntent().getSerializableExtra("device");
        // The device id is the key for every DAO lookup, so the "device" extra must be present.
        remoteDeviceId = remoteDevice.getDeviceId();
        remoteUid = remoteDevice.getUid();
        findViews();
    }


    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (isLoadedTables(event, "deviceIr")) {
            // These guards skip the reload when the event arrives before init has created the DAO
            // and adapter.
            if (deviceIrDao != null && !TextUtils.isEmpty(remoteDeviceId) && keyAdapter != null) {
                keyList = deviceIrDao.getByDeviceId(remoteDeviceId);
                keyAdapter.updateKeys(keyList);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }


    private class KeyLimitPopup extends ConfirmAndCancelPopup {

        /**
         * The popup only informs the user, so confirming just closes it.
         */
        @Override
        public void confirm() {
            dismiss();
        }


    }
}
