/*
 * Handles the app's bottom navigation tabs, whose view ids have the form "id|name". The name is
 * mapped to a fragment class, and per-tab text colours and selected/unselected icons are built for
 * display. hasTab and hasVoiceTab check the tabs stored for the current source and app version
 * code. displayIcon first looks up a language setting, trying the phone language and then the
 * default. It builds both icon URLs from that setting's source URL, loads the bitmaps on a
 * background AsyncTask, and sets the ImageView on the UI thread.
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
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.user.EmptyFragment;
import com.zenlavex.homemate.user.PersonalFragment;

import java.util.List;

/**
 * 系统tab相关工具类
 */

public class AppNaviTabUtil {
    /**
     * tab资源根目录
     */
    public static final String TAB_FOLDER = "tab";

    /**
     * Prefix that getViewIdStr and getIdFragment require before the "|" separator, as in
     * "id|home_default".
     */
    public static final String ID = "id";
    public static final String URL = "url";

    /**
     * 首页
     */
    public static final String ID_HOME_DEFAULT = "home_default";
    /**
     * 场景
     */
    public static final String ID_SCENE_DEFAULT = "scene_default";
    /**
     * 安防
     */
    public static final String ID_SECURE_DEFAULT = "secure_default";
    /**
     * 我的
     */
    public static final String ID_MY_DEFAULT = "my_default";

    /**
     * 语音
     */
    public static final String ID_VOICE_DEFAULT = "voice_default";


    /**
     * The "|" is escaped because split takes a regex. The name is returned only when there are
     * exactly two parts and the first equals ID: "id|scene_default" gives "scene_default", while
     * "url|x" or "id|a|b" give null. A null viewId throws NullPointerException.
     */
    public static String getViewIdStr(String viewId) {
        String viewIdStr = null;
        String[] view = viewId.split("\\|");
        if (view != null && view.length == 2) {
            if (view[0].equals(AppNaviTabUtil.ID)) {
                viewIdStr = view[1];
            }
        }
        return viewIdStr;
    }

    /**
     * Uses the same parsing as getViewIdStr, then maps the default tab name to its fragment. The
     * voice tab maps to EmptyFragment, and an unknown name or malformed id returns null.
     */
    public static Class getIdFragment(String viewId) {
        Class fragment = null;
        String[] view = viewId.split("\\|");
        if (view != null && view.length == 2) {
            if (view[0].equals(AppNaviTabUtil.ID)) {
                if (view[1].equals(AppNaviTabUtil.ID_HOME_DEFAULT)) {
                    fragment = HomeFragment.class;
                } else if (view[1].equals(AppNaviTabUtil.ID_SCENE_DEFAULT)) {
                    fragment = SmartSceneFragment.class;
                } else if (view[1].equals(AppNaviTabUtil.ID_SECURE_DEFAULT)) {
                    fragment = SecurityFragment.class;
                } else if (view[1].equals(AppNaviTabUtil.ID_MY_DEFAULT)) {
                    fragment = PersonalFragment.class;
                } else if (view[1].equals(AppNaviTabUtil.ID_VOICE_DEFAULT)) {
                    fragment = EmptyFragment.class;
                }
            }
        }
        return fragment;
    }

