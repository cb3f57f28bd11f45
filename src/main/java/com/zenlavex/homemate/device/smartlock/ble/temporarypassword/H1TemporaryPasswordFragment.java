/*
 * Shows two lists for one lock, time-limited records as custom passwords and permanent records as
 * period passwords, each with its own adapter and count, and an empty view only when both are
 * empty. createContentView inflates once and init resolves the device, registers for payload
 * reports and loads. loadPasswords reruns on resume, countdown end and refresh events naming
 * authorizedUnlock or doorUserBind. For type 130 devices the bar button opens a two-item menu;
 * each choice checks its count against MAX_PASSWORD_COUNT and starts AuthLockFragment with this
 * fragment as target. onActivityResult finishes the host activity when AuthLockFragment reports
 * delete_result 26.
 */
package com.zenlavex.homemate.device.smartlock.ble.temporarypassword;

import app.callback.PayloadListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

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
import com.zenlavex.homemate.util.ListViewHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MyCountdownTextView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;

import java.util.List;

public class H1TemporaryPasswordFragment extends NewBaseFragment implements MyCountdownTextView.OnCountdownFinishedListener, PayloadListener {
    /**
     * Created on the first load that finds time-limited records; later loads call
     * setAuthUnlockList.
     */
    private TemporaryPasswordAdapter customPasswordAdapter;
    /**
     * Created on the first load that finds permanent records; later loads call setAuthUnlockList.
     */
    private TemporaryPasswordAdapter periodPasswordAdapter;


