/*
 * Hosts a shop web page in a WebView and routes the links it opens: onCreate reads display and
 * mode flags from the launching Intent, onResume starts the first load, and
 * shouldOverrideUrlLoading and loadPage decide for each link whether to load it in place, hand it
 * to an external app through a VIEW Intent, or open an in-app screen. Page callbacks keep the
 * title, share data, progress bar and retry layout in step with loading, and share the state held
 * in hasLoadError and tempUrl. File inputs on the page are served by an any-file chooser or, for
 * image-only inputs, a camera-or-gallery chooser after a camera permission check. The result goes
 * back through whichever WebView callback is pending. Back handling walks WebView history before
 * leaving the screen, and a third-party auth callback binds the account and then steps back one
 * page.
 */
package com.zenlavex.homemate.user.store;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.ad.ADInfo;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.device.mixpad.MixPadVoiceCallSettingActivity;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.ThirdBindModel;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.permission.SinglePermissionListener;
import com.zenlavex.homemate.scenelinkage.individuation.IndividuationActivity;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.AppPdfViewActivity;
import com.zenlavex.homemate.user.ThirdPartyAuth;
import com.zenlavex.homemate.user.UserFeedBackActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AnalyticsUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.LicenseUrlUtil;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;
import com.zenlavex.homemate.webview.BaseWebViewActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import crypto.LocaleUtil;

/**
 * 智家优品浏览界面
 *
 */
public class StoreActivity extends BaseWebViewActivity implements View.OnClickListener, PersonalVoiceListener, ThirdPartyAuth.AuthCallback {
    private TextView titleText;
    private ImageView backIcon;
    private ImageView shareIcon;
    private ImageView closeIcon;
    private RelativeLayout webViewContainer;//webview根布局
    private LinearLayout rootLayout;
    private LinearLayout topBarLayout;

    /**
     * When true, loadPage sends every URL to an outside viewer through a VIEW Intent and closes
     * this screen instead of loading it here.
     */
    private boolean isViewUrlMode = false;

    /**
     * Pending callback from onShowFileChooser. It is answered once, with a one-element URI array
     * or null, and then set to null so a later chooser can be served.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Pending callback from the single-URI openFileChooser route. onActivityResult and
     * cancelFileChooser handle it alongside filePathCallback.
     */
    private ValueCallback<Uri> fileChooserCallback;
    /**
     * Request codes that onActivityResult uses to tell the any-file chooser apart from the
     * camera-or-gallery chooser.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    /**
     * Output target that openCamera gives the capture Intent. onActivityResult falls back to it
     * when the camera returns no data URI.
     */
    private Uri cameraImageUri;
    /**
     * Intent extra names. The two *_PATH values are matched against URL endings or substrings in
     * shouldOverrideUrlLoading.
     */
    public static final String VIEW_URL_EXTRA = "viewUrl";
    public static final String FAMILY_MEMBER_MANAGE_PATH = "family-member-manage";
    public static final String SINGLE_VIEW_URL_EXTRA = "singleViewUrl";
    public static final String FAMILY_LOG_UPLOAD_PATH = "family-log-upload";

    private ProgressBar loadProgress;
    /**
     * Launch flags: showDeleteButton controls the close icon, and showProgress controls whether
     * onProgressChanged may show the bar.
     */
    private boolean showDeleteButton;
    private boolean showProgress;
    private PermissionListener cameraPermissionListener;
    /**
     * Fixed title from the launching Intent. When isSetWebTitle is true, setTitle shows it in
     * place of every page title.
     */
    private String webTitle;
    private boolean isSetWebTitle;
    /**
     * True between onResume and onPause. While it is false, shouldOverrideUrlLoading hands every
     * link straight back to the WebView.
     */
    private boolean isResumed = false;
    /**
     * Original URL saved by loadPage while an intermediate host page loads. onPageFinished loads
     * it afterwards, and goBackInWebView takes one extra step back and clears it.
     */
    private String tempUrl = "";
    private ADInfo adInfo;

    private LinearLayout tryAgainLayout;//重试layout
    private ImageView tryAgainIcon;//重试图标
    private TextView tryAgainText;//重试文本

