/*
 * Lets the user choose a device's sub-device type from a grid of icons, then writes that choice to
 * the device. onCreate picks a link mode, a column count and one of several category-array sets
 * based on the device's type and product. It builds the grid items, with category header rows in
 * every mode except 1, and hands them to DeviceTypeAdapter. A tap goes through onTypeSelected,
 * which saves the prior selection, decides whether a rename is wanted and calls applyType.
 * applyType either sends an object-model property through controlDevice or sets the sub type
 * through deviceTypeModel, and both paths report to onResultReturn. onResultReturn refreshes the
 * device, optionally sends a further request carrying selectedName, and finishes, or rolls the
 * highlight back on failure.
 */
package com.zenlavex.homemate.device.manage.edit;

import app.callback.ExtendedResultListener;
import app.callback.ResultListener;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.manage.DeviceItem2;
import com.zenlavex.homemate.device.manage.adapter.DeviceTypeAdapter;
import com.zenlavex.homemate.device.manage.adapter.TopSpaceItemDecoration;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.SubDeviceTypeSetRequest;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceSubTypeUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备类型选择界面
 */
public class SensorModifyTypeActivity extends BaseControlActivity implements ResultListener, ExtendedResultListener {

    private NavigationBar navigationBar;
    private RecyclerView recyclerView;

    private DeviceTypeAdapter adapter;
    /**
     * Parallel arrays: index i gives the icon, title and value of one selectable type, and the
     * loops in onCreate read all three at the same index, so they must have equal length.
     */
    private int[] iconResIds;
    private int[] titleResIds;
    private int[] typeValues;
    /**
     * Value the adapter highlights; -1 means nothing is highlighted.
     */
    private int selectedType = -1;
    /**
     * Highlighted value before the latest tap, restored by onResultReturn when the write fails.
     */
    private int previousType = -1;
    /**
     * Set on every tap and read only in onResultReturn, where it decides whether a second request
     * carrying selectedName is sent before finishing.
     */
    private boolean needModifyName;
    /**
     * Title text of the tapped type, sent with the second request when needModifyName is true.
     */
    private String selectedName;
    private SubDeviceTypeSetRequest deviceTypeModel;

    private String linkTypeName; // 联动的类型
    /**
     * Set to 1, 2 or 4 in onCreate. Mode 1 gives a flat two-column grid; the other modes give a
     * three-column grid with header rows. Mode 4 groups by getLightCategory, and the others by
     * getSwitchCategory, both here and in applyType.
     */
    private int linkMode; // 联动模式
    private boolean selectLinkTypeFirst; // 是否先进入选择联动类型界面
    private DeviceControlCommands controlDevice;

