/*
 * Routes processed push messages. onPushReceived first broadcasts update requests and runs
 * FamilyPushHelper; in the foreground it hands dialog messages to registered listeners or queues
 * them in InfoPushMsgCache, and in the background it cancels the older notification with the same
 * msgKey and may post a local one. A local notification is posted only when neither FCM nor either
 * of the two vendor push channels is usable, going through pushNotification, then launchPushIntent
 * (tap intent and PendingIntent under a static lock), then postNotification (title, sound, channel
 * importance, id bookkeeping). One NotificationCompat.Builder and channel "201" are shared, so
 * each call overwrites the previous call's title, text, sound and intent on them. Camera alarm
 * reports reach the same launchPushIntent path through alarmListener after registerAlarmListener.
 */
package com.zenlavex.homemate.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.infopush.GatewayReplaceMsg;
import com.zenlavex.homemate.common.NotificationChannelHelper;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.infopush.InfoPushPresenter;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.smartlock.LockMediaPlayActivity;
import com.zenlavex.homemate.flutter.device.HmDevice;
import com.zenlavex.homemate.message.InfoPushMsgCache;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.PushTypeChecks;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.PushTokenPrefs;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.RomUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.PushVibrateUtil;
import com.zenlavex.homemate.util.AccountUtils;
import com.zenlavex.fenrofen.FenrofenAlarmMsgReport;
import com.zenlavex.fenrofen.FenrofenReportAlarmMsg;
import com.zenlavex.fenrofen.FenrofenReportDispatcher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import stats.StatisticsReporter;

/**
 * 通知栏信息处理管理类
 */
public class PushNotificationManager implements Handler.Callback {
    public static final String EMPTY_STRING = "";
    /**
     * Static string used as the monitor in launchPushIntent, so intent building and posting are
     * serialized across threads and instances.
     */
    private static final String LOCK = "c";
    /**
     * Maps a notify key (user id + "_" + info type) to the notification ids posted under it;
     * postNotification writes it and cancelNotificationsFor reads it, both holding the instance
     * monitor.
     */
    private final Map<String, Set<Integer>> notifyIdsByKey = new HashMap<>();
    // 已通知的消息，按msgKey保存
    private ConcurrentHashMap<String, InfoPushMsg> pendingMessages = new ConcurrentHashMap<>();
    /**
     * Source of notification ids; postNotification pre-increments it, and createInstance resets it
     * to 0, so the first posted id is 1.
     */
    private static int notifyIdCounter = 2;
    private Context context;
    private Set<OnPushMessageListener> listeners = new CopyOnWriteArraySet<>();
    private static PushNotificationManager instance;
    /**
     * When true, postNotification returns before building anything; being static, it applies to
     * the single instance from anywhere.
     */
    public static boolean disabled;// default enabled
    private NotificationCompat.Builder builder;
    /**
     * Incremented for each PendingIntent so each gets a distinct request code; with
     * FLAG_UPDATE_CURRENT a reused code for the same target would overwrite the extras of an
     * earlier notification's intent.
     */
    private int requestCode = 0;

    /**
     * Private, so instances come only from createInstance; the channel and builder are prepared
     * once here.
     */
    private PushNotificationManager(Context context) {
        this.context = context;
        initBuilder();
    }

