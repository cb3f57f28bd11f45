/*
 * Drives migrating a source device's data onto a replacement device or hub. queryHubs and onDone
 * load the family's local candidates on a pool thread and publish them to the view. When network
 * and Wi-Fi are up, a LAN hub search starts; the found gateways are filtered by the target's
 * product type, a server load runs, and hubs that are not already family gateways get a batch
 * bind-status query, which appends the bindable ones as further candidates. After the user picks a
 * candidate, prepareMigration either binds the hub or runs compatibility checks, then
 * startTransfer chains an uid cancel request, an optional server query and the replace request,
 * restoring the old device when the replace fails. Each request object is created once and reused,
 * with stopProcessResult called on it before it is reissued, and all outcomes reach the UI only
 * through the listener held in view.
 */
package com.zenlavex.homemate.device.datamigration;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppConfigInfoDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.hub.addhub.AddHubBeanFactory;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.model.datamigration.GatewayReplace;
import com.zenlavex.homemate.model.datamigration.GatewayReplaceQuery;
import com.zenlavex.homemate.model.datamigration.GatewayReplaceRequest;
import com.zenlavex.homemate.model.datamigration.UidMigrationCancel;
import com.zenlavex.homemate.model.datamigration.UidMigrationQuery;
import com.zenlavex.homemate.model.datamigration.UidMigrationStart;
import com.zenlavex.homemate.model.device.AppConfigInfo;
import com.zenlavex.homemate.model.device.DataMigrationCompareResult;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.GatewayBindingHandler;
import com.zenlavex.homemate.model.gateway.HubBindChecker;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.sharedPreferences.GatewayReplacePrefs;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceListManager;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the hub search listener and the LoadServerManager callback, and receives
 * bind-status results through a forwarding callback, so most steps of the flow arrive here
 * asynchronously.
 */