    /**
     * isSingleViewUrl stops goBackInWebView from walking history. isSuperiorProduct hides the
     * title and keeps TAOBAO_PACKAGE links inside the WebView. isCalculateTime pairs the
     * trackStart in onResume with the trackEnd in onDestroy.
     */
    private boolean isSingleViewUrl = false;
    private boolean isSuperiorProduct = false;
    private boolean isCalculateTime = false;
    /**
     * Created on the first onSuccess2 and reused for later binds.
     */
    private ThirdBindModel authHelper;

    /**
     * Start page used when the Intent supplies no ad, push or webURL address.
     */
    public static final String HOME_URL = "http://shop.vendor.example/zjyp";
    /**
     * Set by onReceivedError and cleared only by the retry buttons, so a later onPageFinished does
     * not hide the retry layout over a failed load.
     */
    private boolean hasLoadError = false;

    /**
     * The scheme prefixes include the trailing colon. HTTP_SCHEME is 5 characters and HTTPS_SCHEME
     * is 6, which match the substring offsets used in loadPage.
     */
    private static final String TMALL_SCHEME = "tmall:";
    private static final String TAOBAO_SCHEME = "taobao:";
    private static final String TMALL_PACKAGE = "com.tmall.wireless";
    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    private static final String TAOBAO_KEYWORD = "taobao";
    private static final String TAOBAO_LOGIN_HOST = "login.m.taobao";
    public static final String HTTP_SCHEME = "http:";
    public static final String HTTPS_SCHEME = "https:";
    /**
     * A URL containing BAIDU_QIAO_HOST is sent through BAIDU_MOBILE_HOST first. When a page on
     * BAIDU_MOBILE_HOST or BAIDU_WWW_HOST finishes, the saved tempUrl is loaded.
     */
    private static final String BAIDU_QIAO_HOST = "qiao.baidu.com";
    private static final String BAIDU_MOBILE_HOST = "m.baidu.com";
    private static final String BAIDU_WWW_HOST = "www.baidu.com";
    /**
     * Set by initVoiceCallMode for eligible users. It makes showShare open the voice-call settings
     * screen instead of sharing.
     */
    private boolean isMixPadVoiceCall = false;

    /**
     * 当前activity
     */
    private Activity currentActivity;
    /**
     * Device from the launching Intent, passed on to the voice-call settings screen and to
     * IndividuationActivity.
     */
    private Device device;

