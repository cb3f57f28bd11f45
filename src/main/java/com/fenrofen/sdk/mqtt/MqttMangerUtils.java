/*
 * Manages three MQTT links for the logged-in user: an IoT link built from MqttIotInfo, a platform
 * link built from static FenrofenSmartSdk credentials, and a customer link whose password is read
 * from MMKV. It also dispatches incoming messages. Each connect method builds MqttOptions, creates
 * a MqttClientWrapper, resets that link's attempt counters and posts a connect task on the link's
 * own Handler, so the actual connect runs later on that looper. The public pending, started and
 * connected flags are read and written here and are reachable by the task objects, each of which
 * is constructed with this instance. The static schedule*Reconnect methods refuse to queue a retry
 * while one is pending, while the link is up, or while isLoginOut is set. disConnectService() sets
 * isLoginOut, which stops reconnect scheduling and message dispatch until a connect method clears
 * it again.
 */
package com.fenrofen.sdk.mqtt;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.fenrofen.sdk.TaggedLogger;
import com.fenrofen.sdk.FenrofenSdk;
import com.fenrofen.sdk.FenrofenSmartSdk;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.MqttInfo;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IMqttLogCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.HmacshaUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.OkLogger;
import com.fenrofen.sdk.utils.SdkUtils;

import mqtt.MqttSubscribeCallBack;
import mqtt.ReconnectTask;
import mqtt.NullMessageHandler;
import mqtt.IgnoringMessageHandler;
import mqtt.CustomerMqttCallBack;
import mqtt.ResultActionListener;
import mqtt.MqttConnectionCallback;
import mqtt.MqttClientWrapper;
import mqtt.NoopHandlerCallback;
import mqtt.ConnectTask;
import mqtt.MqttCallbackHandler;
import mqtt.MqttOptions;
import mqtt.ConnectRetryTask;
import mqtt.StringResultActionListener;
import mqtt.FenrofenHandlerCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;

/**
 * 对外提供给各个应用的长连接
 **/
public class MqttMangerUtils {
    /**
     * Task posted on customerHandler by connectCustomer and scheduleCustomerReconnect; it is built
     * in the constructor because it needs this instance.
     */
    public final ConnectRetryTask customerConnectTask;
    /**
     * Null until connectCustomer finds a stored password; set back to null on disconnect and
     * before a rebuild in addConnectCustomerIot.
     */
    public MqttClientWrapper customerConnection;
    public int customerRetryCount = 3;
    // MQTT 连接状态及重试标志
    public boolean iotConnectStarted = false;
    /**
     * True while an IoT connect is queued or being built; addConnectIot and scheduleIotReconnect
     * skip their work while it is set, and the disConnectService methods clear it.
     */
    public boolean iotConnectPending = false;
    /**
     * Guards only the type-2 branch of addConnectIot, and nothing in this class resets it.
     */
    public boolean secondaryConnectPending = false;

    public boolean fenrofenConnectStarted = false;
    /**
     * Must be true for publishMessage to send; addConnectCustomerIot also checks it together with
     * customerConnection.isConnected() before deciding to rebuild.
     */
    public boolean isFenrofenCustomerConnected = false;

    public boolean fenrofenConnectPending = false;
    public boolean customerConnectPending = false;

    public boolean isLinkIot = false;
    public boolean isLinkFenrofen = false;
    // 重试次数
    public int iotRetryCount = 3;
    public int fenrofenRetryCount = 3;
    // 已尝试次数
    public int iotAttempts = 0;
    public int fenrofenAttempts = 0;
    public int customerAttempts = 0;
    public UserInfo userInfo;
    /**
     * Set by disConnectService() and by a logout-type message in dispatchMessage. While it is
     * true, the reconnect schedulers return early and dispatchMessage drops messages; each connect
     * method sets it back to false.
     */
    public boolean isLoginOut = false;
    /** Set after a "(32111)" connect failure: reconnects pause until the one-minute restart. */
    public boolean reconnectBlocked = false;

