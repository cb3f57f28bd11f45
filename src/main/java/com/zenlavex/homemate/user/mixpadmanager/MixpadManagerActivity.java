/*
 * Builds the management screen for one selected device from the current family. The screen has a
 * drop-down menu for switching devices, a banner carousel filtered by area, language and device,
 * cards for music, voice call and broadcast, and two grids of configurable functions. onCreate
 * loads the device items and finishes when the family id or the item list is empty. init restores
 * or picks the selected device, builds the views and asks MixpadPresenter for the service data;
 * onServiceLoaded then redraws the banners, both grids and the light-count entry. ProductManager
 * checks on selectedDevice decide which layout variant is shown. Taps go through onClick and
 * handleFunction, which open other screens and pass selectedDevice as the "device" extra.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.karumi.dexter.MultiplePermissionsReport;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MixpadService;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.SceneAuthority;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.device.alarmhost.HubBindDeviceListActivity;
import com.zenlavex.homemate.device.magiccube.MixPadGGLMagicCubeActivity;
import com.zenlavex.homemate.device.manage.MixPadKeySetActivity;
import com.zenlavex.homemate.device.mixpad.DeviceItemHelper;
import com.zenlavex.homemate.device.mixpad.MixPadBindActivity;
import com.zenlavex.homemate.device.mixpad.MixpadContract;
import com.zenlavex.homemate.device.mixpad.MixpadDFirstBindActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.model.authority.SceneAuthorityRequest;
import com.zenlavex.homemate.model.device.QueryAppConfigsRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.scenelinkage.individuation.IndividuationActivity;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;
import com.zenlavex.homemate.user.DeviceItemAdapter;
import com.zenlavex.homemate.user.family.FamilyMapClassNames;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicPresenter;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceListManager;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.SceneUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.banner.Banner;
import com.zenlavex.homemate.view.banner.CustomData;
import com.zenlavex.homemate.view.banner.CustomViewHolder;
import com.zenlavex.homemate.view.banner.holder.BannerViewHolder;
import com.zenlavex.homemate.view.banner.holder.HolderCreator;
import com.zenlavex.homemate.view.banner.listener.OnBannerClickListener;
import com.zenlavex.homemate.view.custom.MixpadFilterMenu;
import com.zenlavex.homemate.view.custom.MyGridView;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MixPad 管理首页，展示设备/场景/应用及相关配置项。
 */