    /**
     * Header titles indexed by the category number returned from getLightCategory or
     * getSwitchCategory, so that number must be 0, 1 or 2.
     */
    private int[] typeNameResIds = new int[]{
            R.string.rf_lamp, // 灯
            R.string.device_set_ir_repeater_fan, // 风扇
            R.string.switch1, // 开关
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_device_type);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        recyclerView = findViewById(R.id.rv_device_type);
        GridLayoutManager mLayoutManager = null;
        // Returning here leaves adapter null, which is why onRefresh checks it before use.
        if (device == null) { // 设备为null时不予处理
            return;
        }
        linkMode = 1;
        // Only read by updateTitle, where it chooses between the two appliance titles.
        selectLinkTypeFirst = getIntent().getBooleanExtra("select_link_type_first", false);
        // Device type 93 gets a two-column grid from category variant 1. A sub type of 0 keeps
        // selectedType at -1, so no cell starts highlighted.
        if (device.getDeviceType() == 93) {
            linkMode = 1;
            mLayoutManager = new GridLayoutManager(this, 2);
            selectedType = device.getSubDeviceType() == 0 ? selectedType :
                    device.getSubDeviceType();
            int[][] typeArrays = DeviceSubTypeUtil.getCategoryArrays(device.getDeviceType(), 1);
            iconResIds = typeArrays[0];// 图标
            titleResIds = typeArrays[1];// 图标标题
            typeValues = typeArrays[2];// 设备类型值
        } else if (device != null && isSwitchLinkType(device.getDeviceType())) {
            // Sockets: a sub type of 0 is kept as 0, unlike the branch above. Icons come from
            // typeArrays[3] rather than typeArrays[0].
            linkMode = 2;
            selectedType = device.getSubDeviceType() == 0 ? 0 :
                    device.getSubDeviceType();
            navigationBar.setCenterTitleText(getString(R.string.link_device));// 联动设备
            mLayoutManager = new GridLayoutManager(this, 3);
            int[][] typeArrays = DeviceSubTypeUtil.getCategoryArrays(device.getDeviceType(), 2);
            iconResIds = typeArrays[3];// 图标
            titleResIds = typeArrays[1];// 图标标题
            typeValues = typeArrays[2];// 设备类型值
        } else if (ProductManager.isLinkTypeSwitch(device)) {
            // Link-type switch products take category variant 4, and their current selection is
            // worked out from the product rather than read as the raw sub type.
            linkMode = 4;
            navigationBar.setCenterTitleText(getString(R.string.link_device));// 联动设备
            mLayoutManager = new GridLayoutManager(this, 3);
            int[][] typeArrays = DeviceSubTypeUtil.getCategoryArrays(device.getDeviceType(), 4);
            iconResIds = typeArrays[3];// 图标
            titleResIds = typeArrays[1];// 图标标题
            typeValues = typeArrays[2];// 设备类型值
            selectedType = DeviceSubTypeUtil.resolveSubDeviceTypeByProduct(device);
        } else if (ProductManager.isLimitedLinkTypeDevice(device)) {
            // Same variant-4 arrays, cut to their first 14 entries so all three stay aligned. If
            // an array has fewer than 14 entries, copyOfRange pads it with zeros. No link-device
            // title is set on this path.
            linkMode = 4;
            mLayoutManager = new GridLayoutManager(this, 3);
            int[][] typeArrays = DeviceSubTypeUtil.getCategoryArrays(device.getDeviceType(), 4);
            iconResIds = typeArrays[3];// 图标
            iconResIds = Arrays.copyOfRange(iconResIds, 0, 14);
            titleResIds = typeArrays[1];// 图标标题
            titleResIds = Arrays.copyOfRange(titleResIds, 0, 14);
            typeValues = typeArrays[2];// 设备类型值
            typeValues = Arrays.copyOfRange(typeValues, 0, 14);
            selectedType = DeviceSubTypeUtil.resolveSubDeviceTypeByProduct(device);
        } else if (device != null && (isGeneralLinkType(device.getDeviceType())
                || ProductManager.isLinkableSwitch(device)
                || ProductManager.isApplianceTypeDevice(device)
                || ProductManager.isApplianceLinkDevice(device))) {
            linkMode = 4;
            navigationBar.setCenterTitleText(getString(R.string.link_device));// 联动设备
            mLayoutManager = new GridLayoutManager(this, 3);
            int[][] typeArrays = DeviceSubTypeUtil.getCategoryArrays(device.getDeviceType(), 3);
            iconResIds = typeArrays[3];// 图标
            // Products or models flagged for the "other" icon, without lamp-icon support, get the
            // last lamp icon in the list swapped for the other icon. This writes directly into the
            // icon array.
            boolean needModify = ProductManager.isOtherIconProduct(device) && !ProductManager.supportsLampIconProduct(device);
            boolean isModify = ProductManager.isOtherIconModel(device) && !ProductManager.supportsLampIconModel(device);
            if (needModify || isModify) {
                // Returns -1 when the lamp icon is absent, in which case nothing is swapped.
                int pos = DeviceSubTypeUtil.lastIndexOf(R.drawable.home_icon_lamp_on, iconResIds);
                if (pos != -1) {
                    iconResIds[pos] = R.drawable.home_icon_other_on;
                }
            }
            titleResIds = typeArrays[1];// 图标标题
            typeValues = typeArrays[2];// 设备类型值
            selectedType = DeviceSubTypeUtil.resolveSubDeviceTypeByProduct(device);
        }
        final List<DeviceItem2> items = new ArrayList<>();
        // A header row is inserted before the first item and wherever an item's category differs
        // from the previous item's. For example, categories 0, 0, 1 give: lamp header, item, item,
        // fan header, item. A category that reappears later gets a second header.
        if (linkMode != 1) {
            recyclerView.addItemDecoration(new TopSpaceItemDecoration(DensityUtil2.dipToPx(20)));
            for (int i = 0; i < typeValues.length; i++) {
                int curCategory;
                if (linkMode == 4) {
                    curCategory = DeviceSubTypeUtil.getLightCategory(typeValues[i]);
                } else {
                    curCategory = DeviceSubTypeUtil.getSwitchCategory(typeValues[i]);
                }
                if (i == 0) {
                    // Header rows carry icon 0, value 0 and isTitle true; the span lookup below
                    // relies on that flag.
                    items.add(new DeviceItem2(0, typeNameResIds[curCategory], 0, true));
                } else {
                    int preCategory = linkMode == 4 ? DeviceSubTypeUtil.getLightCategory(typeValues[i - 1])
                            : DeviceSubTypeUtil.getSwitchCategory(typeValues[i - 1]);
                    if (curCategory != preCategory) {
                        items.add(new DeviceItem2(0, typeNameResIds[curCategory], 0, true));
                    }
                }
                items.add(new DeviceItem2(iconResIds[i], titleResIds[i], typeValues[i], false));
            }
        } else {
            for (int i = 0; i < typeValues.length; i++) {
                items.add(new DeviceItem2(iconResIds[i], titleResIds[i], typeValues[i], false));
            }
        }
        // Header rows fill a whole three-column row. In mode 1 there are no headers, so every cell
        // takes one span of the two.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position).isTitle()) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        // Runs after the branches above, so for the device kinds it covers it replaces the
        // link-device title set there.
        updateTitle();
        // The adapter receives selectedType so the device's current type starts highlighted.
        adapter = new DeviceTypeAdapter(this, selectedType, items);
        adapter.setOnTypeClickListener((type, name) -> onTypeSelected(type, name));
        recyclerView.setAdapter(adapter);
        initModels();
    }

    /**
     * Builds both request channels. controlDevice results are turned into a BaseEvent carrying the
     * error code and uid, so property writes and sub-type writes both end in onResultReturn.
     */
    private void initModels() {
        deviceTypeModel = new SubDeviceTypeSetRequest(this);
        deviceTypeModel.setEventDataListener(this);
        controlDevice = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                SensorModifyTypeActivity.this.onResultReturn(new BaseEvent(result.errorCode, result.uid));
            }
        };
    }


    private void showModifyNameDialog(String pre_name, final int type) {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showIgnoreAndYesTwoBtnDialog(String.format(getString(R.string.ask_modify_name), pre_name), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                needModifyName = false;
                dialog.dismiss();
                applyType(type);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                needModifyName = true;
                dialog.dismiss();
                applyType(type);
            }
        });
    }

    /**
     * On success, the device is re-read from DeviceDao2 so the checks below see the saved record.
     * On failure, the highlight reverts to previousType and an error toast is shown.
     */
    @Override
    public void onResultReturn(final BaseEvent baseEvent) {
        MyLogger.ylog().i("onResultReturn: " + baseEvent);
        navigationBar.cancelLoadProgressBar();
        if (baseEvent.getResult() == 0) {
            if (device != null) {
                device = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                if (device != null) {
                    if (isSwitchLinkType(device.getDeviceType()) ||
                            isGeneralLinkType(device.getDeviceType()) ||
                            ProductManager.isElectricApplianceDevice(device) ||
                            ProductManager.isType501Linked(device)) {
                        // For sockets, general link types, electric appliances and type-501-linked
                        // devices, widgets, device views and the Flutter side are told to reload.
                        EventBus.getDefault().post(new WidgetUpdateEvent(0));
                        ViewEvent.postViewEvent("device");
                        FlutterDeviceUtil.getInstance().updateDeviceById(device.getDeviceId());
                        FlutterFamilyReporter.reportFamilyDataReload();
                    }
                }
                // With a rename wanted, the screen closes only after the second request succeeds.
                // If that request fails, the screen stays open with the new type applied and an
                // error toast shown.
                if (needModifyName) {
                    DeviceApi.addTimerTask(userName, uid, device.getDeviceId(), selectedName,
                            device.getDeviceType(), device.getRoomId(), device.getIrDeviceId(), null,
                            new ExtendedResultListener() {
                                @Override
                                public void onResultReturn(final BaseEvent event) {
                                    if (event.getResult() == 0) {
                                        if (device != null) {
                                            if (isSwitchLinkType(device.getDeviceType()) ||
                                                    isGeneralLinkType(device.getDeviceType()) ||
                                                    ProductManager.isElectricApplianceDevice(device) ||
                                                    ProductManager.isType501Linked(device)) {
                                                EventBus.getDefault().post(new WidgetUpdateEvent(0));
                                                ViewEvent.postViewEvent("device");
                                                FlutterDeviceUtil.getInstance().updateDeviceById(device.getDeviceId());
                                                FlutterFamilyReporter.reportFamilyDataReload();
                                            }
                                        }
                                        finish();
                                    } else {
                                        adapter.notifyDataSetChanged();
                                        navigationBar.cancelLoadProgressBar();
                                        showErrorCode(event.getResult());
                                    }
                                }
                            });
                } else {
                    finish();
                }
            }
        } else {
            // Restoring previousType keeps the grid in step with the device after a rejected
            // change.
            selectedType = previousType;
            adapter.setSelectedValue(selectedType);
            adapter.notifyDataSetChanged();
            navigationBar.cancelLoadProgressBar();
            showErrorCode(baseEvent.getResult());
        }
    }


    /**
     * Error 8 is replaced with 10373 unless ProductManager reports the device's uid as supported;
     * every other code passes unchanged. For example, 8 on an unsupported device shows the toast
     * for 10373.
     */
    private void showErrorCode(int errorCode) {
        errorCode = ProductManager.getInstance().isSupportedUid(device) || errorCode != 8 ?
                errorCode : 10373;
        ToastUtil.showErrorToast(errorCode);
    }


    /**
     * Redraws the grid on each view event; adapter is still null when onCreate returned early.
     */
    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops deviceTypeModel from processing results once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceTypeModel != null) {
            deviceTypeModel.stopProcessResult();
        }
    }

    /**
     * Sub-device-range devices get an object-model property built from the chosen type. All other
     * devices have the sub type set on the device object, followed by a setSubDeviceType request.
     */
    private void applyType(int type) {
        navigationBar.showLoadProgressBar();
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            // The gateway is found by the device's uid. Without a gateway, special stays false and
            // the non-special path is used.
            Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
            boolean special = false;
            if (gateway != null) {
                special = ProductManager.getInstance().isSpecial2400000845(gateway.getModel());
            }
            JSONObject properties;
            if (special) {
                // On special gateways, sub type 493 sends an object with linkType set to the
                // category name and iconType set to the sub-type name.
                if (device.getSubDeviceType() == 493) {
                    JSONObject value = new JSONObject();
                    int category = linkMode == 4 ?
                            DeviceSubTypeUtil.getLightCategory(type) : DeviceSubTypeUtil.getSwitchCategory(type);
                    try {
                        String categoryName = DeviceSubTypeUtil.getCategoryName(category);
                        value.put("linkType", categoryName);
                        String subTypeName = DeviceSubTypeUtil.getSubTypeName(device, type);
                        value.put("iconType", subTypeName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    properties = ObjectModelPropertyMap.appliancesLinkType
                            .generateProperties(value);
                } else {
                    // Devices that already hold the appliancesLinkType property get a name from
                    // SUB_TYPE_CODES. All others get a name from SUB_TYPE_NAMES, sent as
                    // appliancesType.
                    if (ObjectModelPropertyMap.appliancesLinkType.hasProperty(device.getDeviceId())) {
                        linkTypeName = DeviceSubTypeUtil.getNameForSubType(type, DeviceSubTypeUtil.SUB_TYPE_CODES);
                        properties = ObjectModelPropertyMap.appliancesLinkType.
                                generateProperties(linkTypeName);
                    } else {
                        linkTypeName = DeviceSubTypeUtil.getNameForSubType(type, DeviceSubTypeUtil.SUB_TYPE_NAMES);
                        properties = ObjectModelPropertyMap.appliancesType
                                .generateProperties(linkTypeName);
                    }
                }
            } else {
                // All three iconType keys start empty, and only the entry whose key equals the
                // chosen category name is filled. So if the category name is fan, light and switch
                // stay empty.
                if (ProductManager.getInstance().isModelTypeInList(device)) {
                    int category = linkMode == 4 ?
                            DeviceSubTypeUtil.getLightCategory(type) : DeviceSubTypeUtil.getSwitchCategory(type);
                    JSONObject value = new JSONObject();
                    try {
                        String categoryName = DeviceSubTypeUtil.getCategoryName(category);
                        JSONObject iconType = new JSONObject();
                        iconType.put("light", "");
                        iconType.put("fan", "");
                        iconType.put("switch", "");
                        iconType.put(categoryName, DeviceSubTypeUtil.getSubTypeName(device, type));
                        value.put("linkType", categoryName);
                        value.put("iconType", iconType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    properties = ObjectModelPropertyMap.appliancesLinkType
                            .generateProperties(value);
                } else {
                    linkTypeName = DeviceSubTypeUtil.getSubTypeName(device, type);
                    properties = ObjectModelPropertyMap.appliancesType
                            .generateProperties(linkTypeName);
                }
            }
            // The property is always sent under the appliancesType key, even when its body was
            // generated through appliancesLinkType.
            controlDevice.sendProperty(device, ObjectModelPropertyMap.appliancesType.getKey(), properties);
        } else {
            device.setSubDeviceType(type);
            deviceTypeModel.setSubDeviceType(userName, device);
        }
    }


    /**
     * Device types 0, 1, 102, 19, 38 and 10, plus the appliance kinds, get an appliance-type
     * title. When the intent asked to select the link type first, the select title is used
     * instead.
     */
    private void updateTitle() {
        if (device.getDeviceType() == 0 ||
                device.getDeviceType() == 1 ||
                device.getDeviceType() == 102 ||
                device.getDeviceType() == 19 ||
                device.getDeviceType() == 38 ||
                device.getDeviceType() == 10 ||
                ProductManager.isElectricApplianceDevice(device) ||
                ProductManager.isApplianceLinkDevice(device) ||
                ProductManager.isApplianceTypeDevice(device)) {
            String curTitle = getString(R.string.electric_appliance_type);
            String title = selectLinkTypeFirst
                    ? getString(R.string.select_electric_type) : curTitle;
            navigationBar.setCenterTitleText(title);
        }
    }

    /**
     * Returns true only when the current name does not already contain the chosen type's name and
     * is one of four default lamp names. With a trailing digit the default name must be a prefix;
     * otherwise it must match exactly. For example, rf_lamp text followed by 2 returns true. A
     * null or empty name returns false.
     */
    private boolean isNameChangeNeeded(String name) {
        if (device != null && device.getDeviceName() != null && !StringUtil2.isEmpty(device.getDeviceName())) {
            String deviceName = device.getDeviceName();
            // if name already includes the name of type, no need to change
            if (deviceName.contains(name)) {
                return false;
            }
            // name ends with a number: change only if it starts with a default name
            boolean is_multi_device = StringUtil2.isNumeric(deviceName.substring(deviceName.length() - 1));
            if (is_multi_device) {
                if (deviceName.startsWith(getString(R.string.rf_lamp))
                        || deviceName.startsWith(getString(R.string.device_type_DIMMER_0))
                        || deviceName.startsWith(getString(R.string.COLOR_TEMPERATURE_LAMP_38))
                        || deviceName.startsWith(getString(R.string.rgb_light))) {
                    return true;
                }
            } else {
                // otherwise change only if device name equals a default name
                if (deviceName.equals(getString(R.string.rf_lamp))
                        || deviceName.equals(getString(R.string.device_type_DIMMER_0))
                        || deviceName.equals(getString(R.string.COLOR_TEMPERATURE_LAMP_38))
                        || deviceName.equals(getString(R.string.rgb_light))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean endsWithDigit(String string) {
        return device.getDeviceName() != null && device.getDeviceName().length() > 0
                // 用最后一个字符串来判断是否以数字结尾
                && device.getDeviceName().substring(device.getDeviceName().length() - 1).matches("\\d+");
    }

    /**
     * Tapping the type that is already selected does nothing. The highlight moves before the
     * request is sent, and previousType keeps the old value so onResultReturn can restore it.
     */
    private void onTypeSelected(int type, int nameResId) {
        if (type != selectedType) {
            previousType = selectedType;
            selectedType = type; // 选中类型
            adapter.setSelectedValue(type);
            adapter.notifyDataSetChanged();
            // Device type 93, and the last entry in the list for socket or general link types, are
            // applied without any rename.
            if (device != null && device.getDeviceType() == 93) {
                needModifyName = false;
                applyType(selectedType);
            } else if (device != null && isSwitchLinkType(device.getDeviceType())
                    && selectedType == typeValues[typeValues.length - 1]) {
                needModifyName = false;
                applyType(selectedType);
            } else if (device != null && isGeneralLinkType(device.getDeviceType())
                    && selectedType == typeValues[typeValues.length - 1]) {
                needModifyName = false;
                applyType(selectedType);
            } else {
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    navigationBar.showLoadProgressBar();
                    String name = getString(nameResId);
                    selectedName = name;
                    needModifyName = isNameChangeNeeded(name);
                    applyType(selectedType);
                } else {
                    String name = getString(nameResId);
                    selectedName = name;
                    needModifyName = isNameChangeNeeded(name);
                    applyType(selectedType);
                }
            }
        }
    }

    /**
     * Sockets: what is plugged in is chosen among the panel/socket types (category arrays 2,
     * getSwitchCategory).
     */
    private static boolean isSwitchLinkType(int deviceType) {
        return DeviceTypeUtil.isSocketType(deviceType);
    }

    /**
     * Switches, relays and the light types that buildCategoryArrays lists for the home category
     * (0, 19, 38, 500 to 505): what they drive is chosen among the sub-device types
     * (getLightCategory).
     */
    private static boolean isGeneralLinkType(int deviceType) {
        return deviceType == 0 || deviceType == 1 || deviceType == 19 || deviceType == 38 || deviceType == 102
                || (deviceType >= 500 && deviceType <= 505);
    }
}
