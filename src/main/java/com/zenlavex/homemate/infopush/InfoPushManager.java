/*
 * Receives pushed messages, calls the listeners registered for their info type, and for timer
 * pushes posts a system notification whose id it records per user and type. getInstance builds one
 * shared instance from the first Context given, and its constructor prepares a single
 * NotificationCompat.Builder that every notification reuses. Notification ids come from a static
 * counter, and mIdMaps groups them under a user-and-type key so cancelAllTimerNotification can
 * cancel them later.
 */
package com.zenlavex.homemate.infopush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;
import com.zenlavex.homemate.message.MessageActivity;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Description: 信息推送管理器
 */


public class InfoPushManager {
    private static String TAG = InfoPushManager.class.getSimpleName();
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully set
     * reference.
     */
    private static volatile InfoPushManager sInfoPushManager;
    /**
     * Last notification id posted: showNotification increments it before each post, so the first
     * id is 1, and init sets it to 0 when the instance is created.
     */
    private static int mNotifyId = 0;
    private Context mContext;
    /**
     * One builder reused by every notification: showNotification overwrites title, ticker, text,
     * defaults and time on each call, while the content intent and large icon carry over from
     * earlier calls.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * HashSets, so registering the same object twice keeps it once, and the order listeners are
     * called in is not fixed; no method here removes a listener.
     */
    private Set<OnPushTimerListener> onPushTimerListeners = new HashSet<>();
    private Set<OnPushPropertyreportListener> onPushPropertyreportListeners = new HashSet<>();
    private Set<OnPushWebPageListener> onPushWebPageListeners = new HashSet<>();
    private Set<OnPushTimerActivateListener> onPushTimerActivateListeners = new HashSet<>();
    private Set<OnPushDeviceTimerSetListener> onPushDeviceTimerSetListeners = new HashSet<>();
    private Set<OnPushDeviceOnlineListener> onPushDeviceOnlineListeners = new HashSet<>();
    private Set<OnPushInviteFamilyListener> onPushInviteFamilyListeners = new HashSet<>();

    /*保存通知对应的UserId*/
    private final Map<String, Set<Integer>> mIdMaps = new HashMap<>();

    /**
     * 定时的信息推送
     */
    public interface OnPushTimerListener {
        /**
         * 定时
         *
         * @param infoPushMsg 推送信息体
         */
        void onPushTimer(InfoPushMsg infoPushMsg);
    }

    /**
     * 网页信息推送
     */
    public interface OnPushWebPageListener {
        /**
         * 网页信息
         *
         * @param infoPushMsg 推送信息体
         */
        void onPushWebPage(InfoPushMsg infoPushMsg);
    }

    /**
     * 属性上报信息推送
     */
    public interface OnPushPropertyreportListener {
        /**
         * 属性上报
         *
         * @param infoPushMsg 推送信息体
         */
        void onPushPropertyreport(InfoPushMsg infoPushMsg);
    }

    /**
     * 定时开关状态信息推送
     */
    public interface OnPushTimerActivateListener {
        /**
         * 定时激活
         *
         * @param infoPushMsg 推送信息体
         */
        void onPushTimerActivate(InfoPushMsg infoPushMsg);
    }

    /**
     * 设备定时开关更新推送
     */
    public interface OnPushDeviceTimerSetListener {
        /**
         * 设备定时开关更新
         *
         * @param infoPushMsg 推送信息体
         */
        void onPushDeviceTimerSet(InfoPushMsg infoPushMsg);
    }

    /**
     * 设备在线状态推送
     */
    public interface OnPushDeviceOnlineListener {
        /**
         * 设备在线状态变化
         *
         * @param infoPushMsg 推送信息体
         */
        void onPushDeviceOnline(InfoPushMsg infoPushMsg);
    }

    /**
     * 家庭邀请消息推送
     */
    public interface OnPushInviteFamilyListener {
        /**
         * 家庭邀请消息
         *
         * @param infoPushMsg 推送信息体
         */
        void onPushInviteFamily(InfoPushMsg infoPushMsg);
    }

    /**
     * Checks without the lock and calls the synchronized init only while no instance exists; init
     * checks again, so threads racing here still create one instance, and any Context passed after
     * the first is ignored.
     */
    public static InfoPushManager getInstance(Context context) {

        if (sInfoPushManager == null) {
            init(context);
        }
        return sInfoPushManager;
    }

    private static synchronized void init(Context context) {

        if (sInfoPushManager == null) {
            sInfoPushManager = new InfoPushManager(context);
            mNotifyId = 0;

        }
    }

