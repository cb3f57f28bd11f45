/*
 * Keeps in-memory log buffers (app start, DNS, device init and device logs) in a lazily created
 * singleton, writes them to a file on external storage, and uploads that file after a video start
 * event is reported. The reporting chain is asynchronous: reportStartVideo fetches a push URL and
 * key; its success callback calls reportVideoEvent; that method's LogFileUploadCallback calls
 * reportCrashLog only when file path, URL and key are all present; and reportCrashLog deletes the
 * local file whatever the upload outcome. The add methods and writeLogFile all synchronize on the
 * singleton, so a file dump never interleaves with them.
 */
package app;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.libanalytics.Log4a;
import com.velravik.libanalytics.http.Event;
import com.velravik.libanalytics.http.OnNetResponseListener;
import com.velravik.libanalytics.http.bean.PushEventBean;
import com.velravik.libanalytics.http.bean.VideoEventBean;
import com.velravik.libanalytics.http.enums.ActionType;
import com.velravik.libanalytics.http.enums.EventType;
import com.velravik.libanalytics.http.enums.PeckerAction;
import com.velravik.libanalytics.http.enums.PeckerCategory;
import com.velravik.libanalytics.http.enums.PeckerType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LogReportCache {

    //存储上报日志所需数据
    //设备初始化阶段日志最多存储100条
    private ArrayList<String> appStartLogs;
    /**
     * Bounded to MAX_DEVICE_LOG_COUNT entries; addDeviceLog removes the oldest entry to make room
     * instead of blocking.
     */
    private BlockingQueue<String> deviceLogs;
    private ArrayList<String> dnsLogs;
    private ArrayList<String> deviceInitLogs;
    //根目录名称
    public static final String ROOT_DIR_NAME = "com.example.app";
    //TAG
    private static final String LOG_TAG = "DeviceLogReportCache";
    //设备初始化阶段最大日志数
    private static final int MAX_INIT_LOG_COUNT = 100;

    //设备日志最大阶段日志数
    private static final int MAX_DEVICE_LOG_COUNT = 3000;

    /**
     * 私有的构造器，避免外部直接创建实例
     */
    private LogReportCache() {
        dnsLogs = new ArrayList<>();
        appStartLogs = new ArrayList<>();
        // The capacity argument only sizes the list up front. The cap of MAX_INIT_LOG_COUNT is
        // enforced by addDeviceInitLog and recordDeviceInit.
        deviceInitLogs = new ArrayList<>(MAX_INIT_LOG_COUNT);
        deviceLogs = new LinkedBlockingQueue<String>(MAX_DEVICE_LOG_COUNT);
    }

    public static String getCurrentTimestamp() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. The dash-only pattern gives a timestamp that contains no spaces or colons.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return format.format(date);
    }

    //volitle作用:可见性和禁止重排序
    private static volatile LogReportCache instance;

    /**
     * The first null check avoids taking the class lock once the instance exists. The second,
     * inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static LogReportCache getInstance() {
        if (instance == null) {//第一次检查
            synchronized (LogReportCache.class) {
                if (instance == null) {//第二次检查
                    //volatile作用1：禁止指令重排序
                    /**
                     *  1、为对象分配内存空间
                     *  2、初始化对象(InstanceClass.class)
                     *  3、设置instance指向刚分配的内存地址（不为null）
                     *
                     *  加上volatile关键字后，2、3将不会重排序，保证了先初始化后再指向
                     */
                    instance = new LogReportCache();
                }
            }
        }
        return instance;
    }


    /**
     * 获取app日志存储集合
     *
     * @return 日志集合
     */
    public ArrayList<String> getAppStartLogs() {
        // Returns the live list, not a copy. Anything added through it skips the prefix, timestamp
        // and lock that addStartLog applies.
        return appStartLogs;
    }

    /**
     * 获取设备日志存储集合
     *
     * @return 日志集合
     */
    public BlockingQueue<String> getDeviceLogs() {
        return deviceLogs;
    }

    /**
     * 获取设备初始化日志存储集合
     *
     * @return 日志集合
     */
    public ArrayList<String> getDeviceInitLogs() {
        return deviceInitLogs;
    }

    /**
     * 获取dns日志存储集合
     *
     * @return dns日志集合
     */
    public ArrayList<String> getDnsLogs() {
        return dnsLogs;
    }


    public String getStartLogFilePath(String defaultPath) {
        //当前流程有无日志生成
        if (getAppStartLogs().isEmpty() && getDeviceLogs().isEmpty() && getDeviceInitLogs().isEmpty() && getDnsLogs().isEmpty()) {
            // With all four buffers empty, no file is written and the caller's path is returned
            // unchanged.
            return defaultPath;
        } else {
            Log.e("startVideo", "getAppStartLogCache !=null");
            // The name is the action type value, a dash, the current epoch milliseconds and
            // ".log", so successive dumps get distinct names.
            String fileName = ActionType.EVENT_TYPE_LIVE_VIDEO_P95.getTypeValue() + "-" + System.currentTimeMillis() + ".log";
            // This may be null if writeLogFile hit an IOException, and that null is passed back to
            // the caller.
            String filePath = writeLogFile(fileName);
            Log.e("startVideo", "filePath" + filePath);
            return filePath;
        }
    }

    /**
     * Requests a push URL and key for the start-video event. Only success continues the chain; the
     * failure and error callbacks do nothing, so in those cases no video event is reported and the
     * log file is not uploaded.
     */
    public void reportStartVideo(final long startTime, final long endTime, String deviceId, String userId, int errCode, String filePath, String commandName) {
        PushEventBean eventBean = new PushEventBean();
        eventBean.setCmd("PeckerGetPushUrl");
        eventBean.setRequest_id(12345);
        eventBean.setPecker_type(EventType.EVENT_TYPE_NINTY_FIFTH.getTypeName());
        eventBean.setPecker_end(endTime);
        eventBean.setPecker_start(startTime);
        Event.getPushUrlEvent(eventBean, new OnNetResponseListener() {
            @Override
            public void onPushSuccess(String... result) {
                Log.e("startVideo", "getPushUrl onPushSuccess  ");
                // result[0] is used as the push URL and result[1] as the key, so the success
                // callback must deliver at least two values. The action result is fixed at 2.
                reportVideoEvent(startTime, deviceId, userId, endTime, PeckerType.EVENT_TYPE_BIG, PeckerCategory.EVENT_TYPE_VIDEO, PeckerAction.EVENT_TYPE_WATCH, ActionType.EVENT_TYPE_LIVE_VIDEO_P95,
                        2, "startVideo", result[0], errCode, "开启视频命令" + commandName + "的95%事件", filePath, result[1]);
            }

            @Override
            public void onPushFailed() {
            }

            @Override
            public void onPushEorr(int errorCode) {

            }
        });

    }

    /**
     * 上报视频事件，成功后上传日志文件
     */
    public void reportVideoEvent(final long startTime, String deviceId, String userId, long endTime,
                                 PeckerType pecker_type, PeckerCategory pecker_category, PeckerAction pecker_action,
                                 ActionType action_type, int action_result, String cmd, String pushUrl, int err_code,
                                 String detail, String filePath, String key) {
        // The query string is cut off the push URL for the event detail. For example, "a/b?x=1"
        // becomes "a/b". Without a URL, the detail text is used instead.
        String url;
        if (pushUrl != null && !TextUtils.isEmpty(pushUrl)) {
            String[] split = pushUrl.split("\\?");
            url = split[0];
        } else {
            url = null;
        }
        VideoEventBean videoEventBean = new VideoEventBean();
        videoEventBean.setPecker_type(pecker_type.getTypeValue());
        videoEventBean.setPecker_category(pecker_category.getTypeValue());
        videoEventBean.setPecker_action(pecker_action.getTypeValue());
        videoEventBean.setAction_type(action_type.getTypeValue());
        videoEventBean.setUser_id(userId);
        videoEventBean.setDevice_id(deviceId);
        videoEventBean.setConnect_type(0);
        // The cost is the millisecond difference narrowed to int. For example, start 1000 and end
        // 3500 give 2500.
        videoEventBean.setCost_time((int) (endTime - startTime));
        videoEventBean.setAction_result(action_result);
        videoEventBean.setCmd(cmd);
        videoEventBean.setEvent_timestamp(startTime);
        videoEventBean.setErr_code(err_code);
        videoEventBean.setErr_type("app");
        if (url != null) {
            videoEventBean.setDetail(url);
        } else {
            videoEventBean.setDetail(detail);
        }
        Log.e("startVideo", " onPushEvent  filePath :  " + filePath + " pushUrl :  " + pushUrl + " key :  " + (key != null ? "***" : null));
        // The log file upload is deferred to this callback, so it happens only after the video
        // event itself succeeds.
        Event.videoEvent(videoEventBean, new LogFileUploadCallback(filePath, pushUrl, key));
    }

    class LogFileUploadCallback implements OnNetResponseListener {
        private String filePath;
        private String pushUrl;
        private String secretKey;

        public LogFileUploadCallback(String filePath, String pushUrl, String key) {
            this.filePath = filePath;
            this.pushUrl = pushUrl;
            this.secretKey = key;
        }


        @Override
        public void onPushSuccess(String... value) {
            Log.e("startVideo", "onPushLogFileReport  ");
            Log.e("startVideo", " onPushSuccess  filePath :  " + this.filePath + " pushUrl :  " + this.pushUrl + " key :  " + (secretKey != null ? "***" : null));
            // If any of the three values is null, nothing is uploaded and the log file stays on
            // disk.
            if (this.filePath != null && this.pushUrl != null && this.secretKey != null) {
                reportCrashLog(this.filePath, this.pushUrl, this.secretKey);
            }
        }

        @Override
        public void onPushFailed() {
            Log.e("startVideo", "onPushFailed  ");
        }

        @Override
        public void onPushEorr(int code) {
            Log.e("startVideo", "onPushEorr  " + code);
        }
    }

    /**
     * 上传日志文件，结束后删除本地文件
     */

    public void reportCrashLog(String filePath, String pushUrl, String secretKey) {
        // The key is logged only as "***" or null, so its value never reaches the log.
        Log.e("startVideo", " filePath :  " + filePath + " pushUrl :  " + pushUrl + " key :  " + (secretKey != null ? "***" : null));
        PushEventBean eventBean = new PushEventBean();
        eventBean.setCmd("PeckerGetPushUrl");
        eventBean.setRequest_id(12345);
        eventBean.setPecker_type(EventType.EVENT_TYPE_NINTY_FIFTH.getTypeName());
        eventBean.setSecretKey(secretKey);
        eventBean.setFilePath(filePath);
        eventBean.setPushUrl(pushUrl);
        // All three outcomes delete the local file, so each file gets one upload attempt and is
        // never retried.
        Event.pushCrashEvent(eventBean, new OnNetResponseListener() {
            @Override
            public void onPushSuccess(String... result) {
                Log.e("startVideo", " pushCrashEvent onPushSuccess  ");
                Log4a.d(LOG_TAG, "onPushSuccess");
                File file = new File(filePath);
                if (file.exists()) {
                    Log.e("startVideo", "flag  " + file.delete());
                } else {
                    Log.e("startVideo", "file is null  ");
                }
            }

            @Override
            public void onPushFailed() {
                Log4a.d(LOG_TAG, "onPushFailed");
                Log.e("startVideo", "pushCrashEvent onPushFailed  ");
                File file = new File(filePath);
                if (file.exists()) {
                    Log.e("startVideo", "flag  " + file.delete());
                } else {
                    Log.e("startVideo", "file is null  ");
                }
            }

            @Override
            public void onPushEorr(int errorCode) {
                Log4a.d(LOG_TAG, "onPushEorr");
                Log.e("startVideo", "pushCrashEvent onPushEorr  ");
                File file = new File(filePath);
                if (file.exists()) {
                    Log.e("startVideo", "flag  " + file.delete());
                } else {
                    Log.e("startVideo", "file is null  ");
                }
            }
        });
    }

    /**
     * Writes to ROOT_DIR_NAME under the external storage root. A failure in createNewFile is only
     * printed, and the FileWriter then attempts to create the file itself. Append mode means a
     * repeated file name adds to the existing content. Returns the path on success, or null after
     * an IOException.
     */
    public synchronized String writeLogFile(String fileName) {
        String allLogFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + ROOT_DIR_NAME
                + File.separator + fileName;
        File file = new File(allLogFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileWriter fw = null;
        try {
            fw = new FileWriter(allLogFilePath, true);
            // Header line: the current timestamp followed by a fixed label, then one line per DNS
            // log and per app start log.
            fw.write(getCurrentTimestamp() + "上报日志打印");
            fw.append("\n");
            for (String log : dnsLogs) {
                if (log != null) {
                    fw.append(log);
                    fw.append("\n");
                }
            }
            for (String log : appStartLogs) {
                if (log != null) {
                    fw.append(log);
                    fw.append("\n");
                }
            }
            // This counter feeds only the debug log and does not affect what is written.
            int i = 0;
            for (String log : deviceInitLogs) {
                i++;
                Log.d(LOG_TAG, "saveFile: i" + i);
                if (log != null) {
                    fw.append(log);

                }
            }
            for (String log : deviceLogs) {
                if (log != null) {
                    fw.append(log);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }finally {
            if (fw!=null) {
                try {
                    // Flush and close run on both success and failure. Errors here are only
                    // printed and do not change the returned path.
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return allLogFilePath;
    }

    /**
     * 客户端启动流程日志
     * 格式：app启动流程日志  :时间:内容
     *
     * @param log 日志
     */
    public synchronized void addStartLog(String log) {
        // Each entry is stored as the fixed label, the timestamp, a colon and then the message.
        appStartLogs.add("app启动流程日志  :" + getCurrentTimestamp() + ":" + log);
    }

    /**
     * 设备的相关日志，队列满时丢弃最早的一条
     */
    public synchronized void addDeviceLog(String log) {
        // While there is room, put adds directly. At MAX_DEVICE_LOG_COUNT, the oldest entry is
        // taken first; for example, the 3001st call drops the first entry and the queue stays at
        // 3000.
        if (deviceLogs.remainingCapacity() > 0) {
            try {
                Log.d(LOG_TAG, "setDeviceLogCachePut: 设备日志");
                deviceLogs.put("设备日志         :" + log);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Log.d(LOG_TAG, "setDeviceLogCachePut:  take 设备日志");
                deviceLogs.take();
                deviceLogs.put("设备日志         :" + log);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设备的初始化相关日志，超过上限后不再记录
     *
     * @param log 日志
     */
    public synchronized void addDeviceInitLog(String log) {
        // Once 100 entries are stored, further init logs are silently dropped.
        if (deviceInitLogs.size() < MAX_INIT_LOG_COUNT) {
            deviceInitLogs.add("设备初始化日志   :" + log);
        }
    }

    /**
     * Unlike addDeviceInitLog, overflow past 100 entries goes to the device queue under the
     * device-log label. The nested synchronized call re-enters the lock this thread already holds.
     */
    public synchronized void recordDeviceInit(String log) {
        Log.d(LOG_TAG, "setDeviceLogCachePut: ");
        if (deviceInitLogs.size() < MAX_INIT_LOG_COUNT) {
            Log.d(LOG_TAG, "setDeviceLogCachePut: 设备初始化日志");
            deviceInitLogs.add("设备初始化日志   :" + log);
        } else {
            addDeviceLog(log);
        }
    }


    /**
     * DNS的日志
     *
     * @param log 日志
     */
    public synchronized void addDnsLog(String log) {
        // DNS entries carry a timestamp like app start entries and are written first in the dump.
        dnsLogs.add("Dns日志          :" + getCurrentTimestamp() + ":" + log);
    }


}