    /**
     * Each link has its own Handler, so removeCallbacksAndMessages(null) on one cancels only that
     * link's queued tasks. The constructor without a Looper binds each Handler to the looper of
     * the thread that creates this instance, so the first getInstance() call must run on a thread
     * that has a Looper.
     */
    public final Handler iotHandler = new Handler(new IgnoringMessageHandler());
    public final Handler noopHandler = new Handler(new NoopHandlerCallback());
    public final Handler fenrofenHandler = new Handler(new FenrofenHandlerCallback());
    public final Handler customerHandler = new Handler(new NullMessageHandler());

    /**
     * iotConnectTask is the task that connectIot and scheduleIotReconnect post; both task objects
     * receive this instance.
     */
    public final MqttCallbackHandler iotReconnectTask = new MqttCallbackHandler(this);
    public final ConnectTask iotConnectTask = new ConnectTask(this);

    public Application application;
    public long heartTime = 0;
    public MqttIotInfo mqttIotInfo;
    public IMqttLogCallback log;

    public final MqttConnectionCallback connectionCallback = new MqttConnectionCallback(this);

    public final CustomerMqttCallBack customerRetryTask = new CustomerMqttCallBack(this);
    public final ReconnectTask fenrofenReconnectTask = new ReconnectTask(this);


    public MqttInfo mqttInfo;
    /**
     * Lazily created singleton; because the field is public, it can also be read or replaced
     * directly.
     */
    public static MqttMangerUtils instance;
    public MqttClientWrapper iotConnection;
    public MqttClientWrapper fenrofenConnection;

    public MqttMangerUtils() {
        customerConnectTask = new ConnectRetryTask(this);
    }

    /**
     * Creates the instance on the first call; the method is synchronized, so concurrent first
     * calls cannot create two instances.
     */
    public static synchronized MqttMangerUtils getInstance() {
        if (instance == null) {
            synchronized (MqttMangerUtils.class) {
                if (instance == null) {
                    instance = new MqttMangerUtils();
                }
            }
        }
        return instance;
    }

    // 建立 IoT 平台长连接
    public final void connectIot(UserInfo userInfo, MqttIotInfo mqttInfo, Application application) {
        // These fields are shared with connectFenrofen and connectCustomer, so the most recent
        // connect call of any kind decides their values.
        this.userInfo = userInfo;
        this.application = application;
        this.mqttIotInfo = mqttInfo;

        int port;
        // Falls back to 1883 when the port is missing or not numeric; for example, "abc" makes
        // Integer.valueOf throw, which yields 1883.
        try {
            port = Integer.valueOf(mqttInfo.getPort());
        } catch (Exception e) {
            port = 1883;
        }

        MqttOptions options = new MqttOptions();
        // With cleanSession false, the broker keeps subscriptions and queued messages across
        // reconnects that use this client ID.
        options.cleanSession = false;
        options.clientId = mqttInfo.getClientId();
        options.host = "ssl://" + mqttInfo.getHost() + "" + port;
        // 300-second keep-alive; the platform link uses 120 seconds and the customer link uses 30.
        options.keepAliveInterval = 300;
        options.username = mqttInfo.getIotId();
        options.password = mqttInfo.getIotToken();
        options.useSsl = false;
        options.connectTimeout = 20;
        options.socketFactory = SdkUtils.getIotFactory(application);
        options.application = application;

        iotConnection = new MqttClientWrapper(options);

        // Clears an earlier logout, so scheduleIotReconnect and dispatchMessage work again.
        isLoginOut = false;

        // Mode 1 restores the IoT budget of 3 retries with 0 attempts before the first try.
        resetRetryCounts(1);

        if (iotConnection != null) {
            if (!iotConnection.isConnected()) {
                // 先清除所有回调，确保只有一个连接任务在执行
                iotHandler.removeCallbacksAndMessages(null);
                // addConnectIot has already set this flag, but it is set again for callers that
                // invoke connectIot directly; scheduleIotReconnect will not queue a second task
                // while it is true.
                iotConnectPending = true;
                Logger.i("tag", "");
                // 使用 ConnectTask 延迟执行连接
                iotHandler.postDelayed(iotConnectTask, 0);
            }
        }
    }