    /**
     * Builds the screen from Intent extras only. The first URL is loaded later, in onResume, so
     * every flag read here is already set when loadPage runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        SoftKeyboardFixer.assistActivity(this);
        rootLayout = (LinearLayout) findViewById(R.id.llRoot);
        topBarLayout = (LinearLayout) findViewById(R.id.ll_top_bar);
        setStatusBarView(findViewById(R.id.ll_top_bar));
        backIcon = (ImageView) findViewById(R.id.back_image_icon);
        closeIcon = (ImageView) findViewById(R.id.close_image_icon);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        backIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        loadProgress = (ProgressBar) findViewById(R.id.load_progress_icon);
        titleText = (TextView) findViewById(R.id.title_text);
        webViewContainer = (RelativeLayout) findViewById(R.id.rl_webview);
        tryAgainLayout = (LinearLayout) findViewById(R.id.ll_try_again);
        tryAgainIcon = (ImageView) findViewById(R.id.iv_try_again);
        tryAgainText = (TextView) findViewById(R.id.tv_try_again);
        tryAgainIcon.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
        // The top bar is shown unless the caller passes is_show_top_bar=false.
        if (!getIntent().getBooleanExtra("is_show_top_bar", true)) {
            topBarLayout.setVisibility(View.GONE);
        }


        isSingleViewUrl = getIntent().getBooleanExtra(SINGLE_VIEW_URL_EXTRA, false);
        isViewUrlMode = getIntent().getBooleanExtra(VIEW_URL_EXTRA, false);
        showDeleteButton = getIntent().getBooleanExtra("show_delete", true);
        showProgress = getIntent().getBooleanExtra("isShowProgress", true);
        // The close icon gets its click listener only when it is shown. INVISIBLE keeps its layout
        // space.
        if (showDeleteButton) {
            closeIcon.setOnClickListener(this);
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.INVISIBLE);
        }
        adInfo = (ADInfo) getIntent().getSerializableExtra("adInfo");
        isSetWebTitle = getIntent().getBooleanExtra("is_set_web_title", false);
        if (isSetWebTitle) {
            webTitle = getIntent().getStringExtra("web_title");
        }
        isSuperiorProduct = getIntent().getBooleanExtra("isSuperiorProduct", false);
        isCalculateTime = getIntent().getBooleanExtra("isCalculateTime", false);
        // The share icon starts with the default description, which onStoreEvent later replaces
        // with the page's own text.
        if (needShowShareIcon) {
            description = getString(R.string.share_default_description);//设置默认分享描述
            shareIcon.setVisibility(View.VISIBLE);
            initWeiXinShare();
        }
        // Paired with removeListener in onDestroy.
        PersonalVoiceListenerManager.getInstance().addListener(this);
        currentActivity = this;
        device = (Device) getIntent().getSerializableExtra("device");
        // Runs after titleText, shareIcon and device are set above, because it may change the
        // first two.
        initVoiceCallMode(getIntent());
        // requestCameraPermission reports to this listener, so it must exist before any page opens
        // an image input.
        cameraPermissionListener = new SinglePermissionListener(this, "", "");
    }

    @Override
    public void onStoreEvent(String description, String iconUrl) {
        MyLogger.wlog().i("description:" + description);
        this.description = TextUtils.isEmpty(description) ? getString(R.string.share_default_description) : description;
        if (TextUtils.isEmpty(iconUrl)) {
            //设置默认分享图标
            shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_icon);
        } else {
            //iconUrl不以"http:"或"https:"开头时补上前缀
            if (!iconUrl.startsWith(HTTP_SCHEME) && !iconUrl.startsWith(HTTPS_SCHEME)) {
                iconUrl = HTTP_SCHEME + iconUrl;
            }
            shareBitmap = ImageManager.getInstance().loadBitmap(iconUrl);
        }

    }

    /**
     * In voice-call mode the top-right icon opens the settings screen for device. Otherwise it
     * shares the title and URL captured in onReceivedTitle.
     */
    private void showShare() {
        if (isMixPadVoiceCall) {
            Intent intent = new Intent(this, MixPadVoiceCallSettingActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            return;
        }
        showShareDialog(shareTitle, shareUrl, description, shareBitmap);
    }

    /**
     * Does nothing once the activity is finishing or destroyed. After an error the retry layout
     * stays visible, because hasLoadError is reset only by the retry buttons.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!isFinishingOrDestroyed()) {
            if (!hasLoadError) {
                tryAgainLayout.setVisibility(View.GONE);
                webViewContainer.setVisibility(View.VISIBLE);
            }
            // Passes the page's html markup, wrapped in a head tag, to the showSource method of
            // the page-side jsinterface object.
            view.loadUrl("javascript:window.jsinterface.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            // On product list pages, a script from StoreJsBridge is also injected after each load.
            if (url.contains("/cn/product/productList.html")) {
                view.loadUrl("javascript:" + StoreJsBridge.getHideAppBannerScript());
            }
            String title = view.getTitle();
            MyLogger.kLog().d("url:" + url + ",title:" + title);
            if (url.contains(BAIDU_MOBILE_HOST) || url.contains(BAIDU_WWW_HOST)) {
                loadUrl(tempUrl);
            }
        }
    }

    /**
     * Uses whatever title the WebView reports when the load starts. onReceivedTitle replaces it
     * once the page title arrives.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        String title = view.getTitle();
        MyLogger.kLog().d("url:" + url + ",title:" + title);
        setTitle(title);
    }

    /**
     * After the superclass handling, logs the error and hides the progress bar, unless the
     * activity is going away.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        if (isFinishingOrDestroyed()) {
            return;
        }
        MyLogger.kLog().w("error:" + error);
        hideProgress();
    }

    /**
     * Switches to the retry layout and records the failure, so the onPageFinished that follows
     * keeps the WebView container hidden.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (isFinishingOrDestroyed()) {
            return;
        }
        MyLogger.kLog().w("errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
        hasLoadError = true;
        tryAgainLayout.setVisibility(View.VISIBLE);
        webViewContainer.setVisibility(View.GONE);
        hideProgress();
    }

    /**
     * Captures the title and current URL as the share data that showShare uses.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        MyLogger.kLog().d("title:" + title);
        shareTitle = title;
        shareUrl = view.getUrl();
        setTitle(title);
    }

    /**
     * The bar shows only when progress is strictly between 0 and 100 and showProgress is set. A
     * value of 0 or 100, or a disabled bar, hides it; for example, 100 at the end of a load hides
     * it.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        MyLogger.kLog().d("newProgress:" + newProgress);
        if (newProgress > 0 && newProgress < 100 && showProgress) {
            loadProgress.setVisibility(View.VISIBLE);
        } else {
            hideProgress();
        }
    }

    /**
     * Loads the start page here rather than in onCreate, and only while initialUrlLoaded is false.
     * loadPage sets that flag only once it reaches the in-WebView path, so an early return leaves
     * it false and the next resume tries again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (!initialUrlLoaded) {
            loadInitialUrl();
        }
        if (isCalculateTime) {
            AnalyticsUtil.trackStart(getString(R.string.MTAClick_Me_shop_ID));
        }

        // When the user returns to the mall index page, notifyPendingOrderList is sent through the
        // JS interface if one exists. TextUtils.isEmpty also covers a null URL.
        String currentUrl = mWebViewAgent.getWebView().getUrl();
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("https://h5-cn.vendor.example/mall/index.html")) {
            if (mJsInterface != null) {
                mJsInterface.notifyPendingOrderList();
            }

        }
    }

    /**
     * Set by loadPage once a URL goes to the WebView path, and read by onResume.
     */
    private boolean initialUrlLoaded;

    /**
     * Enables the settings entry only when the Intent carries the matching key and value and the
     * user is the family's creator or has user type 0. A creator equal to userId counts as
     * userType 2 and gets the entry, while a member of type 1 does not. If the family is not
     * found, only the title changes.
     */
    private void initVoiceCallMode(Intent intent) {
        if (intent != null && StringUtil2.isEqual(intent.getStringExtra("mixpad_voice_call_function_introduction_key"), "mixpad_voice_call_function_introduction_value")) {
            titleText.setText(R.string.voice_call);
            Family family = FamilyDao.getInstance().getByFamilyId(familyId);
            int userType;
            if (family != null){
                if (StringUtil2.isEqual(family.getCreator(), userId)) {
                    userType = 2;

                } else {
                    userType = family.getUserType();
                }
                if (userType == 0 || userType == 2) {
                    // 显示语音呼叫设置入口
                    shareIcon.setVisibility(View.VISIBLE);
                    shareIcon.setImageResource(R.drawable.btn_navbar_setting_black);
                    isMixPadVoiceCall = true;
                }
            }
        }
    }

    /**
     * Picks the start URL in rising priority: HOME_URL, then a non-empty ad URL, then a push
     * message URL, then the webURL extra. The last source present wins.
     */
    private void loadInitialUrl() {
        String initialUrl = HOME_URL;
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getUrl())) {//启动广告信息
            MyLogger.kLog().i("显示H5.adInfo:" + adInfo);
            initialUrl = adInfo.getUrl();
        }
        InfoPushMsg infoPushMsg = (InfoPushMsg) getIntent().getSerializableExtra("infoPushMsg");
        if (infoPushMsg != null && !TextUtils.isEmpty(infoPushMsg.getUrl())) {
            initialUrl = infoPushMsg.getUrl();
        }
        String webURL = getIntent().getStringExtra("webURL");
        if (!TextUtils.isEmpty(webURL)) {
            // Survey links get the current account's user id and user name appended as openId and
            // nickname, URI-encoded. With no stored account, the link loads as given.
            if (webURL.contains("survey_id=")) {
                AccountDao accountDao = AccountDao.getInstance();
                String userId = UserAccountPreferences.getCurrentUserId(mAppContext);
                Account account = accountDao.findByUserId(userId);
                MyLogger.commLog().d("" + account);
                if (account != null) {
                    webURL += "&openId=" + Uri.encode(account.getUserId()) + "&nickname=" + Uri.encode(account.getUserName());
                }
            }
            initialUrl = webURL;
        }
        loadPage(initialUrl);
    }

    /**
     * Main routing for URLs this screen loads itself. View mode and document URLs go to an outside
     * VIEW handler and close this screen. Everything else ends in loadUrl, except links containing
     * TAOBAO_KEYWORD, which may go to the external app.
     */
    private void loadPage(String url) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        MyLogger.kLog().d("url:" + url);
        // The two percent-encoded markers are the same ones isPdfUrl matches. Here they, and a
        // .pdf ending, leave the app instead of opening AppPdfViewActivity.
        if (isViewUrlMode
                || url.endsWith(".pdf")
                || url.contains("%E5%AE%89%E8%A3%85%E6%8C%87%E5%8D%97")
                || url.contains("%E4%BD%BF%E7%94%A8%E8%AF%B4%E6%98%8E%E4%B9%A6")
        ) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Saves the original URL in tempUrl and loads the mobile host first. onPageFinished then
        // loads the saved URL.
        if (url.contains(BAIDU_QIAO_HOST)) {
            tempUrl = url;
            url = "http://" + BAIDU_MOBILE_HOST;
        }
        initialUrlLoaded = true;
        if (url.contains(TAOBAO_KEYWORD)) {
            String tempUrl = "";
            if (url.startsWith(HTTP_SCHEME)) {
                tempUrl = url.substring(5, url.length());
            } else if (url.startsWith(HTTPS_SCHEME)) {
                tempUrl = url.substring(6, url.length());
            }
            MyLogger.hlog().i("jumpUrl:" + tempUrl);
            if (url.contains(TAOBAO_LOGIN_HOST)) {
                if (AppUtils.isAppInstalled(getApplicationContext(), TAOBAO_PACKAGE) && isSuperiorProduct) {//安装有手机淘宝客户端
                    loadUrl(url);
                    return;
                }
            }
            // If the app is installed and superior-product mode is off, the link opens in the app
            // and this screen closes. Every other case loads in the WebView.
            if (AppUtils.isAppInstalled(getApplicationContext(), TAOBAO_PACKAGE) && !isSuperiorProduct) {//安装有手机淘宝客户端
                openExternalUrl(TAOBAO_SCHEME + tempUrl, false);
                finish();
            } else {
                loadUrl(url);
            }
        } else {
           loadUrl(url); 
        }
    }

    /**
     * An empty URL is only logged. With needFinish set, goBackToStart rewinds the WebView history
     * after the app is launched, and the activity itself stays open.
     */
    private void openExternalUrl(String url, boolean needFinish) {
        if (TextUtils.isEmpty(url)) {
            MyLogger.hlog().d("the url must not be null");
            return;
        }
        MyLogger.hlog().v("third activity url:" + url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        if (needFinish) {
            goBackToStart();
        }
    }

    /**
     * Uses INVISIBLE so the bar keeps its space, and does nothing while the activity is finishing.
     */
    private void hideProgress() {
        if (!isFinishing()) {
            if (loadProgress != null) {
                loadProgress.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returning true means this screen handled the link and the WebView must not load it; false
     * lets the WebView load it. The checks run in order, so a URL that passes
     * LicenseUrlUtil.isValidUrl never reaches the scheme checks below it, and only its
     * family-member path is intercepted.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MyLogger.kLog().d("url:" + url);
        if (!isResumed) {
            return false;
        }
        if (!TextUtils.isEmpty(url)) {
            // Log upload needs a connection. Without one, only a toast is shown, but the link is
            // still consumed.
            if (url.endsWith(FAMILY_LOG_UPLOAD_PATH)) {
                if (NetworkUtil2.isNetworkConnected(this)) {
                    MyLogger.wulog().i("上传日志");
                    UploadProgressDialog uploadProgressDialog = new UploadProgressDialog(this);
                    uploadProgressDialog.show(getSupportFragmentManager(), null);
                    LogUploadPresenter logUploadPresenter = new LogUploadPresenter(this, uploadProgressDialog);
                    logUploadPresenter.startUpload();
                } else {
                    ToastUtil.showToast(R.string.NET_DISCONNECT);
                }
                return true;
            } else if (url.equals("https://www.vendor.example/log")) {
                startActivity(new Intent(StoreActivity.this,UserFeedBackActivity.class));
                return true;
            } else if (url.startsWith("tel://")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (isPdfUrl(url)) {
                Intent intent = new Intent(StoreActivity.this, AppPdfViewActivity.class);
                intent.putExtra("pdfUrl", url);
                startActivity(intent);
                return true;
            } else if (LicenseUrlUtil.isValidUrl(url)) {
                if (url.contains(FAMILY_MEMBER_MANAGE_PATH)) {
                    //家庭成员管理使用免密登录，设置拦截
                    loadFamilyMemberPage(url);
                    return true;
                }
            } else if (url.startsWith(TAOBAO_SCHEME)) {
                if (AppUtils.isAppInstalled(getApplicationContext(), TAOBAO_PACKAGE) && !isSuperiorProduct) {//安装有手机淘宝客户端
                    openExternalUrl(url, true);//在App外部浏览淘宝链接
                    return true;
                } else {
                    String baseUrl = url.replace(TAOBAO_SCHEME, HTTP_SCHEME);
                    loadPage(baseUrl);
                    return true;
                }
            } else if (url.startsWith(TMALL_SCHEME)) {
                if (AppUtils.isAppInstalled(getApplicationContext(), TMALL_PACKAGE)) {//安装有手机天猫客户端
                    openExternalUrl(url, true);//在App外部浏览天猫链接
                    return true;
                }
            } else if (url.startsWith("weixin://wap/pay")) {
                openExternalUrl(url, true);
                return true;
            }
        } else {
            MyLogger.hlog().e("the override url must not be null");
        }
        return false;
    }

    /**
     * True for a .pdf ending or either percent-encoded marker. The match is case-sensitive, so a
     * .PDF ending is not caught.
     */
    private boolean isPdfUrl(String url) {
        return url.endsWith(".pdf")
                || url.contains("%E5%AE%89%E8%A3%85%E6%8C%87%E5%8D%97")
                || url.contains("%E4%BD%BF%E7%94%A8%E8%AF%B4%E6%98%8E%E4%B9%A6");
    }

    /**
     * 在webview中打开家庭成员管理链接
     */
    private void loadFamilyMemberPage(final String familyMemberManageUrl) {
        // Fetches a channel token with the stored session id. It then appends language, token,
        // user, family and register type as query parameters and loads the result. A failed
        // request is only logged, so the link does nothing visible. The added query starts with
        // '?', so the given URL is expected to carry none.
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int errorCode, String message) {
                MyLogger.wulog().d("errorCode=" + errorCode + " " + message);
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                // The response can arrive after the user has left, so this check runs before the
                // WebView is touched.
                if (!isFinishingOrDestroyed()) {
                    MagicToken magicTokenBody = result.getData();
                    String access_token = magicTokenBody.getAccess_token();
                    String languageCode = LocaleUtil.getLanguageCode(StoreActivity.this);
                    FamilyMember familyMember = FamilyMemberDao.getInstance().findActiveMember(FamilyPrefs.getCurrentFamilyId(),
                            UserAccountPreferences.getCurrentUserId(StoreActivity.this));
                    String url = familyMemberManageUrl
                            + "?language=" + languageCode
                            + "&accessToken=" + access_token
                            + "&userId=" + UserAccountPreferences.getCurrentUserId(StoreActivity.this)
                            + "&familyId=" + FamilyPrefs.getCurrentFamilyId()
                            + "&registerType=" + familyMember.getRegisterType();
                    loadPage(url);
                }
            }
        });

    }

    /**
     * Asks for CAMERA through Dexter, reports to cameraPermissionListener, and logs errors through
     * PermissionErrorLogger. The camera chooser opens only from showPermissionGranted.
     */
    public void requestCameraPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(cameraPermissionListener)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    /**
     * 打开图库选择文件
     */
    private void openImageChooser() {
        // Accepts any MIME type, so the page's accept filter is not applied. The result comes back
        // under FILE_CHOOSER_REQUEST_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * 打开相机拍照或选择文档
     */
    private void openCamera() {
        String imagePath = Environment.getExternalStorageDirectory() + File.separator;
        // The file is named IMG_ followed by the current time in yyyyMMdd_hhmmss form. The
        // chooser's main choice is a gallery pick, and the camera is an extra option that writes
        // to cameraImageUri. Both return under CAMERA_REQUEST_CODE.
        cameraImageUri = createImageUri(this, "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg");
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Intent chooserIntent = Intent.createChooser(pickIntent, "");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{imageCaptureIntent});
        startActivityForResult(chooserIntent, CAMERA_REQUEST_CODE);
    }


    /**
     * On Android 10 (Q) and later, a MediaStore row is inserted under a subfolder of Pictures and
     * its content URI returned; that URI can be null if the insert fails. Earlier versions get a
     * file URI in the public Pictures directory, and no file is created at this point.
     */
    private Uri createImageUri(Context context, String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/HomeMate");

            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            return Uri.fromFile(new File(picturesDir, fileName));
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
        filePathCallback = callback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes != null && acceptTypes.length == 1 && acceptTypes[0].contains("image")) {
            requestCameraPermission();
        } else {
            openImageChooser();
        }
        return true;
    }

    /**
     * Single-URI chooser entry. It always opens the any-file chooser and ignores acceptType and
     * capture.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        fileChooserCallback = callback;
        openImageChooser();
    }

    /**
     * Ignores other request codes and any result when no callback is pending. A non-OK result
     * answers null. On success, the gallery route takes data.getData(), while the camera route
     * prefers a picked URI and falls back to cameraImageUri when the capture returns no data. Each
     * callback is cleared after it is answered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE || requestCode == CAMERA_REQUEST_CODE) {
            if (fileChooserCallback == null && filePathCallback == null) {
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                cancelFileChooser();
            }
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = null;
                if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
                    if (data != null) {
                        imageUri = data.getData();
                    }
                } else if (requestCode == CAMERA_REQUEST_CODE) {
                    if (data != null && data.getData() != null) {
                        imageUri = data.getData();
                    } else {
                        imageUri = cameraImageUri;
                    }
                }
                // A success with no usable URI is treated like a cancel, so the page is not left
                // waiting.
                if (imageUri == null) {
                    MyLogger.wlog().e("imageUri is null");
                    cancelFileChooser();
                    return;
                }
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(imageUri);
                    fileChooserCallback = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(new Uri[]{imageUri});
                    filePathCallback = null;
                }
            }
        }
    }

    /**
     * Answers a pending file chooser with no file, so the page can open it again.
     */
    private void cancelFileChooser() {
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * isSuperiorProduct hides the title view, but its text is still set. A fixed webTitle
     * overrides every page title; otherwise an empty title is ignored and the last one shown
     * stays.
     */
    private void setTitle(String title) {
        if (isSuperiorProduct) {
            titleText.setVisibility(View.INVISIBLE);
        }
        if (isSetWebTitle) {
            titleText.setText(webTitle);
        } else {
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
        }
    }

    /**
     * Back walks WebView history first and leaves only when none remains; close leaves at once.
     * Retry clears hasLoadError before reloading, so the next onPageFinished restores the WebView
     * container.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_icon:
                if (!goBackInWebView()) {
                    onBackPressed();
                }
                break;
            case R.id.close_image_icon:
                onBackPressed();
                break;
            case R.id.iv_share:
                showShare();
                break;
            case R.id.iv_try_again:
            case R.id.tv_try_again:
                hasLoadError = false;
                tryAgainLayout.setVisibility(View.GONE);
                reload();
                break;
        }
    }

    /**
     * Runs the superclass handling first, then acts only when the WebView has no history. For
     * login status 0 or -1, it opens MainActivity if that activity is not already on the stack and
     * does nothing more here otherwise. Any other status just closes this screen with the reverse
     * slide.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!canGoBack()) {
            String userName = UserAccountPreferences.getLastLoginUserName(this);
            int loginStatus = UserAccountPreferences.getLoginStatus(this, userName);
            if (loginStatus == 0 || loginStatus == -1) {
                if (!ActivityStackManager.getInstance().containsActivity(MainActivity.class.getName())) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            } else {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        }
    }

    /**
     * Returns false in single-view mode or when there is no history, leaving the caller to exit.
     * While tempUrl is set, it takes one extra step back and clears the field. For example, with
     * history A, mobile-host page, saved page, the two steps land on A.
     */
    private boolean goBackInWebView() {
        if (isSingleViewUrl) {
            return false;
        }
        if (canGoBack()) {
            if (!StringUtil2.isEmptyString(tempUrl)) {
                MyLogger.hlog().w("the tempUrl is:" + tempUrl + ",go back again to ensure go to the main page...");
                goBack();
                tempUrl = "";
            }
            if (canGoBack()) {
                goBack();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stops the current load and keeps stepping back while history remains. It stops early if
     * goBackInWebView returns false, as it does in single-view mode.
     */
    private void goBackToStart() {
        stopLoading();
        while (canGoBack()) {
            MyLogger.hlog().i(">>>>>>>>goback<<<<<<<<");
            if (!goBackInWebView()) {
                break;
            }
        }
    }

    /**
     * 智家优品授权登录
     */
    @Override
    public void onSuccess2(ThirdAccount thirdAccount) {
        // Binds the third-party account to userId using the fields returned by the auth. A bind
        // result of 0 steps the WebView back one page; any other result is only logged.
        if (isFinishingOrDestroyed()) {
            MyLogger.kLog().w("isFinishingOrDestroyed");
            return;
        }
        if (authHelper == null) {
            authHelper = new ThirdBindModel(mAppContext) {
                @Override
                public void onBindResult(int result) {
                    if (result == 0) {
                        MyLogger.wlog().i("智家优品淘宝授权成功");
                        if (canGoBack()) {
                            goBack();//返回上一页
                        }
                    } else {
                        MyLogger.wlog().w("智家优品淘宝授权失败");
                    }
                }
            };
        }
        authHelper.bindThirdAccount(userId, thirdAccount.getThirdUserName(), thirdAccount.getThirdId(), thirdAccount.getToken(), 8, thirdAccount.getFile(), thirdAccount.getPhone());
    }

    /**
     * 智家优品取消授权
     */
    @Override
    public void onCancel() {
        MyLogger.kLog().w("Auth canceled.");
    }

    /**
     * 智家优品授权异常
     */
    @Override
    public void onFail2() {
        MyLogger.wlog().w("智家优品授权异常");
    }

    /**
     * Clearing isResumed makes shouldOverrideUrlLoading pass links back to the WebView while the
     * screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Ends the shop timer only if onResume started it, always ends the product-detail timer, and
     * unregisters the listener added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isCalculateTime) {
            AnalyticsUtil.trackEnd(getString(R.string.MTAClick_Me_shop_ID));
        }
        AnalyticsUtil.trackEnd(getString(R.string.MTAClick_Product_detail_ID));
        PersonalVoiceListenerManager.getInstance().removeListener(this);
        System.gc();
    }

    @Override
    protected void setWebSettings(WebSettings settings) {
        // Enables JavaScript, window opening and DOM storage, and appends a fixed suffix to the
        // default user agent. The LOAD_DEFAULT set after the network check is the cache mode that
        // stays in effect.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        String ua = settings.getUserAgentString();
        settings.setUserAgentString(ua + ";zhijia365");
        //设置WebView使用广泛视口
        settings.setLoadWithOverviewMode(true);
        // 设置 缓存模式
        if (NetworkUtil2.isNetworkConnected(mContext)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);


        settings.setBlockNetworkImage(false);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    @Override
    public ViewGroup getWebViewParent() {
        return webViewContainer;
    }

    @Override
    protected boolean useDefaultWebSetting() {
        return false;
    }

    /**
     * When the page has disabled back, the back key is passed to the page through
     * notifyNativeCallJsBack and consumed. Otherwise it walks WebView history, and falls to the
     * default handling only when no history is left.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mJsInterface.isBackGestureDisabled()) {
            mJsInterface.notifyNativeCallJsBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (goBackInWebView()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles only camera denials. The pending filePathCallback is answered null so the page can
     * try again, and a one-button tip dialog is shown unless the activity is going away.
     */
    @Override
    public void showPermissionDenied(String permission, boolean never) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            MyLogger.wulog().i("无摄像头权限，无法拍照");
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (!isFinishingOrDestroyed()) {
                final VerticalStyleDialog dialog = new VerticalStyleDialog(getString(R.string.tips), String.format(getString(R.string.qr_open_camera_failed_tip), getString(R.string.app_name)));
                dialog.dismissCancelBtn(true);
                dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {

                    @Override
                    public void onButtonClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Opens the camera-or-gallery chooser once CAMERA is granted; other permissions are ignored.
     */
    @Override
    public void showPermissionGranted(String permission) {
        if (permission.equals(Manifest.permission.CAMERA)) {
            openCamera();
        }
    }

    /**
     * If LowSystemVersionUtil reports an old version, a dialog is shown instead of opening
     * IndividuationActivity for device.
     */
    @Override
    public void onPersonalVoiceRequested() {
        if (LowSystemVersionUtil.isAppSystemVersionOld()) {
            LowSystemVersionUtil.showLowSystemVersionDialog(this);
        } else {
            ActivityNavigator.startDeviceActivity(this, IndividuationActivity.class,device);
        }
    }
}
