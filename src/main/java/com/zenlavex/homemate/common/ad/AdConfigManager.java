/*
 * Lazily parses the brand's Android app setting into one cached AdInfoBean, then turns its
 * per-page JSON strings into AdsBean objects for the launch, me and store pages. pickAdData
 * chooses the first ad entry of an AdsBean whose language, region and family device rules match.
 * pickAdPic chooses one picture of an entry by screen resolution, and preloadPictures reuses that
 * choice to warm the image cache. The app setting sits in a static ViHomeApplication field shared
 * with other code.
 */
package com.zenlavex.homemate.common.ad;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.RegionCodes;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.CommonUtil2;
import executor2.GsonHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigManager {

    /**
     * Published through double-checked locking in getInstance; volatile keeps other threads from
     * seeing a partly built instance.
     */
    private static volatile AdConfigManager instance;

    /**
     * Set only by loadAdInfo and never cleared here: once a parse succeeds, later calls reuse it
     * without rereading the setting, while a null value makes every getter call retry the load.
     */
    private AdInfoBean cachedAdInfo; // 广告配置缓存对象

    private AdConfigManager() {}

    // 从AppSetting加载广告配置（已缓存时直接返回）
    private AdInfoBean loadAdInfo() {
        if (cachedAdInfo == null) {
            // Fills the application-wide setting when nothing has loaded it yet, looking it up by
            // the mutable brand name and the "Android" platform, so every other reader of
            // sAppSetting sees the result too.
            if (ViHomeApplication.sAppSetting == null) {
                AppSettingDao appSettingDao = new AppSettingDao();
                ViHomeApplication.sAppSetting = appSettingDao.findByFactoryAndPlatform(AppConstants.brandNameMutable, "Android");
            }
            if (ViHomeApplication.sAppSetting != null) {
                MyLogger.hlog().d("Get AppSetting is ：" + ViHomeApplication.sAppSetting);
                String keyParam = ViHomeApplication.sAppSetting.getKeyParam();
                JSONObject jsonObject;
                try {
                    // The key parameter must parse as a JSON object before Gson maps it; a
                    // JSONException is only printed and leaves the cache null.
                    jsonObject = new JSONObject(keyParam);
                    cachedAdInfo = GsonHolder.getInstance().getGson().fromJson(jsonObject.toString(), AdInfoBean.class);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                MyLogger.wlog().e("ViHomeApplication.sAppSetting is null");
            }
        }
        return cachedAdInfo;
    }

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据屏幕分辨率选择广告图片
     * @param context
     * @param candidates 候选的广告图片信息列表
     * @return 根据用户当前手机尺寸分辨率匹配的广告图片信息
     */
    public AdsBean.AdsDataBean.AdPicsBean pickAdPic(Context context,
                                               List<AdsBean.AdsDataBean.AdPicsBean> candidates) {
        // A null or empty list returns null. Otherwise there are three passes of falling
        // precision: the exact dpi for the screen type, then "android_default", then the first
        // entry. For example, a 1080P screen with dpi values 720x1280 and android_default finds
        // nothing in the first pass and takes android_default in the second.
        if (null != candidates && candidates.size() != 0) {
            AdsBean.AdsDataBean.AdPicsBean tempAdPicBean = null;
            try {
                // 根据分辨率匹配图片
                if (AdScreenType.getScreenType(context) == AdScreenType.SCREEN_TYPE_720P) {
                    // 尝试从列表中找到720x1280的卡片
                    for (AdsBean.AdsDataBean.AdPicsBean p : candidates) {
                        if (p.getDpi() != null && p.getDpi().equals("720x1280")) {
                            tempAdPicBean = p; // 终端设备为720P，仅匹配720P的广告卡片图片
                            break;
                        }
                    }
                } else {
                    // 尝试从列表中找到1080x1920的卡片
                    for (AdsBean.AdsDataBean.AdPicsBean p : candidates) {
                        if (p.getDpi() != null && p.getDpi().equals("1080x1920")) {
                            tempAdPicBean = p; // 终端设备为1080P，仅匹配1080P的广告卡片图片
                            break;
                        }
                    }
                }
                // 如果找不到符合要求的图片，找到dpi为"android_default"的卡片
                if (tempAdPicBean == null) {
                    for (AdsBean.AdsDataBean.AdPicsBean p : candidates) {
                        if (p.getDpi() != null && p.getDpi().equals("android_default")) {
                            tempAdPicBean =  p;
                            break;
                        }
                    }
                }
                // 如果都找不到，直接取用第一张图片
                if (tempAdPicBean == null) {
                    tempAdPicBean = candidates.get(0);
                }
            }
            catch (Exception e) {
                // After an exception the method still returns whatever was picked so far, which
                // may be null.
                MyLogger.commLog().e(e);
            }

            MyLogger.commLog().i("当前匹配广告图片信息：" + GsonHolder.getInstance().getGson().toJson(tempAdPicBean));
            // 返回匹配的广告数据字段
            return tempAdPicBean;
        } else {
            // 列表为空时返回null
            return null;
        }
    }

    /**
     * 根据广告数据进行条件筛选，选出符合筛选逻辑的首个广告数据对象
     * @param adData 广告数据
     * @return 最终渲染的符合筛选逻辑的首个广告数据对象
     */
    public AdsBean.AdsDataBean pickAdData(AdsBean adData) {
        // Stays null when adData is null, ads are switched off, the list is null, no entry matches
        // or an exception is thrown.
        AdsBean.AdsDataBean selectedData = null;

        if (adData != null) {
            try {
                if (adData.isAdsOn()) {
                    // 获取当前语言编码
                    String currentLanguage = CommonUtil2.getLanguageCode(ViHomeApplication.getContext());

                    List<AdsBean.AdsDataBean> adsList = adData.getAds_data();
                    if (adsList != null) {
                        for (AdsBean.AdsDataBean item : adsList) {
                            List<String> languages = item.getLanguage();
                            List<Integer> idcList = item.getIdc();

                            // 检查语言和区域代码是否匹配
                            boolean isMatched = false;
                            // A null or empty language list accepts any language. An entry that
                            // passes also matches on a null or empty idc list; a non-empty list
                            // needs at least one id accepted by RegionCodes.isMainlandRegion.
                            if ((languages == null || languages.size() == 0) || languages.contains(currentLanguage)) {
                                if (idcList != null && idcList.size() > 0) {
                                    for (int id : idcList) {
                                        // 任一区域代码满足即匹配
                                        if (RegionCodes.isMainlandRegion(id)) {
                                            isMatched = true;
                                            break;
                                        }
                                    }
                                } else {
                                    isMatched = true; // 如果没有区域代码限制，默认匹配成功
                                }
                            }
                            if (isMatched) {
                                // 检查当前广告是否满足家庭设备的限制条件
                                boolean isAdictedToDevices;
                                // Both checks use the current family from FamilyPrefs with the
                                // entry's device type and model id; any contain value other than 1
                                // selects the exclusion check.
                                if (item.getContain() == 1) {
                                    // contain为1时使用包含规则
                                    isAdictedToDevices = DeviceDao2.getInstance().hasAnyDeviceMatching(FamilyPrefs.getCurrentFamilyId(), item.getDeviceType(), item.getModelId());
                                } else {
                                    // 否则使用排除规则
                                    isAdictedToDevices = DeviceDao2.getInstance().isNoMatch(FamilyPrefs.getCurrentFamilyId(), item.getDeviceType(), item.getModelId());
                                }

                                if (isAdictedToDevices) {
                                    // Entries are tried in list order, so the first one passing
                                    // both checks wins and later ones are never examined.
                                    selectedData = item;
                                    break; // 找到第一个符合条件的广告数据后退出循环
                                }
                            }
                        } // End for
                    }
                }
            }
            catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
        MyLogger.commLog().i("当前匹配广告对象：" + GsonHolder.getInstance().getGson().toJson(selectedData));
        return selectedData;
    }

    /**
     * Re-parses the launch-page string from the cached config on each call. Returns null when the
     * config can't be loaded or the string is null, and logs any parse error.
     */
    public AdsBean getLaunchAd() {
        AdsBean launchAd = null;
        try {
            if (cachedAdInfo == null) {
                loadAdInfo();
            }
            if (cachedAdInfo != null) {
                launchAd = GsonHolder.getInstance().getGson().fromJson(cachedAdInfo.getLaunchAdKey(), AdsBean.class);
            }
        }
        catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        MyLogger.commLog().i("启动页面广告：" + GsonHolder.getInstance().getGson().toJson(launchAd));
        return launchAd;
    }

    /**
     * Same flow as getLaunchAd, reading the me-page string.
     */
    public AdsBean getMeAd() {
        AdsBean meAd = null;
        try {
            if (cachedAdInfo == null) {
                loadAdInfo();
            }
            if (cachedAdInfo != null) {
                meAd = GsonHolder.getInstance().getGson().fromJson(cachedAdInfo.getMeAdKey(), AdsBean.class);
            }
        }
        catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        MyLogger.commLog().i("我的页面广告：" + GsonHolder.getInstance().getGson().toJson(meAd));
        return meAd;
    }

    /**
     * Same flow as getLaunchAd, reading the store string.
     */
    public AdsBean getStoreAd() {
        AdsBean storeAd = null;
        try {
            if (cachedAdInfo == null) {
                loadAdInfo();
            }
            if (cachedAdInfo != null) {
                storeAd = GsonHolder.getInstance().getGson().fromJson(cachedAdInfo.getStoreKey(), AdsBean.class);
            }
        }
        catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        MyLogger.commLog().i("商城页面广告：" + GsonHolder.getInstance().getGson().toJson(storeAd));
        return storeAd;
    }

    /**
     * 预加载广告图片：按屏幕分辨率选出一张，下载到图片缓存，不显示
     */
    public void preloadPictures(Context context, List<AdsBean.AdsDataBean.AdPicsBean> pics) {
        // pickAdPic returns null for a null or empty list, so nothing is requested then; a picked
        // entry with an empty URL is skipped too.
        AdsBean.AdsDataBean.AdPicsBean pic = pickAdPic(context, pics);
        if (pic != null && !android.text.TextUtils.isEmpty(pic.getPic_url())) {
            MyLogger.kLog().d("preload ad picture:" + pic.getPic_url());
            ImageLoader.getInstance().loadImage(pic.getPic_url());
        }
    }
}
