/*
 * Collects log strings in one of two modes chosen by mIsSaveLocal, which starts as true. In file
 * mode each log is appended to a per-day text file under an AppLog folder. In cache mode the logs
 * are kept in memory, at most 2000 of them. report either appends a marker to today's file or, in
 * cache mode, waits 5 seconds, sends the cached logs in batches as GET query parameters to the log
 * endpoint, and then clears the cache. isReporting is set while that upload runs, and insert
 * discards new cache-mode logs during it. A single instance is shared through getInstance.
 */
package com.velravik.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.http.okhttp.intercept.log.DefaultHttpLogInterceptor;
import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientFactory;
import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientType;
import com.velravik.sdk.http.okhttp.okhttpwraper.LoggerOkHttpClient;
import com.velravik.sdk.netstate.util.NetStateBaseUtil;
import com.velravik.sdk.platform.cache.UserCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 日志上报工具类
 */

public class LogCacheReportUtil {
    /**
     * Every field below is sent as a query parameter of a GET request to this endpoint.
     */
    private static final String LOG_URL = "https://log-report.example/api/pecker/app/v1/gw";

    private static final String PARAM_VER = "ver";//版本号，日志协议本身的版本号，用于上报协议的升级。
    private static final String PARAM_PECKER_TYPE = "pecker_type";// 日志类型，作用同字段4 产品/大类号：3
    private static final String PARAM_PECKER_CODE = "pecker_code";// 日志代码，作用同字段5
    private static final String PARAM_APP_ID = "app_id";// 应用ID，全局唯一标识，Android使用单独u-center分配的ID，iOS是它的bundleId PC是它的包名
    private static final String PARAM_APP_TYPE = "app_type";// APP类型 0 PC，1 ios，2 Android
    private static final String PARAM_APP_VER = "app_ver";// 应用软件版本号名称，如：5.6.0
    private static final String PARAM_APP_VER_ID = "app_ver_id";// 应用软件版本号ID，数字表示
    private static final String PARAM_NET_OPERATOR = "net_operator";// 运营商，没有信息时，写""，不能为null
    private static final String PARAM_NET_TYPE = "net_type";// 网络连接类型
    private static final String PARAM_NET_QUALITY = "net_quality";// 网络质量，-1表示获取不到
    private static final String PARAM_TERMINAL_BAND = "terminal_band";// 移动端品牌,可用此对android进行分型号上报,如:HUAWEI,可为空
    private static final String PARAM_TERMINAL_MODEL = "terminal_model";// 参考 Build.MODEL
    private static final String PARAM_TERMINAL_OS_TYPE = "terminal_os_type";// 系统类型
    private static final String PARAM_TERMINAL_OS_BIT = "terminal_os_bit";// 系统位数
    private static final String PARAM_TERMINAL_OS_VER = "terminal_os_ver";// 参考 Build.VERSION.RELEASE
    private static final String PARAM_TERMINAL_IP = "terminal_ip";// 端ip地址,可为空
    private static final String PARAM_TERMINAL_ID = "terminal_id";// 端ID
    private static final String PARAM_CMD = "cmd";// 调用命令段选字
    private static final String PARAM_ERR_CODE = "err_code";// 错误代码；0表示没有错误；此字段需要区别于pecker_code字段；
    private static final String PARAM_ERR_TYPE = "err_type";// 错误类型：需要具体化为字符串；
    private static final String PARAM_LEVEL = "level";// 日志级别：0/错误error，1/关键critical，2/警告warning，3/调试debug，4/信息info，5/输入input，6/输出output，7/轨迹trace，8/无效invalid
    private static final String PARAM_USER_ID = "user_id";// 用户ID
    private static final String PARAM_DEVICE_ID = "device_id";// 用户操作所对应的设备ID
    private static final String PARAM_DETAIL = "detail";// 日志详细内容
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final String LOG_DIR = "AppLog";
    private static final String SUFFIX = ".txt";

    private OkHttpClient mOkHttpClient;

    /**
     * This is the cache capacity. When it is reached, insert drops the oldest entry before adding
     * a new one.
     */
    private static int DEFAULT_SIZE = 2000;
    /**
     * The FIFO cache is changed by the synchronized insert and clear, and read by the delayed
     * upload loop.
     */
    private LinkedList<String> mLogCacheList = new LinkedList<>();
    private static volatile LogCacheReportUtil mInstance;
    private boolean isReporting = false;
    /**
     * This is the batch counter written into each batch header. It is reset to 1 at the start of
     * each upload and by clear.
     */
    private int mPosition = 1;
    /**
     * Logs go to file until setSaveLocal(false) is called.
     */
    private boolean mIsSaveLocal = true;

    private String formatTime(long timestamp, String format) {
        // A new formatter is built for every call, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(new Date(timestamp));
    }