public class GatewayMigrationPresenter implements DataMigrationCallbacks.SimpleCallback,
        HubBindChecker.GatewayFoundListener, LoadServerListener, BindStatusQuery.BindStatusCallback {
    /**
     * The candidate chosen in prepareMigration; it holds either a plain Device or an AddHubBean
     * for a hub not yet bound.
     */
    private DataMigrationDevice migrationDevice;
    private DataMigrationCallbacks.DataMigrationListener view;
    private GatewayBindingHandler gatewayAdder;
    private Device oldDevice;
    /**
     * The migration target; on the hub path it is replaced by the main device returned once the
     * hub is bound, and startTransfer and startDeviceMigration read its uid.
     */
    private Device newDevice;
    private AddHubBean newHubBean;
    /**
     * Used by startGatewayReplace to issue the uid query on the old device; created on first use
     * and reused afterwards.
     */
    private UidMigrationQuery gatewayReplaceCallback;
    private HubBindChecker hubSearcher;
    private GatewayReplaceQuery replaceCallback;
    private GatewayReplaceRequest migrationCallback;
    private UidMigrationStart restoreCallback;
    /**
     * Used by startTransfer to issue the uid cancel request on newDevice before either migration
     * route runs.
     */
    private UidMigrationCancel addGatewayCallback;
    private UidMigrationCancel bindDeviceCallback;
    /**
     * Set before the cancel request in startBindDevice so the result callback reports the device
     * from the latest call.
     */
    private Device bindDevice;
    /**
     * Compared with the srcUid in replace-query replies, so replies about another source device
     * are ignored.
     */
    private Device replaceSourceDevice;
    /**
     * Read when the cancel result arrives rather than captured at request time, so it must be
     * assigned before the request goes out.
     */
    private boolean transferByServer;
    /**
     * Passed in at construction; both the local candidate lookup and the filtering of found
     * gateways are based on it.
     */
    private Device targetDevice;
    private String familyUid;
    /**
     * Filtered result of the latest hub search; cleared and refilled on each onGatewaysFound and
     * read in onLoadServerFinish.
     */
    private List<GatewayInfo> gatewayInfos;
    List<Device> localGateways = new ArrayList<>();
    private Context context;
    /**
     * Each BindStatusQuery created by queryBindStatus is appended here.
     */
    private List<BindStatusQuery> bindStatusQueries = new ArrayList<>();
    /**
     * Rebuilt in onLoadServerFinish from the filtered search results, then updated in place with
     * the states mapped from the bind-status reply.
     */
    private ArrayList<AddHubBean> addHubBeans = new ArrayList<>();//查询状态的附近可以用于迁移的新网关
    private ArrayList<AddHubBean> availableHubBeans = new ArrayList<>();//所有可用的网关
    /**
     * The list shown by the view: local devices first, then hubs whose state ends up 0. It is
     * cleared only in loadFamilyGateways, so hub entries from an earlier search stay until the
     * next local reload.
     */
    private ArrayList<DataMigrationDevice> migrationDevices = new ArrayList<>();
    private boolean usesHub = false;//是否是使用Hub,true使用Hub网关,false使用非网关设备

    /**
     * Only stores its arguments; nothing loads until queryHubs or onDone is called.
     */
    public GatewayMigrationPresenter(Context context, Device device,
                                     DataMigrationCallbacks.DataMigrationListener displayer) {
        this.view = displayer;
        targetDevice = device;
        this.context = context;
    }


    /**
     * Runs the DAO and list lookups on pool 4, which means view.setDevices is called from that
     * pool thread, not from the caller's thread.
     */
    private void loadLocalGateways(Device device) {
        ThreadPoolManager.getInstance().submitPool4(() -> {
            loadFamilyGateways(device);
        });
    }

    /**
     * For device type 114 the stored DeviceStatus online flag is used, falling back to OnlineCache
     * when no status record exists; every other type goes straight to OnlineCache, and a null
     * device counts as offline.
     */
    private boolean isDeviceOnline(Device device) {
        if (device != null) {
            if (device.getDeviceType() == 114) {
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                if (deviceStatus != null) {
                    return deviceStatus.isOnline();
                } else {
                    return OnlineCache.isOnline(context, device.getUid());
                }
            } else {
                return OnlineCache.isOnline(context, device.getUid());
            }
        }
        return false;
    }

    /**
     * True when the destination is a MixPad model whose model string differs from the source's, or
     * when ProductManager reports several uids for the destination; for example a source of model
     * A and a MixPad destination of model B gives true. A null on either side gives false.
     */
    private boolean isMixPadUpgrade(Device sourceDevice, Device destinationDevice) {
        if (sourceDevice != null && destinationDevice != null) {
            boolean isCrossPlatform = LowSystemVersionUtil.isMixPadModel(destinationDevice)
                    && !sourceDevice.getModel().equals(destinationDevice.getModel());
            boolean hasMultipleDevice = ProductManager.getInstance().hasMultipleUid(destinationDevice);
            return isCrossPlatform || hasMultipleDevice;
        }
        return false;
    }

    private void loadFamilyGateways(Device device) {
        MyLogger.commLog().i("数据迁移，开始查询家庭下本地的网关：" + System.currentTimeMillis());
        List<Device> devicelist;
        // Clears the local devices and any hub candidates from an earlier run, so the list is
        // rebuilt from scratch each time.
        if (CollectionUtils.isNotEmptyCollection(migrationDevices)) {
            migrationDevices.clear();
        }
        // Candidates come from the current family and are chosen relative to the passed device;
        // their order is the order the view receives.
        devicelist = DeviceListManager.getMigrationDevices(FamilyHelper.getCurrentFamilyId(), device);
        this.localGateways = devicelist;
        for (Device t : devicelist) {
            DataMigrationDevice migrationDevice = new DataMigrationDevice();
            migrationDevice.setDevice(t);
            migrationDevices.add(migrationDevice);
        }
        MyLogger.commLog().i("数据迁移，开始查询家庭下本地的网关完成：" + System.currentTimeMillis());
        if (view != null) {
            view.setDevices(migrationDevices);
        }
        // When the network or Wi-Fi check fails, the toast is shown once here and no search
        // starts; on success startHubSearch repeats the check.
        if (checkWifiEnvironment()) {
            startHubSearch();
        }
    }

    private void startHubSearch() {
        if (checkWifiEnvironment()) {
            // One searcher is kept for the presenter's lifetime; the listener is set again before
            // every start, and results arrive in onGatewaysFound.
            if (hubSearcher == null) {
                hubSearcher = new HubBindChecker(context);
            }
            hubSearcher.setListener(this);
            hubSearcher.start();
        }
    }

    /**
     * 需要网络可用并且连接了wifi
     */
    private boolean checkWifiEnvironment() {
        // The network check comes first, so when there is no network only the error toast appears
        // and the Wi-Fi toast is not shown.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showErrorToast(10319);
            return false;
        }
        if (!NetworkUtil.isWifiConnected(context)) {
            ToastUtil.showToast(R.string.add_hub_not_connect_wifi);
            return false;
        }
        return true;
    }

    private void handleBindStatus(int resultCode, List<HubBindStatus> hubBindStatuses) {
        // On success each bean takes its state from the first status with the same uid. Bind
        // status 0 maps to 0, 1 to 2, 2 to 6, 4 to 1 and 5 to 5, while 3, 7 and any other value
        // leave the bean's state unchanged. A bean with no matching status also keeps its state.
        if (resultCode == 0) {
            String hubUid;
            if (CollectionUtils.isNotEmptyCollection(addHubBeans) && CollectionUtils.isNotEmptyCollection(hubBindStatuses)) {
                for (AddHubBean addHubBean : addHubBeans) {
                    hubUid = addHubBean.getUid();
                    int hubState = addHubBean.getHubState();

                    for (HubBindStatus hubBindStatus : hubBindStatuses) {
                        if (StringUtil2.isEqual(hubUid, hubBindStatus.getUid())) {
                            int bindStatus = hubBindStatus.getBindStatus();

                            switch (bindStatus) {
                                case 0:
                                    hubState = 0;
                                    break;
                                case 1:
                                    hubState = 2;
                                    break;
                                case 2:
                                    hubState = 6;
                                    break;
                                case 3:
                                case 7:
                                default:
                                    break;
                                case 4:
                                    hubState = 1;
                                    break;
                                case 5:
                                    hubState = 5;
                                    break;
                            }
                            // Stops at the first status with a matching uid, so a later duplicate
                            // for the same uid is ignored.
                            break;
                        }
                    }
                    // Written back even when nothing matched; in that case the value stored is the
                    // state the bean already had.
                    addHubBean.setHubState(hubState);
                }
            }
        } else {
            MyLogger.kLog().d("addHubBeans:" + addHubBeans);
            MyLogger.kLog().d("hubBindStatuses:" + hubBindStatuses);
            //批量查询失败的情况下把可用的网关设置为未知状态，
            if (CollectionUtils.isNotEmptyCollection(addHubBeans)) {
                if (CollectionUtils.isNotEmptyCollection(hubBindStatuses)) {
                    for (HubBindStatus hubBindStatus : hubBindStatuses) {
                        for (AddHubBean addHubBean : addHubBeans) {
                            if (StringUtil2.isEqual(addHubBean.getUid(), hubBindStatus.getUid())) {
                                addHubBean.setHubState(5);//未知
                            }

                        }
                    }
                } else {
                    for (AddHubBean addHubBean : addHubBeans) {
                        addHubBean.setHubState(5);//未知
                    }
                }
            }
        }
        // Rebuilt on every reply, so it reflects only the latest batch.
        if (CollectionUtils.isNotEmptyCollection(availableHubBeans)) {
            availableHubBeans.clear();
        }
        for (AddHubBean addHubBean : addHubBeans) {
            if (addHubBean != null) {
                String model = addHubBean.getModel();
                // MixPad product ids are never offered as hub targets. Other models are skipped
                // only when a gatewayReplaceConfig exists for them and it disables migration;
                // models with no config or an empty model pass.
                if (LowSystemVersionUtil.isMixPadProductId(model)) {
                    continue;
                } else {
                    if (!TextUtils.isEmpty(model)) {
                        AppConfigInfoDao appConfigInfoDao = new AppConfigInfoDao();
                        AppConfigInfo gatewayReplaceConfig = appConfigInfoDao.getByParamIdAndObjId("gatewayReplaceConfig", model);
                        if (gatewayReplaceConfig != null) {
                            if (!LowSystemVersionUtil.isDataMigrationEnabled(gatewayReplaceConfig)) {
                                continue;
                            }
                        }
                    }

                }
            }
            // Only state 0 is offered; for example bind status 0 becomes state 0 and is appended,
            // while bind status 1 becomes state 2 and is not.
            if (addHubBean.getHubState() == 0) {
                availableHubBeans.add(addHubBean);
                DataMigrationDevice migrationDevice = new DataMigrationDevice();
                migrationDevice.setAddHubBean(addHubBean);
                migrationDevices.add(migrationDevice);
            }
        }
        if (view != null) {
            view.setDevices(migrationDevices);
        }

    }

    /**
     * An earlier request's result handling is stopped before the new request, so only the latest
     * device reaches onDeviceSelected, and only when the result code is 0. The device must be
     * non-null because its uid is read directly.
     */
    public void startBindDevice(Device device) {
        if (bindDeviceCallback == null) {
            bindDeviceCallback = new UidMigrationCancel() {
                @Override
                public void onResult(int resultCode) {
                    super.onResult(resultCode);
                    if (resultCode == 0) {
                        if (view != null) {
                            view.onDeviceSelected(bindDevice);
                        }
                    }
                }
            };
        } else {
            bindDeviceCallback.stopProcessResult();
        }
        bindDevice = device;
        bindDeviceCallback.requestUidCancel(device.getUid());
    }

    /**
     * Null sources and P2 models are skipped. A reply moves the view to position 0 only when the
     * code is 0, the srcUid matches the latest source, and the replace status is 0; every other
     * reply is ignored.
     */
    public void startReplaceStatusCheck(Device sourceDevice) {
        if (sourceDevice == null) {
            return;
        }
        if (ProductManager.getInstance().isP2Model(sourceDevice)) {
            return;
        }
        if (replaceCallback == null) {
            replaceCallback = new GatewayReplaceQuery() {
                @Override
                public void onResult(int resultCode, GatewayReplace gatewayReplace) {
                    super.onResult(resultCode, gatewayReplace);
                    if (resultCode == 0) {
                        if (gatewayReplace == null) {
                            return;
                        }
                        String srcUid = gatewayReplace.getSrcUid();
                        if (StringUtil2.isEmpty(srcUid)) {
                            return;
                        }
                        if (!replaceSourceDevice.getUid().equals(srcUid)) {
                            return;
                        }
                        int replaceStatus = gatewayReplace.getReplaceStatus();
                        if (replaceStatus == 0) {
                            if (view != null) {
                                view.onPositionChanged(0);
                            }
                        }
                    }
                }
            };
        } else {
            replaceCallback.stopProcessResult();
        }
        replaceSourceDevice = sourceDevice;
        replaceCallback.requestGatewayReplaceQuery(sourceDevice.getUid());
    }

    /**
     * onReset is sent before the cancel request is issued. byServer true routes a successful
     * cancel through startGatewayReplace; false goes straight to startDeviceMigration.
     */
    public void prepareTransfer(boolean byServer) {
        if (view != null) {
            view.onReset();
        }

        startTransfer(byServer);
    }

    /**
     * When a candidate holds both a device and a hub bean, the hub bean wins because it is checked
     * second and sets usesHub to true. Nothing at all happens, including the hub bind, when no
     * view is set.
     */
    public void prepareMigration(DataMigrationDevice migrationDevice, Device sourceDevice) {
        oldDevice = sourceDevice;
        this.migrationDevice = migrationDevice;
        familyUid = FamilyHelper.getCurrentFamilyId();
        if (this.migrationDevice != null) {
            if (this.migrationDevice.getDevice() != null) {
                usesHub = false;
                newDevice = this.migrationDevice.getDevice();
            }
            if (this.migrationDevice.getAddHubBean() != null) {
                usesHub = true;
                newHubBean = this.migrationDevice.getAddHubBean();
            }
        }
        if (view != null) {
            //用的网关就需要添加网关
            if (usesHub) {
                startGatewayAdd();
            } else {
                // Both configs are looked up by model. oldDevice and newDevice must be non-null
                // here, which holds only when the candidate carried a device.
                AppConfigInfoDao appConfigInfoDao = new AppConfigInfoDao();
                AppConfigInfo gatewayReplaceConfig = appConfigInfoDao.getByParamIdAndObjId("gatewayReplaceConfig", oldDevice.getModel());
                AppConfigInfo targetDeviceConfig = appConfigInfoDao.getByParamIdAndObjId("gatewayReplaceConfig", newDevice.getModel());
                DataMigrationCompareResult gatewayConfigResult = DeviceSupportUtil.getDataMigrationResult(newDevice);
                // A MixPad upgrade is checked before any config, and it always leads to the
                // COUNTRY_CODE_KEY page.
                if (isMixPadUpgrade(oldDevice, newDevice)) {
                    view.onPageChanged(DataMigrationStatus.COUNTRY_CODE_KEY);
                } else {
                    // When both models have a config, the pairwise support result decides. After
                    // that a target that already has bound devices is rejected; otherwise transfer
                    // starts, going through the server when the old device is online.
                    if (gatewayReplaceConfig != null && targetDeviceConfig != null) {
                        DataMigrationCompareResult dataMigrationCompareResult = DeviceSupportUtil.checkMigrationSupport(oldDevice, newDevice);
                        if (dataMigrationCompareResult != null) {
                            if (!dataMigrationCompareResult.isSupport()) {
                                view.onPageChanged(dataMigrationCompareResult.getNotSupportType());
                                return;
                            }
                        }
                        if (DeviceListManager.hasBindDevices(newDevice.getUid())) {
                            view.onTargetDeviceUnsupported();
                        } else {
                            prepareTransfer(isDeviceOnline(oldDevice));
                        }
                    } else {
                        // When only one side or neither side has a config, the target's own
                        // support result can block the migration, but only when the target config
                        // exists.
                        if (targetDeviceConfig != null && gatewayConfigResult != null) {
                            if (!gatewayConfigResult.isSupport()) {
                                view.onPageChanged(gatewayConfigResult.getNotSupportType());
                                return;
                            }
                        }
                        // The transfer starts here only when every LowSystemVersionUtil check on
                        // the pair passes, the target has no bound devices, and the target is
                        // online. Each failing check sends the view to a different page or
                        // callback instead.
                        if (LowSystemVersionUtil.isGatewayVersionOutdated(newDevice) && LowSystemVersionUtil.isSoftwareVersionNewer(oldDevice, newDevice)) {
                            if (LowSystemVersionUtil.needsGatewayUpgrade(newDevice)) {
                                if (!LowSystemVersionUtil.isCompatibleDevicePair(oldDevice, newDevice)) {
                                    view.onPageChanged(DataMigrationStatus.FENROFEN_REPORT_DEVICE_KEY);
                                } else {
                                    if (DeviceListManager.hasBindDevices(newDevice.getUid())) {
                                        view.onTargetDeviceUnsupported();
                                    } else {
                                        if (!isDeviceOnline(newDevice)) {
                                            view.onDeviceRemoved(newDevice);
                                        } else {
                                            prepareTransfer(isDeviceOnline(oldDevice));
                                        }
                                    }
                                }
                            } else {
                                view.onPageChanged(DataMigrationStatus.CONNECT_TYPE_KEY);
                            }
                        } else {
                            view.onPageChanged(DataMigrationStatus.FENROFEN_TOKEN_KEY);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onGatewaysFound(List<GatewayInfo> mGatewayInfos) {
        MyLogger.kLog().d("gatewayInfos:" + mGatewayInfos);
        if (gatewayInfos != null) {
            gatewayInfos.clear();
        } else {
            gatewayInfos = new ArrayList<>();
        }
        boolean needFilter = ProductManager.getInstance().isType114OrM4(targetDevice) &&
                ProductManager.getInstance().isMixpadNone(targetDevice);
        boolean onlyQueryHubPlus = ProductManager.getInstance().isType114OrM4(targetDevice) &&
                !ProductManager.getInstance().isMixpadNone(targetDevice);
        if (needFilter) {
            for (GatewayInfo i : mGatewayInfos) {
                String model = i.getModel();
                //过滤hubwifi和C101
                boolean onlyScanHubSub = ProductManager.getInstance().isHubWifi(i.uid,
                        i.model) || (!StringUtil2.isEmpty(model) && model.equals("MixpadHostC101"));
                if (!onlyScanHubSub) {
                    gatewayInfos.add(i);
                }
            }
        }
        if (onlyQueryHubPlus) {
            for (GatewayInfo i : mGatewayInfos) {
                String model = i.getModel();
                if ((StringUtil2.isEmpty(model) || !model.equals("MixpadHost001"))
                        && (StringUtil2.isEmpty(model) || !model.equals("MixpadHostC101"))
                        && !ProductManager.getInstance().isHubWifi(i.uid, i.model)) {
                    gatewayInfos.add(i);
                }
            }
        }


        //hubwifi
        if (ProductManager.getInstance().isHubWifi(targetDevice.getUid(),targetDevice.getModel())) {
            for (GatewayInfo i : mGatewayInfos) {
                String model = i.getModel();
                if ((StringUtil2.isEmpty(model) || !model.equals("MixpadHostC101"))) {
                    gatewayInfos.add(i);
                }
            }
        }
        // The server load must finish before the bind-status step, which reads gatewayInfos in
        // onLoadServerFinish.
        MyLogger.wlog().i("过滤后的 mGatewayInfos：" + gatewayInfos);
        startLoadServer();
    }

    /**
     * 查询家庭下的网关: loads the local candidates for targetDevice (as onDone does), which in turn
     * triggers the hub search.
     */
    public void queryHubs() {
        loadLocalGateways(targetDevice);
    }

    @Override
    public void onDone() {
        loadLocalGateways(targetDevice);
    }

    @Override
    public void onLoadServerFinish(String securityKey, List<String> uids, int id) {
        LoadServerManager.getInstance(context).removeCallback(this);
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                List<String> gatewayUids = FamilyHelper.getCurrentGatewayUids();//本地网关
                List<GatewayInfo> hubNeedBind = new ArrayList<>();
                MyLogger.kLog().d("Family all hub " + gatewayUids);
                if (CollectionUtils.isNotEmptyCollection(addHubBeans)) {
                    addHubBeans.clear();
                }
                // A found gateway becomes a bean only when it is not already a family gateway, its
                // model has the MixPad prefix or it is hub-wifi, and ProductManager accepts its
                // uid as a hub alias. Each bean is created with 7 as its state argument.
                for (GatewayInfo info : gatewayInfos) {
                    //hub不是本地网关时才需要添加
                    if (!gatewayUids.contains(info.uid)) {
                        boolean isMixpadOrArcadia = ProductManager.isMixpadPrefix(info.model) ||
                                ProductManager.getInstance().isHubWifi(info.uid, info.model);
                        if (isMixpadOrArcadia && ProductManager.isHubAlias(info.uid)) {
                            AddHubBean queryHubBean = AddHubBeanFactory.createAddHubBean(context, info.uid,
                                    info.model, 7, info);
                            addHubBeans.add(queryHubBean);
                            hubNeedBind.add(info);
                        }
                    }
                }
                queryAddHubBindStatus();
            }
        });
    }

    /**
     * Uids are queried in addHubBeans order; an empty list is still sent to the query.
     */
    private void queryAddHubBindStatus() {
        List<String> uidList = new ArrayList<>();
        for (AddHubBean addHubBean : addHubBeans) {
            uidList.add(addHubBean.getUid());
        }
        queryBindStatus(uidList);
    }

    /**
     * 批量查询网关的绑定状态的结果
     */
    @Override
    public void onQueryHubBindStatus(final int resultCode, final List<HubBindStatus> hubBindStatuses) {
        ThreadPoolManager.getInstance().submitPool4(() -> {
            handleBindStatus(resultCode, hubBindStatuses);
        });
    }

    /**
     * A new query is created for each batch, and its callback forwards to this presenter's
     * onQueryHubBindStatus.
     */
    private void queryBindStatus(List<String> uidList) {
        BindStatusQuery bindStatusQuery = new BindStatusQuery(context);
        bindStatusQuery.setCallback(new BindStatusQuery.BindStatusCallback() {
            @Override
            public void onQueryHubBindStatus(int resultCode, List<HubBindStatus> hubBindStatuses) {
                GatewayMigrationPresenter.this.onQueryHubBindStatus(resultCode, hubBindStatuses);
            }
        });

        bindStatusQuery.queryBindStatus(uidList);
        bindStatusQueries.add(bindStatusQuery);
    }


    /**
     * Cancels the LAN search and drops the server-load callback, so onLoadServerFinish will not
     * run for a load still in flight.
     */
    public void stopHubSearch() {
        if (hubSearcher != null) {
            hubSearcher.cancel();
        }
        LoadServerManager.getInstance(context).removeCallback(this);
    }

    /**
     * 检查并处理网关。
     */
    public void startGatewayAdd() {

        if (gatewayAdder == null) {
            gatewayAdder = new GatewayBindingHandler(context) {
                @Override
                public void onGatewayBound(Gateway gateway, UserGatewayBind userSubDevice, Device mainDevice, List<Device> subDevices, List<DeviceStatus> deviceStatusList) {
                    //更新UI
                    newDevice = mainDevice;
                    if (view != null) {
                        view.onDeviceChanged(0, mainDevice);
                    }
                }

                @Override
                public void onFamilyResult(Family family, int resultCode) {

                    MyLogger.kLog().d(family);
                    // The toast names the family if the current user created it, otherwise the
                    // masked phone, otherwise the masked email, and otherwise an empty string.
                    String value = "";
                    if (StringUtil2.isEqual(UserAccountPreferences.getCurrentUserId(context), family.getCreator())) {
                        value = family.getFamilyName();
                    } else if (!TextUtils.isEmpty(family.getPhone())) {
                        value = StringUtil2.maskPhone(family.getPhone());
                    } else if (!TextUtils.isEmpty(family.getEmail())) {
                        value = StringUtil2.maskEmail(family.getEmail());
                    }
                    family.getEmail();
                    String deviceInfo = String.format(context.getResources().getString(R.string.device_had_add_by_other), value);
                    ToastUtil.showMessage(deviceInfo);
                    if (view != null) {
                        view.onDeviceChanged(resultCode, null);
                    }
                }

                @Override
                public void onBindFinished(String keyUid, long usingDuration, int resultCode) {
                    // A result of 0 does nothing here, because success is reported through
                    // onGatewayBound.
                    if (resultCode != 0) {
                        ToastUtil.showErrorToast(resultCode);
                        if (view != null) {
                            view.onDeviceChanged(resultCode, null);
                        }
                    }
                }
            };

        }
        if (view != null) {
            // onConfirm is sent before the bind request, and the room id is taken from
            // NewDeviceAddActivity.roomId.
            view.onConfirm();
        }
        gatewayAdder.bindGatewayWithKey(newHubBean.getUid(),
                FamilyHelper.getCurrentFamilyId(), NewDeviceAddActivity.roomId);
    }

    /**
     * The cancel request targets newDevice's uid. A result of 0 picks the route from
     * transferByServer. 529 refreshes the view, 526 or 534 sends onScanFinished, 531 rejects the
     * target, 533 finishes, and any other code goes to onRetry.
     */
    private void startTransfer(boolean byServer) {
        if (addGatewayCallback == null) {
            addGatewayCallback = new UidMigrationCancel() {
                @Override
                public void onResult(int resultCode) {
                    super.onResult(resultCode);
                    if (resultCode == 0) {
                        if (transferByServer) {
                            startGatewayReplace();
                        } else {
                            //直接下发
                            startDeviceMigration();
                        }

                    } else if (resultCode == 529) {
                        if (view != null) {
                            view.onRefresh();
                        }
                    } else if (resultCode == 526 || resultCode == 534) {
                        if (view != null) {
                            view.onScanFinished();
                        }
                    } else if (resultCode == 531) {
                        if (view != null) {
                            view.onTargetDeviceUnsupported();
                        }
                    } else if (resultCode == 533) {
                        if (view != null) {
                            view.onFinish();
                        }
                    } else {
                        if (view != null) {
                            view.onRetry(resultCode);
                        }
                    }
                }
            };
        } else {
            addGatewayCallback.stopProcessResult();
        }
        transferByServer = byServer;
        addGatewayCallback.requestUidCancel(newDevice.getUid());
    }

    /**
     * 通过服务器转换
     */
    private void startGatewayReplace() {

        if (gatewayReplaceCallback == null) {
            gatewayReplaceCallback = new UidMigrationQuery() {
                @Override
                public void onResult(int resultCode) {
                    super.onResult(resultCode);
                    if (resultCode == 0) {
                        startDeviceMigration();
                    } else {
                        if (view != null) {
                            view.onItemRemoved(resultCode);
                        }
                    }
                }
            };
        } else {
            gatewayReplaceCallback.stopProcessResult();
        }
        gatewayReplaceCallback.requestUidQuery(oldDevice.getUid());
    }

    /**
     * 恢复使用老设备
     */
    private void startRestoreGateway() {
        if (restoreCallback == null) {
            restoreCallback = new UidMigrationStart() {
                @Override
                public void onResult(int resultCode) {
                    super.onResult(resultCode);
                    if (resultCode == 0) {
                        MyLogger.sLog().e("恢复网关使用成功");
                    } else {
                        MyLogger.sLog().e("恢复网关使用失败");
                    }
                }
            };
        } else {
            restoreCallback.stopProcessResult();
        }
        restoreCallback.requestUidStart(oldDevice.getUid());
    }

    /**
     * 直接通过网关下发数据
     */
    private void startDeviceMigration() {
        if (migrationCallback == null) {
            migrationCallback = new GatewayReplaceRequest() {
                @Override
                public void onResult(int resultCode, String jsessionId) {
                    super.onResult(resultCode, jsessionId);
                    if (resultCode == 0) {
                        GatewayReplacePrefs gatewayReplacePrefs = GatewayReplacePrefs.getInstance();
                        // The session id is stored under the family id, old uid and new uid
                        // concatenated; for example family f1, old a and new b give the key f1ab.
                        gatewayReplacePrefs.putReplaceValue(FamilyHelper.getCurrentFamilyId() + oldDevice.getUid() + newDevice.getUid(), jsessionId);
                        if (view != null) {
                            view.onPositionChanged(0);
                        }
                    } else if (resultCode == 44) {
                        //恢复使用，并提示稍后再试
                        startRestoreGateway();
                        ToastUtil.showMessage(mContext.getResources().getString(R.string.try_later));
                    } else if (resultCode == 526 || resultCode == 534) {
                        //恢复使用
                        startRestoreGateway();
                        if (view != null) {
                            view.onScanFinished();
                        }
                    } else {
                        if (resultCode == 529) {
                            //恢复使用
                            startRestoreGateway();
                            if (view != null) {
                                view.onRefresh();
                            }
                        } else {
                            startRestoreGateway();
                            if (view != null) {
                                view.onPositionChanged(1);
                            }
                        }
                    }
                }
            };
        } else {
            migrationCallback.stopProcessResult();
        }
        migrationCallback.requestGatewayReplace(FamilyHelper.getCurrentFamilyId(), "", oldDevice.getUid(), newDevice.getUid());
    }

    //开始执行批量查询
    private void startLoadServer() {
        // The callback is added before the load starts, so the finish notification is not missed;
        // onLoadServerFinish removes it again.
        LoadServerManager loadServerManager = LoadServerManager.getInstance(context);
        loadServerManager.addCallback(this);
        loadServerManager.loadServerData();
    }
}