    /**
     * 获取文字颜色
     */
    public static ColorStateList getTextColor(Context context, AppNaviTab appNaviTab) {
        String fontColor;
        String selectedFontColor;
        fontColor = appNaviTab.getDefaultFontColor();
        selectedFontColor = appNaviTab.getSelectedFontColor();
        // Resource colours used as fallbacks when the tab's colour strings are empty or not shaped
        // like a hex colour.
        int intColor = context.getResources().getColor(R.color.room_manager_drag_tip);
        int intSelectedColor = context.getResources().getColor(R.color.green);
        if (!TextUtils.isEmpty(fontColor) && fontColor.startsWith("#")) {
            // Only lengths 7 and 9 are parsed, matching #RRGGBB and #AARRGGBB. Color.parseColor
            // can still throw IllegalArgumentException for a value such as "#GGGGGG".
            if (fontColor.length() == 7 || fontColor.length() == 9) {
                intColor = Color.parseColor(fontColor);
            }
        }
        if (!TextUtils.isEmpty(selectedFontColor) && selectedFontColor.startsWith("#")) {
            if (selectedFontColor.length() == 7 || selectedFontColor.length() == 9) {
                intSelectedColor = Color.parseColor(selectedFontColor);
            }
        }
        // The selected state comes first so it is matched before the empty state set, which
        // matches every view state and so acts as the default.
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}}, new int[]{intSelectedColor, intColor});
    }

    public static void displayIcon(final Context context, final ImageView imageView, final AppNaviTab appNaviTab, final Drawable failureIcon) {
        String defaultIconUrl;
        String selectedIconUrl;
        String sourceUrl;
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        // The language row supplies the base source URL. If no row exists for the phone language,
        // the app default language is tried, and if that also fails, no icon is set.
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(Constant.SOURCE, PhoneUtil.getLocalLanguage(context));
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(Constant.SOURCE, PhoneUtil.getAppSettingDefaultLanguage());
        }
        if (appSettingLanguage != null) {
            defaultIconUrl = appNaviTab.getDefaultIconUrl();
            selectedIconUrl = appNaviTab.getSelectedIconUrl();
        } else {
            return;
        }
        // Both icon names must be present; otherwise nothing is loaded and the ImageView keeps its
        // current drawable.
        if (!TextUtils.isEmpty(defaultIconUrl) && !TextUtils.isEmpty(selectedIconUrl)) {
            AsyncTask<String, Integer, Drawable> asyncTask = new AsyncTask<String, Integer, Drawable>() {
                @Override
                protected Drawable doInBackground(String... url) {
                    Drawable drawable1 = null;
                    String normal = url[0];
                    String selected = url[1];

                    // Both URLs are dropped from the image cache first, so loadImageSync fetches
                    // the current files rather than cached copies.
                    HMImageUtil.removeImageCache(normal);
                    HMImageUtil.removeImageCache(selected);


                    StateListDrawable stateListDrawable = new StateListDrawable();
                    drawable1 = stateListDrawable;
                    MyLogger.sLog().d("AsyncTask normal drawable:" + normal + " selected drawable:" + selected);
                    Bitmap normalBitmap = ImageLoader.getInstance().loadImageSync(normal);
                    Bitmap selectBitmap = ImageLoader.getInstance().loadImageSync(selected);
                    // If either bitmap fails to load, failureIcon replaces the whole selector
                    // rather than leaving one state empty.
                    if (normalBitmap != null && selectBitmap != null) {
                        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(selectBitmap));
                        stateListDrawable.addState(new int[]{}, new BitmapDrawable(normalBitmap));
                        drawable1 = stateListDrawable;
                    } else {
                        drawable1 = failureIcon;
                        MyLogger.sLog().d("AsyncTask normal null:" + normalBitmap + " selected drawable null:" + selectBitmap);
                    }
                    return drawable1;
                }

                @Override
                protected void onPostExecute(Drawable drawable) {
                    MyLogger.sLog().d("displayIcon drawable:" + drawable);
                    // onPostExecute runs on the UI thread, which is why the ImageView is updated
                    // here and not in doInBackground.
                    imageView.setImageDrawable(drawable);
                }
            };
            String normalUrl;
            String selectedUrl;
            sourceUrl = appSettingLanguage.getSourceUrl();
            // For example, base "B", url source "S" and icon "home.png" give "BS/tab/home.png".
            // The normal URL is passed first and the selected one second, matching url[0] and
            // url[1] in doInBackground. Both URLs are lowercased before loading.
            normalUrl = sourceUrl + AppTool.getUrlSource() + "/" + TAB_FOLDER + "/" + defaultIconUrl;
            selectedUrl = sourceUrl + AppTool.getUrlSource() + "/" + TAB_FOLDER + "/" + selectedIconUrl;
            if (appNaviTab != null) {
                MyLogger.kLog().d("normalUrl:" + normalUrl + ",selectedUrl:" + selectedUrl);
            }
            /*资源地址统一转为小写后加载*/
            asyncTask.execute(normalUrl.toLowerCase(), selectedUrl.toLowerCase());
        }
    }

    /**
     * 当前的navitabs是否包含viewId相关的view
     */
    public static boolean hasTab(String viewId) {
        // Matching uses contains, not equality, so "home" matches a stored "id|home_default". An
        // empty viewId returns false before any database lookup.
        MyLogger.hlog().i("hasTab viewId:" + viewId);
        if (StringUtil.isEmpty(viewId)) {
            return false;
        }
        boolean has = false;
        AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
        // Tabs are read for Constant.SOURCE and the running app's version code, so the answer can
        // differ between app versions.
        List<AppNaviTab> appNaviTabs = appNaviTabDao.getTabsByFactoryIdAndVerCode(Constant.SOURCE, AppTool.getAppVersionCode(ViHomeApplication.getContext()));
        if (CollectionUtils.isEmpty(appNaviTabs)) {
            return false;
        }
        for (AppNaviTab appTab : appNaviTabs) {
            String result = appTab.getViewId();
            if (!StringUtil.isEmpty(result) && result.contains(viewId)) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Returns true only when a voice tab is stored and PhoneUtil.isCN() holds. The first voice tab
     * found decides the result, and the loop ends there either way.
     */
    public static boolean hasVoiceTab() {
        AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
        List<AppNaviTab> appNaviTabs = appNaviTabDao.getTabsByFactoryIdAndVerCode(Constant.SOURCE, AppTool.getAppVersionCode(ViHomeApplication.getContext()));
        if (CollectionUtils.isEmpty(appNaviTabs)) {
            return false;
        }
        for (AppNaviTab appTab : appNaviTabs) {
            if (isVoiceTab(appTab)) {
                if (PhoneUtil.isCN()) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public static boolean isVoiceTab(AppNaviTab appTab) {
        // A malformed id gives null, and equalsIgnoreCase returns false for null, so such tabs are
        // simply not voice tabs. The name is compared ignoring case.
        String s = getViewIdStr(appTab.getViewId());
        if (AppNaviTabUtil.ID_VOICE_DEFAULT.equalsIgnoreCase(s)) {
            return true;
        }
        return false;
    }


}
