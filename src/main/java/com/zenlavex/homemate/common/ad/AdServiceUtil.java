/*
 * Decides whether an AppMyCenter entry may show added-service ads, using the AddedServiceInfo JSON
 * kept in the third '|'-separated segment of its view id. Both display checks first need
 * isAdFeatureEnabled for the current family and then reject the entry when any no_display model is
 * in that family. shouldShowAd also needs more than 48 hours since AdLockTimeUtil last saved a
 * time for the family. getAdPicUrl reads the same segment to pick a picture URL by screen type.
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
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.AppMyCenterUtil;

import java.util.List;

public class AdServiceUtil {

    public static boolean isDisplayable(AppMyCenter appMyCenter) {
        if (!isAdFeatureEnabled())
            return false;

        // Only index 2 is used, e.g. "a|b|{...}" yields "{...}"; fewer than three segments or JSON
        // that won't parse returns false. The JSON can't hold '|', since split cuts it there.
        String[] viewIds = appMyCenter.getViewId().split("\\|");
        if (viewIds.length > 2) {
            String addedServJson = viewIds[2];
            AddedServiceInfo servInfo = parseAddedServiceInfo(addedServJson);
            if (servInfo != null) {

                List<AddedServiceInfo.NoDisplayModel> noDisplayModels = servInfo.getNo_display();
                if (noDisplayModels != null && noDisplayModels.size() > 0) {
                    for (AddedServiceInfo.NoDisplayModel noDisplayModel : noDisplayModels) {
                        // 家庭中存在 No_display 中的任何一个设备时不显示
                        if (DeviceDao2.getInstance().countByFamilyModel(FamilyPrefs.getCurrentFamilyId(), noDisplayModel.getModel_id()) > 0)
                            return false;
                    }
                }

                return true;
            }
        }
        return false;
    }


    public static boolean shouldShowAd(Context context, AppMyCenter appMyCenter) {
        if (!isAdFeatureEnabled())
            return false;

        String[] viewIds = appMyCenter.getViewId().split("\\|");
        if (viewIds.length > 2) {
            String addedServJson = viewIds[2];
            AddedServiceInfo servInfo = parseAddedServiceInfo(addedServJson);
            if (servInfo != null) {
                List<AddedServiceInfo.NoDisplayModel> noDisplayModels = servInfo.getNo_display();
                if (noDisplayModels != null && noDisplayModels.size() > 0) {
                    for (AddedServiceInfo.NoDisplayModel noDisplayModel : noDisplayModels) {
                        // 如果存在 No_display 中的任何一个设备，则不显示广告.
                        if (DeviceDao2.getInstance().countByFamilyModel(FamilyPrefs.getCurrentFamilyId(), noDisplayModel.getModel_id()) > 0)
                            return false;
                    }
                    // Milliseconds become seconds and are compared strictly with 172800 (48
                    // hours): 49 hours gives 176400 and shows the ad, exactly 48 hours does not. A
                    // family with no saved time passes; a null context or empty family id gives 0
                    // and fails.
                    long elapsedTime = AdLockTimeUtil.getElapsedTime(context, FamilyPrefs.getCurrentFamilyId()) / 1000;
                    if (elapsedTime > 2 * 60 * 60 * 24)
                        return true;
                } else {
                    boolean isExpired = AdLockTimeUtil.getElapsedTime(context, FamilyPrefs.getCurrentFamilyId()) / 1000 > 2 * 60 * 60 * 24;
                    if (isExpired)
                        return true;
                }
            }
        }
        return false;
    }

    public static AddedServiceInfo parseAddedServiceInfo(String addedServInfoJson) {
        // Null or empty input returns null, and any parse failure is logged and also returns null,
        // so callers need only a null check.
        if (TextUtils.isEmpty(addedServInfoJson))
            return null;

        AddedServiceInfo servInfo = null;
        try {
            servInfo = new Gson().fromJson(addedServInfoJson, new TypeToken<AddedServiceInfo>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

        return servInfo;
    }

    public static boolean isAdFeatureEnabled() {
        return DeviceDao2.getInstance().hasNoValueAddedDevices(FamilyPrefs.getCurrentFamilyId());
    }

    public static AppMyCenter findAdCenter(List<AppMyCenter> currentCenters) {
        AppMyCenter adCenter = null;
        // No early exit, so when several entries match the last one is returned; null means none
        // matched.
        for (AppMyCenter appMyCenter : currentCenters) {
            if (isAdCenter(appMyCenter)) {
                adCenter = appMyCenter;
            }
        }
        return adCenter;
    }

    public static boolean isAdCenter(AppMyCenter appMyCenter) {
        return 7 == AppMyCenterUtil.getCenterType(appMyCenter);
    }

    public static String getAdPicUrl(Activity context, AppMyCenter appMyCenter) {
        // Returns an empty string when the segment is missing, the JSON won't parse, ad_pics is
        // null or no picture has the needed dpi. There is no android_default or first-picture
        // fallback, and because the loops don't break, the last matching picture wins.
        String picUrl = "";
        String[] viewIds = appMyCenter.getViewId().split("\\|");
        if (viewIds.length > 2) {
            String addedServJson = viewIds[2];
            AddedServiceInfo servInfo = parseAddedServiceInfo(addedServJson);
            if (servInfo == null || servInfo.getAd_pics() == null)
                return picUrl;
            List<AddedServiceInfo.AdPic> adPics = servInfo.getAd_pics();
            // 720P屏幕取720x1280的图片，否则取1080x1920的图片
            if (AdScreenType.getScreenType(context) == AdScreenType.SCREEN_TYPE_720P) {
                for (AddedServiceInfo.AdPic adPic : adPics) {
                    if (adPic.getDpi() != null && adPic.getDpi().equals("720x1280")) {
                        picUrl = adPic.getPic_url();
                    }
                }
            } else {
                for (AddedServiceInfo.AdPic adPic : adPics) {
                    if (adPic.getDpi() != null && adPic.getDpi().equals("1080x1920")) {
                        picUrl = adPic.getPic_url();
                    }
                }
            }
        }
        return picUrl;
    }
}
