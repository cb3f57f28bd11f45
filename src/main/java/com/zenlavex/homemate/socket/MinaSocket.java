/*
 * Keeps one shared MINA NIO connector and a concurrent map from a target key (a gateway uid, or
 * the fixed server key) to the ConnectFuture of that target's TCP connection. connectServer and
 * connectGateway first drop any old entry for the key, then call connect2Count, which repeats
 * connect a bounded number of times. connect builds the address, waits for the future and puts it
 * in the map only when it is connected. send looks up the future by key, writes the bytes on its
 * session, waits for the write and returns a numeric code. If the connector has been disposed,
 * connect rebuilds it through initMina, but not after releaseSocket has set the release flag.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CheckNetwork;
import com.zenlavex.homemate.core.PortOffsetHelper;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.MixPadCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.HubIpCache;

import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 与服务器及网关的TCP连接通信Socket
 */
public class MinaSocket {

    /**
     * 关联服务器的key
     */
    public static final String KEY_SERVER = "server";
    /**
     * 读写超时(秒)
     */
    private static final int TIMEOUT_WRITE = 5;

    /**
     * 和服务器连接超时(毫秒)
     */
    private static final long TIMEOUT_CONNECT_SERVER = 4000;

    /**
     * 和网关连接超时(毫秒)
     */
    private static final long TIMEOUT_CONNECT_GATEWAY = 3000;

    /**
     * 管理链接和服务器以及网关的连接映射
     */
    private static ConcurrentHashMap<String, ConnectFuture> sConnectFutures = new ConcurrentHashMap<>();

    /**
     * Replaced by initMina and disposed by disConnectConnectors; volatile so a thread entering
     * connect sees the newest instance.
     */
    private static volatile NioSocketConnector sConnector = new NioSocketConnector();

    /**
     * Set only by releaseSocket and cleared only by initMina; while it is true, connect on a
     * disposed connector returns 258 instead of rebuilding it.
     */
    private static volatile boolean isMinaRelease = false;

    private MinaSocket(Context context) {
    }

    public static void initSocket() {
        MyLogger.kLog().w("Init mina");
        initMina();
    }

