/*
 * Fetches per-user ad info from a remote endpoint, caches it through AdInfoCache and decides
 * whether to preload the ad image. Static checks decide whether an ad may be shown. requestAdInfo
 * records the current userId and sends the GET. On a non-empty success body, handleResponse parses
 * it, notifies the listener, reads the previous cache entry before overwriting it, and compares
 * the two. The static helpers combine a per-language setting row from the database with the cached
 * ADInfo. setListener has to run before the response arrives for the callback to fire.
 */
package com.zenlavex.homemate.common.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    /**
     * Created by requestAdInfo and null until then, so cancelRequest does nothing before the first
     * request.
     */
    private AsyncHttpClient httpClient;
    /**
     * 广告超时时间
     */
    private static final int TIMEOUT_MS = 10 * 1000;
    private Context context;
    /**
     * Set by requestAdInfo and read later by handleResponse, so a response is cached under the
     * user who was current when the request was sent.
     */
    private String userId;
    private AdInfoCallback listener;

    public AdManager(Context context) {
        this.context = context;
    }


    private void handleResponse(String response) throws JSONException {
        ADInfo adInfo = parseAdInfo(response);
        if (adInfo == null) {
            MyLogger.kLog().e("无法解析广告信息");
            return;
        }
        // Only an errorCode of 0 leads to the listener call, caching and preload. Any other code
        // drops the response and leaves the cache as it was.
        if (adInfo.getErrorCode() == 0) {
            if (listener != null) {
                listener.onAdInfo(adInfo);
            }
            // The old entry must be read before saveAdInfo replaces it. Otherwise the comparison
            // would see the new data on both sides.
            ADInfo oldADInfo = AdInfoCache.getAdInfo(context, userId);
            AdInfoCache.saveAdInfo(context, userId, response);
            preloadImageIfNeeded(adInfo, oldADInfo);
        }
    }

    private void preloadImageIfNeeded(ADInfo newADInfo, ADInfo oldADInfo) {
        MyLogger.kLog().d("newADInfo:" + newADInfo + "\noldADInfo:" + oldADInfo);
        boolean shouldDownloadImage = shouldDownloadImage(newADInfo, oldADInfo);
        if (shouldDownloadImage) {
            String newAdImg = newADInfo.getImage();
            MyLogger.kLog().w("需要下载启动页图片，开始下载:" + newAdImg);
            // The callbacks only log, and the bitmap passed to onLoadingComplete is not kept here.
            ImageManager.getInstance().loadBitmapAsyncWithListener(newAdImg, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    MyLogger.kLog().w(imageUri);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    MyLogger.kLog().i(imageUri);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
                    MyLogger.kLog().w(imageUri);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    MyLogger.kLog().d(imageUri);
                }
            });
        } else {
            MyLogger.kLog().i("不需要下载启动页图片");
        }
    }

    /**
     * Asks for a download only when the new ad is to be shown. It returns true if nothing was
     * cached before. Otherwise it returns true when the new image URL is non-empty and differs
     * from the old one, or when updateTime changed. Example: old and new image a.png with
     * updateTime 90 then 100 gives true. The same image with the same time gives false. showAdv
     * false always gives false.
     */
    private boolean shouldDownloadImage(ADInfo newADInfo, ADInfo oldADInfo) {
        if (newADInfo != null) {
            boolean isShowADInfo = newADInfo.isShowAdv();
            boolean isNewAdImgEmpty = TextUtils.isEmpty(newADInfo.getImage());
            if (isShowADInfo && oldADInfo == null) {
                return true;
            } else if (isShowADInfo && oldADInfo != null) {
                String oldAdImg = oldADInfo.getImage();
                if (!(isNewAdImgEmpty || newADInfo.getImage().equals(oldAdImg))) {       //广告图片有更新
                    return true;
                } else if (newADInfo.getUpdateTime() != oldADInfo.getUpdateTime()) {    //广告有其它字段更新
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * imageSize is sent as a query parameter next to userId. An empty userId is logged and no
     * request is made. Each call builds a new client, replacing the reference that cancelRequest
     * uses.
     */
    public void requestAdInfo(int imageSize) {
        userId = UserAccountPreferences.getCurrentUserId(context);
        if (TextUtils.isEmpty(userId)) {
            MyLogger.kLog().e("获取不到userId");
        } else {
            httpClient = new AsyncHttpClient();
            httpClient.setTimeout(TIMEOUT_MS);
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            params.put("imageSize", imageSize);
            String url = AsyncHttpClient.getUrlWithQueryString(true, "https://ads.example/getAdvInfo", params);
            MyLogger.kLog().d("params:" + params + ",url:" + url);
            httpClient.get(context, "https://ads.example/getAdvInfo", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decodes the body with the platform default charset. An empty body never
                    // reaches handleResponse or the listener.
                    String response = new String(responseBody);
                    MyLogger.kLog().d("response:" + response);
                    if (response.length() != 0) {
                        try {
                            handleResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    MyLogger.kLog().e("statusCode:" + statusCode);
                }
            });
        }
    }

    public static boolean hasValidAd(ADInfo adInfo){
        // True only when the ad is showable and carries a non-empty url.
        return isAdShowable(adInfo) && !TextUtils.isEmpty(adInfo.getUrl());
    }

    public static boolean isAdShowable(ADInfo adInfo) {
        return adInfo != null && adInfo.isShowAdv();
    }

    public static boolean isYouzanAd(ADInfo adInfo) {
        if (adInfo != null) {
            return isYouzanUrl(adInfo.getUrl());
        }
        return false;
    }

    public static boolean isYouzanUrl(String url) {
        // Plain substring test over the whole URL, so a match anywhere in the host, path or query
        // counts. A null or empty url returns false.
        if (!TextUtils.isEmpty(url)) {
            return url.contains("youzan");
        }
        return false;
    }

    private static final String ADS_ON_KEY = "ads_on";
    private static final String ADS_TIME_KEY = "ads_time";

    /**
     * Looks up the AppSettingLanguage row for the brand name and current language code, then reads
     * ads_on from its startTxt JSON. Only the value 1 turns ads on. A missing row, empty text,
     * invalid JSON or an absent key all leave the result false.
     */
    public static boolean isAdsOn(Context context) {
        boolean result = false;

        AppSettingLanguageDao languageDao = new AppSettingLanguageDao();
        String language = CommonUtil2.getLanguageCode(context);
        AppSettingLanguage appSettingLanguage = languageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, language);
        MyLogger.kLog().d(appSettingLanguage);
        int adsOn = 0;
        if (appSettingLanguage != null) {
            String startTxt = appSettingLanguage.getStartTxt();
            if (!StringUtil2.isEmpty(startTxt)){
                try {
                    JSONObject jsonObject = new JSONObject(startTxt);
                    adsOn = jsonObject.optInt(ADS_ON_KEY, 0);
                    result = adsOn == 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static boolean isTargetAd(Context context) {
        // The cached ad's target flag is consulted only when CommonUtil2.isChinese() holds.
        // Otherwise, or when nothing is cached, the result is false.
        if (CommonUtil2.isChinese()) {
            ADInfo adInfo = AdInfoCache.getAdInfo(context, UserAccountPreferences.getCurrentUserId(context));
            if (adInfo != null) {
                return adInfo.isTarget();
            }
        }
        return false;
    }

    public static boolean shouldShowAd(Context context) {
        // Needs both the settings flag and a cached ad whose showAdv is true. It checks the cache
        // only and makes no network call.
        if (context != null && isAdsOn(context)) {
            ADInfo adInfo = AdInfoCache.getAdInfo(context, UserAccountPreferences.getCurrentUserId(context));
            return isAdShowable(adInfo);
        }
        return false;
    }

    /**
     * Returns null for null or empty input and for any parse failure, since every exception is
     * caught here. Callers check for null instead of catching.
     */
    public static ADInfo parseAdInfo(String adInfoJson){
        if (TextUtils.isEmpty(adInfoJson)) {
            return null;
        }
        try {
            ADInfo adInfo = new Gson().fromJson(adInfoJson, new TypeToken<ADInfo>() {
            }.getType());
            MyLogger.kLog().d("adInfo:" + adInfo);
            return adInfo;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 广告时间
     *
     * @param activity
     * @return
     */
    public int getAdsTime(Activity activity) {
        // Same lookup as isAdsOn, but returns the ads_time value from startTxt. The result is 0
        // when the row, the text or the key is missing, or when the JSON is invalid.
        AppSettingLanguageDao languageDao = new AppSettingLanguageDao();
        String language = CommonUtil2.getLanguageCode(activity);
        AppSettingLanguage appSettingLanguage = languageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, language);
        int adsTime = 0;
        if (appSettingLanguage != null) {
            String startTxt = appSettingLanguage.getStartTxt();
            if (!StringUtil2.isEmpty(startTxt)){
                try {
                    JSONObject jsonObject = new JSONObject(startTxt);
                    adsTime = jsonObject.optInt(ADS_TIME_KEY, 0);
                    return adsTime;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return adsTime;
    }

    public void setListener(AdInfoCallback listener) {
        this.listener = listener;
    }

    public void cancelRequest(){
        if (httpClient != null) {
            // Cancels every request the client made with this context, with mayInterruptIfRunning
            // set to true.
            httpClient.cancelRequests(context, true);
        }
    }
}
