/*
 * Shows a hint page before adding a hub. When the user taps next, it searches for gateways,
 * reloads server data, then splits what it found into gateways not yet in the current family and
 * hubs the family already has. The click checks the network, shows a progress dialog and starts
 * HubBindChecker. Its onGatewaysFound callback stores the list and starts a server load; the
 * load's finish callback sorts the gateways on a pool thread and posts the lists to the handler.
 * The handler opens AddHubsActivity for a result, and that result closes this page.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.hub.addhub.AddHubBeanFactory;
import com.zenlavex.homemate.device.hub.addhub.AddHubsActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.HubBindChecker;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.homemate.image.ImageManager;
import executor2.ThreadPoolManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 类描述：添加主机前的提示界面
 */
public class AddVicenterTipActivity extends BaseActivity implements ProgressDialogFragment.OnCancelClickListener, HubBindChecker.GatewayFoundListener, LoadServerListener {

    public static final int RESULT_RETRY = 2;

    /**
     * Used both as the code this page returns through setResult and as the code expected back from
     * AddHubsActivity; the value 1 is not the platform's Activity.RESULT_OK, which is -1.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAILED = 2;
    /**
     * Taken from the IsFromScan extra; when true, the title uses the generic host string instead
     * of deviceTypeName.
     */
    private boolean isFromScan;
    /**
     * Never null after onCreate, where a missing extra becomes an empty string; forwarded to the
     * manual-view setup and to AddHubsActivity.
     */
    private String addDeviceScheme;
    private String deviceTypeName;
    /**
     * Created on the first search and reused by later taps; cancelled by the dialog's cancel
     * button and on destroy.
     */
    private HubBindChecker gatewaySearcher;
    private AppProductType productType;
    /**
     * The list from the latest onGatewaysFound; the background task in onLoadServerFinish reads
     * it, so it must be set before the server load starts.
     */
    private List<GatewayInfo> gatewayInfos;
    private NavigationBar navigationBar;
    private Button nextButton;
    /**
     * Optional extra; when present, bound hubs are filtered to compatible uids and the device is
     * forwarded to AddHubsActivity.
     */
    private Device bleDevice;
    /**
     * Set first in onDestroy so any message a pool thread posts after the queue is cleared is
     * still ignored.
     */
    private boolean destroyed;