    // 建立平台长连接
    public final void connectFenrofen(UserInfo userInfo, MqttIotInfo mqttInfo, Application application) {
        this.userInfo = userInfo;
        this.application = application;
        this.mqttIotInfo = mqttInfo;
        try {
            BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(FenrofenSmartSdk.fenrofenPlatAccessId, FenrofenSmartSdk.fenrofenPlatAccessKey));
        } catch (Exception e) {
            Logger.e(this.getClass().getName(), e.getMessage());
        }
        MqttOptions options = new MqttOptions();
        options.cleanSession = false;
        // The client ID is only the user ID, so two sessions of the same user share one ID; under
        // MQTT, a second connection with an ID takes over from the first.
        options.clientId = String.valueOf(userInfo.getUserID());
        options.host = "ssl://" + FenrofenSmartSdk.fenrofenMqttHost + "" + FenrofenSmartSdk.fenrofenMqttPort;
        options.keepAliveInterval = 120;
        // Username and password come from static FenrofenSmartSdk fields; mqttInfo is only stored,
        // not read.
        options.username = FenrofenSmartSdk.fenrofenPlatAccessId;
        options.password = FenrofenSmartSdk.fenrofenMqttSignature;
        options.useSsl = true;
        options.connectTimeout = 20;
        options.socketFactory = SdkUtils.getIotFactory(application, false);
        options.application = application;

        fenrofenConnection = new MqttClientWrapper(options);

        isLoginOut = false;

