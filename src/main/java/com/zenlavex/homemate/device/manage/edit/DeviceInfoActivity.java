/*
 * Shows a device's information page. onCreate may swap the device from the intent for a parent,
 * linked or sub device before the layout is set. init then binds the views and chooses one of
 * several branches by device type to fill the info rows, the extra version items and a recycler
 * list. loadDeviceSn fills the serial row, either from stored data or from an asynchronous fetch.
 * The shared fields currentDevice and gateway are read by these methods, and several of them load
 * gateway lazily, so init must run before loadDeviceSn. onResume closes the screen once the device
 * is gone and asks for the gateway-replace state that enables the data-migration row; onClick and
 * onSpecificClicked open other screens.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.sdk.bean.DeviceParams;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.thingmodel.ThingModelProduct;
import com.zenlavex.homemate.bo.thingmodel.ThingModelTemplateCache;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.VersionUtil;
import com.zenlavex.homemate.common.debug.LogDebugger;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.MainThreadUtil;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.alarmhost.HubBindDeviceListActivity;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.datamigration.DataMigrationActivity;
import com.zenlavex.homemate.device.datamigration.DataMigrationSelectHubActivity;
import com.zenlavex.homemate.device.distributionbox.SetMainBreakActivity;
import com.zenlavex.homemate.device.hub.HubAllDeviceListActivity;
import com.zenlavex.homemate.device.manage.DeviceInfoAdapter;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.BlueDeviceRequest;
import com.zenlavex.homemate.model.datamigration.GatewayReplace;
import com.zenlavex.homemate.model.datamigration.GatewayReplaceQuery;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.sharedPreferences.DevicePrefs;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.DeviceListManager;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ProductIdLists;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ClickCountImageView;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.tencent.wxop.stat.StatService;

import app.ble.protocol.DeviceHelper2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:设备信息界面
 */
public class DeviceInfoActivity extends BaseActivity implements ClickCountImageView.OnSpecificClickListener {
    private NavigationBar navigationBar;
    /**
     * Product image. init sets a click count of 10 on it and registers this activity as its
     * specific-click listener, so reaching the count calls onSpecificClicked.
     */
    private ClickCountImageView iconImageView;
    private TextView productNameTextView;
    private TextView hubOfflineTextView;
    /**
     * container_layout holds the fixed rows and their LineView separators, which
     * hideRedundantLines tidies after init. extraLayout receives the CustomItemViews built in
     * showMixPadVersions, and findItemViewByTag searches it.
     */
    private LinearLayout container_layout, extraLayout, info2Layout, info1Layout, info3Layout, info4Layout, info5Layout, info6Layout, dataMigrationLayout;
    private LinearLayout hostNameLayout;
    private LinearLayout ldWifiIpLayout, ldWifiIpNameLayout, systemVersionLayout, voiceVersionLayout, powerVersionLayout, hubVersionLayout, desktopVersionLayout, ldSnNameLayout;
    private TextView info1TitleTextView, info2TitleTextView, info3TitleTextView, info4TitleTextView, info5TitleTextView, info6TitleTextView;
    private TextView info1ValueTextView;
    private TextView info2TextView, info3TextView, info4TextView, info5TextView, info6TextView;
    private TextView velravikCloudTipsTextView, dataMigrationTextView;
    /**
     * Starts as the intent extra. onCreate may replace it with a parent, linked or sub device, and
     * onActivityResult replaces it with the renamed device, so it need not be the object the
     * caller passed.
     */
    private Device currentDevice;//设备， 通过intent传进来
    /**
     * Set only when onCreate swaps in a sub or linked device for a type-501 device; it keeps the
     * device that came in the intent. The other swaps leave it null.
     */
    private Device originalDevice;
    /**
     * May be null from the intent. Several branches fill it from GatewayDao by uid when it is
     * null. The sub-device list block in init always reloads it, even over an intent value.
     */
    private Gateway gateway;//网关,通过intent传进来
    private TextView hubNameTextView;
    /**
     * Holds the asynchronous serial request that loadDeviceSn starts when no usable serial is
     * stored; its callback shows or hides the serial row.
     */
    private GetDeviceSn deviceSnFetcher;
    private String mixPadBleMacKey = "MixPadBleMac";
    /**
     * Created on the first long press of the icon for type-114 devices and reused by later
     * presses.
     */
    private LogDebugger debugHelper;

    /**
     * These five values are read from the intent only for isType19999012Sub3 devices. Each one
     * reaches its row only when it is non-empty.
     */
    private String deviceMac;
    private String firmware;
    private String wifiIp;
    private String wifiApName;
    private String deviceSn;

    private TextView systemVersionInfoTextView, voiceInfoTextView, powerInfoTextView, hubInfoTextView, desktopInfoTextView;
    private LineView ldWifiIpLine, ldWifiIpNameLine, ldSnLine;
    private LineView deviceSnLine;
    private TextView ldWifiIpValueTextView, ldWifiIpNameValueTextView, ldSnNameValueTextView;

    // 数据迁移
    private final int maxCount = 3;
    /**
     * Set from the gateway-replace query result. It decides whether a click on the data-migration
     * row opens DataMigrationActivity (true) or the hub picker (false).
     */
    private boolean isReplaceSource = false;
    private BlueDeviceRequest requestSession;
    /**
     * The last record returned by the gateway-replace query. startDataMigration reads its
     * destination uid. It may be null when the query returned none.
     */
    private GatewayReplace gatewayReplace;
    /**
     * Created once by observeGatewayReplace. Each later call stops the processing of the previous
     * result before it sends a new query.
     */
    private GatewayReplaceQuery gatewayReplaceListener;

    private RecyclerView deviceInfoRecyclerView;
    /**
     * Network properties for sub-device-range devices, keyed by the property names ip, rssi, ssid
     * and sn. It feeds the DeviceInfoAdapter rows built in init.
     */
    private Map<String, Object> objectModelProperties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device comes as the Serializable extra "device". The redirects below may replace it
        // before any view is built.
        currentDevice = (Device) getIntent().getSerializableExtra("device");
        // A device with model type 2 is shown through its parent record, found by parentId. The
        // intent device is kept when parentId is empty or the parent is not stored.
        if (currentDevice != null && currentDevice.getDeviceModelType() == 2) {
            String parentId = currentDevice.getParentId();
            if (!TextUtils.isEmpty(parentId)) {
                Device deviceById = DeviceDao2.getInstance().findByDeviceId(parentId);
                if (deviceById != null) {
                    currentDevice = deviceById;
                }
            }
        }