    private InfoPushManager(Context context) {
        mContext = context;
        initNotify();
    }

    /**
     * Routes by getInfoType from 0 to 6, and any other value does nothing. Each listener loop runs
     * while holding this object's lock, the same lock the synchronized register methods take.
     */
    public void pushInfo(InfoPushMsg infoPushMsg) {
        if (infoPushMsg.getInfoType() == 0) {//设备定时推送
            synchronized (this) {
                LogUtil.d(TAG, "pushInfo()-onPushTimerListeners:" + onPushTimerListeners);
                for (OnPushTimerListener listener : onPushTimerListeners) {
                    if (listener != null) {
                        listener.onPushTimer(infoPushMsg);
                    }
                }
            }
            // Timer listeners run before the notification is shown, and they run even when the
            // text is empty and no notification follows.
            pushTimer(infoPushMsg);
        } else if (infoPushMsg.getInfoType() == 1) {//属性上报推送
            pushPropertyreport(infoPushMsg);
        } else if (infoPushMsg.getInfoType() == 2) {//网页信息推送
            pushWebPage(infoPushMsg);
        } else if (infoPushMsg.getInfoType() == 3) {//服务器定时开关状态推送
            pushTimerActivate(infoPushMsg);
        } else if (infoPushMsg.getInfoType() == 4) {//设备定时开关更新推送
            // For type 4 the handler runs first and the listeners after it, the reverse of the
            // type 0 order.
            pushDeviceTimerSet(infoPushMsg);

            synchronized (this) {
                LogUtil.d(TAG, "pushInfo()-onPushDeviceTimerSetListeners:" + onPushDeviceTimerSetListeners);
                for (OnPushDeviceTimerSetListener listener : onPushDeviceTimerSetListeners) {
                    if (listener != null) {
                        listener.onPushDeviceTimerSet(infoPushMsg);
                    }
                }
            }
        } else if (infoPushMsg.getInfoType() == 5) {//设备在线状态更新通知
            // Types 5 and 6 only reach listeners; nothing is stored or shown for them.
            synchronized (this) {
                LogUtil.d(TAG, "pushInfo()-onPushDeviceOnlineListeners:" + onPushDeviceOnlineListeners);
                for (OnPushDeviceOnlineListener listener : onPushDeviceOnlineListeners) {
                    if (listener != null) {
                        listener.onPushDeviceOnline(infoPushMsg);
                    }
                }
            }
        } else if (infoPushMsg.getInfoType() == 6) {//家庭邀请推送

            synchronized (this) {
                LogUtil.d(TAG, "pushInfo()-onPushInviteFamilyListeners:" + onPushInviteFamilyListeners);
                for (OnPushInviteFamilyListener listener : onPushInviteFamilyListeners) {
                    if (listener != null) {
                        listener.onPushInviteFamily(infoPushMsg);
                    }
                }
            }
        }
    }

