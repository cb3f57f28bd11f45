/*
 * Fetches ad info for the current user from the server and parses it with Gson. When errorCode is
 * 0 it notifies the listener, caches the raw JSON through ADCache and downloads the launch image
 * in the background. The image is fetched only when the new info differs from the cached info.
 * Static helpers read the cached info to decide whether to show the launch ad or the store entry.
 * Other helpers read the "ads_on" and "ads_time" keys from the startTxt JSON of the language
 * settings. queryADInfo must run first, because it sets the user id and HTTP client that
 * processAdInfo and stopQuery use.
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
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.image.ImageLoaderListener;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * 广告从服务器获取，和把image缓存到本地
 *             1.从服务器获取广告信息保存到本地
 *             2.根据新旧广告信息判断是否需要下载启动页图片
 */
public class ADModel {
    /**
     * Keys read from the startTxt JSON of AppSettingLanguage: "ads_on" must be exactly 1 to enable
     * ads, and "ads_time" is returned as is by getLaunchAdTime.
     */
    private static final String ADS_ON = "ads_on";
    private static final String ADS_TIME = "ads_time";

    /**
     * Passed to AsyncHttpClient.setTimeout, which takes milliseconds.
     */
    private static final int TIMEOUT = 10 * 1000;// 10秒

    private Context mContext;
    private AsyncHttpClient asyncHttpClient;
    /**
     * Set by each queryADInfo call. processAdInfo reads it later to load and save the cache for
     * the same user the request was made for.
     */
    private String mUserId;

    private OnQueryADInfoListener onQueryADInfoListener;