    /**
     * The order matters: sessions and the old connector are torn down first, and the handler
     * singleton is released so getInstances builds a fresh one. Only then is a new connector
     * created and given its codec filter and handler. An exception is logged and leaves sConnector
     * configured only as far as the code got.
     */
    private static void initMina() {
        try {
            disConnectConnectors();
            MinaClientHandler.release();
            isMinaRelease = false;
            sConnector = new NioSocketConnector();
            // The codec filter must be in the chain before any connect, so that byte arrays passed
            // to write go through CodecFactory.
            sConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory()));
            sConnector.setHandler(MinaClientHandler.getInstances(ViHomeApplication.getContext()));
            //设置连接超时
            sConnector.setConnectTimeoutMillis(TIMEOUT_CONNECT_SERVER);
            SocketSessionConfig sessionConfig = sConnector.getSessionConfig();
            //关闭后马上重新启动
            sessionConfig.setReuseAddress(true);
            //保持连接
            sessionConfig.setKeepAlive(true);
            //设置写超时(秒)
            sessionConfig.setWriteTimeout(TIMEOUT_WRITE);
            //对网络数据不做合并处理
            sessionConfig.setTcpNoDelay(true);
            // A linger of 0 makes a close drop unsent data and reset the connection instead of
            // waiting.
            sessionConfig.setSoLinger(0);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

    }

    /**
     * 发送消息
     *
     * @param uid     网关或服务器地址
     * @param message 消息体
     * @param config  请求配置
     * @param serial  请求序号
     * @return 0-success, 258-写入ioSession出错, 259-发送的有效数据大小为0或者目标地址错误, 319-网络错误
     */
    public static int send(String uid, byte[] message, RequestConfig config, long serial) {
        // Starts as 258, so every failure path (missing key, null session, null or unwritten
        // future, exception) leaves that code; only a confirmed write sets 0.
        int result = 258;
        if (message != null && uid != null) {
            String target = uid;
            int type = config.target;
            // Target 1 routes to the shared server connection whatever uid is passed, the same
            // mapping as getTarget.
            if (type == 1) {
                target = KEY_SERVER;
            }
            try {
                if (sConnectFutures.containsKey(target)) {
                    ConnectFuture connectFuture = sConnectFutures.get(target);
                    // Locking on the future serialises callers writing to the same target, so each
                    // one waits for its own write before the next starts.
                    synchronized (connectFuture) {
                        IoSession ioSession = connectFuture.getSession();
                        if (ioSession != null) {
                            WriteFuture writeFuture = ioSession.write(message);
                            if (writeFuture != null) {
                                RequestConf requestConf = config.requestConf;
                                long lastTimeoutTime = 0;
                                if (requestConf != null) {
                                    lastTimeoutTime = requestConf.lastTimeoutTime;
                                }
                                // A positive lastTimeoutTime bounds the wait in milliseconds;
                                // zero, a negative value or a missing requestConf waits with no
                                // limit. E.g. 3000 waits up to 3 s, and if the write has not
                                // finished isWritten is false and the result stays 258.
                                if (lastTimeoutTime > 0) {
                                    writeFuture.awaitUninterruptibly(lastTimeoutTime);
                                } else {
                                    writeFuture.awaitUninterruptibly();
                                }
                                if (writeFuture.isWritten()) {
                                    MyLogger.commLog().i("isWritten:true,serial:" + serial + ",ioSession:" + ioSession);
                                    result = 0;
                                } else {
                                    MyLogger.commLog().w("Fail to write message to " + uid + ",serial:" + serial + ",ioSession:" + ioSession + "\n" + sConnectFutures);
                                }
                            } else {
                                MyLogger.commLog().e("Could not obtain WriteFuture,request " + uid + " fail.serial:" + serial);
                            }

                        } else {
                            MyLogger.commLog().e(uid + " ioSession is null.serial:" + serial);

                        }
                    }
                } else {
                    MyLogger.commLog().e(sConnectFutures + " not contain " + target + ",serial:" + serial);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        } else {
            result = 259;
            MyLogger.kLog().e("target:null,message:null one or more obj is null.serial:" + serial);
        }
        // When the device has no usable network, any failure is reported as 319, replacing 258 or
        // 259, so callers can tell network loss apart from a socket fault.
        if (result != 0) {
            if (!NetUtil.isNetworkEnable(ViHomeApplication.getContext())) {
                result = 319;
            }
        }
        return result;
    }

    /**
     * 发送消息给网关
     *
     * @param uid               网关地址
     * @param message           消息体
     * @param type              操作类型 (RequestConfig.type)：0-正常、1-只请求、2-请求一次
     * @param isNoProcessResult the answer is not processed; nothing here waits for one either way
     * @return the result of send
     */
    public static int send(String uid, byte[] message, int type, boolean isNoProcessResult) {
        // Only the type of the local config is overwritten; serial is 0 because these overloads
        // carry no request sequence.
        RequestConfig config = RequestConfig.getOnlyLocalConfig();
        config.type = type;
        return send(uid, message, config, 0);
    }

    /**
     * 发送消息给服务器
     *
     * @param message           消息体
     * @param type              操作类型 (RequestConfig.type)：0-正常、1-只请求、2-请求一次
     * @param isNoProcessResult the answer is not processed; nothing here waits for one either way
     * @return the result of send
     */
    public static int sendToServer(byte[] message, int type, boolean isNoProcessResult) {
        RequestConfig config = RequestConfig.getOnlyRemoteConfig();
        config.type = type;
        return send(KEY_SERVER, message, config, 0);
    }

    /**
     * Applies the same uid-to-key mapping as send, so callers can find the map entry that send
     * would use.
     */
    public static String getTarget(String uid, RequestConfig config) {
        int type = config.target;
        String target = uid;
        if (type == 1) {
            target = KEY_SERVER;
        }
        return target;
    }

    /**
     * 断开socket连接
     */
    public static void disConnectConnectors() {
        // Closes each session immediately and cancels its future, then empties the map. The
        // connector is disposed unless it is already disposed or disposing.
        if (sConnectFutures != null && !sConnectFutures.isEmpty()) {
            ConnectFuture connectFuture;
            Iterator<Map.Entry<String, ConnectFuture>> iterator = sConnectFutures.entrySet().iterator();
            Map.Entry<String, ConnectFuture> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                connectFuture = entry.getValue();
                if (connectFuture != null) {
                    IoSession ioSession = connectFuture.getSession();
                    if (ioSession != null) {
                        // closeNow drops queued writes at once, unlike close(false) in
                        // doDisconnect, which lets them flush first.
                        ioSession.closeNow();
                    }
                    connectFuture.cancel();
                }
            }
            // After this, send and isConnected report every key as not found until a connect
            // succeeds again.
            sConnectFutures.clear();
        }
        // Once disposed, the next connect rebuilds the connector through initMina, unless
        // releaseSocket has set the flag.
        if (sConnector != null && !sConnector.isDisposed() && !sConnector.isDisposing()) {
            try {
                sConnector.dispose();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 释放MinaSocket，它执行了disConnectConnectors
     */
    public static void releaseSocket() {
        // The flag is set before teardown, so a connect that sees the disposed connector
        // afterwards gives up instead of rebuilding.
        isMinaRelease = true;
        disConnectConnectors();
    }

    private static void doDisconnect(String uid) {
        MyLogger.commLog().e("key:" + uid);
        if (uid != null) {
            try {
                // ConcurrentHashMap.remove detaches the entry atomically, so if two threads
                // disconnect the same key, only one gets the future to close.
                ConnectFuture connectFuture = sConnectFutures.remove(uid);
                if (connectFuture != null) {
                    IoSession ioSession = connectFuture.getSession();
                    if (ioSession != null) {
                        //释放会话占用的资源
                        ioSession.close(false);
                    }
                    //释放连接者占用的资源
                    connectFuture.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * 断开网关或者服务器
     */
    public static void disconnect(String uid) {
        doDisconnect(uid);
    }

    /**
     * 连接服务器
     */
    public static int connectServer(String serverIp) {
        int connResult;
        // The old entry is dropped first, so a failed connect leaves no stale session under the
        // server key.
        doDisconnect(KEY_SERVER);
        boolean isHomematServer = "cloud.vendor.example".equals(serverIp);
        // One attempt when serverIp equals the fixed host name, two for any other address.
        int count = isHomematServer ? 1 : 2;
        connResult = connect2Count(KEY_SERVER, serverIp, count, true);
        if (connResult == 0) {
            // Only a successful connection is reported to CheckNetwork.
            CheckNetwork.getInstance().noticeSocketNormal();
        }
        return connResult;
    }

    /**
     * 连接网关
     */
    public static int connectGateway(String uid) {
        MyLogger.commLog().d("uid:" + uid);
        // The address comes from the hub IP cache; it is replaced by loopback when this device is
        // itself the MixPad with that uid.
        String gwIp = HubIpCache.getHubIp(ViHomeApplication.getContext(), uid);
        //本机即为该MixPad时连接本地地址
        if(AppTool.isMixPadBySource()&& StringUtil.isEqual(uid, MixPadCache.getMixpadUid())) {
            gwIp = "127.0.0.1";
        }
        if (StringUtil.isEmpty(gwIp)) {
            MyLogger.commLog().e("uid:" + uid + " Can't obtain ip");
            // Returns 1 without touching any existing connection; this code is separate from 258
            // and 319.
            return 1;
        }
        doDisconnect(uid);
        return connect2Count(uid, gwIp, 2, false);
    }

    /**
     * count is clamped to 1..3. Only 258 is retried, with a 1000 ms sleep between attempts but
     * none after the last. E.g. count 2 and two timeouts: connect, sleep, connect, return 258. A 0
     * or 319 returns at once, and an interrupt stops the retries with the last result.
     */
    private static int connect2Count(String key, String ip, int count, boolean isConnectServer) {
        int connResult = 258;
        if (count < 1) {
            count = 1;
        } else if (count > 3) {
            count = 3;
        }
        int i = 0;
        int sleepTime = 1000;
        for (; i < count; i++) {
            connResult = connect(key, ip, isConnectServer);
            // 只有连接超时失败(258)时才重试
            if (connResult != 258) {
                break;
            } else if (i < count - 1) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                    break;
                }
            }
        }
        return connResult;
    }

    private static int connect(String key, String ip, boolean isConnectServer) {
        // Stays 258 on a timeout or refusal; it becomes 319 only when the network is off.
        int connResult = 258;
        MyLogger.kLog().d("key:" + key + ",ip:" + ip + ",isConnectServer:" + isConnectServer);
        if (sConnector == null) {
            MyLogger.commLog().e("sConnector is null");
            return connResult;
        }
        try {
            if (sConnector.isDisposed() || sConnector.isDisposing()) {
                if (isMinaRelease) {
                    MyLogger.commLog().e("Mina has been disposed.");
                    return connResult;
                } else {
                    MyLogger.commLog().e("Mina is disposed,reset mina.");
                    initMina();
                }
            }
            // The server key uses port 10001. Every other key uses port 8088 (see SocketConfig).
            int port = key.equals(KEY_SERVER) ? SocketConfig.SERVER_PORT : SocketConfig.HUB_PORT;//端口
            long socketTimeout;
            if (isConnectServer) {
                // The server timeout comes from PortOffsetHelper given 4000 ms, and gateways use a
                // fixed 3000 ms. It is set on the shared connector just before this connect, so it
                // applies to this attempt.
                socketTimeout = PortOffsetHelper.offsetPortByNetwork(ViHomeApplication.getContext(), 4000);
            } else {
                socketTimeout = TIMEOUT_CONNECT_GATEWAY;
            }
            sConnector.setConnectTimeoutMillis(socketTimeout);
            MyLogger.commLog().d(key + " start to connect " + ip + "(" + port + "),timeout:" + socketTimeout);
            //连接指定ip的服务器
            InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
            // 等待是否连接成功，相当于是转异步执行为同步执行。
            ConnectFuture connectFuture = sConnector.connect(socketAddress);
            // Waits at most the same timeout. If the future is not connected afterwards, it is not
            // stored and is simply dropped.
            connectFuture.awaitUninterruptibly(socketTimeout);
            // 连接成功后返回
            if (connectFuture.isConnected()) {
                // put replaces any entry under the key; both callers have already removed the old
                // one through doDisconnect.
                sConnectFutures.put(key, connectFuture);
                MyLogger.commLog().i(key + " connect " + ip + " success.");
                connResult = 0;
            } else {
                MyLogger.commLog().e("Fail to connect " + key + ",ip:" + ip + ",port:" + port + ",socketTimeout:" + sConnector.getConnectTimeoutMillis());
                if (!NetUtil.isNetworkEnable(ViHomeApplication.getContext())) {
                    connResult = 319;
                }
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            MyLogger.commLog().e("Fail to connect " + key + ",ip:" + ip);
            // When the handler is missing, the connector is rebuilt so that a later attempt can
            // succeed; this attempt still fails.
            if (sConnector.getHandler() == null) {
                MyLogger.commLog().e("Mina handler is not set,reset handler.");
                initMina();
            }
            if (!NetUtil.isNetworkEnable(ViHomeApplication.getContext())) {
                connResult = 319;
            }
        }
        return connResult;
    }

    /**
     * 服务器是否连接
     */
    public static boolean isServerConnected() {
        return isConnected(KEY_SERVER, true);
    }

    /**
     * 具体网关连接是否连接
     *
     * @param uid 网关的uid
     * @return 网关是否连接的具体判断
     */
    public static boolean isGatewayConnected(String uid) {
        boolean isConnected = false;
        if (StringUtil.isEmpty(uid)) {
            MyLogger.commLog().e("uid is null or empty.uid:" + uid);
        } else {
            isConnected = isConnected(uid, false);
        }
        return isConnected;
    }

    /**
     * 服务器或者网关如果连接
     *
     * @param uid      网关或者服务器的uid
     * @param isServer 服务器
     * @return 服务器或者网关如果连接
     */
    public static boolean isConnected(String uid, boolean isServer) {
        // With isServer true the uid is ignored. The result is true only when there is a map
        // entry, its session exists and that session is connected.
        String key = uid;
        if (isServer) {
            key = KEY_SERVER;
        }
        boolean isConnected = false;
        ConnectFuture connectFuture = sConnectFutures.get(key);
        if (connectFuture == null) {
            MyLogger.commLog().e("Not found " + key + " in sConnectFutures:" + sConnectFutures);
        } else {
            IoSession ioSession = connectFuture.getSession();
            if (ioSession == null) {
                MyLogger.commLog().e("ioSession is empty");
            } else {
                isConnected = ioSession.isConnected();
                if (isConnected) {
                    MyLogger.commLog().i(key + " is connected.");
                } else {
                    MyLogger.commLog().e("key:" + key + " disconnect,ioSession:" + ioSession);
                }
            }
        }
        return isConnected;
    }

    /**
     * Looks up the raw key without mapping it, so the server session needs KEY_SERVER; a null or
     * empty key returns null.
     */
    public static IoSession getIoSession(String uidOrServerKey) {
        IoSession ioSession = null;
        if (!TextUtils.isEmpty(uidOrServerKey)) {
            ConnectFuture connectFuture = sConnectFutures.get(uidOrServerKey);
            if (connectFuture != null) {
                ioSession = connectFuture.getSession();
            }
        }
        return ioSession;
    }
}