    /**
     * 获取定时信息并在通知栏提示
     *
     * @param infoPushMsg
     */
    private void pushTimer(InfoPushMsg infoPushMsg) {
        LogUtil.d(TAG, "pushTimer() - infoPushMsg = " + infoPushMsg);
        // The message text serves as both ticker and content text; timeText holds the same getText
        // value and only decides whether a notification is shown.
        String content = infoPushMsg.getText();
        String userId = infoPushMsg.getUserId();
        String timeText = infoPushMsg.getText();

        // Null or empty text, by StringUtil.isEmpty, means no notification is posted and no id is
        // recorded.
        if (!StringUtil.isEmpty(timeText)) {
            Intent notifyIntent = new Intent(mContext, MessageActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity Context, and CLEAR_TASK
            // makes MessageActivity the only activity in its task when the notification is tapped.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every timer
            // notification, updating it in place instead of creating a new one each time.
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(mContext, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Set on the shared builder, so it stays attached to every notification built from it
            // afterwards.
            mBuilder.setContentIntent(notifyPendingIntent);
            // The flags argument is FLAG_AUTO_CANCEL alone and replaces the built notification's
            // flags; infoType 0 files the id under the timer key.
            showNotification(userId, content, content, System.currentTimeMillis(), Notification.FLAG_AUTO_CANCEL, infoPushMsg.getInfoType());
        }
    }

    private void pushWebPage(InfoPushMsg infoPushMsg) {
    }

    private void pushPropertyreport(InfoPushMsg infoPushMsg) {//属性上报推送
    }

    private void pushTimerActivate(InfoPushMsg infoPushMsg) {//服务器定时开关状态推送
        // Copies the pushed status into the stored Timing's pause field; when no Timing with that
        // id is found locally, nothing is written.
        String timingId = infoPushMsg.getPushTimerInfo().getTimingId();
        int status = infoPushMsg.getPushTimerInfo().getStatus();
        TimingDao timingDao = new TimingDao();
        Timing timing = timingDao.selTiming(timingId);

        if (timing != null) {
            timing.setIsPause(status);
            TimingDao localTimingDao = new TimingDao();
            localTimingDao.updTiming(timing);
        }
    }

    private void pushDeviceTimerSet(InfoPushMsg infoPushMsg) {//设备定时开关更新推送
    }

    private void showNotification(String userId, String ticker, String content, long when, int flags, int infoType) {
        // Without a Context nothing is posted, counted or recorded.
        if (mContext != null) {
            mBuilder.setContentTitle(mContext.getResources().getString(R.string.app_name));
            mBuilder.setTicker(ticker);
            mBuilder.setContentText(content);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setWhen(when);
            Notification n = mBuilder.build();
            n.icon = R.drawable.app_logo;
            n.flags = flags;//意味着在点击信息栏通知后，该通知不在信息栏中显 示
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // For example, userId "u1" with infoType 0 gives the key "u1_0".
            String key = getKey(userId, infoType);
            // Incremented before notify, so each call posts under a fresh id and does not replace
            // an earlier notification; the count is shared across all users and types.
            ++mNotifyId;
            notificationManager.notify(mNotifyId, n);

            // Each key has its own set of ids.
            Set<Integer> idSet = mIdMaps.get(key);
            if (idSet == null) {
                idSet = new HashSet<>();
                mIdMaps.put(key, idSet);
            }
            // The set gathers every id posted under this key until cancelAllTimerNotification
            // removes it.
            idSet.add(mNotifyId);

        }
    }

    private void initNotify() {
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo);
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setOngoing(false).setLargeIcon(bmp);
    }

    /**
     * 显示通知
     */
    private void showNotify(Notification notification, int notifyId) {
        NotificationManager mNm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNm.notify(notifyId, notification);
    }

    /**
     * 取消通知
     */
    private void cancelNotify(int notifyId) {
        NotificationManager mNm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNm.cancel(notifyId);
    }

    /**
     * 取消所有通知
     */
    public void cancelAllNotification(String userId) {
        NotificationManager mNm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll clears every notification this app has posted, not only those of userId.
        mNm.cancelAll();
    }

    /**
     * 取消定时通知
     */
    public void cancelAllTimerNotification(String userId) {
        // Type 0 is the timer key; the key's ids are removed when cancelled.
        String key = getKey(userId, 0);
        // Removing the key before cancelling means a second call for the same user finds nothing;
        // a user with no recorded timer notifications gives null, and the loop is skipped.
        Set<Integer> mIdSet = mIdMaps.remove(key);
        if (mIdSet != null) {
            for (Integer id : mIdSet) {
                cancelNotify(id);
            }
        }

    }

    private String getKey(String userId, int type) {
        // Joins userId and type with an underscore; a null userId becomes the text "null".
        return userId + "_" + type;
    }

    /**
     * Adds to the set under the same lock that pushInfo holds while it walks the timer listeners.
     */
    public synchronized void registerPushTimerListener(OnPushTimerListener onPushTimerListener) {
        onPushTimerListeners.add(onPushTimerListener);
    }

    public void registerPushWebPageListener(OnPushWebPageListener onPushWebPageListener) {
        onPushWebPageListeners.add(onPushWebPageListener);
    }

    public void registerPushPropertyreportListener(OnPushPropertyreportListener onPushPropertyreportListener) {
        onPushPropertyreportListeners.add(onPushPropertyreportListener);
    }

    public void registerPushTimerActivateListener(OnPushTimerActivateListener onPushTimerActivateListener) {
        onPushTimerActivateListeners.add(onPushTimerActivateListener);
    }

    public synchronized void registerPushDeviceTimerSetListener(OnPushDeviceTimerSetListener onPushDeviceTimerSetListener) {
        onPushDeviceTimerSetListeners.add(onPushDeviceTimerSetListener);
    }

    public synchronized void registerPushDeviceOnlineListener(OnPushDeviceOnlineListener onPushDeviceOnlineListener) {
        onPushDeviceOnlineListeners.add(onPushDeviceOnlineListener);
    }

    public synchronized void registerPushInviteFamilyListener(OnPushInviteFamilyListener onPushInviteFamilyListener) {
        onPushInviteFamilyListeners.add(onPushInviteFamilyListener);
    }
}
