/*
 * Device information screen with a header and grouped info rows. The header shows the product
 * picture, the product name and an online/offline label; the rows are drawn by DeviceInfoLayout
 * into bottomGroup. onCreate takes the device and an optional ready-made row list from the intent,
 * then fills the header in loadDeviceInfo. It then either builds the rows at once, or has a pool
 * thread run DeviceInfoLoader, whose DeviceInfoCallback reaches back through the static accessors.
 * For Xo locks, the navigation bar's right button opens the quick bind reset screen for the
 * matching lock type.
 */
package com.zenlavex.homemate.device;

import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.thingmodel.ThingModelProduct;
import com.zenlavex.homemate.bo.thingmodel.ThingModelTemplateCache;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.MainThreadUtil;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.ap.xo.XoQuickBindResetActivity;
import com.zenlavex.homemate.device.setting.DeviceInfoLoader;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.view.custom.ClickCountImageView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import app.ble.protocol.DeviceHelper2;
import executor2.ThreadPoolManager;

import java.util.List;

public class NewDeviceInfoActivity extends BaseActivity {

    /**
     * Shows the online state. The non-thing-model path leaves it untouched when no DeviceDesc is
     * found.
     */
    @BindView(R.id.tvHubOnffline)
    AppCompatTextView tvHubOnffline;
    @BindView(R.id.iconImageView)
    ClickCountImageView iconImageView;
    @BindView(R.id.productNameTextView)
    AppCompatTextView productNameTextView;
    @BindView(R.id.bottomGroup)
    LinearLayout bottomGroup;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;

    private Device device;

    /**
     * Groups of rows. The list comes from the intent when the caller already has it; otherwise it
     * stays null and the loader supplies rows.
     */
    private List<List<DeviceInfoBean>> deviceInfoList;

    /**
     * Null until the first DeviceInfoLayout is built; each full list builds a new layout and
     * replaces this reference.
     */
    private DeviceInfoLayout deviceInfoView;

    // 供 DeviceInfoCallback 访问
    static DeviceInfoLayout getDeviceInfoView(NewDeviceInfoActivity activity) {
        // Static so that DeviceInfoCallback, a separate class in this package, can reach the
        // private field.
        return activity.deviceInfoView;
    }

    // 供 DeviceInfoCallback 访问
    static void applyDeviceInfoList(NewDeviceInfoActivity activity, List<List<DeviceInfoBean>> deviceInfoList) {
        activity.setDeviceInfoList(deviceInfoList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_device_info);
        BarUtils.setStatusBarColor(this, Color.parseColor("#ffffffff"));
        ButterKnife.bind(this);
        // The device extra must be present, because loadDeviceInfo reads it without a null check.
        device = (Device) getIntent().getSerializableExtra("device");
        // Unchecked cast of a serialized list; it is null when the extra is absent, which sends
        // showDeviceInfo to the loader.
        deviceInfoList = (List<List<DeviceInfoBean>>) getIntent().getSerializableExtra("deviceInfoBean");
        loadDeviceInfo();
        showDeviceInfo();
    }

    private void loadDeviceSettingInfo() {
        DeviceInfoLoader deviceInfoLoader = new DeviceInfoLoader();
        // Runs on the pool thread started by showDeviceInfo, so the callback's results may arrive
        // off the main thread.
        deviceInfoLoader.loadDeviceInfo(device, new DeviceInfoCallback(this));
    }

    private void createDeviceInfoView(List<List<DeviceInfoBean>> deviceInfoList) {
        // Called from the runOnUiThread path in setDeviceInfoList, so this layout is created on
        // the main thread.
        deviceInfoView = new DeviceInfoLayout(this, this, bottomGroup, deviceInfoList);
    }