        // Any mode other than 1 or 2 takes the else branch, so 3 resets the platform counters to 3
        // retries and 0 attempts.
        resetRetryCounts(3);
        if (fenrofenConnection != null) {
            if (!fenrofenConnection.isConnected()) {
                // 先清除所有回调，确保只有一个连接任务在执行
                fenrofenHandler.removeCallbacksAndMessages(null);
                // Set here as well as in addConnectIot, so direct callers also block
                // scheduleFenrofenReconnect until the posted task has taken over.
                fenrofenConnectPending = true;
                Logger.i("tag", "");
                // 使用 ReconnectTask 延迟执行连接
                fenrofenHandler.postDelayed(fenrofenReconnectTask, 0);
            }
        }
    }



    @Deprecated
    public void addConnect(int isIot, UserInfo userInfo, MqttInfo mqttInfo, Application application) {
        // Only isIot == 1 does anything; any other value leaves all state unchanged.
        if (isIot == 1) { // 处理 IOT 类型连接
            if (iotConnection != null) {
                // Closes the previous IoT client before the field is replaced below.
                iotConnection.close();
            }
            this.application = application;
            this.mqttInfo = mqttInfo;
            String uuId = "";
            // Builds a four-digit random suffix. Each digit is 0 to 9 because Math.random() is
            // below 1; for example, 0.73 * 10 truncates to 7. Digits may repeat and leading zeros
            // are kept, as in 0427.
            for (int i = 0; i < 4; i++) {
                int number = (int) (Math.random() * 10);
                uuId += String.valueOf(number);
            }
            if (mqttInfo == null) {
                // 未提供 MqttInfo 时由用户信息生成连接参数
                String content = userInfo.getClientID() + "" + System.currentTimeMillis() + "" + uuId;

                // The password is an encoded HMAC-SHA1 of the content, keyed with the user token;
                // if signing throws, the initial value is sent.
                String sign = "";
                try {
                    sign = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(content, userInfo.getUserToken()));
                } catch (Exception e) {
                    OkLogger.e(e);
                }

                MqttOptions options = new MqttOptions();
                // Both branches use cleanSession true, unlike connectIot and connectFenrofen, so
                // the broker discards session state on each connect.
                options.cleanSession = true;
                options.clientId = userInfo.getClientID() + "" + uuId;

                options.host = "";
                options.keepAliveInterval = 60;
                options.username = userInfo.getClientID() + "" + System.currentTimeMillis() + "" + uuId;
                options.password = sign;
                options.useSsl = false;
                options.connectTimeout = 20;       // 连接超时时间
                options.application = application;

                iotConnection = new MqttClientWrapper(options);
            } else {
                // 使用 MqttInfo 中的连接参数
                String clientId = "" + mqttInfo.getProductKey() + "" + mqttInfo.getDeviceName();
                String sign = "";
                try {
                    sign = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt("" + mqttInfo.getProductKey() + "" + mqttInfo.getDeviceName() + "", mqttInfo.getIotSecret()));
                } catch (Exception e) {
                    OkLogger.e(e);
                }
                MqttOptions options = new MqttOptions();
                options.cleanSession = true;
                options.clientId = clientId + uuId;
                int port;
                // The TLS port falls back to 8883 when it cannot be parsed.
                try {
                    port = Integer.valueOf(mqttInfo.getTlsport());
                } catch (Exception e) {
                    port = 8883;
                }
                options.host = "ssl://" + mqttInfo.getHostname() + "" + port;
                options.keepAliveInterval = Integer.valueOf(mqttInfo.getKeepalive());
                options.username = clientId;
                options.password = sign;
                options.useSsl = false;
                options.connectTimeout = 20;
                options.application = application;

                iotConnection = new MqttClientWrapper(options);
            }
            // Connects directly instead of posting to iotHandler, so none of the pending flags or
            // retry counters are touched on this path.
            iotConnection.connect(new MqttSubscribeCallBack(this));
        }
    }

    /**
     * 建立自定义 MQTT 服务长连接
     */
    public synchronized void addConnectCustomerIot(UserInfo userInfo, Application applications
    ) {
        // Without a logged-in user, nothing happens.
        if (FenrofenUser.getInstance().getUserInfo() == null) {
            return;
        }
        Logger.i("tag", customerConnectPending + "" + "---isFenrofenCustomerConnected==" + isFenrofenCustomerConnected);
        // A pending connect blocks a second one. A link that is flagged and actually connected is
        // left alone; anything else is torn down and rebuilt.
        if (!customerConnectPending) {
            if (isFenrofenCustomerConnected && customerConnection != null && customerConnection.isConnected()) {
            } else {
                if (customerConnection != null) {
                    Logger.i("tag", "");
                    customerConnection.disconnect();
                    customerConnection.close();
                    customerConnection = null;
                }
                Logger.i("tag", "");
                // 设置客户IoT连接待处理标志
                customerConnectPending = true;
                // connectCustomer clears the pending flag again when no password is stored for
                // this user, so a later call can retry.
                connectCustomer(userInfo, applications);
            }
        }
    }

    /**
     * 根据类型建立长连接
     */
    public synchronized void addConnectIot(int types, UserInfo userInfo, MqttIotInfo mqttIotInfo,
                                           Application applications) {
        // Types: 1 is the IoT link, 2 only sets secondaryConnectPending, and any other value is
        // the platform link.
        if (FenrofenUser.getInstance().getUserInfo() == null) {
            return;
        }

        if (types == 1) {
            if (!iotConnectPending) {
                // Unlike the platform branch, this branch tears down and rebuilds an existing IoT
                // connection even while it is connected.
                if (iotConnection != null) {
                    TaggedLogger.logWithNumber(types, "", "tag");
                    // 关闭现有连接
                    iotConnection.disconnect();
                    iotConnection.close();
                    iotConnection = null;
                }
                TaggedLogger.logWithNumber(types, "", "tag");
                // 设置 IoT 连接待处理标志
                iotConnectPending = true;
                connectIot(userInfo, mqttIotInfo, applications);
            }
        } else if (types == 2) {
            if (!secondaryConnectPending) {
                TaggedLogger.logWithNumber(types, "", "tag");
                secondaryConnectPending = true;
            }
        } else {
            if (!fenrofenConnectPending) {
                // A platform link that is started and connected is kept as it is.
                if (fenrofenConnectStarted && fenrofenConnection != null && fenrofenConnection.isConnected()) {
                } else {
                    if (fenrofenConnection != null) {
                        TaggedLogger.logWithNumber(types, "", "tag");
                        // 关闭现有连接
                        fenrofenConnection.disconnect();
                        fenrofenConnection.close();
                        fenrofenConnection = null;
                    }
                    TaggedLogger.logWithNumber(types, "", "tag");
                    // 设置平台连接待处理标志
                    fenrofenConnectPending = true;
                    connectFenrofen(userInfo, mqttIotInfo, applications);
                }
            }
        }
    }

    /**
     * 当app退出登录时 关闭长连接 并取消重连机制
     */
    public void disConnectService() {
        // Set first, so the schedule*Reconnect methods refuse new retries from this point on.
        isLoginOut = true;
        // Clearing every handler removes queued connect and retry tasks before the clients are
        // dropped.
        iotHandler.removeCallbacksAndMessages(null);
        noopHandler.removeCallbacksAndMessages(null);
        fenrofenHandler.removeCallbacksAndMessages(null);
        customerHandler.removeCallbacksAndMessages(null);
        // Each link's flags are reset only when that link's connection exists.
        if (iotConnection != null) {
            iotConnectStarted = false;
            iotConnectPending = false;
            Logger.i("tag", "");
            iotConnection.disconnect();
            iotConnection.close();
            iotConnection = null;
        }
        if (fenrofenConnection != null) {
            fenrofenConnectStarted = false;
            fenrofenConnectPending = false;
            Logger.i("tag", "");
            fenrofenConnection.disconnect();
            fenrofenConnection = null;
        }
        if (customerConnection != null) {
            isFenrofenCustomerConnected = false;
            customerConnectPending = false;
            Logger.i("tag", "");
            customerConnection.disconnect();
            customerConnection = null;
        }
    }

    /**
     * Closes a single link without setting isLoginOut; reconnect scheduling still stops because
     * the schedulers return on a null connection. The types match addConnectIot: 1 is IoT, 2 only
     * clears noopHandler, and any other value closes both the platform and the customer link.
     */
    public void disConnectService(int types) {
        if (types == 1) {
            iotHandler.removeCallbacksAndMessages(null);
            if (iotConnection != null) {
                iotConnectStarted = false;
                iotConnectPending = false;
                Logger.i("tag", "");
                iotConnection.disconnect();
                iotConnection.close();
                iotConnection = null;
            }
        } else if (types == 2) {
            noopHandler.removeCallbacksAndMessages(null);
        } else {
            fenrofenHandler.removeCallbacksAndMessages(null);
            if (fenrofenConnection != null) {
                fenrofenConnectStarted = false;
                fenrofenConnectPending = false;
                Logger.i("tag", "");
                fenrofenConnection.disconnect();
                fenrofenConnection = null;
            }
            // 取消所有自定义服务重连任务
            customerHandler.removeCallbacksAndMessages(null);
            if (customerConnection != null) {
                isFenrofenCustomerConnected = false;
                customerConnectPending = false;
                Logger.i("tag", "");
                customerConnection.disconnect();
                customerConnection = null;
            }
        }
    }


    /**
     * 根据类型 查看当前长连接状态
     */
    public boolean isConnected(int types) {
        // With no logged-in user, every link reports disconnected; any type other than 1,
        // including 2, reports the platform link.
        if (FenrofenUser.getInstance().getUserInfo() == null) {
            return false;
        }
        if (types == 1) {
            return iotConnection != null && iotConnection.isConnected();
        } else {
            return fenrofenConnection != null && fenrofenConnection.isConnected();
        }
    }

    /**
     * 查看自定义mqtt服务状态
     *
     * 表示当前的自定义MQTT 连接已经建立
     */
    public boolean isCustomerConnected() {
        if (FenrofenUser.getInstance().getUserInfo() == null) {
            return false;
        }
        // Reports only the client's own state; isFenrofenCustomerConnected is not consulted here,
        // although publishMessage requires it.
        return customerConnection != null && customerConnection.isConnected();
    }

    public boolean isLoginOut() {
        return isLoginOut;
    }

    public MqttClientWrapper getConnection() {
        return iotConnection;
    }

    public MqttClientWrapper getFenrofenConnection() {
        return fenrofenConnection;
    }

    /**
     * isIot is ignored; every message takes the same dispatchMessage path.
     */
    public void messageArrived(int isIot, String message) {
        Logger.i("tag", "");
        dispatchMessage(message);
    }


    /**
     * For the customer and platform links that are down, cancels queued tasks and clears their
     * pending and started flags, so the next addConnectCustomerIot or addConnectIot call is not
     * skipped by a stale pending flag. Live links and the IoT link are left untouched, and after
     * logout the method does nothing.
     */
    public void prepareForegroundMqttReconnect() {
        if (isLoginOut) {
            return;
        }
        if (customerConnection == null || !customerConnection.isConnected()) {
            customerHandler.removeCallbacksAndMessages(null);
            customerConnectPending = false;
            isFenrofenCustomerConnected = false;
        }
        if (fenrofenConnection == null || !fenrofenConnection.isConnected()) {
            fenrofenHandler.removeCallbacksAndMessages(null);
            fenrofenConnectPending = false;
            fenrofenConnectStarted = false;
        }
    }


    /**
     * Requires a flagged customer link and a logged-in user; otherwise callback.onError is called
     * at once. Publishes at QoS 1, not retained, on a topic built from partnerId, the user ID and
     * /user.
     */
    public void publishMessage(String message, IStringResultCallback callback) {
        try {

            Logger.i("tag", "fenrofen Customer mqttIot服务--发送消息：1" + message);

            // 1. 检查连接状态
            if (!isFenrofenCustomerConnected || customerConnection == null) {
                callback.onError(0,"");
                return;
            }

            // 2. 获取用户信息
            if (FenrofenUser.getInstance().getUserInfo() == null) {
                callback.onError(0,"");
                return;
            }
            Logger.i("tag", "fenrofen Customer mqttIot服务--发送消息：2");
            long userId = FenrofenUser.getInstance().getUserInfo().getUserID();
            String topic = FenrofenSmartSdk.partnerId + "" + userId + "" + "/user";
            Logger.i("tag", "fenrofen Customer mqttIot服务--发送消息：topic: " + topic);

            // 3. 发送消息
            try {
                // getBytes() uses the platform default charset, which is UTF-8 on Android; the
                // outcome is reported through the listener chain that wraps callback.
                customerConnection.client.publish(topic, message.getBytes(), 1, false, null,
                        new ResultActionListener(new StringResultActionListener(callback)));
            } catch (Exception e) {
                Log.e("", e.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(0,"");
        }
    }

    public void setLogCallBack(IMqttLogCallback log) {
        this.log = log;
    }

    /**
     * 处理自定义服务重连
     *
     * @param delayInSeconds 延迟时间(秒)
     */
    public static void scheduleCustomerReconnect(MqttMangerUtils m, int delayInSeconds) {
        // Returns without scheduling while a connect is pending, while the link is flagged
        // connected, or after logout.
        if (m.customerConnectPending || m.isFenrofenCustomerConnected || m.isLoginOut) {
            return;
        }

        // 检查连接状态，避免重复连接
        if (m.customerConnection == null || m.customerConnection.isConnected() || m.customerAttempts >= Integer.MAX_VALUE) {
            return;
        }

        // 取消所有自定义服务重连任务
        m.customerHandler.removeCallbacksAndMessages(null);

        // 设置重连标志
        m.customerConnectPending = true;

        // The delay is given in seconds; for example, delayInSeconds 5 posts customerConnectTask
        // after 5000 ms.
        Logger.i("tag", "fenrofen Custmoer mqttIot服务--reConnectIot");
        // 安排新的重连任务
        m.customerHandler.postDelayed(m.customerConnectTask, delayInSeconds * 1000);
    }



    /**
     * 处理MQTT消息分发
     *
     * @param messageStr 收到的原始消息字符串
     */
    public final void dispatchMessage(String messageStr) {
        // Only JSONException is caught; any other exception thrown while parsing or dispatching
        // propagates to the caller.
        try {
            BaseJSONObject messageJson = new BaseJSONObject(messageStr);
            // 1. 专用服务处理
            if (messageJson.has("") && messageJson.has("msgId")) {
                Logger.i("tag", "");
                FenrofenSdk.getInstance().getCallback().messageArrived(messageJson.toString());
                return;
            }

            // 2. 常规消息处理
            // 提取消息内容（兼容多层级）
            if (messageJson.has("msg")) {
                // Only one level of msg is unwrapped; all later reads use the inner object.
                messageJson = messageJson.optBaseJSONObject("msg");
            }

            // 3. 用户有效性校验
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // Defaults to 0 when the field is absent, so such a message is dropped unless the
            // recorded login time is 0 or less.
            long requestTime = messageJson.optLong("", 0L);

            // 用户信息或登录时间缺失，或消息时间不早于登录时间时处理消息
            if (userInfo == null || userInfo.getLoginTime() == null
                    || requestTime >= Long.valueOf(FenrofenUser.getInstance().getUserInfo().getLoginTime())) {

                // 仅当未标记登出时处理消息
                if (!isLoginOut) {
                    // 4. 处理退出登录事件
                    if (messageJson.optString("msgid").equals("")) {
                        Logger.i("tag", "");
                        // From here on, later messages are dropped and the reconnect schedulers
                        // return early, until a connect method resets the flag.
                        isLoginOut = true;

                        // 格式化时间
                        String formattedTime = new SimpleDateFormat("", Locale.CHINA)
                                .format(requestTime);

                        // 添加附加信息
                        messageJson.put("invalidtype", "");
                        messageJson.put("invalidtime", formattedTime);
                        messageJson.put("url", "");
                    }
                    // 5. 分发消息
                    FenrofenSdk.getInstance().getCallback().messageArrived(messageJson.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public final void connectCustomer(UserInfo userInfo, Application applications) {
        this.userInfo = userInfo;
        this.application = applications;
        // Aborts and clears customerConnectPending when no value is stored in MMKV under the
        // user's ID; that same stored value becomes the password below.
        if (TextUtils.isEmpty(MMKVUtil.getDataDefault("" + userInfo.getUserID(), ""))) {
            customerConnectPending = false;
            return;
        }
        String clientId = "" + FenrofenSmartSdk.partnerId + "" + "" + "" + "-user-" + userInfo.getUserID();

        String clientIdAppend = clientId;

        // 只有当支持多客户端登录且存在客户端ID时才添加后缀
        if (FenrofenSmartSdk.getInstance().isSupportMultiLogin() &&
                !TextUtils.isEmpty(userInfo.getClientId())) {
            clientIdAppend += "" + userInfo.getClientId();
        }

        // 用户名生成
        String userName = "" + FenrofenSmartSdk.partnerId + "" + "" + "-user-" + userInfo.getUserID();

        // 从MMKV获取连接密码
        String passWord = MMKVUtil.getDataDefault("" + userInfo.getUserID(), "");


        MqttOptions options = new MqttOptions();
        options.cleanSession = false;
        options.clientId = clientIdAppend;
        options.host = FenrofenSmartSdk.fenrofenMqttHostCustomer;
        options.keepAliveInterval = 30;
        options.username = userName;
        options.password = passWord;
        options.useSsl = true;
        options.connectTimeout = 20;       // 连接超时时间
        options.socketFactory = SdkUtils.getIotFactory(application, false);
        options.application = application;
        customerConnection = new MqttClientWrapper(options);

        // Clears an earlier logout, so scheduleCustomerReconnect and dispatchMessage work again.
        isLoginOut = false;

        // 重置客户IoT重试状态
        customerAttempts = 0;
        customerRetryCount = 3;

        if (customerConnection != null && !customerConnection.isConnected()) {
            // 先清除所有回调，确保只有一个连接任务在执行
            customerHandler.removeCallbacksAndMessages(null);
            // While this flag is true, scheduleCustomerReconnect refuses to queue another task.
            customerConnectPending = true;
            Logger.i("tag", "fenrofen Customer mqttIot服务--connectIot");
            // 延迟执行连接任务
            customerHandler.postDelayed(customerConnectTask, 0);
        }
    }

    /**
     * Mode 1 resets the IoT counters, 2 does nothing, and any other value resets the platform
     * counters; the customer counters are reset inline in connectCustomer.
     */
    public final void resetRetryCounts(int mode) {
        if (mode == 1) {
            iotRetryCount = 3;
            iotAttempts = 0;
        } else if (mode == 2) {

        } else {
            fenrofenRetryCount = 3;
            fenrofenAttempts = 0;
        }
    }

    /**
     * 处理 IoT 重连
     *
     * @param delayInSeconds 延迟时间(秒)
     */
    public static void scheduleIotReconnect(MqttMangerUtils m, int delayInSeconds) {
        // Follows the same guard order as scheduleCustomerReconnect, but checks iotConnectStarted
        // in place of a connected flag.
        if (m.iotConnectPending || m.iotConnectStarted || m.isLoginOut) {
            return;
        }

        // 检查连接状态，避免重复连接
        if (m.iotConnection == null || m.iotConnection.isConnected() || m.iotAttempts >= Integer.MAX_VALUE) {
            return;
        }

        // 取消所有 IoT 连接任务
        m.iotHandler.removeCallbacksAndMessages(null);

        // 设置重连标志
        m.iotConnectPending = true;

        // For example, delayInSeconds 3 posts iotConnectTask after 3000 ms; any earlier IoT task
        // was removed just before.
        Logger.i("tag", "");
        // 安排新的重连任务
        m.iotHandler.postDelayed(m.iotConnectTask, delayInSeconds * 1000);
    }

    /**
     * Platform counterpart of scheduleIotReconnect; it posts fenrofenReconnectTask, the same task
     * that connectFenrofen posts with zero delay.
     */
    public static void scheduleFenrofenReconnect(MqttMangerUtils m, int delayInSeconds) {
        if (m.fenrofenConnectPending || m.fenrofenConnectStarted || m.isLoginOut) {
            return;
        }

        // 检查连接状态，避免重复连接
        if (m.fenrofenConnection == null || m.fenrofenConnection.isConnected() || m.fenrofenAttempts >= Integer.MAX_VALUE) {
            return;
        }

        // 取消所有平台连接任务
        m.fenrofenHandler.removeCallbacksAndMessages(null);

        // 设置重连标志
        m.fenrofenConnectPending = true;

        // The delay in milliseconds is delayInSeconds * 1000; for example, 10 gives 10000.
        Logger.i("tag", "");

        // 安排新的重连任务
        m.fenrofenHandler.postDelayed(m.fenrofenReconnectTask, delayInSeconds * 1000);

    }



}
