/*
 * Supports the bottom navigation bar: it turns each AppNaviTab's viewId, a string of the form
 * "id|name", into a fragment class, a tab name or a yes/no test, and builds the selected and
 * unselected icon and text-colour state lists for a tab. getTabName is the shared parser behind
 * the is...Tab checks, while getTabFragmentClass and getTabLastSegment parse the same format on
 * their own. The tab presence queries read the tab rows stored for the current brand and app
 * version code through AppNaviTabDao. Icon loading downloads two bitmaps on an AsyncTask and
 * applies the result to the ImageView on the main thread.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.flutter.HomeFragmentFlutter;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.service.ServiceFragment;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.youzan.ShopFragment;

import java.util.Iterator;
import java.util.List;

/**
 * 底部导航tab相关工具
 */
public class NaviTabUtil {
    /**
     * Second segments of a viewId, for example "id|home_default"; getTabFragmentClass maps every
     * one of these names except the voice and my names to a fragment, and the is...Tab checks
     * compare against them ignoring case.
     */
    public static final String home_default = "home_default";
    public static final String scene_default = "scene_default";
    public static final String secure_default = "secure_default";
    public static final String my_default = "my_default";
    public static final String voice_default = "voice_default";
    public static final String store = "store";
    public static final String zenlavexStore = "zenlavexStore";
    public static final String tabKey = "tab";
    public static final String urlKey = "url";
    /**
     * Marker that must be the first segment of a viewId; every parser here returns null unless the
     * viewId starts with this segment followed by "|".
     */
    public static final String idKey = "id";
    public static final String serviceDefault = "service_default";

