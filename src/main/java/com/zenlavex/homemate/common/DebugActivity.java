/*
 * Debug screen that offers many developer actions as buttons, all dispatched from onClick by view
 * id. Depending on the button, it switches the server host or server type, reloads user data
 * through LoginManager, rebuilds base database tables and refetches app and device resources on a
 * pool thread, uploads or zips logs, toggles debug flags, or sends routes and messages to Flutter.
 * Background results reach the UI through runOnUiThread, MainThreadUtil or a main-looper Handler,
 * and they touch views that onCreate must already have bound. Log zipping goes through zipXlogDb,
 * which keeps a LogUploader that ZipLogCallback, UploadResultTask and onResume later use for
 * cleanup, and shareFile hands a finished zip to other apps.
 */
package com.zenlavex.homemate.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.hzy.tvmao.KookongSDK;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.fenrofen.sdk.FenrofenSdk;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.BaseApi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.lib.log.LogFileUtils;
import com.zenlavex.homemate.common.lib.log.LogSwitch;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.core.MainThreadUtil;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.core.qrcode.QrCodeParser;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.GetAppInfo;
import com.zenlavex.homemate.model.GetDeviceDesc;
import com.zenlavex.homemate.model.ObtainServerHost;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.model.heartbeat.HeartbeatRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.RoomPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.txcoslogupload.CosLogUploader;
import com.zenlavex.homemate.txcoslogupload.LogUploader;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.RegisterPasswordSetActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ReflectUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MyCountdownTextView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.fenrofen.FenrofenSdkHelper;
import com.zenlavex.searchgateway.GatewaySearch;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.dormelin.ppsplayer.fenrofenLog;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import executor2.ThreadPoolManager;
import log.LogManager;

/**
 * Registers itself as a LoginStateListener, so logins started from this screen call onStateChanged
 * and redraw the server info text.
 */
public class DebugActivity extends BaseActivity implements LoginStateListener {
    private NavigationBar navigationBar;

    /**
     * Shows the text from buildServerInfo, but a finished hub search overwrites it with the list
     * of found gateways.
     */
    private TextView infoText;
    private MyCountdownTextView countdownText;
    /**
     * Target of progressListener updates; it is hidden when the screen is opened from the login
     * page.
     */
    private TextView uploadProgressText;
    private Button quickDebugButton;
    /**
     * Its tag holds the current soft-decode flag as a Boolean, set in onCreate and flipped by the
     * btn_soft_decode branch.
     */
    private Button softDecodeButton;
    /**
     * Value of the from extra; when it equals LoginActivity's class name, onCreate hides the
     * upload, database and server tools.
     */
    private String fromPage;

    /**
     * Host addresses that the btn_notify branch cycles through; while the list is empty that
     * button does nothing.
     */
    private List<String> notifyList = new ArrayList<>(4);
    /**
     * Position in notifyList of the host the next btn_notify tap uses; it wraps back to 0 after
     * the last entry.
     */
    private int notifyIndex = 0;

    private Map<String, String> paramMap = new HashMap<>();
    /**
     * Shared by both log upload buttons; it is built at the end of onCreate, so it exists before
     * any click can start an upload.
     */
    private CosXmlProgressListener progressListener;
    /**
     * Package-visible so that UploadResultTask can call cleanUpLogs after a zip; onResume also
     * cleans up through it once a zip has been started.
     */
    LogUploader logUploader;

    /**
     * Folder name that ZipLogCallback appends to the external storage path when it copies a
     * finished zip.
     */
    public static String appFolder = "HomeMate";

    /**
     * Fixed id, so posting again replaces the earlier notification instead of adding a second one.
     */
    int notificationId = 200;
    String channelId = "1";

    /**
     * Posts a sample notification on channelId with a fixed title and text and a badge number of
     * 3; the builder is tied to a channel, which is why the method targets Android O.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showNotification(final Context context) {
        int notifyID = notificationId;

        // Channel setup runs before the builder is made, because on Android O and later a
        // notification posted to a channel that does not exist is not shown.
        NotificationChannelHelper.init();

        Notification.Builder builder = NotificationBuilderFactory
                .createNotificationBuilder(context, channelId);
        //创建状态栏的通知
        builder.setSmallIcon(R.drawable.notification_logo)
                .setContentTitle("xxx title")
                .setContentText("xxx content")
                .setNumber(3);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //发送通知请求
        notificationManager.notify(notifyID, builder.build());
    }

    /**
     * Labels the button with the action the next tap takes, the off text while debug mode is on
     * and the on text while it is off, followed by the flag value; for example, with debug on it
     * reads the off text then (true).
     */
    private void refreshQuickDebugButton() {
        String text;
        if (QuicklyConnectBleManager.IS_DEBUG_MODE) {
            text = getString(R.string.action_off) + "小欧快连调试模式(" + QuicklyConnectBleManager.IS_DEBUG_MODE + ")";
        } else {
            text = getString(R.string.action_on) + "小欧快连调试模式(" + QuicklyConnectBleManager.IS_DEBUG_MODE + ")";
        }
        quickDebugButton.setText(text);
    }