    public ADModel(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null for null, empty or unparseable input. Every exception is caught and logged, so
     * callers only need a null check.
     */
    public static ADInfo parseADInfoJson(String json) {
        ADInfo adInfo = null;
        if (TextUtils.isEmpty(json)) {
        } else {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ADInfo>() {
                }.getType();
                adInfo = gson.fromJson(json, type);
                MyLogger.kLog().d("adInfo:" + adInfo);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        return adInfo;
    }

    /**
     * 检查是否查询广告
     * @param context
     * @return true查询，反之不查询
     */
    public static boolean checkIsQueryAd(Context context) {
        // Looks up the settings row for Constant.SOURCE and the phone's language. If there is no
        // row, no startTxt or invalid JSON, the method falls through to false.
        AppSettingLanguage appSettingLanguage = new AppSettingLanguageDao().findByFactoryAndLanguage(Constant.SOURCE, PhoneUtil.getLocalLanguage(context));
        MyLogger.kLog().d(appSettingLanguage);
        if (appSettingLanguage != null) {
            String startTxt = appSettingLanguage.getStartTxt();
            if (!StringUtil.isEmpty(startTxt)) {
                try {
                    JSONObject jsonObject = new JSONObject(startTxt);
                    if (jsonObject != null) {
                        // optInt gives 0 when the key is missing or not a number, so only an
                        // explicit 1 turns ads on.
                        int isAd = jsonObject.optInt(ADS_ON, 0);
                        if (isAd == 1) {
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 根据这个广告信息来控制是否显示整个横幅商店入口，即：是就显示商店入口，不是就隐藏商店入口。
     */
    public static boolean showStoreItem(Context context) {
        // Outside the PhoneUtil.isCN() case, or with no cached info, the store entry stays hidden.
        if (PhoneUtil.isCN()) {
            ADInfo adInfo = ADCache.getADInfo(context, UserCache.getCurrentUserId(context));
            if (adInfo != null) {
                return adInfo.isTarget();
            }
        }
        return false;
    }

    /**
     * 功能：控制是否显示专属启动页
     */
    public static boolean showLaunchAD(Context context) {
        boolean showLaunchAD = false;
        if (context != null) {
            // The language setting is checked first. The cached info is read only when "ads_on" is
            // 1.
            if (ADModel.checkIsQueryAd(context)) {
                ADInfo adInfo = ADCache.getADInfo(context, UserCache.getCurrentUserId(context));
                showLaunchAD = showLaunchAD(adInfo);
            }
        }
        return showLaunchAD;
    }

    /**
     * 根据广告信息判断是否显示专属启动页
     *
     * @param adInfo
     * @return true显示，反之不显示
     */
    public static boolean showLaunchAD(ADInfo adInfo) {
        return adInfo != null && adInfo.isShowAdv();
    }

    /**
     * 根据广告信息判断是否可以跳转广告
     *
     * @param adInfo
     * @return true可以跳转，反之，不能跳转
     */
    public static boolean canGotoAD(ADInfo adInfo) {
        // showLaunchAD returns false for null, so the short-circuit keeps getUrl from being called
        // on a null adInfo.
        return showLaunchAD(adInfo) && !TextUtils.isEmpty(adInfo.getUrl());
    }

    /**
     * 获取服务器的广告信息
     *
     * @param imageSize 用于标识手机图片的分辨率
     */
    public void queryADInfo(int imageSize) {
        // With no logged-in user nothing is requested, and the listener is never called.
        mUserId = UserCache.getCurrentUserId(mContext);
        if (TextUtils.isEmpty(mUserId)) {
            MyLogger.kLog().e("\u83b7\u53d6\u4e0d\u5230userId");
        } else {
            String url = "http://ads.example/getAdvInfo";
            // Each call creates a new client and replaces the previous one. stopQuery then cancels
            // only requests made through this latest client.
            asyncHttpClient = new AsyncHttpClient();
            //  设置超时时间
            asyncHttpClient.setTimeout(TIMEOUT);
            RequestParams params = new RequestParams();
            params.put("userId", mUserId);
            params.put("imageSize", imageSize);
            // qUrl is built only for the log line. The request itself goes to
            // OkHttpRequestClient.server(url), with params added by the client.
            String qUrl = AsyncHttpClient.getUrlWithQueryString(true, url, params);
            MyLogger.kLog().d("params:" + params + ",url:" + qUrl);

            asyncHttpClient.get(mContext, OkHttpRequestClient.server(url), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decodes the body with the platform default charset. An empty body is skipped
                    // without parsing.
                    String response = new String(responseBody);
                    MyLogger.kLog().d("response:" + response);
                    if (response.length() == 0) {
                    } else {
                        try {
                            processAdInfo(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    // Failures are only logged: the cache keeps its old value and the listener is
                    // not called.
                    MyLogger.kLog().e("statusCode:" + statusCode);
                }

            });
        }
    }

    /**
     * 处理广告信息
     * @param response 服务器返回的广告json字符串
     * @throws JSONException
     */
    private void processAdInfo(String response) throws JSONException {
        // A JSON body that Gson cannot map yields null and is only logged. Any errorCode other
        // than 0 is dropped without caching.
        ADInfo adInfo = parseADInfoJson(response);
        if (adInfo == null) {
            MyLogger.kLog().e("\u65e0\u6cd5\u89e3\u6790\u5e7f\u544a\u4fe1\u606f");
        } else {
            int errorCode = adInfo.getErrorCode();
            if (0 == errorCode) {
                if (onQueryADInfoListener != null) {
                    onQueryADInfoListener.onQueryADInfo(adInfo);
                }
                // The old info must be read before saveADInfo overwrites the same key, or the
                // comparison in checkLoadLaunchImg would always see identical data.
                ADInfo oldADInfo = ADCache.getADInfo(mContext, mUserId);
                //本处把广告信息保存到本地，需要在下载图片之前保存本地，保证下次和上次的获取比较
                ADCache.saveADInfo(mContext, mUserId, response);
                // The image download uses the freshly parsed object. The cache now holds the same
                // response, so the next query compares against it.
                checkLoadLaunchImg(adInfo, oldADInfo);
            }
        }
    }

    /**
     * 检查是否需要下载启动页图片:检查是否显示广告和更新时间及图片url是否改变
     *
     * @param newADInfo 服务器广告信息
     * @param oldADInfo 本地保存的广告信息
     */
    private void checkLoadLaunchImg(ADInfo newADInfo, ADInfo oldADInfo) {
        MyLogger.kLog().d("newADInfo:" + newADInfo + "\noldADInfo:" + oldADInfo);
        // A download is started only when shouldLoadLaunchImg says so. Every listener callback
        // only logs, and the bitmap is not kept here.
        if (shouldLoadLaunchImg(newADInfo, oldADInfo)) {
            String imgUrl = newADInfo.getImage();
            MyLogger.kLog().w("\u9700\u8981\u4e0b\u8f7d\u542f\u52a8\u9875\u56fe\u7247\uff0c\u5f00\u59cb\u4e0b\u8f7d:" + imgUrl);
            //不带任何操作的ImageLoaderListener,只提供了下载图片到本地，并没有显示到UI
            ImageLoader.getInstance().loadImage(imgUrl, new ImageLoaderListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    MyLogger.kLog().d(imageUri);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
                    MyLogger.kLog().w(imageUri);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    MyLogger.kLog().i(imageUri);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    MyLogger.kLog().w(imageUri);
                }

            });
        } else {
            MyLogger.kLog().i("\u4e0d\u9700\u8981\u4e0b\u8f7d\u542f\u52a8\u9875\u56fe\u7247");
        }
    }

    public void stopQuery() {
        if (asyncHttpClient != null) {
            // Cancels this client's requests tied to mContext. true allows requests that are
            // already running to be interrupted, so the success handler may not run.
            asyncHttpClient.cancelRequests(mContext, true);
        }
    }

    /**
     * Returns 0 when the settings row, startTxt or the "ads_time" key is missing, or when the JSON
     * is invalid.
     */
    public int getLaunchAdTime(Activity context) {
        int launchAdTime = 0;
        AppSettingLanguage appSettingLanguage = new AppSettingLanguageDao().findByFactoryAndLanguage(Constant.SOURCE, PhoneUtil.getLocalLanguage(context));
        if (appSettingLanguage != null) {
            String startTxt = appSettingLanguage.getStartTxt();
            if (!StringUtil.isEmpty(startTxt)) {
                try {
                    JSONObject jsonObject = new JSONObject(startTxt);
                    if (jsonObject != null) {
                        launchAdTime = jsonObject.optInt(ADS_TIME, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return launchAdTime;
    }

    /**
     * 检查是否需要下载启动页图片:检查是否显示广告和更新时间及图片url是否改变
     *
     * @param newADInfo 服务器返回的新广告信息
     * @param oldADInfo 本地缓存保存的旧广告信息信息
     */
    private boolean shouldLoadLaunchImg(ADInfo newADInfo, ADInfo oldADInfo) {
        // Example: with isShowAdv true and old info present, a new image "b.png" against an old
        // "a.png" returns true. Same image and same updateTime returns false. When isShowAdv is
        // false it always returns false.
        if (newADInfo != null) {
            boolean isShowAdv = newADInfo.isShowAdv();
            //第一次安装显示广告，服务器数据为isShowAdv=1时才会缓存图片
            if (isShowAdv && oldADInfo == null) {
                return true;
            }
            //非第一次：1.有广告 缓存图片的url和服务器返回的url不同 ；   2.缓存图片的updateTime和服务器的不同
            if (isShowAdv && oldADInfo != null) {
                String newImageUrl = newADInfo.getImage();
                if (!TextUtils.isEmpty(newImageUrl)) {
                    //服务器返回有广告url 并且同本地缓存的url不同则需要下载
                    if (!newImageUrl.equals(oldADInfo.getImage())) {
                        return true;
                    }
                }
                //服务器返回的更新时间和旧的更新时间不一致则需要下载
                if (newADInfo.getUpdateTime() != oldADInfo.getUpdateTime()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The listener is called only for a parsed response with errorCode 0, and before the cache is
     * updated.
     */
    public void setOnQueryADInfoListener(OnQueryADInfoListener onQueryADInfoListener) {
        this.onQueryADInfoListener = onQueryADInfoListener;
    }
}
