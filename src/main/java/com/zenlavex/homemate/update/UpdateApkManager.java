/*
 * Checks for a newer app version. checkVersionUpdae starts a thread that reads the server's XML
 * into a map of element name to text and compares its version with the installed versionCode. It
 * stores the result through FindNewVersion and posts the outcome to the listener on the main
 * thread. The listener field is read only when the posted task runs, so one set after the call but
 * before the result still gets it. Each call opens its own thread and connection.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.zenlavex.homemate.sharedPreferences.FindNewVersion;
import com.zenlavex.homemate.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 检查应用升级：读取服务器上的版本描述xml（version、name、url、message、message_en...），
 * 与本机安装的versionCode比较，结果回调给 {@link OnUpdateInfoListener}。
 */
public class UpdateApkManager {
    private static final String TAG = UpdateApkManager.class.getSimpleName();
    private static final String KEY_VERSION = "version";

    private final Context mContext;
    /**
     * Bound to the main looper, so the listener is always called on the UI thread, though the
     * check runs on a worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnUpdateInfoListener onUpdateInfoListener;

    public interface OnUpdateInfoListener {
        /**
         * @param update     是否有新版本
         * @param mHashMap   版本描述xml的内容，读取失败时为空
         * @param showUpdate 是否需要提示用户
         */
        void onUpdateInfo(boolean update, HashMap<String, String> mHashMap, boolean showUpdate);
    }

    public UpdateApkManager(Context context) {
        mContext = context;
    }

    public void setOnUpdateInfoListener(OnUpdateInfoListener onUpdateInfoListener) {
        this.onUpdateInfoListener = onUpdateInfoListener;
    }

    /**
     * 检查版本更新
     *
     * @param packageName 本应用包名
     * @param urlPath     版本描述xml的地址
     */
    public void checkVersionUpdae(final String packageName, final String urlPath) {
        new Thread() {
            @Override
            public void run() {
                // The map is empty after a non-200 answer or any read or parse error; the listener
                // still gets it.
                final HashMap<String, String> hashMap = readVersionInfo(urlPath);
                boolean update = false;
                // With no version element, update stays false and FindNewVersion is not touched. A
                // version that is not a number logs and stores false. For example, the text "42 "
                // trims to 42, which is above an installed 41, so update becomes true.
                String serverVersion = hashMap.get(KEY_VERSION);
                if (serverVersion != null) {
                    try {
                        update = Integer.parseInt(serverVersion.trim()) > getVersionCode(packageName);
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, "checkVersionUpdae()-version:" + serverVersion);
                    }
                    FindNewVersion.setIsNewVersion(mContext, update);
                }
                final boolean hasUpdate = update;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onUpdateInfoListener != null) {
                            // This path always asks for the prompt (showUpdate true); update may
                            // still be false.
                            onUpdateInfoListener.onUpdateInfo(hasUpdate, hashMap, true);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Returns -1 when the package is not found, so any server version of 0 or more then counts as
     * newer.
     */
    private int getVersionCode(String packageName) {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 读取版本描述xml，每个元素的名字和文本放入map
     */
    private HashMap<String, String> readVersionInfo(String urlPath) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlPath).openConnection();
            // Limits each connect and each read to 5 s, so a silent server ends the check with an
            // empty map instead of holding the thread.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return hashMap;
            }
            InputStream inputStream = conn.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // A depth greater than 1 skips the root element. A name is stored only when text
                // follows its start tag directly, and a later element with the same name
                // overwrites the earlier one.
                if (eventType == XmlPullParser.START_TAG && parser.getDepth() > 1) {
                    String name = parser.getName();
                    if (parser.next() == XmlPullParser.TEXT) {
                        hashMap.put(name, parser.getText());
                    }
                }
                eventType = parser.next();
            }
            inputStream.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "readVersionInfo()-" + e);
            // A failure partway through the parse drops the entries read so far, so callers see an
            // empty map, never half a description.
            hashMap.clear();
        } finally {
            // Runs on every path, including the early return on a non-200 status.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return hashMap;
    }
}