    /**
     * Binds views first, then fills the server info and the quick-debug label, applies the button
     * visibility rules, restores the soft-decode toggle and finally builds the shared upload
     * progress listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        navigationBar = (NavigationBar) findViewById(R.id.nb);
        infoText = (TextView) findViewById(R.id.tv_info);
        quickDebugButton = (Button) findViewById(R.id.btn_quick_debug);

        // infoText and quickDebugButton are bound just above, so the two calls here can write to
        // them.
        infoText.setText(buildServerInfo());
        refreshQuickDebugButton();

        countdownText = (MyCountdownTextView) findViewById(R.id.tv_temporary_password_item_countdown);

        // Anonymous query whose callback only defers to the parent. It is started for the current
        // user and family, and then stopProcessResult and BaseRequest2.stopRequests are called on
        // it right away.
        QueryFamilyUsersRequest queryUsersRequest = new QueryFamilyUsersRequest() {

            @Override
            public void onUsersLoaded(List<FamilyMember> orderedUsers, int result) {
                super.onUsersLoaded(orderedUsers, result);

            }
        };
        fromPage = getIntent().getStringExtra("from");
        queryUsersRequest.queryUsersByFamily(
                UserAccountPreferences.getUserId(getApplicationContext()),
                FamilyHelper
                        .getCurrentFamilyId());
        queryUsersRequest.stopProcessResult();
        BaseRequest2.stopRequests(queryUsersRequest);

        uploadProgressText = findViewById(R.id.btn_upload_log_progress);


        updateButtonVisibility();

        // When opened from the login page, upload, database, server and debug-only buttons are all
        // hidden. A release build hides only the debug-only subset, so log upload and the server
        // checks stay available there.
        if (StringUtil2.isEqual(fromPage, LoginActivity.class.getName())) {
            findViewById(R.id.btn_upload_log_progress).setVisibility(View.GONE);
            findViewById(R.id.btn_upload_log).setVisibility(View.GONE);
            findViewById(R.id.btn_debug_save_vicenter_xlog_and_db).setVisibility(View.GONE);
            findViewById(R.id.btn_quick_debug).setVisibility(View.GONE);
            findViewById(R.id.btn_connect_test_server).setVisibility(View.GONE);
            findViewById(R.id.btn_connect_server_by_wifi).setVisibility(View.GONE);
            findViewById(R.id.btn_fcm).setVisibility(View.GONE);
            findViewById(R.id.btn_app_theme_page).setVisibility(View.GONE);
            findViewById(R.id.btn_test_music_expired).setVisibility(View.GONE);
            findViewById(R.id.btn_test_perf_monitor).setVisibility(View.GONE);
            findViewById(R.id.btn_check_google_server).setVisibility(View.GONE);
            findViewById(R.id.btn_check_server).setVisibility(View.GONE);

        } else if (AppConfig2.isRelease) {
            findViewById(R.id.btn_debug_save_vicenter_xlog_and_db).setVisibility(View.GONE);
            findViewById(R.id.btn_quick_debug).setVisibility(View.GONE);
            findViewById(R.id.btn_connect_test_server).setVisibility(View.GONE);
            findViewById(R.id.btn_connect_server_by_wifi).setVisibility(View.GONE);
            findViewById(R.id.btn_fcm).setVisibility(View.GONE);
            findViewById(R.id.btn_app_theme_page).setVisibility(View.GONE);
            findViewById(R.id.btn_test_music_expired).setVisibility(View.GONE);
            findViewById(R.id.btn_test_perf_monitor).setVisibility(View.GONE);
        }

        softDecodeButton = findViewById(R.id.btn_soft_decode);
        // The stored flag is read with a default of false. The label offers the opposite action,
        // and the current value goes into the tag that the click branch reads and inverts.
        boolean csd = SharedPreferencesUtil.getBoolean2("fenrofen_camera_soft_decode", false);
        if (csd) {
            softDecodeButton.setText("关闭" + "软解码");
        } else {
            softDecodeButton.setText("开启" + "软解码");
        }
        softDecodeButton.setTag(csd);

        // Formats upload progress as the upload key plus a percentage trimmed to four characters,
        // and writes it on the UI thread.
        progressListener = new CosXmlProgressListener() {
            @Override
            public void onProgress(final long progress, final long max) {
                StringBuffer stringBuffer = new StringBuffer().append("上传文件进度:").append("\n").append(CosLogUploader.getUploadKey())
                        .append("-");
                // Example: progress 1 of max 3 gives 33.33333333333333, which is cut to 33.3 and
                // shown as 33.3%; 5 of 100 gives 5.0, which is short enough to keep whole and
                // becomes 5.0%.
                String percentStr = (progress * 1.0 / max * 100) + "";
                if (percentStr.length() < 4) {
                    percentStr += "%";
                } else {
                    percentStr = percentStr.substring(0, 4);
                    percentStr += "%";
                }
                // Equal values show 100% directly, because 100.0 cut to four characters would read
                // 100.%; this also covers progress and max both being 0.
                stringBuffer.append(progress == max ? "100%" : percentStr);
                // The text change is posted with runOnUiThread because views may only be changed
                // on the main thread, whatever thread reports the progress.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update once the screen is finishing or destroyed, because the
                        // upload can outlive the activity.
                        if (isFinishingOrDestroyed()) {
                            return;
                        }
                        uploadProgressText.setText(stringBuffer.toString());
                    }
                });
            }
        };
    }

    /**
     * Makes the test and official base-table reset buttons visible for both release and
     * non-release builds.
     */
    private void updateButtonVisibility() {
        View clearTestDataButton = findViewById(R.id.btn_clear_test_stomp);
        View clearOfficalDataButton = findViewById(R.id.btn_clear_offical_stomp);
        if (AppConfig2.isRelease) {
            clearTestDataButton.setVisibility(View.VISIBLE);
            clearOfficalDataButton.setVisibility(View.VISIBLE);

        } else {
            clearTestDataButton.setVisibility(View.VISIBLE);
            clearOfficalDataButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a zip has been started, each return to this screen runs cleanUpLogs on it, for
        // example after coming back from the share chooser.
        if (logUploader != null) {
            logUploader.cleanUpLogs();
        }
    }

    /**
     * Login callback registered by reloadAllUserData and the btn_notify branch; any state change
     * rebuilds the info text, so a newly chosen host shows up.
     */
    @Override
    public void onStateChanged(int state) {
        infoText.setText(buildServerInfo());
    }


    /**
     * Builds three labelled lines, each ending in a newline: the cached current host, the record
     * DNS from account preferences, and the Google Play flag.
     */
    private String buildServerInfo() {
        String currentHost = HostCache.getCurrentHost();
        StringBuffer text = new StringBuffer();
        text.append("server ip:").append(currentHost);
        text.append("\n");
        text.append("record dns:").append(UserAccountPreferences.getRecordDns());
        text.append("\n");
        text.append("google play:").append(AppConfig2.isGooglePlay());
        text.append("\n");
        return text.toString();
    }


    /**
     * Looks up the MIME type from the extension at the end of the path; MimeTypeMap gives null for
     * an extension it does not know.
     */
    private static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }


    /**
     * Decodes the stream as UTF-8 and returns at most maxLen characters; closing the stream is
     * left to the caller, as fetchGooglePreview does in its finally block.
     */
    public String readStream(InputStream is, int maxLen) throws IOException, UnsupportedEncodingException {
        Reader reader = null;
        reader = new InputStreamReader(is, "UTF-8");
        char[] rawBuffer = new char[maxLen];
        StringBuffer buffer = new StringBuffer();
        int readSize = 0;
        // Example with maxLen 500: a first read of 300 characters leaves 200; a second read of 500
        // is cut to 200, maxLen drops to 0, and the loop ends. End of stream (-1) also ends it.
        while ((readSize = reader.read(rawBuffer)) != -1 && maxLen > 0) {
            if (readSize > maxLen) {
                readSize = maxLen;
            }
            buffer.append(rawBuffer, 0, readSize);
            maxLen -= readSize;
        }
        return buffer.toString();
    }

    /**
     * Fetches the Google home page with 3-second connect and read timeouts and returns up to its
     * first 500 characters. A non-200 status, a missing stream or an IOException gives null, and
     * the exception is logged.
     */
    private String fetchGooglePreview() {
        int MAX_LEN = 500;
        String desc = null;
        HttpsURLConnection connection = null;
        InputStream is = null;
        try {
            URL url = new URL("https://www.google.com/");
            connection = (HttpsURLConnection) url.openConnection();
            connection.setReadTimeout(3000);
            connection.setConnectTimeout(3000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            if (connection.getResponseCode() == 200) {
                is = connection.getInputStream();
                if (is != null) {
                    desc = readStream(is, MAX_LEN);

                }
            }
        } catch (IOException e) {
            MyLogger.commLog().e(e);
        } finally {
            // Closes the stream before disconnecting; an IOException from close is dropped, so the
            // method still returns whatever it read.
            try {
                if (is != null) {
                    is.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {

            }
        }


        return desc;
    }

    // 清除指定应用程序的所有用户数据。
    private static Process clearAppData(String packageName) {
        // Passes the package name to the pm clear shell command; the Process returned is null when
        // execShell failed.
        return execShell("pm clear " + packageName);
    }

    // 执行 shell 命令
    private static Process execShell(String command) {
        // Runs the command through Runtime.exec without waiting for it to finish; any exception is
        // printed, and null is returned instead of throwing.
        try {
            return Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The navigation bar's right button opens the Flutter UploadLogPage through FlutterBoost with
     * empty arguments, request code 0 and an opaque route.
     */
    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);

        FlutterBoostRouteOptions pageParams = new FlutterBoostRouteOptions.Builder()
                .pageName("UploadLogPage")
                .arguments(new HashMap<>())
                .requestCode(0)
                .opaque(true)
                .build();

        com.idlefish.flutterboost.FlutterBoost.instance().open(pageParams);//打开页面

    }

    
    /**
     * A single if-else chain on the clicked view id; an id that no branch matches gets only the
     * base class handling, which runs first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_debug_save_vicenter_xlog_and_db) {
            // Flushes buffered log output before zipping, so the archive holds the latest entries.
            LogManager.getInstance(ViHomeProApp.getAppContext()).flush();
            ApplicationInfo applicationInfo = ViHomeProApp.getAppContext().getApplicationInfo();
            int targetSdkVersion = applicationInfo.targetSdkVersion;
            // Storage permissions are skipped only when both the device and the app's
            // targetSdkVersion are Android 13 or newer; otherwise Dexter asks for external read
            // and write access first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                zipXlogDb(false);
            } else {
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // If any permission was denied, a warning is logged and nothing
                                // else happens; no zip is made and no dialog is shown.
                                if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                                    MyLogger.kLog().w("没有SDCard权限");
                                } else {
                                    zipXlogDb(false);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                            }
                        }).withErrorListener(new PermissionErrorLogger())
                        .check();
            }
        } else if (v.getId() == R.id.btn_debug_print_log) {
            // Uploads the default log zip for the current user and family. The dialog shown here
            // is closed in the upload callback, which also cancels the uploader whatever the
            // result.
            showDialogNow();
            String userId = UserAccountPreferences.getUserId(ViHomeProApp.getStaticContext());
            String familyId = FamilyPrefs.getCurrentFamilyId();
            CosLogUploader cosLogUploader = new CosLogUploader(userId, familyId);
            cosLogUploader.setCallback(new CosLogUploader.UploadCallback() {
                @Override
                public void onUploadResult(int result, String filePath) {
                    cosLogUploader.cancel();
                    dismissDialog();
                }
            });
            // Progress goes to the shared listener built in onCreate, which writes into
            // uploadProgressText.
            cosLogUploader.setProgressListener(progressListener);
            cosLogUploader.uploadDefaultZip();
        } else if (v.getId() == R.id.btn_debug_no_print_log) {
            // Turns off log collection and release-build printing and saving, closes the log
            // manager, and then shows the toast for error code 0.
            MyLogger.setIsCollectLog(false);
            LogSwitch.setPrintLogAtRelease(false);
            LogSwitch.setSaveLogAtRelease(false);
            LogManager.getInstance(ViHomeApplication.getContext()).close();

            ToastUtil.showErrorToast(0);
        } else if (v.getId() == R.id.btn_debug_save_vicenter_db) {
            // Copies the homemate.db database through LogFileUtils.backupDatabase with the flag
            // argument set to true.
            LogFileUtils.backupDatabase(mAppContext, "homemate.db", true);

        } else if (v.getId() == R.id.btn_add_device) {
            // Only logs the HTTPS base URL from ServerUrls for inspection.
            String apiUrl = ServerUrls.getHttpsBaseUrl();
            MyLogger.kLog().d("Base url:https://app.vendor.example/,apiUrl:" + apiUrl);

        } else if (v.getId() == R.id.btn_check_xiaofang) {
            // Reads the app setting for the current brand on Android. Its authority value is used
            // to initialize KookongSDK, and the toast reports success, or on failure the authority
            // that was used.
            AppSetting appSetting = new AppSettingDao().findByFactoryAndPlatform(AppConstants.brandNameMutable, "Android");
            if (appSetting != null) {
                String authAddress = appSetting.getXiaoFAuthority();
                //初始化小方
                boolean successXf = KookongSDK.init(getApplicationContext(), "android", authAddress, AppConstants.brandNameMutable);
                String tipContent = "初始化小方结果：";
                String xiaoFangResult = successXf ? "Success" : "Fail -> " + authAddress;
                tipContent += xiaoFangResult;
                MyLogger.kLog().d(tipContent);
                ToastUtil.showMessage(tipContent);
            } else {
                ToastUtil.showMessage("获取不到appSetting数据");
            }
        } else if (v.getId() == R.id.btn_other) {

            // Parses the domain query parameter from a fixed sample QR URL and logs it.
            String qrcodeUrl = "http://www.vendor.example/software/365.html?id=xxx&content=xxx&domain=192.168.2.2";
            String paramValue = QrCodeParser.getParamValue(qrcodeUrl, "domain");
            MyLogger.kLog().d("domain=" + paramValue);

        } else if (v.getId() == R.id.btn_search_hub) {
            // Starts a gateway search. An empty result gives a not-found toast; otherwise the
            // count is toasted and infoText lists the uid, model, ip and port of each gateway, one
            // per line.
            GatewaySearch gs = new GatewaySearch(mContext) {
                @Override
                public void onSearchFinished(List<GatewayInfo> infos) {
                    if (CollectionUtil.isEmptyCollection(infos)) {
                        ToastUtil.showMessage("没有搜索到主机");
                        return;
                    }
                    ToastUtil.showMessage("搜索到" + infos.size() + "个主机");
                    StringBuffer sb = new StringBuffer();
                    for (GatewayInfo info : infos) {
                        sb
                                .append("uid:").append(info.uid)
                                .append(",model:").append(info.model)
                                .append(",ip:").append(info.ip)
                                .append(",port:").append(info.port)
                                .append("\n");
                    }
                    infoText.setText(sb.toString());
                }
            };
            gs.startSearch();
        } else if (v.getId() == R.id.btn_check_server) {
            // Sends a heartbeat with the remote-only request config. The result callback releases
            // the request, toasts its error code and redraws the server info.
            HeartbeatRequest heartbeatRequest = new HeartbeatRequest(mContext) {

                @Override
                public void onServerResult(int errorCode) {
                    super.onServerResult(errorCode);
                    release();
                    ToastUtil.showErrorToast(errorCode);
                    infoText.setText(buildServerInfo());
                }
            };
            heartbeatRequest.sendHeartbeat(RequestConfig.getOnlyRemoteConfig());

        } else if (v.getId() == R.id.btn_search_hub_new) {
            // Logs the phone name that CommonUtil2 reports for this device.
            String name = CommonUtil2.getPhoneName(mContext);
            MyLogger.kLog().d("phoneName:" + name);
        } else if (v.getId() == R.id.btn_change_floor) {

            // Saves the first room of the current family whose id differs from the saved room and
            // posts a floor view event. For example, rooms A, B, C with B saved selects A; if no
            // room differs, nothing changes.
            String userId = UserAccountPreferences.getUserId(mContext);
            String currentFamilyId = FamilyHelper.getCurrentFamilyId();
            String currentRoomId = RoomPrefs.getRoomId(mContext, userId, currentFamilyId);
            List<String> roomIds = RoomDao.getInstance().getRoomIds(currentFamilyId);
            for (String roomId : roomIds) {
                if (!StringUtil2.isEqual(roomId, currentRoomId)) {
                    RoomPrefs.saveRoom(mContext, userId, currentFamilyId, roomId);

                    ViewEvent.postViewEvent("floor");
                    break;
                }
            }

        } else if (v.getId() == R.id.btn_notify) {
            // Returns early because there is no host to switch to.
            if (notifyList.isEmpty()) {
                return;
            }
            // The chosen host becomes the global server IP, is saved for the current user and set
            // as the current host; then every socket is dropped and a full-data login starts
            // against it, with onStateChanged registered for the result.
            AppConstants.SERVER_IP = notifyList.get(notifyIndex);
            HostCache.saveHost2(mAppContext, UserAccountPreferences.getCurrentUserId(mAppContext), AppConstants.SERVER_IP);
            HostCache.setCurrentHost(AppConstants.SERVER_IP);
            // Wraps after the last host; with three hosts the index runs 0, 1, 2, 0.
            if (notifyIndex >= notifyList.size() - 1) {
                notifyIndex = 0;
            } else {
                notifyIndex++;
            }
            SocketConnectionManager.getInstance().disconnectAll();
            LoginManager loginManager = LoginManager.getInstance(mAppContext);
            LoginParam loginParam = LoginParam.getCurrentLoginServerParam(this);
            loginParam.reloadAllUserData = true;
            loginManager.addLoginFinishListener(this);
            loginManager.login(loginParam);
        } else if (v.getId() == R.id.btn_fcm) {
            // ReflectUtil builds an object from the class name given here with this activity as
            // the only constructor argument, and then testFcmPush is invoked on it.
            Object fcmPush = ReflectUtil.createObject("", new Class[]{Activity.class}, new Object[]{this});
            ReflectUtil.invokeMethod(fcmPush, "testFcmPush");
        } else if (v.getId() == R.id.btn_reload_all_data) {
            reloadAllUserData();
        } else if (v.getId() == R.id.btn_clear_test_stomp) {
            // Shows progress, then on a pool thread recreates the test base tables and refetches
            // resources from the test domain in order: app info first, then device descriptions,
            // started only inside the app-info callback.
            showDialogNow();
            navigationBar.showLoadProgressBar();
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    SQLiteDatabase db = HomemateDatabaseHelper.getInstance(mAppContext).getWritableDatabaseSafely();
                    // The database is opened and rebuilt on the worker thread, so the UI thread is
                    // not blocked.
                    HomemateDatabaseHelper.getInstance(mAppContext).recreateTestBaseTables(db);

                    //拉取APP资源
                    GetAppInfo getAppInfo = new GetAppInfo();
                    getAppInfo.setSpecifyDomain("app-test.vendor.example");
                    getAppInfo.setOnGetAppInfoListener(new GetAppInfo.OnGetAppInfoListener() {
                        @Override
                        public void onResult(int errorCode, String errorMessage) {
                            MyLogger.kLog().w("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                            // Device descriptions are requested after app info reports any result,
                            // success or not, so the two fetches run one after the other.
                            GetDeviceDesc getDeviceDesc = new GetDeviceDesc() {
                                @Override
                                public void onGetDeviceDescsResult(int errorCode, String errorMessage) {
                                    MyLogger.kLog().w("errorCode:" + errorCode + ",errorMessage:" + errorMessage);

                                    // Hiding the progress bar and dialog is posted to the main
                                    // thread because the callback may arrive on another thread;
                                    // this branch toasts the device-description error code.
                                    MainThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showErrorToast(errorCode);
                                            navigationBar.cancelLoadProgressBar();
                                            dismissDialog();
                                        }
                                    });
                                }
                            };
                            getDeviceDesc.setSpecifyDomain("app-test.vendor.example");
                            DeviceDescDao descDao = new DeviceDescDao();
                            getDeviceDesc.startGetDeviceDescs(AppUtils.getDefaultValue(ViHomeProApp.getStaticContext()), descDao.getLastUpdateTime());

                        }
                    });
                    AppSettingDao appSettingDao = new AppSettingDao();
                    // The app-info listener is set before this request starts, which chains the
                    // device-description fetch onto its result.
                    getAppInfo.startGetAppInfos(AppUtils.getDefaultValue(ViHomeApplication.getAppContext()), appSettingDao.getLatestUpdateTime());
                }
            });
        } else if (v.getId() == R.id.btn_clear_offical_stomp) {
            // Same flow as the test reset, but with the official base tables and domain; its final
            // toast always uses code 0 instead of the returned error code.
            navigationBar.showLoadProgressBar();
            showDialogNow();
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    SQLiteDatabase db = HomemateDatabaseHelper.getInstance(mAppContext).getWritableDatabaseSafely();
                    HomemateDatabaseHelper.getInstance(mAppContext).recreateBaseTables(db);

                    //拉取APP资源
                    GetAppInfo getAppInfo = new GetAppInfo();
                    getAppInfo.setSpecifyDomain("app.vendor.example");
                    getAppInfo.setOnGetAppInfoListener(new GetAppInfo.OnGetAppInfoListener() {
                        @Override
                        public void onResult(int errorCode, String errorMessage) {
                            MyLogger.kLog().w("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                            GetDeviceDesc getDeviceDesc = new GetDeviceDesc() {
                                @Override
                                public void onGetDeviceDescsResult(int errorCode, String errorMessage) {
                                    MyLogger.kLog().w("errorCode:" + errorCode + ",errorMessage:" + errorMessage);

                                    MainThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showErrorToast(0);
                                            navigationBar.cancelLoadProgressBar();
                                            dismissDialog();
                                        }
                                    });
                                }
                            };
                            getDeviceDesc.setSpecifyDomain("app.vendor.example");
                            DeviceDescDao descDao = new DeviceDescDao();
                            getDeviceDesc.startGetDeviceDescs(AppUtils.getDefaultValue(ViHomeProApp.getStaticContext()), descDao.getLastUpdateTime());

                        }
                    });
                    AppSettingDao appSettingDao = new AppSettingDao();
                    getAppInfo.startGetAppInfos(AppUtils.getDefaultValue(ViHomeApplication.getAppContext()), appSettingDao.getLatestUpdateTime());

                }
            });
        } else if (v.getId() == R.id.btn_delete_db_floor) {
            // Calls deleteRecords with null selection and null arguments, then toasts the row
            // count left in the floor table so the effect can be checked.
            FloorDao.getInstance().deleteRecords(null, null);
            ToastUtil.showMessage("楼层数量：" + FloorDao.getInstance().countTable("floor"));

        } else if (v.getId() == R.id.btn_delete_db_room) {
            // Same as the floor branch, for the room table.
            RoomDao.getInstance().deleteRecords(null, null);
            ToastUtil.showMessage("房间数量：" + RoomDao.getInstance().countTable("room"));
        } else if (v.getId() == R.id.btn_select_country_region) {
            // Opens the password setup screen with a fixed contact number in the user_contact
            // extra.
            Intent intent = new Intent(this, RegisterPasswordSetActivity.class);
            intent.putExtra("user_contact", "13800000000");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_upload_log) {
            // Same upload as btn_debug_print_log: dialog, default zip for the current user and
            // family, shared progress listener, and cancel plus dismissal on the result.
            showDialogNow();
            String userId = UserAccountPreferences.getUserId(ViHomeProApp.getStaticContext());
            String familyId = FamilyPrefs.getCurrentFamilyId();
            CosLogUploader cosLogUploader = new CosLogUploader(userId, familyId);
            cosLogUploader.setCallback(new CosLogUploader.UploadCallback() {
                @Override
                public void onUploadResult(int result, String filePath) {
                    cosLogUploader.cancel();
                    dismissDialog();
                }
            });
            cosLogUploader.setProgressListener(progressListener);
            cosLogUploader.uploadDefaultZip();
        } else if (v.getId() == R.id.btn_connect_test_server) {
            // Switches BaseApi to the test server type; the next branch does the same with the
            // product type.
            BaseApi.setServerType(ObtainServerHost.ServerType.TEST);
        } else if (v.getId() == R.id.btn_connect_server_by_wifi) {
            BaseApi.setServerType(ObtainServerHost.ServerType.PRODUCT);
        } else if (v.getId() == R.id.btn_clear_common_data) {
            // Clears the current user's common score data through FamilyHelper and confirms with a
            // toast.
            FamilyHelper.clearUserCommonScore(UserAccountPreferences.getUserId(this));
            ToastUtil.showMessage("清理完成");

        } else if (v.getId() == R.id.btn_clear_all_data) {
            // 清除应用程序数据
            clearAppData(getPackageName());

        } else if (v.getId() == R.id.btn_quick_debug) {
            // Flips the static quick-connect debug flag, which every reader of
            // QuicklyConnectBleManager.IS_DEBUG_MODE sees, and relabels the button to match.
            QuicklyConnectBleManager.IS_DEBUG_MODE = !QuicklyConnectBleManager.IS_DEBUG_MODE;
            refreshQuickDebugButton();

        } else if (v.getId() == R.id.btn_app_theme_page) {
            Map<String,Object> paramMap = new HashMap<>();
            // Opens a Flutter page by route name with an empty parameter map and request code -1;
            // the music-expired branch below does the same for its own route.
            ActivityTool.openPage(this,"appThemePage",paramMap,-1);
        }

        else if (v.getId() == R.id.btn_test_music_expired) {
            Map<String,Object> paramMap = new HashMap<>();
            ActivityTool.openPage(this,"qqAuthExpiredPage",paramMap,-1);
        }
        else if (v.getId() == R.id.btn_test_perf_monitor) {

            // Sends Flutter a message under the perfMonitor namespace whose body is the Gson JSON
            // of a map with empty action and data; btn_test_refresh sends the same body under
            // refreshFlutter.
            Map<String,Object> perFrom=new HashMap<>();
            perFrom.put("action","");
            perFrom.put("data","");

            Map<String,Object>paramMap =new HashMap<>();
            paramMap.put("namespace","perfMonitor");
            paramMap.put("message",new Gson().toJson(perFrom));
            FlutterMessage.getInstance().sendToFlutter(paramMap);
        }
        else if (v.getId() == R.id.btn_share_log) {
            // Same flush and permission path as the save button, but zipXlogDb(true) sends a
            // successfully copied zip to the share chooser instead of only toasting.
            LogManager.getInstance(ViHomeProApp.getAppContext()).flush();
            ApplicationInfo applicationInfo = ViHomeProApp.getAppContext().getApplicationInfo();
            int targetSdkVersion = applicationInfo.targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {

                zipXlogDb(true);
            } else {
                Dexter.withActivity(this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.getDeniedPermissionResponses() != null && report.getDeniedPermissionResponses().size() > 0) {
                                    MyLogger.kLog().w("没有SDCard权限");
                                } else {
                                    zipXlogDb(true);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                            }
                        }).withErrorListener(new PermissionErrorLogger())
                        .check();

            }
        }
        else if (v.getId() == R.id.btn_open_camera_log) {
            // Turns on the helper's debug mode first. If the SDK is already initialized, it also
            // enables SDK debug and library logging at level 0; otherwise it initializes the SDK
            // with the debug flag set.
            FenrofenSdkHelper.getInstance().setDebugMode(true);
            if (FenrofenSdkHelper.getInstance().isSdkInitialized()) {
                FenrofenSdk.getInstance().setDebug(true);
                fenrofenLog.createlibrarylog();
                fenrofenLog.getInstance().setlevel(0);
            } else {
                FenrofenSdkHelper.getInstance().init(ViHomeProApp.getInstance(), true);
            }
        }
        else if (v.getId() == R.id.btn_test_refresh) {
            Map<String,Object> perFrom=new HashMap<>();
            perFrom.put("action","");
            perFrom.put("data","");

            Map<String,Object>paramMap =new HashMap<>();
            paramMap.put("namespace","refreshFlutter");
            paramMap.put("message",new Gson().toJson(perFrom));
            FlutterMessage.getInstance().sendToFlutter(paramMap);
        }
        else if (v.getId() == R.id.btn_soft_decode) {
            // Reads the current flag from the tag, stores the inverse in preferences and in the
            // tag, and labels the button with the next action; for example, a tag of false saves
            // true and the label then offers to turn it off.
            boolean csd = (boolean) v.getTag();

            SharedPreferencesUtil.putBoolean("fenrofen_camera_soft_decode", !csd);
            v.setTag(!csd);
            if (!csd) {
                softDecodeButton.setText("关闭" + "软解码");
            } else {
                softDecodeButton.setText("开启" + "软解码");
            }


        }
    }

    /**
     * Logs in again with the current server parameters and reloadAllUserData set, registering this
     * activity so onStateChanged redraws the server info afterwards.
     */
    private void reloadAllUserData() {
        LoginManager loginManager = LoginManager.getInstance(mAppContext);
        LoginParam loginParam = LoginParam.getCurrentLoginServerParam(this);
        loginParam.reloadAllUserData = true;
        loginManager.addLoginFinishListener(this);
        loginManager.login(loginParam);
    }



    /**
     * Shows the dialog that the tasks posted by ZipLogCallback later dismiss, then zips logs into
     * a file named with the current time in the pattern yyyy-MM-dd-HH-mm-ss followed by
     * -xlogdb.zip. isShare decides whether a good result is shared or only toasted, and the
     * uploader is kept in logUploader for cleanup.
     */
    private void zipXlogDb(boolean isShare) {
        showDialogNow();

        logUploader = new LogUploader(new ZipLogCallback(this, isShare));
        String logName = CommonUtil2.getDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(System.currentTimeMillis())) + "-" + "xlogdb.zip";

        logUploader.uploadLogs(logName);
    }


    /**
     * Sends the file through a chooser as an ACTION_SEND stream. The URI comes from FileProvider
     * using the package name plus .fileprovider as the authority, which must match the provider
     * the app declares, and the read-grant flag lets the receiving app open it.
     */
    public static void shareFile(Context context, String filePath) {
        File file = new File(filePath);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(getMimeType(file.getPath()));
        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(sendIntent, "Share File"));

    }
}