    /**
     * Handles alarm JSON from the camera report dispatcher while registered. It returns early when
     * the app is in the foreground or when FCM counts as supported; only message id "189" from a
     * camera found in DeviceDao2 becomes a local notification.
     */
    FenrofenAlarmMsgReport alarmListener = new FenrofenAlarmMsgReport() {
        @Override
        public void onAlarmMessage(String msg) {
            MyLogger.wlog().i("收到觅睿摄像头上报的告警消息:" + msg);
            if (AppUtils.isAppInForeground2(context)) {
                MyLogger.wlog().i("APP在前台运行，不处理觅睿摄像头上报的告警消息");
                return;
            }
            boolean isSupportFCM = RomUtils.isFcmSupported();// google手机支持FCM消息推送。
            // FCM is treated as unavailable for accounts on the mainland China LAN server, since
            // per the log no FCM push is deployed there; pushNotification applies the same rule.
            if (isSupportFCM && AccountUtils.isChinaLanServer(context)) {
                MyLogger.kLog().d("手机支持FCM消息推送，但在中国大陆服务器没有部署FCM推送，故认为不支持FCM推送。");
                isSupportFCM = false;
            }
            MyLogger.hzqLog().d("isSupoortFCMNotification: " + isSupportFCM);
            if (isSupportFCM) {
                MyLogger.wlog().i("google手机不支持本地推送");
                return;
            }
            // A null parse result or any other message id is ignored without logging.
            FenrofenReportAlarmMsg alarmMsg = new Gson().fromJson(msg, FenrofenReportAlarmMsg.class);
            if (alarmMsg != null && StringUtil2.isEqual("189", alarmMsg.getMsgid())) {
                Device device = DeviceDao2.getInstance().getDeviceByUid(alarmMsg.getDeviceID());
                if (device != null) {
                    Intent intent = new Intent();
                    InfoPushMsg infoPushMsg = new InfoPushMsg();
                    // The message targets the current family and user and opens MainActivity;
                    // launchPushIntent still requires non-empty text, so an alarm without alert
                    // text shows nothing.
                    infoPushMsg.setFamilyId(FamilyPrefs.getCurrentFamilyId());
                    infoPushMsg.setUserId(UserAccountPreferences.getUserId(context));
                    infoPushMsg.setDeviceId(device.getDeviceId());
                    infoPushMsg.setMsgActivityUrl(MainActivity.class.getName());
                    infoPushMsg.setText(alarmMsg.getAlert());
                    // Sound is requested here, but postNotification can still mute it from the
                    // family push record.
                    launchPushIntent(infoPushMsg, MainActivity.class.getName(), intent, true);
                } else {
                    MyLogger.wlog().e("未查询到该摄像头信息");
                }
            }
        }
    };