    /**
     * Cached inflated layout; non-null after the first createContentView call.
     */
    private LinearLayout contentView;
    @BindView(R.id.lv_custom_password)
    ListView lvCustomPassword;
    @BindView(R.id.ll_lock_custom_password)
    LinearLayout llLockCustomPassword;
    @BindView(R.id.lv_period_password)
    ListView lvPeriodPassword;
    @BindView(R.id.ll_lock_period_password)
    LinearLayout llLockPeriodPassword;
    @BindView(R.id.iv_empty_view_img)
    ImageView ivEmptyViewImg;
    @BindView(R.id.tv_empty_view_tip)
    TextView tvEmptyViewTip;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.sv_temporarypassword)
    ScrollView svTemporarypassword;
    @BindView(R.id.bar_top)
    NavigationBar barTop;
    /**
     * Holds the binding made by the latest createContentView call.
     */
    Unbinder unbinder;
    /**
     * Set by loadPasswords and read by the add menu; both counts stay 0 until the first load with
     * a stored device.
     */
    private int customPasswordCount;
    private int periodPasswordCount;
    /**
     * Request code given with setTargetFragment and checked in onActivityResult.
     */
    public static final int REQUEST_CODE_PASSWORD = 1;


    /**
     * Limit per password kind, checked separately for custom and period entries.
     */
    public static final int MAX_PASSWORD_COUNT = 5;
    /**
     * Width passed to the SelectMenuPopup constructor.
     */
    public static final int POPUP_WIDTH = 120;

    @Override
    protected View createContentView() {
        // contentView is kept for the life of the fragment, so inflation and init run once per
        // instance.
        if (contentView == null) {
            contentView = (LinearLayout) LayoutInflater.from(getHostActivity()).inflate(R.layout.activity_h1_temporarypassword, null);
            ButterKnife.bind(this, contentView);
            init();
        }

        // Binding runs on every call, also on the first where views were already bound above; only
        // this binding is kept in unbinder.
        unbinder = ButterKnife.bind(this, contentView);

        return contentView;
    }


    /**
     * The two actions are added in a fixed order, so menu position 0 is custom and any other
     * position is period.
     */
    public void showAddMenu(View view) {
        SelectMenuPopup addUserPopup = new SelectMenuPopup(getHostActivity(), POPUP_WIDTH);
        //自定义密码
        addUserPopup.addAction(new SelectMenu(getString(R.string.lock_custom_password)));
        //周期性密码
        addUserPopup.addAction(new SelectMenu(getString(R.string.lock_period_password)));
        addUserPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu menu, int position) {
                AuthLockFragment fragment = new AuthLockFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);

                if (position == 0) {//自定义密码
                    // Counts come from the last loadPasswords, so they can lag the DAO. Example:
                    // customPasswordCount 5 gives 5 >= 5, so the error toast shows and the method
                    // returns before startFragment.
                    if (customPasswordCount >= MAX_PASSWORD_COUNT) {
                        ToastUtil.showToast(R.string.lock_auth_custom_password_max_error);
                        return;
                    }
                    // "auth_password_type" is 0 for custom and 1 for period, boxed as an Integer.
                    bundle.putSerializable("auth_password_type", 0);

                } else {//周期性密码
                    if (periodPasswordCount >= MAX_PASSWORD_COUNT) {
                        ToastUtil.showToast(R.string.lock_auth_period_password_max_error);
                        return;
                    }
                    bundle.putSerializable("auth_password_type", 1);
                }

                // Setting this fragment as target with REQUEST_CODE_PASSWORD routes the opened
                // screen's result to onActivityResult.
                fragment.setTargetFragment(H1TemporaryPasswordFragment.this, REQUEST_CODE_PASSWORD);
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });

        addUserPopup.show(view);
    }

    /**
     * 变化信息
     */
    @Override
    public void onPayloadReport(String uid, String deviceId, int msgId, int opcode, int clientType,
                                int command, int dataType, int length, int identity, int value,
                                PayloadData payloadData) {
        // Reports with no payload or for another device are ignored; a match only reloads server
        // data.
        if (device != null && payloadData != null && deviceId.equalsIgnoreCase(device.getDeviceId())) {
            LoadServerManager.getInstance(mAppContext).loadServerData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PASSWORD:
                // Without result data there is no delete_result to read.
                if (data == null) {
                    return;
                }
                // delete_result defaults to 0 when absent; only 26 finishes the host, and the same
                // value becomes the host's result code.
                int result = data.getIntExtra("delete_result", 0);
                MyLogger.sLog().d("result:"+result);
                if (result == 26) {
                    getHostActivity().setResult(result);
                    getHostActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBarRightClick(View view) {
        // For other device types the bar button does nothing.
        if (ProductManager.isType130(device)) {
            showAddMenu(view);
        }
    }

    @Override
    public void onCountdownFinished() {
        loadPasswords();
    }


    private void init() {

        // device is the base class's field; the stored copy with the same id replaces the argument
        // copy when one exists.
        device = (Device) getArguments().getSerializable("device");
        if (device != null) {
            Device storedDevice = DeviceDao2.getInstance()
                    .findByDeviceId(device.getDeviceId());
            if (storedDevice != null) device = storedDevice;
        }

        if (device == null) {
            MyLogger.kLog().e("device is null.");
            // Leaves the screen and skips registration and loading when no device is available.
            getHostActivity().handleBack();
            return;
        }

        // Paired with unregisterPropertyReport in onDestroy.
        DeviceStatusManager.getInstance(mAppContext).registerPropertyReport2(this);
        loadPasswords();

    }


    private void loadPasswords() {
        MyLogger.kLog().w("");
        if (device != null) {
            // The device is looked up again on every load; if it is no longer stored, nothing on
            // screen changes.
            Device mDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (mDevice == null) {
                MyLogger.kLog().w("device is null.");
            } else {
                // Both queries pass null because this screen gets user binds through the adapters,
                // not a shared list.
                List<AuthUnlockData> customPasswordAuthUnlocks = AuthUnlockDao.getInstance().getTimeLimitedUnlocks(null, device.getDeviceId());
                List<AuthUnlockData> periodAuthUnlockDatas = AuthUnlockDao.getInstance().getPermanentUnlocks(null, device.getDeviceId());
                // The loop only logs each period record with its index.
                int index = 0;
                for (AuthUnlockData data : periodAuthUnlockDatas) {
                    MyLogger.sLog().d("periodAuthUnlockDatas:" + index + data);
                    index++;
                }
                // Counts are stored before the views change, so the add menu's limits follow this
                // load even when a list is empty.
                customPasswordCount = customPasswordAuthUnlocks.size();
                periodPasswordCount = periodAuthUnlockDatas.size();
                // Each section is handled on its own: a non-empty list shows its section and the
                // scroll view and hides the empty view.
                if (CollectionUtils.isNotEmptyCollection(customPasswordAuthUnlocks)) {
                    llLockCustomPassword.setVisibility(View.VISIBLE);
                    svTemporarypassword.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    if (customPasswordAdapter == null) {
                        customPasswordAdapter = new TemporaryPasswordAdapter(getHostActivity(), device, customPasswordAuthUnlocks);
                        lvCustomPassword.setAdapter(customPasswordAdapter);
                        lvCustomPassword.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                AuthUnlockData authUnlockData = customPasswordAdapter.getAuthUnlockData(position);
                                DoorUserBind doorUserBind = customPasswordAdapter.findDoorUserBind(authUnlockData);
                                openAuthInfo(authUnlockData, doorUserBind);
                            }
                        });
                    } else {
                        customPasswordAdapter.setAuthUnlockList(customPasswordAuthUnlocks);
                    }
                    // Height is adjusted after each data change of this list.
                    ListViewHelper.adjustListHeightToScreen(getActivity(), lvCustomPassword);
                } else {
                    // An empty list hides only its own section; the shared views are settled by
                    // the both-empty check below.
                    llLockCustomPassword.setVisibility(View.GONE);
                }

                if (CollectionUtils.isNotEmptyCollection(periodAuthUnlockDatas)) {
                    llLockPeriodPassword.setVisibility(View.VISIBLE);
                    svTemporarypassword.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    if (periodPasswordAdapter == null) {
                        periodPasswordAdapter = new TemporaryPasswordAdapter(getHostActivity(), device, periodAuthUnlockDatas);
                        lvPeriodPassword.setAdapter(periodPasswordAdapter);
                        lvPeriodPassword.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                AuthUnlockData authUnlockData = periodPasswordAdapter.getAuthUnlockData(position);
                                DoorUserBind doorUserBind = periodPasswordAdapter.findDoorUserBind(authUnlockData);
                                openAuthInfo(authUnlockData, doorUserBind);

                            }
                        });
                    } else {
                        periodPasswordAdapter.setAuthUnlockList(periodAuthUnlockDatas);
                    }
                    ListViewHelper.adjustListHeightToScreen(getActivity(), lvPeriodPassword);
                } else {
                    llLockPeriodPassword.setVisibility(View.GONE);
                }

                // Only when both lists are empty is the scroll view hidden and the empty view
                // shown. Example: 0 custom and 2 period records hide the custom section only,
                // leaving the period section and scroll view visible.
                if (CollectionUtils.isEmptyCollection(customPasswordAuthUnlocks) && CollectionUtils.isEmptyCollection(periodAuthUnlockDatas)) {
                    llLockCustomPassword.setVisibility(View.GONE);
                    llLockPeriodPassword.setVisibility(View.GONE);
                    svTemporarypassword.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            MyLogger.kLog().w("mDevice is null.");
        }
    }

    /**
     * doorUserBind is stored under "ble_door_user" even when null.
     */
    private void openAuthInfo(AuthUnlockData authUnlockData, DoorUserBind doorUserBind) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("authUnlockData", authUnlockData);
        bundle.putSerializable("device", device);
        bundle.putSerializable("ble_door_user", doorUserBind);
        AuthInfoFragment fragment = new AuthInfoFragment();
        fragment.setArguments(bundle);
        startFragment(fragment);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes registerPropertyReport2 from init.
        DeviceStatusManager.getInstance(mAppContext).unregisterPropertyReport(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so counts and lists match the DAO after returning from another
        // screen.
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
