/*
 * Shows the valid unlock passwords of one lock as a list with countdowns, or an empty view when
 * there are none. createContentView inflates and binds once. init then resolves the device,
 * registers for payload reports and runs the first loadPasswords. The list is rebuilt on resume,
 * when a row's countdown ends, and when a refresh event names the authorizedUnlock or doorUserBind
 * tables. A matching payload report only asks LoadServerManager to load server data. The bar's
 * right button opens AuthLockFragment unless the per-model limit is reached, and a row tap opens
 * AuthInfoFragment for that record.
 */
package com.zenlavex.homemate.device.smartlock.ble.temporarypassword;

import app.callback.PayloadListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MyCountdownTextView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class BleTemporaryPasswordFragment extends NewBaseFragment implements AdapterView.OnItemClickListener, MyCountdownTextView.OnCountdownFinishedListener, PayloadListener {


    /**
     * Created on the first load that finds records and reused afterwards; later loads pass new
     * data through updateData, so the click listener is attached only once.
     */
    private TemporaryPasswordCountdownAdapter adapter;
    /**
     * Cached inflated layout; non-null after the first createContentView call.
     */
    private LinearLayout contentView;
    
    @BindView(R.id.lv_temporary_password)
    ListView mListView;
    @BindView(R.id.empty_view)
    View mEmptyView;
    @BindView(R.id.bar_top)
    NavigationBar navigationBar;

    /**
     * doorUserBinds starts empty and is handed both to loadValidUnlocks and to the adapter, so the
     * adapter sees whatever the DAO puts in it for matching records to users.
     */
    private void loadPasswords() {
        if (device != null) {
            List<DoorUserBind> doorUserBinds = new ArrayList<>();
            List<AuthUnlockData> authUnlocks = AuthUnlockDao.getInstance().loadValidUnlocks(doorUserBinds, device.getDeviceId());
            if (CollectionUtils.isNotEmptyCollection(authUnlocks)) {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new TemporaryPasswordCountdownAdapter(getHostActivity(), authUnlocks, doorUserBinds, this);
                    mListView.setAdapter(adapter);
                    mListView.setOnItemClickListener(this);
                } else {
                    adapter.updateData(authUnlocks, doorUserBinds);
                }
            } else {
                // With no records the list is hidden but an existing adapter keeps its old data
                // until the next non-empty load.
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // Reached when init found no device; onResume and the other callers still call here,
            // so this case only logs.
            MyLogger.kLog().w("device is null.");
        }
    }

    /**
     * device is the base class's field; the argument copy is replaced by the stored copy with the
     * same id when one exists, otherwise the argument copy is kept.
     */
    private void init() {
        device = (Device) getArguments().getSerializable("device");
        if (device != null) {
            Device storedDevice = DeviceDao2.getInstance()
                    .findByDeviceId(device.getDeviceId());
            if (storedDevice != null) device = storedDevice;
        }

        if (device == null) {
            MyLogger.kLog().e("device is null.");
            // Leaves the screen and skips registration and loading, since every later step needs a
            // device id.
            getHostActivity().handleBack();
            return;
        }

        // The title is changed only for devices that ProductManager lists as sub-devices; others
        // keep the layout's title.
        if (ProductManager.getInstance().isSubDeviceInList(device)) {
            navigationBar.setCenterTitleText(getString(R.string.lock_type_tmp_pass));
        }
        // Paired with unregisterPropertyReport in onDestroy.
        DeviceStatusManager.getInstance(mAppContext).registerPropertyReport2(this);
        loadPasswords();
    }

    @Override
    protected View createContentView() {
        // contentView is kept for the life of the fragment, so binding and init run once even if the
        // content view is requested again.
        if (contentView == null) {
            contentView = (LinearLayout) LayoutInflater.from(getHostActivity()).inflate(R.layout.activity_temporarypassword, null);
            ButterKnife.bind(this, contentView);
            init();
        }
        return contentView;
    }

    @Override
    public void onPayloadReport(String uid, String deviceId, int msgId, int opCode, int clientType, int command, int dataType, int
            length, int identity, int value, PayloadData payloadData) {
        // Reports with no payload or for another device are ignored; the id match ignores case.
        if (device != null && payloadData != null && deviceId.equalsIgnoreCase(device.getDeviceId())) {
            LoadServerManager.getInstance(mAppContext).loadServerData();
        }
    }

    @Override
    public void onBarRightClick(View view) {
        // Recounts current valid records from the DAO; null is passed because user binds are not
        // needed for the count.
        List<AuthUnlockData> authUnlocks = AuthUnlockDao.getInstance().loadValidUnlocks(null, device.getDeviceId());
        // Default limit is 5 with tip id 500; sub type 400 and O8/Q8 devices use 4 with tip 631.
        // Example: 4 records on an O8 gives 4 >= 4, so the toast shows and no screen opens; 4
        // records on another model gives 4 < 5 and AuthLockFragment starts.
        int maxCount = 5;
        int maxCountTipId = 500;
        if (DeviceAddHelper.isSubType400Device(device) || ProductManager.getInstance().isO8OrQ8(device)) {
            maxCount = 4;
            maxCountTipId = 631;
        }
        if (authUnlocks.size() >= maxCount) {
            ToastUtil.showErrorToast(maxCountTipId);
            return;
        }
        AuthLockFragment fragment = new AuthLockFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    @Override
    public void onCountdownFinished() {
        // Called by the adapter when a row's countdown ends, so the list is rebuilt from
        // loadValidUnlocks.
        loadPasswords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DeviceStatusManager.getInstance(mAppContext).unregisterPropertyReport(this);
        // adapter stays null if no load ever found records.
        if (adapter != null) {
            adapter.stopAllCountdowns();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int positon, long l) {
        // findDoorUserBind may return null when no bind matches the record.
        AuthUnlockData authUnlockData = adapter.getAuthUnlockData(positon);
        DoorUserBind doorUserBind = adapter.findDoorUserBind(authUnlockData);
        MyLogger.kLog().d("Click " + doorUserBind + "\n" + authUnlockData);
        Bundle bundle = new Bundle();
        bundle.putSerializable("authUnlockData", authUnlockData);
        bundle.putSerializable("device", device);
        // A found bind goes under "ble_door_user"; otherwise the "doorUserData" key is set to
        // null.
        if (doorUserBind != null) {
            bundle.putSerializable("ble_door_user", doorUserBind);
        } else {
            bundle.putSerializable("doorUserData", doorUserBind);
        }
        AuthInfoFragment fragment = new AuthInfoFragment();
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the list matches the DAO after returning from the add or info
        // screens.
        loadPasswords();
    }

    @Override
    public void refreshData(ViewEvent event) {
        super.refreshData(event);
        List<String> tableNames = event.tableNames;
        if (CollectionUtils.isNotEmptyCollection(tableNames)) {
            // Only changes to these two tables trigger a reload; other table events are ignored.
            if (tableNames.contains("authorizedUnlock") || tableNames.contains("doorUserBind")) {
                loadPasswords();
            }
        }
    }
}