    /**
     * Looks up the language settings row for the brand, trying the device language first and the
     * default language second, to get the source base URL; if no row exists or either icon name on
     * the tab is empty, it returns without touching the ImageView, so the image it already shows
     * stays.
     */
    public static void loadTabIcons(Context context, ImageView iv, AppNaviTab tab, Drawable defaultDrawable) {
        String selectedIcon = "";
        String defaultIcon = "";
        AppSettingLanguageDao dao = new AppSettingLanguageDao();
        AppSettingLanguage appSettingLanguage = dao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getLanguage(context));
        if (appSettingLanguage == null) {
            appSettingLanguage = dao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getDefaultLanguage());
        }
        if (appSettingLanguage != null) {
            defaultIcon = tab.getDefaultIconUrl();
            selectedIcon = tab.getSelectedIconUrl();
            if (TextUtils.isEmpty(defaultIcon) || TextUtils.isEmpty(selectedIcon)) {
                return;
            }

            // Downloads both icons off the main thread; if either bitmap cannot be loaded the task
            // yields defaultDrawable instead, so a selector with only one of the two images is
            // never built.
            AsyncTask<String, Integer, Drawable> displayTask = new AsyncTask<String, Integer, Drawable>() {
                @Override
                protected Drawable doInBackground(String... params) {
                    String normalDrawable = params[0];
                    String selectedDrawable = params[1];
                    ImageUtils2.prepareImage(normalDrawable);
                    ImageUtils2.prepareImage(selectedDrawable);
                    StateListDrawable selector = new StateListDrawable();
                    MyLogger.sLog().d("AsyncTask normal drawable:" + normalDrawable + " selected drawable:" + selectedDrawable);
                    Bitmap normal = ImageManager.getInstance().loadBitmap(normalDrawable);//stage list/ index 所以需要反过来
                    Bitmap selected = ImageManager.getInstance().loadBitmap(selectedDrawable);
                    if (normal != null && selected != null) {
                        // The selected state must be added before the empty state set: a
                        // StateListDrawable uses the first entry whose states match, and an empty
                        // set matches every state, so swapping these two lines would make the
                        // selected icon unreachable.
                        selector.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(selected));
                        selector.addState(new int[]{}, new BitmapDrawable(normal));
                        return selector;
                    } else {
                        MyLogger.sLog().d("AsyncTask normal null:" + normal + " selected drawable null:" + selected);
                        return defaultDrawable;
                    }
                }

                // onPostExecute runs on the main thread, which is why the ImageView is updated
                // here and not in doInBackground.
                @Override
                protected void onPostExecute(Drawable drawable) {
                    MyLogger.sLog().d("displayIcon drawable:" + drawable);
                    iv.setImageDrawable(drawable);
                }
            };
            // Both URLs follow the pattern source base URL + source folder + "/tab/" + icon name;
            // the whole URL, base included, is lowercased when the task is started, so mixed-case
            // icon names resolve to lowercase paths.
            String normalUrl = appSettingLanguage.getSourceUrl() + AppUtils.getSourceFolder() + "/tab/" + defaultIcon;
            String selectedUrl = appSettingLanguage.getSourceUrl() + AppUtils.getSourceFolder() + "/tab/" + selectedIcon;

            MyLogger.kLog().d("normalUrl:" + normalUrl + ",selectedUrl:" + selectedUrl);

            displayTask.execute(normalUrl.toLowerCase(), selectedUrl.toLowerCase());
        }
    }

    /**
     * Splits on a literal "|", escaped because split takes a regex. For "id|scene_default" this
     * returns SmartSceneFragment.class, while "id|voice_default", "tab|home_default" or a viewId
     * with no "|" give null. Matching here is case-sensitive, unlike the is...Tab checks, and a
     * null viewId throws.
     */
    public static Class getTabFragmentClass(String viewId) {
        String[] viewIds = viewId.split("\\|");
        int viewIdsLen = viewIds.length;
        if (viewIdsLen >= 2) {
            if (viewIds[0].equals(idKey)) {//如果包含id定义
                if (viewIds[1].equals(NaviTabUtil.home_default)) {
                    return HomeFragmentFlutter.class;
                } else if (viewIds[1].equals(NaviTabUtil.scene_default)) {
                    return SmartSceneFragment.class;
                } else if (viewIds[1].equals(NaviTabUtil.secure_default)) {
                    return SecurityFragment.class;
                } else if (viewIds[1].equals(NaviTabUtil.serviceDefault)) {
                    return ServiceFragment.class;
                } else if (viewIds[1].equals(NaviTabUtil.store) || viewIds[1].equals(NaviTabUtil.zenlavexStore)) {
                    return ShopFragment.class;
                }
            }
        }
        return null;
    }

    /**
     * Returns the last segment rather than the second, so "id|store|extra" gives "extra" where
     * getTabName gives "store"; with exactly two segments both agree.
     */
    public static String getTabLastSegment(String viewId) {
        String[] viewIds = viewId.split("\\|");
        int viewIdsLen = viewIds.length;
        if (viewIdsLen >= 2) {
            if (viewIds[0].equals(idKey)) {//如果包含id定义
                return viewIds[viewIdsLen - 1];
            }
        }
        return null;
    }

    /**
     * Each colour string is used only if it starts with "#" and has 7 or 9 characters, the #RRGGBB
     * and #AARRGGBB forms; otherwise the resource colour stays. Only the prefix and length are
     * checked, so a string such as "#GGGGGG" still reaches Color.parseColor, which throws
     * IllegalArgumentException for it.
     */
    public static ColorStateList createTabFontColors(Context context, AppNaviTab tab) {
        ColorStateList colors = null;
        String fontColor = tab.getDefaultFontColor();
        String selectedFontColor = tab.getSelectedFontColor();

        int defaultColor = context.getResources().getColor(R.color.room_manager_drag_tip);
        int selectedColor = context.getResources().getColor(R.color.green);

        if (!TextUtils.isEmpty(fontColor) && fontColor.startsWith("#") &&
                (fontColor.length() == 7 || fontColor.length() == 9)) {
            defaultColor = Color.parseColor(fontColor);
        }

        if (!TextUtils.isEmpty(selectedFontColor) && selectedFontColor.startsWith("#") &&
                (selectedFontColor.length() == 7 || selectedFontColor.length() == 9)) {
            selectedColor = Color.parseColor(selectedFontColor);
        }

        // Colours pair by index with the states below: the selected state comes first and the
        // empty, match-anything set last, because ColorStateList picks the first entry that
        // matches.
        int[] colorArr = new int[]{selectedColor, defaultColor
        };

        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};

        colors = new ColorStateList(states, colorArr);

        return colors;
    }

    /**
     * 返回viewId中的tab名称，格式为 id|tabName
     */
    public static String getTabName(String viewId) {
        // Null for a viewId that has no "|" or whose first segment is not "id"; a null viewId
        // throws.
        String[] viewIds = viewId.split("\\|");
        int viewIdsLen = viewIds.length;
        if (viewIdsLen >= 2) {
            if (viewIds[0].equals(idKey)) {//如果包含id定义
                return viewIds[1];
            }
        }
        return null;
    }


    /**
     * 是否显示了指定的tab
     *
     * @param tabName scene_default
     */
    public static boolean hasTab(String tabName) {
        // Matching is by substring of the whole viewId and is case-sensitive, so "home" is found
        // in "id|home_default", and "id" matches any tab whose viewId carries the id prefix.
        MyLogger.hlog().i("hasTab viewId:" + tabName);
        if (StringUtil2.isEmpty(tabName)) {
            return false;
        }
        AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
        // Tabs are read per brand and current app version code, so the answer follows the
        // configuration stored for this build.
        List<AppNaviTab> appNaviTabs = appNaviTabDao.getTabsByFactoryIdAndVerCode(AppConstants.brandNameMutable, AppUtils.getVersionCode(ViHomeApplication.getContext()));
        if (!CollectionUtil.isEmptyCollection(appNaviTabs)) {
            for (AppNaviTab tab : appNaviTabs) {
                String viewId = tab.getViewId();
                if (!StringUtil2.isEmpty(viewId) &&
                        viewId.contains(tabName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否有语音tab
     */
    public static boolean hasVoiceTab() {
        // Stops at the first voice tab, and the answer is then whether store and voice are
        // enabled; with no voice tab, or no stored tabs, it is false.
        AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
        List<AppNaviTab> appNaviTabs = appNaviTabDao.getTabsByFactoryIdAndVerCode(AppConstants.brandNameMutable, AppUtils.getVersionCode(ViHomeApplication.getContext()));
        if (!CollectionUtil.isEmptyCollection(appNaviTabs)) {
            for (AppNaviTab tab : appNaviTabs) {
                if (NaviTabUtil.isVoiceTab(tab)) {
                    if (CommonUtil2.isStoreAndVoiceEnabled()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isStoreTab(AppNaviTab tab) {
        // A null tab gives false; a non-null tab must carry a non-null viewId because getTabName
        // splits it. The name compare ignores case, so "id|Store" also counts.
        return tab!= null && store.equalsIgnoreCase(getTabName(tab.getViewId()));
    }
    public static boolean isZenlavexStoreTab(AppNaviTab tab) {
        return tab!= null && zenlavexStore.equalsIgnoreCase(getTabName(tab.getViewId()));
    }
    public static boolean isSecureTab(AppNaviTab tab) {
        return tab!= null && secure_default.equalsIgnoreCase(getTabName(tab.getViewId()));
    }


    public static boolean isVoiceTab(AppNaviTab tab) {
        return tab != null && voice_default.equalsIgnoreCase(getTabName(tab.getViewId()));
    }

    public static boolean isServiceTab(AppNaviTab tab) {
        return tab!= null && serviceDefault.equalsIgnoreCase(getTabName(tab.getViewId()));
    }

    /**
     * 是否显示商城tab
     *
     * @return 是否显示商城tab
     */
    public static boolean shouldShowStoreTab(boolean isZenlavexStore) {
        // True only when store and voice are enabled, an account exists for the saved user id, the
        // user is the family owner and the app setting for the store tab is on; any failed step
        // leaves false. The returned value does not depend on isZenlavexStore, which the log line
        // records.
        boolean showShopTab = false;
        if (CommonUtil2.isStoreAndVoiceEnabled()) {
            String userId = UserAccountPreferences.getUserId(ViHomeProApp.getAppContext());
            if (AccountDao.getInstance().getAccount(userId) == null) {//没有账户信息时不显示商城
                return false;
            }
            if (AccountUtils.isFamilyOwner(ViHomeProApp.getAppContext())) {
                boolean shouldShowRebate = AppSettingUtil.getDisplayStoreTab();
                showShopTab = shouldShowRebate;
                if (!isZenlavexStore) {
                    boolean showRebateShop = !shouldShowRebate;
                }
            }
        }
        MyLogger.wlog().i("产品和商城的显示情况：" + "isZenlavexStore:" + isZenlavexStore + "; " + "showShopTab:" + showShopTab);
        return showShopTab;
    }

    /**
     * The center tab is the voice tab: MainActivity draws it as the big voice button in the middle
     * of the bar (iv_home_voice_tab), not as a tab page.
     */
    public static boolean isCenterTab(AppNaviTab tab) {
        return isVoiceTab(tab);
    }

    /**
     * A tab this build has no page for (empty viewId, or one that getTabFragmentClass does not map
     * to a fragment) is not shown.
     */
    public static boolean isHiddenTab(AppNaviTab tab) {
        // voice_default and my_default have no mapping in getTabFragmentClass, so a voice tab
        // counts as hidden here even though isCenterTab accepts it.
        return tab == null || TextUtils.isEmpty(tab.getViewId()) || getTabFragmentClass(tab.getViewId()) == null;
    }
}