    private void clearSet(Set<?> set) {
        if (set != null) {
            set.clear();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void initChannel() {
        // The channel is used only when the helper enables channels and the OS is O or later;
        // initBuilder and postNotification test the same condition before using channel "201", so
        // the three checks must stay in step.
        if (NotificationChannelHelper.useNotificationChannel() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Channel id "201" is the id initBuilder and postNotification look up.
            NotificationChannel channel = new NotificationChannel("201", name, importance);//通道Id 可自定义

            channel.setShowBadge(true);
            channel.enableLights(true);//开启指示灯
            channel.setLightColor(Color.RED);//指示灯颜色
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//设置是否应在锁定屏幕上显示此频道的通知
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Requests a reload of user messages for the message's type and family when the info type is a
     * message-update type; a null message is ignored.
     */
    private void handleMessageUpdate(InfoPushMsg infoPushMsg) {
        if (infoPushMsg != null) {
            int type = infoPushMsg.getInfoType();
            int messageType = infoPushMsg.getMessageType();
            String familyId = infoPushMsg.getFamilyId();
            if (PushTypeChecks.isMessageUpdateType(type)) {
                BroadcastNotifier.queryUserMessages(messageType, familyId);
            }
        }
    }

    /**
     * Broadcasts a family update for the message's family when the info type is a family-update
     * type; a null message is ignored.
     */
    private void handleFamilyUpdate(InfoPushMsg infoPushMsg) {
        if (infoPushMsg != null) {
            int type = infoPushMsg.getInfoType();
            String familyId = infoPushMsg.getFamilyId();
            if (PushTypeChecks.isFamilyUpdateType(type)) {
                BroadcastNotifier.notifyFamilyUpdate(familyId);
            }
        }
    }

    /**
     * Lazy singleton: this unsynchronized check is backed by the synchronized double check in
     * createInstance. The first context passed is kept for the instance's lifetime and later ones
     * are ignored.
     */
    public static PushNotificationManager getInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    /**
     * 每个用户每种信息类型一个通知key
     *
     * @param user     用户id
     * @param infoType 信息类型
     */
    private String buildNotifyKey(String user, int infoType) {
        //通知key为 用户_信息类型
        return joinKeys(user, "_" + infoType);
    }

    /**
     * Plain concatenation: buildNotifyKey passes "_" + type, so callers of cancelNotificationsFor
     * must pass the same "_" form, e.g. user "u1" and type 5 give "u1_5".
     */
    private String joinKeys(String user, String infoTypeKey) {
        return user + infoTypeKey;
    }

    /**
     * Post-increment, so the first request code is 0.
     */
    private int nextRequestCode() {
        return requestCode++;
    }

    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationManager(context);
            // Replaces the counter's initial 2, so ids start at 1.
            notifyIdCounter = 0;
        }
    }

    /**
     * Creates the channel before the builder that refers to it; any Exception or Error while
     * decoding the logo or creating the builder is caught and logged.
     */
    private void initBuilder() {
        initChannel();
        try {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
            if (NotificationChannelHelper.useNotificationChannel() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(context, "201");
            } else {
                builder = new NotificationCompat.Builder(context);
            }
            // Not ongoing, so the user can swipe it away; auto-cancel on tap is added per
            // notification in postNotification.
            builder.setOngoing(false).setLargeIcon(bm).setSmallIcon(R.drawable.notification_logo);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty key, a null map or an absent entry all count as on; only a stored false turns the
     * switch off.
     */
    private boolean isSwitchOn(Map<String, Boolean> switches, String key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        if (switches != null && switches.containsKey(key)) {
            return switches.get(key);
        } else {
            return true;
        }
    }

    /**
     * Posts locally only when the vendor push check, the MIUI token check and FCM (again disabled
     * for the mainland China LAN server) are all unavailable; otherwise the flags are just logged.
     * The statistics report runs afterwards in both cases, but not when the early return for the
     * video-answer screen is taken.
     */
    private void pushNotification(InfoPushMsg infoPushMsg, String msgActivityUrl) {
        MyLogger.hzqLog().d("pushNotification: ---------");
        boolean isHuaweiSupportNc = RomUtils.isHuaweiSupportNc();
        if (isHuaweiSupportNc) {
            String pushToken = PushTokenPrefs.getHuaweiToken();
            // The vendor channel counts only with a stored token and its notify flag enabled.
            if (StringUtil2.isEmpty(pushToken) || !PushTokenPrefs.isHuaweiNotifyEnabled()) {
                isHuaweiSupportNc = false;
            }
        }
        MyLogger.hzqLog().d("isHuaweiSupportNc: " + isHuaweiSupportNc);
        boolean isSupportMiuiPush = RomUtils.isMiuiTokenAvailable();
        MyLogger.hzqLog().d("isSupportMiuiPush: " + isSupportMiuiPush);
        boolean isSupportFCM = RomUtils.isFcmSupported();// google手机支持FCM消息推送。
        MyLogger.hzqLog().d("isSupoortFCMNotification: " + isSupportFCM);
        if (isSupportFCM && AccountUtils.isChinaLanServer(context)) {
            MyLogger.kLog().d("手机支持FCM消息推送，但在中国大陆服务器没有部署FCM推送，故认为不支持FCM推送。");
            isSupportFCM = false;
        }
        if (!isSupportMiuiPush && !isHuaweiSupportNc && !isSupportFCM) {// 不支持小米、华为、FCM推送,则本地需要显示Notification
            // Returning here skips the notification and the statistics report.
            if (LockMediaPlayActivity.sIsForeground) {
                MyLogger.hzqLog().d("正在视频接听页面，报警铃声延后...");
                return;
            }
            // PushVibrateUtil handles vibration for the message, and its result decides whether
            // the notification plays a sound.
            boolean playRing = PushVibrateUtil.handlePushMessage(this.context, infoPushMsg);
            Intent i = new Intent();
            launchPushIntent(infoPushMsg, msgActivityUrl, i, playRing);
        } else {
            MyLogger.kLog().d("isHuaweiSupportNc: " + isHuaweiSupportNc + ", isSupportMiuiPush: " + isSupportMiuiPush + ", isSupoortFCMNotification: " + isSupportFCM);
        }
        StatisticsReporter.getInstance().report(context, infoPushMsg);
    }

    /**
     * Builds the tap intent and PendingIntent and hands them to postNotification. It returns
     * without notifying for a null message, an empty activity name, a type-38 push record for the
     * current user with isPush 1, or empty message text.
     */
    private void launchPushIntent(InfoPushMsg infoPushMsg, String msgActivityUrl, Intent i, boolean applySound) {
        if (infoPushMsg == null || TextUtils.isEmpty(msgActivityUrl)) {
            return;
        }

        String currentUserId = UserAccountPreferences.getUserId(ViHomeProApp.getAppContext());
        MessagePushDao pushDao = new MessagePushDao();
        // For record type 38, isPush == 1 is the value that blocks all notifications, as the log
        // states.
        MessagePush messagePush = pushDao.getMessagePush(currentUserId, 38);
        if (messagePush != null && messagePush.getIsPush() == 1) {
            MyLogger.commLog().i("当前账号：currentUserId=" + currentUserId + ",通知总开关已关闭");
            return;
        }

        // Serializes request codes and use of the shared builder across callers.
        synchronized (LOCK) {
            String eventText = infoPushMsg.getText();
            String userId = infoPushMsg.getUserId();
            // 当显消息为Null，不进行通知操作
            if (StringUtil2.isEmpty(infoPushMsg.getText())) {
                return;
            }
            ComponentName cn;
            try {
                // Info type 68 opens MainActivity whatever msgActivityUrl says.
                if (infoPushMsg.getInfoType() == 68) {
                    cn = new ComponentName(context, "com.zenlavex.homemate.common.main.MainActivity");//跳转页面
                } else if ("com.zenlavex.homemate.flutter.FlutterBaseActivity".equals(msgActivityUrl)) {
                    String deviceId = infoPushMsg.getDeviceId();
                    Device device = DeviceDao2.getInstance().getDevice(deviceId);

                    Map<String, Object> arguments = new HashMap<>();
                    arguments.put("device", HmDevice.fromDevice(device, null).toMap());
                    i = ActivityTool.getFlutterIntent(infoPushMsg.getPageName(), arguments, 0);
                    cn = null;
                } else {
                    cn = new ComponentName(context, msgActivityUrl);//跳转页面
                }
                // Skipped for the Flutter target, whose intent comes from ActivityTool and whose
                // cn is null.
                if (!"com.zenlavex.homemate.flutter.FlutterBaseActivity".equals(msgActivityUrl)) {
                    i.setComponent(cn);
                }
                i.putExtra("infoPushMsg", infoPushMsg);
                i.putExtra("isFromNotification", true);
                // On ROMs where needsNotificationClick is true, the dialog is shown only after the
                // notification is tapped, so the message is parked in InfoPushPresenter's static
                // fields; a later message overwrites an earlier one.
                if (RomUtils.needsNotificationClick()) {
                    // 手机需要点击通知栏才能显示弹框
                    InfoPushPresenter.showOnNotificationClick = true;
                    InfoPushPresenter.pendingPushMsg = infoPushMsg;
                }

                String deviceId = infoPushMsg.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    Device device = DeviceDao2.getInstance().getDevice(deviceId);
                    if (device != null) {
                        i.putExtra("device", device);
                    }
                }

                // setFlags replaces any flags already on the intent, including ones ActivityTool
                // set for the Flutter target.
                i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                // Tests the message's own activity url rather than msgActivityUrl, so a tab is
                // chosen only when the message itself targets MainActivity.
                if ("com.zenlavex.homemate.common.main.MainActivity".equals(infoPushMsg.getMsgActivityUrl()) && !TextUtils.isEmpty(infoPushMsg.getSwitchTabFragmentUrl())) {
                    i.putExtra("selectMainTab", infoPushMsg.getSwitchTabFragmentUrl());
                }

                PendingIntent pendingIntent;
                // From Android 12 (S) a PendingIntent must declare mutability, so FLAG_MUTABLE is
                // added there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(context, nextRequestCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, nextRequestCode(), i, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }
                builder.setContentIntent(pendingIntent);

                // Key is userId + "_" + infoType, e.g. "u1_12"; the event text is passed as both
                // ticker and body.
                String notifyKey = buildNotifyKey(userId, infoPushMsg.getInfoType());
                postNotification(infoPushMsg, userId, eventText, eventText, System.currentTimeMillis(), notifyKey, applySound);

                MyLogger.kLog().d("pushNotification className:" + msgActivityUrl);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the shared builder, posts one notification, then records its id on the message and
     * under notifyKey. It is synchronized on the instance, the monitor cancelNotificationsFor
     * holds while reading notifyIdsByKey, and does nothing without a context or while disabled.
     */
    private synchronized void postNotification(InfoPushMsg infoPushMsg, String user, String notifyTitle,
                                               String notifyText, long when, String notifyKey, boolean applySound) {
        if (this.context == null || disabled) {
            return;
        }
        // A notifyKey equal to the bare user id, with no info-type suffix, posts nothing.
        String type = joinKeys(user, EMPTY_STRING);
        if (type.equals(notifyKey)) {
            return;
        }
        NotificationChannel channel = null;
        //标题优先取jsonData中的title，否则使用应用名称
        String showNotifyTitle = null;
        // A non-empty "title" in the message's JSON data becomes the title; a missing or empty
        // one, or bad JSON (only printed), falls back to the app name.
        if (!TextUtils.isEmpty(infoPushMsg.getJsonData())) {
            try {
                JSONObject o = new JSONObject(infoPushMsg.getJsonData());
                if (o.has("title")) {
                    showNotifyTitle = o.getString("title");
                    MyLogger.wlog().i("showNotification = " + showNotifyTitle);
                } else {
                    MyLogger.wlog().i("showNotification title不存在");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            if (StringUtil2.isNotEmpty(showNotifyTitle)) {
                builder.setContentTitle(showNotifyTitle);
            } else {
                builder.setContentTitle(context.getResources().getString(R.string.app_name));
            }
            builder.setTicker(notifyTitle);

            MyLogger.wlog().i("system type = " + CommonUtil2.getRomName());
            // On these two ROM names one trailing ASCII or full-width exclamation mark is removed,
            // e.g. "Door opened!" becomes "Door opened".
            if ((CommonUtil2.getRomName().equals("sys_miui") || CommonUtil2.getRomName().equals("sys_flyme"))
                    && !TextUtils.isEmpty(notifyText)
                    && (notifyText.endsWith("!") || notifyText.endsWith("！"))) {
                notifyText = notifyText.substring(0, notifyText.length() - 1);
                MyLogger.wlog().i("content = " + notifyText);
            }
            builder.setContentText(notifyText);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            //查询所在家庭的推送开关
            MessagePushDao pushDao = new MessagePushDao();
            String familyId = FamilyPrefs.getCurrentFamilyId();
            // Reads the type-36 record for this user in the current family, not the message's
            // family; with no record, push stays allowed.
            MessagePush messagePush = pushDao.findByUserFamilyType(user, familyId, 36);
            if (messagePush == null) {//数据库中没有记录时，默认支持push
                messagePush = new MessagePush();
                messagePush.setIsPush(1);
                messagePush.setType(36);
            }
            boolean isForbid = false;//是否静音
            // isPush 0 mutes: the sound is cleared and, on channel devices, importance drops to
            // MIN.
            if (messagePush.getIsPush() == 0) {
                isForbid = true;
            }
            // With channels, the sound is set on the channel fetched here, which is registered
            // again only after building; without channels it goes on the builder.
            if (NotificationChannelHelper.useNotificationChannel() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel = manager.getNotificationChannel("201");
                if (channel != null) {
                    if (applySound && !isForbid) {
                        channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, null);
                    } else {
                        // Uri.EMPTY with default attributes is used for the muted case.
                        channel.setSound(Uri.EMPTY, new AudioAttributes.Builder().build());
                    }
                } else {
                    MyLogger.kLog().w("NotificationChannel is null");
                }
            } else if (applySound && !isForbid) {
                builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            } else {
                builder.setSound(Uri.EMPTY);
            }
            builder.setWhen(when);
            // Pre-increment: with the counter at 4 this notification gets id 5; every posting gets
            // a new id, so notifications do not replace one another by id.
            int notifyId = ++notifyIdCounter;

            Notification notification;
            //Android 8.0适配，静音时通过通道降低通知优先级
            if (NotificationChannelHelper.useNotificationChannel() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel = manager.getNotificationChannel("201");
                if (channel != null) {
                    if (isForbid) {
                        channel.setImportance(NotificationManager.IMPORTANCE_MIN);
                    } else {
                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    }
                }
                notification = builder.build();
            } else {
                // Without channels, priority is MAX from API 16 up and DEFAULT below.
                if (CommonUtil2.getSdkVersion(context) >= 16) {
                    builder.setPriority(Notification.PRIORITY_MAX);
                    notification = builder.build();
                } else {
                    builder.setPriority(Notification.PRIORITY_DEFAULT);
                    notification = builder.build();
                }
            }
            // Registers channel "201" again with the sound and importance set above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel != null) {
                manager.createNotificationChannel(channel);
            }

            notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击后自动取消
            manager.notify(notifyId, notification);

            // The stored id lets onPushReceived cancel this notification when a later message with
            // the same msgKey arrives, through pendingMessages.
            infoPushMsg.setNotifyId(notifyId);
            MyLogger.kLog().i("Notify msg " + infoPushMsg);
            Set<Integer> notifications;
            // Adds the id to the key's set, creating the set on first use; two posts for "u1_12"
            // with ids 3 and 4 leave {3, 4}.
            if (notifyIdsByKey.containsKey(notifyKey)) {
                notifications = notifyIdsByKey.get(notifyKey);
                notifications.add(notifyId);
            } else {
                notifications = new HashSet<>();
                notifications.add(notifyId);
            }
            notifyIdsByKey.put(notifyKey, notifications);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every notification the app has posted, tracked or not; notifyIdsByKey is left as it
     * is.
     */
    public void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Cancels each id recorded under userId + infoTypeKey; infoTypeKey needs the leading "_" (e.g.
     * "_12") to match keys from buildNotifyKey. An unknown key does nothing, and the ids stay
     * recorded.
     */
    public void cancelNotificationsFor(String userId, String infoTypeKey) {
        String notifyKey = joinKeys(userId, infoTypeKey);
        synchronized (this) {
            if (notifyIdsByKey.get(notifyKey) != null) {
                for (Integer notifyId : notifyIdsByKey.get(notifyKey)) {
                    cancelNotification(notifyId);
                }
            }
        }
    }

    public void cancelNotification(int notifyId) { //根据通知id删除对应的通知
        MyLogger.kLog().d("Cancel notify which id is " + notifyId);
        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager
                .cancel(notifyId);
    }

    /**
     * Entry point for each processed push. Update broadcasts and FamilyPushHelper run first for
     * every message; the foreground branch then shows or queues a dialog and returns, while the
     * background branch cancels any older notification with the same msgKey, posts one when
     * isNotification is set, and offers gateway-replace messages to listeners. isForegroud only
     * affects queuing.
     */
    public void onPushReceived(InfoPushMsg infoPushMsg, boolean isForegroud) {
        handleMessageUpdate(infoPushMsg);
        handleFamilyUpdate(infoPushMsg);

        String currentUserId = UserAccountPreferences.getUserId(this.context);
        FamilyPushHelper.preHandle(currentUserId, infoPushMsg);
        FamilyPushHelper.postHandle(currentUserId, infoPushMsg);

        //在app位于后台不会走这个if
        if (AppUtils.isAppInForeground2(context)) {
            if (infoPushMsg.isShowDialogOnApp()) {
                if (CollectionUtils.isNotEmpty(listeners)) {
                    // With queuing on and a fresh push, the listed info types go into
                    // InfoPushMsgCache's pending queue instead of being shown; dispatchPending
                    // replays them with isForegroud false, which reaches the listeners.
                    if (AppConstants.queuePushDialogs && isForegroud) {
                        int infoType = infoPushMsg.getInfoType();
                        if (infoType == 31 || infoType == 32 || infoType == 74 || infoType == 79 || infoType == 76 || infoType == 77 || infoType == 78
                                || infoType == 33 || infoType == 34 || infoType == 35 || infoType == 36 || infoType == 38 || infoType == 136) {
                            InfoPushMsgCache.getInstance().addPending(infoPushMsg);
                            return;
                        }
                        for (OnPushMessageListener listener : listeners) {
                            if (listener != null) {
                                listener.onPushMessage(infoPushMsg);
                            }
                        }
                    } else {
                        for (OnPushMessageListener listener : listeners) {
                            if (listener != null) {
                                listener.onPushMessage(infoPushMsg);
                            }
                        }
                    }
                } else {
                    // No listener is registered yet, so the message is cached to be shown later.
                    MyLogger.kLog().w("mOnPushMessageListeners is empty");
                    InfoPushMsgCache.getInstance().putMessage(infoPushMsg);
                }
            } else {
                MyLogger.wlog().w("App is onForeGround and infoPushMsg showDialogOnApp is false");
            }
            return;
        }
        String msgKey = infoPushMsg.getMsgKey();
        // 取消相同msgKey的旧通知
        if (!TextUtils.isEmpty(msgKey)) {
            // Looks up the previous message stored under this key; its id is cancelled unless it
            // is -1.
            InfoPushMsg msg = pendingMessages.get(msgKey);
            if (msg != null) {
                int i = msg.getNotifyId();
                if (i != -1) {
                    cancelNotification(i);
                }
            }
        } else {
            MyLogger.kLog().d("msgKey is empty");
        }
        if (infoPushMsg.isNotification()) {//显示在通知栏
            String curFamilyId = FamilyHelper.getCurrentFamilyId();
            // Same family opens the message's own target and another family uses
            // notificationActivityUrl; an empty target posts nothing.
            if (infoPushMsg.isSameFamily(curFamilyId, infoPushMsg.getFamilyId())) {//如果是当前家庭的消息，直接跳定向页面
                if (!TextUtils.isEmpty(infoPushMsg.getMsgActivityUrl())) {
                    pushNotification(infoPushMsg, infoPushMsg.getMsgActivityUrl());
                }
            } else {
                if (!TextUtils.isEmpty(infoPushMsg.getNotificationActivityUrl())) {
                    pushNotification(infoPushMsg, infoPushMsg.getNotificationActivityUrl());
                }
            }
            // Stored whether or not a notification was posted, so the next message with this key
            // cancels whatever id this one carries.
            if (msgKey != null) {
                pendingMessages.put(msgKey, infoPushMsg);
            }

            //保存需要弹框的信息
            if (infoPushMsg.isShowDialogAfterEnterApp()) {
                InfoPushMsgCache.getInstance().putMessage(infoPushMsg);
            }
        }
        // Runs in the background branch even for messages that are not notifications.
        dispatchToListeners(infoPushMsg);
    }

    /**
     * Starts receiving camera alarm reports; unregisterAlarmListener stops them.
     */
    public void registerAlarmListener() {
        if (alarmListener != null) {
            FenrofenReportDispatcher.getInstance().addAlarmMsgReport(alarmListener);
        }
    }

    /**
     * 推送消息监听
     */
    public interface OnPushMessageListener {
        void onPushMessage(InfoPushMsg pushMessage);
    }

    /**
     * Null is ignored; the copy-on-write set drops duplicates and allows changes while listeners
     * are being iterated.
     */
    public void addListener(PushNotificationManager.OnPushMessageListener onPushMessageListener) {
        if (onPushMessageListener != null) {
            listeners.add(onPushMessageListener);
        }
    }

    public void unregisterAlarmListener() {
        if (alarmListener != null) {
            FenrofenReportDispatcher.getInstance().removeAlarmMsgReport(alarmListener);
        }
    }

    /**
     * Shows the oldest push dialog that was queued while another one was showing (the next ones
     * follow as each dialog screen closes).
     */
    public void dispatchPending() {
        InfoPushMsg msg = InfoPushMsgCache.getInstance().pollPending();
        if (msg != null) {
            // isForegroud false skips queuing, so the message reaches listeners if the app is
            // still in the foreground and otherwise takes the background path.
            onPushReceived(msg, false);
        }
    }

    public void removeListener(PushNotificationManager.OnPushMessageListener onPushMessageListener) {
        if (onPushMessageListener != null) {
            listeners.remove(onPushMessageListener);
        }
    }

    public void clearListeners() {
        clearSet(listeners);
    }

    /**
     * Only GatewayReplaceMsg messages flagged for in-app dialogs go to listeners, or to the cache
     * when there are none; all other messages are only logged.
     */
    private void dispatchToListeners(InfoPushMsg infoPushMsg) {
        MyLogger.sLog().d("数据迁移界面退入后台，但是还是要能正常处理收到的推送");
        if (infoPushMsg instanceof GatewayReplaceMsg && infoPushMsg.isShowDialogOnApp()) {
            if (CollectionUtils.isNotEmpty(listeners)) {
                for (OnPushMessageListener listener : listeners) {
                    if (listener != null) {
                        listener.onPushMessage(infoPushMsg);
                    }
                }
            } else {
                MyLogger.kLog().w("mOnPushMessageListeners is empty");
                InfoPushMsgCache.getInstance().putMessage(infoPushMsg);
            }
        } else {
            MyLogger.wlog().w("App is onForeGround and infoPushMsg showDialogOnApp is false");
        }
    }

    /**
     * Consumes every Handler message without acting on it.
     */
    @Override
    public boolean handleMessage(Message message) {
        return true;
    }

}
