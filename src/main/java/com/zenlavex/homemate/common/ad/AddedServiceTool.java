/*
 * Decides whether the added-service ad item from the "my center" list is shown, and which
 * background image it uses. The item's viewId is split on '|', and the third part holds JSON
 * parsed into AddedServiceInfo. An item can be hidden in two ways. If the current family owns any
 * device whose model is in no_display, it is hidden. isShowNewAD also hides it until
 * AddedServiceCache reports more than two days since the last saved time. Each check first
 * requires DeviceDao to report the added service enabled for the current family.
 */
package com.zenlavex.homemate.common.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.util.AppMyCenterUtil;

import java.lang.reflect.Type;
import java.util.List;

public class AddedServiceTool {

    /**
     * Returns null for empty or unparseable JSON. Exceptions are logged, not rethrown.
     */
    public static AddedServiceInfo parseAddedServiceInfoJson(String json) {
        AddedServiceInfo addedServiceInfo = null;
        if (TextUtils.isEmpty(json)) {
        } else {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<AddedServiceInfo>() {
                }.getType();
                addedServiceInfo = gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        return addedServiceInfo;
    }

    /**
     * 获取广告的数据
     */
    public static AppMyCenter getAddedServiceMyCenter(List<AppMyCenter> appMyCenters) {
        AppMyCenter returnAppMyCenter = null;
        for (AppMyCenter appMyCenter : appMyCenters) {
            if (isADItem(appMyCenter)) {
                returnAppMyCenter = appMyCenter;
            }
        }
        return returnAppMyCenter;
    }

    /**
     * 功能：增值服务开启时，判断是否显示最新的广告。
     * 当前家庭存在不显示列表中的设备时，不显示；
     * 否则距离上次记录的时间超过两天才显示。
     *
     * @return true 显示最新的广告
     */
    public static boolean isShowNewAD(Context context, AppMyCenter appMyCenter) {
        if (isAddedServiceOpened()) {
            // viewId 以 | 分隔，下标2为广告json
            String[] jsons = appMyCenter.getViewId().split("\\|");
            if (jsons.length > 2) {
                AddedServiceInfo addedServiceInfo = parseAddedServiceInfoJson(jsons[2]);
                if (addedServiceInfo == null) {
                    return false;
                }
                List<AddedServiceInfo.NoDisplayModel> noDisplays = addedServiceInfo.getNo_display();
                if (noDisplays != null && noDisplays.size() > 0) {
                    for (AddedServiceInfo.NoDisplayModel noDisplayModel : noDisplays) {
                        // Any single device of a listed model in the current family hides the new
                        // ad.
                        int count = DeviceDao.getInstance().getDevicesCountByModelId(FamilyCache.getCurrentFamilyId(), noDisplayModel.getModel_id());
                        if (count > 0) {
                            return false;
                        }
                    }
                    // Divides milliseconds by 1000 and compares with 172800 seconds. Example: 3
                    // days gives 259200 > 172800, so the result is true. Exactly 2 days is still
                    // false.
                    return AddedServiceCache.getAdTime(context, FamilyCache.getCurrentFamilyId()) / 1000 > 2 * 24 * 3600;
                } else {//没有例外设备时，超过两天才显示
                    long time = AddedServiceCache.getAdTime(context, FamilyCache.getCurrentFamilyId()) / 1000;
                    if (time > 2 * 24 * 3600) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否显示该广告。
     */
    public static boolean isShowAddedService(AppMyCenter appMyCenter) {
        boolean isShowAd = false;
        if (isAddedServiceOpened()) {
            String[] jsons = appMyCenter.getViewId().split("\\|");
            if (jsons.length > 2) {
                AddedServiceInfo addedServiceInfo = parseAddedServiceInfoJson(jsons[2]);
                if (addedServiceInfo != null) {
                    List<AddedServiceInfo.NoDisplayModel> noDisplays = addedServiceInfo.getNo_display();
                    if (noDisplays != null && noDisplays.size() > 0) {
                        for (AddedServiceInfo.NoDisplayModel noDisplayModel : noDisplays) {
                            int count = DeviceDao.getInstance().getDevicesCountByModelId(FamilyCache.getCurrentFamilyId(), noDisplayModel.getModel_id());
                            if (count > 0) {
                                return false;
                            }
                        }
                    }
                    isShowAd = true;
                }
            }
        }
        return isShowAd;
    }

    /**
     * 是否是广告数据
     */
    public static boolean isADItem(AppMyCenter appMyCenter) {
        if (7 == AppMyCenterUtil.getCenterType(appMyCenter)) {
            return true;
        }
        return false;
    }

    /**
     * 是否支持增值服务
     *
     * @return true 已经开启，反之为关闭
     */
    public static boolean isAddedServiceOpened() {
        // Every check in this class depends on this per-family flag from DeviceDao. When it is
        // off, nothing is shown.
        return DeviceDao.getInstance().isShowAddedService(FamilyCache.getCurrentFamilyId());
    }

    /**
     * Returns "" when viewId has fewer than three parts, the JSON fails to parse, there is no
     * ad_pics list or no entry matches.
     */
    public static String getAdBgUrl(Activity context, AppMyCenter appMyCenter) {
        String adBgPicUrl = "";
        String[] jsons = appMyCenter.getViewId().split("\\|");
        if (jsons.length > 2) {
            AddedServiceInfo addedServiceInfo = AddedServiceTool.parseAddedServiceInfoJson(jsons[2]);
            if (addedServiceInfo == null || addedServiceInfo.getAd_pics() == null) {
                return adBgPicUrl;
            }
            List<AddedServiceInfo.AdPic> adPics = addedServiceInfo.getAd_pics();
            // A size value of 101 picks the "720x1280" picture and any other value picks
            // "1080x1920". When several entries match, the last one wins.
            if (ImageSize.getPhoneImageSize(context) == 101) {
                for (AddedServiceInfo.AdPic adPic : adPics) {
                    if (adPic.getDpi() != null) {
                        if (adPic.getDpi().equals("720x1280")) {
                            adBgPicUrl = adPic.getPic_url();
                        }
                    }
                }
            } else {
                for (AddedServiceInfo.AdPic adPic : adPics) {
                    if (adPic.getDpi() != null) {
                        if (adPic.getDpi().equals("1080x1920")) {
                            adBgPicUrl = adPic.getPic_url();
                        }
                    }
                }
            }
        }
        return adBgPicUrl;
    }
}
