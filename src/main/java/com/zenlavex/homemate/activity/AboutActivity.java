/*
 * Runs the about screen: it shows the app version and whether a newer version is known, copies a
 * contact string to the clipboard, and drives the update check and APK download. Tapping the
 * update row asks UpdateApkManager to check; its answer arrives in onUpdateInfo, which opens a
 * dialog through showDownloadDialog and stores the update map. The dialog's right button starts a
 * background thread that runs Downloader, which posts messages 1 to 4 to DownloadHandler; the
 * handler updates one notification with id 0 and, on completion, attaches an install intent to it.
 * The isDownloading flag is shared between the click handler and DownloadHandler, and it blocks a
 * second download from starting.
 */
package com.zenlavex.homemate.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.sharedPreferences.FindNewVersion;
import com.zenlavex.homemate.update.Downloader;
import com.zenlavex.homemate.update.UpdateApkManager;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.NavigationCocoBar;
import com.tencent.stat.StatService;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

public class AboutActivity extends BaseActivity implements NavigationCocoBar.OnLeftClickListener,
        View.OnClickListener, UpdateApkManager.OnUpdateInfoListener, DialogFragmentTwoButton.OnTwoButtonClickListener {
    private NavigationCocoBar navigationBar;
    private TextView versionTextView;
    private TextView updateHasTextView;
    private LinearLayout contactLinearLayout;
    private LinearLayout updateLinearLayout;

    private Resources resources;
    private Handler handler;
    /**
     * Total byte length received with message 1; message 2 divides by it to get the percentage.
     */
    private int fileLength;//文件的大小
    private String filePath;//存放APK文件的路径
    /**
     * Set when a download starts and cleared only by messages 3 or 4.
     */
    private boolean isDownloading;
    /**
     * Update info saved by showDownloadDialog; the download thread reads its "url" entry.
     */
    private HashMap<String, String> mHashMap;
    private NotificationManager updateNotificationManager;
    private Notification updateNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        init();
        // Shows the update state stored by FindNewVersion without contacting the server; red means
        // an update is known, gray means none.
        if (FindNewVersion.getIsNewVersion(this)) {
            updateHasTextView.setVisibility(View.VISIBLE);
            updateHasTextView.setText(R.string.about_update_has);
            updateHasTextView.setTextColor(getResources().getColor(R.color.red));
        } else {
            updateHasTextView.setVisibility(View.VISIBLE);
            updateHasTextView.setText(R.string.about_update_no);
            updateHasTextView.setTextColor(getResources().getColor(R.color.gray));
        }

    }


    private void init() {
        navigationBar = (NavigationCocoBar) findViewById(R.id.navigationBar);
        navigationBar.setOnLeftClickListener(this);
        versionTextView = (TextView) findViewById(R.id.versionTextView);
        versionTextView.setText(getVersion());
        updateHasTextView = (TextView) findViewById(R.id.updateHasTextView);
        contactLinearLayout = (LinearLayout) findViewById(R.id.contactLinearLayout);
        contactLinearLayout.setOnClickListener(this);
        updateLinearLayout = (LinearLayout) findViewById(R.id.updateLinearLayout);
        updateLinearLayout.setOnClickListener(this);
        resources = getResources();
        // Created from onCreate on the main thread, so the messages that Downloader posts from its
        // worker thread are handled on the UI thread.
        handler = new DownloadHandler();
        filePath = Environment.getExternalStorageDirectory() + "/HomeMate/HomeMate.apk";
        updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A single Notification is reused for every download stage; the handler only rewrites the
        // fields of its RemoteViews and re-posts it.
        updateNotification = new Notification();
        updateNotification.contentView = new RemoteViews(getPackageName(), R.layout.notification_update);
        updateNotification.icon = R.drawable.ic_launcher;
    }

    /**
     * 获取版本号
     *
     * @return String
     */
    private String getVersion() {
        // Returns "" if the package lookup throws; otherwise the version name with a "v" prefix,
        // e.g. "2.1.0" becomes "v2.1.0".
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
            version = "v" + version;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    @Override
    public void onLeftClick(View v) {
        // The left navigation button goes through onBackPressed, so the back event is logged on
        // both paths.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mContext, getString(R.string.MTAClick_About_Back), null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contactLinearLayout:
                StatService.trackCustomKVEvent(mContext, getString(R.string.MTAClick_About_CopyTheWechat), null);
                final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Puts the contact text from resources on the clipboard and confirms with a toast.
                clipboardManager.setText(getString(R.string.about_contact));
                ToastUtil.showToast(this, R.string.copy_success);
                break;
            case R.id.updateLinearLayout:
                StatService.trackCustomKVEvent(mContext, getString(R.string.MTAClick_About_CheckForUpdates), null);
                //文件的连接地址
                String URL_PATH = "http://www.update-server.example/software/android/HomeMate.xml";
                // The check runs only when a network is available; without one, the "no update"
                // toast is shown and no request is made.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    UpdateApkManager updateApkManager = new UpdateApkManager(this);
                    updateApkManager.setOnUpdateInfoListener(this);
                    updateApkManager.checkVersionUpdae(this.getApplication().getPackageName(), URL_PATH);
                } else {
                    ToastUtil.showToast(this, R.string.about_update_no);
                }

                break;
        }
    }

    @Override
    public void onUpdateInfo(boolean update, HashMap<String, String> mHashMap, boolean showUpdate) {
        if (update) {
            showDownloadDialog(mHashMap);
            updateHasTextView.setVisibility(View.VISIBLE);
            updateHasTextView.setText(R.string.about_update_has);
            updateHasTextView.setTextColor(getResources().getColor(R.color.red));
        } else {
            if (!mHashMap.isEmpty()) {
                updateHasTextView.setVisibility(View.VISIBLE);
                updateHasTextView.setText(R.string.about_update_no);
                updateHasTextView.setTextColor(getResources().getColor(R.color.gray));
                ToastUtil.showToast(this, R.string.about_update_no);
            } else {
                updateHasTextView.setVisibility(View.GONE);
                ToastUtil.showToast(this, R.string.about_update_fail);
            }
        }
    }

    /**
     * 显示对话框
     *
     * @param mHashMap
     */
    private void showDownloadDialog(HashMap<String, String> mHashMap) {
        this.mHashMap = mHashMap;
        String message;
        // Chinese locales use "message"; others prefer "message_en" and fall back to "message"
        // when that entry is missing or empty.
        if (PhoneUtil.isCN(this)) {
            message = mHashMap.get("message");
        } else {
            message = mHashMap.get("message_en");
            if (message == null || message.length() == 0) {
                message = mHashMap.get("message");
            }
        }
        DialogFragmentTwoButton downDialog = new DialogFragmentTwoButton();
        downDialog.setTitle(getString(R.string.about_update_tip));
        downDialog.setContent(message);
        downDialog.setLeftButtonText(getString(R.string.about_update_not_now));
        downDialog.setRightButtonText(getString(R.string.about_update_now));
        // The dialog reports its buttons to onLeftButtonClick ("not now") and onRightButtonClick
        // ("update now").
        downDialog.setOnTwoButtonClickListener(this);
        downDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onLeftButtonClick(View view) {

    }

    @Override
    public void onRightButtonClick(View view) {
        //接收到服务器传过来的下载URL和文件路径，创建一个新线程，开始下载文件
        if (isDownloading) {
            return;
        }
        isDownloading = true;
        // File and network I/O run off the main thread; results return only through handler
        // messages.
        new Thread() {
            @Override
            public void run() {
                Downloader downloader = new Downloader(AboutActivity.this, handler);
                try {
                    URL url = new URL(mHashMap.get("url"));
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.deleteOnExit();
                    }
                    // Creates the target directory first, because createNewFile throws if the
                    // parent folder does not exist.
                    File fileDir = new File(Environment.getExternalStorageDirectory() + "/HomeMate/");
                    fileDir.mkdirs();
                    file.createNewFile();
                    downloader.download(url, file, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure here, such as a bad URL or a file that cannot be created, posts
                    // message 3; that clears isDownloading and shows the failed notification.
                    handler.sendEmptyMessage(3);
                }
            }
        }.start();
    }

    private class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 means the download started with the total length, 2 is a progress update, 3 is a
            // failure and 4 is completion.
            switch (msg.what) {
                case 1:
                    //由下载者发送的整个文件长度
                    isDownloading = true;
                    fileLength = msg.getData().getInt("file_length");
                    updateNotification.tickerText = resources.getString(R.string.about_update_download_start);
                    updateNotification.contentView.setTextViewText(R.id.title, resources.getString(R.string.about_update_download_start));
                    updateNotification.contentView.setTextViewText(R.id.time, DateUtil.getTime());
                    updateNotification.contentView.setTextViewText(R.id.progress, "0%");
                    updateNotification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
                    updateNotificationManager.notify(0, updateNotification);
                    break;
                case 2:
                    //由下载主动发送更新信息
                    isDownloading = true;
                    int doneLength = msg.getData().getInt("done_length");
                    updateNotification.contentView.setTextViewText(R.id.title, resources.getString(R.string.about_update_downloading));
                    updateNotification.contentView.setTextViewText(R.id.time, DateUtil.getTime());
                    // The multiplication uses a long because done × 100 can exceed the int range:
                    // 30,000,000 bytes × 100 is 3,000,000,000, and divided by a total of
                    // 60,000,000 it gives 50%.
                    updateNotification.contentView.setTextViewText(R.id.progress, doneLength * 100L / fileLength + "%");
                    // The bar's maximum is the byte length itself, so no scaling is needed.
                    updateNotification.contentView.setProgressBar(R.id.progressBar, fileLength, doneLength, false);
                    updateNotificationManager.notify(0, updateNotification);
                    break;
                case 3:
                    isDownloading = false;
                    updateNotification.contentView.setTextViewText(R.id.title, resources.getString(R.string.about_update_download_fail));
                    updateNotification.contentView.setTextViewText(R.id.time, DateUtil.getTime());
                    updateNotificationManager.notify(0, updateNotification);
                    break;
                case 4:
                    isDownloading = false;
                    // Points at the same filePath the thread wrote to and marks it as an APK so
                    // the system installer can open it.
                    Uri uri = Uri.fromFile(new File(filePath));
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    updateNotification.contentView.setTextViewText(R.id.title, resources.getString(R.string.about_update_download_success));
                    updateNotification.contentView.setTextViewText(R.id.time, DateUtil.getTime());
                    // Tapping the finished notification launches the installer; the earlier stages
                    // set no contentIntent.
                    updateNotification.contentIntent = PendingIntent.getActivity(AboutActivity.this, 0, installIntent, 0);
                    updateNotificationManager.notify(0, updateNotification);
                    break;
            }
        }
    }
}