        // Only the first matching branch of this chain runs. For 501-linked devices, model
        // "0000000101" picks the latest special device under the same uid; other models pick the
        // latest device with the same ext address among the linked types. The found device becomes
        // currentDevice and the intent device moves to originalDevice.
        if (ProductManager.isType501Linked(currentDevice)) {
            //进到子设备的设备管理
            Device subDevice = null;
            if ("0000000101".equals(currentDevice.getModel())) {
                subDevice = DeviceDao2.getInstance().findLatestSpecialDevice(currentDevice.getUid());
            } else {
                subDevice = DeviceDao2.getInstance().findLatestByExtAddrTypes(currentDevice.getExtAddr(), DeviceTypeUtil.getLinkedDeviceTypes());
            }
            if (subDevice != null) {
                originalDevice = currentDevice;
                currentDevice = subDevice;
            }
        } else if (currentDevice.getDeviceType() == 501 && currentDevice.getSubDeviceType() == 428) {
            // For type 501 with sub type 428, the main device id is read from an object-model
            // property. When a stored device has that id, it is shown in place of the intent
            // device.
            String mainPhysicalId = ObjectModelPropertyMap.physicalDevInfoPhysicalDevId.getObjectValue(currentDevice.getDeviceId());
            MyLogger.ylog().i("onCreate: " + mainPhysicalId);
            if (!TextUtils.isEmpty(mainPhysicalId)) {
                Device linkDevice = DeviceDao2.getInstance().findByDeviceId(mainPhysicalId);
                if (linkDevice != null) {
                    originalDevice = currentDevice;
                    currentDevice = linkDevice;
                }
            }
        } else if (currentDevice != null && currentDevice.getSubDeviceType() == 443) {
            // Sub type 443 and type 516 both switch to the type-513 record that shares the uid and
            // ext address, and type 153 switches to the type-151 record. If no such record exists,
            // the device is left as it is. These swaps do not fill originalDevice.
            Device linkedDevice = DeviceDao2.getInstance().findByUidExtAddrType(currentDevice.getUid(), currentDevice.getExtAddr(), 513);
            if (linkedDevice != null) {
                currentDevice = linkedDevice;
            }
        } else if (currentDevice != null && currentDevice.getDeviceType() == 153) {
            Device linkedDevice = DeviceDao2.getInstance().findByUidExtAddrType(currentDevice.getUid(), currentDevice.getExtAddr(), 151);
            if (linkedDevice != null) {
                currentDevice = linkedDevice;
            }
        } else if (currentDevice != null && currentDevice.getDeviceType() == 516) {
            Device linkedDevice = DeviceDao2.getInstance().findByUidExtAddrType(currentDevice.getUid(), currentDevice.getExtAddr(), 513);
            if (linkedDevice != null) {
                currentDevice = linkedDevice;
            }
        }
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.device_info_activity);
        isShouldFinish = true;
        // init runs first so that loadDeviceSn sees the gateway init may have loaded. Its
        // serial-row visibility is also applied after init's, so it overrides the hide done for
        // the sn property.
        init();
        loadDeviceSn();
    }

    /**
     * Hides LineView separators that would double up or dangle once rows are hidden. A line is
     * hidden when the nearest visible child after it, or before it, is itself a visible line, or
     * when either side has no visible child. Example: children [row, lineA, lineB, row], all
     * visible. lineA's next visible child is lineB, so lineA is hidden. lineB then finds a row on
     * both sides and stays.
     */
    private void hideRedundantLines() {
        int childCount = container_layout.getChildCount();
        // The loop stops before the last child, so the last child is never changed. Index 0 gets
        // null from both neighbor finders, so a LineView in the first position is always hidden
        // when there are at least two children.
        for (int i = 0; i < childCount - 1; i++) {
            View childAt = container_layout.getChildAt(i);
            View beforeVisView = findPreviousVisibleChild(container_layout, i);
            View afterVisView = findNextVisibleChild(container_layout, i);
            // Children are visited in order, and a line hidden earlier no longer counts as visible
            // for the lines after it. This is why only one line of a touching pair is removed.
            if (childAt instanceof LineView) {
                if (beforeVisView != null && afterVisView != null) {
                    int beforeVisibility = beforeVisView.getVisibility();
                    int afterVisibility = afterVisView.getVisibility();
                    if (afterVisView instanceof LineView && afterVisibility == View.VISIBLE) {
                        childAt.setVisibility(View.GONE);
                    } else if (beforeVisView instanceof LineView && beforeVisibility == View.VISIBLE) {
                        childAt.setVisibility(View.GONE);
                    }
                } else {
                    childAt.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Takes the part after the first underscore of the coordinator version and removes every V, or
     * every v if there is no uppercase V. Example: "ZB_V1.2.3" splits into ["ZB", "V1.2.3"] and
     * yields "1.2.3". "a_b_c" yields "b". A string with no underscore is kept whole. A null
     * gateway gives "", and a blank version is returned unchanged.
     */
    private String parseCoordinatorVersion(Gateway gateway) {
        if (gateway == null) {
            return "";
        }
        String coordinatorVersion = gateway.getCoordinatorVersion();
        if (!StringUtil2.isBlank(coordinatorVersion)) {
            String[] split = coordinatorVersion.split("_");
            if (split != null && split.length > 1) {
                coordinatorVersion = split[1];
            }
            if (!StringUtil2.isBlank(coordinatorVersion)) {
                // The uppercase check wins. A value that holds both letters loses only its V
                // characters and keeps every v.
                if (coordinatorVersion.contains("V")) {
                    return coordinatorVersion.replace("V", "");
                }
                if (coordinatorVersion.contains("v")) {
                    return coordinatorVersion.replace("v", "");
                }
                return coordinatorVersion;
            }
            return coordinatorVersion;
        }
        return coordinatorVersion;
    }

    /**
     * 根据tag查找对应的CustomItemView
     *
     * @param tag 对应的tag
     * @return 找到返回对应的CustomItemView，找不到返回null
     */
    private CustomItemView findItemViewByTag(String tag) {
        // A linear scan of extraLayout's direct children. It returns the first CustomItemView
        // whose tag is a String equal to the given tag, and ignores other view types and
        // non-String tags.
        CustomItemView customItemView = null;
        int childCount = extraLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = extraLayout.getChildAt(i);
            if (childAt instanceof CustomItemView) {
                CustomItemView childItemView = (CustomItemView) childAt;
                Object itemTag = childItemView.getTag();
                if (itemTag != null && itemTag instanceof String && StringUtil2.isEqual(tag, (String) itemTag)) {
                    customItemView = childItemView;
                    break;
                }
            }
        }
        return customItemView;
    }

    /**
     * Returns the first child after currentIndex whose visibility is VISIBLE; INVISIBLE and GONE
     * children are skipped. Index 0 and out-of-range indexes return null without scanning, and
     * hideRedundantLines treats that as having no neighbor.
     */
    private View findNextVisibleChild(ViewGroup parent, int currentIndex) {
        int childCount = parent.getChildCount();
        if (currentIndex <= 0 || currentIndex >= childCount) {
            return null;
        }
        for (int i = currentIndex + 1; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            if (childAt.getVisibility() == View.VISIBLE) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }


    private void init() {
        // The intent may carry no gateway. Later branches load it from GatewayDao by the device
        // uid when they need it.
        gateway = (Gateway) getIntent().getSerializableExtra("gateway");
        MyLogger.commLog().d("gateway:" + gateway);
        MyLogger.commLog().d("device:" + currentDevice);
        // With no device nothing can be shown. The screen finishes and returns before any view
        // lookup, so every view field stays null.
        if (currentDevice == null) {
            finish();
            return;
        }
        iconImageView = findViewById(R.id.iconImageView);
        iconImageView.setOnClickListener(this);
        iconImageView.setOnSpecificClickListener(this);
        // Ten clicks on the icon reach onSpecificClicked. Each single click also reaches onClick,
        // which forwards it to the icon's own counter only for certain device types.
        iconImageView.setClickCount(10);
        if (ProductManager.isType19999012Sub3(currentDevice)) {
            deviceMac = getIntent().getStringExtra("mac");
            firmware = getIntent().getStringExtra("firmware");
            wifiIp = getIntent().getStringExtra("wifiIp");
            wifiApName = getIntent().getStringExtra("wifiApName");
            deviceSn = getIntent().getStringExtra("sn");
        }

        // Only type-114 devices get the debug log dialog on a long press. The listener returns
        // false, so the long press is not reported as consumed.
        if (currentDevice != null && currentDevice.getDeviceType() == 114) {
            iconImageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (debugHelper == null) {
                        debugHelper = new LogDebugger(DeviceInfoActivity.this, currentDevice);
                    }
                    debugHelper.showDialog();
                    return false;
                }
            });
        }

        navigationBar = findViewById(R.id.navigationBar);
        productNameTextView = findViewById(R.id.productNameTextView);
        hubOfflineTextView = findViewById(R.id.tvHubOnffline);
        container_layout = (LinearLayout) findViewById(R.id.container_layout);
        extraLayout = (LinearLayout) findViewById(R.id.extraLayout);
        hostNameLayout = findViewById(R.id.hostNameLayout);
        info2Layout = findViewById(R.id.info2LinearLayout);
        info1Layout = findViewById(R.id.info1LinearLayout);
        info3Layout = findViewById(R.id.info3LinearLayout);
        info4Layout = findViewById(R.id.info4LinearLayout);
        info5Layout = findViewById(R.id.info5LinearLayout);
        info6Layout = findViewById(R.id.info6LinearLayout);

        dataMigrationLayout = findViewById(R.id.ll_data_migration);
        systemVersionLayout = findViewById(R.id.ll_item_system_version);
        voiceVersionLayout = findViewById(R.id.ll_item_voice_version);
        powerVersionLayout = findViewById(R.id.ll_item_power_version);
        hubVersionLayout = findViewById(R.id.ll_item_hub_version);
        desktopVersionLayout = findViewById(R.id.ll_item_desktop_version);

        info1TitleTextView = findViewById(R.id.info1TitleTextView);
        info2TitleTextView = findViewById(R.id.info2TitleTextView);
        info3TitleTextView = findViewById(R.id.info3TitleTextView);
        info4TitleTextView = findViewById(R.id.info4TitleTextView);
        info5TitleTextView = findViewById(R.id.info5TitleTextView);
        info6TitleTextView = findViewById(R.id.info6TitleTextView);
        info1ValueTextView = findViewById(R.id.info1TextView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) info1ValueTextView.getLayoutParams();
        // Right-to-left languages get START and all others get END. The same gravity is applied
        // both to the view's place in its row and to the text inside it.
        int gravity = CommonUtil2.isRtlLanguage() ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.END | Gravity.CENTER_VERTICAL;
        params.gravity = gravity;
        info1ValueTextView.setLayoutParams(params);
        info1ValueTextView.setGravity(gravity);

        dataMigrationTextView = findViewById(R.id.tv_data_migration);
        info2TextView = findViewById(R.id.info2TextView);
        info3TextView = findViewById(R.id.info3TextView);
        info4TextView = findViewById(R.id.info4TextView);
        info5TextView = findViewById(R.id.info5TextView);
        info6TextView = findViewById(R.id.info6TextView);
        velravikCloudTipsTextView = findViewById(R.id.tv_velravik_cloud_tips);
        hubNameTextView = findViewById(R.id.hubNameTv);

        // The first info row starts hidden. Each type branch below shows it again only when it has
        // something to put in it.
        info1Layout.setVisibility(View.GONE);

        systemVersionInfoTextView = findViewById(R.id.tv_item_system_version_info);
        voiceInfoTextView = findViewById(R.id.tv_item_voice_info);
        powerInfoTextView = findViewById(R.id.tv_item_power_info);
        hubInfoTextView = findViewById(R.id.tv_item_hub_info);
        desktopInfoTextView = findViewById(R.id.tv_item_desktop_info);

        ldWifiIpLine = (LineView) findViewById(R.id.ld_wifi_ip_line);
        ldWifiIpNameLine = (LineView) findViewById(R.id.ld_wifi_ip_name_line);
        ldSnLine = (LineView) findViewById(R.id.ld_sn_line);
        ldWifiIpLayout = findViewById(R.id.ld_LinearLayout_wifi_ip);
        ldWifiIpNameLayout = findViewById(R.id.ld_LinearLayout_wifi_ip_name);
        ldSnNameLayout = findViewById(R.id.ld_sn_name);
        ldWifiIpValueTextView = findViewById(R.id.ld_tv_wifi_ip_value);
        ldWifiIpNameValueTextView = findViewById(R.id.ld_tv_wifi_ip_name_value);
        ldSnNameValueTextView = findViewById(R.id.ld_tv_sn_name_value);
        deviceSnLine = (LineView) findViewById(R.id.device_sn_line);

        deviceInfoRecyclerView = findViewById(R.id.rvDeviceInfo);

        // A device without its own model borrows the gateway's model. That value feeds the
        // description lookup and the family-model checks further down.
        int deviceType = currentDevice.getDeviceType();
        String model = currentDevice.getModel();
        if (TextUtils.isEmpty(model) && gateway != null) {
            model = gateway.getModel();
        }
        // For dimmer types, the model is cut just after its last V, so "ABCV12" becomes "ABCV".
        // Any model containing E10 is replaced by one fixed id before the description lookup.
        if (!TextUtils.isEmpty(model) && DeviceTypeUtil.isDimmerType(deviceType) && model.contains("V")) {
            model = model.substring(0, model.lastIndexOf("V") + 1);
        } else if (!TextUtils.isEmpty(model) && model.contains("E10")) {
            model = "7f831d28984a456698dce9372964caf3";
        }
        DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDescByDevice(currentDevice, model);
        // Models outside the product manager's list use the stored DeviceDesc at once, falling
        // back to a lookup by app device id. Listed models load a thing-model product
        // asynchronously and keep the DeviceDesc as a fallback.
        if (!ProductManager.getInstance().isModelTypeInList(currentDevice)) {
            MyLogger.kLog().d("deviceDesc:" + deviceDesc);
            if (deviceDesc == null) {
                deviceDesc = new DeviceDescDao().getDeviceDescByModelCode(currentDevice.getAppDeviceId());
            }
            // With no description at all, init returns here. None of the type rows, the
            // data-migration row, the sub-device list or the separator cleanup below are applied.
            if (deviceDesc == null) {
                return;
            }
            ImageManager.getInstance().displayWithLowQuality(deviceDesc.getPicUrl(), iconImageView);
            showProductName(deviceDesc.getDeviceDescId());
        } else {
            MyLogger.wlog().i("deviceDesc : " + deviceDesc);
            // The description is copied into an effectively final local, so the anonymous callback
            // can capture it.
            DeviceDesc finalDeviceDesc = deviceDesc;
            ThingModelTemplateCache.getInstance().getThingModel3Product(currentDevice, new ThingModelTemplateCache.ThingModelCallback<ThingModelProduct>() {

                // Used only when the product fetch fails. It shows the DeviceDesc picture and the
                // localized product name, and does nothing when the description is null.
                private void showDesc(DeviceDesc deviceDesc) {
                    if (deviceDesc != null) {
                        ImageManager.getInstance().displayWithLowQuality(deviceDesc.getPicUrl(), iconImageView);
                        showProductName(deviceDesc.getDeviceDescId());

                        if (deviceDesc.getPicUrl() != null) {
                            ImageManager.getInstance().displayWithLowQuality(deviceDesc.getPicUrl(), iconImageView);
                        }
                        if (deviceDesc.getDeviceDescId() != null) {
                            showProductName(deviceDesc.getDeviceDescId());
                        }
                    }
                }

                private void applyProduct(final ThingModelProduct product, final DeviceDesc finalDeviceDesc) {
                    loadProductImage(product, finalDeviceDesc);
                }

                @Override
                public void onSuccess(final ThingModelProduct product) {
                    // The success callback may arrive on any thread. The product is applied
                    // directly on the main thread and otherwise posted to it, because
                    // loadProductImage touches views.
                    if (MainThreadUtil.isMainThread()) {
                        applyProduct(product, finalDeviceDesc);
                    } else {
                        runOnUiThread(() -> applyProduct(product, finalDeviceDesc));
                    }
                }

                @Override
                public void onFail() {
                    // The failure path always posts to the UI thread before it falls back to the
                    // stored description.
                    runOnUiThread(() -> showDesc(finalDeviceDesc));
                }
            });

        }

        // Panel types are shown for device types 102, 63 and 62, except for models the two product
        // checks exclude. Value 0 is a rocker panel and 1 a rebound panel; any other value leaves
        // the row visible with the value text the layout gave it.
        if (deviceType == 102 || deviceType == 63 || deviceType == 62) {
            if (!ProductManager.isType102Model(currentDevice) && !ProductManager.getInstance().isType1Or102Flag5(currentDevice)) {
                int panelType = DeviceSettingDao.getInstance().getPanelType(currentDevice.getDeviceId());
                info1Layout.setVisibility(View.VISIBLE);
                info1TitleTextView.setText(R.string.light_panel_type);
                switch (panelType) {
                    case 0:
                        info1ValueTextView.setText(R.string.light_panel_type_rocker);
                        break;
                    case 1:
                        info1ValueTextView.setText(R.string.light_panel_type_rebound);
                        break;
                }
            }
        }
        if (ProductManager.getInstance().isType518Sub1107Or1040(currentDevice)) {
            DeviceStatus statusOfDevice = DeviceStatusDao.getInstance().getStatusOfDevice(currentDevice);
            // A missing status record counts as online, so these devices show online until a
            // record says otherwise.
            boolean isOnline = statusOfDevice != null ? statusOfDevice.isOnline() : true;
            hubOfflineTextView.setVisibility(View.VISIBLE);
            hubOfflineTextView.setText(isOnline ? R.string.host_online : R.string.offline);
            hubOfflineTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(isOnline ? getResources().getDrawable(R.drawable.circle_small_green) : getResources().getDrawable(R.drawable.circle_small_gray), null, null, null);
        }

        // Default for the second row: a MAC title over the ext address. The branches below retitle
        // it, change it or hide it.
        info2TitleTextView.setText(R.string.device_mac);
        info2TextView.setText(currentDevice.getExtAddr());
        // Whether the product supports a uid chooses between the hub branch and the ordinary
        // sub-device branch below. It also gates sub type 436 in the sub-device-range branch.
        boolean isSupportUid = ProductManager.getInstance().isSupportedUid(currentDevice);
        // Type 57 puts its uid in the first row under the layout's own title, and hides the MAC
        // and firmware rows.
        if (deviceType == 57) {
            String uid = currentDevice.getUid();
            info1Layout.setVisibility(View.VISIBLE);
            info1ValueTextView.setText(uid);
            info2Layout.setVisibility(View.GONE);
            info3Layout.setVisibility(View.GONE);
        } else if (currentDevice.getDeviceType() == 14) {
            // For cameras, a missing camera record or a non-zero camera type gives a serial row,
            // with the uid used when the ext address is empty. Camera type 0 relabels the row as a
            // DID and keeps the ext address.
            CameraInfo cameraInfo = new CameraInfoDao().findByUid(currentDevice.getUid());
            if (cameraInfo == null || cameraInfo.getType() != 0) {
                MyLogger.kLog().w("Could not found cameraInfo by " + currentDevice);
                info2TitleTextView.setText(R.string.device_serial);
                String extAddr = currentDevice.getExtAddr();
                if (TextUtils.isEmpty(extAddr)) {
                    extAddr = currentDevice.getUid();
                }
                info2TextView.setText(extAddr);
            } else {
                info2TitleTextView.setText(R.string.device_camera_did);
                info1Layout.setVisibility(View.GONE);
            }
            info3Layout.setVisibility(View.GONE);
            // Camera types accepted by VelravikDeviceUtils take their rows from intent extras.
            // Other Wi-Fi cameras use the DeviceParams extra and are skipped when it is absent.
            if (cameraInfo != null && VelravikDeviceUtils.isValidDeviceType(cameraInfo.getType())) {
                showVelravikCameraInfo();
            } else if (ProductManager.isWifiModel(currentDevice)) {
                DeviceParams deviceParams = (DeviceParams) getIntent().getSerializableExtra("device_params_key");
                if (deviceParams != null) {
                    // Network mode 0 shows the Wi-Fi strength as a percentage, for example 73
                    // gives "73%". Any other mode hides the signal row.
                    if (deviceParams.getNetMode() == 0) {
                        info1Layout.setVisibility(View.VISIBLE);
                        info1TitleTextView.setText(R.string.signal_intensity);
                        info1ValueTextView.setText(deviceParams.getWifiStrength() + "%");
                    } else {
                        info1Layout.setVisibility(View.GONE);
                    }
                    info2TitleTextView.setText("UUID");
                    info2TextView.setText(deviceParams.getSnNum());
                    info4Layout.setVisibility(View.VISIBLE);
                    info4TitleTextView.setText("MAC");
                    info4TextView.setText(deviceParams.getMac());
                    info3Layout.setVisibility(View.VISIBLE);
                    info3TitleTextView.setText(R.string.device_firmware);
                    // The firmware row shows only the last segment of the firmware code, as
                    // FenrofenUtils.getLastSegment returns it.
                    String lastSegment = FenrofenUtils.getLastSegment(deviceParams.getFirmwareCode());
                    info3TextView.setText(lastSegment);
                }
            }
        } else if (ProductManager.isType19999012Sub3(currentDevice)) {
            // The values for this type come from the intent. Each optional row and its separator
            // appear only when the value is non-empty; otherwise the layout's default visibility
            // stays.
            if (!TextUtils.isEmpty(deviceMac)) {
                info2TextView.setText(deviceMac);
            }
            if (!TextUtils.isEmpty(firmware)) {
                info3TextView.setText(firmware);
            }
            if (!TextUtils.isEmpty(wifiIp)) {
                ldWifiIpLine.setVisibility(View.VISIBLE);
                ldWifiIpLayout.setVisibility(View.VISIBLE);
                ldWifiIpValueTextView.setText(wifiIp);
            }
            if (!TextUtils.isEmpty(wifiApName)) {
                ldWifiIpNameLine.setVisibility(View.VISIBLE);
                ldWifiIpNameLayout.setVisibility(View.VISIBLE);
                ldWifiIpNameValueTextView.setText(wifiApName);
            }
            if (!TextUtils.isEmpty(deviceSn)) {
                ldSnLine.setVisibility(View.VISIBLE);
                ldSnNameLayout.setVisibility(View.VISIBLE);
                ldSnNameValueTextView.setText(deviceSn);
            }

        } else if (ProductManager.isSub408(currentDevice)) {
            // This branch puts the ext address in the first row as a MAC and hides the second row.
            // The firmware text is the stored version prefixed with "v", so "1.0.3" shows as
            // "v1.0.3".
            info1Layout.setVisibility(View.VISIBLE);
            info1TitleTextView.setText(getString(R.string.device_mac));
            String macAddress = currentDevice.getExtAddr();
            try {
                info1ValueTextView.setText("" + macAddress);

            } catch (Exception e2) {
                MyLogger.commLog().e(e2);
            }
            info2Layout.setVisibility(View.GONE);
            info3TextView.setVisibility(View.VISIBLE);
            if (ProductManager.isSub408(currentDevice)) {
                info3TextView.setText("v" + currentDevice.getVersion());
            } else {
                info3TextView.setText(DeviceHelper2.getSystemSoftwareVersion(currentDevice.getUid()));
            }
        } else if (ProductManager.isSubDeviceRangeDevice(currentDevice)
                && (currentDevice.getSubDeviceType() == 400 || currentDevice.getSubDeviceType() == 401
                || currentDevice.getSubDeviceType() == 402 || currentDevice.getSubDeviceType() == 403
                || currentDevice.getSubDeviceType() == 405 || currentDevice.getSubDeviceType() == 434
                || currentDevice.getSubDeviceType() == 435 || currentDevice.getSubDeviceType() == 439
                || (currentDevice.getSubDeviceType() == 436 && isSupportUid))) {
            // The gateway is loaded by uid if the intent had none, because its MAC and static IP
            // may replace the device's own values.
            info1Layout.setVisibility(View.VISIBLE);
            info1TitleTextView.setText(getString(R.string.device_mac));
            if (gateway == null) {
                gateway = GatewayDao.getInstance().getByUid(currentDevice.getUid());
            }
            info1Layout.setVisibility(View.VISIBLE);
            info1TitleTextView.setText(R.string.device_mac);
            // MAC source, in order of precedence: the uid by default; the BLE ext address for the
            // listed types; the ext address for family models. A non-empty gateway MAC overrides
            // all of them.
            String macAddress = currentDevice.getUid();
            if (ProductManager.isType300Sub402Or403(currentDevice) || ProductManager.isType405Sub(currentDevice) || ProductManager.isType505Sub434(currentDevice) || ProductManager.isType1068(currentDevice) || ProductManager.isType503Sub435Or432(currentDevice) || ProductManager.isType503Sub436Or439(currentDevice)) {
                macAddress = currentDevice.getBlueExtAddr();
            } else if (ProductManager.getInstance().isFamilyModel(model)) {
                macAddress = currentDevice.getExtAddr();
            }
            if (gateway != null && !TextUtils.isEmpty(gateway.getMac())) {
                macAddress = gateway.getMac();
            }
            try {
                if (!TextUtils.isEmpty(macAddress)) {
                    // 114/M4 devices retitle the row as an IP and show the gateway's static IP.
                    // Values of 32 or more characters are shown raw with every occurrence of the
                    // fixed pattern removed; shorter ones are formatted as a MAC.
                    if (ProductManager.getInstance().isType114OrM4(currentDevice)) {
                        info1TitleTextView.setText(R.string.device_ip);
                        if (gateway != null) {
                            info1ValueTextView.setText("" + gateway.getLocalStaticIP());
                        }
                    } else if (macAddress.length() >= 32) {
                        info1ValueTextView.setText(macAddress.replaceAll("202020202020", ""));
                    } else {
                        String devMac = StringUtil2.formatMac(macAddress.replaceAll("202020202020", ""));
                        MyLogger.hzqLog().d("info1TextView -> devMac: " + devMac);
                        info1ValueTextView.setText(devMac);
                    }
                } else {
                    info1ValueTextView.setText("" + macAddress);
                }
            } catch (Exception e2) {
                MyLogger.commLog().e(e2);
            }
            info2Layout.setVisibility(View.GONE);
            info3TextView.setVisibility(View.VISIBLE);
            // Version source: isSub400 devices use the version with coordinator. Other devices in
            // this branch, which are all in the sub-device range, use the stored version when it
            // is non-empty, and fall back to the system software version.
            if (ProductManager.getInstance().isSub400(currentDevice)) {
                info3TextView.setText(DeviceHelper2.getVersionWithCoordinator(currentDevice.getUid()));
            } else if (ProductManager.isSubDeviceRangeDevice(currentDevice) && !TextUtils.isEmpty(currentDevice.getVersion())) {
                info3TextView.setText(currentDevice.getVersion());
            } else {
                info3TextView.setText(DeviceHelper2.getSystemSoftwareVersion(currentDevice.getUid()));
            }
        } else if (!ProductManager.getInstance().isTypeSetAlt(currentDevice.getDeviceType(), currentDevice.getSubDeviceType())
                && !isSupportUid && !ProductManager.getInstance().isType114OrM4(currentDevice)) {
            // Lock-type devices show a formatted BLE address in the first row and the upper-cased
            // zigbee ext address in the second. The hardware version is keyed by uid for family
            // models and by BLE address otherwise.
            if (ProductManager.isType107OrSub(currentDevice)) {
                info1Layout.setVisibility(View.VISIBLE);
                info1TitleTextView.setText(getString(R.string.ble_address));
                String blueExtAddr = currentDevice.getBlueExtAddr();

                try {
                    if (!StringUtil2.isBlank(blueExtAddr)) {
                        info1ValueTextView.setText(StringUtil2.formatMac(blueExtAddr));
                    } else {
                        info1ValueTextView.setText(blueExtAddr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }

                info2TitleTextView.setText(getString(R.string.zigbee_address));
                if (!StringUtil2.isBlank(currentDevice.getExtAddr())) {
                    info2TextView.setText(currentDevice.getExtAddr().toUpperCase());
                }

                info3TextView.setVisibility(View.VISIBLE);
                if (ProductManager.getInstance().isFamilyModel(currentDevice.getModel())) {
                    info3TextView.setText(DeviceHelper2.getVersionWithHardware(currentDevice.getUid()));
                } else {
                    info3TextView.setText(DeviceHelper2.getVersionWithHardware(currentDevice.getBlueExtAddr()));
                }

            } else {
                // The battery rows are chosen by type. Known types read value4 of the device
                // status, type 81 counts the type-36 devices that share its uid and ext address,
                // and the remaining types read object-model battery properties.
                String proName = "";
                if (deviceDesc != null) {
                    proName = deviceDesc.getModel();
                }
                if (ProductManager.getInstance().isKnownType(deviceType, proName)) {
                    info4TitleTextView.setText(R.string.device_remain_power);
                    info4Layout.setVisibility(View.VISIBLE);
                    Action statusByDeviceId = DeviceStatusDao.getInstance().getStatusByDeviceId(currentDevice.getDeviceId());
                    if (statusByDeviceId != null) {
                        info4TextView.setText(statusByDeviceId.getValue4() + "%");
                    } else {
                        info4TextView.setText("- -");
                    }
                } else if (deviceType == 81) {
                    // Type 81 shows, in the first row, the number of type-36 devices stored under
                    // the same uid and ext address.
                    info1Layout.setVisibility(View.VISIBLE);
                    info1TitleTextView.setText(R.string.vrv_panel_num);
                    info1ValueTextView.setText("" + DeviceDao2.getInstance().countByUidExtAddrType(currentDevice.getUid(), currentDevice.getExtAddr(), 36));
                } else if (currentDevice.getDeviceType() == 132 && ProductIdLists.isSpecialModel(currentDevice.getModel())) {
                    info4Layout.setVisibility(View.VISIBLE);
                    info4TitleTextView.setText(R.string.device_remain_power);
                    Action statusOfDevice = DeviceStatusDao.getInstance().getStatus(currentDevice);
                    if (statusOfDevice != null) {
                        info4TextView.setText(statusOfDevice.getValue4() + "%");
                    } else {
                        info4TextView.setText("- -");
                    }
                } else if (currentDevice.getDeviceType() == 300 && currentDevice.getSubDeviceType() == 491) {
                    info4TitleTextView.setText(R.string.device_remain_power);
                    info4Layout.setVisibility(View.VISIBLE);
                    // A negative battery reading means there is none, and the row shows "- -". For
                    // example, 85 shows "85%".
                    int batteryPower = ObjectModelPropertyMap.batteryPower.getObjectValue(currentDevice.getDeviceId());
                    if (batteryPower >= 0) {
                        info4TextView.setText(batteryPower + "%");
                    } else {
                        info4TextView.setText("- -");
                    }

                } else if (currentDevice.getDeviceType() == 583 && currentDevice.getSubDeviceType() == 1110) {
                    info4TitleTextView.setText(R.string.device_remain_power);
                    info4Layout.setVisibility(View.VISIBLE);
                    int batteryPower = ObjectModelPropertyMap.batteryManagerLevel.getObjectValue(currentDevice.getDeviceId());
                    if (batteryPower >= 0) {
                        info4TextView.setText(batteryPower + "%");
                    } else {
                        info4TextView.setText("- -");
                    }
                }

                // The firmware row is shown only when the device has a stored version string.
                if (TextUtils.isEmpty(currentDevice.getVersion())) {
                    info3Layout.setVisibility(View.GONE);
                } else {
                    info3Layout.setVisibility(View.VISIBLE);
                    info3TextView.setText(currentDevice.getVersion());
                }
            }
        } else {
            // Online state for hubs without uid support. 114/M4 devices read the status record,
            // and a missing record counts as online. Lock types are online unless offline too
            // long. All others use OnlineCache by uid. The name row opens rename on click and the
            // full device list on a long press.
            if (!isSupportUid) {
                boolean isOnline = false;
                if (ProductManager.getInstance().isType114OrM4(currentDevice)) {
                    DeviceStatus statusOfDevice = DeviceStatusDao.getInstance().getStatusOfDevice(currentDevice);
                    if (statusOfDevice != null) {
                        isOnline = statusOfDevice.isOnline();
                    } else {
                        isOnline = true;
                    }
                } else if (ProductManager.isType107OrSub(currentDevice)) {
                    isOnline = !DeviceHelper2.isLockOfflineTooLong(DeviceStatusDao.getInstance().getStatusOfDevice(currentDevice));
                } else {
                    isOnline = OnlineCache.isOnline(this, currentDevice.getUid());
                }
                hubOfflineTextView.setVisibility(View.VISIBLE);
                hubOfflineTextView.setText(isOnline ? R.string.host_online : R.string.offline);
                hubOfflineTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(isOnline ? getResources().getDrawable(R.drawable.circle_small_green) : getResources().getDrawable(R.drawable.circle_small_gray), null, null, null);
                hostNameLayout.setVisibility(View.VISIBLE);
                hostNameLayout.setOnClickListener(this);
                hostNameLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (currentDevice != null) {
                            Intent intent = new Intent(DeviceInfoActivity.this, HubAllDeviceListActivity.class);
                            intent.putExtra("device", currentDevice);
                            startActivity(intent);
                        } else {
                            ToastUtil.showMessage("获取不到网关信息");
                        }
                        return false;
                    }
                });
                hubNameTextView.setText(currentDevice != null ? currentDevice.getDeviceName() : "");
            }

            // The zigbee device count row is skipped for the 114 V2 and K1 models. Clicking it
            // opens the list of bound devices.
            if (!isSupportUid || ProductManager.getInstance().isType114OrM4(currentDevice)) {
                if (!ProductManager.getInstance().isType114V2(currentDevice) && !ProductManager.getInstance().isType114K1(currentDevice)) {
                    View zigbeeDeviceCountView = findViewById(R.id.zigbeeDeviceCount);
                    zigbeeDeviceCountView.setVisibility(View.VISIBLE);
                    zigbeeDeviceCountView.setOnClickListener(this);
                    TextView zigbeeDeviceCountTextView = findViewById(R.id.ZigbeeDeviceCountTextView);
                    zigbeeDeviceCountTextView.setText(getZigbeeDeviceCountText());
                }
                // && binds tighter than ||, so More appears either when the gateway's software
                // version is at least 2.5.0, or for any 114/M4 device even without a gateway.
                if (gateway != null && VersionUtil.isVersionAtLeast(gateway.getSoftwareVersion(), "2.5.0")
                        || ProductManager.getInstance().isType114OrM4(currentDevice)) {
                    TextView more = findViewById(R.id.moreTextView);
                    more.setVisibility(View.VISIBLE);
                    more.setOnClickListener(this);
                } else {
                    MyLogger.kLog().w("Hub software version is older than 2.5.0 that not support delete hub.");
                }
            }
            // 114/M4 devices get their version items from showMixPadVersions. Types 19999013 to
            // 19999015 show the internal model from the description, and hide it when the value is
            // the literal "Null".
            if (ProductManager.getInstance().isType114OrM4(currentDevice)) {
                // 平板型号android版本
                showMixPadVersions();
            } else {
                final View centerFrameLayout = findViewById(R.id.centerModel);
                centerFrameLayout.setVisibility(View.GONE);
                TextView centerFrameTextView = findViewById(R.id.centerModelTextView);
                if (currentDevice.getDeviceType() == 19999013
                        || currentDevice.getDeviceType() == 19999014
                        || deviceType == 19999015) {
                    if (deviceDesc != null && !TextUtils.isEmpty(deviceDesc.getInternalModel())) {
                        centerFrameLayout.setVisibility(View.VISIBLE);
                        if ("Null".equals(deviceDesc.getInternalModel())) {
                            centerFrameLayout.setVisibility(View.GONE);
                        } else {
                            centerFrameTextView.setText(deviceDesc.getInternalModel());
                        }
                    }
                }
            }
            // The gateway is needed below for the MAC, IP, firmware, channel and PAN id rows, so
            // it is loaded by uid when still missing.
            if (gateway == null) {
                gateway = GatewayDao.getInstance().getByUid(currentDevice.getUid());
            }

            // No MAC row for type 120 or the two 581 variants. Otherwise the precedence is: the
            // uid, then the ext address for family models, then the BLE ext address for types
            // 19999013 to 19999015. A non-empty gateway MAC wins over all of them.
            if (currentDevice.getDeviceType() == 120
                    || ProductManager.getInstance().isType581Sub1088(currentDevice)
                    || ProductManager.getInstance().isType581Sub1361(currentDevice)) {
                info1Layout.setVisibility(View.GONE);
            } else {
                info1Layout.setVisibility(View.VISIBLE);
                info1TitleTextView.setText(R.string.device_mac);
                String macAddress = currentDevice.getUid();
                if (ProductManager.getInstance().isFamilyModel(model)) {
                    macAddress = currentDevice.getExtAddr();
                }
                if (deviceType == 19999013
                        || deviceType == 19999014
                        || deviceType == 19999015) {
                    macAddress = currentDevice.getBlueExtAddr();
                }
                if (gateway != null && !TextUtils.isEmpty(gateway.getMac())) {
                    macAddress = gateway.getMac();
                }
                try {
                    if (!TextUtils.isEmpty(macAddress)) {
                        if (ProductManager.getInstance().isType114OrM4(currentDevice)) {
                            info1TitleTextView.setText(R.string.device_ip);
                            if (gateway != null) {
                                info1ValueTextView.setText("" + gateway.getLocalStaticIP());
                            }
                        } else if (macAddress.length() >= 32) {
                            info1ValueTextView.setText(macAddress.replaceAll("202020202020", ""));
                        } else {
                            info1ValueTextView.setText(StringUtil2.formatMac(macAddress.replaceAll("202020202020", "")));
                        }
                    } else {
                        info1ValueTextView.setText("" + macAddress);
                    }
                } catch (Exception e3) {
                    MyLogger.commLog().e(e3);
                }
            }


            // 114/M4 and the 581 variants use the second row for the uid with the fixed pattern
            // removed. Every other hub titles it as an IP, and it is filled from the gateway
            // below.
            if (ProductManager.getInstance().isType114OrM4(currentDevice)
                    || ProductManager.getInstance().isType581Sub1088(currentDevice)
                    || ProductManager.getInstance().isType581Sub1361(currentDevice)) {
                info2TitleTextView.setText(R.string.uuid);
                info2TextView.setText(currentDevice.getUid().replaceAll("202020202020", ""));
            } else {
                info2TitleTextView.setText(R.string.device_ip);
            }
            info3TitleTextView.setText(R.string.device_firmware);
            String firware = "";
            if (gateway != null) {
                if (!ProductManager.getInstance().isType114OrM4(currentDevice)) {
                    info2TextView.setText("" + gateway.getLocalStaticIP());
                }
                // Firmware combines the gateway software version with the parsed coordinator
                // version; see buildFirmwareVersion.
                firware = buildFirmwareVersion(gateway);
                info3TextView.setText(firware);
                // Channel and PAN id rows appear only for devices of the type set whose uid is a
                // hub, and not for the P2, E2, V2 or K1 models. The PAN id is formatted and then
                // upper-cased.
                if (ProductManager.getInstance().isTypeSet(currentDevice.getDeviceType(), currentDevice.getSubDeviceType()) && ProductManager.isHubById(mContext, currentDevice.getUid())) {
                    if (!ProductManager.getInstance().isP2Model(currentDevice) && !ProductManager.getInstance().isType114E2(currentDevice) &&
                            !ProductManager.getInstance().isType114V2(currentDevice) && !ProductManager.getInstance().isType114K1(currentDevice)) {
                        findViewById(R.id.llItemChannel).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_item_pan_id).setVisibility(View.VISIBLE);
                        TextView tvPan = (TextView) findViewById(R.id.tv_item_pan_id_info);
                        tvPan.setText(StringUtil2.formatPanId(gateway.getPanID()).toUpperCase());

                        TextView tvChannel = (TextView) findViewById(R.id.tv_item_channel_info);
                        tvChannel.setText(gateway.getChannel() + "");
                    }
                }
                // For 114/M4 the firmware row is hidden, and their versions come from the items
                // added by showMixPadVersions.
                if (ProductManager.getInstance().isType114OrM4(currentDevice)) {
                    info3Layout.setVisibility(View.GONE);
                }
            }


            // Hubs with uid support hide the IP row. Types 65 and 66 show firmware plus the
            // battery from the latest sensor data. Type 30 under Japanese moves firmware to the
            // fourth row and shows a fixed cube number. Family models show the system software
            // version.
            if (isSupportUid) {
                info2Layout.setVisibility(View.GONE);
                if (currentDevice.getDeviceType() == 66 || currentDevice.getDeviceType() == 65) {
                    info4TitleTextView.setText(R.string.device_remain_power);
                    info4Layout.setVisibility(View.VISIBLE);
                    info3TitleTextView.setText(R.string.device_firmware);
                    info3TextView.setText(firware);
                    SensorData latestSensorDataByUid = new SensorDataLastDao().findLatestByUid(currentDevice.getUid());
                    if (latestSensorDataByUid != null) {
                        info4TextView.setText(latestSensorDataByUid.getBatteryValue() + "%");
                    } else {
                        info4TextView.setText("- -");
                    }
                } else if (currentDevice.getDeviceType() == 30 && CommonUtil2.isJapanese()) {
                    info4Layout.setVisibility(View.VISIBLE);
                    info4TitleTextView.setText(R.string.device_firmware);
                    info4TextView.setText(firware);
                    info3TitleTextView.setText(getString(R.string.device_info_magic_cube_no_title));
                    info3TextView.setText(getString(R.string.device_info_magic_cube_no));
                } else if (ProductManager.getInstance().isFamilyModel(currentDevice.getModel())) {
                    info3TextView.setText(DeviceHelper2.getSystemSoftwareVersion(currentDevice.getUid()));
                }

            } else {
                if (currentDevice.getDeviceType() == 30 && CommonUtil2.isJapanese()) {
                    info4Layout.setVisibility(View.VISIBLE);
                    info4TitleTextView.setText(R.string.device_firmware);
                    info4TextView.setText(firware);
                    info3TitleTextView.setText(getString(R.string.device_info_magic_cube_no_title));
                    info3TextView.setText(getString(R.string.device_info_magic_cube_no));
                }

            }

        }

        // The data-migration row is only made visible here. It has no click listener until the
        // gateway-replace query started in onResume reports back through setDataMigrationEnabled.
        if (ProductManager.getInstance().isNoWifi(currentDevice)
                && LowSystemVersionUtil.isDataMigrationRequired(currentDevice)) {
            dataMigrationLayout.setVisibility(View.VISIBLE);
        }

        if (ProductManager.isSubDeviceRangeDevice(currentDevice)) {

            List<DeviceInfoAdapter.DeviceInfo> deviceInfoList = new ArrayList<>();
            // For isSub400 devices the property map is built from stored property rows, keeping
            // only ip, rssi, ssid and sn. A later row with the same property overwrites an earlier
            // one. An sn entry hides the fixed serial row, because the list shows it instead.
            if (ProductManager.getInstance().isSub400(currentDevice)) {
                List<DevicePropertyStatus> devicePropertyStatusList = DevicePropertyStatusDao.getInstance().listByDeviceId(currentDevice.getDeviceId());

                if (devicePropertyStatusList != null) {
                    objectModelProperties = new ArrayMap<>();
                    for (DevicePropertyStatus status : devicePropertyStatusList) {
                        switch (status.getProperty()) {
                            case "ip":
                            case "rssi":
                            case "ssid":
                                objectModelProperties.put(status.getProperty(), status.getValue());
                                break;
                            case "sn":
                                info6Layout.setVisibility(View.GONE);
                                objectModelProperties.put(status.getProperty(), status.getValue());
                                break;
                        }
                    }
                }

            } else {
                // Other sub-device-range devices take the whole network-info map from the
                // object-model property.
                objectModelProperties = ObjectModelPropertyMap.physicalDevInfoNetInfo.getObjectValue(currentDevice.getDeviceId());
            }

            // The gateway is always reloaded by uid here, replacing any intent value, and may
            // become null.
            gateway = GatewayDao.getInstance().getByUid(currentDevice.getUid());
            // The list is built in a fixed order: ssid, rssiLevel, rssi, ip, bssid, sn. Entries
            // whose key is missing are skipped. An empty or null map leaves the list empty but
            // still shown.
            if (objectModelProperties != null && objectModelProperties.size() != 0) {
                //信号名
                if (objectModelProperties.containsKey("ssid")) {
                    DeviceInfoAdapter.DeviceInfo info = new DeviceInfoAdapter.DeviceInfo("ssid", objectModelProperties.get("ssid").toString());
                    deviceInfoList.add(info);
                }

                //信号强度
                if (objectModelProperties.containsKey("rssi")) {
                    try {
                        // rssi must parse as an integer; otherwise both rssi entries are left out.
                        // Both entries carry the same number, for example "-55", and the adapter
                        // decides how each one is shown.
                        int rssiValue = Integer.parseInt(objectModelProperties.get("rssi").toString());
                        DeviceInfoAdapter.DeviceInfo info1 = new DeviceInfoAdapter.DeviceInfo("rssiLevel", rssiValue + "");
                        deviceInfoList.add(info1);
                        DeviceInfoAdapter.DeviceInfo info = new DeviceInfoAdapter.DeviceInfo("rssi", rssiValue + "");
                        deviceInfoList.add(info);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                //IP
                if (objectModelProperties.containsKey("ip")) {
                    DeviceInfoAdapter.DeviceInfo info = new DeviceInfoAdapter.DeviceInfo("ip", objectModelProperties.get("ip").toString());
                    deviceInfoList.add(info);
                }

                //BSSID
                String bssid = currentDevice.getUid();
                if (ProductManager.getInstance().isFamilyModel(model) || ProductManager.getInstance().isSupportedUid(currentDevice)) {
                    bssid = currentDevice.getExtAddr();
                }

                if (gateway != null && !TextUtils.isEmpty(gateway.getMac())) {
                    bssid = gateway.getMac();
                }
                if (!TextUtils.isEmpty(bssid)) {
                    DeviceInfoAdapter.DeviceInfo info = new DeviceInfoAdapter.DeviceInfo("bssid", StringUtil2.formatMac(bssid));
                    deviceInfoList.add(info);
                }

                // SN
                if (objectModelProperties.containsKey("sn")) {
                    DeviceInfoAdapter.DeviceInfo info = new DeviceInfoAdapter.DeviceInfo("sn", objectModelProperties.get("sn").toString());
                    deviceInfoList.add(info);
                }
                // The list now carries the address, so the fixed MAC and second rows are hidden,
                // except for the 505/434, 1068 and 581 variants.
                if (!ProductManager.isType505Sub434(currentDevice) && !ProductManager.isType1068(currentDevice)) {
                    if (!ProductManager.getInstance().isType581Sub1088(currentDevice)
                            && !ProductManager.getInstance().isType581Sub1361(currentDevice)) {
                        info1Layout.setVisibility(View.GONE);
                        info2Layout.setVisibility(View.GONE);
                    }
                }

            }
            deviceInfoRecyclerView.setVisibility(View.VISIBLE);
            DeviceInfoAdapter deviceInfoAdapter = new DeviceInfoAdapter(deviceInfoList, currentDevice);
            deviceInfoRecyclerView.setAdapter(deviceInfoAdapter);
        }
        // This runs last so the separators match the final row visibility. It is not reached when
        // init returns early.
        hideRedundantLines();

    }

    /**
     * Mirror of findNextVisibleChild, scanning toward index 0. Index 0 and out-of-range indexes
     * return null at once.
     */
    private View findPreviousVisibleChild(ViewGroup parent, int currentIndex) {
        int childCount = parent.getChildCount();
        if (currentIndex <= 0 || currentIndex >= childCount) {
            return null;
        }
        for (int i = currentIndex - 1; i >= 0; i--) {
            View childAt = parent.getChildAt(i);
            if (childAt.getVisibility() == View.VISIBLE) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Joins the software version and the parsed coordinator version with an underscore, stripping
     * V or v the same way as parseCoordinatorVersion. Example: software "2.5.1" with coordinator
     * "ZB_V1.0" gives "2.5.1_1.0", and "v2.5.1_1.0" for type 300 sub 402/403 or type 520. A blank
     * coordinator gives the software version alone.
     */
    private String buildFirmwareVersion(Gateway gateway) {
        String result = "";
        if (gateway == null) {
            return result;
        }
        String softwareVersion = gateway.getSoftwareVersion();
        String coordinatorVersion = gateway.getCoordinatorVersion();
        if (!StringUtil2.isBlank(coordinatorVersion)) {
            String[] arrayStr = coordinatorVersion.split("_");
            if (arrayStr != null && arrayStr.length > 1) {
                coordinatorVersion = arrayStr[1];
            }
            if (!StringUtil2.isBlank(coordinatorVersion)) {
                if (coordinatorVersion.contains("V")) {
                    coordinatorVersion = coordinatorVersion.replace("V", "");
                } else if (coordinatorVersion.contains("v")) {
                    coordinatorVersion = coordinatorVersion.replace("v", "");
                }
            }
            result = softwareVersion + "_" + coordinatorVersion;
        } else {
            result = softwareVersion;
        }
        if (ProductManager.isType300Sub402Or403(currentDevice) || currentDevice.getDeviceType() == 520) {
            result = "v" + result;
        }
        return result;
    }

    /**
     * Null counts as missing. Devices of the alternate type set are checked in the gateway table
     * by uid; all others in the device table by device id.
     */
    private boolean isDeviceMissing(Device targetDevice) {
        if (targetDevice == null) {
            return true;
        }
        if (ProductManager.getInstance().isTypeSetAlt(targetDevice.getDeviceType(), targetDevice.getSubDeviceType())) {
            return GatewayDao.getInstance().getByUid(targetDevice.getUid()) == null;
        }
        Device dev = DeviceDao2.getInstance().findByDeviceId(targetDevice.getDeviceId());
        return dev == null;
    }

    /**
     * True only when the model is in group four or group one; false for a null device.
     */
    private boolean isSpecialModel(Device device) {
        if (device == null) {
            return false;
        }
        String model = device.getModel();
        if (ProductIdLists.isInGroupFour(model) || ProductIdLists.isInGroupOne(model)) {
            return true;
        }
        return false;
    }

    private void showVelravikCameraInfo() {
        // All three values come from intent extras. The fourth row shows the device uid as its
        // serial, and the Wi-Fi row appears only for a non-empty name.
        String firmwareVersion = getIntent().getStringExtra("firmwareVersion");
        String ip = getIntent().getStringExtra("ip");
        String connectWifi = getIntent().getStringExtra("connect_wifi");
        info1Layout.setVisibility(View.GONE);
        info4Layout.setVisibility(View.VISIBLE);
        info3Layout.setVisibility(View.VISIBLE);
        info3TextView.setText(firmwareVersion);
        info2TitleTextView.setText(R.string.device_ip);
        info2TextView.setText(ip);
        info4TitleTextView.setText(R.string.device_serial);
        info4TextView.setText(currentDevice.getUid());
        if (!TextUtils.isEmpty(connectWifi)) {
            info5Layout.setVisibility(View.VISIBLE);
            info5TitleTextView.setText(getString(R.string.connect_wifi));
            info5TextView.setText(connectWifi);
        }
        velravikCloudTipsTextView.setVisibility(View.VISIBLE);
    }

    private void showMixPadVersions() {
        String mixPadSystemVersion = "";
        String mixPadAppVersion = "";
        String mixPadWifiFirmwareVersion = "";
        String wifiMac = "";
        // The name row is hidden. These devices show their versions as CustomItemViews appended to
        // extraLayout in the order they are added.
        hostNameLayout.setVisibility(View.GONE);
        if (gateway == null) {
            gateway = GatewayDao.getInstance().getByUid(currentDevice.getUid());
        }
        if (gateway != null) {
            mixPadSystemVersion = gateway.getSystemVersion();
            String wifiSoft = gateway.getSoftwareVersion();
            // The software version is split only when it contains an underscore. "1.0.2_3.4.5"
            // gives Wi-Fi firmware "1.0.2" and app version "3.4.5". Without an underscore both
            // values stay empty.
            if (wifiSoft.contains("_")) {
                String[] split = wifiSoft.split("_");
                if (split != null && split.length > 0) {
                    mixPadWifiFirmwareVersion = split[0];
                    if (split.length > 1) {
                        mixPadAppVersion = split[1];
                    }
                }
            }
            wifiMac = StringUtil2.formatMac(gateway.getMac());
        }

        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(currentDevice.getDeviceId(), "mixpadVersion");
        // A stored version setting takes priority, read as a JSON map. Without it, three fixed
        // items are built from the gateway values parsed above.
        if (deviceSetting != null && !TextUtils.isEmpty(deviceSetting.getParamValue())) {
            String value = deviceSetting.getParamValue();
            Map finalJsonData = JsonUtil2.jsonToMap(value);
            String finalVersionKey[] = new String[]{"osVersion",
                    "launcherVersion",
                    "basicServiceVersion",
                    "bsVersion",
                    "sysVersion"};
            if (finalJsonData != null) {
                // Items follow the order of the key array, not the JSON. For example
                // {"osVersion":"11","bsVersion":"1","basicServiceVersion":"2"} yields a system
                // item "11" and a basic-service item "2". A key with a null value gets an empty
                // right text.
                for (String s : finalVersionKey) {
                    if (finalJsonData.containsKey(s)) {
                        // basicServiceVersion takes precedence over the older bsVersion key
                        if (finalJsonData.containsKey("basicServiceVersion") && StringUtil2.isEqual(s, "bsVersion")) {
                            continue;
                        }
                        String version = "";
                        if (finalJsonData.get(s) != null) {
                            version = "" + finalJsonData.get(s);
                        }
                        CustomItemView customItemView = new CustomItemView(this);
                        switch (s) {
                            case "osVersion":
                                customItemView.setLeftText(getString(R.string.system_version));
                                break;
                            case "launcherVersion":
                                customItemView.setLeftText(getString(R.string.launcher_version));
                                break;
                            case "basicServiceVersion":
                            case "bsVersion":
                                customItemView.setLeftText(getString(R.string.bs_version));
                                break;
                            case "sysVersion":
                                customItemView.setLeftText(getString(R.string.kernel_version));
                                break;
                        }
                        customItemView.setBottomLine(true);
                        customItemView.setRightArrowVisibility(View.GONE);
                        customItemView.setRightText(version);
                        extraLayout.addView(customItemView);
                    }
                }
            }
        } else {
            CustomItemView systemVersion = new CustomItemView(this);
            CustomItemView appVersion = new CustomItemView(this);
            CustomItemView firmwareVersion = new CustomItemView(this);
            systemVersion.setLeftText(getString(R.string.system_version));
            systemVersion.setBottomLine(true);
            systemVersion.setRightArrowVisibility(View.GONE);
            systemVersion.setRightText(mixPadSystemVersion, CommonUtil2.dpToPxRounded(this, 8.0F));
            appVersion.setLeftText(getString(R.string.application_version));
            appVersion.setBottomLine(true);
            appVersion.setRightArrowVisibility(View.GONE);
            appVersion.setRightText(mixPadAppVersion, CommonUtil2.dpToPxRounded(this, 8.0F));
            firmwareVersion.setLeftText(getString(R.string.device_firmware));
            firmwareVersion.setBottomLine(true);
            firmwareVersion.setRightArrowVisibility(View.GONE);
            String cVersion = parseCoordinatorVersion(gateway);
            // The firmware item is the Wi-Fi firmware plus "_" and the coordinator version, or the
            // Wi-Fi firmware alone when the coordinator version is blank.
            String versionNum = !StringUtil2.isBlank(cVersion) ? mixPadWifiFirmwareVersion + "_" + cVersion : mixPadWifiFirmwareVersion;
            firmwareVersion.setRightText(versionNum, CommonUtil2.dpToPxRounded(this, 8.0F));
            extraLayout.addView(systemVersion);
            extraLayout.addView(appVersion);
            extraLayout.addView(firmwareVersion);
        }
        // The two 581 variants show five fixed version rows. Every other device gets a Wi-Fi MAC
        // item, which closes extraLayout without a bottom line and makes it visible.
        if (ProductManager.getInstance().isType581Sub1088(currentDevice)
                || ProductManager.getInstance().isType581Sub1361(currentDevice)) {
            voiceVersionLayout.setVisibility(View.VISIBLE);
            powerVersionLayout.setVisibility(View.VISIBLE);
            hubVersionLayout.setVisibility(View.VISIBLE);
            desktopVersionLayout.setVisibility(View.VISIBLE);
            systemVersionLayout.setVisibility(View.VISIBLE);

            // The stored PhysicalDevInfo value is a JSON object. firmwareversion fills the system
            // row. otherversion is a JSON array, stored as text, of versionName and versionContent
            // pairs: csk6012 goes to the voice row, zigbee_ncp to the hub row, bottom_shell to the
            // power row and resource to the desktop row. Other names are ignored.
            DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(currentDevice.getDeviceId(), "PhysicalDevInfo");
            if (devicePropertyStatus != null) {
                try {
                    JSONObject jsonObject = new JSONObject(devicePropertyStatus.getValue());
                    if (jsonObject.has("firmwareversion")) {
                        systemVersionInfoTextView.setText(jsonObject.getString("firmwareversion"));
                    }

                    if (jsonObject.has("otherversion")) {
                        String otherVersions = jsonObject.getString("otherversion");
                        JSONArray jsonArray = new JSONArray(otherVersions);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject otherVersionJson = jsonArray.getJSONObject(i);
                            if (otherVersionJson.has("versionName") && otherVersionJson.has("versionContent")) {
                                String versionName = otherVersionJson.getString("versionName");
                                String versionContent = otherVersionJson.getString("versionContent");
                                switch (versionName) {
                                    case "csk6012":
                                        voiceInfoTextView.setText(versionContent);
                                        break;

                                    case "zigbee_ncp":
                                        hubInfoTextView.setText(versionContent);
                                        break;

                                    case "bottom_shell":
                                        powerInfoTextView.setText(versionContent);
                                        break;

                                    case "resource":
                                        desktopInfoTextView.setText(versionContent);
                                        break;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON parse failure is rethrown wrapped in a RuntimeException, not logged.
                    throw new RuntimeException(e);
                }
            }
        } else {
            CustomItemView ipSetting = new CustomItemView(this);
            ipSetting.setLeftText(getString(R.string.wifi_address));
            ipSetting.setBottomLine(false);
            ipSetting.setRightArrowVisibility(View.GONE);
            ipSetting.setRightText(wifiMac, CommonUtil2.dpToPxRounded(this, 8.0F));
            extraLayout.addView(ipSetting);
            extraLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取zigbee设备数的显示
     */
    private String getZigbeeDeviceCountText() {
        // Counts the devices in the current family's rooms that belong to this hub's uid, and
        // returns the number as text.
        if (currentDevice == null) {
            MyLogger.kLog().e("device is null");
            return "";
        }
        int deviceCount = DeviceListManager.getDevicesByUids(RoomDao.getInstance().getRoomIds(familyId), familyId, currentDevice.getUid()).size();
        return "" + deviceCount;
    }

    private void observeGatewayReplace(final Device device) {
        // P2 models never query, so their data-migration row gets no click listener.
        boolean isP2Model = ProductManager.getInstance().isP2Model(device);
        if (isP2Model) {
            return;
        }
        if (gatewayReplaceListener == null) {
            // The listener is created once and captures the device passed on that first call.
            // Result 0 with a pending replace (status 0) naming this uid as destination disables
            // the row. Naming it as source enables the row and marks it as the source; anything
            // else enables the hub picker. A non-zero result disables the row.
            gatewayReplaceListener = new GatewayReplaceQuery() {
                @Override
                public void onResult(int result, GatewayReplace gatewayReplace) {
                    super.onResult(result, gatewayReplace);
                    DeviceInfoActivity.this.gatewayReplace = gatewayReplace;
                    if (result == 0) {
                        if (gatewayReplace != null && !StringUtil2.isBlank(gatewayReplace.getDestUid()) && device.getUid().equals(gatewayReplace.getDestUid())
                                && gatewayReplace.getReplaceStatus() == 0) {
                            DeviceInfoActivity.this.isReplaceSource = false;
                            setDataMigrationEnabled(false);
                        } else if (gatewayReplace != null && !StringUtil2.isBlank(gatewayReplace.getSrcUid()) && device.getUid().equals(gatewayReplace.getSrcUid())
                                && gatewayReplace.getReplaceStatus() == 0) {
                            DeviceInfoActivity.this.isReplaceSource = true;
                            setDataMigrationEnabled(true);
                        } else {
                            DeviceInfoActivity.this.isReplaceSource = false;
                            setDataMigrationEnabled(true);
                        }
                    } else {
                        DeviceInfoActivity.this.isReplaceSource = false;
                        setDataMigrationEnabled(false);
                    }
                }
            };
        } else {
            // onResume calls this on each resume. Stopping the earlier processing keeps a stale
            // reply from overriding the new one.
            gatewayReplaceListener.stopProcessResult();
        }
        gatewayReplaceListener.requestGatewayReplaceQuery(device.getUid());
    }

    /**
     * Enabled means black text and this activity as click handler. Disabled means light grey text
     * and no listener, so clicks do nothing.
     */
    private void setDataMigrationEnabled(boolean isEnabled) {
        if (isEnabled) {
            dataMigrationTextView.setTextColor(getResources().getColor(R.color.black));
            dataMigrationLayout.setOnClickListener(this);
        } else {
            dataMigrationTextView.setTextColor(getResources().getColor(R.color.color_F0F0F0));
            dataMigrationLayout.setOnClickListener(null);
        }
    }

    private void loadProductImage(ThingModelProduct finalProduct, DeviceDesc finalDeviceDesc) {
        // Loads the product picture first. On success the same URL is displayed in the icon; on
        // failure the description picture is used, when there is one. A null product leaves the
        // icon and name unchanged.
        if (finalProduct != null) {
            MyLogger.wlog().i("ThingModelProduct : " + finalProduct);

            if (finalProduct.getPicUrl() != null) {
                ImageManager.getInstance().loadBitmapAsyncWithListener(finalProduct.getPicUrl(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
                        if (finalDeviceDesc != null && finalDeviceDesc.getPicUrl() != null) {
                            ImageManager.getInstance().displayWithLowQuality(finalDeviceDesc.getPicUrl(), iconImageView);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ImageManager.getInstance().displayWithLowQuality(finalProduct.getPicUrl(), iconImageView);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                });
            }
            if (finalProduct.getModelDevice() != null) {
                // The product name is looked up by the language id of the product's model device.
                showProductName(finalProduct.getModelDevice().getLanguageId());
            }
        }
    }

    /**
     * 显示多语言商品名称
     *
     * @param dataId
     */
    private void showProductName(String dataId) {
        // Tries the app's current language first, then English. With neither stored, the product
        // name text is left as it was.
        DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
        DeviceLanguage deviceLanguage = deviceLanguageDao.findByDataAndLanguage(dataId, CommonUtil2.getLanguageCode(mAppContext));
        if (deviceLanguage == null) {
            deviceLanguage = deviceLanguageDao.findByDataAndLanguage(dataId, CommonUtil2.getEnglishCode());
        }
        MyLogger.kLog().d("deviceLanguage:" + deviceLanguage);
        if (deviceLanguage != null) {
            productNameTextView.setText(deviceLanguage.getProductName());
        }
    }

    private void startDataMigration() {
        // The destination comes from the latest record with the replace's destination uid. If none
        // is stored, a bare Device carrying only that uid is passed. Without a replace record,
        // nothing starts.
        if (gatewayReplace != null) {
            Device deviceDst = DeviceDao2.getInstance().findLatestByUidAppDevice(gatewayReplace.getDestUid());
            if (deviceDst == null) {
                MyLogger.sLog().i("desDevice is null");
                deviceDst = new Device();
                deviceDst.setUid(gatewayReplace.getDestUid());
            }
            Intent intent = new Intent(mContext, DataMigrationActivity.class);
            intent.putExtra("device", currentDevice);
            intent.putExtra("data_migration_in_device", deviceDst);
            startActivity(intent);
        } else {
            MyLogger.sLog().e("mGatewayReplace is null");
        }
    }

    private void startDataMigrationSelectHub() {
        Intent intent = new Intent(mContext, DataMigrationSelectHubActivity.class);
        intent.putExtra("device", currentDevice);
        startActivity(intent);
    }

    private void backToMain() {
        // The main-screen event is posted before MainActivity starts, and this screen finishes
        // afterwards.
        EventBus.getDefault().post(new MainEvent(1, true));
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 加载SN
     */
    void loadDeviceSn() {
        // isSub400 devices show their serial in the sub-device list, so the fixed serial row is
        // not filled here.
        if (ProductManager.getInstance().isSub400(currentDevice)) {
            return;
        }

        // The address sent with the serial request falls back from the ext address to the gateway
        // MAC, and then to the uid.
        String mac = currentDevice.getExtAddr();
        if (StringUtil2.isBlank(mac)) {
            if (gateway == null) {
                gateway = GatewayDao.getInstance().getByUid(currentDevice.getUid());
            }
            if (gateway != null) {
                mac = gateway.getMac();
            }
        }
        if (StringUtil2.isBlank(mac)) {
            mac = currentDevice.getUid();
        }
        String sn = "";
        boolean isSubDevice = ProductManager.isSubDeviceRangeDevice(currentDevice);
        // Stored serials come from the PhysicalDevInfo_sn property for sub-device-range devices
        // and from the mixpad_sn setting for 114/M4. Other devices always go to the request below.
        if (isSubDevice) {
            DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(currentDevice.getDeviceId(),
                    "PhysicalDevInfo_sn");
            if (devicePropertyStatus != null) {
                sn = devicePropertyStatus.getValue();
            }
        } else if (ProductManager.getInstance().isType114OrM4(currentDevice)) {
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(currentDevice.getDeviceId(),
                    "mixpad_sn"
            );
            if (deviceSetting != null) {
                sn = deviceSetting.getParamValue();
            }
        }
        // A stored serial that is neither blank nor an unknown marker is shown at once, and no
        // request is made.
        if (!StringUtil2.isBlank(sn) && !StringUtil2.isUnknownSn(sn)) {
            deviceSnLine.setVisibility(View.VISIBLE);
            info6Layout.setVisibility(View.VISIBLE);
            info6TextView.setText(sn);
            return;
        }

        deviceSnFetcher = new GetDeviceSn();
        deviceSnFetcher.setActivateAlexaCallBack(new GetDeviceSn.DeviceSnCallBack() {
            @Override
            public void onSnResult(int result, String snNum) {
                // The row is shown only for result 0 with a valid serial; any other reply hides
                // the row and its separator.
                if (result == 0 && StringUtil2.isValidSn(snNum)) {
                    deviceSnLine.setVisibility(View.VISIBLE);
                    info6Layout.setVisibility(View.VISIBLE);
                    info6TextView.setText(snNum);
                } else {
                    deviceSnLine.setVisibility(View.GONE);
                    info6Layout.setVisibility(View.GONE);
                }
            }
        });
        deviceSnFetcher.request(mac, currentDevice.getUid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 is the rename screen opened from the name row. The returned device replaces
        // currentDevice, and its new name is shown.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            currentDevice = (Device) data.getSerializableExtra("device");
            if (currentDevice != null) {
                String deviceName = currentDevice.getDeviceName();
                hubNameTextView.setText(deviceName);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A click statistic is recorded before the normal back handling runs.
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_SettingsCOCO_DeviceInfo_Back), null);
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_data_migration:
                // The source hub of a pending replace opens the migration screen directly; any
                // other hub first picks a target hub.
                if (isReplaceSource) {
                    startDataMigration();
                } else {
                    startDataMigrationSelectHub();
                }
                break;
            case R.id.moreTextView:
                Intent intent = new Intent(this, DeviceMoreActivity.class);
                intent.putExtra("device", currentDevice);
                startActivity(intent);
                break;
            case R.id.zigbeeDeviceCount:
                if (null != currentDevice) {
                    Intent intent2 = new Intent(this, HubBindDeviceListActivity.class);
                    intent2.putExtra("device", currentDevice);
                    startActivity(intent2);
                } else {
                    ToastUtil.showMessage("获取不到网关信息");
                }
                break;
            case R.id.hostNameLayout:
                Intent intent1 = new Intent(this, DeviceNameActivity.class);
                intent1.putExtra("device", currentDevice);
                // Started for a result with request code 3, so onActivityResult can show the new
                // name.
                startActivityForResult(intent1, 3);
                break;
            case R.id.iconImageView:
                Device device = currentDevice;
                if (device != null) {
                    device.getModel();
                }

                // Only types 4, 19 and 104, the special models and 506 sub 1020 forward clicks to
                // the icon's counter, so only they can reach onSpecificClicked.
                if (device != null && (device.getDeviceType() == 4 || currentDevice.getDeviceType() == 19 || currentDevice.getDeviceType() == 104 || isSpecialModel(currentDevice) || ProductManager.isType506Sub1020(currentDevice))) {
                    iconImageView.onClick();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any requests registered under this screen's request session when the screen is
        // destroyed.
        BaseRequest2.stopRequests(requestSession);
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        // Reacts only to changes in the device table, and not for V0 hubs. When the shown device
        // has been deleted, the user is sent back to the main screen.
        if (currentDevice != null && viewEvent != null && viewEvent.tableNames.contains("device")
                && !ProductManager.getInstance().isV0ById(currentDevice.getUid())) {
            if (DeviceDao2.getInstance().findByDeviceId(currentDevice.getDeviceId()) == null) {
                backToMain();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen closes once the device or its gateway record is gone, for example after it
        // was deleted elsewhere.
        if (isDeviceMissing(currentDevice)) {
            finish();
        }
        // The replace state is queried again on every resume, so returning from a migration screen
        // refreshes the row's state.
        if (ProductManager.getInstance().isNoWifi(currentDevice)
                && LowSystemVersionUtil.isDataMigrationRequired(currentDevice)) {
            observeGatewayReplace(currentDevice);
        }
    }

    @Override
    public void onSpecificClicked() {
        Device device = currentDevice;
        if (device != null) {
            device.getModel();
        }
        // && binds tighter than ||. Type 4, the special models and 506 sub 1020 open curtain limit
        // setting with limit_set true. Type 19 toggles the per-user color flag and toasts the new
        // state. Type 104 opens main breaker setting.
        if (currentDevice != null && currentDevice.getDeviceType() == 4 || isSpecialModel(currentDevice) || ProductManager.isType506Sub1020(currentDevice)) {
            Intent intent = new Intent(this, CurtainCommonActivity.class);
            intent.putExtra("device", currentDevice);
            intent.putExtra("limit_set", true);
            startActivity(intent);
        } else if (currentDevice != null && currentDevice.getDeviceType() == 19) {
            if (DevicePrefs.isColorFlagSet(mContext, userId)) {
                DevicePrefs.saveColorFlag(mContext, userId, false);
                ToastUtil.showToast(R.string.rgb_parameter_hide);
            } else {
                DevicePrefs.saveColorFlag(mContext, userId, true);
                ToastUtil.showToast(R.string.rgb_parameter_show);
            }
        } else if (currentDevice != null && currentDevice.getDeviceType() == 104) {
            Intent intent = new Intent(this, SetMainBreakActivity.class);
            intent.putExtra("device", currentDevice);
            startActivity(intent);
        }
    }

}
