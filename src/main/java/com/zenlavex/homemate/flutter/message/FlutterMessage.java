/*
 * Bridges the Flutter UI and the native Android side of the app: handleReceiveMessage takes each
 * incoming message, reads its "namespace" and nested "message" map, and hands the map to a
 * per-namespace handler that switches on the "action" string. Handlers do their work inline, on
 * ThreadPoolManager workers or through async requests, and answer with a map holding "namespace"
 * and a "message" that echoes the request's "serial" so Flutter can match the reply. Replies leave
 * either through FlutterBoostRouter (sendToFlutter) or directly through
 * FFINative.sendAsyncMessage2Flutter as a JSON string. The one shared instance also keeps launch
 * entries queued by addLaunchData and read back by getLaunchData, the last tab route reported by
 * Flutter, and three device helper objects reused across messages. It subscribes to EventBus on
 * construction so home-page sort changes are forwarded to Flutter.
 */
package com.zenlavex.homemate.flutter.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.HomePageSortBean;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageExt;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.SceneViewBean;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.bo.authority.SceneAuthority;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.ad.AdConfigManager;
import com.zenlavex.homemate.common.ad.AdLockTimeUtil;
import com.zenlavex.homemate.common.ad.AdServiceUtil;
import com.zenlavex.homemate.common.ad.AdsBean;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.MainTabHelper;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageExtDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneViewDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.velravik.VelravikLogoutHelper;
import com.zenlavex.homemate.device.mixpad.MixPadBindActivity;
import com.zenlavex.homemate.device.mixpad.SelectBindSceneActivity;
import com.zenlavex.homemate.device.smartlock.SnapVideoPlayActivity;
import com.zenlavex.homemate.device.smartlock.ble.set.FirmwareUpgradeManager;
import com.zenlavex.homemate.device.txcos.CosImageDownloader;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomePageSortEvent;
import com.zenlavex.homemate.event.MarkerEvent;
import com.zenlavex.homemate.ffi.FFINative;
import com.zenlavex.homemate.flutter.DeviceClickHandler;
import com.zenlavex.homemate.flutter.FlutterBaseActivity;
import com.zenlavex.homemate.flutter.FlutterDeviceNotifier;
import com.zenlavex.homemate.flutter.camera.channel.CameraChannelHandler;
import com.zenlavex.homemate.flutter.device.FlutterDeviceControl;
import com.zenlavex.homemate.flutter.device.FlutterDeviceManager;
import com.zenlavex.homemate.flutter.device.FlutterLightSceneDeviceEditManager;
import com.zenlavex.homemate.flutter.device.group.FlutterDeviceGroupManager;
import com.zenlavex.homemate.flutter.home.TabViewRefreshEvent;
import com.zenlavex.homemate.flutter.music.FlutteMusicListControl;
import com.zenlavex.homemate.flutter.music.FlutterMusicHandler;
import com.zenlavex.homemate.flutter.music.FlutterMusicPayment;
import com.zenlavex.homemate.flutter.personal.VersionQueryManager;
import com.zenlavex.homemate.flutter.scene.FlutterSceneHandler;
import com.zenlavex.homemate.flutter.security.FlutterSecurityHandler;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.ActivateLinkageRequest;
import com.zenlavex.homemate.model.TransparentRequest;
import com.zenlavex.homemate.model.authority.SceneAuthorityRequest;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.device.mixpad.FamilyAuthorityQuery;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.QueryLimitStatus;
import com.zenlavex.homemate.model.login.LoginState;
import com.zenlavex.homemate.model.message.LatestMessageManager;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.security.SecurityDeviceUtils;
import com.zenlavex.homemate.sharedPreferences.HostPreferences;
import com.zenlavex.homemate.sharedPreferences.MixPadPrefs;
import com.zenlavex.homemate.sharedPreferences.MusicServicePrefs;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.txcoslogupload.CosLogUploader;
import com.zenlavex.homemate.txcoslogupload.LogShareHelper;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.update.UpdateDialogHelper;
import com.zenlavex.homemate.user.GoMarkDialogFragment;
import com.zenlavex.homemate.user.PersonalItemBean;
import com.zenlavex.homemate.user.family.album.ImageCompressTask;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicFreeActiveDialog;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppMyCenterUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import crypto.HmacUtil;
import com.zenlavex.homemate.util.IntArrayUtil;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.SqlStringUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.VibrationUtils;
import com.zenlavex.homemate.youzan.YouZanProxyBusiness;
import com.zenlavex.homemate.youzan.YouZanProxyRequest;
import com.vincent.videocompressor.VideoCompress;

import de.greenrobot.event.EventBus;

import h5.ActionQuery;
import executor2.ThreadPoolManager;
import app.login.FamilySwitchHandler;
import log.LogManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; every piece of state below belongs to the single eagerly created
 * instance, so handlers running on different pool threads read and write the same fields.
 */
public class FlutterMessage {

    /**
     * Created when the class loads, which also runs the constructor and its EventBus registration
     * before any caller obtains the instance.
     */
    private static FlutterMessage instance = new FlutterMessage();
    /**
     * Starts at the home tab route and changes only when Flutter reports onPageShow for a route
     * beginning with one of the four tab prefixes checked in handleRouteLifeCycle;
     * getCurrentRouteName returns it.
     */
    private String currentRouteName = "id|home_default";


    /**
     * Any exception from EventBus registration is swallowed so the singleton is still created;
     * without registration onEventMainThread would stop receiving HomePageSortEvent and sort
     * changes would not reach Flutter.
     */
    private FlutterMessage() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the instance created at class load; it is never replaced.
     */
    public static FlutterMessage getInstance() {
        return instance;
    }

    /**
     * Set to true by every takeLaunchData call, even when nothing is queued, and reset only
     * through setLaunchDataFetched; clearLaunchData leaves it unchanged.
     */
    private boolean launchDataFetched = false;
    /**
     * Pending launch entries: addLaunchData appends, takeLaunchData copies them out and optionally
     * clears, clearLaunchData empties. Each entry is a map read by key ("familyId", "deviceId",
     * "roomId", "action" and a source marker).
     */
    private List<Map<String, Object>> launchDataList = new ArrayList<>();


    private CameraChannelHandler cameraChannel = new CameraChannelHandler();
    /**
     * Reused for every "roomDevice" request through getDeviceManager; other device_manage actions
     * build a fresh FlutterDeviceManager per message instead of using this field.
     */
    private FlutterDeviceManager deviceManager = new FlutterDeviceManager();
    /**
     * Second handler tried in the device_manage chain, after a fresh FlutterDeviceManager declines
     * a message.
     */
    private FlutterDeviceControl deviceDataChannel = new FlutterDeviceControl();
    /**
     * Third and last handler in the device_manage chain; only if it also declines are the actions
     * named in handleReceiveMessage checked.
     */
    private FlutterLightSceneDeviceEditManager lightSceneEditManager = new FlutterLightSceneDeviceEditManager();

    /**
     * Rebuilds the flat item list from the grouped map. When both special group indexes were seen
     * (neither is -1), the setting group is folded into the help-center group; afterwards every
     * group's items get first/last flags and are appended to items in the map's insertion order.
     * An empty map leaves items untouched, so the caller's empty list stays empty.
     */
    private void regroupPersonalItems(int helpCenterGroupIndex, int settingGroupIndex, LinkedHashMap<Integer, List<PersonalItemBean>> sortResultMap, List<PersonalItemBean> items) {
        if (!CollectionUtils.isMapEmpty(sortResultMap)) {
            // -1 means buildPersonalItems never saw an entry of that type, so no merging happens
            // and the groups are flagged as they stand.
            if (helpCenterGroupIndex != -1 && settingGroupIndex != -1) {
                if (helpCenterGroupIndex == settingGroupIndex) {
                    // both indexes point at one group: merge it into a single item
                    List<PersonalItemBean> itemBeans = sortResultMap.get(settingGroupIndex);
                    // Example: a group holding three single-entry items A, B and C turns into one
                    // item whose list is [A, B, C], marked both first and last so it renders as a
                    // lone group.
                    PersonalItemBean personalItemBean = new PersonalItemBean();
                    List<AppMyCenter> appMyCenterList = new ArrayList<>();
                    for (PersonalItemBean itemBean : itemBeans) {
                        appMyCenterList.addAll(itemBean.getAppMyCenterList());
                    }
                    personalItemBean.setGroupFirst(true);
                    personalItemBean.setGroupLast(true);
                    personalItemBean.setAppMyCenterList(appMyCenterList);
                    // The map's own list is emptied and refilled, so the merged item replaces the
                    // originals in sortResultMap itself rather than in a copy.
                    itemBeans.clear();
                    itemBeans.add(personalItemBean);
                } else {
                    // move the second group's entries into the first item of the first group
                    List<PersonalItemBean> settingItemBean = sortResultMap.remove(settingGroupIndex);
                    // The setting group was already removed from the map; if the help-center group
                    // has no items, its entries are not added anywhere.
                    if (CollectionUtils.isNotEmpty(settingItemBean)) {
                        List<PersonalItemBean> helpItemBeanList = sortResultMap.get(helpCenterGroupIndex);
                        if (CollectionUtils.isNotEmpty(helpItemBeanList)) {
                            for (PersonalItemBean item : settingItemBean) {
                                helpItemBeanList.get(0).getAppMyCenterList().addAll(item.getAppMyCenterList());
                            }
                        }
                    }
                }
            }
            // items is cleared only here, after a non-empty map is known, and refilled in
            // LinkedHashMap order, which is the order in which each group index was first met in
            // the centers list.
            items.clear();
            for (int key : sortResultMap.keySet()) {
                List<PersonalItemBean> values = sortResultMap.get(key);
                if (CollectionUtils.isNotEmpty(values)) {
                    int size = values.size();
                    // Flags mark each item's position inside its group. Example for sizes 1, 2 and
                    // 4: (first,last); (first,-),(-,last); (first,-),(-,-),(-,-),(-,last).
                    if (size == 1) {
                        PersonalItemBean itemBean = values.get(0);
                        itemBean.setGroupFirst(true);
                        itemBean.setGroupLast(true);
                    } else if (size == 2) {
                        PersonalItemBean firstItemBean = values.get(0);
                        firstItemBean.setGroupFirst(true);
                        firstItemBean.setGroupLast(false);
                        PersonalItemBean lastItemBean = values.get(1);
                        lastItemBean.setGroupFirst(false);
                        lastItemBean.setGroupLast(true);
                    } else {
                        // The general loop gives the same flags as the two special sizes above
                        // would; index 0 is first, index size-1 is last, the rest are neither.
                        for (int i = 0; i < size; i++) {
                            PersonalItemBean sceneItemBean = values.get(i);
                            if (i == 0) {
                                sceneItemBean.setGroupFirst(true);
                                sceneItemBean.setGroupLast(false);
                            } else if (i == size - 1) {
                                sceneItemBean.setGroupFirst(false);
                                sceneItemBean.setGroupLast(true);
                            } else {
                                sceneItemBean.setGroupFirst(false);
                                sceneItemBean.setGroupLast(false);
                            }
                        }
                    }
                    // The same bean objects held in the map are appended, so their flags as set
                    // above are what the caller sees.
                    items.addAll(values);
                }
            }
        }
    }

    /**
     * Synchronized so a copy is taken under the instance lock. The returned list is new but holds
     * the same map objects, so changing an entry changes the queued one. getLaunchData passes
     * false, leaving entries queued until clearLaunchData runs.
     */
    public synchronized List<Map<String, Object>> takeLaunchData(boolean autoClear) {
        launchDataFetched = true;
        List<Map<String, Object>> list = new ArrayList<>();
        // An empty queue returns an empty list, never null.
        if (launchDataList.size() > 0) {
            list.addAll(launchDataList);
            if (autoClear) {
                launchDataList.clear();
            }
        }
        return list;
    }