    /**
     * Message 1 carries three serializable lists built in onLoadServerFinish; message 2 carries an
     * error code in arg1 from onGatewaysFound. Both dismiss the progress dialog, so every finished
     * search must post one of them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 1:
                    dismissDialog();
                    Bundle bundle = msg.getData();
                    @SuppressWarnings("unchecked")
                    ArrayList<AddHubBean> unbindHubs = (ArrayList<AddHubBean>) bundle.getSerializable("unbindHud");
                    @SuppressWarnings("unchecked")
                    ArrayList<AddHubBean> boundHubs = (ArrayList<AddHubBean>) bundle.getSerializable("boundHub");
                    @SuppressWarnings("unchecked")
                    ArrayList<GatewayInfo> allGateways = (ArrayList<GatewayInfo>) bundle.getSerializable("gatewayList");
                    Intent intent = new Intent(mContext, AddHubsActivity.class);
                    // Opened with request code 1; whatever AddHubsActivity returns is handled in
                    // onActivityResult.
                    intent.putExtra("VICENTER_ADD_ACTION_TYPE", 1);
                    intent.putExtra("unbindHud", unbindHubs);
                    intent.putExtra("boundHub", boundHubs);
                    // Added only when present, so the next screen sees no extra at all rather than
                    // a null value.
                    if (bleDevice != null) {
                        intent.putExtra("ble_device", bleDevice);
                    }
                    intent.putExtra("gatewayList", allGateways);
                    intent.putExtra("deviceTypeName", deviceTypeName);
                    intent.putExtra("add_device_scheme", addDeviceScheme);
                    startActivityForResult(intent, 1);
                    break;
                case 2:
                    dismissDialog();
                    int errorCode = msg.arg1;
                    // An obtained message has arg1 0 unless it is set, so a zero code closes the
                    // dialog without a toast.
                    if (errorCode > 0) {
                        ToastUtil.showErrorToast(errorCode);
                    }
                    break;
            }
        }
    };

    /**
     * Needs a network and then Wi-Fi in particular; each failure shows its own toast and returns
     * false.
     */
    private boolean checkNetworkState() {
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showErrorToast(10319);
            return false;
        } else if (!NetworkUtil.isWifiConnected(mAppContext)) {
            ToastUtil.showToast(R.string.add_hub_not_connect_wifi);
            return false;
        }
        return true;
    }

    /**
     * Sets this activity as the listener again before every start, so the reused checker always
     * reports back here.
     */
    private void startGatewaySearch() {
        if (checkNetworkState()) {
            if (gatewaySearcher == null) {
                gatewaySearcher = new HubBindChecker(mAppContext);
            }
            gatewaySearcher.setListener(this);
            gatewaySearcher.start();
        }
    }


    /**
     * Cancels any running search and detaches from LoadServerManager, so a later load finish
     * cannot reach this page. It then returns RESULT_OK and finishes.
     */
    private void releaseGateway() {
        if (gatewaySearcher != null) {
            gatewaySearcher.cancel();
        }
        LoadServerManager.getInstance(mAppContext).removeCallback(this);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 关闭
     */
    private void closeAddPages() {
        // Finishes DeviceAddTwoPageActivity through the stack manager by class name, then finishes
        // this page.
        ActivityStackManager.getInstance().finishActivityByName(DeviceAddTwoPageActivity.class.getName());
        finish();
    }

    private void startLoadServer() {
        LoadServerManager loadServerManager = LoadServerManager.getInstance(mAppContext);
        // The callback is registered before the load starts so its finish cannot be missed;
        // onLoadServerFinish and releaseGateway remove it.
        loadServerManager.addCallback(this);
        loadServerManager.loadServerData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vicenter);
        Intent intent = getIntent();
        productType = (AppProductType) intent.getSerializableExtra("productType");
        isFromScan = intent.getBooleanExtra("IsFromScan", false);
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        // Null strings are replaced with empty ones, so later code and extras never hold null for
        // these two fields.
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if (null == deviceTypeName) {
            deviceTypeName = "";
        }
        bleDevice = (Device) intent.getSerializableExtra("ble_device");
        init();
    }


    @Override
    protected void onDestroy() {
        destroyed = true;
        releaseGateway();
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void init() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        String addDevice = getString(R.string.add);
        String deviceTypeName;
        if (isFromScan) {
            deviceTypeName = getString(R.string.device_add_host);
        } else {
            deviceTypeName = this.deviceTypeName;
        }
        navigationBar.setCenterTitleText(addDevice + deviceTypeName);
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        // Looks up the setting for the current language first and falls back to English; if both
        // are missing, the image keeps its layout default.
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(mAppContext));
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());
        }
        if (appSettingLanguage != null) {
            if (productType != null) {
                if (!TextUtils.isEmpty(productType.getDetailIconUrl())) {
                    // Built as source URL + brand + "/list/" + level + "/" + icon and lowercased
                    // as a whole; for example, level 2 and icon "Hub.png" end in
                    // "/list/2/hub.png".
                    String url = appSettingLanguage.getSourceUrl() + AppConstants.brandNameMutable + "/list/" + productType.getLevel() + "/" + productType.getDetailIconUrl();
                    MyLogger.kLog().d("url:" + url);
                    ImageView img = (ImageView) findViewById(R.id.blueGrayImageView);
                    ImageManager.getInstance().displayImage(url.toLowerCase(), img);
                }
            }
        }
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);

        DeviceAddHelper.setupManualView(this, productType, addDeviceScheme);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton:
                // The dialog uses this activity as its cancel listener, so cancelling it stops the
                // search through onCancelClick.
                if (checkNetworkState()) {
                    showDialogNow(this);
                    startGatewaySearch();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelClick(View view) {
        MyLogger.kLog().w("Dialog canceled.");
        if (gatewaySearcher != null) {
            gatewaySearcher.cancel();
        }
    }

    @Override
    public void onGatewaysFound(List<GatewayInfo> gatewayInfos) {
        MyLogger.kLog().d("gatewayInfos:" + gatewayInfos);
        // The network is checked again because it may change during the search. A failure posts
        // message 2 so the dialog closes on the main thread; on success nothing is posted until
        // the server load finishes.
        Message message = handler.obtainMessage(2);
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            message.arg1 = 10319;
            handler.sendMessage(message);
        } else if (!NetworkUtil.isWifiConnected(mAppContext)) {
            message.arg1 = 10316;
            handler.sendMessage(message);
        } else {
            this.gatewayInfos = gatewayInfos;
            startLoadServer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.commLog().d("resultCode:" + resultCode);
        // Codes 1 and 2 both close this page with RESULT_OK; any other code, such as the
        // platform's cancel value 0 from a back press, keeps the page open for another try.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == RESULT_FAILED) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onLoadServerFinish(String userId, List<String> tableNames, int result) {
        // The callback is removed at once, so later loads started elsewhere do not repeat this
        // work.
        LoadServerManager.getInstance(mAppContext).removeCallback(this);
        // The sorting runs on a pool thread; its results reach the main thread only through
        // handler message 1.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                List<AddHubBean> unbindHubs = new ArrayList<>();
                List<String> familyHubUids = FamilyHelper.getCurrentGatewayUids();
                List<GatewayInfo> updateGateways = new ArrayList<>();
                MyLogger.kLog().d("Family all hub " + familyHubUids + "," + familyId);

                // 判断哪些网关尚未绑定到用户所属家庭
                String uid, model;
                for (GatewayInfo gatewayInfo : gatewayInfos) {
                    uid = gatewayInfo.uid;
                    model = gatewayInfo.model;
                    // A gateway counts as unbound only if its uid is not in the family and its
                    // model lacks the mixpad prefix. Each kept gateway adds a bean and its
                    // GatewayInfo at the same index of the two lists.
                    if (!familyHubUids.contains(uid) && !ProductManager.isMixpadPrefix(model)) {//过滤一体机
                        AddHubBean addHubBean = AddHubBeanFactory.createAddHubBean(mAppContext, uid, model, 7, gatewayInfo);
                        unbindHubs.add(addHubBean);
                        updateGateways.add(gatewayInfo);
                    }
                }

                // 判断当前家庭下的T1设备支持的hub
                List<AddHubBean> addHubBeans = AddHubBeanFactory.createAddHubBeans(mAppContext, familyHubUids);
                // The iterator's remove drops incompatible hubs while looping, which removing from
                // the list directly inside a for-each loop would not allow.
                if (bleDevice != null && !CollectionUtils.isEmptyCollection(addHubBeans)) {
                    Iterator<AddHubBean> iterator = addHubBeans.iterator();
                    while (iterator.hasNext()) {
                        String curUid = iterator.next().getUid();
                        if (!ProductManager.isCompatibleCode(curUid)) {
                            MyLogger.hlog().w("uid:" + curUid + "不支持T1门锁");
                            iterator.remove();
                        }
                    }
                }


                Message message = handler.obtainMessage(1);
                Bundle bundle = new Bundle();
                // The unbind and gateway lists built here are ArrayLists, which are Serializable,
                // so these casts hold for them.
                bundle.putSerializable("unbindHud", (Serializable) unbindHubs);
                bundle.putSerializable("boundHub", (Serializable) addHubBeans);
                bundle.putSerializable("gatewayList", (Serializable) updateGateways);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }
}