    /**
     * This returns today's file, named yyyy-MM-dd.txt, creating it if absent. It returns null when
     * no directory path is available or createNewFile throws, and both writers then skip the
     * write.
     */
    private File getCrashFile(long timestamp) {
        String dir = getSaveDirPath();
        File crashDir = null;
        if (dir != null) {
            crashDir = new File(dir, formatTime(timestamp, "yyyy-MM-dd") + SUFFIX);
            if (!crashDir.exists() || !crashDir.isFile()) {
                try {
                    crashDir.createNewFile();
                } catch (IOException e) {
                    crashDir = null;
                }
            }
        }
        return crashDir;
    }

    public static LogCacheReportUtil getInstance() {
        if (mInstance == null) {
            synchronized (LogCacheReportUtil.class) {
                if (mInstance == null) {
                    mInstance = new LogCacheReportUtil();
                }
            }
        }
        return mInstance;
    }

    @SuppressLint("NewApi")
    private String getSaveDirPath() {
        Context context = Velravik.get().getBuilder().getContext();
        String dir = null;
        if (context != null) {
            // External storage is used when it is mounted or is not removable. Otherwise the app's
            // internal files dir is used, with the same <package>/AppLog subfolder in both cases.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
                dir = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + context.getPackageName() + File.separator + LOG_DIR;
            } else {
                dir = context.getFilesDir().getAbsolutePath() + File.separator + context.getPackageName() + File.separator + LOG_DIR;
            }
            File path = new File(dir);
            if (!path.exists() || !path.isDirectory()) {
                // The result of mkdirs is ignored. If creating the directory fails, the later
                // createNewFile throws and getCrashFile returns null.
                path.mkdirs();
            }
        }
        return dir;
    }

    private void uploadToServer(String content, String devId) {
        // The client is built on the first upload and then reused for every later one.
        if (mOkHttpClient == null) {
            OkHttpClient orginalOkHttpClient = OkHttpClientFactory.createClient(OkHttpClientType.DEFAULT);
            mOkHttpClient = new LoggerOkHttpClient(orginalOkHttpClient, new DefaultHttpLogInterceptor()).getOkHttpClient();
        }
        Request.Builder requestBuilder = new Request.Builder();
        HttpUrl httpUrl = HttpUrl.parse(LOG_URL);
        HttpUrl.Builder builder = httpUrl.newBuilder();
        builder.addQueryParameter(PARAM_VER, "1.0.0");
        builder.addQueryParameter(PARAM_PECKER_TYPE, "3");
        builder.addQueryParameter(PARAM_PECKER_CODE, "31");
        builder.addQueryParameter(PARAM_APP_ID, MetaDataUtil.getClientId(Velravik.get().getBuilder().getContext()));
        builder.addQueryParameter(PARAM_APP_TYPE, "2");
        builder.addQueryParameter(PARAM_APP_VER, AppUtil.getAppVersionName(Velravik.get().getBuilder().getContext()));
        builder.addQueryParameter(PARAM_APP_VER_ID, AppUtil.getAppVersionCode(Velravik.get().getBuilder().getContext()) + "");
        // The operator is filled only on mobile data, otherwise it is the empty string, since the
        // field must not be null. The network type prefers WIFI over MOBILE and falls back to "NO
        // NET".
        builder.addQueryParameter(PARAM_NET_OPERATOR, NetStateBaseUtil.isMobileConnected() ? PhoneUtil.getProvidersId() : "");
        builder.addQueryParameter(PARAM_NET_TYPE, NetStateBaseUtil.isWifiConnected() ? "WIFI" : (NetStateBaseUtil.isMobileConnected() ? "MOBILE" : "NO NET"));
        builder.addQueryParameter(PARAM_NET_QUALITY, "-1");
        builder.addQueryParameter(PARAM_TERMINAL_BAND, PhoneUtil.getBrand());
        builder.addQueryParameter(PARAM_TERMINAL_MODEL, PhoneUtil.getModel());
        builder.addQueryParameter(PARAM_TERMINAL_OS_TYPE, "2");
        builder.addQueryParameter(PARAM_TERMINAL_OS_BIT, "32");
        builder.addQueryParameter(PARAM_TERMINAL_OS_VER, PhoneUtil.getAndroidVersion());
        builder.addQueryParameter(PARAM_TERMINAL_IP, PhoneUtil.getIpAddr());
        builder.addQueryParameter(PARAM_TERMINAL_ID, PhoneUtil.getUniqueID(Velravik.get().getBuilder().getContext()));
        builder.addQueryParameter(PARAM_CMD, "95%");
        builder.addQueryParameter(PARAM_ERR_CODE, "0");
        builder.addQueryParameter(PARAM_ERR_TYPE, "err_type");
        builder.addQueryParameter(PARAM_LEVEL, "error");
        builder.addQueryParameter(PARAM_USER_ID, UserCache.getCache().getUser().getUserId());
        builder.addQueryParameter(PARAM_DEVICE_ID, devId);
        // The whole batch text travels URL-encoded in the query string.
        builder.addQueryParameter(PARAM_DETAIL, content);
        requestBuilder.url(builder.build());
        Request request = requestBuilder.build();
        // The request is asynchronous and fire-and-forget: failures are ignored, and on success
        // the body is closed to release the connection.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().close();
            }
        });
    }

    public synchronized void clear() {
        // In file mode this does nothing, including leaving the reporting flag untouched.
        if (!mIsSaveLocal) {
            mLogCacheList.clear();
            setReporting(false);
            mPosition = 1;
        }
    }

    public synchronized void insert(String log) {
        if (mIsSaveLocal) {
            writeLogToFile(log);
        } else {
            // Cache-mode logs that arrive during an upload are dropped, not queued.
            if (isReporting()) {
                return;
            }
            // Because insert polls before adding whenever the size reaches 2000, the list never
            // grows past DEFAULT_SIZE, and == is enough here.
            if (mLogCacheList.size() == DEFAULT_SIZE) {
                mLogCacheList.poll();
            }
            mLogCacheList.add(log);
        }
    }

    public boolean isReporting() {
        return isReporting;
    }

    public synchronized void report(final String devId) {
        if (mIsSaveLocal) {
            write95EventLog();
        } else {
            // One random id tags every batch of this report run so its batches can be grouped
            // together.
            final String uid = UUID.randomUUID().toString();
            // The flag is set only after the 5-second delay, so inserts are still accepted during
            // the wait. The action runs off the caller's thread.
            Observable.just(null).observeOn(Schedulers.newThread()).delay(5, TimeUnit.SECONDS).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    setReporting(true);
                    mPosition = 1;
                    StringBuilder sb = null;
                    // The first batch closes at i = 100 and holds 101 entries, and each later one
                    // holds 100. For 250 entries: indices 0–100 go out as pos 1, 101–200 as pos 2,
                    // and the loop ends with 201–249 still in the builder.
                    for (int i = 0; i < mLogCacheList.size(); i++) {
                        if (sb == null) {
                            sb = new StringBuilder();
                        }
                        sb.append(mLogCacheList.get(i));
                        if (i % 100 == 0 && i != 0) {//每100条上传一次
                            // A header line carrying uid, user id, device id and the batch's pos
                            // is prepended, and pos is incremented for the next batch.
                            sb.insert(0, "=====Uid:" + uid + "==userId:" + UserCache.getCache().getUser().getUserId() + "==devId:" + devId + "==pos:" + mPosition++ + "\n");
                            uploadToServer(sb.toString(), devId);
                            try {
                                // The 50 ms pause only spaces out the enqueued calls, because each
                                // upload runs asynchronously.
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            sb = null;
                        }
                    }
                    // Entries left after the last full batch are sent here as one final batch.
                    if (sb != null) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sb.insert(0, "=====Uid:" + uid + "==userId:" + UserCache.getCache().getUser().getUserId() + "==devId:" + devId + "==pos:" + mPosition++ + "\n");
                        uploadToServer(sb.toString(), devId);
                    }
                    // If the mode was switched back to file in the meantime, clear does nothing.
                    // The list is then kept, and the reporting flag is reset here in either case.
                    clear();
                    setReporting(false);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    // On error the flag is reset, but the cached logs are kept.
                    setReporting(false);
                }
            });
        }
    }

    public void setReporting(boolean reporting) {
        isReporting = reporting;
    }

    public void setSaveLocal(boolean saveLocal) {
        // Switching mode moves no logs between the file and the memory cache.
        mIsSaveLocal = saveLocal;
    }


    /**
     * This appends a fixed marker to today's file with no line break, so whatever is written next
     * follows on directly.
     */
    public void write95EventLog() {
        long timestamp = System.currentTimeMillis();
        File crash = getCrashFile(timestamp);
        if (crash == null) {
            return;
        }
        try {
            // The FileWriter opens in append mode, and closing the PrintWriter flushes and closes
            // it.
            FileWriter fileWriter = new FileWriter(crash, true);
            PrintWriter printWriter = new PrintWriter(fileWriter);
            printWriter.append("@@@@@@@@@@@@@@@@@ 95 event happend @@@@@@@@@@@@@@@@@@@@@");
            printWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The log string is written as is, so any line break has to be part of the text passed in.
     */
    public void writeLogToFile(String log) {
        long timestamp = System.currentTimeMillis();
        File crash = getCrashFile(timestamp);
        if (crash == null) {
            return;
        }
        try {
            FileWriter fileWriter = new FileWriter(crash, true);
            PrintWriter printWriter = new PrintWriter(fileWriter);
            printWriter.append(log);
            printWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
