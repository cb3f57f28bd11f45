/*
 * Builds the personal-center tab: a header with the current account's name and round avatar, and a
 * list of configurable entries whose taps open other screens. The layout is inflated once and
 * kept; setup fills the title from the navigation-tab tables and loads the visible entries and
 * cached ad data into a MyCenterAdapter. Each resume re-registers for feedback events, reloads the
 * account and avatar, and asks HubManager for new versions off the main thread, while HubManager
 * pushes device counts into the adapter. onClick splits each entry's pipe-separated view id to
 * choose and fill an Intent, which is started in one place at the end.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ad.AddedServiceInfo;
import com.zenlavex.homemate.common.ad.AddedServiceParser;
import com.zenlavex.homemate.common.ad.AdsBean;
import com.zenlavex.homemate.common.ad.AdsManager;
import com.zenlavex.homemate.common.ad.AdsStatistics;
import com.zenlavex.homemate.common.ad.AdsUrlChecker;
import com.zenlavex.homemate.common.appwidget.WidgetSettingActivity;
import com.zenlavex.homemate.common.lib.BackgroundExecutor;
import com.zenlavex.homemate.common.lib.VisitorIdProvider;
import com.zenlavex.homemate.common.lib.log.Logger;
import com.zenlavex.homemate.core.LoginChecker;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.hub.DeviceManagerActivity;
import com.zenlavex.homemate.device.hub.HubManager;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.group.GroupListActivity;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.message.MessageSettingActivity;
import com.zenlavex.homemate.model.UploadAdvClick;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.user.AccountIconFetcher;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.UserPicPrefs;
import com.zenlavex.homemate.scenelinkage.LinkageActivity;
import com.zenlavex.homemate.service.ServiceListActitvity;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.AppMyCenterUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.youzan.YouZanConfigParse;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页面
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener, HubManager.HubListener {
    /**
     * Inflated once and reused across view recreations, so initViews and the one-time ad tracking
     * in it run only for the first inflation.
     */
    private View rootView;
    private ListView listView;
    private NavigationBar navigationBar;
    private LinearLayout userLayout;
    private ImageView userIconView;
    private TextView userNameView;
    /**
     * Stays null when there were no visible entries at setup; every refresh path checks for null
     * and then does nothing.
     */
    private MyCenterAdapter adapter;
    /**
     * Filled by refreshAccount and again on a header tap; the url|json branch of onClick adds user
     * details to the link only when this is non-null.
     */
    private Account account;
    private AccountDao accountDao;
    private AppMyCenterLanguageDao myCenterLanguageDao;
    /**
     * The list the adapter shows. Deleting the ad entry removes it from here, so the removal lasts
     * until the fragment is rebuilt.
     */
    private List<AppMyCenter> myCenterList = new ArrayList<>();
    private AccountIconFetcher iconCallback;
    /**
     * The last avatar URL the fetch callback applied. It is compared case-insensitively so the
     * same picture is not downloaded again.
     */
    private String userIconUrl = "";
    private String footerClass;//优惠券的身体样式类 由ads里面获取;
    /**
     * Registered as listener in onCreateView and removed in onDestroy; its device-count callback
     * updates the adapter.
     */
    private HubManager hubManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs whether a cached root view already exists, which tells a fresh inflation apart from
        // a reuse.
        Logger.common().debug((Object) ("onCreateView()-view:" + rootView));
        // The inflation and setup happen only once. Later calls return the same view tree with its
        // listeners and adapter in place.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.personal_fragment, container, false);
            initViews(rootView);
        }

        hubManager = HubManager.getInstance();
        // addListener runs on every onCreateView, while removeListener runs only in onDestroy.
        hubManager.addListener(this);
        removeRootView(rootView);
        return rootView;
    }

    /**
     * onResume()会在fragement回到前台的时候被调用。
     */
    @Override
    public void onResume() {
        // Pairs with onPause. Feedback events are delivered only between resume and pause, and a
        // resumed fragment registers just once because of the isRegistered check.
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarHelper.setStatusBarDarkIcons(getActivity(), true);
        refreshAccount();
        // The version query runs on a background thread so it does not block the UI during resume.
        BackgroundExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                hubManager.queryNewVersions();
            }
        });
    }

    /**
     * 接收意见反馈的事件更新
     */
    public final void onEventMainThread(FeedBackEvent event) {
        // With greenrobot EventBus, the onEventMainThread name means the event arrives on the UI
        // thread, so the adapter can be reset here directly. The event body is not read; any
        // feedback event just rebinds the list.
        if (adapter != null && !CollectionUtil.isEmpty((Collection) myCenterList)) {
            adapter.setData(myCenterList);
        }
    }

    /**
     * 初始化导航标题
     */
    private void initNavTitle() {
        // Looks up the tab rows for this company and the installed app version code, then picks
        // the one whose view id is "id|my_default" and takes its name in the current language.
        AppNaviTabDao naviTabDao = new AppNaviTabDao();//导航表
        String companyId = AppConstants.COMPANY_ID;
        List<AppNaviTab> appNaviTabList = naviTabDao.getTabsByFactoryIdAndVerCode(companyId, AppUtils.getVersionCode(mAppContext));//默认的导航表

        if (!CollectionUtil.isEmpty((Collection) appNaviTabList)) {
            AppNaviTabLanguageDao naviTabLanguageDao = new AppNaviTabLanguageDao();//导航语言表
            for (int i = 0; i < appNaviTabList.size(); i++) {
                AppNaviTab appNaviTab = appNaviTabList.get(i);
                // The loop has no break, so if several rows match, the last one with a non-empty
                // name sets the title. If no row, translation or name is found, the title from the
                // layout stays.
                if (appNaviTab.getViewId().equals("id|my_default")) {//查询的是个人中心的导航表
                    String naviTabId = appNaviTab.getNaviTabId();
                    String local = CommonUtil2.getLanguageCode(mAppContext);
                    AppNaviTabLanguage appNaviTabLanguage = naviTabLanguageDao.findByNaviTabIdAndLanguage(naviTabId, local);
                    if (appNaviTabLanguage != null) {
                        String naviName = appNaviTabLanguage.getNaviName();
                        if (!StringUtil.isEmpty(naviName)) {
                            navigationBar.setCenterTitleText(naviName);
                        }
                    }
                }
            }
        }
    }

    private void initViews(View rootView) {
        //设置标题
        navigationBar = (NavigationBar) rootView.findViewById(R.id.nb_title);
        // Where the status bar can be drawn over, the top padding equal to its height keeps the
        // navigation bar's content below it.
        if (StatusBarHelper.isSupported()) {
            int statusBarHeiht = StatusBarHelper.getStatusBarHeight((Context) getActivity());
            navigationBar.setPadding(0, statusBarHeiht, 0, 0);
        }
        initNavTitle();

        accountDao = AccountDao.getInstance();
        userLayout = (LinearLayout) rootView.findViewById(R.id.iv_personal_user_layout);
        userLayout.setOnClickListener(this);
        userIconView = (ImageView) rootView.findViewById(R.id.iv_personal_user_icon);
        userNameView = (TextView) rootView.findViewById(R.id.tv_personal_userName);

        listView = (ListView) rootView.findViewById(R.id.lv_personal);
        // The entries come from AppMyCenterUtil; the ad data is read from the AdsManager cache,
        // with no fetch here.
        List<AppMyCenter> list = AppMyCenterUtil.getVisibleCenters(mAppContext);
        //缓存优加数据
        AdsBean service = AdsManager.getInstance().getCachedAds();
        AdsBean.AdsDataBean data = AdsManager.getInstance().getMyCenterAdsData(service);

        // With no my-center ad data the adapter gets null. footerClass then stays null and "ad"
        // items fall back to the added-service path in onClick.
        if (data != null) {
            AdsManager.getInstance().cacheAdPics(context, data.getAd_pics());
            String mta_view_id = data.getMta_view_id();
            footerClass = data.getFooterClass();
            // The view event is sent to StatService only when an id is given, and only once per
            // inflated view because initViews runs once.
            if (!TextUtils.isEmpty(mta_view_id)) {
                StatService.trackCustomKVEvent(mAppContext, mta_view_id, null);
            }
        }
        // Copies the entries into the fragment's own list, so later removals do not touch the list
        // returned by AppMyCenterUtil.
        myCenterList.addAll(list);
        // With an empty list no adapter is set, and the list view stays empty for the life of this
        // root view.
        if (!CollectionUtil.isEmpty((Collection) myCenterList)) {
            adapter = new MyCenterAdapter(getActivity(), myCenterList, this);
            adapter.setAdsData(data);
            listView.setAdapter(adapter);
            adapter.setData(myCenterList);
        }
        applyBackgroundColor();
        testButton = (Button) rootView.findViewById(R.id.test);
        testButton.setOnClickListener(this);
    }

    private Button testButton;

    private void applyBackgroundColor() {
        // Applies a background only when app settings are loaded and the color starts with "#" and
        // has a length of 7 or 9. For example "#FF0000" (7) or "#80FF0000" (9) pass, but a short
        // form like "#F00" (4) is ignored.
        if (ViHomeApplication.sAppSetting != null) {
            String bgColor = AppSettingUtil.getBgColor();
            if (!TextUtils.isEmpty(bgColor) && bgColor.startsWith("#")) {
                //只解析 #RRGGBB 或 #AARRGGBB 格式的颜色
                if (bgColor.length() == 7 || bgColor.length() == 9) {
                    rootView.setBackgroundColor(Color.parseColor(bgColor));
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh only reloads the account header and rebinds the list; entries and ad data are
        // not reloaded.
        refreshAccount();
    }

    public void refreshAccount() {
        // Both id and name come from the current-user preferences. The name is used only as a
        // fallback key when no account matches the id.
        String userId = UserAccountPreferences.getCurrentUserId(context);
        String userName = UserAccountPreferences.getCurrentUserName(context);
        Logger.common().debug((Object) ("appUserName:" + userName + ",userId:" + userId));
        account = accountDao.selectAccountByUserId(userId);
        Logger.common().debug((Object) ("account:" + account));
        if (account == null) {
            Logger.common().warn("Could not found account info by " + userId);
            if (!StringUtil.isEmpty(userName)) {
                account = accountDao.selectAccountByUserName(userName);
                Logger.common().debug((Object) ("account:" + account));
            }
        }

        // The shown name is the account's user name. If there is no account or the name is empty,
        // the "no nickname" string is shown instead.
        if (account != null) {
            String nickName = account.getUserName();
            if (!TextUtils.isEmpty(nickName)) {
                userNameView.setText(nickName);
            } else {
                userNameView.setText(R.string.user_nickname_no);
            }
        } else {
            userNameView.setText(R.string.user_nickname_no);
        }

        // The avatar URL cached in preferences is shown at once, and loadUserIcon then asks the
        // server for the current one.
        String iconUrl = UserPicPrefs.getUserPic(mAppContext, userId);
        loadUserIcon(iconUrl);
        // Updates the unread feedback count. The list rebind that follows also happens on every
        // FeedBackEvent, so the adapter can show a new count.
        FeedBackService.obtainUnreadCount();
        if (adapter != null && !CollectionUtil.isEmpty((Collection) myCenterList)) {
            adapter.setData(myCenterList);
        }
    }

    /**
     * 刷新个人中心页面
     */
    @Override
    public void onVisible() {
        Logger.common().debug((Object) "======= onVisible =======");
        // Only rebinds the existing entries. It does not reload the account, unlike onResume and
        // onRefresh.
        if (adapter != null && !CollectionUtil.isEmpty((Collection) myCenterList)) {
            adapter.setData(myCenterList);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are dropped, so double taps do not
        // open two screens.
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.iv_personal_user_layout) {
            // Reads the account again by the current user id, not the cached field. The result is
            // passed as the "account" extra to UserActivity.
            account = accountDao.selectAccountByUserId(UserAccountPreferences.getCurrentUserId(context));
            Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra("account", account);
            startActivity(intent);
        } else if (v.getId() == R.id.deleteImageView) {
            // Deleting clears the adapter's ad data and removes the tapped entry, which the delete
            // view carries as its tag. After that, "ad" taps take the added-service path.
            if (adapter.getAdsData() != null) {
                adapter.setAdsData((AdsBean.AdsDataBean) null);
            }
            AppMyCenter appMyCenter = (AppMyCenter) v.getTag();
            myCenterList.remove(appMyCenter);
            // If the removal leaves the list empty, the adapter is not rebound and keeps its
            // previous data.
            if (adapter != null && !CollectionUtil.isEmpty((Collection) myCenterList)) {
                adapter.setData(myCenterList);
            }
            AdsStatistics.recordAdDeleted(context, FamilyManager.getCurrentFamilyId());
        } else {
            Intent intent = null;
            // The content description is turned into a String by concatenation. For item rows it
            // holds the visible label, which is used as a screen title.
            String itemText = v.getContentDescription() + "";
            AppMyCenter appMyCenter = (AppMyCenter) v.getTag();
            Logger.user().debug((Object) ("itemText:" + itemText + ",appMyCenter:" + appMyCenter));
            // View ids have the form kind|name|payload..., for example "url|shop|<link>" gives
            // ["url", "shop", "<link>"]. split drops trailing empty parts, so "id|" gives one part
            // and nothing opens. A payload cannot contain "|" because it would be cut at that
            // point.
            String viewId = appMyCenter != null ? appMyCenter.getViewId() : null;
            if (!TextUtils.isEmpty(viewId)) {
                String[] viewS = viewId.split("\\|");
                if (viewS.length >= 2) {
                    if (viewS[0].equals("id")) {
                        if (viewS[1].equals("family_manage")) {
                            // Family management needs a logged-in user. The user's current family
                            // is loaded and passed as "family_key".
                            boolean login = LoginChecker.getInstance(context).isLoggedIn();
                            if (login) {
                                Intent familyIntent = new Intent(context, NewFamilyDetailsActivity.class);
                                String currentFamily = FamilyManager.getCurrentFamilyId();
                                Family family = FamilyDao.getInstance().selectFamily(currentFamily);
                                if (family != null) {
                                    familyIntent.putExtra("family_key", family);
                                    startActivity(familyIntent);
                                } else {
                                    Logger.family().warn("CurrentFamily is null.currentFamilyId:" + currentFamily);
                                }
                                // Returns early because the family screen is started directly, not
                                // through the shared intent at the end.
                                return;
                            } else {
                                // When not logged in, no screen opens here; intent stays null and
                                // only the login prompt appears.
                                showLoginDialog();
                            }
                        } else if (viewS[1].equals("device_linkage")) {
                            intent = new Intent(context, LinkageActivity.class);
                        } else if (viewS[1].equals("message_setting")) {
                            boolean login = LoginChecker.getInstance(context).isLoggedIn();
                            if (login) {
                                intent = new Intent(context, MessageSettingActivity.class);
                                // The label becomes the bar title, and "showLanguage" is set only
                                // together with it.
                                if (!TextUtils.isEmpty(itemText)) {
                                    intent.putExtra("barTitle", itemText);
                                    intent.putExtra("showLanguage", true);
                                }
                            } else {
                                showLoginDialog();
                            }
                        } else if (viewS[1].equals("my_host")) {
                            intent = new Intent(getActivity(), DeviceManagerActivity.class);
                        } else if (viewS[1].equals("sound")) {
                            intent = new Intent(context, WidgetSettingActivity.class);
                        } else if (viewS[1].equals("service")) {
                            intent = new Intent(context, AppServiceActivity.class);
                        } else if (viewS[1].equals("about")) {
                            intent = new Intent(context, AboutActivity.class);
                        } else if (viewS[1].equals("mixpad")) {
                            intent = new Intent(context, MixpadManagerActivity.class);
                        } else if (viewS[1].equals("device_group")) {
                            intent = new Intent(context, GroupListActivity.class);
                        } else if (viewS[1].equals("skills")) {
                            intent = new Intent(context, ServiceListActitvity.class);
                        } else if (viewS[1].equals("store")) {
                            intent = null;
                            // Only an id of the form id|store|json|<config> opens anything. Any
                            // other store id leaves intent null and the tap does nothing.
                            if (viewS.length >= 4 && viewS[2].equals("json")) {
                                YouZanConfigParse youZanConfigParse = new YouZanConfigParse();
                                String configJson = viewS[3];
                                youZanConfigParse.parseYouZanConfig(configJson);
                                // The mall screen opens only when the config produced at least one
                                // item; those items go along as a Serializable list next to the
                                // raw JSON.
                                if (youZanConfigParse.hadConfigItem()) {
                                    try {
                                        String className = "com.zenlavex.homemate.youzanlib.YouZanMallActivity";
                                        Class thisActivity = null;
                                        // The activity is loaded by class name. If the class is
                                        // not in the app, Class.forName throws before intent is
                                        // assigned, the exception is printed, and nothing opens.
                                        thisActivity = Class.forName(className);
                                        intent = new Intent(context, thisActivity);
                                        intent.putExtra("web_title", itemText);
                                        intent.putExtra("config_item_list", (Serializable) youZanConfigParse.getYouZanStoreItemBeanList());
                                        intent.putExtra("jsonData", configJson);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            intent = null;
                        }
                    } else if (viewS[0].equals("url")) {
                        if (viewS[1].equals("shop")) {
                            intent = new Intent(context, StoreActivity.class);
                            if (viewS.length >= 3) {
                                String webURL = viewS[2];
                                intent.putExtra("webURL", webURL);
                            }
                        } else if (viewS[1].equals("json")) {
                            // The StoreActivity intent is built before the payload is checked, so
                            // "url|json" without a payload still opens the store, just with no URL
                            // or title extras.
                            intent = new Intent(context, StoreActivity.class);
                            // Sends a fixed pair of values to UploadAdvClick on every tap of this
                            // entry.
                            UploadAdvClick.upload("1", "2");
                            if (viewS.length >= 3) {
                                //标题从数据库中获取
                                AppMyCenterLanguageDao languageDao = new AppMyCenterLanguageDao();

                                // The "webTitle" extra comes from the entry's name in the current
                                // language, falling back to the English row. If neither exists,
                                // the extra is not set.
                                AppMyCenterLanguage appMyCenterLanguage = languageDao.findByMyCenterIdAndLanguage(appMyCenter.getMyCenterId(), CommonUtil2.getLanguageCode(context));
                                if (appMyCenterLanguage == null) {
                                    appMyCenterLanguage = languageDao.findByMyCenterIdAndLanguage(appMyCenter.getMyCenterId(), CommonUtil2.getEnglishCode());
                                }
                                if (appMyCenterLanguage != null) {
                                    intent.putExtra("webTitle", appMyCenterLanguage.getName());
                                }

                                String json = viewS[2];
                                try {
                                    JSONArray jsonArray = new JSONArray(json);
                                    // Each array element may carry language, url, event_id and
                                    // title. All elements are read, so a later element's webURL or
                                    // web_title replaces an earlier one's.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String language = jsonObject.optString("language");
                                        String url = jsonObject.optString("url");
                                        String eventId = jsonObject.optString("event_id");
                                        if (!StringUtil.isEmpty(eventId)) {
                                            // Only the event id that equals the
                                            // MTAClick_ZongChou_Click string is reported; other
                                            // ids are ignored.
                                            if (eventId.equals(getString(R.string.MTAClick_ZongChou_Click))) {
                                                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_ZongChou_Click), null);
                                            }
                                        }
                                        if (!StringUtil.isEmpty(language)) {
                                            if (language.equals(CommonUtil2.getLanguageCode(context))) {
                                                // A link is set only for the element in the current
                                                // language, and only when an account is loaded.
                                                // Without an account the store opens with no webURL.
                                                if (account != null) {
                                                    String visitorId = VisitorIdProvider.getVisitorId(context);
                                                    // The visitor id is sent as its MD5 hash, while the
                                                    // nickname and phone are URL-encoded with Uri.encode
                                                    // before being added as query parameters.
                                                    visitorId = Md5Util.md5(visitorId);
                                                    String nickName = account.getUserName();
                                                    String phone = account.getPhone();
                                                    url += "&visitorId=" + visitorId + "&nickName=" + Uri.encode(nickName) + "&phone=" + Uri.encode(phone);
                                                    intent.putExtra("webURL", url);
                                                }
                                            }
                                        }
                                        // A server-given title goes in "web_title" with
                                        // "is_set_web_title" set to true; this is a different key
                                        // from the "webTitle" set from the database.
                                        if (jsonObject.has("title")) {
                                            String titleServer = jsonObject.getString("title");
                                            intent.putExtra("web_title", titleServer);
                                            intent.putExtra("is_set_web_title",true);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Logger.common().error(e);
                                }
                            }
                        } else if (viewS[1].equals("tmall") && viewS.length >= 3) {//天猫入口
                            String webURL = viewS[2];
                            // An empty link leaves intent null, so no click is tracked and nothing
                            // opens.
                            if (!StringUtil.isEmpty(webURL)) {
                                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Me_shop_ID), null);
                                intent = new Intent(context, StoreActivity.class);
                                intent.putExtra("webTitle", itemText);
                                intent.putExtra("webURL", webURL);
                                intent.putExtra("need_show_share", true);
                                intent.putExtra("isCalculateTime", true);
                                intent.putExtra("isSuperiorProduct", true);
                            }
                        } else {
                            intent = null;
                        }
                    } else if (viewS[0].equals("ad")) {
                        // Ad data exists only if it was cached at setup and the ad entry has not
                        // been deleted.
                        AdsBean.AdsDataBean data = adapter.getAdsData();
                        if (data != null) {//使用缓存的优加数据
                            String url = data.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                Class thisActivity = StoreActivity.class;
                                // A matching URL opens the reflectively loaded store screen. If
                                // that class cannot be found, thisActivity keeps its StoreActivity
                                // default, so the link still opens.
                                if (AdsUrlChecker.isYouZanUrl(url)) {//优惠券状态
                                    try {
                                        thisActivity = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {//常规url
                                    thisActivity = StoreActivity.class;
                                }
                                intent = new Intent(context, thisActivity);
                                // footerClass is the style value read from the cached ad data in
                                // initViews. It is passed only to the screen for matching URLs.
                                if (AdsUrlChecker.isYouZanUrl(url)) {//优惠券状态
                                    intent.putExtra("footerClass", footerClass);
                                }
                                intent.putExtra("need_show_share", true);
                                intent.putExtra("webURL", url);
                            } else {
                                intent = null;
                            }
                            // The stat event and the click upload happen even when the ad URL is
                            // empty and nothing opens.
                            String id = data.getMta_event_id();
                            //MTA抓取数据
                            if (!TextUtils.isEmpty(id)) {
                                StatService.trackCustomKVEvent(mAppContext, id, null);
                            }
                            //上传优加数据公司ID与视图ID
                            String ads_id = data.getAds_id();
                            String view_id = data.getView_id();

                            // The click upload needs both the ads id and the view id; if either is
                            // missing, nothing is uploaded.
                            if (!TextUtils.isEmpty(ads_id) && !TextUtils.isEmpty(view_id)) {
                                UploadAdvClick.upload(ads_id, view_id);
                            }
                        } else {//添加服务
                            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Me_ad1_ID), null);
                            // Without cached ad data the entry's own payload in viewS[2] is
                            // parsed. Its url_type picks the target: "normal" uses the same
                            // store-class choice as the ad path, and "tmall" opens StoreActivity
                            // with goods-detail flags.
                            AddedServiceInfo info = AddedServiceParser.parse(viewS[2]);
                            if ("normal".equals(info.getUrl_type())) {
                                String url = info.getUrl();
                                Class thisActivity = StoreActivity.class;
                                if (AdsUrlChecker.isYouZanUrl(url)) {//优惠券状态
                                    try {
                                        thisActivity = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {//常规url
                                    thisActivity = StoreActivity.class;
                                }
                                intent = new Intent(context, thisActivity);
                                if (AdsUrlChecker.isYouZanUrl(url)) {//优惠券状态
                                    intent.putExtra("footerClass", footerClass);
                                }
                                intent.putExtra("need_show_share", true);
                                intent.putExtra("webURL", url);
                            } else if ("tmall".equals(info.getUrl_type())) {
                                intent = new Intent(getActivity(), StoreActivity.class);
                                intent.putExtra("webURL", info.getUrl());
                                intent.putExtra("isShowGoodsDetail", true);
                                intent.putExtra("need_show_share", true);
                                intent.putExtra("isSuperiorProduct", true);
                            } else {
                                intent = null;
                            }
                        }
                    }
                }
            }

            // Every branch that built an intent gets here. A failure to start, such as a missing
            // activity, is logged instead of crashing the tap.
            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.user().error(e);
                }
            }
        }
    }

    private void loadUserIcon(String userIcon) {
        // The stored URL is drawn first with the default portrait as placeholder, so the header
        // shows something before the server answers.
        ImageLoader.getInstance().displayCircleImg(userIcon, userIconView, R.drawable.bg_head_portrait_normal);
        // The callback is created once and reused for later refreshes. onDestroy cancels it and
        // sets it to null, so the next call creates a new one.
        if (iconCallback == null) {
            iconCallback = new AccountIconFetcher() {
                @Override
                public void onIconResult(String picUrl, int result, String userId) {
                    Logger.user().trace();
                    // Only a result code of 0 is handled; any other result leaves the current
                    // picture in place.
                    if (result == 0) {//获取头像成功
                        if (!picUrl.equalsIgnoreCase(userIconUrl)) {
                            // The new URL is saved to preferences, so the next refresh shows it
                            // straight away.
                            UserPicPrefs.saveUserPic(mAppContext, PersonalFragment.this.userId, picUrl);
                            userIconUrl = picUrl;
                            // The cache entry for this URL is removed before display, so the
                            // picture is downloaded again instead of being taken from the cache.
                            ImageLoader.getInstance().removeImageCache(picUrl);
                            ImageLoader.getInstance().displayCircleImg(picUrl, userIconView, R.drawable.bg_head_portrait_normal);
                        } else {
                            Logger.user().debug((Object) ("User icon not change,don't reload icon.picUrl:" + picUrl));
                        }
                    }
                }
            };
        }
        Logger.user().debug((Object) ("mGetAccountIcon:" + iconCallback));
        // The avatar request sends the company id, the user name and the current server session
        // id.
        iconCallback.fetchAccountIcon(AppConstants.COMPANY_ID, userName, SessionPrefs.getServerSessionId(mAppContext));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops feedback events while the fragment is not in the foreground; onResume registers
        // again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 关闭fragement的时候会调用onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iconCallback != null) {
            // Pending avatar requests are cancelled so their results cannot reach views of a
            // destroyed fragment.
            iconCallback.cancelRequests();
            iconCallback = null;
        }
        if (hubManager != null) {
            // Removes this fragment as a hub listener, so the hub stops calling it after
            // destruction.
            hubManager.removeListener(this);
        }
    }

    @Override
    public void onHubDevicesLoaded(List<DeviceNewVersionInfo> hubDeviceModels) {

    }

    @Override
    public void onHubDeviceCount(int allDeviceCount) {
        // Device counts from the hub are passed on only when an adapter exists; with no entries
        // the count is dropped.
        if (adapter != null) {
            adapter.setDeviceCount(allDeviceCount);
        }
    }

    @Override
    public void updateAdapterCount(int count) {

    }

    /**
     * Family management and message settings need a login: offers to log in and opens the login
     * screen.
     */
    private void showLoginDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(requireActivity());
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login),
                null, () -> {
                    customizeDialog.dismiss();
                    Intent intent = new Intent(requireActivity(), LoginActivity.class);
                    // The "login_entry" extra carries the simple name of this class, which tells
                    // the login screen where it was opened from.
                    intent.putExtra("login_entry", PersonalFragment.class.getSimpleName());
                    startActivity(intent);
                });
    }
}
