/*
 * Exposes native actions to a store WebView's JavaScript through @JavascriptInterface methods and
 * answers by evaluating window.* callbacks in the page. Page calls arrive on the WebView's bridge
 * thread, so WebView work is posted to the activity's UI thread. Several entry points fetch a
 * fresh access token with ChannelTokenRequest from the stored user name and MD5 password. They
 * then pass the token to the page or splice it into a URL. gotoHmPage parses a JSON command and
 * routes on its path field. orderListPending links openAppShop to notifyPendingOrderList, which
 * the host calls later to make the page show its order list.
 */
package com.zenlavex.homemate.user.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.hub.DeviceManagerActivity;
import com.zenlavex.homemate.device.manage.DeviceDiagnosisActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.flutter.HomeFragmentFlutter;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.qiyu.QiyuManager;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.AppPdfViewActivity;
import com.zenlavex.homemate.user.UserFeedBackActivity;
import com.zenlavex.homemate.user.family.member.FamilyAuthRightsActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AnalyticsUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.FileUtils;
import crypto.HmacUtil;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.webview.WebViewManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import app.events.IndexEvent;
import executor2.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreJsBridge {
    /**
     * Set by openAppShop and cleared by notifyPendingOrderList, so repeated notify calls fire
     * orderListShow only once after each openAppShop.
     */
    private boolean orderListPending = false; // 需要显示的订单列表
    private boolean backGestureDisabled = false; // 是否禁用返回手势

    private Activity activity;
    /**
     * Held weakly, so get() returns null once the WebViewManager is collected; only the
     * two-argument constructor sets it.
     */
    private WeakReference<WebViewManager> webViewRef;

    public StoreJsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity is used for intents, toasts and runOnUiThread, while the WebViewManager
     * receives the script callbacks.
     */
    public StoreJsBridge(Activity activity, WebViewManager webview) {
        this.activity = activity;
        webViewRef = new WeakReference<>(webview);
    }

    private void logSource(String source) {
    }

    /**
     * Appended to the signed text and also used as the HMAC key in getAppSignDataString.
     */
    private static String HmacSHA1Key = "YOUR_HMAC_SHA1_KEY";

    @JavascriptInterface
    public void checkAppInstalled(String platform) {
        // An empty platform returns before any callback is sent.
        if (TextUtils.isEmpty(platform)) return;

        // A platform other than alipay or wechat keeps false and is reported without a toast.
        boolean installed = false;
        if (platform.equals("alipay")) {
            installed = AppUtils.isAlipayInstalled(activity);
            if (!installed) {
                ToastUtil.showToast(R.string.please_install_alipay);
            }
        } else if (platform.equals("wechat")) {
            installed = AppUtils.isWechatInstalled(activity);
            if (!installed) {
                ToastUtil.showToast(R.string.please_install_wechat);
            }
        }

        if (webViewRef.get() != null) {
            try {
                // Copied into an effectively final local so the lambda can capture it; the install
                // check itself runs on the bridge thread and only the callback is posted.
                final boolean finalInstalled = installed;
                activity.runOnUiThread(() -> notifyAppInstalled(platform, finalInstalled));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyAppInstalled(String platform, boolean installed) {
        // JSONObject.quote escapes the platform and wraps it in double quotes, so wechat with true
        // becomes window.onCheckAppInstalled("wechat", true).
        webViewRef.get().getWebView().evaluateJavascript("javascript: window.onCheckAppInstalled(" + JSONObject.quote(platform) + ", " + installed + ");", null);
    }

    @JavascriptInterface
    public void showSource(String source) {
        logSource(source);
    }

    @JavascriptInterface
    public void disableBackGesture(boolean disable) {
        backGestureDisabled = disable;
    }

    @JavascriptInterface
    public JSONObject getAppSignDataString() {
        JSONObject json = null;
        // The signed text is requestId + user id + session id + app id + key + current millis, and
        // its HMAC-SHA1 hex becomes sign.
        String requestId = ResourceUtil.createRequestId();
        StringBuffer str = new StringBuffer().append(requestId).append(UserAccountPreferences.getUserId(activity)).append(SessionPrefs.getSessionId(ViHomeApplication.getContext()))
                .append(AppUtils.getAppId(ViHomeApplication.getAppContext())).append(HmacSHA1Key);
        // The timestamp is read once and used both in the signature input and in the time field,
        // so the two always match.
        long time = System.currentTimeMillis();
        String timeStr = String.valueOf(time);
        String sign;
        try {
            sign = HmacUtil.hmacSha1Hex(str.append(timeStr).toString(), HmacSHA1Key);
        } catch (Exception e) {
            // A signing failure yields an empty sign instead of aborting, so the JSON is still
            // returned.
            sign = "";
        }
        try {
            json = new JSONObject();
            json.put("requestId", requestId);
            json.put("appId", AppUtils.getAppId(ViHomeApplication.getAppContext()));
            json.put("sign", sign);
            json.put("time", timeStr);
            MyLogger.wlog().i("getAppSignDataString json : " + json);
        } catch (Exception e) {
            e.printStackTrace();
            // A put failure returns null rather than a partly filled object.
            json = null;
        }
        return json;
    }

    @JavascriptInterface
    public void getAppToken() {
        // The token request uses the stored user name and its MD5 password; on failure the page
        // gets no onAppToken call and the error is only logged.
        String userName = UserAccountPreferences.getUserName(activity);
        String md5Password = UserAccountPreferences.getMd5Password(activity, userName);
        ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(userName, md5Password);
        channelTokenRequest.request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String token = result.getData().getAccess_token();
                if (webViewRef.get() != null) {
                    try {
                        activity.runOnUiThread(() -> notifyToken(token));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().e("刷新当前Webview页面获取token失败，errorCode= " + errorCode + "; msg = " + msg);
            }

            private void notifyToken(String token) {
                String string = String.format("javascript:window.onAppToken(%s);", JSONObject.quote(token));
                webViewRef.get().getWebView().evaluateJavascript(string, null);
            }
        });
    }

    /**
     * Opens AppPdfViewActivity with the URL in the pdfUrl extra; reached from the openPdf path of
     * gotoHmPage.
     */
    void openPdf(String url) {
        Intent intent = new Intent(activity, AppPdfViewActivity.class);
        intent.putExtra("pdfUrl", url);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void gotoFamilyPermissionVerification(String url, String familyId, String workOrder) {
        Intent intent = new Intent(activity, FamilyAuthRightsActivity.class);
        intent.putExtra("familyIdH5", familyId);
        intent.putExtra("workOrder", workOrder);
        activity.startActivity(intent);
    }

    /**
     * Rebuilds the page URL with a fresh token and reloads it in the WebView. Example: url a/b
     * with params {page: 1} becomes a/b?page=1& before the request and a/b?page=1&token=T after
     * success; with no params, a/b?x=1 becomes a/b?x=1&token=T.
     */
    void refreshWebToken(JSONObject params) {
        //判断参数是否为null
        if (params == null || params.length() == 0) return;
        String webUrl = params.optString("url");
        String suffix = "token";
        JSONObject urlParams = params.optJSONObject("params");
        StringBuilder builder = new StringBuilder(webUrl);
        if (urlParams != null && urlParams.length() > 0) {
            Iterator<String> keys = urlParams.keys();
            builder.append("?");
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    builder.append(key).append("=").append(urlParams.getString(key)).append("&");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            builder.append(webUrl.contains("?") ? "&" : "?");
        }
        String userName = UserAccountPreferences.getUserName(activity);
        String md5Password = UserAccountPreferences.getMd5Password(activity, userName);
        ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(userName, md5Password);
        channelTokenRequest.request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String token = result.getData().getAccess_token();
                // The builder is completed only inside the callback, after the token request
                // returns.
                builder.append(suffix).append("=").append(token);
                if (webViewRef.get() != null) {
                    webViewRef.get().loadUrl(builder.toString());
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Failure shows a generic toast and leaves the current page loaded.
                ToastUtil.showMessage(activity.getString(R.string.FAIL));
                MyLogger.wlog().e("刷新当前Webview页面获取token失败，errorCode= " + errorCode + "; msg = " + msg);
            }
        });
    }

    @JavascriptInterface
    public void gotoFeedback() {
        Intent intent = new Intent(activity, UserFeedBackActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void gotoHmPage(String data) {
        MyLogger.wlog().i("gotoHmPage: " + data);
        JSONObject jo = null;
        String path = data;
        try {
            jo = new JSONObject(data);
            // optString gives an empty string for a missing path, so the switch gets a non-null
            // value here.
            path = jo.optString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (path) {
            case "orderList":
                //跳转商城的订单列表 - 关闭webview
                activity.finish();
                break;

            case "suggestionComplaints":
                //跳转商城主界面-建议与投诉
                boolean flag = StringUtil2.isEqual(activity.getClass().getName(), MainActivity.class.getName());
                if (flag) {
                    //当前处于Main页-直接打开建议与投诉flutter页面
                    openFeedbackPage();
                } else {
                    //当前处于非Main页-打开建议与投诉flutter页面
                    ActivityTool.openFlutterPage(activity, "feedbackPage", new HashMap<>(), -1);
                }
                break;

            case "helpAndFeedback":
                //跳转flutter页面：帮助与反馈
                ActivityTool.openFlutterPage(activity, "helpAndFeedback", new HashMap<>(), -1);
                break;
            //打开在线客服
            case "onlineCustomerService":
                QiyuManager.getInstance().openServiceWithProduct(activity, UserAccountPreferences.getUserId(activity), "七鱼访客首页", "https://b.163.com/", null);
                break;
            case "app-shop":
                // openAppShop returns at once for a null or empty jo.
                openAppShop(jo);
                break;

            case "refreshToken": // 刷新token
                refreshWebToken(jo);
                break;

            case "payOrder": // 支付订单
                // payOrder expects a params object holding platform, path and, for WeChat, appId.
                JSONObject params = jo.optJSONObject("params");
                handlePayment(params);
                break;
            case "openPdf": // 打开PDF文件
                openPdf(jo.optString("url"));
                break;
            case "openCommonUrl": // 打开普通子页面
                openStorePage(activity, jo.optString("url"));
                break;
            case "gotoFirmwareUpdate": // 跳转固件升级
                // Records the click under the device-function analytics event before opening the
                // device manager screen.
                AnalyticsUtil.trackClickEvent(activity.getString(R.string.MTAClick_Me_devices_ID), activity.getString(R.string.MTAClick_Property_Me_devices_Function), activity.getString(R.string.MTAClick_Property_Me_devices_Function_upgrade));
                Intent intent = new Intent(activity, DeviceManagerActivity.class);
                activity.startActivity(intent);
                break;
            case "gotoFaultDiagnosis": // 跳转故障诊断
                // Same analytics event as the upgrade case but with the diagnose property value.
                AnalyticsUtil.trackClickEvent(activity.getString(R.string.MTAClick_Me_devices_ID), activity.getString(R.string.MTAClick_Property_Me_devices_Function), activity.getString(R.string.MTAClick_Property_Me_devices_Function_diagnose));
                Intent diagnosisIntent = new Intent(activity, DeviceDiagnosisActivity.class);
                activity.startActivity(diagnosisIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Opens StoreActivity on url with params appended as a query string, adding a fresh token
     * unless params already has one. Example: url a/b with {id: 5} gives a/b?id=5 once the
     * trailing & is removed. Without a token key this becomes a/b?id=5&token=T after the token
     * request succeeds.
     */
    private void openAppShop(JSONObject jo) {
        if (jo == null || jo.length() == 0)
            return;
        // Set when params already carries a token key, which skips the token request.
        boolean isEncrypted = false;
        String url = jo.optString("url");
        JSONObject params = jo.optJSONObject("params");
        StringBuilder builder = new StringBuilder(url);
        if (params != null && params.length() > 0) {
            Iterator<String> keys = params.keys();
            builder.append("?");
            while (keys.hasNext()) {
                String key = keys.next();
                if ("token".equals(key)) {
                    isEncrypted = true;
                }
                try {
                    builder.append(key).append("=").append(params.getString(key)).append("&");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Removes the & left after the last pair.
            int deleteIndex = builder.length() - 1;
            builder.deleteCharAt(deleteIndex);
        }
        String encodedUrl = builder.toString();
        Intent storeIntent = new Intent(activity, StoreActivity.class);
        // URLs matching this host marker open with the top bar and without the delete button, and
        // get no token appended.
        if (url.toLowerCase().contains("youzan")) {
            storeIntent.putExtra("is_show_top_bar", true);
            storeIntent.putExtra("show_delete", false);
            storeIntent.putExtra("webURL", encodedUrl);
            activity.startActivity(storeIntent);
        } else {
            storeIntent.putExtra("is_show_top_bar", false);
            if (!isEncrypted) {
                Context context = activity.getApplicationContext();
                String userName = UserAccountPreferences.getUserName(context);
                String md5Password = UserAccountPreferences.getMd5Password(context, userName);
                ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(userName, md5Password);
                channelTokenRequest.request(new HttpCallBack<MagicToken>() {
                    @Override
                    public void onSuccess(HttpResult<MagicToken> result) {
                        String token = result.getData().getAccess_token();
                        // Picks ? or & by whether the builder already has a query, so the token
                        // joins correctly either way.
                        builder.append(builder.indexOf("?") < 0 ? "?" : "&").append("token=").append(token);
                        storeIntent.putExtra("webURL", builder.toString());
                        // StoreActivity starts only after the token arrives; on failure the screen
                        // is not opened.
                        activity.startActivity(storeIntent);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        ToastUtil.showMessage(activity.getString(R.string.FAIL));
                        MyLogger.wlog().e("跳转暖通订单详情获取token失败，errorCode= " + errorCode + "; msg = " + msg);
                    }
                });

            } else {
                storeIntent.putExtra("webURL", encodedUrl);
                activity.startActivity(storeIntent);
            }
        }
        // Set as soon as a store page is requested, whichever branch ran and before any token
        // request completes.
        orderListPending = true;
    }

    @JavascriptInterface
    public void refreshToken() {
        Context context;
        if (webViewRef.get() != null) {
            try {
                context = ViHomeProApp.getStaticContext();
                String userName = UserAccountPreferences.getUserName(context);
                String md5Password = UserAccountPreferences.getMd5Password(context, userName);
                ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(userName, md5Password);
                channelTokenRequest.request(new HttpCallBack<MagicToken>() {
                    @Override
                    public void onSuccess(HttpResult<MagicToken> result) {
                        String token = result.getData().getAccess_token();
                        activity.runOnUiThread(() -> notifyNewToken(token));
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        ToastUtil.showMessage(context.getString(R.string.FAIL));
                        MyLogger.wlog().e("跳转小欧服务获取token失败，errorCode= " + errorCode + "; msg = " + msg);
                    }

                    private void notifyNewToken(String token) {
                        webViewRef.get().getWebView().evaluateJavascript("javascript: window.newToken(" + JSONObject.quote(token) + ");", null);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void getStatusBarHeight() {
        // Converts the status bar height from pixels to dp before reporting it to the page.
        float barHeight = DisplayUtil.pxToDp(activity, StatusBarHelper.getStatusBarHeight(activity));
        activity.runOnUiThread(() -> notifyStatusBarHeight(barHeight));
    }

    private void notifyStatusBarHeight(float barHeight) {
        // Locale.ENGLISH keeps a dot as the decimal separator and %f prints six decimals, so a 24
        // dp bar becomes window.statusBarHeight(24.000000).
        String string = String.format(Locale.ENGLISH, "javascript: window.statusBarHeight(%f);", barHeight);
        webViewRef.get().getWebView().evaluateJavascript(string, null);
    }

    @JavascriptInterface
    public void gotoPlatformDetail(String data) {
        // Handles a binding result from the page: status 0 shows a success toast and finishes the
        // activity, any other status shows errorMsg.
        MyLogger.zlog().i("绑定结果返回---> " + data);
        try {
            JSONObject jo = new JSONObject(data);
            // A missing status reads as 0 here and is treated as success; unparsable data is only
            // logged.
            int status = jo.optInt("status");
            if (status == 0) {
                ToastUtil.showMessage(activity.getString(R.string.binging_success));
                if (activity != null) {
                    //绑定成功-finish
                    activity.finish();
                }
            } else {
                String errorMsg = jo.optString("errorMsg");
                ToastUtil.showMessage(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void gotoWechatMiniProgram(String userName, String path) {
        // When WeChat is missing, only a toast is shown and no mini program is requested.
        if (!AppUtils.isWechatInstalled(activity)) {
            ToastUtil.showToast(R.string.please_install_wechat);
            return;
        }
        // Brings WeChat to the front with a launcher intent before the SDK request that opens the
        // mini program.
        PackageManager packageManager = activity.getPackageManager();// 打开微信
        Intent wechatLaunchIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK makes WeChat start in its own task rather than on this activity's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(wechatLaunchIntent.getComponent());
        activity.startActivity(intent);
        String weixinAppId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(activity, weixinAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 跳往微信小程序账号的页面id
        if (TextUtils.isEmpty(userName)) {
            userName = "YOUR_MINI_PROGRAM_ID";
        }
        if (TextUtils.isEmpty(path)) {
            path = "/pages/qrcode/index";
        }
        req.userName = userName;
        req.path = path;
        // 0 is the WeChat SDK's release mini program type.
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    /**
     * Runs the page's orderListShow through WebViewManager.loadUrl with a javascript: URL; reached
     * only via notifyPendingOrderList on the UI thread.
     */
    private void notifyOrderListShow() {
        webViewRef.get().loadUrl("javascript:window.orderListShow();");
    }

    public boolean isBackGestureDisabled() {
        return backGestureDisabled;
    }

    /**
     * Passes scanned text to window.qrCodeContent as a quoted string literal, and null content is
     * ignored. evaluateJavascript is called directly, so callers must already be on the UI thread.
     */
    public void notifyQrCodeContent(String content) {
        if (content != null) {
            webViewRef.get().getWebView().evaluateJavascript(
                    "javascript: window.qrCodeContent(" + JSONObject.quote(content) + ");", null);
        }
    }

    @JavascriptInterface
    public void saveImageToAlbum(String base64Data) {
        ThreadPoolManager.getInstance().submitCommand(() -> saveImageFromBase64(base64Data));
    }

    /**
     * Expects JSON with an image field holding base64 image data. An empty argument or empty image
     * field ends with no callback, while an undecodable bitmap, bad JSON or bad base64 reports
     * false.
     */
    private void saveImageFromBase64(String base64Data) {
        MyLogger.wlog().i("saveImageToAlbum called: " + base64Data);
        if (TextUtils.isEmpty(base64Data)) return;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(base64Data);
            String imageUrl = jsonObject.optString("image");
            if (!TextUtils.isEmpty(imageUrl)) {
                if (imageUrl.contains(",")) {
                    // Keeps the text after the first comma, dropping a data URL header such as
                    // data:image/png;base64, so only base64 reaches the decoder.
                    imageUrl = imageUrl.split(",")[1];
                }
                byte[] bytes = Base64.decode(imageUrl, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    // The millisecond timestamp keeps file names distinct between saves.
                    String fileName = "HVAC_configuration_" + System.currentTimeMillis() + ".png";
                    boolean success = FileUtils.saveImageToGallery(activity, bitmap, fileName);
                    // Toasts and WebView calls must run on the UI thread, so the result is posted
                    // back from the pool thread.
                    activity.runOnUiThread(() -> notifySaveImageResult(success));
                } else {
                    activity.runOnUiThread(() -> notifySaveImageResult(false));
                }
            }
        } catch (Exception e) {
            MyLogger.wlog().e("saveImageToAlbum error: " + e.getMessage());
            activity.runOnUiThread(() -> notifySaveImageResult(false));
        }
    }

    /**
     * Shows a success or failure toast, then reports the boolean to window.saveImageResult; %b
     * prints true or false.
     */
    private void notifySaveImageResult(boolean success) {
        ToastUtil.showMessage(activity.getString(success ? R.string.success : R.string.FAIL));
        String string = String.format("javascript: window.saveImageResult(%b);", success);
        webViewRef.get().getWebView().evaluateJavascript(string, null);
    }

    /**
     * Starts payment outside the app, and both platform and path are required. wxPay also needs
     * appId, used as the mini program id, and opens it the same way as gotoWechatMiniProgram.
     * aliPay opens path as a URI with the app's return scheme appended, and any other platform
     * does nothing.
     */
    private void handlePayment(JSONObject params) {
        if (params == null || params.length() == 0)
            return;
        String platform = params.optString("platform", "");
        if (TextUtils.isEmpty(platform))
            return;
        String path = params.optString("path", "");
        if (TextUtils.isEmpty(path))
            return;
        if (platform.equals("wxPay")) {
            String userName = params.optString("appId", "");
            if (TextUtils.isEmpty(userName))
                return;
            if (!AppUtils.isWechatInstalled(activity)) {
                ToastUtil.showToast(R.string.please_install_wechat);
                return;
            }
            PackageManager packageManager = activity.getPackageManager();// 打开微信
            Intent wechatLaunchIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(wechatLaunchIntent.getComponent());
            activity.startActivity(intent);
            String weixinAppId = "YOUR_WECHAT_APP_ID";
            IWXAPI api = WXAPIFactory.createWXAPI(activity, weixinAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            req.miniprogramType = 0;
            req.path = path;
            api.sendReq(req);
        } else if (platform.equals("aliPay")) {
            if (!AppUtils.isAlipayInstalled(activity)) {
                ToastUtil.showToast(R.string.please_install_alipay);
                return;
            }
            try {
                String scheme = "homemate://app_from_allinpay/";
                // Encoding turns each : and / of the scheme into %3A and %2F, so it stays a single
                // query value after the & added below.
                path = URLEncoder.encode(scheme, "UTF-8");
                // path is read again from params because the variable now holds the encoded
                // scheme.
                path = params.optString("path") + "&thirdPartSchema=" + path;
                Uri uri = Uri.parse(path);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens StoreActivity on the URL unchanged, with the delete and share controls turned off; the
     * activity parameter shadows the field.
     */
    private void openStorePage(Activity activity, String webURL) {
        Intent intent = new Intent(activity, StoreActivity.class);
        intent.putExtra("show_delete", false);
        intent.putExtra("webURL", webURL);
        intent.putExtra("need_show_share", false);
        activity.startActivity(intent);
    }

    // 跳转个性化说法
    @JavascriptInterface
    public void gotoPersonalVoice() {
        MyLogger.wlog().i("跳转个性化说法");
        // 通知所有已注册的监听器处理个性化说法请求
        Set<PersonalVoiceListener> listeners = PersonalVoiceListenerManager.getInstance().getListeners();
        if (CollectionUtils.isNotEmptyCollection(listeners)) {
            for (PersonalVoiceListener listener : listeners) {
                if (listener != null) {
                    listener.onPersonalVoiceRequested();
                }
            }
        }
    }

    @JavascriptInterface
    public void gotoAddPersonalVoice() {
        MyLogger.kLog().d();
        // Posts index 2 through IndexEvent instead of opening a screen directly.
        IndexEvent.postIndex(2);
    }

    @JavascriptInterface
    public void gotoScanQRCode() {
        // Opens the device-add screen on tab index 2 in scan mode, marked as started from a
        // WebView with source hvac_config.
        Intent intent = new Intent(activity, NewDeviceAddActivity.class);
        intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 2);
        intent.putExtra("webView", true);
        intent.putExtra("scanType", 2);
        intent.putExtra("scan_source", "hvac_config");
        activity.startActivity(intent);
    }

    private void openFeedbackPage() {
        // Runs on the UI thread, where Flutter method channel calls must be made; if MainActivity
        // or its home fragment is missing, nothing happens.
        activity.runOnUiThread(() -> {
            Activity target = ActivityStackManager.getInstance().findActivityByName(MainActivity.class.getName());
            if (target instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) target;
                HomeFragmentFlutter flutterMain = mainActivity.getHomeFragment();
                if (flutterMain != null) {
                    flutterMain.getMethodChannel().invokeMethod("gotoFeedback", null);
                }
            }
        });
    }

    public void notifyNativeCallJsBack() {
        // Calls evaluateJavascript directly, so it must run on the UI thread while the WebView is
        // still alive.
        webViewRef.get().getWebView().evaluateJavascript("javascript: window.nativeCallJsBack();", null);
    }

    public void notifyPendingOrderList() {
        // Called by the host; acts only when openAppShop left the flag set and the WebView still
        // exists.
        if (orderListPending && webViewRef.get() != null) {
            try {
                // Cleared before posting, so a second call made before the post runs does not
                // queue another callback.
                orderListPending = false;
                activity.runOnUiThread(this::notifyOrderListShow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 隐藏sec5__content中的第三个入口
    public static String getHideSectionScript(){
        // Returns an IIFE for evaluateJavascript that hides the third child of the first
        // sec5__content element and evaluates to true, or to false when that element or child is
        // missing.
        String script = "(function() { \n" +
        "var list = document.getElementsByClassName('sec5__content')[0];\n" +
        "if (list && list.children.length > 2) {\n" +
        "    list.children[2].style.display = 'none';\n" +
        "    return true;\n" +
        "} else { \n" +
        "    return false;\n" +
        "}\n" +
        "})()";
        return script;
    }

    // 隐藏第五个link_list中的第四个入口
    public static String getHideLinkListItemScript(){
        // Targets the fifth link_list, its first child and that child's fourth child; each level
        // is checked first, so the script returns false instead of throwing.
        String script = "(function() { \n" +
        "var list = document.getElementsByClassName('link_list');\n" +
        "if (list.length > 4 && \n" +
        "    list[4].children.length > 0 &&\n" +
        "    list[4].children[0].children.length > 3) {\n" +
        "    list[4].children[0].children[3].style.display = 'none';\n" +
        "    return true;\n" +
        "} else { \n" +
        "    return false;\n" +
        "}\n" +
        "})()";
        return script;
    }

    // 定时隐藏指向app页面的链接
    public static String getHideAppBannerScript(){
        // Polls every 100 ms, hiding anchors under the first psi_content whose href contains
        // /mobile/cn/app.html. count passes 100 on the 101st tick, so the timer stops after about
        // 10.1 seconds. The IIFE itself evaluates to undefined.
        String script = "(function() {\n" +
        "    var count = 0;\n" +
        "    var timeId = setInterval(function() {\n" +
        "    count++;\n" +
        "    console.log('count='+count);\n" +
        "    var list = document.getElementsByClassName('psi_content')[0].children;\n" +
        "    for(var i = 0 ; i < list.length; i++){\n" +
        "       var a = list[i];\n" +
        "       if(a.href.search('/mobile/cn/app.html') != -1){\n" +
        "           a.style.display = 'none';\n" +
        "       }\n" +
        "    }\n" +
        "    if(count > 100 && timeId) {\n" +
        "        clearInterval(timeId);\n" +
        "    }\n" +
        "    },100);\n" +
        "\n" +
        "})();";
        return script;
    }
}