    private void showProductInfo(ThingModelProduct product, DeviceDesc deviceDesc) {
        if (product != null) {
            if (product.getPicUrl() != null) {
                // The product picture is fetched first and shown through displayWithLowQuality
                // only once it has loaded. If it fails, the DeviceDesc picture is shown instead,
                // when there is one.
                ImageManager.getInstance().loadBitmapAsyncWithListener(product.getPicUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, Throwable throwable) {
                        if (deviceDesc != null && deviceDesc.getPicUrl() != null) {
                            ImageManager.getInstance().displayWithLowQuality(deviceDesc.getPicUrl(), iconImageView);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ImageManager.getInstance().displayWithLowQuality(product.getPicUrl(), iconImageView);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
            if (product.getModelDevice() != null) {
                // The thing-model device's languageId is the key for the name lookup.
                showProductName(product.getModelDevice().getLanguageId());
            }
        }
    }

    private void showProductName(String languageId) {
        if (!TextUtils.isEmpty(languageId)) {
            DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
            // Looks up the name in the app's language and falls back to English. If neither is
            // found, or languageId is empty, the text is left unchanged.
            DeviceLanguage deviceLanguage = deviceLanguageDao.findByDataAndLanguage(languageId, CommonUtil2.getLanguageCode(mAppContext));
            if (deviceLanguage == null) {
                deviceLanguage = deviceLanguageDao.findByDataAndLanguage(languageId, CommonUtil2.getEnglishCode());
            }
            MyLogger.kLog().d("deviceLanguage:" + deviceLanguage);
            if (deviceLanguage != null) {
                productNameTextView.setText(deviceLanguage.getProductName());
            }
        }
    }


    private void loadDeviceInfo() {
        int deviceType = device.getDeviceType();
        String model = device.getModel();
        // Dimmer models keep everything up to and including the last V, so "AB1VX2" becomes
        // "AB1V". This check runs first, so a dimmer model with a V that also contains E10 never
        // reaches the E10 branch.
        if (!TextUtils.isEmpty(model) && DeviceTypeUtil.isDimmerType(deviceType) && model.contains("V")) {
            // 调光设备的model截取到最后一个"V"为止
            model = model.substring(0, model.lastIndexOf("V") + 1);
        } else if (!TextUtils.isEmpty(model) && model.contains("E10")) {
            // model含E10时，使用固定的model查询
            model = "7f831d28984a456698dce9372964caf3";
        }

        DeviceDescDao deviceDescDao = new DeviceDescDao();
        DeviceDesc deviceDesc = deviceDescDao.getDeviceDescByDevice(device,
                model);
        MyLogger.kLog().d("deviceDesc:" + deviceDesc);
        // Thing-model devices fill the header from the product template through a callback; other
        // devices fill it at once from DeviceDesc.
        if (ProductManager.getInstance().isThingModelDevice(device)) {
            // deviceDesc is reassigned in the else branch, so the callbacks need this copy, which
            // never changes.
            DeviceDesc foundDesc = deviceDesc;
            ThingModelTemplateCache.getInstance().loadProduct(device, new ThingModelTemplateCache.ThingModelCallback<ThingModelProduct>() {
                @Override
                public void onSuccess(ThingModelProduct product) {
                    // onSuccess posts to the main thread only when it is not already on it; onFail
                    // always posts.
                    if (MainThreadUtil.isMainThread()) {
                        showProductInfo(product, foundDesc);
                    } else {
                        runOnUiThread(() -> showProductInfo(product, foundDesc));
                    }

                }

                @Override
                public void onFail() {
                    runOnUiThread(() -> {
                        // On failure the header falls back to the DeviceDesc picture and name,
                        // using the description id as the language key.
                        if (foundDesc != null) {
                            ImageManager.getInstance().displayWithLowQuality(
                                    foundDesc.getPicUrl(), iconImageView);
                            showProductName(foundDesc.getDeviceDescId());
                        }
                        if (foundDesc != null && foundDesc.getPicUrl() != null) {
                            ImageManager.getInstance().displayWithLowQuality(
                                    foundDesc.getPicUrl(), iconImageView);
                        }
                        if (foundDesc != null && foundDesc.getDeviceDescId() != null) {
                            showProductName(foundDesc.getDeviceDescId());

                        }
                    });
                }
            });
        } else {
            // A second lookup by app device id covers devices the model lookup missed.
            if (deviceDesc == null) {
                DeviceDescDao descDao = new DeviceDescDao();
                deviceDesc = descDao.getDeviceDescByModelCode(device.getAppDeviceId());
            }
            if (deviceDesc == null) {
                // Returning here also skips the online-status block below, so no online label is
                // set.
                return;
            }
            ImageManager.getInstance().displayWithLowQuality(
                    deviceDesc.getPicUrl(), iconImageView);
            showProductName(deviceDesc.getDeviceDescId());
        }
        boolean isOnline;
        if (ProductManager.getInstance().isIndependentDevice(device)) {
            DeviceStatus status = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            // Locks count as online unless DeviceHelper2 reports them offline for too long.
            if (ProductManager.isLockDevice(device)) {
                isOnline = !DeviceHelper2.isLockOfflineTooLong(status);
            } else {
                // 没有状态记录时视为在线
                isOnline = status == null || status.isOnline();
            }
            tvHubOnffline.setVisibility(View.VISIBLE);
            tvHubOnffline.setText(
                    isOnline ? R.string.host_online
                            : R.string.offline);
            tvHubOnffline.setCompoundDrawablesRelativeWithIntrinsicBounds(isOnline ? getResources().getDrawable(R.drawable.circle_small_green)
                    : getResources().getDrawable(R.drawable.circle_small_gray), null, null, null);

        } else {
            // Devices that keep their own status use the status table, where a missing record
            // counts as online; all other devices use the cached online state for their uid.
            if (ProductManager.getInstance().hasDeviceStatus(device)) {
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                // 没有状态记录时视为在线
                isOnline = deviceStatus == null || deviceStatus.isOnline();
            } else {
                isOnline = OnlineCache.isOnline(this, device.getUid());
            }
            tvHubOnffline.setVisibility(View.VISIBLE);
            tvHubOnffline.setText(
                    isOnline ? R.string.host_online
                            : R.string.offline);
            tvHubOnffline.setCompoundDrawablesRelativeWithIntrinsicBounds(isOnline ? getResources().getDrawable(R.drawable.circle_small_green)
                    : getResources().getDrawable(R.drawable.circle_small_gray), null, null, null);
        }
    }


    private void setDeviceInfoList(List<List<DeviceInfoBean>> deviceInfoList) {
        // A null list is ignored; otherwise a new layout replaces deviceInfoView, built directly
        // on the main thread or by posting to it.
        if (deviceInfoList != null) {
            if (MainThreadUtil.isMainThread()) {
                deviceInfoView = new DeviceInfoLayout(this, this, bottomGroup, deviceInfoList);
            } else {
                runOnUiThread(() -> {
                    createDeviceInfoView(deviceInfoList);
                });
            }

        }
    }

    private void showDeviceInfo() {
        // A list from the intent is drawn at once; otherwise loading moves to a pool thread.
        if (deviceInfoList != null) {
            deviceInfoView = new DeviceInfoLayout(this, this, bottomGroup, deviceInfoList);
        } else {
            ThreadPoolManager.getInstance().submitPool4(() -> {
                loadDeviceSettingInfo();
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navigationRightView) {
            // Only Xo locks react to the right navigation button. Face locks use the V5_Face
            // scheme and all others use V5_Eyes.
            if (ProductManager.getInstance().isXoLock(device)) {
                Intent intent = new Intent(NewDeviceInfoActivity.this, XoQuickBindResetActivity.class);
                AppProductType type;
                if (ProductManager.getInstance().isFaceLock((device))) {
                    type = findAppProductType("smartlock/V5_Face");
                } else {
                    type = findAppProductType("smartlock/V5_Eyes");
                }
                // The reset screen opens only when a product type matches the scheme; otherwise
                // only a log line is written.
                if (type != null) {
                    intent.putExtra("deviceTypeName", type.getCustomName());
                    intent.putExtra("productType", type);
                    intent.putExtra("add_device_scheme", ProductManager.getInstance().isFaceLock(device) ? "smartlock/V5_Face" : "smartlock/V5_Eyes");
                    startActivity(intent);
                } else {
                    MyLogger.wlog().d("appProductType is null");
                }

            }
        }
        // The base handler runs on every click, after the Xo lock handling.
        super.onClick(v);
    }

    private AppProductType findAppProductType(String buildAddDeviceScheme) {
        String buildAddDeviceUrl = DeviceAddHelper.buildAddDeviceUrl(buildAddDeviceScheme);
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        // Looks up the product type by the add-device URL built from the scheme; null when none is
        // found.
        return appProductTypeDao.findByViewUrlLike(mAppContext, buildAddDeviceUrl, 3);
    }


}