    /**
     * Turns raw AppMyCenter rows into grouped PersonalItemBean items: drops rows that the per-type
     * rules reject, fills each kept row's display name and icon URL from the language tables,
     * wraps it in its own item keyed by group index, and lets regroupPersonalItems merge and flag
     * the groups. A null or empty centers list yields an empty list. Passing null adsDataBean
     * makes the ad-related types depend on the stored ad settings.
     */
    public List<PersonalItemBean> buildPersonalItems(AdsBean.AdsDataBean adsDataBean, List<AppMyCenter> centers) {
        List<PersonalItemBean> items = new ArrayList<>();
        List<AppMyCenter> centerList = new ArrayList<>();
        List<AppMyCenter> appMyCenters = new ArrayList<>();
        HashMap<String, List<AppMyCenter>> currentItem = new HashMap<>();

        AppSettingLanguageDao languageDao = new AppSettingLanguageDao();
        // The brand's setting language row is looked up for the device language first and then the
        // default language; if both miss, every kept row later gets a null name and icon.
        AppSettingLanguage appSettingLanguage = languageDao.getLanguage(AppConstants.BRAND_NAME, CommonUtil2.getLanguage(ViHomeProApp.getAppContext()));
        if (appSettingLanguage == null) {
            appSettingLanguage = languageDao.getLanguage(AppConstants.BRAND_NAME, CommonUtil2.getDefaultLanguage());
        }
        // Null or empty input skips all work and returns the empty items list.
        if (!CollectionUtils.isEmpty(centers)) {
            LinkedHashMap<Integer, List<PersonalItemBean>> sortResultMap = new LinkedHashMap<>();
            AppMyCenterLanguageDao appMyCenterLanguageDao = new AppMyCenterLanguageDao();
            int helpCenterGroupIndex = -1;
            int settingGroupIndex = -1;

            for (AppMyCenter bean : centers) {
                // Rows whose inside flag is 1 are left out entirely.
                if (1 == AppMyCenterUtil.getInsideFlag(bean)) {
                    continue;
                }
                // The center type decides which filter below applies; a continue drops the row
                // before it reaches the language lookup or the grouping map.
                int myCenterId = AppMyCenterUtil.getCenterType(bean);
                // getViewId must be non-null here, since contains is called on it directly.
                if (bean.getViewId().contains("oversea_suggestion")) {
                    continue;
                }
                if (myCenterId == 0) {
                    // The row stays, and its group index is remembered so regroupPersonalItems can
                    // fold the setting group into it.
                    helpCenterGroupIndex = bean.getGroupIndex();
                } else if (myCenterId == 12) {
                    continue;
                } else if (myCenterId == 4 || myCenterId == 8) {
                    // For types 4 and 8, when no ad data was passed, the ad center found anywhere
                    // in centers decides: if one exists and is not displayable, this row is
                    // dropped; with ad data present the row is kept.
                    if (adsDataBean == null) {
                        AppMyCenter myCenter = AdServiceUtil.findAdCenter(centers);
                        if (myCenter != null && !AdServiceUtil.isDisplayable(myCenter)) {
                            continue;
                        }
                    }
                } else if (myCenterId == 3) {
                    continue;
                } else if (myCenterId == 2) {
                    // FamilyHelper.refresh runs before the admin check; non-admins lose this row,
                    // admins keep it and record its group. Example: admin with type 0 in group 3
                    // and type 2 in group 5 ends with group 5's entries appended to group 3's
                    // first item.
                    FamilyHelper.refresh();
                    if (!FamilyHelper.isCurrentUserAdmin()) {
                        continue;
                    }
                    settingGroupIndex = bean.getGroupIndex();
                } else if (myCenterId == 9 || myCenterId == 6) {
                    continue;
                } else if (myCenterId == 1) {
                    // Dropped when the current family's stored user type is 1; kept when the
                    // family row is missing.
                    String currentFamilyId = FamilyHelper.getCurrentFamilyId();
                    Family family = FamilyDao.getInstance().getFamily(currentFamilyId);
                    if (family != null && family.getUserType() == 1) {
                        continue;
                    }
                } else if (myCenterId == 7) {
                    // Kept when ad data was passed; without ad data, kept only if
                    // AdServiceUtil.shouldShowAd approves this row.
                    if (adsDataBean == null && !AdServiceUtil.shouldShowAd(ViHomeProApp.getAppContext(), bean)) {
                        continue;
                    }
                } else if (myCenterId == 10) {
                    // Kept only when the current family has at least one getMixPads device and the
                    // current user is admin; a null or empty device list drops it.
                    String currentFamilyId = FamilyHelper.getCurrentFamilyId();
                    List<Device> mixPads = DeviceDao2.getInstance().getMixPads(currentFamilyId);
                    if (mixPads == null || mixPads.size() <= 0 || !FamilyHelper.isCurrentUserAdmin()) {
                        continue;
                    }
                } else if (myCenterId == 11 || myCenterId == 13) {
                    continue;
                } else if (myCenterId == 12) {
                    if (!FamilyHelper.isCurrentUserAdmin() || !DeviceSupportUtil.isChinaRegion()) {
                        continue;
                    }
                } else if (myCenterId == 14) {
                    // entries whose view id carries a "feedback" option are hidden
                    String url = bean.getViewId();
                    // The view id is split on "|"; the third segment, if present, is parsed as a
                    // JSON array of option objects.
                    if (!TextUtils.isEmpty(url)) {
                        String[] split = url.split("\\|");
                        // Fewer than three segments means no options and the row is kept.
                        if (split.length >= 3) {
                            try {
                                String json = split[2];
                                org.json.JSONArray jsonArray = new org.json.JSONArray(json);
                                boolean has = false;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Any element carrying a "feedback" key hides the row.
                                    // Example: third segment [{"feedback":1},{"x":2}] drops it;
                                    // [{"x":2}] keeps it.
                                    if (jsonObject.has("feedback")) {
                                        has = true;
                                    }
                                }
                                if (has) {
                                    continue;
                                }
                            } catch (Exception e) {
                                // A third segment that is not a valid JSON array only prints the
                                // stack trace; the row is then kept.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                AppMyCenterLanguage appMyCenterLanguage;
                // Per-row name from the center language table, again device language first and
                // default language as fallback.
                appMyCenterLanguage = appMyCenterLanguageDao.getLanguage(bean.getMyCenterId(), CommonUtil2.getLanguage(ViHomeProApp.getAppContext()));
                if (appMyCenterLanguage == null) {
                    appMyCenterLanguage = appMyCenterLanguageDao.getLanguage(bean.getMyCenterId(), CommonUtil2.getDefaultLanguage());
                }
                // Both language rows must exist and the name must be non-empty for the row to get
                // a display name and icon.
                if (appSettingLanguage != null && (appMyCenterLanguage != null && !TextUtils.isEmpty(appMyCenterLanguage.getName()))) {
                    // Example: source URL "base/", lower-case value "v" and icon "Help.png" give
                    // "base/v/my/help.png" after the whole string is lower-cased. The bean is
                    // modified in place, so its iconUrl holds the full URL afterwards instead of
                    // the bare file name.
                    String url = appSettingLanguage.getSourceUrl() + AppUtils.getLowerCaseValue() + "/my/" + bean.getIconUrl();
                    MyLogger.kLog().d("itemName:" + appMyCenterLanguage.getName() + ",iconUrl:" + url);
                    bean.setIconUrl(url.toLowerCase());
                    bean.setName(appMyCenterLanguage.getName());
                } else {
                    // Without a usable name the row is still kept, but with null name and icon.
                    bean.setIconUrl(null);
                    bean.setName(null);
                }
                centerList.add(bean);

                // Every kept row becomes its own single-entry item appended to its group's list;
                // groups appear in the map in the order their index is first seen.
                PersonalItemBean itemBean = new PersonalItemBean();
                List<AppMyCenter> appMyCenterList = new ArrayList<>();
                appMyCenterList.add(bean);
                itemBean.setAppMyCenterList(appMyCenterList);
                if (sortResultMap.containsKey(bean.getGroupIndex())) {
                    sortResultMap.get(bean.getGroupIndex()).add(itemBean);
                } else {
                    List<PersonalItemBean> itemBeanList = new ArrayList<>();
                    itemBeanList.add(itemBean);
                    sortResultMap.put(bean.getGroupIndex(), itemBeanList);
                }
            }
            // Writes the merged, flagged items into items, which is returned below.
            regroupPersonalItems(helpCenterGroupIndex, settingGroupIndex, sortResultMap, items);
        }
        return items;
    }

    /**
     * Replies to getTabItems by sending straight through FFINative instead of FlutterBoostRouter.
     * The tab list is written with Gson and re-read as an org.json array so nested maps become
     * proper JSON values rather than map strings.
     */
    public void sendTabItems(String namespace, String messageStr, long serial) {
        Map<String, Object> map = new HashMap<>();
        map.put("namespace", namespace);
        JSONObject message = new JSONObject();

        List<Map<String, Object>> list = FlutterFamilyReporter.getNaviTabs();
        try {
            message.put("action", messageStr);
            message.put("serial", serial);
            // A JSONException from any put only prints a trace; the message is still sent with
            // whatever fields were added before the failure.
            message.put("data", new org.json.JSONArray(new Gson().toJson(list)));
            message.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        map.put("message", message);

        FFINative.sendAsyncMessage2Flutter(new JSONObject(map).toString());
    }

    /**
     * Fire-and-forget send; the wrapper below still logs whatever result comes back.
     */
    public void sendToFlutter(Object message) {

        sendToFlutterWithCallback(message, null);
    }


    /**
     * Replies may carry "message" either as a JSON string (built with Gson) or as a map; this
     * method passes the object through unchanged. The inner callback logs every result and
     * forwards it only when a callback was given, so null is allowed.
     */
    public void sendToFlutterWithCallback(Object message, DataCallback callback) {

        FlutterBoostRouter.getInstance().sendToFlutter(message, new DataCallback() {
            @Override
            public void onResult(Object o) {
                MyLogger.commLog().i("resultObject==" + o);
                if (callback != null) {
                    callback.onResult(o);
                }
            }
        });
    }


    /**
     * Same as sendToFlutter but addressed through FlutterBoostRouter.sendToHost.
     */
    public void sendToHost(Object message) {

        sendToHostWithCallback(message, null);
    }

    /**
     * Mirrors sendToFlutterWithCallback: logs every result and forwards it to the optional
     * callback.
     */
    public void sendToHostWithCallback(Object message, DataCallback callback) {

        FlutterBoostRouter.getInstance().sendToHost(message, new DataCallback() {
            @Override
            public void onResult(Object o) {
                MyLogger.commLog().i("resultObject==" + o);
                if (callback != null) {
                    callback.onResult(o);
                }
            }
        });
    }


    public void onMessageReceived(Object message) {
    }

    /**
     * True once takeLaunchData has run at least once since the flag was last reset through
     * setLaunchDataFetched.
     */
    public boolean isLaunchDataFetched() {
        return launchDataFetched;
    }

    /**
     * Starts a server reload of the given family's data and answers refreshFamilyData when
     * LoadServerManager reports completion. The reply carries only errorCode, serial and action;
     * the dirty table list is not forwarded.
     */
    private void refreshFamilyData(String familyId, long serial) {
        MyLogger.wulog().i("refreshFamilyData=" + familyId);
        // LoadServerManager is obtained as a shared instance, and its listener is set just before
        // load so the completion for this request reaches this listener.
        LoadServerManager loadServerManager = LoadServerManager.getInstance(ViHomeProApp.getAppContext());
        LoadServerListener familySearchManagerListener = new LoadServerListener() {
            @Override
            public void onLoadServerFinish(String familyId, List<String> dirtyTables, int errorCode) {
                Map<String, Object> familyMap = new HashMap<>();
                Gson gson = new Gson();
                familyMap.put("namespace", "family_manage");
                Map<String, Object> map = new HashMap<>();
                map.put("errorCode", errorCode);
                map.put("serial", serial);
                map.put("action", "refreshFamilyData");
                familyMap.put("message", gson.toJson(map));
                FlutterMessage.getInstance().sendToFlutter(familyMap);
            }
        };
        loadServerManager.setListener(familySearchManagerListener);
        // The load parameters combine the stored user name with the requested family id; an empty
        // familyId from the caller is passed as is.
        loadServerManager.load(LoadParam.getLoadServerParam(ViHomeProApp.getAppContext(), UserAccountPreferences.getUserName(ViHomeProApp.getAppContext()), familyId));
    }

    /**
     * Requests a channel token for the stored user and answers signatureInformation: failure sends
     * the server error code; success sends errorCode 0 with data.token.
     */
    private void signatureInformation(long serial) {
        String userName = UserAccountPreferences.getUserName(ViHomeApplication.getContext());
        new ChannelTokenRequest(userName).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int errorCode, String msg) {
                Map<String, Object> familyMap = new HashMap<>();
                Gson gson = new Gson();
                familyMap.put("namespace", "family_manage");
                Map<String, Object> map = new HashMap<>();
                map.put("errorCode", errorCode);
                map.put("serial", serial);
                map.put("action", "signatureInformation");
                familyMap.put("message", gson.toJson(map));
                FlutterMessage.getInstance().sendToFlutter(familyMap);
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                // Reads the token from result.getData(), so the success reply requires a data
                // object in the response.
                String accessToken = result.getData().getAccess_token();
                Map<String, Object> familyMap = new HashMap<>();
                Gson gson = new Gson();
                familyMap.put("namespace", "family_manage");
                Map<String, Object> map = new HashMap<>();
                Map<String, Object> data = new HashMap<>();
                data.put("token", accessToken);
                map.put("data", data);
                map.put("serial", serial);
                map.put("errorCode", 0);
                map.put("action", "signatureInformation");
                familyMap.put("message", gson.toJson(map));
                FlutterMessage.getInstance().sendToFlutter(familyMap);
            }
        });
    }

    /**
     * Compresses a video into the app's temp directory and answers compressVideo with errorCode 0
     * and dstPath on success, or errorCode 1 without dstPath on failure. The output keeps the
     * source file name, so a second request for the same name reuses the earlier result. A null
     * srcPath makes new File throw NullPointerException, which handleFamilyManage's catch logs,
     * and no reply is sent.
     */
    private void compressVideo(String srcPath, long serial) {

        // Output folder lives under the app's private files directory and is created on first use.
        String path = ViHomeApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator + ImageCompressTask.TEMP_DIR_NAME;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File srcFile = new File(srcPath);
        if (srcFile.exists()) {
            // Example: srcPath "/sdcard/a/v.mp4" maps to <filesDir>/<TEMP_DIR_NAME>/v.mp4.
            String dstPath = path + File.separator + srcFile.getName();
            File dstFile = new File(dstPath);
            // An existing output file short-circuits: success is reported at once with that path
            // and no compression runs, even if it came from a different source with the same name.
            if (dstFile.exists()) {
                Map<String, Object> familyMap = new HashMap<>();
                Gson gson = new Gson();
                familyMap.put("namespace", "family_manage");
                Map<String, Object> map = new HashMap<>();
                map.put("errorCode", 0);
                map.put("serial", serial);
                map.put("dstPath", dstPath);
                map.put("action", "compressVideo");
                familyMap.put("message", gson.toJson(map));
                FlutterMessage.getInstance().sendToFlutter(familyMap);
                return;
            }
            // compressVideoMedium works asynchronously; the reply comes from onSuccess or onFail,
            // and onProgress updates are ignored.
            VideoCompress.compressVideoMedium(srcPath, dstPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    MyLogger.wulog().i("compressVideo " + "onStart");
                }

                @Override
                public void onSuccess() {
                    MyLogger.wulog().i("compressVideo " + "onSuccess");
                    Map<String, Object> familyMap = new HashMap<>();
                    Gson gson = new Gson();
                    familyMap.put("namespace", "family_manage");
                    Map<String, Object> map = new HashMap<>();
                    map.put("errorCode", 0);
                    map.put("serial", serial);
                    map.put("dstPath", dstPath);
                    map.put("action", "compressVideo");
                    familyMap.put("message", gson.toJson(map));
                    FlutterMessage.getInstance().sendToFlutter(familyMap);
                }

                @Override
                public void onFail() {
                    // Compression failure sends errorCode 1 and no dstPath, matching the
                    // missing-source reply below.
                    MyLogger.wulog().i("compressVideo " + "onFail");
                    Map<String, Object> familyMap = new HashMap<>();
                    Gson gson = new Gson();
                    familyMap.put("namespace", "family_manage");
                    Map<String, Object> map = new HashMap<>();
                    map.put("errorCode", 1);
                    map.put("serial", serial);
                    map.put("action", "compressVideo");
                    familyMap.put("message", gson.toJson(map));
                    FlutterMessage.getInstance().sendToFlutter(familyMap);
                }

                @Override
                public void onProgress(float percent) {

                }
            });
        } else {
            // Missing source file ends the same way as a failed compression.
            MyLogger.wulog().i("compressVideo " + "onFail");
            Map<String, Object> familyMap = new HashMap<>();
            Gson gson = new Gson();
            familyMap.put("namespace", "family_manage");
            Map<String, Object> map = new HashMap<>();
            map.put("errorCode", 1);
            map.put("serial", serial);
            map.put("action", "compressVideo");
            familyMap.put("message", gson.toJson(map));
            FlutterMessage.getInstance().sendToFlutter(familyMap);
        }
    }


    /**
     * Dispatches music_control actions. serial, action, deviceId and uid are read once with
     * defaults (-1 and empty strings) and handed to a fresh helper built for each message, so no
     * music state is kept here between messages. Unknown actions do nothing, and exceptions are
     * printed and logged without sending a reply.
     */
    private void handleMusicControl(String namespace, Map<String, Object> map) {
        try {
            long serial = JsonUtil2.getLong("serial", map, -1);
            String action = JsonUtil2.getString("action", map, "");
            String deviceId = JsonUtil2.getString("deviceId", map, "");
            String uid = JsonUtil2.getString("uid", map, "");
            switch (action) {
                case "initMiguSdk": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).initMiguSdk(map);
                    break;
                }
                case "isMusicServiceEnable": {
                    new FlutterMusicPayment(serial, namespace, action, uid).isMusicServiceEnable();
                    break;
                }
                case "presentationMusicServiceActivite": {
                    int useTime = JsonUtil2.getInt("months", map, 0);
                    // The dialog opens only when FlutterBoost's current activity is a
                    // FlutterBaseActivity; otherwise nothing is shown and the uid is not marked as
                    // prompted.
                    Activity activity = FlutterBoost.instance().currentActivity();
                    if (activity instanceof FlutterBaseActivity) {
                        new MusicFreeActiveDialog(activity, true).setData(deviceId, uid, useTime, serial).show();
                        // Marked right after show, so the prompt is recorded even if the user
                        // dismisses it.
                        MusicServicePrefs.markPrompted(uid);
                    }
                    break;
                }
                case "queryMusicServiceStatus": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).queryMusicServiceStatus(map);
                    break;
                }
                case "musicServiceActivite": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).activateMusicService(map);
                    break;
                }
                case "purchaseQQMusicActivity": {
                    // Two separate FlutterMusicPayment objects share the serial: the first opens
                    // the purchase for the given item key, the second then queries whether the
                    // service is enabled.
                    String key = JsonUtil2.getString("activityServiceItem", map, "");
                    new FlutterMusicPayment(serial, namespace, action, uid).openMusicPurchase(key);
                    new FlutterMusicPayment(serial, namespace, action, uid).isMusicServiceEnable();
                    break;
                }
                case "setVolume": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).setVolume(map);
                    break;
                }
                case "mute": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).setMute(map);
                    break;
                }
                case "setPlayMode": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).setPlayMode(map);
                    break;
                }
                case "stop": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).stopPlaying(map);
                    break;
                }
                case "pause": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).pauseMusic(map);
                    break;
                }
                case "playAssignSong": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).setPlaylist(map);
                    break;
                }
                case "play": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).play(map);
                    break;
                }
                case "next": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).playNext(map);
                    break;
                }
                case "playPreSong": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).playPreSong(map);
                    break;
                }
                case "playListSong": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).playSongSheet(map);
                    break;
                }
                case "playSong": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).playSong(map);
                    break;
                }
                case "playMusicTag": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).playMusicTag(map);
                    break;
                }
                case "getCurentPlayMusic": {
                    // Both checks must pass before the status subscription starts; when either
                    // fails only a warning is logged and Flutter gets no answer to this request.
                    Activity currentTopActivity = ActivityStackManager.getInstance().getActivityByClassName(MainActivity.class.getName());
                    boolean isServerConnected = SocketConnectionManager.getInstance().isServerConnected();
                    // APP没有进入到首页时，不刷新远程状态
                    if (currentTopActivity != null && isServerConnected) {
                        new FlutterMusicHandler(serial, namespace, action, uid, deviceId).subscribeStatus();
                    } else {
                        MyLogger.wlog().w("APP未进入到主页，或者 Socket未连接，不处理获取音乐状态的消息，" + "mainActivity=" + currentTopActivity + ", isServerConnect=" + isServerConnected);
                    }
                    break;
                }
                case "addFaveriteMusic": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).addFavoriteMusic(map);
                    break;
                }
                case "deleteFaveriteMusic": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).deleteFavoriteMusic(map);
                    break;
                }
                case "getLocalPlayingMusic": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).getLocalPlayingMusic();
                    break;
                }
                case "getTagMusicList": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).getTagMusicList(map);
                    break;
                }
                case "getMusicSheetIdMusicList": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).getMusicSheetIdMusicList(map);
                    break;
                }
                case "getLocalMusicList": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).getLocalMusicList(map);
                    break;
                }
                case "getRadioMessage": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).getRadioMessage();
                    break;
                }
                case "getNewSongMessage": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).getNewSongMessage();
                    break;
                }
                case "getRankMessage": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).getRankMessage();
                    break;
                }
                case "getSDMGatewayRecommond": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).getSdmGatewayRecommend();
                    break;
                }
                case "checkIsCollected": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).checkIsCollected(map);
                    break;
                }
                case "getBatchByMusicIds": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).getBatchByMusicIds(map);
                    break;
                }

                case "getFavoriteMusics": {
                    new FlutteMusicListControl(serial, namespace, action, uid, deviceId).getFavoriteMusics(map);
                    break;
                }
                case "getMiguFavorSongMessage": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).queryFavorCount();
                    break;
                }
                case "hasFavouriteMusic": {
                    new FlutterMusicHandler(serial, namespace, action, uid, deviceId).queryHasMusic();
                    break;
                }

                // Unrecognized music actions are ignored silently.
                default:
                    break;
            }
        } catch (Exception e) {

            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Handles app_setting in two steps: the action string is mapped to a number, then the number
     * selects the work. An action outside the five listed leaves the number at -1, so nothing runs
     * and no reply is sent. Exceptions from any branch, including bad JSON in "params", are
     * printed and logged.
     */
    private void handleAppSetting(String namespace, Map<String, Object> map) {
        MyLogger.commLog().i("receive message from flutter handleAppSeting: ");
        try {
            long serial = JsonUtil2.getLong("serial", map, -1);
            String action = JsonUtil2.getString("action", map, "");
            int key = -1;

            switch (action) {
                case "getAPPLanguage": {
                    key = 0;
                    break;
                }
                case "encryptionParameters": {
                    key = 1;
                    break;
                }
                case "getLaunchData": {
                    key = 2;
                    break;
                }
                case "photoAuthorization": {
                    key = 3;
                    break;
                }
                case "isOverseas": {
                    key = 4;
                    break;
                }
            }

            // Each branch replies in its own format: 0 and 4 send a Gson JsonObject string, 1
            // sends a nested map through FFINative, 2 sends a fastjson string, and 3 replies
            // through FlutterDeviceNotifier.
            switch (key) {
                case 0: {
                    Map<String, Object> flutterMap = new HashMap<>();
                    flutterMap.put("namespace", namespace);
                    JsonObject flutterMessage = new JsonObject();
                    flutterMessage.addProperty("action", action);
                    // The reply data is the language code from CommonUtil2.getLanguage, not a
                    // display name.
                    flutterMessage.addProperty("data", CommonUtil2.getLanguage(ViHomeProApp.getStaticContext()));
                    flutterMessage.addProperty("serial", serial);
                    flutterMessage.addProperty("errorCode", 0);
                    flutterMap.put("message", flutterMessage.toString());
                    sendToFlutter(flutterMap);
                    break;
                }
                case 1: {
                    // "params" must hold a JSON object string; an empty or malformed value throws
                    // JSONException and ends in the outer catch with no reply.
                    String result = JsonUtil2.getString("params", map, "");
                    JSONObject jsonObject = new JSONObject(result);
                    String key_fixed = jsonObject.optString("key");
                    // The key is removed from the object, but key_fixed already holds its value
                    // and reqData, timestamp and random are read separately, so the later steps
                    // use the key as read.
                    jsonObject.remove("key");
                    String reqData = jsonObject.optString("reqData");
                    long timeStamp = jsonObject.optLong("timestamp");
                    String random = jsonObject.optString("random");

                    // sorted by key for the signature
                    TreeMap<String, String> valueMap = new TreeMap<>();
                    // A missing timestamp reads as 0 and is signed as "0", while a missing reqData
                    // or random is empty and left out of the signed text.
                    valueMap.put("reqData", reqData);
                    valueMap.put("timestamp", timeStamp + "");
                    valueMap.put("random", random);
                    StringBuilder buffer = new StringBuilder();
                    for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                        String entryKey = entry.getKey();
                        String value = entry.getValue();
                        if (!StringUtil2.isEmpty(value)) {
                            // empty values are left out of the signed string
                            buffer.append(entryKey).append("=").append(value).append("&");
                        }
                    }
                    // Example: key "k", reqData "abc", timestamp 170 and random "r1" sign
                    // "random=r1&reqData=abc&timestamp=170&key=k". With reqData empty, the text
                    // becomes "random=r1&timestamp=170&key=k".
                    buffer.append("key=" + key_fixed);
                    // The fixed key is both the HMAC key and the last segment of the signed text.
                    String sign = HmacUtil.sign(key_fixed, buffer.toString());

                    // lastIndexOf("key=") finds the appended key segment, so the log shows only
                    // the parameter part of the signed text and not the key.
                    MyLogger.commLog().i(buffer.substring(0, buffer.lastIndexOf("key=")));

                    // The reply holds action, serial and data {random, reqData, sign, timestamp}
                    // with no errorCode field; the key itself is not sent back.
                    Map<String, Object> maappSettingParampValue = new HashMap<>();
                    maappSettingParampValue.put("action", action);

                    Map<String, Object> data = new HashMap<>();
                    data.put("random", random);
                    data.put("reqData", reqData);
                    data.put("sign", sign);
                    data.put("timestamp", timeStamp);
                    maappSettingParampValue.put("data", data);
                    maappSettingParampValue.put("serial", serial);

                    Map<String, Object> flutterMap = new HashMap<>();
                    flutterMap.put("namespace", namespace);
                    flutterMap.put("message", maappSettingParampValue);
                    // Sent through FFINative as one JSON string, so the nested maps become nested
                    // JSON objects.
                    FFINative.sendAsyncMessage2Flutter(new JSONObject(flutterMap).toString());
                    break;
                }
                case 2: {
                    // Reads without clearing; entries are removed further down once their family
                    // matches the current one.
                    List<Map<String, Object>> value = getInstance().takeLaunchData(false);
                    MyLogger.ylog().i("handleAppSeting: getLaunchData -> " + value.size());
                    // An empty queue sends no reply at all, so Flutter's getLaunchData request
                    // stays unanswered in that case.
                    if (value.size() > 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (Map<String, Object> tmp : value) {
                            String valueFamilyId = JsonUtil2.getString("familyId", tmp, "");
                            // The first entry whose family differs from the current one triggers a
                            // family switch and returns at once; the queue is left intact and no
                            // getLaunchData reply is sent, so the entries can be handled after the
                            // switch.
                            if (!FamilyHelper.getCurrentFamilyId().equals(valueFamilyId)) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("serial", -1);
                                params.put("familyId", valueFamilyId);
                                params.put("action", "changeFamily");
                                // LoginState.source is set to 1 before the switch, the same value
                                // the changeFamily action uses.
                                LoginState.source = 1;
                                new FamilySwitchHandler(serial, "", action).switchFamilyFromFlutter(params);
                                return;
                            } else {
                                // MainTabHelper is set up once before handling an entry for the
                                // current family.
                                if (!MainTabHelper.isInitialized()) {
                                    MainTabHelper.init();
                                }
                                // Clears the whole stored queue while this loop still iterates
                                // over the copy, so every entry taken above is still processed
                                // once.
                                clearLaunchData();
                            }
                            // Missing deviceId reads as empty, which skips the device lookups but
                            // still adds an entry to the reply.
                            String deviceId = JsonUtil2.getString("deviceId", tmp, "");
                            MyLogger.wlog().i("需要跳转的deviceId：" + deviceId);

                            com.alibaba.fastjson.JSONObject newData = new com.alibaba.fastjson.JSONObject();
                            newData.put("deviceId", deviceId);
                            newData.put("familyId", valueFamilyId);
                            String roomId = JsonUtil2.getString("roomId", tmp, "");

                            // Example: an entry with deviceId "d1" and no roomId, where d1 is in
                            // room "r1", ends up with roomId "r1"; an entry with its own roomId
                            // keeps it.
                            if (!TextUtils.isEmpty(deviceId)) {
                                Device device = DeviceDao2.getInstance().getDevice(deviceId);
                                if (device != null) {
                                    newData.put("roomId", device.getRoomId());
                                    // For isMixPad devices the device is saved as the family's
                                    // current one and FlutterBoostRouter opens it; such an entry
                                    // also ends the method before the reply further down.
                                    if (ProductManager.getInstance().isMixPad(device)) {
                                        MyLogger.wlog().i("是MixPad:" + device);
                                        MixPadPrefs.saveCurrentMixPad(FamilyPrefs.getCurrentFamilyId(), device.getDeviceId());
                                        FlutterBoostRouter.getInstance().openMixPad(device);
                                    } else if (SecurityDeviceUtils.isSecurityDevice(device)) {
                                        // Security devices are opened through DeviceClickHandler
                                        // bound to the MainActivity found on the activity stack;
                                        // other device types only contribute their room.
                                        MyLogger.wlog().i("是安防设备：" + device);
                                        DeviceClickHandler.getInstance((BaseActivity) ActivityStackManager.getInstance().getActivityByClassName(MainActivity.class.getName())).onDeviceClick(device, false);
                                    }
                                } else {
                                    MyLogger.wlog().e("小翼管家需要跳转的设备为空，deviceId:" + deviceId);
                                }
                                // The room id from the entry takes precedence; the device's room
                                // fills it only when the entry had none.
                                if (TextUtils.isEmpty(roomId) && device != null) {
                                    roomId = device.getRoomId();
                                }
                            }
                            // Overwrites the roomId put above, so the reply holds the entry's room
                            // or, failing that, the device's room.
                            newData.put("roomId", roomId);
                            newData.put("action", tmp.get("action"));
                            Device device = DeviceDao2.getInstance().getDevice(JsonUtil2.getString("deviceId", tmp, ""));
                            // The device is looked up again; for an isMixPad device the method
                            // returns without adding this entry or sending any reply, since
                            // openMixPad already handled navigation.
                            if (ProductManager.getInstance().isMixPad(device)) {
                                return;
                            }
                            jsonArray.add(newData);
                        }

                        // The reply namespace is fixed to app_setting and data is an array of
                        // {deviceId, familyId, roomId, action}, one per processed entry.
                        Map<String, Object> flutterMap = new HashMap<>();
                        flutterMap.put("namespace", "app_setting");

                        com.alibaba.fastjson.JSONObject flutterMessage = new com.alibaba.fastjson.JSONObject();
                        flutterMessage.put("action", action);
                        flutterMessage.put("serial", serial);
                        flutterMessage.put("data", jsonArray);

                        flutterMap.put("message", flutterMessage.toString());
                        FlutterMessage.getInstance().sendToFlutter(flutterMap);
                    }
                    break;
                }
                case 3: {
                    // targetSdkVersion is read from the installed application info, so both the
                    // device and the build must be at level 33 or above to skip the request.
                    int targetSdkVersion = ViHomeProApp.getAppContext().getApplicationInfo().targetSdkVersion;
                    //targetSdkVersion>=33 且系统为Android13，不再申请权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                        FlutterDeviceNotifier.sendResultToFlutter(serial, "app_setting", "photoAuthorization", 0);
                        return;
                    }
                    // When storage permission is already held, success is reported at once without
                    // a Dexter request.
                    if (!PermissionUtil.hasStoragePermission()) {
                        //申请相册或者SD卡的权限
                        Dexter.withActivity(ActivityStackManager.getInstance().getTopActivity())
                                .withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
                                ).withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                MyLogger.kLog().d("flutter申请SD卡权限" + list + ",permissionToken:" + permissionToken);
                                // The rationale callback continues the request immediately, so no
                                // explanation is shown before the system dialog.
                                if (permissionToken != null) {
                                    permissionToken.continuePermissionRequest();
                                }
                            }

                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                // Any denied permission in the report gives result 1; all granted
                                // gives 0.
                                if (multiplePermissionsReport.getDeniedPermissionResponses() != null && multiplePermissionsReport.getDeniedPermissionResponses().size() > 0) {
                                    MyLogger.kLog().w("没有SDCard权限");
                                    FlutterDeviceNotifier.sendResultToFlutter(serial, "app_setting", "photoAuthorization", 1);
                                    return;
                                }
                                FlutterDeviceNotifier.sendResultToFlutter(serial, "app_setting", "photoAuthorization", 0);
                            }
                        }).withErrorListener(new PermissionErrorLogger())
                                .check();

                        // The reply comes later from the Dexter listener, so this branch returns
                        // without reaching the break.
                        return;
                    } else {
                        FlutterDeviceNotifier.sendResultToFlutter(serial, "app_setting", "photoAuthorization", 0);
                    }
                    break;
                }
                case 4: {
                    Map<String, Object> flutterMap = new HashMap<>();
                    flutterMap.put("namespace", namespace);
                    JsonObject flutterMessage = new JsonObject();
                    flutterMessage.addProperty("action", action);
                    // Always answers true, and this reply carries no errorCode field.
                    flutterMessage.addProperty("data", Boolean.TRUE);
                    flutterMessage.addProperty("serial", serial);
                    flutterMap.put("message", flutterMessage.toString());
                    sendToFlutter(flutterMap);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Handles family_manage with the same two-step mapping as handleAppSetting; an unlisted action
     * leaves key at -1 and nothing is sent. Long-running work is submitted to ThreadPoolManager
     * under the action name, while quick replies and UI actions run on the calling thread.
     * Exceptions are printed and logged without a reply.
     */
    private void handleFamilyManage(String namespace, Map<String, Object> map) {
        MyLogger.commLog().i("receive message from flutter handleAppSeting: ");
        try {
            long serial = JsonUtil2.getLong("serial", map, -1);
            String action = JsonUtil2.getString("action", map, "");
            int key = -1;
            switch (action) {
                case "refreshFamilyData": {
                    key = 2;
                    break;
                }
                case "compressImage": {
                    key = 1;
                    break;
                }
                case "compressVideo": {
                    key = 0;
                    break;
                }
                case "signatureInformation": {
                    key = 3;
                    break;
                }
                case "uploadLog": {
                    key = 4;
                    break;
                }
                case "changeFamily": {
                    key = 5;
                    break;
                }
                case "readFamilyConfig": {
                    key = 6;
                    break;
                }
                case "floorAndRoom": {
                    key = 7;
                    break;
                }
                case "reloadAccountInfo": {
                    key = 8;
                    break;
                }
                case "getFamilyList": {
                    key = 9;
                    break;
                }
                case "getFamilyPicture": {
                    key = 10;
                    break;
                }
                case "getPersonalPageList": {
                    key = 11;
                    break;
                }
                case "getPersonalAdInfo": {
                    key = 12;
                    break;
                }
                case "closePersonalAdInfo": {
                    key = 13;
                    break;
                }
                case "getFirmwareUpdateCount": {
                    key = 14;
                    break;
                }
                case "getAppUpdate": {
                    key = 15;
                    break;
                }
                case "queryLimitStatus": {
                    key = 16;
                    break;
                }
                case "showFailedMaxFamily": {
                    key = 17;
                    break;
                }
                case "shareAppLog": {
                    key = 18;
                    break;
                }
                case "dynamicDomainURL": {
                    key = 19;
                    break;
                }
            }

            // Filled only by the compressImage branch; it stays null otherwise.
            List<String> stringList = null;
            switch (key) {
                case 0: {
                    String srcPath = null;
                    // srcPath stays null when the key is absent, and compressVideo then fails as
                    // described there.
                    if (map.containsKey("srcPath")) {
                        srcPath = (String) map.get("srcPath");
                    }
                    compressVideo(srcPath, serial);
                    break;
                }

                case 1: {
                    // The list is cast unchecked; a missing or empty list skips compression and
                    // sends no reply.
                    if (map.containsKey("srcPathList")) {
                        stringList = (List<String>) map.get("srcPathList");
                    }
                    if (CollectionUtils.isNotEmpty(stringList)) {
                        ImageCompressTask.CompressListener compressListener = new ImageCompressTask.CompressListener() {

                            @Override
                            public void onStart() {


                            }

                            @Override
                            public void onFileProcessed(String s, String media, int i) {

                            }

                            @Override
                            public void onFinished(List<String> list) {
                                // The reply lists the output paths as reported by
                                // ImageCompressTask; onStart and per-file progress are ignored.
                                Map<String, Object> familyMap = new HashMap<>();
                                Gson gson = new Gson();
                                familyMap.put("namespace", "family_manage");
                                Map<String, Object> map = new HashMap<>();
                                map.put("errorCode", 0);
                                map.put("serial", serial);
                                map.put("dstPathList", list);
                                map.put("action", "compressImage");
                                familyMap.put("message", gson.toJson(map));
                                FlutterMessage.getInstance().sendToFlutter(familyMap);
                            }
                        };
                        // The paths are handed over as a String array, one argument per file.
                        new ImageCompressTask(compressListener).execute(stringList.toArray(new String[stringList.size()]));
                    }
                    break;
                }
                case 2: {
                    // Runs refreshFamilyData on a pool thread submitted under the action name; the
                    // static helper reaches the private method from the anonymous Runnable.
                    ThreadPoolManager.getInstance().submit(action, null, new Runnable() {
                        @Override
                        public void run() {
                            // A missing familyId becomes an empty string and is passed on to the
                            // reload unchanged.
                            String familyId = JsonUtil2.getString("familyId", map, "");
                            FlutterMessage.startRefreshFamilyData(FlutterMessage.this, familyId, serial);
                        }
                    });
                    break;
                }
                case 3: {
                    ThreadPoolManager.getInstance().submit(action, null, new Runnable() {
                        @Override
                        public void run() {
                            FlutterMessage.startSignatureFetch(FlutterMessage.this, serial);
                        }
                    });
                    break;
                }
                case 4: {
                    ThreadPoolManager.getInstance().submit(action, null, new Runnable() {
                        @Override
                        public void run() {
                            FlutterMessage.this.uploadLog(serial);
                        }
                    });
                    break;
                }
                case 5: {
                    // The incoming map is marked with needChangeFamilyFirst and passed on whole,
                    // so FamilySwitchHandler sees both that flag and Flutter's own fields such as
                    // familyId.
                    map.put("needChangeFamilyFirst", Boolean.TRUE);
                    LoginState.source = 1;
                    // LoginState.source is set to 1 first, the same as the launch-data family
                    // switch in handleAppSetting.
                    new FamilySwitchHandler(serial, namespace, action).switchFamilyFromFlutter(map);
                    break;
                }
                case 6: {
                    // Unlike the other branches, this uses runTask without an action key.
                    ThreadPoolManager.getInstance().runTask(() -> queryFamilyConfig(serial));
                    break;
                }
                case 7: {
                    ThreadPoolManager.getInstance().submit(action, null, new Runnable() {
                        @Override
                        public void run() {
                            FlutterMessage.this.handleFloorAndRooms(namespace, action, map);
                        }
                    });
                    break;


                }
                case 8: {
                    ThreadPoolManager.getInstance().submit(action, null, new Runnable() {
                        @Override
                        public void run() {
                            FlutterFamilyReporter.reportAccountInfo(serial);
                        }
                    });
                    break;
                }
                case 9: {
                    ThreadPoolManager.getInstance().submit(action, null, new Runnable() {
                        @Override
                        public void run() {
                            FlutterFamilyReporter.queryFamilyList(serial);
                        }
                    });
                    break;
                }

                case 10: {
                    // The theme is stored in the static RoomImageUtil.appTheme before the query is
                    // submitted, so the picture lookup and later room image paths use it; a
                    // missing value means 0.
                    RoomImageUtil.appTheme = JsonUtil2.getInt("appTheme", map, 0);
                    MyLogger.ylog().i("getFamilyPicture: setTheme -> " + RoomImageUtil.appTheme);
                    ThreadPoolManager.getInstance().submit(action, null, new Runnable() {
                        @Override
                        public void run() {
                            FlutterFamilyReporter.queryFamilyPicture(serial);
                        }
                    });
                    break;
                }

                case 11: {
                    // Builds the personal page without ad data, then flattens the flagged items so
                    // each visual group is sent as one entry with all its centers.
                    ThreadPoolManager.getInstance().submit(action, null, new Runnable() {
                        @Override
                        public void run() {
                            // built without ad data
                            List<AppMyCenter> myCenterList = new ArrayList<>();
                            // A fresh list of visible centers is fetched for each request, so
                            // buildPersonalItems' in-place name and icon changes start from the
                            // rows it returns.
                            List<AppMyCenter> myCenters = AppMyCenterUtil.getVisibleCenters(ViHomeProApp.getAppContext());
                            myCenterList.addAll(myCenters);
                            List<PersonalItemBean> items = buildPersonalItems(null, myCenterList);
                            try {
                                List<Object> data = new ArrayList<>();
                                List<AppMyCenter> tmpList = new ArrayList<>();
                                // Example: items flagged (first,last)[a], then (first,-)[b],
                                // (-,-)[c], (-,last)[d] give two entries: [a] and [b, c, d].
                                for (PersonalItemBean bean : items) {
                                    // A group made of a single item is sent directly.
                                    if (bean.isGroupFirst() && bean.isGroupLast()) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("appMyCenterList", bean.getAppMyCenterList());
                                        data.add(JsonUtil2.jsonToMap(new com.google.gson.Gson().toJson(map)));
                                    } else if (bean.isGroupFirst() && !bean.isGroupLast()) {
                                        // The start of a multi-item group clears the shared
                                        // accumulator and seeds it with this item's centers.
                                        tmpList.clear();
                                        tmpList.addAll(bean.getAppMyCenterList());
                                    } else if (!bean.isGroupFirst() && !bean.isGroupLast()) {
                                        tmpList.addAll(bean.getAppMyCenterList());
                                    } else {
                                        // The last item receives the accumulated list, and the
                                        // group is serialized at once; converting to JSON and back
                                        // into a map means clearing tmpList for the next group
                                        // does not alter entries already in data.
                                        tmpList.addAll(bean.getAppMyCenterList());
                                        bean.setAppMyCenterList(tmpList);
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("appMyCenterList", bean.getAppMyCenterList());
                                        data.add(JsonUtil2.jsonToMap(new com.google.gson.Gson().toJson(map)));
                                    }
                                }
                                Map<String, Object> familyMap = new HashMap<>();
                                Gson gson = new Gson();
                                familyMap.put("namespace", "family_manage");
                                Map<String, Object> map = new HashMap<>();
                                map.put("action", action);
                                map.put("serial", serial);
                                map.put("data", data);
                                familyMap.put("message", gson.toJson(map));
                                FlutterMessage.getInstance().sendToFlutter(familyMap);
                            } catch (Exception e) {
                                MyLogger.ylog().i("run: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
                case 12: {
                    ThreadPoolManager.getInstance().submit(action, null, () -> {
                        // Fetches and picks ad data and preloads its pictures; no reply is sent
                        // from this branch.
                        AdsBean body = AdConfigManager.getInstance().getMeAd();
                        AdsBean.AdsDataBean adsDataBean = AdConfigManager.getInstance().pickAdData(body);
                        if (adsDataBean != null) {
                            AdConfigManager.getInstance().preloadPictures(ViHomeProApp.getAppContext(), adsDataBean.getAd_pics());
                        }
                    });
                    break;
                }
                case 13: {
                    // Records the close time per current family; AdLockTimeUtil keeps it for later
                    // ad display decisions.
                    AdLockTimeUtil.saveCurrentTime(ViHomeProApp.getAppContext(), FamilyPrefs.getCurrentFamilyId());

                    Map<String, Object> flutterMap = new HashMap<>();
                    flutterMap.put("namespace", "family_manage");
                    Map<String, Object> messageMap = new HashMap<>();
                    // The acknowledgement uses action getPersonalAdInfo with data "success", not
                    // closePersonalAdInfo.
                    messageMap.put("action", "getPersonalAdInfo");
                    messageMap.put("serial", serial);
                    messageMap.put("data", "success");
                    flutterMap.put("message", new Gson().toJson(messageMap));

                    FlutterMessage.getInstance().sendToFlutter(flutterMap);
                    break;
                }
                case 14: {
                    VersionQueryManager.getInstance().queryFirmwareVersion(serial);
                    break;
                }
                case 15: {
                    VersionQueryManager.getInstance().queryAppVersion(serial);
                    FlutterFamilyReporter.checkAppUpdate();
                    break;
                }
                case 16: {
                    // A second request within 1000 ms is dropped with a warning and no reply.
                    if (ClickUtil.isFastClickWithin(1000)) {
                        MyLogger.wlog().w("查询锁区设备太频繁了");
                        return;
                    }

                    // Queries the current family with type 1 and the device language; the
                    // anonymous subclass sends the reply from queryCallback after the base class
                    // has handled the result.
                    new QueryLimitStatus(FamilyPrefs.getCurrentFamilyId(), 1, CommonUtil2.getLanguage(ViHomeProApp.getAppContext())) {
                        @Override
                        public void queryCallback(int errorCode, Object data) {
                            super.queryCallback(errorCode, data);
                            Map<String, Object> map = new HashMap<>();
                            map.put("errorCode", errorCode);
                            map.put("action", "queryLimitStatus");
                            map.put("serial", serial);
                            // data is included only when the query returned some; errorCode is
                            // always present.
                            if (data != null) {
                                map.put("data", data);
                            }
                            Map<String, Object> flutterMap = new HashMap<>();
                            flutterMap.put("namespace", "family_manage");
                            flutterMap.put("message", map);
                            FFINative.sendAsyncMessage2Flutter(new JSONObject(flutterMap).toString());
                        }
                    }.startQuery();
                    break;
                }
                case 17: {
                    Activity mainActivity = ActivityStackManager.getInstance().getActivityByClassName(MainActivity.class.getName());
                    // Only an actual MainActivity on the stack gets the call, with -1 as its
                    // argument.
                    if (mainActivity instanceof MainActivity) {
                        ((MainActivity) mainActivity).showFailedMaxFamily(-1);
                    }
                    break;
                }
                case 18: {
                    Activity currentActivity = ActivityStackManager.getInstance().getTopActivity();
                    // Log export needs a top activity; without one nothing happens and no reply is
                    // sent.
                    if (currentActivity != null) {
                        new LogShareHelper(currentActivity).exportLogs();
                    }
                    break;
                }

                case 19: {
                    String urlParams = JsonUtil2.getString("hostUrl", map, "");
                    // HostPreferences maps the given host URL to the configured one; a null result
                    // leaves dynamicURL out of the reply while errorCode stays 0.
                    String dynamicURL = HostPreferences.replaceHost(urlParams);
                    Map<String, Object> param = new HashMap<>();
                    param.put("errorCode", 0);
                    param.put("action", "dynamicDomainURL");
                    param.put("serial", serial);
                    if (dynamicURL != null) {
                        param.put("dynamicURL", dynamicURL);
                    }

                    Map<String, Object> flutterMap = new HashMap<>();
                    flutterMap.put("namespace", "family_manage");
                    flutterMap.put("message", param);

                    FFINative.sendAsyncMessage2Flutter(new JSONObject(flutterMap).toString());
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);

        }
    }

    private void handleDeviceControl(Map<String, Object> map) {
        MyLogger.ylog().i("handleDeviceControl: " + map);
        try {
            long serial = JsonUtil2.getLong("serial", map, -1);
            String deviceId = JsonUtil2.getString("deviceId", map, "");
            String uid = JsonUtil2.getString("uid", map, "");
            String order = JsonUtil2.getString("order", map, "");
            int value1 = JsonUtil2.getInt("value1", map, 0);
            int value2 = JsonUtil2.getInt("value2", map, 0);
            int value3 = JsonUtil2.getInt("value3", map, 0);
            int value4 = JsonUtil2.getInt("value4", map, 0);
            DeviceControlManager.getInstance().control(uid, deviceId, order, value1, value2, value3, value4, 0, false, 1, 1, new ControlResultCallback() {
                @Override
                public void onResult(String resultUid, String resultDeviceId, int result) {
                    if (serial > 0L) {
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put("uid", resultUid);
                        resultMap.put("deviceId", resultDeviceId);
                        resultMap.put("result", result);
                        FlutterMessage.getInstance().sendControlResult(serial, resultMap);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Lets the anonymous Runnable in handleFamilyManage call the private signatureInformation.
     */
    static void startSignatureFetch(FlutterMessage flutterMessage, long serial) {
        flutterMessage.signatureInformation(serial);
    }

    /**
     * Lets the anonymous Runnable in handleFamilyManage call the private refreshFamilyData.
     */
    static void startRefreshFamilyData(FlutterMessage flutterMessage, String familyId, long serial) {
        flutterMessage.refreshFamilyData(familyId, serial);
    }

    /**
     * Runs on a ThreadPoolManager task; the reply to readFamilyConfig is left to
     * FamilyConfigCallback, which receives this instance and the serial.
     */
    private void queryFamilyConfig(long serial) {
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
        String familyId = FamilyPrefs.getCurrentFamilyId();
        // FamilyConfigCallback hands its first two on as QueryFamilyConfigInfo(userId, familyId)
        new FamilyConfigCallback(this, userId, familyId, false, serial).queryFamilyConfigInfo();
    }


    /**
     * Static accessors let the anonymous Runnables in handleReceiveMessage reach the shared helper
     * fields.
     */
    static FlutterDeviceControl getDeviceDataChannel(FlutterMessage flutterMessage) {
        return flutterMessage.deviceDataChannel;
    }

    static FlutterDeviceManager getDeviceManager(FlutterMessage flutterMessage) {
        return flutterMessage.deviceManager;
    }

    static FlutterLightSceneDeviceEditManager getLightSceneEditManager(FlutterMessage flutterMessage) {
        return flutterMessage.lightSceneEditManager;
    }


    /**
     * Handles page lifecycle reports from Flutter. onPageShow refreshes native tab views; for a
     * fixed set of editing and guide routes, the intro actions decide whether the home intro is
     * shown now or deferred behind open dialogs. Other combinations do nothing, and no reply is
     * ever sent.
     */
    private void handleRouteLifeCycle(String namespace, Map<String, Object> map) {
        try {
            long serial = JsonUtil2.getLong("serial", map, -1);
            String action = JsonUtil2.getString("action", map, "");
            String routeName = JsonUtil2.getString("routeName", map, "");
            // onPageShow is checked first; the route-specific intro handling below runs only for
            // other actions.
            if ("onPageShow".equals(action)) {
                // Routes starting with these prefixes both update currentRouteName and post a
                // refresh. Example: "id|home_default_2" becomes the current route.
                if (routeName.startsWith("id|home_default") || routeName.startsWith("id|scene_default") || routeName.startsWith("id|store") || routeName.startsWith("id|my_default")) {
                    currentRouteName = routeName;
                    EventBus.getDefault().post(new TabViewRefreshEvent(routeName));

                    return;
                }

                // The short names post the same refresh event but leave currentRouteName
                // unchanged.
                switch (routeName) {
                    case "home":
                    case "scene":
                    case "store":
                    case "my": {
                        EventBus.getDefault().post(new TabViewRefreshEvent(routeName));
                        return;
                    }
                }
            } else if ("allRoomEdite".equals(routeName) || "introduceGuide".equals(routeName)
                    || "offlineCameraView".equals(routeName) || "homeCameraEdit".equals(routeName)
                    || "rooPageEdite".equals(routeName)
                    || "lightAdjustment".equals(routeName) || "dimmingAdjustment".equals(routeName)
                    || "roomOrderPage".equals(routeName)) {
                int key = -1;
                switch (action) {
                    case "showHomeIntro": {
                        key = 2;
                        break;
                    }
                    case "hideHomeIntro": {
                        key = 3;
                        break;
                    }
                    case "onPagePush": {
                        key = 0;
                        break;
                    }
                    case "onPagePop": {
                        key = 1;
                        break;
                    }
                }
                // Push and pop are mapped but do nothing; only the intro actions act.
                switch (key) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        break;
                    }
                    case 2: {
                        // The serial is kept in a static field so HomeIntroReporter can answer
                        // with it whenever the intro is eventually shown.
                        HomeIntroReporter.serial = serial;

                        // while a dialog is showing, the intro is only marked as pending
                        if (AppConstants.markDialogShowing || AppConstants.updateDialogShowing || AppConstants.pendingDialogShowing || AppConstants.popupShowing) {
                            AppConstants.homeIntroPending = true;
                        } else {
                            // Shown at once only when no dialog flag is set, after which the
                            // pending flag is cleared and the shown flag set.
                            HomeIntroReporter.showHomeIntro();

                            AppConstants.homeIntroPending = false;
                            AppConstants.homeIntroShown = true;
                        }

                        break;
                    }
                    case 3: {
                        // Dialogs held back while the intro was showing are resumed through
                        // EventBus in this priority: the update dialog when one is pending, then
                        // the generic pending dialog, then the rating dialog; at most one event is
                        // posted.
                        if (AppConstants.updateDialogShowing && UpdateDialogHelper.pendingUpdate != null) {
                            EventBus.getDefault().post(new UpdateDialogHelper.UnusedHolder());
                        } else if (AppConstants.pendingDialogShowing) {
                            EventBus.getDefault().post(new BaseActivity.ShowDialogEvent());
                        } else if (AppConstants.markDialogShowing) {
                            EventBus.getDefault().post(new GoMarkDialogFragment.Placeholder());
                        }
                        break;
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);

        }
    }


    /**
     * Handles mall actions: two coupon queries through YouZanProxyBusiness and a store visibility
     * check. Replies echo serial and errorCode and put the callback's message string, not the
     * parsed object, in data; none include an action field. Unknown actions are ignored, and
     * exceptions are only printed.
     */
    private void handleMall(String namespace, Map<String, Object> map) {
        try {
            long serial = JsonUtil2.getLong("serial", map, -1);
            String action = JsonUtil2.getString("action", map, "");
            int key = -1;
            switch (action) {
                case "requestYouZanCoupons": {
                    key = 0;
                    break;
                }
                case "requestYouZanCouponDetails": {
                    key = 1;
                    break;
                }
                case "requestEnableShowStore": {
                    key = 2;
                    break;
                }
            }

            switch (key) {
                case 0: {
                    // Defaults when Flutter omits them: page 1, size 10, status 1.
                    int pageNo = JsonUtil2.getInt("page_num", map, 1);
                    int pageSize = JsonUtil2.getInt("page_size", map, 10);
                    int status = JsonUtil2.getInt("status", map, 1);
                    YouZanProxyBusiness business = new YouZanProxyBusiness();
                    business.requestYouZanCoupons(pageNo, pageSize, status,
                            new YouZanProxyRequest.EnhancedProxyRequestCallback<List<Map<String, Object>>>() {
                                @Override
                                public void callback(int errorCode, List<Map<String, Object>> obj, String message1) {
                                    Gson gson = new Gson();
                                    Map<String, Object> resultMap = new HashMap<>();
                                    resultMap.put("serial", serial);
                                    // data is the raw message string from the callback; the parsed
                                    // list passed alongside is not used.
                                    resultMap.put("data", message1);
                                    resultMap.put("errorCode", errorCode);

                                    Map<String, Object> flutterMap = new HashMap<>();
                                    flutterMap.put("namespace", namespace);
                                    flutterMap.put("message", gson.toJson(resultMap));
                                    FlutterMessage.getInstance().sendToFlutter(flutterMap);
                                }
                            }
                    );
                    break;
                }

                case 1: {
                    // A missing activityId is sent to the request as -1.
                    long activityId = JsonUtil2.getLong("activityId", map, -1);
                    YouZanProxyBusiness business = new YouZanProxyBusiness();
                    business.requestYouZanCouponDetails(activityId,
                            new YouZanProxyRequest.EnhancedProxyRequestCallback<Map<String, Object>>() {
                                @Override
                                public void callback(int errorCode, Map<String, Object> data, String message1) {
                                    Gson gson = new Gson();
                                    Map<String, Object> resultMap = new HashMap<>();
                                    resultMap.put("serial", serial);
                                    resultMap.put("data", message1);
                                    resultMap.put("errorCode", errorCode);

                                    Map<String, Object> flutterMap = new HashMap<>();
                                    flutterMap.put("namespace", namespace);
                                    flutterMap.put("message", gson.toJson(resultMap));
                                    FlutterMessage.getInstance().sendToFlutter(flutterMap);
                                }
                            }
                    );
                    break;
                }

                case 2: {
                    // The store flag is read with true as the default, and the reply wraps it as
                    // data.isShow with errorCode 0.
                    boolean isEnable = SqlStringUtil.isStoreEnabled(true);
                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("serial", serial);

                    Map<String, Object> stateMap = new HashMap<>();
                    stateMap.put("isShow", isEnable);

                    resultMap.put("data", stateMap);
                    resultMap.put("errorCode", 0);

                    Map<String, Object> flutterMap = new HashMap<>();
                    flutterMap.put("namespace", namespace);
                    flutterMap.put("message", new Gson().toJson(resultMap));
                    FlutterMessage.getInstance().sendToFlutter(flutterMap);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers floorAndRoom with the current family's floors, each with the rooms that should be
     * shown. A room is shown when it has visible devices after filtering, or when it has devices
     * in groups 4, 3 or 9. Floors with nothing to show are left out, and a whole-house room is put
     * first on floors that have rooms or unassigned devices. Any exception logs an error and sends
     * no reply.
     */
    public void handleFloorAndRooms(String namespace, String action, Map<String, Object> params) {
        try {
            MyLogger.hzqLog().d("Flutter get floor and rooms data start:" + CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
            Gson nG = new Gson();
            MyLogger.hzqLog().d("Flutter paramsMap: " + nG.toJson(params));
            String familyId = FamilyPrefs.getCurrentFamilyId();
            // A family counts as shared when the logged-in user is not its creator and the stored
            // user type is 1; shared families hide special devices more broadly below.
            boolean isShareFamily = false;
            Family family = FamilyDao.getInstance().getFamily(familyId);
            if (family != null) {
                String currentUserName = UserAccountPreferences.getUserName(ViHomeProApp.getStaticContext());
                if (!TextUtils.isEmpty(currentUserName) && !currentUserName.equals(family.getCreator()) && family.getUserType() == 1) {
                    isShareFamily = true;
                }
            }
            // Floors come from the current family in FamilyPrefs; a null list would throw at
            // size() and end in the catch.
            List<Floor> floorList = FloorDao.getInstance().getFloors(familyId);
            List<Object> realFloorList = new ArrayList<>();
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("serial", JsonUtil2.getLong("serial", params, -1));
            resultMap.put("action", action);
            // Floors that are null, lack an id or have no rooms are skipped and do not appear in
            // the reply.
            for (int i = 0; i < floorList.size(); i++) {
                if (floorList.get(i) == null || TextUtils.isEmpty(floorList.get(i).getFloorId())) {
                    MyLogger.hzqLog().e("楼层房间数据获取失败,楼层对象或者楼层Id为空");
                    continue;
                }
                Map<String, Object> map = new HashMap<>();
                String floorId = floorList.get(i).getFloorId();
                MyLogger.hzqLog().e("Flutter floorId: " + floorId);
                List<Room> roomList = RoomDao.getInstance().getRoomsByFloor(floorId);
                if (roomList == null || roomList.size() == 0) {
                    MyLogger.hzqLog().e("楼层房间数据获取失败, 所在楼层房间为空");
                    continue;
                }
                // Unassigned devices are computed per floor from its rooms, and only decide
                // whether the whole-house room is added.
                List<Device> noFloorDevices = DeviceDescUtils.getUnassignedDevices(familyId, roomList);
                boolean hasDevice = false;
                List<Room> currShowRooms = new ArrayList<>();
                for (int j = 0; j < roomList.size(); j++) {
                    Room room = roomList.get(j);
                    // Group device lists 4, 3 and 9 are read for every room, and any non-empty one
                    // makes the room visible whatever its own device count.
                    List<Device> centerControlList = ActionQuery.toDeviceList(DeviceGroupDao.getInstance().getGroupDevices(familyId, room.getRoomId(), 4, true));
                    List<Device> masterDeviceList = ActionQuery.toDeviceList(DeviceGroupDao.getInstance().getGroupDevices(familyId, room.getRoomId(), 3, true));
                    List<Device> constantFireList = ActionQuery.toDeviceList(DeviceGroupDao.getInstance().getGroupDevices(familyId, room.getRoomId(), 9, true));
                    // Rooms without an id or marked as the family's default room count their
                    // devices by listing them; other rooms count them with a number from the DAO.
                    if (TextUtils.isEmpty(room.getRoomId()) || RoomUtil.isDefaultRoom(room.getRoomId(), familyId)) {
                        // Devices are read for the FamilyHelper current family, and admins also
                        // get the room's mixpad devices added to the list.
                        List<Device> roomDevices = DeviceDao2.getInstance().queryRoomDevices(FamilyHelper.getCurrentFamilyId(), room.getRoomId());
                        if (FamilyHelper.isCurrentUserAdmin()) {
                            List<Device> mixpadDevices =
                                    DeviceDao2.getInstance().getRoomMixPads(familyId, room.getRoomId());
                            if (CollectionUtils.isNotEmpty(mixpadDevices)) {
                                roomDevices.addAll(mixpadDevices);
                            }
                        }
                        if (CollectionUtils.isNotEmpty(roomDevices)) {
                            // Collects devices to drop: special devices in shared families; in
                            // other families special devices not shown on the homepage; and any
                            // non-special device that is a group member.
                            List<Device> exfhList = new ArrayList<>();
                            for (Device device : roomDevices) {
                                if (com.zenlavex.homemate.util.DeviceTypeUtil.isSpecialDevice(device)) {
                                    if (isShareFamily) {
                                        exfhList.add(device);
                                    } else {
                                        if (ProductManager.getInstance().isShownOnHomepage(device)) {
                                            continue;
                                        } else {
                                            exfhList.add(device);
                                        }
                                    }
                                } else {
                                    boolean exfhFlag = GroupMemberDao.getInstance().isGroupMember(device.getDeviceId());
                                    if (exfhFlag) {
                                        exfhList.add(device);
                                    }
                                }
                            }
                            // What remains after removal decides visibility together with the
                            // three group lists.
                            roomDevices.removeAll(exfhList);
                        }
                        if (!CollectionUtils.isEmpty(roomDevices)
                                || !CollectionUtils.isEmpty(centerControlList)
                                || !CollectionUtils.isEmpty(masterDeviceList)
                                || !CollectionUtils.isEmpty(constantFireList)) {
                            hasDevice = true;
                        } else {
                            hasDevice = false;
                        }
                    } else {
                        // Non-default rooms start from the DAO device count and subtract hidden
                        // ones, so a negative or zero result means nothing visible of their own.
                        int count = DeviceDao2.getInstance().getRoomDeviceCount(familyId, room.getRoomId());
                        MyLogger.hzqLog().d(String.format("房间：%s, id: %s 当前房间设备数量：%d", room.getRoomName(), room.getRoomId(), count));
                        int filterCount = 0;
                        if (count > 0) {
                            int[] types = ProductManager.getFilterDeviceTypes();
                            List<Device> roomDevices = DeviceDao2.getInstance().queryByFamilyRoomTypeIn(familyId, room.getRoomId(), IntArrayUtil.join(types));
                            if (roomDevices != null && CollectionUtils.isNotEmpty(roomDevices)) {
                                // Shared family: every device of the filter types is subtracted.
                                // Otherwise only special devices not shown on the homepage are.
                                if (isShareFamily) {
                                    filterCount = roomDevices.size();
                                } else {
                                    for (Device device : roomDevices) {
                                        if (com.zenlavex.homemate.util.DeviceTypeUtil.isSpecialDevice(device)) {
                                            if (ProductManager.getInstance().isShownOnHomepage(device)) {
                                                continue;
                                            } else {
                                                filterCount++;
                                            }
                                        }
                                    }
                                }
                            }
                            count -= filterCount;
                        }
                        int gatewayCount = 0;
                        // Types 513 and 151 with more than one sub device are subtracted as well.
                        // Example: count 5, one hidden special device and one such gateway with 3
                        // sub devices leaves 3, so the room is shown.
                        if (count > 0) {
                            List<Device> roomDevices = DeviceDao2.getInstance().queryByFamilyRoomTypeIn(familyId, room.getRoomId(), IntArrayUtil.join(513, 151));
                            if (roomDevices != null && CollectionUtils.isNotEmpty(roomDevices)) {
                                for (Device device : roomDevices) {
                                    if (device.getDeviceType() == 151 ||
                                            device.getDeviceType() == 513) {
                                        List<Device> subDevices = DeviceDao2.getInstance().getSubDevices(device.getUid(), device.getExtAddr());
                                        if (subDevices.size() > 1) {
                                            gatewayCount++;
                                        }
                                    }
                                }
                            }
                            count -= gatewayCount;
                        }
                        // A room is visible when devices remain or any of the three group lists
                        // has members.
                        hasDevice = count > 0 || !CollectionUtils.isEmpty(centerControlList)
                                || !CollectionUtils.isEmpty(masterDeviceList)
                                || !CollectionUtils.isEmpty(constantFireList);
                        MyLogger.hzqLog().d(String.format("房间：%s, 当前房间设备数量：%d", room.getRoomName(), count));
                    }
                    MyLogger.hzqLog().d(String.format("房间：%s, 当前房间是否显示：%s", room.getRoomName(), String.valueOf(hasDevice)));
                    if (hasDevice) {
                        // The visible room's image URL is replaced with the computed background
                        // path, changing the Room object that is then serialized.
                        room.setImgUrl(RoomImageUtil.getRoomImagePath(ViHomeApplication.getContext(), room.getRoomType(), room.getImgUrl(), RoomImageUtil.ImageType.ROOM_BG));
                        currShowRooms.add(room);
                    }
                }

                // Example: a floor where no room qualifies but unassigned devices exist still gets
                // an entry holding only the whole-house room.
                if (CollectionUtils.isNotEmpty(currShowRooms) || CollectionUtils.isNotEmpty(noFloorDevices)) {
                    Room unAllocatedRoom = FloorRoomUtil.createWholeHouseRoom(familyId, RoomImageUtil.ImageType.ROOM_BG);
                    currShowRooms.add(0, unAllocatedRoom);
                }
                // Each floor entry is a map {floor, rooms} serialized by Gson along with the Floor
                // and Room objects.
                if (currShowRooms.size() > 0) {
                    map.put("floor", floorList.get(i));
                    map.put("rooms", currShowRooms);
                    realFloorList.add(map);
                }
            }
            MyLogger.ylog().i("floorAndRooms: " + floorList.size() + ", " + realFloorList.size());
            // The first floor, or null when there are none, is given to normalizeFloorRooms
            // together with the list it may adjust before sending.
            Floor nullFloor = CollectionUtils.isEmpty(floorList) ? null : floorList.get(0);
            FlutterFamilyReporter.normalizeFloorRooms(realFloorList, nullFloor, familyId);
            resultMap.put("data", realFloorList);
            Map<String, Object> flutterMap = new HashMap<>();
            flutterMap.put("namespace", namespace);
            // The whole result, serial and action included, is sent as a single Gson string.
            flutterMap.put("message", nG.toJson(resultMap));
            MyLogger.hzqLog().d("Flutter get floor and rooms data:" + nG.toJson(flutterMap));
            FlutterMessage.getInstance().sendToFlutter(flutterMap);
            MyLogger.hzqLog().d("Flutter get floor and rooms data end:" + CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        } catch (Exception e) {
            // Any failure is logged with no reply, so Flutter's request stays unanswered.
            e.printStackTrace();
            MyLogger.hzqLog().e("Flutter 楼层房间数据查询失败");
        }
    }


    /**
     * Queues one launch entry and reports whether it was accepted. Null or empty data is refused.
     * The loop refuses it when an already queued entry has no familyId, or when a queued entry for
     * the current family carries the type_from_telecom_ctl source marker; otherwise it is
     * appended. Duplicates of other entries are accepted.
     */
    public boolean addLaunchData(Map<String, Object> data) {
        MyLogger.ylog().i("addLaunchData: " + data);
        if (data == null || data.size() == 0) {
            return false;
        }
        if (launchDataList.size() > 0) {
            for (Map<String, Object> tmp : launchDataList) {
                String familyId = JsonUtil2.getString("familyId", tmp, "");
                // Example: a queued entry without familyId blocks every later addition until the
                // queue is cleared.
                if (TextUtils.isEmpty(familyId)) {
                    return false;
                }
                // Only the queued entry's family and marker are checked here, so the new data is
                // refused whatever it holds.
                if (FamilyHelper.getCurrentFamilyId().equals(familyId) &&
                        "type_from_telecom_ctl".equals(JsonUtil2.getString("AppToAppResult_type_from", tmp, ""))) {
                    MyLogger.ylog().i("addLaunchData: "
                            + JsonUtil2.getString("deviceId", tmp, "") + ":" + JsonUtil2.getString("deviceId", data, ""));
                    return false;
                }
            }
        }
        launchDataList.add(data);
        return true;
    }


    /**
     * Empties the queue but leaves launchDataFetched as it was.
     */
    public void clearLaunchData() {
        launchDataList.clear();
    }


    /**
     * Uploads the default log archive and answers uploadLog with the time and date taken from the
     * uploaded file name; on failure both are empty strings. The reply carries no errorCode, so
     * Flutter has to tell success from empty values.
     */
    public void uploadLog(long serial) {
        String userName = UserAccountPreferences.getUserName(ViHomeProApp.getStaticContext());
        String familyId = FamilyPrefs.getCurrentFamilyId();
        CosLogUploader logUploader = new CosLogUploader(userName, familyId);
        logUploader.setCallback(new CosLogUploader.UploadCallback() {
            @Override
            public void onUploadResult(int resultCode, String fullFilePath) {
                String timestamp = "";
                String date = "";
                // the uploaded file name carries the time and date, separated by "_"
                if (resultCode == 0 && !TextUtils.isEmpty(fullFilePath)) {
                    // Example: a path ending "log_T_D.zip" with no other underscores gives time
                    // "T" and date "D"; the extension is cut at the last dot of the third part.
                    String[] parts = fullFilePath.split("_");
                    if (parts.length >= 2) {
                        timestamp = parts[1];
                    }
                    if (parts.length >= 3) {
                        String datePart = parts[2];
                        int extIndex = datePart.lastIndexOf(".");
                        if (extIndex > 0) {
                            date = datePart.substring(0, extIndex);
                        }
                    }
                }
                // The uploader is cancelled before the reply is built, once a result has arrived.
                logUploader.cancel();
                Map<String, Object> flutterMap = new HashMap<>();
                flutterMap.put("namespace", "family_manage");
                Map<String, Object> messageMap = new HashMap<>();
                messageMap.put("time", timestamp);
                messageMap.put("data", date);
                messageMap.put("serial", serial);
                messageMap.put("action", "uploadLog");
                flutterMap.put("message", new Gson().toJson(messageMap));
                FlutterMessage.getInstance().sendToFlutter(flutterMap);
            }
        });

        logUploader.uploadDefaultZip();
    }

    /**
     * Reflects the last tab route reported through onPageShow, or the home default before any
     * report.
     */
    public String getCurrentRouteName() {
        return currentRouteName;
    }

    /**
     * Answers getMyDeviceManagerLocal with a rectangle in dp for Flutter to place; only admins get
     * coordinates and shouldDisplay true, everyone else gets shouldDisplay false alone. As a side
     * effect, it fetches ad data and preloads ad pictures for admins.
     */
    public void sendMyDeviceManagerLocal(String namespace, String action, long serial) {
        Map<String, Object> flutterMap = new HashMap<>();
        flutterMap.put("namespace", namespace);

        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            boolean shouldDisplay = false;
            if (FamilyHelper.isCurrentUserAdmin()) {
                Resources res = ViHomeProApp.getAppContext().getResources();
                int mToolBarHeight = res.getDimensionPixelSize(R.dimen.dp_94);
                // The top starts below the toolbar, a 30-margin and 60 plus 10 dp of fixed
                // spacing, all in pixels.
                float roomY = mToolBarHeight + res.getDimensionPixelSize(R.dimen.margin_30) + DensityUtil2.dp2px(60) + DensityUtil2.dp2px(10);
                List<AppMyCenter> myCenterList = new ArrayList<>();
                List<AppMyCenter> myCenters = AppMyCenterUtil.getVisibleCenters(ViHomeProApp.getAppContext());
                AdsBean body = AdConfigManager.getInstance().getMeAd();
                AdsBean.AdsDataBean adsDataBean = AdConfigManager.getInstance().pickAdData(body);
                if (adsDataBean != null) {
                    AdConfigManager.getInstance().preloadPictures(FlutterBoost.instance().currentActivity(), adsDataBean.getAd_pics());
                }
                myCenterList.addAll(myCenters);

                MyLogger.ylog().i("getMyDeviceManagerLocal: " + new Gson().toJson(myCenterList));

                if (!CollectionUtils.isEmpty(myCenterList)) {
                    MyLogger.ylog().i("getMyDeviceManagerLocal: " + AppMyCenterUtil.getCenterType(myCenterList.get(0)));
                    // When the first visible center is an ad center that would show, because ad
                    // data exists or shouldShowAd allows it, the top moves down by the scene
                    // height plus 10 dp.
                    if (AdServiceUtil.isAdCenter(myCenterList.get(0))) {
                        if (adsDataBean != null || AdServiceUtil.shouldShowAd(ViHomeProApp.getAppContext(), myCenterList.get(0))) {
                            MyLogger.ylog().i("getMyDeviceManagerLocal: has ad");
                            roomY += res.getDimensionPixelSize(R.dimen.presupposition_scene_heigh) + DensityUtil2.dp2px(10);
                        }
                    }
                }


                // x is the start of the right half after a 10 dp gap. Example: 1080 px wide at
                // density 3 gives (1080 + 30) / 2 = 555 px, 185 dp, sent as 185.01.
                float myDeviceX = (res.getDisplayMetrics().widthPixels + DensityUtil2.dp2px(10)) / 2.0f;
                // Width is half of the screen minus the gap and two side margins.
                float myDeviceWidth = (res.getDisplayMetrics().widthPixels - DensityUtil2.dp2px(10) - res.getDimensionPixelSize(R.dimen.margin_x4) * 2) / 2.0f;
                float myDeviceHeight = res.getDimensionPixelSize(R.dimen.identify_send_button_width);
                // Small offsets are added after converting to dp: 0.01 to x and y, 0.1 to width
                // and height.
                data.put("x", DensityUtil2.px2dp(myDeviceX) + 0.01);
                data.put("y", DensityUtil2.px2dp(roomY) + 0.01);
                data.put("width", DensityUtil2.px2dp(myDeviceWidth) + 0.1);
                data.put("height", DensityUtil2.px2dp(myDeviceHeight) + 0.1);
                shouldDisplay = true;
            }
            data.put("shouldDisplay", shouldDisplay);
            jsonObject.put("data", data);

            jsonObject.put("action", action);
            jsonObject.put("serial", serial);
            jsonObject.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        flutterMap.put("message", jsonObject);
        // The message JSONObject is nested inside the map and the whole thing is sent through
        // FFINative as one string.
        FFINative.sendAsyncMessage2Flutter(new JSONObject(flutterMap).toString());
    }

    /**
     * Called by EventBus on the main thread for every HomePageSortEvent, forwarding the sort type
     * and list to Flutter through FlutterFamilyReporter.
     */
    public final void onEventMainThread(HomePageSortEvent homePageSortEvent) {
        List<HomePageSortBean> sortList = homePageSortEvent.getSortBeans();
        FlutterFamilyReporter.reportSortUpdate(homePageSortEvent.getSortType(), sortList);
    }

    /**
     * Entry point for every message from Flutter. A missing "message" map ends processing without
     * a reply; otherwise the namespace picks a handler, some run inline and some on
     * ThreadPoolManager workers. Any exception thrown on this thread is printed and logged, while
     * exceptions inside submitted tasks are not caught here.
     */
    public void handleReceiveMessage(Object message) {
        // Fallback uid for linkage activation when the stored linkage has none.
        String defaultUid = "";
        try {
            MyLogger.commLog().i("handleReceiveMessage -> receive message from flutter: " + message);
            String namespace = JsonUtil2.getString("namespace", message, "");
            Map<String, Object> map = JsonUtil2.getMap("message", message);
            if (map != null) {
                String action = JsonUtil2.getString("action", map, "");
                switch (namespace) {
                    case "music_control":
                        handleMusicControl(namespace, map);
                        return;
                    case "device_manage": {
                        String channel = namespace;
                        // roomDevice requests go to the device task queue and use the shared
                        // deviceManager field.
                        if ("roomDevice".equals(action)) {
                            ThreadPoolManager.getInstance().runDeviceTask(new Runnable() {
                                @Override
                                public void run() {
                                    FlutterMessage.getDeviceManager(FlutterMessage.this).handle(map);
                                }
                            });
                        } else if ("reGetFamilyIdAction".equals(action)) {
                            // Reloads the current family on this thread with LoginState.source 2,
                            // with no reply sent from here.
                            LoginState.source = 2;
                            String familyId = FamilyPrefs.getCurrentFamilyId();
                            new FamilySwitchHandler().reload(familyId);
                        } else {
                            // All other device actions run on a pool thread submitted under the
                            // action name.
                            ThreadPoolManager.getInstance().submit(action, null, new Runnable() {
                                @Override
                                public void run() {
                                    // The namespace is written into the map so downstream handlers
                                    // can address their replies.
                                    map.put("namespace", channel);
                                    List<String> classNames = (List<String>) JsonUtil2.getObject("className", map);
                                    String action = map.get("action").toString();
                                    long serialId = 0;
                                    // serial must arrive as a Long, since it is cast directly;
                                    // when absent it stays 0.
                                    if (map.containsKey("serial")) {
                                        serialId = (Long) map.get("serial");
                                    }
                                    MyLogger.ylog().i("recvFlutterMessage classNames: " + classNames + ", action: " + action + ", serial: " + serialId);
                                    // Camera messages are identified by "orb_video_camera" in
                                    // className and go to a fresh CameraChannelHandler, bypassing
                                    // the handler chain.
                                    if (classNames != null && classNames.contains("orb_video_camera")) {
                                        new CameraChannelHandler().handle(map);
                                        return;
                                    }


                                    // The three handlers are tried in order and the first that
                                    // returns true consumes the message; the actions below are
                                    // checked only when all three decline.
                                    if (!new FlutterDeviceManager().handle(map) && !getDeviceDataChannel(FlutterMessage.this).handle(map) && !getLightSceneEditManager(FlutterMessage.this).handle(map)) {
                                        if ("getTabItems".equals(action)) {
                                            sendTabItems(channel, action, serialId);
                                        } else if ("getMyDeviceManagerLocal".equals(action)) {
                                            sendMyDeviceManagerLocal(channel, action, serialId);
                                        } else if ("deviceAlarmImagePath".equals(action)) {
                                            String uid = JsonUtil2.getString("uid", map, "");
                                            String deviceId = JsonUtil2.getString("deviceId", map, "");
                                            String path = JsonUtil2.getString("path", map, "");
                                            // All three values are required; if any is empty
                                            // nothing is downloaded and no reply is sent.
                                            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(path)) {
                                                CosImageDownloader cosImageDownloader = new CosImageDownloader(FlutterBoost.instance().currentActivity());
                                                long callSerial = serialId;
                                                cosImageDownloader.setCallback(new CosImageDownloader.DownloadCallback() {

                                                    @Override
                                                    public void onDownloadResult(int errorCode, String serverPath, String attachType, String filePath) {
                                                        // only the local file path is handed to Flutter
                                                        try {
                                                            // The reply holds only data.path and serial, and is
                                                            // sent whatever errorCode the download reports.
                                                            JSONObject dataStr = new JSONObject();
                                                            dataStr.put("path", filePath);

                                                            JSONObject messageStr = new JSONObject();
                                                            messageStr.put("data", dataStr);
                                                            messageStr.put("serial", callSerial);

                                                            Map<Object, Object> receiveMap = new HashMap<>();
                                                            receiveMap.put("namespace", channel);
                                                            receiveMap.put("message", messageStr.toString());

                                                            MyLogger.hzqLog().d("flutter deviceAlarmImagePath: " + new Gson().toJson(receiveMap));
                                                            FlutterMessage.getInstance().sendToFlutter(receiveMap);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                cosImageDownloader.download(false, uid, deviceId, path);
                                            }
                                        } else if ("showCameraAlarmSnapShotView".equals(action)) {
                                            // Opens the snapshot player only when the device
                                            // exists and at least one of videoUrl or realPath is
                                            // present; otherwise it returns quietly with no reply.
                                            String deviceId = JsonUtil2.getString("deviceId", map, null);
                                            String siteMediaUrl = JsonUtil2.getString("realPath", map, null);
                                            String videoUrl = JsonUtil2.getString("videoUrl", map, null);
                                            Activity currentTopActivity = FlutterBoost.instance().currentActivity();
                                            Device device = DeviceDao2.getInstance().getDevice(deviceId);
                                            if (device == null) {
                                                return;
                                            }
                                            if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(siteMediaUrl)) {
                                                return;
                                            }
                                            Intent intent = new Intent(currentTopActivity, SnapVideoPlayActivity.class);

                                            intent.putExtra("key_video_url", videoUrl);
                                            // The image URL extra comes from "path", while the
                                            // image path extra comes from "realPath".
                                            intent.putExtra("key_image_url", JsonUtil2.getString("path", map, null));
                                            intent.putExtra("key_image_path", siteMediaUrl);
                                            intent.putExtra("device", device);

                                            FlutterBoost.instance().currentActivity().startActivity(intent);
                                        } else if ("getShowDevicesData".equals(action)) {
                                            String deviceId = JsonUtil2.getString("deviceId", map, null);
                                            Device device = DeviceDao2.getInstance().getDevice(deviceId);
                                            // Device authorities are loaded first; on success the
                                            // item list is built on another pool task, on failure
                                            // success 0 is sent at once.
                                            new FamilyAuthorityQuery(device) {

                                                @Override
                                                public void onAuthoritiesLoaded(List<HomeMateAuthority> familyAuthorityList, int errorCode) {
                                                    super.onAuthoritiesLoaded(familyAuthorityList, errorCode);
                                                    if (errorCode == 0) {
                                                        ThreadPoolManager.getInstance().runTask(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                List<DeviceItem> list = DeviceSupportUtil.getDeviceItems2(device, false);
                                                                // without a saved card order, sort by name prefix and then by trailing number
                                                                if (DeviceSettingDao.getInstance().getSetting(deviceId, "card_sort") == null) {
                                                                    // Items without a device are removed only when
                                                                    // sorting, so that the comparator sees devices.
                                                                    list.removeIf(item -> item.getDevice() == null);
                                                                    list.sort(new Comparator<DeviceItem>() {
                                                                        // Names made of non-digits followed by trailing
                                                                        // digits sort by prefix, then by the number.
                                                                        // Example: "Light2" comes before "Light10", while
                                                                        // plain string order would put "Light10" first.
                                                                        // Other names fall back to string order; a digit run
                                                                        // too long for int makes parseInt throw
                                                                        // NumberFormatException.
                                                                        Pattern pattern = Pattern.compile("(\\D+)(\\d+)");

                                                                        @Override
                                                                        public int compare(DeviceItem front, DeviceItem back) {
                                                                            Device frontDevice = front.getDevice();
                                                                            Device backDevice = back.getDevice();
                                                                            if (frontDevice == null || backDevice == null) {
                                                                                return 0;
                                                                            }
                                                                            String frontName = front.getDevice().getDeviceName();
                                                                            String backName = back.getDevice().getDeviceName();
                                                                            Matcher frontMatcher = pattern.matcher(frontName);
                                                                            Matcher backMatcher = pattern.matcher(backName);

                                                                            if (frontMatcher.matches() && backMatcher.matches()) {
                                                                                int compare = frontMatcher.group(1).compareTo(backMatcher.group(1));
                                                                                if (compare != 0)
                                                                                    return compare;
                                                                                return Integer.compare(Integer.parseInt(frontMatcher.group(2)), Integer.parseInt(backMatcher.group(2)));
                                                                            }

                                                                            return frontName.compareTo(backName);
                                                                        }
                                                                    });
                                                                }
                                                                List<String> showDeviceIdArr = new ArrayList<>();
                                                                List<String> selfDeviceIdArr = new ArrayList<>();
                                                                for (DeviceItem deviceItem : list) {
                                                                    Device item = deviceItem.getDevice();
                                                                    if (item != null) {
                                                                        showDeviceIdArr.add(deviceItem.getDevice().getDeviceId());
                                                                        String company = item.getCompany();
                                                                        if (company != null) {
                                                                            // The company text is unwrapped before parsing: the
                                                                            // first quote-brace and brace-quote lose their
                                                                            // quotes and every backslash is removed. Example:
                                                                            // "{\"isSelf\":1}" wrapped in quotes becomes
                                                                            // {"isSelf":1}.
                                                                            String jsonString = company.replaceFirst("\"\\{", "\\{")
                                                                                    .replaceFirst("\\}\"", "\\}")
                                                                                    .replace("\\", "");
                                                                            try {
                                                                                JSONObject jsonObject = new JSONObject(jsonString);
                                                                                int isSelf = jsonObject.optInt("isSelf");
                                                                                // A device counts as self only when isSelf is 1 and
                                                                                // it shares the requested device's uid; text that
                                                                                // does not parse only leaves it out of this list.
                                                                                if (isSelf == 1) {
                                                                                    if (item.getUid().equals(device.getUid())) {
                                                                                        selfDeviceIdArr.add(item.getDeviceId());
                                                                                    }
                                                                                }
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                // Every listed device id goes in showDeviceIdArr,
                                                                // and the self subset in selfDeviceIdArr; the serial
                                                                // comes from the original request map.
                                                                Map<String, Object> resultMap = new HashMap<>();
                                                                resultMap.put("success", 1);
                                                                resultMap.put("showDeviceIdArr", showDeviceIdArr);
                                                                resultMap.put("selfDeviceIdArr", selfDeviceIdArr);
                                                                Map<String, Object> dataMap = new HashMap<>();
                                                                dataMap.put("data", resultMap);
                                                                dataMap.put("action", "getShowDevicesData");
                                                                dataMap.put("serial", JsonUtil2.getLong("serial", map, -1));
                                                                Map<String, Object> flutterMap = new HashMap<>();
                                                                flutterMap.put("namespace", "device_manage");
                                                                flutterMap.put("message", new Gson().toJson(dataMap));
                                                                FlutterMessage.getInstance().sendToFlutter(flutterMap);
                                                            }
                                                        });
                                                    } else {
                                                        // Failure answers success 0 without either id list.
                                                        Map<String, Object> resultMap = new HashMap<>();
                                                        resultMap.put("success", 0);
                                                        Map<String, Object> dataMap = new HashMap<>();
                                                        dataMap.put("data", resultMap);
                                                        dataMap.put("action", "getShowDevicesData");
                                                        dataMap.put("serial", JsonUtil2.getLong("serial", map, -1));
                                                        Map<String, Object> flutterMap = new HashMap<>();
                                                        flutterMap.put("namespace", "device_manage");
                                                        flutterMap.put("message", new Gson().toJson(dataMap));
                                                        FlutterMessage.getInstance().sendToFlutter(flutterMap);
                                                    }
                                                }
                                            }.query();
                                        } else if ("getShowScenesData".equals(action)) {
                                            // Fetches scene authorities for the given uid in the
                                            // current family, keeps only those scenes that have
                                            // view rows with flags 0, 1 or 2, and answers with
                                            // their numbers.
                                            String uid = JsonUtil2.getString("uid", map, null);
                                            String familyId = FamilyPrefs.getCurrentFamilyId();
                                            new SceneAuthorityRequest() {
                                                @Override
                                                public void onAuthorityResult(int errorCode, List<SceneAuthority> sceneAuthorityList) {
                                                    Map<String, Object> resultMap = new HashMap<>();
                                                    if (errorCode == 0) {
                                                        List<SceneAuthority> sceneAuthorities = sceneAuthorityList;
                                                        List<String> sceneIds = new ArrayList<>();
                                                        for (SceneAuthority authority : sceneAuthorities) {
                                                            sceneIds.add(authority.sceneNo);
                                                        }
                                                        SceneViewDao sceneViewDao = new SceneViewDao();
                                                        // Example: authorities for scenes A, B and C where
                                                        // only A and C have matching view rows answer [A,
                                                        // C].
                                                        List<SceneViewBean> sceneViewBeans = sceneViewDao.queryByNosAndFlags(FamilyPrefs.getCurrentFamilyId(), sceneIds, 0, 1, 2);
                                                        sceneIds.clear();
                                                        for (SceneViewBean sceneViewBean : sceneViewBeans) {
                                                            sceneIds.add(sceneViewBean.getSceneNo());
                                                        }
                                                        resultMap.put("success", 1);
                                                        resultMap.put("showSceneNosArr", sceneIds);
                                                    } else {
                                                        resultMap.put("success", 0);
                                                        resultMap.put("showSceneNosArr", new ArrayList<>());
                                                    }
                                                    Map<String, Object> dataMap = new HashMap<>();
                                                    dataMap.put("data", resultMap);
                                                    dataMap.put("action", "getShowScenesData");
                                                    dataMap.put("serial", JsonUtil2.getLong("serial", map, -1));
                                                    Map<String, Object> flutterMap = new HashMap<>();
                                                    flutterMap.put("namespace", "device_manage");
                                                    flutterMap.put("message", new Gson().toJson(dataMap));
                                                    FlutterMessage.getInstance().sendToFlutter(flutterMap);
                                                }
                                            }.requestAuthorityForHub(familyId, uid);

                                        } else if ("gotoChooseDevicePage".equals(action)) {
                                            String deviceId = JsonUtil2.getString("deviceId", map, null);
                                            List<String> showDeviceIdArr = (List<String>) map.get("showDeviceIdArr");
                                            List<String> showGroupIdArr = (List<String>) map.get("showGroupIdArr");
                                            // Device ids and group ids are merged into one list
                                            // for the chooser; either array may be absent.
                                            ArrayList<String> deviceIdList = new ArrayList<>();
                                            if (showDeviceIdArr != null) {
                                                deviceIdList.addAll(showDeviceIdArr);
                                            }
                                            if (showGroupIdArr != null) {
                                                deviceIdList.addAll(showGroupIdArr);
                                            }
                                            Device device = DeviceDao2.getInstance().getDevice(deviceId);
                                            Activity current = FlutterBoost.instance().currentActivity();
                                            Intent intent = new Intent();
                                            intent.putExtra("mixpadAuthorityDevice", true);
                                            intent.putStringArrayListExtra("deviceIdList", deviceIdList);
                                            intent.putExtra("gotoChooseDevicePage", true);
                                            intent.putExtra("device", device);
                                            intent.setClass(current, MixPadBindActivity.class);
                                            current.startActivity(intent);


                                        } else if ("gotoChooseScenePage".equals(action)) {
                                            String deviceId = JsonUtil2.getString("deviceId", map, null);
                                            // The scene id list is cast directly to ArrayList, as
                                            // putStringArrayListExtra requires.
                                            ArrayList<String> showSceneIdArr = (ArrayList<String>) map.get("showScenesIdArr");
                                            Device device = DeviceDao2.getInstance().getDevice(deviceId);
                                            Activity current = FlutterBoost.instance().currentActivity();
                                            Intent intent = new Intent();
                                            intent.putExtra("device", device);
                                            intent.putExtra("gotoChooseScenePage", true);
                                            intent.putStringArrayListExtra("showSceneIdList", showSceneIdArr);
                                            intent.setClass(current, SelectBindSceneActivity.class);
                                            current.startActivity(intent);
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    }
                    case "app_setting":
                        handleAppSetting(namespace, map);
                        break;
                    case "family_manage":
                        handleFamilyManage(namespace, map);
                        break;
                    case "flutter_route_life_cycle":
                        handleRouteLifeCycle(namespace, map);
                        break;
                    case "scene_manage": {
                        String channel = namespace;
                        // roomScene requests use the scene task queue; others are submitted with
                        // the roomId as a second key next to the action.
                        if ("roomScene".equals(JsonUtil2.getString("action", map, ""))) {
                            ThreadPoolManager.getInstance().runSceneTask(new Runnable() {
                                @Override
                                public void run() {
                                    new FlutterSceneHandler().dispatchAction(channel, map);
                                }
                            });
                        } else {
                            ThreadPoolManager.getInstance().submit(action, JsonUtil2.getString("roomId", map, ""), new Runnable() {
                                @Override
                                public void run() {
                                    new FlutterSceneHandler().dispatchAction(channel, map);
                                }
                            });
                        }
                        break;
                    }
                    case "security_control": {
                        // Security messages are passed straight to a new FlutterSecurityHandler
                        // with no reply built here.
                        new FlutterSecurityHandler().handleMethodCall(namespace, map);
                        break;
                    }
                    case "group_manage": {
                        // The namespace is added to the map before FlutterDeviceGroupManager reads
                        // it in its constructor.
                        map.put("namespace", namespace);
                        FlutterDeviceGroupManager deviceGroupManager = new FlutterDeviceGroupManager(map);
                        deviceGroupManager.dispatchAction();
                        break;
                    }
                    case "gateway_data": {
                        if ("gatewayOnlineStatus".equals(action)) {
                            long serial = JsonUtil2.getLong("serial", map, -1);
                            Object uid = map.get("uid");


                            // A uid that is not a String gets no reply.
                            if (uid instanceof String) {
                                int gatewayOnlineStatus = 0;
                                String gatewayUid = (String) uid;
                                // WiFi gateways use their stored device status first and fall back
                                // to the online cache when none exists; other uids use the cache
                                // only.
                                if (ProductManager.getInstance().isWifiGatewayUid(gatewayUid)) {
                                    Device device = DeviceDao2.getInstance().getDeviceByUid(gatewayUid);
                                    DeviceStatus publicDeviceStatus = DeviceStatusDao.getInstance().getStatus(device);
                                    if (publicDeviceStatus != null) {
                                        // online is 1 or 0, and errorCode is 0 in every reply from
                                        // this branch.
                                        gatewayOnlineStatus = publicDeviceStatus.isOnline() ? 1 : 0;
                                    } else {
                                        boolean ret = OnlineCache.isOnline(ViHomeProApp.getAppContext(), gatewayUid);
                                        gatewayOnlineStatus = ret ? 1 : 0;
                                    }
                                } else {
                                    boolean ret = OnlineCache.isOnline(ViHomeProApp.getAppContext(), gatewayUid);
                                    gatewayOnlineStatus = ret ? 1 : 0;
                                }

                                Map<String, Object> familyMap = new HashMap<>();
                                Gson gson = new Gson();
                                familyMap.put("namespace", "gateway_data");
                                Map<String, Object> statusMap = new HashMap<>();
                                statusMap.put("errorCode", 0);
                                statusMap.put("uid", gatewayUid);
                                statusMap.put("action", "gatewayOnlineStatus");
                                statusMap.put("serial", serial);
                                statusMap.put("online", gatewayOnlineStatus);
                                familyMap.put("message", gson.toJson(statusMap));
                                FlutterMessage.getInstance().sendToFlutter(familyMap);

                            }
                        }
                        break;
                    }
                    case "appManage": {
                        // Order matters: the widget refresh event is posted and MainActivity
                        // finished before the app exits; when shouldKillProcess is true,
                        // System.exit ends the process and the releases below never run.
                        if ("exitApp".equals(action)) {
                            MyLogger.kLog().w("双击退出app");
                            MyLogger.sLog().d("开始刷新widget");
                            EventBus.getDefault().post(new WidgetUpdateEvent(7));
                            Activity mainActivity = ActivityStackManager.getInstance().getActivityByClassName(MainActivity.class.getName());
                            ActivityStackManager.getInstance().finishActivityByName(MainActivity.class.getName());
                            final Context context = ViHomeProApp.getAppContext();
                            AppUtils.exitApp(context);
                            if (AppUtils.shouldKillProcess(context)) {
                                System.exit(0);
                            }
                            VelravikLogoutHelper.logout();
                            LatestMessageManager.getInstance(context).release();
                            ImageManager.getInstance().pause();
                            com.zenlavex.homemate.image.ImageLoader.getInstance().clearMemoryCache();
                            UartBleManager.getInstance().release();
                            FirmwareUpgradeManager.getInstance().release();
                            LogManager.getInstance(context).release();
                        }
                        break;
                    }

                    case "showMarkDialog": {
                        // Only the matching action posts the rating event; other actions in this
                        // namespace are ignored.
                        if ("showMarkDialog".equals(action)) {
                            MyLogger.sLog().d("显示评分弹框");
                            EventBus.getDefault().post(new MarkerEvent());
                        }
                        break;
                    }

                    case "linkage": {
                        // serial defaults to -1 and is echoed in both linkage replies.
                        long serial = JsonUtil2.getLong("serial", map, -1);
                        if (action.equals("activateLinkage")) {
                            String linkageId = JsonUtil2.getString("linkageId", map, "");
                            // isPause is read into isOpen; true sends 0 as the last
                            // activateLinkage argument and false sends 1. Example: isPause false
                            // gives result1 0 and a request with 1.
                            boolean isOpen = JsonUtil2.getBoolean("isPause", map, false);
                            int result1 = isOpen ? 1 : 0;
                            // Without a network a toast is shown and no request or reply is made.
                            if (!NetworkUtil.isNetworkAvailable(ViHomeProApp.getAppContext())) {
                                ToastUtil.showToast(R.string.net_not_connect);
                                return;
                            }

                            // The linkage is read from the local database and must exist, since
                            // its uid and id are read directly below.
                            Linkage linkage = new LinkageDao().getLinkage("" + linkageId);
                            MyLogger.commLog().d("onClick()-linkage:" + linkage);
                            ActivateLinkageRequest request = new ActivateLinkageRequest(ViHomeProApp.getAppContext()) {
                                @Override
                                public void onActivateLinkageResult(String msgId, long linkageNo, int result) {
                                    MyLogger.commLog().d("onActivateLinkageResult()-thread:" + Thread.currentThread() + ",result:" + result);
                                    // The reply carries the request result as errorCode, inside a
                                    // Gson message string.
                                    Map<String, Object> resultMap = new HashMap<>();
                                    resultMap.put("namespace", namespace);
                                    resultMap.put("errorCode", result);
                                    resultMap.put("serial", serial);
                                    resultMap.put("action", action);

                                    Map<String, Object> flutterMap = new HashMap<>();
                                    flutterMap.put("namespace", namespace);
                                    flutterMap.put("message", new Gson().toJson(resultMap));
                                    FlutterMessage.getInstance().sendToFlutter(flutterMap);
                                }
                            };

                            MyLogger.ylog().i("activateLinkage: " + isOpen + "," + result1);
                            if (result1 == 0) {
                                // An empty linkage uid falls back to defaultUid, which is an empty
                                // string.
                                String uid = StringUtil2.isEmpty(linkage.getUid()) ? defaultUid : linkage.getUid();
                                request.activateLinkage(uid, UserAccountPreferences.getUserId(ViHomeProApp.getAppContext()),
                                        linkage.getLinkageId(), 1);
                            } else if (result1 == 1) {
                                String uid = StringUtil2.isEmpty(linkage.getUid()) ? defaultUid : linkage.getUid();
                                request.activateLinkage(uid, UserAccountPreferences.getUserId(ViHomeProApp.getAppContext()),
                                        linkage.getLinkageId(), 0);
                            }
                        } else if (action.equals("orderLinkage")) {
                            if (map.containsKey("orderLinkageInfo")) {
                                Map<String, Object> orderLinkageInfoMap = (Map<String, Object>) map.get("orderLinkageInfo");
                                // Each value is a map with linkageId and sequence; entries missing
                                // an id or with a negative or absent sequence are skipped
                                // silently. Example: {"a":{"linkageId":"L1","sequence":2}} is
                                // saved; without sequence it reads -1 and is skipped.
                                for (String key : orderLinkageInfoMap.keySet()) {
                                    Map<String, Object> value = (Map<String, Object>) orderLinkageInfoMap.get(key);
                                    LinkageExt linkageExt = new LinkageExt();
                                    linkageExt.setLinkageId(JsonUtil2.getString("linkageId", value, ""));
                                    linkageExt.setSequence(JsonUtil2.getInt("sequence", value, -1));

                                    if (!TextUtils.isEmpty(linkageExt.getLinkageId()) && linkageExt.getSequence() >= 0) {
                                        LinkageExtDao.getInstance().save(linkageExt);
                                    }
                                }

                                // Once orderLinkageInfo is present the reply always reports
                                // errorCode 0, even if no entry was saved.
                                Map<String, Object> resultMap = new HashMap<>();
                                resultMap.put("namespace", namespace);
                                resultMap.put("errorCode", 0);
                                resultMap.put("serial", serial);
                                resultMap.put("action", action);

                                Map<String, Object> flutterMap = new HashMap<>();
                                flutterMap.put("namespace", namespace);
                                flutterMap.put("message", new Gson().toJson(resultMap));
                                FlutterMessage.getInstance().sendToFlutter(flutterMap);
                            }
                        }
                        break;
                    }
                    case "transparentCommand":
                    // Both namespace spellings reach the same code; payload must be present, since
                    // it is read directly.
                    case "transparent_command": {
                        long serial = JsonUtil2.getLong("serial", map, -1);
                        int cmd = JsonUtil2.getInt("cmd", map, -1);
                        Map<String, Object> payload = JsonUtil2.getMap("payload", map);

                        Object value = payload.get("properties");
                        if (value != null) {
                            Map<String, Object> proximityDetection = JsonUtil2.getMap("proximityDetection", value);
                            if (proximityDetection != null) {
                                Object distanceObj = proximityDetection.get("distance");
                                // A BigDecimal distance, as produced when the JSON number was
                                // parsed, is replaced in place with a float before the payload is
                                // sent.
                                if (distanceObj instanceof BigDecimal) {
                                    float distance = ((BigDecimal) distanceObj).floatValue();
                                    proximityDetection.put("distance", distance);
                                }
                            }
                        }

                        // The user id is sent under the key "userName" in the payload.
                        payload.put("userName", UserAccountPreferences.getUserId(ViHomeProApp.getAppContext()));
                        TransparentRequest transparentRequest = new TransparentRequest(serial, cmd, action, payload) {

                            @Override
                            public void onTransparentResult(long serial, int errorCode, String action, BaseEvent event) {
                                // The base class handles the result first; the reply then takes
                                // errorCode from the event's result and the result payload as a
                                // map, or null.
                                super.onTransparentResult(serial, errorCode, action, event);

                                Map<Object, Object> resultMap = new HashMap<>();
                                resultMap.put("namespace", namespace);
                                resultMap.put("errorCode", event.getResult());
                                if (event.getPayloadJson() != null) {
                                    resultMap.put("result", JsonUtil2.jsonToMap(event.getPayloadJson().toString()));
                                } else {
                                    resultMap.put("result", null);
                                }
                                resultMap.put("serial", serial);
                                resultMap.put("action", action);

                                Map<Object, Object> resultReceiveMap = new HashMap<>();
                                resultReceiveMap.put("namespace", namespace);
                                resultReceiveMap.put("message", new Gson().toJson(resultMap));

                                FlutterMessage.getInstance().sendToFlutter(resultReceiveMap);

                                // A successful command 18 also starts an incremental data update.
                                if (18 == cmd && event.getResult() == 0) {
                                    IncrementalUpdateManager.getInstance().incrementalUpdate(false, null, null);
                                }
                            }
                        };
                        transparentRequest.send();
                        break;
                    }
                    case "systemFunctions": {
                        // Only hapticFeedback acts, with a short tap vibration and no reply.
                        if ("hapticFeedback".equals(action)) {
                            VibrationUtils.vibrateTap(ViHomeProApp.getAppContext());
                        }
                        break;
                    }

                    case "mall": {
                        handleMall(namespace, map);
                        break;
                    }

                    // Messages in this namespace and unknown namespaces are ignored.
                    case "getSecurityDeviceList":
                    default:

                        break;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Lets callers reset the flag that takeLaunchData sets.
     */
    public void setLaunchDataFetched(boolean launchDataFetched) {
        this.launchDataFetched = launchDataFetched;
    }

    /**
     * Sends a flat map with serial, message and action "control_result" and no namespace key,
     * unlike the other replies.
     */
    public void sendControlResult(long serial, Map<String, Object> message) {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("serial", serial);
        resultMap.put("message", message);
        resultMap.put("action", "control_result");
        getInstance().sendToFlutter(resultMap);
    }
}
