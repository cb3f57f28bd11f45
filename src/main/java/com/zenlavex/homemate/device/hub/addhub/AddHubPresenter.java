/*
 * Drives the add-hub screen. initFromIntent loads bound and unbound hubs from the launching intent
 * and queries the bind status of the unbound ones. The presenter binds a chosen hub through
 * GatewayBindController and maps query and bind results onto each bean's hub state. Every view
 * change goes through a Handler on the main looper, so it runs on the main thread whichever thread
 * posts it. A hub list change posts MSG_UPDATE_HUB_LIST, and pushHubsToView then rebuilds the
 * combined list. initFromIntent replaces both lists, so it runs before any query or bind.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.model.gateway.GatewayBindController;
import com.zenlavex.homemate.model.gateway.HubUpgradeListener;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

public class AddHubPresenter implements AddHubContract.AddHubPresenterContract
        , HubUpgradeListener, BindStatusQuery.BindStatusCallback {

    private Context appContext;
    private GatewayBindController hubBindController;
    private Handler handler;
    /**
     * Hubs not yet bound. Query and bind callbacks change their states in place; initFromIntent
     * replaces the whole list.
     */
    private ArrayList<AddHubBean> unboundHubs = new ArrayList<>();
    /**
     * Hubs already bound, listed after the unbound ones; pushHubsToView reads them under the
     * presenter lock.
     */
    private volatile List<AddHubBean> boundHubs = new ArrayList<>();
    /**
     * Every query started is kept here so cancelAddHub and resetHubStates can stop them.
     */
    private List<BindStatusQuery> bindStatusQueries = new ArrayList<>();
    private AddHubContract.AddHubViewContract view;
    private BaseActivity activity;
    /**
     * True from the initial query started by initFromIntent until its first result, and it
     * suppresses the error toast for that result.
     */
    private boolean initialQueryInProgress;

    /**
     * Request code for DeviceNameActivity; the hosting activity receives the result.
     */
    public static final int REQUEST_CODE_HUB_NAME = 1;
    private static final int MSG_UPDATE_HUB_LIST = 1;     // 更新hub列表
    private static final int MSG_SHOW_HUB_LIST = 2;     // 显示hub列表
    private static final int MSG_HIDE_BOUND_HUBS = 3;     // 隐藏组局成功的hub
    private static final int MSG_SHOW_BOUND_HUBS = 4;     // 显示组局成功的hub
    private static final int MSG_SHOW_NO_NEW_HUBS = 5;     // 显示无新hub标记
    private static final int MSG_HIDE_NO_NEW_HUBS = 6;     // 隐藏无新hub标记
    private static final int MSG_SHOW_LOADING = 7;     // 显示正在加载标记
    private static final int MSG_HIDE_LOADING = 8;     // 隐藏正在加载标记
    private static final int MSG_SHOW_STATE_CODE = 9;     // 显示状态码

    /**
     * When the intent carries this device, the hub list is shown at once and bound hubs are not
     * revealed after a successful add.
     */
    private Device bleDevice;

    public AddHubPresenter(BaseActivity activity, AddHubContract.AddHubViewContract view) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.view = view;
        initHandler();
        hubBindController = new GatewayBindController(appContext);
    }

    /**
     * Each call creates a new query whose callback forwards to onQueryHubBindStatus, and the query
     * is recorded so it can be stopped later.
     */
    private void queryBindStatus(List<String> gatewayUids) {
        BindStatusQuery bindStatusQuery = new BindStatusQuery(appContext);
        bindStatusQuery.setCallback(new BindStatusQuery.BindStatusCallback() {
            @Override
            public void onQueryHubBindStatus(int resultCode, List<HubBindStatus> hubBindStatuses) {
                AddHubPresenter.this.onQueryHubBindStatus(resultCode, hubBindStatuses);
            }
        });
        bindStatusQuery.queryBindStatus(gatewayUids);
        bindStatusQueries.add(bindStatusQuery);
    }

    /**
     * Maps a bind error code to a hub state. 0 gives 3; 6, 68, 112 and 113 give 0; 9 and 27 give
     * 2; 109 gives 6; anything else gives 5. Example: error 27 leaves the hub in state 2.
     */
    private int mapErrorToState(int errorCode) {
        int hubState;

        switch (errorCode) {
            case 0:
                hubState = 3;
                break;

            case 6:
            case 68:
            case 112:
            case 113:
                hubState = 0;
                break;

            case 9:
            case 27:
                hubState = 2;
                break;

            case 109:
                hubState = 6;
                break;

            default:
                hubState = 5;
        }

        return hubState;
    }

    /**
     * Sends one query covering every unbound hub.
     */
    private void queryUnboundHubs() {
        List<String> gatewayUids = new ArrayList<>();
        for (AddHubBean addHubBean : unboundHubs) {
            gatewayUids.add(addHubBean.getUid());
        }
        queryBindStatus(gatewayUids);
    }

    private void initHandler() {
        // Bound to the main looper, so each view call below runs on the main thread in the order
        // the messages were posted.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_HUB_LIST: // 显示hub列表
                        view.showHubList();
                        break;
                    case MSG_HIDE_BOUND_HUBS: // 隐藏组局成功hub
                        view.setBoundHubsVisible(false);
                        break;
                    case MSG_SHOW_BOUND_HUBS: // 显示组局成功hub
                        view.setBoundHubsVisible(true);
                        break;
                    case MSG_SHOW_NO_NEW_HUBS: // 显示无新hub标记
                        view.setNoNewHubsVisible(true);
                        break;
                    case MSG_HIDE_NO_NEW_HUBS: // 隐藏无新hub标记
                        view.setNoNewHubsVisible(false);
                        break;
                    case MSG_SHOW_LOADING: // 显示正在加载标记
                        view.setLoadingVisible(true);
                        break;
                    case MSG_HIDE_LOADING: // 隐藏正在加载标记
                        view.setLoadingVisible(false);
                        break;
                    case MSG_SHOW_STATE_CODE: // 显示状态码
                        view.showStateCode(msg.arg1);
                        break;
                    case MSG_UPDATE_HUB_LIST: // 更新hub列表
                        pushHubsToView();
                        break;
                }
            }
        };
    }

    /**
     * Builds a new list from the current unbound hubs, dropping those whose model ProductManager
     * reports as Wi-Fi One; with no unbound hubs the result is empty.
     */
    private ArrayList<AddHubBean> removeUnsupportedHubs(List<AddHubBean> addedHubBeans) {
        ArrayList<AddHubBean> unbindHubs = new ArrayList<>();
        if (unboundHubs.size() > 0) {
            unbindHubs = new ArrayList<>(unboundHubs.size());
            for (AddHubBean unboundHub : unboundHubs) {
                String model = unboundHub.getModel();
                if (!ProductManager.getInstance().isWifiOne(model)) {
                    unbindHubs.add(unboundHub);
                }
            }
        }
        return unbindHubs;
    }

    /**
     * Drops gateways whose model ProductManager reports as Wi-Fi One, but only while there are
     * unbound hubs; otherwise it returns an empty list, which keeps the initial query from
     * starting.
     */
    private ArrayList<GatewayInfo> removeUnsupportedGateways(List<GatewayInfo> gatewayInfos) {
        ArrayList<GatewayInfo> filtered = new ArrayList<>();
        if (unboundHubs.size() > 0) {
            filtered = new ArrayList<>(gatewayInfos.size());
            for (GatewayInfo gateway : gatewayInfos) {
                String model = gateway.getModel();
                if (!ProductManager.getInstance().isWifiOne(model)) {
                    filtered.add(gateway);
                }
            }
        }
        return filtered;
    }

    private void postUpdateList() {
        handler.sendEmptyMessage(MSG_UPDATE_HUB_LIST);
    }

    /**
     * Carries the state code in arg1 so the main thread can pass it to view.showStateCode.
     */
    private void postStateCodeMessage(int stateCode) {
        Message msg = handler.obtainMessage(MSG_SHOW_STATE_CODE);
        msg.arg1 = stateCode;
        handler.sendMessage(msg);
    }

    private void postEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    private void postStateCode(int stateCode) {
        Message msg = handler.obtainMessage(MSG_SHOW_STATE_CODE);
        msg.arg1 = stateCode;
        handler.sendMessage(msg);
    }

    /**
     * Builds a new list of unbound hubs followed by bound hubs. Among bound hubs only the first
     * keeps the "already added" tip, so the adapter shows that tip on one row.
     */
    private void pushHubsToView() {
        List<AddHubBean> totalAddHubBeans = new ArrayList<>();
        totalAddHubBeans.addAll(unboundHubs);

        // Bound hubs are read and their tip flags rewritten under the presenter lock.
        synchronized (this) {
            if (CollectionUtils.isNotEmptyCollection(boundHubs)) {
                int size = boundHubs.size();
                for (int i = 0; i < size; i++) {
                    AddHubBean addHubBean = boundHubs.get(i);
                    MyLogger.kLog().d(addHubBean);
                    // 处理“已添加”提示.
                    boolean isShowAddedTip = (i == 0);
                    addHubBean.setShowAlreadyAddTip(isShowAddedTip);
                }
                totalAddHubBeans.addAll(boundHubs);
            }
        }
        view.showHubs(totalAddHubBeans);
    }

    /**
     * Changes only the first unbound hub with this UID and redraws; a UID that is not in the
     * unbound list, such as a bound hub's, is ignored.
     */
    private void updateHubState(String uid, int hubState) {
        for (AddHubBean addHubBean : unboundHubs) {
            if (addHubBean.getUid().equals(uid)) {
                addHubBean.setHubState(hubState);
                postUpdateList();
                break;
            }
        }
    }

    @Override
    public void refreshHub(AddHubBean addHubBean) {
        MyLogger.kLog().d("Ready to refresh hub." + addHubBean);
        // State 4 is set before querying so the row redraws at once; the query result may later
        // overwrite it.
        updateHubState(addHubBean.getUid(), 4);
        List<String> gatewayUids = new ArrayList<>();
        gatewayUids.add(addHubBean.getUid());
        queryBindStatus(gatewayUids);
    }

    @Override
    public void openHubNameEditor(AddHubBean addHubBean) {
        MyLogger.kLog().d("Go to set hub name activity.addHubBean:" + addHubBean);
        // Only the current user's hubs can be renamed; others are ignored. The editor gets a
        // Device with type 44 and the hub's current name.
        if (addHubBean.isNewAddedByCurrentUser() || addHubBean.isAddedByCurrentUser()) {
            Device device = new Device();
            device.setUid(addHubBean.getUid());
            device.setModel(addHubBean.getModel());
            device.setDeviceName(addHubBean.getHubName());
            device.setDeviceType(44);
            Intent intent = new Intent(activity, DeviceNameActivity.class);
            intent.putExtra("device", device);
            activity.startActivityForResult(intent, REQUEST_CODE_HUB_NAME);
        }
    }

    @Override
    public void cancelAddHub() {
        // Stops the running bind and every bind status query started so far.
        if (hubBindController != null) {
            hubBindController.cancelBind();
        }
        if (CollectionUtils.isNotEmptyCollection(bindStatusQueries)) {
            for (BindStatusQuery bindStatusQuery : bindStatusQueries) {
                bindStatusQuery.stop();
            }
        }
    }

    @Override
    public void addHub(AddHubBean addHubBean, String roomId, boolean isMinHub) {
        MyLogger.kLog().d("Ready to add hub." + addHubBean);
        // State code 0 is posted before binding. With this presenter set as the listener, the
        // outcome arrives in onUpgradeRequired or onUpgradeFinished.
        postStateCodeMessage(0);
        hubBindController.setListener(this);
        hubBindController.bindHub(addHubBean, false, roomId, isMinHub);
    }

    @Override
    public void showAddHubHelp(AddHubBean addHubBean) {
        MyLogger.kLog().d("Show how to add hub dialog.");
        view.showHelpDialog(addHubBean);
    }

    @Override
    public void initFromIntent(Intent intent) {
        // Either list may be absent from the intent; both are made non-null below.
        unboundHubs = (ArrayList<AddHubBean>) intent.getSerializableExtra("unbindHud");
        boundHubs = (ArrayList<AddHubBean>) intent.getSerializableExtra("boundHub");
        bleDevice = (Device) intent.getSerializableExtra("ble_device");
        MyLogger.kLog().d("addHubBeans:" + unboundHubs);
        MyLogger.kLog().d("addedHubBeans:" + boundHubs);

        if (unboundHubs == null) {
            unboundHubs = new ArrayList<>();
        } else {
            // A non-null unbound list is replaced by a filtered copy, so hubs with Wi-Fi One
            // models never reach the screen.
            unboundHubs = removeUnsupportedHubs(boundHubs);
        }
        if (boundHubs == null) {
            boundHubs = new ArrayList<>();
        }
        // The list update is posted before the marker messages, and the Handler handles them in
        // that order.
        postUpdateList();

        // With no unbound hubs the "no new hubs" marker is shown, and when bound hubs are also
        // missing the loading marker is hidden too.
        if (CollectionUtils.isEmptyCollection(unboundHubs)) {
            handler.sendEmptyMessage(MSG_SHOW_NO_NEW_HUBS);
            if (CollectionUtils.isEmptyCollection(boundHubs)) {
                handler.sendEmptyMessage(MSG_HIDE_LOADING);
            }
        } else {
            handler.sendEmptyMessage(MSG_HIDE_NO_NEW_HUBS);
        }

        // Bound hubs start hidden and are revealed after a successful add; with no bound hubs the
        // hub list is shown right away.
        if (CollectionUtils.isNotEmptyCollection(boundHubs)) {
            postEmptyMessage(MSG_HIDE_BOUND_HUBS);
        } else {
            postEmptyMessage(MSG_SHOW_HUB_LIST);
        }

        if (bleDevice != null) {
            postEmptyMessage(MSG_SHOW_HUB_LIST);
        }

        // Any exception while reading or filtering the gateway list is logged and skips the
        // initial query.
        try {
            ArrayList<GatewayInfo> gatewayInfos = (ArrayList<GatewayInfo>) intent
                    .getSerializableExtra("gatewayList");
            gatewayInfos = removeUnsupportedGateways(gatewayInfos);
            MyLogger.kLog().d("gatewayInfos:" + gatewayInfos);
            // The initial query runs only when unbound hubs and gateways both remain after
            // filtering.
            if (CollectionUtils.isNotEmptyCollection(unboundHubs)
                    && CollectionUtils.isNotEmptyCollection(gatewayInfos)) {
                postStateCode(0);
                initialQueryInProgress = true;
                queryUnboundHubs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void onUpgradeRequired(String uid, int errCode) {
        MyLogger.kLog().e("Add hub fail.uid:" + uid);
        updateHubState(uid, mapErrorToState(errCode));
        postStateCode(8);
        if (view != null) {
            view.showAddFailure(uid, errCode);
        }
    }

    @Override
    public void onUpgradeFinished(String uid) {
        MyLogger.kLog().i("Add hub success.uid:" + uid);
        updateHubState(uid, 3);
        if (bleDevice == null) {
            postEmptyMessage(MSG_SHOW_BOUND_HUBS);
        }
        postStateCode(8);
        if (view != null) {
            view.showAddSuccess(uid);
        }
    }

    @Override
    public void onQueryHubBindStatus(int resultCode, List<HubBindStatus> hubBindStatuses) {
        if (resultCode == 0) {
            if (CollectionUtils.isNotEmptyCollection(unboundHubs) && CollectionUtils.isNotEmptyCollection(hubBindStatuses)) {
                for (AddHubBean addHubBean : unboundHubs) {
                    String gatewayUid = addHubBean.getUid();
                    int bindState = addHubBean.getHubState(); // 未知的组局状态保持原来的状态
                    for (HubBindStatus hubBindStatus : hubBindStatuses) {
                        if (StringUtil2.isSameText(gatewayUid, hubBindStatus.getUid())) {
                            int statusCode = hubBindStatus.getBindStatus();
                            switch (statusCode) {
                                case 0:
                                    bindState = 0;
                                    break;
                                case 1:
                                    bindState = 2;
                                    break;
                                case 2:
                                    bindState = 6;
                                    break;
                                case 4:
                                    bindState = 1;
                                    break;
                                case 5:
                                    bindState = 5;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    }
                    addHubBean.setHubState(bindState);
                }
            }
        } else {
            MyLogger.kLog().d("addHubBeans:" + unboundHubs);
            MyLogger.kLog().d("hubBindStatuses:" + hubBindStatuses);
            if (CollectionUtils.isNotEmptyCollection(unboundHubs)) {
                if (CollectionUtils.isNotEmptyCollection(hubBindStatuses)) {
                    for (HubBindStatus hubBindStatus : hubBindStatuses) {
                        for (AddHubBean addHubBean : unboundHubs) {
                            if (StringUtil2.isSameText(addHubBean.getUid(), hubBindStatus.getUid())) {
                                addHubBean.setHubState(5);
                            }
                        }
                    }
                } else {
                    for (AddHubBean addHubBean : unboundHubs) {
                        addHubBean.setHubState(5);
                    }
                }
            }
        }
        postUpdateList();
        postStateCode(8);
        // The toast is skipped for the initial query's failure. The flag is cleared after any
        // result, so later failures show it.
        if (!initialQueryInProgress && resultCode != 0) {
            ToastUtil.showErrorToast(resultCode);
        }

        if (initialQueryInProgress) {
            initialQueryInProgress = false;
        }
    }

    @Override
    public void resetHubStates() {
        if (CollectionUtils.isNotEmptyCollection(unboundHubs)) {
            for (AddHubBean addHubBean : unboundHubs) {
                addHubBean.setHubState(5);
            }
            postUpdateList();
        } else {
            MyLogger.kLog().w("addHubBeans is emtpy.");
        }
        if (CollectionUtils.isNotEmptyCollection(bindStatusQueries)) {
            for (BindStatusQuery bindStatusQuery : bindStatusQueries) {
                bindStatusQuery.stop();
            }
        }
    }
}