public class MixpadManagerActivity extends BaseActivity implements MixpadCallbacks.MixpadView,
        View.OnClickListener, MixpadFilterMenu.OnPopViewListener, MixpadFilterMenu.OnTopClickListener,
        OnBannerClickListener {

    private static final int FIRST_REQUEST = 1;
    private LinearLayout expandLayout;
    private DeviceItemAdapter deviceAdapter;
    private LinearLayout deviceAndSceneLayout;
    private LinearLayout applicationsDLayout;
    private LinearLayout devicesLayout;
    private LinearLayout sceneLayout;
    private LinearLayout voiceCallDLayout; //语音呼叫(d版)
    private LinearLayout broadcastDLayout;//广播 (d版)
    private LinearLayout parentExpandLayout;
    private LinearLayout musicLayout;/*音乐*/
    private LinearLayout broadcastLayout;/*广播*/
    private LinearLayout voiceCallLayout; /*语音呼叫*/
    private LinearLayout keySetLayout; /*键位设置*/
    private LinearLayout housekeeperLayout;/*家庭管家*/
    private LinearLayout functionConfigLayout;/*功能配置*/
    private LinearLayout applicationsLayout;/*应用和服务*/
    private LinearLayout subDeviceLayout;/*子设备管理*/
    private LinearLayout bannerLayout;

    private MyGridView managerGrid;
    private GridView functionGrid;
    private View contentView;
    /**
     * Page-level presenter: requestLoad leads back to onServiceLoaded, and
     * populateVoiceFunctions/populateFunctions fill the two function lists in place.
     */
    private MixpadPresenter presenter;
    /**
     * Used by openMusic only when the device does not support the Flutter music page.
     */
    private MixPadMusicPresenter musicPresenter;
    /**
     * Central state read by almost every open* method; it is set in init, selectFirstDevice, the
     * drop-down item click and onResume.
     */
    private Device selectedDevice;
    private LinearLayout indicatorLayout;
    private Banner banner;
    //顶部设备 下拉列表
    private List<DeviceItem> deviceItems;
    private View placeholderView;

    private ListView deviceListView;
    private TextView deviceSizeText;
    private TextView sceneSizeText;
    private TextView subDeviceSizeText;
    private ImageView keySetIcon;
    private TextView keySetText;
    /**
     * Item that matches selectedDevice; it supplies the floor/room name shown next to the device
     * name in the menu tab.
     */
    private DeviceItem selectedDeviceItem;
    private int selectedIndicatorRes = R.drawable.carousel_2;
    private int unselectedIndicatorRes = R.drawable.carousel_1;
    /**
     * Last position reported by the banner's page listener; it can exceed the banner count, so it
     * is reduced modulo bannerData.size() before it indexes indicatorImages.
     */
    private int currentPageIndex = 0;
    /**
     * Size of the last non-null list from loadDeviceItems. It counts every item, including any
     * whose getDevice() is null, unlike updateDeviceCount.
     */
    private int deviceCount = 0;
    private FunctionConfigAdapter managerAdapter;
    /**
     * Filled in place by presenter.populateVoiceFunctions and shown by managerGrid.
     */
    private List<FunctionConfigBean> managerFunctions = new ArrayList<>();
    private FunctionConfigAdapter functionAdapter;
    /**
     * Filled in place by presenter.populateFunctions and shown by functionGrid; when it is empty
     * the function-config section is hidden.
     */
    private List<FunctionConfigBean> functionConfigList = new ArrayList<>();
    /**
     * One dot per shown banner, built only when more than one banner is shown; it stays empty
     * otherwise, which turns off the page-change highlighting.
     */
    private List<ImageView> indicatorImages = new ArrayList<>();
    /**
     * Drop-down content handed to filterMenu; it holds just the device ListView.
     */
    private List<View> filterViews = new ArrayList<>();
    /**
     * Tab labels for filterMenu: the selected device name followed by its floor/room name, added
     * once in init.
     */
    private ArrayList<String> filterTexts = new ArrayList<>();
    private static final String APP_MUSIC_SERVICE_URL = "app://musicService";
    /**
     * onBannerClick compares a banner touchUrl with this value exactly to open the
     * custom-statement page.
     */
    private static final String APP_CUSTOM_STATEMENT_URL = "app://customStatement";
    /**
     * Image entries for the carousel, kept index-aligned with bannerList so a clicked carousel
     * position maps to the right banner.
     */
    private ArrayList<CustomData> bannerData;
    private List<MixpadService.Banner> bannerList;
    /**
     * Optional "device" extra. When it is present, loadDeviceItems builds the list from this one
     * device instead of every room device of the family.
     */
    private Device initialDevice;
    private MixpadFilterMenu filterMenu;
    /**
     * Scenes derived from the last scene-authority result; openSceneBind passes them to the
     * first-time guide screen.
     */
    private ArrayList<Scene> scenes = new ArrayList<>();
    /**
     * Created lazily by updateFunctionViews, so refreshAuthorities does nothing until that method
     * has run the D-style branch once.
     */
    private SceneAuthorityRequest sceneAuthorityListener;
    /**
     * Fully qualified because this package has its own MixpadPresenter; it is created only for the
     * D-style device types and released in onDestroy.
     */
    private com.zenlavex.homemate.device.mixpad.MixpadPresenter deviceController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_manager);
        //家庭ID为空，直接finish
        if (StringUtil2.isBlank(familyId)) {
            finish();
            return;
        }
        //设备列表为0，直接finish
        initialDevice = (Device) getIntent().getSerializableExtra("device");
        deviceItems = loadDeviceItems(initialDevice);
        if (CollectionUtils.isEmptyCollection(deviceItems)) {
            finish();
            return;
        }
        // Reached only with a non-empty list, so init can fall back to item 0 as the selected
        // device.
        init();
    }

    /**
     * 查询 MixPad 设备列表，并更新设备数量。
     */
    private List<DeviceItem> loadDeviceItems(Device device) {
        // Builds the drop-down items: a one-element list when a device is given, otherwise every
        // room device of familyId. The room map is then passed to DeviceItemHelper to group the
        // devices.
        List<Device> devices;
        if (device != null) {
            devices = new ArrayList<>();
            devices.add(device);
        } else {
            devices = DeviceDao2.getInstance().queryRoomDevicesWithNames(familyId);
        }
        // Room lookups use FamilyHelper's current family id, while the device query above uses the
        // familyId field.
        Map<String, RoomItem> allRooms = RoomDao.getInstance().getRoomItemsByFamily(FamilyHelper.getCurrentFamilyId());
        RoomItem allRoom = null;
        // Stops at the first room that has a Room and is visible for the current family; the
        // choice follows the map's iteration order, and allRoom stays null when no room qualifies.
        for (Map.Entry<String, RoomItem> entry : allRooms.entrySet()) {
            RoomItem item = entry.getValue();
            Room room = item.getRoom();
            if (room != null && RoomUtil.isRoomVisible(room, FamilyHelper.getCurrentFamilyId())) {
                allRoom = item;
                break;
            }
        }
        List<DeviceItem> deviceItems = DeviceItemHelper.buildItemsWithDividers(devices,
                allRooms, allRoom);
        // Side effect relied on by callers such as onResume and the item-click listener, which
        // read the field instead of the return value.
        this.deviceItems = deviceItems;
        // On a null result deviceCount keeps its previous value.
        if (deviceItems != null) {
            deviceCount = deviceItems.size();
        }
        return deviceItems;
    }

    /**
     * 为指定 URL 拼接语言参数，必要时附加不支持音乐的标识。
     */
    private String appendUrlParams(String url) {
        // Blank URLs are returned unchanged; a URL is assumed to have no query yet, because "?" is
        // always added. Example: ".../skill" on a traditional-Chinese system for a device without
        // music support becomes ".../skill?language=zh_TW&music=false".
        if (!StringUtil2.isBlank(url)) {
            if (CommonUtil2.isTraditionalChinese()) {
                url = url + "?language=zh_TW";
            } else {
                url = url + "?language=zh";
            }
            if (ProductManager.getInstance().isMusicUnsupported(selectedDevice)) {
                url += "&music=false";
            }
        }
        return url;
    }

    /**
     * 为指定 URL 拼接语言参数。
     */
    private String appendLanguage(String url) {
        // 添加语言参数
        if (!StringUtil2.isBlank(url)) {
            // Unlike appendUrlParams, this uses the app's language code and never adds the music
            // flag.
            url = url + "?language=" + CommonUtil2.getLanguageCode(mAppContext);
        }
        return url;
    }

    /**
     * 初始化轮播图容器与点击监听。
     */
    private void initBanner() {
        banner = (Banner) findViewById(R.id.banner);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator);

        // The banner spans the screen minus a margin on each side, and its height keeps a 345:140
        // width-to-height ratio. Example: a 1080 px screen with a 48 px margin gives width 984 and
        // height 984*140/345 = 399 after integer division.
        int size = (int) getResources().getDimension(R.dimen.margin_x4);

        int width = CommonUtil2.getScreenSizePixels(this)[0] - size * 2;
        int height = width * 140 / 345;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.leftMargin = size;
        params.rightMargin = size;
        banner.setLayoutParams(params);
        banner.setBannerClickListener(this);
    }

    /**
     * 根据轮播数据生成指示器小圆点。
     */
    private void initIndicators() {
        // Rebuilds the dots from scratch on each call, so repeated banner refreshes do not stack
        // dots; bannerData must already be filled.
        if (indicatorImages != null) {
            indicatorImages.clear();
        }
        if (indicatorLayout != null) {
            indicatorLayout.removeAllViews();
        }
        for (int i = 0; i < bannerData.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 2;
            lp.rightMargin = 2;
            // The first dot is selected because the carousel starts on page 0, matching the
            // initial currentPageIndex.
            if (i == 0) {//第一个指示器默认选中
                imageView.setImageResource(selectedIndicatorRes);
            } else {//其他指示器默认未选中
                imageView.setImageResource(unselectedIndicatorRes);
            }
            indicatorImages.add(imageView);
            indicatorLayout.addView(imageView, lp);
        }
    }

    /**
     * 根据设备支持的服务动态调整应用卡片显示。
     */
    private void updateFunctionViews(MixpadService mixpadService) {
        // There are two layout modes. The D-style types (isMixpadD, key binding, DLite, DMini,
        // sub-device hub) show device and scene counts from deviceController and the
        // scene-authority request, then return early. Every other device uses the service list to
        // decide which application cards appear.
        if ((ProductManager.getInstance().isMixpadD(selectedDevice) || ProductManager.getInstance().isKeyBindingDevice(selectedDevice)
                || ProductManager.getInstance().isMixpadDLite(selectedDevice) || ProductManager.getInstance().isMixpadDMini(selectedDevice)
                || ProductManager.getInstance().isSubDeviceHub(selectedDevice))) {
            // The controller is created once and only rebound with setDevice afterwards, so
            // switching devices reuses a single instance.
            if (deviceController == null) {
                deviceController = new com.zenlavex.homemate.device.mixpad.MixpadPresenter(this, new MixpadContract.MixpadView() {
                    @Override
                    public void showLoading(boolean loading) {
                    }

                    @Override
                    public void showDevices(List<DeviceItem> items) {
                        // Device-list results from the controller update only the device counter,
                        // through updateDeviceCount.
                        updateDeviceCount(items);
                    }
                }, selectedDevice);
            } else {
                deviceController.setDevice(selectedDevice);
            }

            if (sceneAuthorityListener == null) {
                sceneAuthorityListener = new SceneAuthorityRequest() {
                    @Override
                    public void onAuthorityResult(int sceneControlAuthority, List<SceneAuthority> sceneAuthorities) {
                        // Only a sceneControlAuthority of 0 makes the returned list count; any
                        // other value shows 0 and leaves scenes as cleared by refreshAuthorities.
                        if (sceneControlAuthority == 0) {
                            // The cast requires the request to deliver an ArrayList; scenes are
                            // refilled only when the list is non-empty.
                            ArrayList<SceneAuthority> authorities = (ArrayList<SceneAuthority>) sceneAuthorities;
                            if (CollectionUtils.isEmptyCollection(authorities)) {
                                sceneSizeText.setText(String.valueOf(0));
                            } else {
                                sceneSizeText.setText(String.valueOf(authorities.size()));

                                scenes.clear();
                                scenes.addAll(SceneUtil.getScenesByAuthority(authorities));
                            }

                        } else {
                            sceneSizeText.setText(String.valueOf(0));
                        }
                    }
                };
            }

            // The authority request is issued before the device loads, and the scene counter is
            // refreshed on every call to this branch.
            refreshAuthorities();
            deviceController.loadDevices();
            deviceController.reloadDevices();
            contentView.setBackgroundResource(R.color.common_background);
            broadcastLayout.setVisibility(View.GONE);

            // The D-style types differ only in which blocks stay visible: key binding and
            // sub-device hub reuse the expand card with their own label and icon, DLite/DMini hide
            // both blocks, and the rest show the device/scene block.
            if (ProductManager.getInstance().isKeyBindingDevice(selectedDevice)) {
                deviceAndSceneLayout.setVisibility(View.GONE);
                parentExpandLayout.setVisibility(View.VISIBLE);
                keySetText.setText(getString(R.string.key_binding));
                keySetIcon.setImageDrawable(getDrawable(R.drawable.icon_mixpad_manager_keyboard));
            } else if (ProductManager.getInstance().isMixpadDLite(selectedDevice) || ProductManager.getInstance().isMixpadDMini(selectedDevice)) {
                deviceAndSceneLayout.setVisibility(View.GONE);
                parentExpandLayout.setVisibility(View.GONE);
            } else if (ProductManager.getInstance().isSubDeviceHub(selectedDevice)) {
                deviceAndSceneLayout.setVisibility(View.GONE);
                parentExpandLayout.setVisibility(View.VISIBLE);
                keySetText.setText(getString(R.string.device_set_sub));
                keySetIcon.setImageDrawable(getDrawable(R.drawable.icon_mixpad_manager_device));
            } else {
                deviceAndSceneLayout.setVisibility(View.VISIBLE);
                parentExpandLayout.setVisibility(View.GONE);
            }

            applicationsDLayout.setVisibility(View.VISIBLE);
            //功能配置,应用和服务隐藏
            functionConfigLayout.setVisibility(View.GONE);
            applicationsLayout.setVisibility(View.GONE);
            return;
        }
        // Non-D devices hide every D-style block; broadcast is also forced off here, which affects
        // the placeholder check below.
        contentView.setBackgroundResource(R.color.white);
        deviceAndSceneLayout.setVisibility(View.GONE);
        applicationsDLayout.setVisibility(View.GONE);
        broadcastLayout.setVisibility(View.GONE);
        // With no service data the visibilities of the application cards and the function-config
        // section are left as they were.
        if (mixpadService != null) {
            List<MixpadService.Service> services = mixpadService.getServices();
            if (services != null && services.size() > 0) {
                int musicVisibility = View.GONE;
                int voiceCallVisibility = View.GONE;
                // Every service is checked. Music becomes visible when any type-1 service matches
                // the area code and the device flag and the device is in none of the excluded
                // product groups; voice call becomes visible when any type-2 service passes its
                // version check.
                for (MixpadService.Service service : services) {
                    if (service.getType() == 1 && containsIdc(service.getIdc(), DeviceSupportUtil.getAreaCode())
                            && LowSystemVersionUtil.supportsMusicService(selectedDevice, service.getDeviceFlag())) {
                        if (!ProductManager.getInstance().isMusicUnsupported(selectedDevice) && !ProductManager.getInstance().isMixpadD(selectedDevice)
                                && !ProductManager.getInstance().isMixpadDLite(selectedDevice) && !ProductManager.getInstance().isKeyBindingDevice(selectedDevice)
                                && !ProductManager.getInstance().isMusicBannerHidden(selectedDevice) && !ProductManager.getInstance().isMixpadDMini(selectedDevice)
                                && !ProductManager.getInstance().isSubDeviceHub(selectedDevice)) {
                            musicVisibility = View.VISIBLE;
                        }
                    }
                    if (service.getType() == 2 && LowSystemVersionUtil.supportsVoiceCallService(selectedDevice, service.getDeviceFlag())) {
                        voiceCallVisibility = View.VISIBLE;
                    }
                }
                musicLayout.setVisibility(musicVisibility);
                // The service list alone is not enough for voice call; the device must also pass
                // supportsVoiceCall.
                if (LowSystemVersionUtil.supportsVoiceCall(selectedDevice)) {
                    voiceCallLayout.setVisibility(voiceCallVisibility);
                } else {
                    voiceCallLayout.setVisibility(View.GONE);
                }

                // && binds tighter than ||, so this reads (music && voice call) || broadcast.
                // Broadcast was just set GONE, so the placeholder is hidden only when both music
                // and voice call are visible.
                if (musicVisibility != View.GONE && voiceCallLayout.getVisibility() != View.GONE
                        || broadcastLayout.getVisibility() != View.GONE) {
                    placeholderView.setVisibility(View.GONE);
                } else {
                    placeholderView.setVisibility(View.VISIBLE);
                }

                // The whole applications section collapses when all three cards are hidden.
                if (musicLayout.getVisibility() == View.GONE && voiceCallLayout.getVisibility() == View.GONE
                        && broadcastLayout.getVisibility() == View.GONE) {
                    applicationsLayout.setVisibility(View.GONE);
                } else {
                    applicationsLayout.setVisibility(View.VISIBLE);
                }

            } else {
                applicationsLayout.setVisibility(View.GONE);
            }
            // This visibility can be overridden right after by updateFunctionList, which
            // onServiceLoaded and init call later and which also hides the section when the list
            // is empty.
            functionConfigLayout.setVisibility((ProductManager.getInstance().isFunctionConfigDisabled(selectedDevice) || ProductManager.getInstance().isFunctionConfigRestricted(selectedDevice)) ?
                    View.GONE : View.VISIBLE);
        }
    }

    /**
     * 选择一个可用的默认设备并回填选中状态。
     */
    private boolean selectFirstDevice() {
        // Fallback used by onResume when the selected device no longer exists. It reloads the list
        // and selects the first item whose device is still in DeviceDao2, persisting it as the
        // family's selection. It returns false when no such item exists, which makes onResume
        // finish the screen.
        List<DeviceItem> devices = loadDeviceItems(initialDevice);
        if (devices != null && devices.size() > 0) {
            deviceAdapter.setItems(devices);
            filterMenu.setOneDeviceView(devices.size());
            // These checks use initialDevice, not the device being selected, to hide the drop-down
            // arrow.
            if (ProductManager.getInstance().isKeyBindingDevice(initialDevice)
                    || ProductManager.getInstance().isMixpadDLite(initialDevice)
                    || ProductManager.getInstance().isMixpadDMini(initialDevice)) {
                filterMenu.setMenuDownTextViewVisible(View.GONE);
            }
            for (int i = 0; i < devices.size(); i++) {
                DeviceItem deviceItem = devices.get(i);
                if (deviceItem != null && deviceItem.getDevice() != null) {
                    // The database lookup confirms the device still exists; items with deleted
                    // devices are skipped.
                    Device storedDevice = DeviceDao2.getInstance().findByDeviceId(deviceItem.getDevice().getDeviceId());
                    if (storedDevice != null) {
                        selectedDeviceItem = deviceItem;
                        selectedDevice = selectedDeviceItem.getDevice();
                        if (selectedDevice != null) {
                            MyLogger.wulog().i("currentSelectedDevice=" + selectedDevice.toString());
                            DeviceStatusPrefs.setSelectedMixpad(familyId, selectedDevice.getDeviceId());
                            DeviceStatusPrefs.refreshGatewayVersion(selectedDevice);
                            deviceAdapter.setSelectedDevice(selectedDevice);
                            filterMenu.setTabText(selectedDevice.getDeviceName(), selectedDeviceItem.getFloorRoomName());
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 子线程统计 d 版子设备数量。
     */
    private void loadSubDevicesAsync() {
        // The count is computed on a pool thread because it queries the database; only a non-empty
        // result is posted back to the UI thread.
        ThreadPoolManager.getInstance().submitPool4(this::loadSubDeviceCountAsync);
    }

    /**
     * 实际执行子设备数量加载的后台方法。
     */
    private void loadSubDeviceCountAsync() {
        // Collects the devices that belong to the selected device's uid across every room of the
        // current family.
        List devices = DeviceListManager.getDevicesByUids(
                RoomDao.getInstance().getRoomIds(FamilyPrefs.getCurrentFamilyId()),
                FamilyPrefs.getCurrentFamilyId(), selectedDevice.getUid());
        // A null or empty result leaves the counter showing its previous text instead of resetting
        // it to 0.
        if (devices != null && devices.size() > 0) {
            runOnUiThread(() -> updateSubDeviceCount(devices));
        }
    }

    private void updateSubDeviceCount(List devices) {
        subDeviceSizeText.setText("" + devices.size());
    }

    /**
     * 请求并打开技能商店网页。
     */
    private void loadSkillStore() {
        // The hidden-skill checks run off the main thread, and the store is then opened on the
        // main looper.
        ThreadPoolManager.getInstance().submitPool4(this::openSkillStoreWithHidden);
    }

    /**
     * 根据功能支持情况构建 hidden 列表并打开技能商店。
     */
    private void openSkillStoreWithHidden() {
        // Each failed support check adds one key to hide in the skill store; a device that passes
        // all three checks gets no hidden parameter.
        Set<String> skills = new HashSet<>();
        if (!DeviceSupportUtil.isOrdinaryDevice(selectedDevice)) {
            skills.add("music");
        }

        if (!DeviceSupportUtil.isNotExcludedProduct(selectedDevice)) {
            skills.add("remind");
        }

        if (!DeviceSupportUtil.isVoiceAssistantSupported(selectedDevice)) {
            skills.add("delay");
        }

        // startActivity is posted back to the main looper because this method runs on a pool
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            openSkillStore(skills);
        });
    }

    /**
     * 打开 Web 技能商店，支持根据 hidden 集合构建查询。
     */
    private void openSkillStore(Set<String> skills) {
        Intent intent = new Intent(ViHomeApplication.context, StoreActivity.class);
        String webURL = ServerUrls.getBaseUrl() + "skill";
        // The language parameter must come first because the hidden list below starts with "&" and
        // depends on the "?" added here.
        webURL = appendUrlParams(webURL);

        // Example: skills {music, delay} append "&hidden=music,delay" (HashSet order is not
        // fixed). The trailing comma is removed, and the length check always passes because of the
        // "&hidden=" prefix.
        if (CollectionUtils.isNotEmptyCollection(skills)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("&hidden=");
            for (String skill : skills) {
                buffer.append(skill);
                buffer.append(",");
            }
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            webURL = webURL + buffer.toString();
        }

        intent.putExtra("webURL", webURL);
        intent.putExtra("show_delete", false);
        intent.putExtra("device", selectedDevice);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 请求最新的场景授权数据。
     */
    private void refreshAuthorities() {
        // Clearing scenes first keeps scenes from the previously selected device from reaching
        // openSceneBind before the new result arrives.
        if (sceneAuthorityListener != null && selectedDevice != null) {
            scenes.clear();
            sceneAuthorityListener.requestAuthorityForUser(selectedDevice.getUid(), familyId);
        }
    }

    /**
     * 刷新顶部 Banner 区域展示。
     */
    private void updateBanners(MixpadService mixpadService) {
        // Both steps are skipped before initBanner has set banner or when no service data is
        // cached, so the application cards are not touched either.
        if (mixpadService != null && banner != null) {
            updateBannerData(mixpadService);
            updateFunctionViews(mixpadService);
        }
    }

    /**
     * 根据后台返回的 Banner 配置过滤并填充轮播数据。
     */
    private void updateBannerData(MixpadService service) {
        // Filters in two passes. The first keeps banners whose area, language and device flag
        // match and drops music banners for devices that hide them. The second keeps those with a
        // non-blank image for the current form factor, and none for key-binding devices.
        // bannerList is then replaced so it lines up index by index with bannerData.
        indicatorImages.clear();
        bannerData = new ArrayList<>();
        bannerList = new ArrayList<>();
        List<MixpadService.Banner> tmpList = service.getBanners();

        if (CollectionUtils.isNotEmptyCollection(tmpList)) {
            for (MixpadService.Banner banner : tmpList) {
                int[] idc = banner.getIdc();
                String[] language = banner.getLanguage();
                // A null idc or language array means no restriction. Example: idc [3,5] with area
                // code 5 passes, while language ["en"] with language code "zh" fails.
                if ((containsIdc(idc, DeviceSupportUtil.getAreaCode()) || idc == null)
                        && (containsLanguage(language, CommonUtil2.getLanguageCode(mAppContext)) || language == null)
                        && (LowSystemVersionUtil.supportsBanner(selectedDevice, banner.getDeviceFlag())
                        || ProductManager.getInstance().isBannerUnrestricted(selectedDevice))
                        && (!(ProductManager.getInstance().isMusicBannerHidden(selectedDevice) && !TextUtils.isEmpty(banner.getTouchUrl()) && banner.getTouchUrl().contains("music")))) {
                    bannerList.add(banner);
                }
            }
        }
        if (CollectionUtils.isNotEmptyCollection(bannerList)) {
            boolean isTablet = DeviceSupportUtil.isTablet(mAppContext);
            List<MixpadService.Banner> shownBanners = new ArrayList<>();
            for (MixpadService.Banner banner : bannerList) {
                // The image comes from the pad or phone set by form factor and from the
                // traditional-Chinese or simplified variant; it stays blank when that set is
                // missing, which drops the banner below.
                String imageUrl = "";
                MixpadService.ImageUrlPhone imageUrlPhone = banner.getImageUrlPhone();
                MixpadService.ImageUrlPad imageUrlPad = banner.getImageUrlPad();
                int[] idc = banner.getIdc();
                String[] language = banner.getLanguage();
                if (isTablet) {
                    if (imageUrlPad != null) {
                        if (CommonUtil2.isTraditionalChinese()) {
                            imageUrl = imageUrlPad.getImageUrlPadZhTW();
                        } else {
                            imageUrl = imageUrlPad.getImageUrlPadZh();
                        }
                    }
                } else {
                    if (imageUrlPhone != null) {
                        if (CommonUtil2.isTraditionalChinese()) {
                            imageUrl = imageUrlPhone.getImageUrlPhoneZhTW();
                        } else {
                            imageUrl = imageUrlPhone.getImageUrlPhoneZh();
                        }
                    }
                }

                // containsIdc and containsLanguage return true for null arrays, so these two
                // checks repeat the first pass; the new conditions are the image and the
                // key-binding exclusion.
                if ((containsIdc(idc, DeviceSupportUtil.getAreaCode()))
                        && (containsLanguage(language, CommonUtil2.getLanguageCode(mAppContext)))
                        && !StringUtil2.isBlank(imageUrl) &&
                        !ProductManager.getInstance().isKeyBindingDevice(selectedDevice)) {
                    CustomData data = new CustomData(imageUrl, "");
                    bannerData.add(data);
                    shownBanners.add(banner);
                }
            }
            bannerList = shownBanners;
        }

        // Dots are built only for two or more banners; a single banner or none clears any dots
        // from an earlier refresh.
        if (bannerData != null && bannerData.size() > 1) {//多张图片，显示指示器
            banner.setVisibility(View.VISIBLE);
            initIndicators();

        } else if (bannerData != null && bannerData.size() == 1) {//单张图片，不显示指示器
            banner.setVisibility(View.VISIBLE);
            if (indicatorImages != null) {
                indicatorImages.clear();
            }
            if (indicatorLayout != null) {
                indicatorLayout.removeAllViews();
            }
        } else if (bannerData != null && bannerData.size() == 0) {//没有图片隐藏banner以及指示器
            banner.setVisibility(View.GONE);
            if (indicatorImages != null) {
                indicatorImages.clear();
            }
            if (indicatorLayout != null) {
                indicatorLayout.removeAllViews();
            }
        }

        // Carousel pages are set and auto-play starts only when at least one banner survives; the
        // offscreen limit equals the banner count.
        if (bannerData != null && bannerData.size() > 0) {
            banner.setAutoPlay(true).setOffscreenPageLimit(bannerData.size()).setPages(bannerData, new HolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new CustomViewHolder();
                }
            }).setBannerStyle(0).start();
        }

        // The listener is registered on every refresh and reads bannerData and indicatorImages
        // from the fields at page-change time.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (CollectionUtils.isNotEmptyCollection(indicatorImages)) {
                    // Positions are mapped onto dot indexes modulo the banner count. Example: with
                    // 3 banners, moving from position 4 to 5 unselects dot 1 and selects dot 2.
                    indicatorImages.get((currentPageIndex + bannerData.size()) % bannerData.size()).setImageResource(unselectedIndicatorRes);
                    indicatorImages.get((position + bannerData.size()) % bannerData.size()).setImageResource(selectedIndicatorRes);
                    currentPageIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 判断区域代码在数组中是否存在（数组为空时不限制）。
     */
    public static boolean containsIdc(int[] idcArray, int idc) {
        // A null array means no restriction and returns true; otherwise every element is scanned
        // without early exit. Example: [3,5] with 5 gives true, and [3,5] with 4 gives false.
        boolean result = false;
        if (idcArray != null) {
            try {
                for (int temp : idcArray) {
                    if (temp == idc) {
                        result = true;
                    }
                }
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 判断语言代码在数组中是否存在（数组为空时不限制）。
     */
    public static boolean containsLanguage(String[] language, String languageCode) {
        // Same rule as containsIdc, with exact, case-sensitive String.equals; each array element
        // must be non-null.
        boolean result = false;
        if (language != null) {
            for (String temp : language) {
                if (temp.equals(languageCode)) {
                    result = true;
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 服务数据加载完成后刷新界面。
     */
    @Override
    public void onServiceLoaded(MixpadService service) {
        // The presenter's callback can arrive after the activity is finishing, and updating views
        // then is skipped. Otherwise banners are redrawn first, then both grids, then the
        // light-count entry.
        if (isFinishingOrDestroyed()) {
            return;
        }
        updateBanners(service);
        updateManagerList();
        updateFunctionList();
        refreshLightCount();
    }

    @Override
    public void onServiceMissing() {
    }

    @Override
    public void onBackPressed() {
        // With the default toMain=true this opens the main screen before the normal back handling
        // finishes this activity.
        goToMainIfNeeded();
        super.onBackPressed();
    }

    @Override
    public void onBannerClick(int position) {
        MyLogger.sLog().d("position:" + position);
        if (bannerList != null && bannerList.size() > position) {
            MixpadService.Banner bannerContent = bannerList.get(position);
            String touchUrl = bannerContent.getTouchUrl();
            if (!StringUtil2.isBlank(touchUrl)) {
                if (touchUrl.startsWith("http:") || touchUrl.startsWith("https:")) {
                    Intent intent = new Intent(this, StoreActivity.class);
                    touchUrl = appendUrlParams(touchUrl);
                    intent.putExtra("webURL", touchUrl);
                    intent.putExtra("device", selectedDevice);
                    intent.putExtra("show_delete", false);
                    startActivity(intent);
                } else if (touchUrl.startsWith("app://") && touchUrl.equals(APP_CUSTOM_STATEMENT_URL)) {
                    //跳转到个性台词
                    openCustomStatement();
                }
            }
        }
    }

    /**
     * 跳转到 MixPad 个性台词页面。
     */
    private void openCustomStatement() {
        ActivityNavigator.startDeviceActivity(this,
                IndividuationActivity.class, selectedDevice);
    }

    /**
     * 跳转键位设置页面，根据产品类型区分不同 Activity。
     */
    private void openKeySet() {
        // The order of checks decides the screen for devices that match several types: GGL first,
        // then air-key or key-binding, then key panel through ActivityTool, then the sub-device
        // list for hubs, and the generic key-set screen last.
        Intent intent = new Intent();
        intent.putExtra("device", selectedDevice);
        if (ProductManager.getInstance().isGglDevice(selectedDevice)) {
            intent.setClass(this, MixPadGGLKeySetActivity.class);
        } else if (ProductManager.getInstance().isAirKeyDevice(selectedDevice) || ProductManager.getInstance().isKeyBindingDevice(selectedDevice)) {
            intent.setClass(this, MixPadAirKeySetActivity.class);
        } else if (ProductManager.getInstance().isKeyPanelDevice(selectedDevice)) {
            ActivityTool.startKeySetting(this, 2, 0, selectedDevice, null, selectedDevice);
            return;
        } else if (ProductManager.getInstance().isSubDeviceHub(selectedDevice)) {
            openSubDeviceList();
            return;
        } else {
            intent.setClass(this, MixPadKeySetActivity.class);
        }
        startActivity(intent);
    }

    /**
     * 进入屏幕配置页面。
     */
    private void openScreenConfig() {
        // Opens the Flutter screen-config page with the device id, name and uid; -1 is passed as
        // the last argument of openFlutterPage.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", selectedDevice.getDeviceId());
        params.put("deviceName", selectedDevice.getDeviceName());
        params.put("uid", selectedDevice.getUid());
        ActivityTool.openFlutterPage(this, "MixPadScreenConfig", params, -1);
    }

    /**
     * 进入音乐控制页面，无网络时给出提示。
     */
    private void openMusic() {
        // No network means no page at all. Otherwise the Flutter music page is used when the
        // device supports it, else the native presenter is attached with the fragment manager.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }

        if (LowSystemVersionUtil.supportsFlutterMusic(selectedDevice)) {
            FlutterBoostRouter.getInstance().openMixPadMusic(selectedDevice);
            return;
        }
        if (musicPresenter != null) {
            musicPresenter.attach(this, getSupportFragmentManager(), selectedDevice);
        } else {
            MyLogger.wulog().i("mixPadMusicPresent is null");
        }

    }

    /**
     * 跳转魔方控制页面，未保存数据时先检查权限。
     */
    private void openMagicCube() {
        // The companion device is looked up by the selected device's uid and the fixed type value
        // 150; without it nothing opens.
        Device d = DeviceDao2.getInstance().findLatestByUidType(selectedDevice.getUid(), 150);
        if (d == null) {
            MyLogger.wlog().e("MixPad精灵：" + selectedDevice.getDeviceId() + ",自带的智能遥控设备对象为空");
            return;
        }
        // Without a stored hub country code, a permission check starts instead.
        // onPermissionsChecked then opens the family address page, not this cube screen.
        if (TextUtils.isEmpty(AcStatePreferences.getHubCountryCode(selectedDevice.getUid()))) {
            mHMPermissionRequester.checkPermissions();
        } else {
            Intent intent = new Intent();
            intent.putExtra("device", d);
            intent.putExtra("mixpad_device", selectedDevice);
            intent.setClass(this, MixPadGGLMagicCubeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 防区绑定入口，d 版设备优先展示新手指引。
     */
    private void openDeviceBind(boolean mixpadAuthorityDevice) {
        // The D-version guide flag is one shared preference key, not per device: the guide opens
        // once, and after that the bind screen opens directly for every D device.
        Intent intent = new Intent();
        intent.putExtra("mixpadAuthorityDevice", mixpadAuthorityDevice);
        intent.putExtra("device", selectedDevice);
        if (ProductManager.getInstance().isMixpadD(selectedDevice)) {//mixpad d 版本,第一次进入跳转至"导览"页,以后直接进入绑定页面
            if (SharedPreferencesUtil.getBoolean3("_mixpadd_first_bind_device")) {//防区绑定
                intent.setClass(this, MixPadBindActivity.class);
            } else {
                intent.setClass(this, MixpadDFirstBindActivity.class);
                SharedPreferencesUtil.putBoolean("_mixpadd_first_bind_device", true);
            }
        } else {
            intent.setClass(this, MixPadBindActivity.class);
        }
        startActivity(intent);
    }

    /**
     * 设备匹配（场景绑定）入口。
     */
    private void openSceneBind() {
        // Uses its own first-time flag, separate from device binding; the scene list is attached
        // only when the guide opens and scenes is non-empty.
        Intent intent = new Intent();
        intent.putExtra("device", selectedDevice);
        intent.putExtra("mixpadAuthorityDevice", false);
        if (ProductManager.getInstance().isMixpadD(selectedDevice)) {//mixpad d 版本,第一次进入跳转至"导览"页,以后直接进入绑定页面
            if (SharedPreferencesUtil.getBoolean3("_mixpadd_first_bind_scene")) {//场景绑定
                intent.setClass(this, MixPadBindActivity.class);
            } else {
                intent.setClass(this, MixpadDFirstBindActivity.class);
                if (CollectionUtils.isNotEmptyCollection(scenes)) {
                    intent.putExtra("authority_list", scenes);
                }
                SharedPreferencesUtil.putBoolean("_mixpadd_first_bind_scene", true);
            }
        } else {
            intent.setClass(this, MixPadBindActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Opens the voice-call web page in the store view; D, DLite and DMini devices use the
     * D-version URL, and the extra key/value pair is passed on unchanged.
     */
    private void openVoiceCall() {
        Intent intent = new Intent(ViHomeApplication.context, StoreActivity.class);
        String webURL;
        if (ProductManager.getInstance().isMixpadD(selectedDevice)
                || ProductManager.getInstance().isMixpadDLite(selectedDevice)
                || ProductManager.getInstance().isMixpadDMini(selectedDevice)) {
            webURL = ServerUrls.getVoiceCallDUrl();
        } else {
            webURL = ServerUrls.getVoiceCallUrl();
        }
        webURL = appendLanguage(webURL);
        intent.putExtra("webURL", webURL);
        intent.putExtra("show_delete", false);
        intent.putExtra("device", selectedDevice);
        intent.putExtra("mixpad_voice_call_function_introduction_key", "mixpad_voice_call_function_introduction_value");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens the broadcast web page with only the language parameter added.
     */
    private void openBroadcast() {
        Intent intent = new Intent(ViHomeApplication.context, StoreActivity.class);
        String webURL = ServerUrls.getBroadcastUrl();
        webURL = appendLanguage(webURL);
        intent.putExtra("webURL", webURL);
        intent.putExtra("show_delete", false);
        intent.putExtra("device", selectedDevice);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; rapid repeat taps are then dropped before
        // any navigation.
        super.onClick(v);
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_scene:
                openSceneBind();//场景绑定
                break;
            case R.id.ll_devices:
                openDeviceBind(true);//防区绑定
                break;
            case R.id.ll_music:
                // Old gateway firmware gets an upgrade dialog instead of the music page.
                if (LowSystemVersionUtil.isGatewaySystemVersionOld(selectedDevice)) {
                    LowSystemVersionUtil.showLowSystemVersionDialog(this);//引导对话框
                } else {
                    openMusic();//音乐
                }
                break;
            case R.id.ll_brocast:
            // The standard and D-version cards share one handler.
            case R.id.ll_brocast_d:
                openBroadcast();//广播
                break;
            case R.id.ll_voice_call:
            case R.id.ll_voice_call_d:
                openVoiceCall();//语音呼叫
                break;
            case R.id.ll_key_set://键位设置
                openKeySet();
                break;
            case R.id.ll_subdevice_manager:
                openSubDeviceList();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // deviceController exists only if a D-style device was ever shown, hence the null check.
        if (deviceController != null) {
            deviceController.release();
        }
    }

    /**
     * Dispatches a grid item by functionType; null items and non-positive types are ignored, as is
     * any type outside 1-12. Types 1 and 2 reuse the bind entries, 3 the key setup, 7 the skill
     * store, and 6, 9 and 10 open Flutter pages.
     */
    private void handleFunction(FunctionConfigBean item) {
        if (item == null || item.getFunctionType() <= 0) return;
        switch (item.getFunctionType()) {
            case 1:
                openDeviceBind(true); // 传递授权类型
                break;
            case 2:
                openSceneBind();
                break;
            case 3:
                // 使用 Flutter 页面设置键位
                if (ProductManager.getInstance().supportsLightCount(selectedDevice)) {
                    Map<String, Object> args = new HashMap<>();
                    args.put("uid", selectedDevice.getUid());
                    args.put("deviceId", selectedDevice.getDeviceId());
                    args.put("model", selectedDevice.getModel());
                    FlutterBoostRouteOptions flutterPageParams = new FlutterBoostRouteOptions.Builder()
                            .pageName("KeyBoardSetPage")
                            .arguments(args)
                            .build();
                    FlutterBoost.instance().open(flutterPageParams);
                } else {
                    openKeySet();
                }
                break;
            case 4:
                openMagicCube();
                break;
            case 5:
                openTempControl();
                break;
            case 6:
                // The breathing-plate and voice-setting pages take mixPadUid/mixPadId keys, while
                // the other Flutter pages here use uid/deviceId.
                Map<String, Object> args3 = new HashMap<>();
                args3.put("mixPadUid", selectedDevice.getUid());
                args3.put("mixPadId", selectedDevice.getDeviceId());
                FlutterBoostRouteOptions params3 = new FlutterBoostRouteOptions.Builder()
                        .pageName("MixPadBreathingPlateTimePage")
                        .arguments(args3)
                        .build();
                FlutterBoost.instance().open(params3);
                break;
            case 7:
                loadSkillStore();
                break;
            case 8:
                // Same old-firmware guard as the music card in onClick.
                if (LowSystemVersionUtil.isGatewaySystemVersionOld(selectedDevice)) {
                    LowSystemVersionUtil.showLowSystemVersionDialog(this);//引导对话框
                } else {
                    openCustomStatement();

                }
                break;
            case 9:
                Map<String, Object> args = new HashMap<>();
                args.put("mixPadUid", selectedDevice.getUid());
                args.put("mixPadId", selectedDevice.getDeviceId());
                FlutterBoostRouteOptions params = new FlutterBoostRouteOptions.Builder()
                        .pageName("MixPadVoiceSettingPage")
                        .arguments(args)
                        .build();
                FlutterBoost.instance().open(params);
                break;
            case 10:
                Map<String, Object> args2 = new HashMap<>();
                args2.put("uid", selectedDevice.getUid());
                args2.put("deviceId", selectedDevice.getDeviceId());
                args2.put("model", selectedDevice.getModel());
                FlutterBoostRouteOptions params2 = new FlutterBoostRouteOptions.Builder()
                        .pageName("MixpadShowDevicesPage")
                        .arguments(args2)
                        .build();
                FlutterBoost.instance().open(params2);
                break;
            case 11:
                openScreenConfig();
                break;
            case 12:
                openSubDeviceList();
                break;
            default:
                break;
        }
    }

    /**
     * 打开子设备列表页面
     */
    private void openSubDeviceList() {
        // "from" = "SubDevices" tells the hub list screen which entry opened it.
        Intent intent = new Intent(MixpadManagerActivity.this, HubBindDeviceListActivity.class);
        intent.putExtra("device", selectedDevice);
        intent.putExtra("from", "SubDevices");
        startActivity(intent);
    }

    private void openTempControl() {
        Intent intent = new Intent();
        intent.putExtra("device", selectedDevice);
        intent.setClass(this, MixPadTempControlSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report, boolean immediate) {
        super.onPermissionsChecked(report, immediate);
        // Any single granted permission is enough to continue; with none granted nothing opens.
        if (report != null && CollectionUtils.isNotEmptyCollection(report.getGrantedPermissionResponses())) {
            Intent intent = new Intent();
            String currentFamilyId = FamilyHelper.getCurrentFamilyId();
            intent.putExtra("family", FamilyDao.getInstance().getByFamilyId(currentFamilyId));
            intent.putExtra("device", selectedDevice);
            intent.putExtra("isNeedSaveCountryCode", true);
            try {
                // The target class is resolved by name at runtime. Chinese locale in online mode
                // with the feature flag off uses the family map activity, every other case uses
                // the address class; a lookup failure is caught and only printed.
                if (CommonUtil2.isChinese() && AppConfig2.isOnlineMode() && !AppConfig2.isFeatureEnabled()) {
                    ActivityStackManager.startActivityWithIntent(this, Class.forName("com.zenlavex.homemate.user.family.position.FamilyMapActivity"), intent);
                } else {
                    ActivityStackManager.startActivityWithIntent(this, Class.forName(FamilyMapClassNames.FAMILY_ADDRESS_CLASS_NAME), intent);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onShowed() {
        // Auto-play pauses while the drop-down popup is open and resumes in onClosed.
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onClosed() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onLeftClicked() {
        // With the default toMain=true the left button goes to the main screen; otherwise it
        // behaves like back, which calls goToMainIfNeeded again with the false flag and does
        // nothing extra.
        if (getIntent().getBooleanExtra("toMain", true)) {
            goToMainIfNeeded();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        MyLogger.ylog().i("onRefresh: " + viewEvent);
        // Reloads device counts and scene authorities after a view event; with no deviceController
        // only the authority request runs, and only once the listener exists.
        if (deviceController != null) {
            deviceController.loadDevices();
        }
        refreshAuthorities();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume starts a fresh background sub-device count for hubs.
        if (ProductManager.getInstance().isSubDeviceHub(selectedDevice)) {
            subDeviceSizeText.setVisibility(View.VISIBLE);
            loadSubDevicesAsync();
        }

        Device currentSelectedDevice = null;
        if (selectedDevice != null) {
            // The device is re-read from the database to pick up changes made on screens opened
            // from here, such as a rename, and to detect deletion.
            currentSelectedDevice = DeviceDao2.getInstance().findByDeviceId(selectedDevice.getDeviceId());
        }
        if (selectedDevice != null && currentSelectedDevice != null) {//列表中是否存在设备
            selectedDevice = currentSelectedDevice;
            // The list is rebuilt and the selected item found again by deviceId, so the tab text
            // uses the fresh floor/room name.
            deviceItems = loadDeviceItems(initialDevice);
            for (DeviceItem deviceItem : deviceItems) {
                if (deviceItem.getDevice() != null && selectedDevice != null
                        && deviceItem.getDevice().getDeviceId().equals(selectedDevice.getDeviceId())) {
                    selectedDeviceItem = deviceItem;
                    break;
                }
            }
            if (filterMenu != null) {
                filterMenu.setTabText(selectedDevice.getDeviceName(), selectedDeviceItem.getFloorRoomName());
            }

            if (deviceItems.size() > 0) {
                deviceAdapter.setItems(deviceItems);
            }

            // D-style and key-type devices also refresh their device and scene counts here.
            if (ProductManager.getInstance().isMixpadD(selectedDevice) || ProductManager.getInstance().isMixpadDLite(selectedDevice)
                    || ProductManager.getInstance().isMixpadDMini(selectedDevice) || ProductManager.getInstance().isKeyPanelDevice(selectedDevice)
                    || ProductManager.getInstance().isKeyBindingDevice(selectedDevice)) {//当前设备刷新
                if (deviceController != null) {
                    deviceController.loadDevices();
                }
                refreshAuthorities();
            }
        } else {
            // The selected device was removed: select the first remaining device, or close the
            // screen when none is left.
            boolean existFirstDevice = selectFirstDevice();
            MyLogger.wulog().i("currentSelectedDevice is null 数据不存在");
            if (!existFirstDevice) {
                MyLogger.wulog().i("existFirstDevice is false");
                finish();
            }
        }
    }

    @Override
    public void onRightClicked() {
        Intent intent = new Intent();
        intent.putExtra("device", selectedDevice);
        intent.setClass(this, BaseDeviceSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Counts only entries that carry a device. Example: 5 items of which 2 have a null device show
     * "3".
     */
    private void updateDeviceCount(List<DeviceItem> items) {
        int size = 0;
        for (DeviceItem tempDeviceItem : items) {
            if (tempDeviceItem.getDevice() != null) {
                size++;
            }
        }
        deviceSizeText.setText(String.valueOf(size));
    }

    /**
     * The order matters: the device list and selection come first, the content views second,
     * filterMenu is configured with the filled filterTexts, and then the presenter load,
     * listeners, banner and grids follow.
     */
    private void init() {
        musicPresenter = new MixPadMusicPresenter();
        filterMenu = (MixpadFilterMenu) findViewById(R.id.dropDownMenu);
        // The drop-down ListView is created in code and handed to filterMenu as its only popup
        // view.
        deviceListView = new ListView(this);
        //消除下拉ListView的Divider
        deviceListView.setDividerHeight(0);
        deviceAdapter = new DeviceItemAdapter(this, deviceItems);
        deviceListView.setAdapter(deviceAdapter);
        filterViews.add(deviceListView);

        // Restores the device last selected for this family; the loop does not break, so the last
        // matching item wins.
        String selectedId = DeviceStatusPrefs.getSelectedMixpad(familyId);
        if (deviceItems != null && deviceItems.size() > 0) {
            boolean nonExist = false;
            for (DeviceItem deviceItem : deviceItems) {
                Device device = deviceItem.getDevice();
                if (device != null) {
                    if (!StringUtil2.isBlank(device.getDeviceId()) && device.getDeviceId().equals(selectedId)) {
                        selectedDeviceItem = deviceItem;
                        selectedDevice = deviceItem.getDevice();
                        nonExist = true;
                    }
                }
            }
            // Without a stored match, item 0 is selected and persisted so the next visit restores
            // it.
            if (!nonExist) {//未选择,则默认选择第一个设备
                selectedDeviceItem = deviceItems.get(0);
                if (selectedDeviceItem != null) {
                    selectedDevice = selectedDeviceItem.getDevice();
                    DeviceStatusPrefs.setSelectedMixpad(familyId, selectedDevice.getDeviceId());
                    DeviceStatusPrefs.refreshGatewayVersion(selectedDevice);
                }
            }
        }

        // On a pick, the item is stored first and notifySelectedDeviceChanged runs while
        // selectedDevice still holds the old device, so the old and new uids can be compared. Only
        // then is selectedDevice replaced, persisted, and the banners and cards redrawn from the
        // cached service data.
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (deviceItems != null && deviceItems.size() > 0) {
                    DeviceItem deviceItem = deviceItems.get(position);
                    if (deviceItem != null) {
                        selectedDeviceItem = deviceItem;
                        if (selectedDeviceItem != null) {
                            notifySelectedDeviceChanged();
                            selectedDevice = selectedDeviceItem.getDevice();
                            if (selectedDevice != null) {
                                DeviceStatusPrefs.setSelectedMixpad(familyId, selectedDevice.getDeviceId());
                                DeviceStatusPrefs.refreshGatewayVersion(selectedDevice);
                                deviceAdapter.setSelectedDevice(selectedDevice);
                                filterMenu.setTabText(selectedDevice.getDeviceName(),
                                        selectedDeviceItem.getFloorRoomName());
                            }
                            if (housekeeperLayout != null) {
                                housekeeperLayout.setVisibility(DeviceSupportUtil.supportsModeSwitch(selectedDevice) ? View.VISIBLE : View.GONE);
                            }
                            updateBanners(MixpadServiceManager.getInstance().getMixpadService());
                            if (ProductManager.getInstance().isSubDeviceHub(selectedDevice)) {
                                subDeviceSizeText.setVisibility(View.VISIBLE);
                                loadSubDevicesAsync();
                            }
                        }
                    }
                }
                // The menu closes on every tap, even when the list was empty.
                filterMenu.closeMenu();
            }
        });

        // setSelectedDeviceSilently is used during setup; filterTexts must be filled before
        // setMixpadFilterMenu reads them below.
        if (selectedDevice != null && selectedDeviceItem != null) {
            deviceAdapter.setSelectedDeviceSilently(selectedDevice);
            filterTexts.add(selectedDevice.getDeviceName());
            filterTexts.add(selectedDeviceItem.getFloorRoomName());
        }

        // The content view is inflated without a parent because filterMenu places it inside its
        // own layout.
        contentView = getLayoutInflater().inflate(R.layout.mixpad_content_view, null);
        musicLayout = (LinearLayout) contentView.findViewById(R.id.ll_music);
        broadcastLayout = (LinearLayout) contentView.findViewById(R.id.ll_brocast);
        voiceCallLayout = (LinearLayout) contentView.findViewById(R.id.ll_voice_call);
        placeholderView = contentView.findViewById(R.id.as_placeholder_view_2);
        housekeeperLayout = (LinearLayout) contentView.findViewById(R.id.ll_xiaoou_housekeeper);
        managerGrid = (MyGridView) contentView.findViewById(R.id.gv_xiaoou_manager);//小u管理器
        applicationsLayout = (LinearLayout) contentView.findViewById(R.id.ll_applications_and_services);
        functionConfigLayout = (LinearLayout) contentView.findViewById(R.id.ll_function_configuration);
        subDeviceLayout = (LinearLayout) contentView.findViewById(R.id.ll_subdevice_manager);

        deviceAndSceneLayout = (LinearLayout) contentView.findViewById(R.id.ll_device_and_scene);
        applicationsDLayout = (LinearLayout) contentView.findViewById(R.id.ll_applications_and_services_d);
        parentExpandLayout = (LinearLayout) contentView.findViewById(R.id.ll_parent_expand);
        keySetLayout = (LinearLayout) contentView.findViewById(R.id.ll_key_set);

        devicesLayout = (LinearLayout) contentView.findViewById(R.id.ll_devices);
        expandLayout = (LinearLayout) contentView.findViewById(R.id.ll_expand);
        sceneLayout = (LinearLayout) contentView.findViewById(R.id.ll_scene);
        voiceCallDLayout = (LinearLayout) contentView.findViewById(R.id.ll_voice_call_d);
        broadcastDLayout = (LinearLayout) contentView.findViewById(R.id.ll_brocast_d);
        deviceSizeText = (TextView) contentView.findViewById(R.id.device_size);
        sceneSizeText = (TextView) contentView.findViewById(R.id.scene_size);
        bannerLayout = (LinearLayout) contentView.findViewById(R.id.ly_banner);

        keySetIcon = (ImageView) contentView.findViewById(R.id.iv_key_set);
        keySetText = (TextView) contentView.findViewById(R.id.tv_key_set);
        subDeviceSizeText = (TextView) contentView.findViewById(R.id.sub_device_size);


        filterMenu.setMixpadFilterMenu(filterTexts, filterViews, contentView);
        filterMenu.setOneDeviceView(deviceCount);
        if (ProductManager.getInstance().isKeyBindingDevice(selectedDevice) || ProductManager.getInstance().isMixpadDLite(selectedDevice)
                || ProductManager.getInstance().isMixpadDMini(selectedDevice)) {
            filterMenu.setMenuDownTextViewVisible(View.GONE);
        }
        filterMenu.setPopViewListener(this);
        filterMenu.setRightTopClickListener(this);

        // Starts the async service load; onServiceLoaded later repeats the banner and grid updates
        // done at the end of init.
        presenter = new MixpadPresenter(getApplicationContext(), this);
        presenter.requestLoad();

        housekeeperLayout.setVisibility(DeviceSupportUtil.supportsModeSwitch(selectedDevice) ? View.VISIBLE : View.GONE);
        // Sub-device hubs never show the banner area.
        bannerLayout.setVisibility(ProductManager.getInstance().isSubDeviceHub(selectedDevice) ? View.GONE : View.VISIBLE);

        //判断设备是否支持语音呼叫功能
        voiceCallLayout.setVisibility(!LowSystemVersionUtil.supportsVoiceCall(selectedDevice) ? View.GONE : View.VISIBLE);
        // initListener needs the views found above, and initBanner must run before updateBanners,
        // which skips its work while banner is null.
        initListener();
        initBanner();
        updateBanners(MixpadServiceManager.getInstance().getMixpadService());

        // This grid lives in the activity layout, not in contentView, so it is looked up with the
        // activity's findViewById.
        functionGrid = (GridView) findViewById(R.id.gv_function_config);
        functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FunctionConfigAdapter functionConfigAdapter = functionAdapter;
                FunctionConfigBean item = (FunctionConfigBean) functionConfigAdapter.getItem(position);
                handleFunction(item);
            }
        });

        managerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FunctionConfigAdapter functionConfigAdapter = managerAdapter;
                FunctionConfigBean item = (FunctionConfigBean) functionConfigAdapter.getItem(position);
                handleFunction(item);
            }
        });

        // The sub-device entry is wired here instead of in initListener; onClick routes it to
        // openSubDeviceList.
        subDeviceLayout.setOnClickListener(this);

        // Fills both grids immediately from whatever the presenter already knows, before the async
        // load returns.
        updateManagerList();
        updateFunctionList();
        refreshLightCount();
    }

    /**
     * 用最新数据刷新首页小 u 管理列表。
     */
    private void updateManagerList() {
        // The presenter fills managerFunctions for the selected device; the adapter is created on
        // the first call and only given the refreshed list after that.
        presenter.populateVoiceFunctions(managerFunctions, selectedDevice);
        if (managerAdapter == null) {
            managerAdapter = new FunctionConfigAdapter(MixpadManagerActivity.this, managerFunctions);
            managerGrid.setAdapter(managerAdapter);
        } else {
            managerAdapter.updateFunctions(managerFunctions);
        }

    }

    private void updateFunctionList() {
        // Because this runs after updateBanners in both init and onServiceLoaded, its visibility
        // rule for functionConfigLayout is the one that stays.
        presenter.populateFunctions(functionConfigList, selectedDevice);

        if (functionAdapter == null) {
            functionAdapter = new FunctionConfigAdapter(MixpadManagerActivity.this, functionConfigList);
            functionGrid.setAdapter(functionAdapter);
        } else {
            functionAdapter.updateFunctions(functionConfigList);
        }
        if (CollectionUtils.isEmptyCollection(functionConfigList)
                || ProductManager.getInstance().isSubDeviceHub(selectedDevice)) {
            functionConfigLayout.setVisibility(View.GONE);
        } else {
            functionConfigLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshLightCount() {
        // Devices that support light counting show the sub-device entry and fire a config query
        // for "mixpadSupportLightCount"; its response is not read in this class.
        if (ProductManager.getInstance().supportsLightCount(selectedDevice)) {
            subDeviceLayout.setVisibility(View.VISIBLE);
            new QueryAppConfigsRequest("mixpadSupportLightCount").request();
        } else {
            subDeviceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 切换到另一个主机时重新加载服务数据。
     */
    private void notifySelectedDeviceChanged() {
        // Must run before selectedDevice is reassigned. Service data is reloaded only when the new
        // device has a different uid; picks that share a uid keep the current data.
        if (!StringUtil2.isSameUid(selectedDevice.getUid(), selectedDeviceItem.getDevice().getUid())) {
            presenter.requestLoad();
        }
    }

    private void initListener() {
        // Only cards handled by onClick are wired; housekeeperLayout and expandLayout get no
        // listener here.
        musicLayout.setOnClickListener(this);
        broadcastLayout.setOnClickListener(this);
        voiceCallLayout.setOnClickListener(this);
        devicesLayout.setOnClickListener(this);
        sceneLayout.setOnClickListener(this);
        voiceCallDLayout.setOnClickListener(this);
        broadcastDLayout.setOnClickListener(this);
        keySetLayout.setOnClickListener(this);
    }

    private void goToMainIfNeeded() {
        //关闭当前界面，显示“我的”界面
        if (getIntent().getBooleanExtra("toMain", true)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("selectMainTab", "com.zenlavex.homemate.user.PersonalFragment");
            startActivity(intent);
            ActivityStackManager.getInstance().finishActivitiesNotNamed(MainActivity.class.getName());
        }
    }
}
