/*
 * Keeps one Netty connection per key in a shared static map, keyed by gateway uid or by
 * KEY_SERVER, and offers connect, send, state and close operations over it. connectByUid and
 * connectServer first close any existing channel for the key, then call connectWithRetry, which
 * calls connectOnce up to three times. connectOnce picks the TLS or plain Bootstrap, blocks on
 * connect, and stores the future only when isFutureConnected accepts it. sendData, isConnected and
 * closeChannel look futures up in the same map and lock on the future object, so a write and a
 * close on the same future run one after the other. Both bootstraps share one event loop group,
 * which initBootstraps rebuilds after it has been shut down.
 */
package com.zenlavex.homemate.socket;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.NetworkProbe;
import com.zenlavex.homemate.core.PortOffsetHelper;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.MixPadPrefs;
import com.zenlavex.homemate.socket.netty.SslChannelInitializer;
import com.zenlavex.homemate.socket.netty.SslContextProvider;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.data.HubIpCache;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

/**
 * SocketConnectionManager是Socket连接管理类，单例模式
 */
public class SocketConnectionManager implements ChannelFutureListener {


    /**
     * 连接超时时间，单位毫秒
     */
    private static final int CONNECT_TIMEOUT_MS = 4000;
    /**
     * Wait in ms on a plain connect future in connect; the TLS path waits on a value derived from
     * CONNECT_TIMEOUT_MS instead.
     */
    private static final int AWAIT_TIMEOUT_MS = 3000;

    public static final String LOCAL_KEY = "";
    public static final String REMOTE_KEY = "";


    /**
     * Static and volatile, so any thread reads the latest value; in this class only resetServerIp
     * writes it, setting it back to null.
     */
    public static volatile String serverIp = null;
    public static final String PREFIX_KEY = "";
    public static final String SUFFIX_KEY = "";

    private static final String SSL_PROTOCOL = "TLS";

    /**
     * 服务器连接使用的key
     */
    public static final String KEY_SERVER = "server";

    private static final String ACCOUNT_KEY = "";
    private static final String DEVICE_KEY = "";
    private static final String DEFAULT_KEY = "";
    private static final String FALLBACK_KEY = "";


    /**
     * Holds only futures that isFutureConnected accepted in connectOnce; entries leave through
     * closeChannel's remove or closeAllChannels' clear. It is static, so every caller of the
     * singleton shares one map.
     */
    private static ConcurrentHashMap<String, ChannelFuture> channelFutures = new ConcurrentHashMap<>();//key为uid或KEY_SERVER，value为连接返回的ChannelFuture

    /**
     * Used for gateway connections, and for server connections while SocketConfig.SERVER_TLS is
     * false; its pipeline comes from SslChannelInitializer built with false.
     */
    private Bootstrap plainBootstrap;
    /**
     * Used only for server connections while SocketConfig.SERVER_TLS is true; its pipeline comes
     * from SslChannelInitializer built with true.
     */
    private Bootstrap sslBootstrap;

    /**
     * Builds both bootstraps at once, so they exist before any connect call.
     */
    private SocketConnectionManager() {
        initBootstraps();
    }

    /**
     * Created eagerly when the class loads, which runs initBootstraps and creates the event loop
     * group at that point.
     */
    private static SocketConnectionManager instance = new SocketConnectionManager();

    /**
     * Disconnects and closes every stored channel, then empties the map; an exception partway is
     * logged and leaves the map as it stands.
     */
    private void closeAllChannels() {
        try {
            if (CollectionUtils.isNotEmptyMap(channelFutures)) {
                Set<Map.Entry<String, ChannelFuture>> entrys = channelFutures.entrySet();
                for (Map.Entry<String, ChannelFuture> entry : entrys) {
                    ChannelFuture channelFuture = entry.getValue();
                    if (channelFuture != null) {
                        Channel channel = channelFuture.channel();
                        if (channel != null) {
                            channel.disconnect();
                            channel.close();
                        }
                    }
                }
                channelFutures.clear();
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    /**
     * Makes one attempt. It returns 0 on success, 10319 when the attempt fails and no network is
     * available, and 10258 otherwise, including when the bootstrap is null. On success the future
     * replaces any entry under key. The port depends on the key alone: KEY_SERVER gets
     * SocketConfig.SERVER_TLS_PORT and any other key gets SocketConfig.HUB_PORT, while
     * isConnectServer chooses the bootstrap.
     */
    private int connectOnce(String key, String ip, boolean isConnectServer) {
        MyLogger.kLog().d("key:" + key + "" + ip + ",isConnectServer:" + isConnectServer);
        // Checks the same bootstrap that connect will choose. A null one returns here, so the
        // rebuild below only covers a bootstrap whose group has been shut down.
        if (isConnectServer && SocketConfig.SERVER_TLS) {
            if (sslBootstrap == null) {
                MyLogger.commLog().e("bootstrapSSL is null");
                return 10258;
            }
        } else {
            if (plainBootstrap == null) {
                MyLogger.commLog().e("bootstrap is null");
                return 10258;
            }
        }

        try {
            // Rebuilds both bootstraps when the chosen one's group is shut down, shutting down or
            // terminated, for example after disconnectAll, so a later connect gets a live group.
            if (isBootstrapUnusable(isConnectServer)) {
                MyLogger.commLog().e("Netty is disposed,reset netty.");
                initBootstraps();
            }
            int port = SocketConfig.SERVER_TLS_PORT;
            if (!key.equals(KEY_SERVER)) {
                port = SocketConfig.HUB_PORT;
            }
            ChannelFuture channelFuture = connect(ip, port, isConnectServer);
            // A future can come back incomplete after the timed wait; isFutureConnected may still
            // accept it when its channel is open or registered, and such a future is stored.
            if (isFutureConnected(channelFuture)) {
                channelFutures.put(key, channelFuture);
                return 0;
            } else {
                MyLogger.commLog().e("Fail to connect " + key + "" + ip + ",port:" + port + ",channelFuture:" + channelFuture);
                // A failed attempt with no network gets 10319; with a network the method falls
                // through to 10258, the only code connectWithRetry retries.
                if (!NetworkUtil.isNetworkAvailable(ViHomeApplication.getContext())) {
                    return 10319;
                }
            }
        } catch (Exception e) {
            MyLogger.commLog().e("Fail to connect " + key + "" + ip + "\n"
                    + e.getMessage());
            // Checked again here, so the next retry from connectWithRetry gets fresh bootstraps if
            // the group shut down meanwhile.
            if (isBootstrapUnusable(isConnectServer)) {
                MyLogger.commLog().e("Mina handler is not set,reset handler.");
                initBootstraps();
            }
            if (!NetworkUtil.isNetworkAvailable(ViHomeApplication.getContext())) {
                return 10319;
            }
        }
        return 10258;
    }

    /**
     * 尝试多次连接。最多不超过3次
     *
     * @param key
     * @param host
     * @param count           尝试最大连接次数
     * @param isConnectServer
     * @return
     */
    private int connectWithRetry(String key, String host, int count, boolean isConnectServer) {
        int result = 10258;

        // Clamps count to the range 1..3: a count of 0 becomes 1, 5 becomes 3, and 2 stays 2.
        int connectCount;
        if (count < 1) {
            connectCount = 1;
        } else if (count > 3) {//最多连接次数不超过3次
            connectCount = 3;
        } else {
            connectCount = count;
        }

        for (int i = 0; i < connectCount; i++) {
            result = connectOnce(key, host, isConnectServer);
            // Only 10258 is retried, and never after the last attempt; 0, 10319 and any other code
            // end the loop at once. With a count of 2, a first 10258 sleeps 1 s, and the second
            // attempt's result is returned whatever it is.
            if (result == 10258 && i < (connectCount - 1)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                    // An interrupt during the pause stops retrying and returns the last 10258.
                    break;
                }
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Removes the future before locking on it, so later lookups in sendData or isConnected no
     * longer find it while its channel is closing. A null or unknown key does nothing.
     */
    private void closeChannel(String key) {
        MyLogger.commLog().e("key:" + key);
        try {
            if (key != null) {
                ChannelFuture channelFuture = channelFutures.remove(key);
                if (channelFuture != null) {
                    synchronized (channelFuture) {
                        // 1、断开连接
                        Channel channel = channelFuture.channel();
                        if (channel != null) {
                            channel.disconnect();
                            channel.close();
                        }
                        // 2、取消异步通知
                        channelFuture.cancel(true);
                    }
                }
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    public static SocketConnectionManager getInstance() {
        return instance;
    }


    /**
     * Creates one NioEventLoopGroup shared by both bootstraps, so shutting it down stops both. The
     * two bootstraps differ only in the boolean passed to SslChannelInitializer with the same
     * SSLContext.
     */
    private void initBootstraps() {
        EventLoopGroup group = new NioEventLoopGroup();
        //常规socket连接配置
        SSLContext sslContext = SslContextProvider.getSslContext();
        plainBootstrap = new Bootstrap();
        plainBootstrap.group(group)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS)
                .channel(NioSocketChannel.class)
                .handler(new SslChannelInitializer(sslContext, false));


        //ssl socket连接配置
        sslBootstrap = new Bootstrap();
        sslBootstrap.group(group)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS)
                .channel(NioSocketChannel.class)
                .handler(new SslChannelInitializer(sslContext, true));

    }


    /**
     * 判断连接是否成功
     *
     * @param channelFuture
     * @return true表示连接成功
     */
    private boolean isFutureConnected(ChannelFuture channelFuture) {
        // A future that failed or has not completed still counts as connected if its channel is
        // active, writable, open or registered, and any one of these is enough. Only a null
        // future, a null channel, or a channel with none of these states gives false.
        if (channelFuture != null) {
            if (channelFuture.isSuccess()) {
                return true;
            } else {
                Channel channel = channelFuture.channel();
                if (channel != null) {
                    return channel.isActive() || channel.isWritable() || channel.isOpen() || channel.isRegistered();
                }
            }
        }
        MyLogger.kLog().w("Channel is not connect.channelFuture:" + channelFuture);
        return false;
    }

    /**
     * 连接网关或服务器
     *
     * @param host            目标Ip
     * @param port            目标端口
     * @param isConnectServer true链接服务器，false连接网关
     * @return
     */
    public ChannelFuture connect(String host, int port, boolean isConnectServer) {
        // Returns the future after a bounded wait whether or not it completed, or null when the
        // chosen bootstrap is null or connect throws, so callers judge the outcome themselves. The
        // instance is attached as listener, so operationComplete logs each outcome.
        if (isConnectServer && SocketConfig.SERVER_TLS) {
            // The TLS wait uses CONNECT_TIMEOUT_MS passed through
            // PortOffsetHelper.offsetPortByNetwork, while the plain path waits a fixed
            // AWAIT_TIMEOUT_MS.
            int finalTimeout = PortOffsetHelper.offsetPortByNetwork(ViHomeApplication.getContext(), CONNECT_TIMEOUT_MS);
            if (sslBootstrap != null) {
                try {
                    ChannelFuture channelFuture = sslBootstrap.connect(host, port).addListener(this);
                    if (channelFuture != null) {
                        // awaitUninterruptibly keeps waiting through thread interrupts, so the
                        // caller cannot cut this wait short.
                        boolean isComplete = channelFuture.awaitUninterruptibly(finalTimeout);
                        MyLogger.kLog().d("isComplete:" + isComplete + ",channelFuture:" + channelFuture);
                        return channelFuture;
                    }
                } catch (Exception e) {
                    MyLogger.kLog().w(e);
                }
            }
        } else {
            if (plainBootstrap != null) {
                try {
                    ChannelFuture channelFuture = plainBootstrap.connect(host, port).addListener(this);
                    if (channelFuture != null) {
                        boolean isComplete = channelFuture.awaitUninterruptibly(AWAIT_TIMEOUT_MS);
                        MyLogger.kLog().d("isComplete:" + isComplete + ",channelFuture:" + channelFuture);
                        return channelFuture;
                    }
                } catch (Exception e) {
                    MyLogger.kLog().w(e);
                }
            }
        }
        return null;
    }


    /**
     * 根据网关uid连接到网关
     *
     * @param uid
     * @return
     */
    public int connectByUid(String uid) {
        // Returns 1 when no IP is known for the uid. Otherwise it drops any existing channel for
        // the uid and returns the result of up to two attempts.
        MyLogger.commLog().d("uid:" + uid);
        //获取本地自动化网关ip
        String ip = HubIpCache.getHubIp(ViHomeApplication.getContext(), uid); // 网关IP
        // On a MixPad device that is connecting to its own uid, the cached IP is replaced by
        // LOCAL_KEY.
        if (AppUtils.isMixPadDevice() && StringUtil2.isEqual(uid, MixPadPrefs.getMixpadUid())) {
            ip = LOCAL_KEY;    //本地的ip则使用LOCAL_KEY作为host
        }
        if (StringUtil2.isEmpty(ip)) {
            MyLogger.commLog().e("uid:" + uid + " Can't obtain ip");
            return 1;
        }

        int result;
        // Closing first means a reconnect never leaves an older channel under the same key; after
        // a failed attempt the uid has no entry at all.
        closeChannel(uid);
        result = connectWithRetry(uid, ip, 2, false);
        return result;
    }

    /**
     * 连接服务器
     *
     * @param host host名字或ip
     * @return
     */
    public int connectServer(String host) {
        // The old server channel is dropped first, so isServerConnected reports false until the
        // new attempt succeeds.
        closeChannel(KEY_SERVER);
        int connectCount = 2;
        // One specific host name gets a single attempt; any other host gets two.
        if ("server.example".equals(host)) {
            connectCount = 1;//只连接1次
        }
        int result = connectWithRetry(KEY_SERVER, host, connectCount, true);
        if (result == 0) {
            // Only a successful connect asks NetworkProbe for an immediate check.
            NetworkProbe.getInstance().triggerCheckNow();
        }
        return result;
    }

    /**
     * 关闭所有链接并释放资源
     */
    public void disconnectAll() {
        // Closes the channels before shutting down the shared group; a later connectOnce detects
        // the shut-down group through isBootstrapUnusable and rebuilds it.
        closeAllChannels();
        shutdownGroups();
    }

    /**
     * 释放资源
     */
    public void shutdownGroups() {
        // Both bootstraps normally hold the same group, so the second shutdownGracefully acts on a
        // group that is already shutting down.
        if (plainBootstrap != null) {
            EventLoopGroup group = plainBootstrap.group();
            if (group != null) {
                group.shutdownGracefully();
            }
        }

        if (sslBootstrap != null) {
            EventLoopGroup group = sslBootstrap.group();
            if (group != null) {
                group.shutdownGracefully();
            }
        }
    }

    /**
     * 根据连接标识中断连接
     *
     * @param key 如果是设备，key为uid，如果是服务器为KEY_SERVER
     */
    public void disconnect(String key) {
        closeChannel(key);
    }

    /**
     * 根据key获取远端地址
     *
     * @param key
     * @return
     */
    public String getRemoteIp(String key) {
        // Returns an empty string when the key is unknown or has no remote address. Otherwise the
        // address text loses its slashes and only the part before the first colon is kept, so text
        // of the form /ip:port yields ip.
        String ip = "";
        ChannelFuture channelFuture = channelFutures.get(key);
        if (channelFuture != null) {
            Channel channel = channelFuture.channel();
            if (channel != null && channel.remoteAddress() != null) {
                String remoteSocket = channel.remoteAddress().toString();
                if (!TextUtils.isEmpty(remoteSocket)) {
                    String[] split = remoteSocket.replace("/", "").split(":");
                    if (split != null && split.length > 0) {
                        ip = split[0];
                    }
                }
            }
        }
        return ip;
    }

    /**
     * 获取目标是否已连接。
     *
     * @param key      uid或者KEY_SERVER
     * @param isSocket 是否是SSL的Socket
     * @return true表示目标网关已连接。
     */
    public boolean isConnected(String key, boolean isSocket) {
        // With isSocket true the key is ignored and the server entry is checked; with false the
        // entry under key itself is checked. A missing entry gives false; otherwise the channel
        // counts as connected if it is active, open, registered or writable.
        String currentKey;
        if (isSocket) {
            // The server channel is kept under KEY_SERVER (see connectServer).
            currentKey = KEY_SERVER;
        } else {
            currentKey = key;
        }
        ChannelFuture channelFuture = channelFutures.get(currentKey);
        boolean connected = false;
        if (channelFuture == null) {
            MyLogger.commLog().w("Not found " + currentKey + " in sChannelFutures:" + channelFutures);
            return connected;
        }

        // Locks the same future object that closeChannel and sendData lock, so the state is not
        // read in the middle of a close or write on that future.
        synchronized (channelFuture) {
            Channel channel = channelFuture.channel();
            if (channel != null) {
                boolean isActive = channel.isActive() || channel.isOpen() || channel.isRegistered() || channel.isWritable();
                connected = isActive;
                if (!connected) {
                    MyLogger.commLog().w("key:" + currentKey + " disconnect,channel:" + channel);
                } else {
                    MyLogger.commLog().i(currentKey + " is connected.");
                }
            } else {
                MyLogger.commLog().w("channelFuture is empty");
            }
        }
        return connected;
    }

    /**
     * 根据网关的uid判断网关的连接状态
     *
     * @param uid 网关的uid
     * @return true表示网关已连接。
     */
    public boolean isUidConnected(String uid) {
        // Guards the map lookup, since ConcurrentHashMap rejects a null key; an empty uid also
        // returns false here.
        if (StringUtil2.isEmpty(uid)) {
            MyLogger.commLog().e("uid is null or empty.uid:" + uid);
            return false;
        }
        return isConnected(uid, false);
    }

    /**
     * 判断Bootstrap是否不可用（为空或线程组已关闭）
     *
     * @param isConnectServer true表示检查连接服务器的Bootstrap，false表示检查连接网关的Bootstrap
     * @return true表示需要重新初始化
     */
    public boolean isBootstrapUnusable(boolean isConnectServer) {
        // With true, checks the server bootstrap regardless of SocketConfig.SERVER_TLS. Returns
        // true when the bootstrap or its group is null, or the group is shut down, shutting down
        // or terminated.
        if (isConnectServer) {//Socket连接
            if (sslBootstrap == null) {
                return true;
            }

            EventLoopGroup group = sslBootstrap.group();
            if (group == null) {
                return true;
            }

            return group.isShutdown() || group.isShuttingDown() || group.isTerminated();
        } else {
            if (plainBootstrap == null) {
                return true;
            }

            EventLoopGroup group = plainBootstrap.group();
            if (group == null) {
                return true;
            }

            return group.isShutdown() || group.isShuttingDown() || group.isTerminated();

        }
    }

    /**
     * 判断服务器是否连接
     *
     * @return true表示服务器已连接。
     */
    public boolean isServerConnected() {
        // Passing true makes isConnected ignore the key argument and check the KEY_SERVER entry.
        return isConnected(KEY_SERVER, true);
    }

    /**
     * 连接的回调
     *
     * @param future
     * @throws Exception
     */
    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        // Only logs, because connect's callers judge the result. With a channel it logs at info
        // level with isSuccess and the remote address, which is empty when there is none;
        // otherwise it logs at debug level.
        try {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("Socket operation complete.channelFuture:" + future);
            if (future != null) {
                Channel channel = future.channel();
                if (channel != null) {
                    String remote = "";
                    if (channel.remoteAddress() != null) {
                        remote = channel.remoteAddress().toString();
                    }
                    logBuilder.append(",isSuccess:" + future.isSuccess()).append(" from " +
                            remote);
                    MyLogger.kLog().i(logBuilder.toString());
                    return;
                }
            }
            MyLogger.kLog().d(logBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置服务器ip
     */
    public void resetServerIp() {
        serverIp = null;
    }

    /**
     * 通过已经连接的channel发送消息
     *
     * @param target  目标地址
     * @param message 消息内容
     * @param config  打包发送消息的配置
     * @param serial  流水号
     * @return 返回0表示发送成功
     */
    public int sendData(String target, byte[] message, RequestConfig config, long serial) {
        // Returns 10259 for a null target or message, and 0 once the write future succeeds. It
        // returns 10258 for a missing entry, a null channel, a failed or timed-out write, or an
        // exception. Any nonzero code becomes 10319 when no network is available. config is read
        // without a null check, so it must not be null.
        int result;
        if (message == null || target == null) {
            result = 10259;
            MyLogger.kLog().e("target:null,message:null one or more obj is null.serial:" + serial);
        } else {
            String writeTarget;
            // A config.target of 1 sends over the server channel and ignores target for the
            // lookup; any other value uses target itself as the map key.
            if (config.target == 1) {
                // The server channel is kept under KEY_SERVER (see connectServer).
                writeTarget = KEY_SERVER;
            } else {
                writeTarget = target;
            }
            result = 10258;

            try {
                if (channelFutures.containsKey(writeTarget)) {
                    ChannelFuture channelFuture = channelFutures.get(writeTarget);
                    // Locking the future makes this write wait for any close of the same future
                    // already in progress, and the reverse.
                    synchronized (channelFuture) {
                        // 发送数据
                        Channel channel = channelFuture.channel();

                        if (channel != null) {
                            RequestConf conf = config.requestConf;
                            ChannelFuture writeFuture = channel.writeAndFlush(message);
                            // A positive lastTimeoutTime bounds the wait in ms; otherwise the wait
                            // lasts until the write completes. After a timed-out wait isSuccess is
                            // false, so the call reports failure even if the write finishes later.
                            if (conf != null && conf.lastTimeoutTime > 0) {
                                writeFuture.awaitUninterruptibly(conf.lastTimeoutTime);// 等待实际写入
                            } else {
                                writeFuture.awaitUninterruptibly();// 等待实际写入
                            }
                            // The write's own result: a closed channel fails here, and the request
                            // then reconnects instead of waiting for a reply that cannot come.
                            boolean isSuccess = writeFuture.isSuccess();
                            if (isSuccess) {
                                result = 0;
                                MyLogger.commLog().i("isWritten:" + isSuccess + ",serial:" + serial + ",channel:" + channel);
                                // The payload text is logged only when AppConfig2.sessionFlag is
                                // set.
                                if (AppConfig2.sessionFlag) {
                                    String dataStr = StringUtil2.bytesToString(message);
                                    MyLogger.kLog().d("Data len is " + message.length + ",serial=" + serial +",sendData=" + dataStr);
                                }
                            } else {
                                MyLogger.commLog().w("Fail to write message to " + target + ",serial:" + serial + ",channel:" + channel);
                            }
                        } else {
                            MyLogger.commLog().w("Channel error.Fail to write message to " + target + ",serial:" + serial + ",channel:" + channel);
                        }
                    }
                } else {
                    MyLogger.commLog().e(channelFutures + " not contain " + writeTarget + ",serial:" + serial);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }

        // The network is checked only after a failure, so a success never turns into 10319.
        if (result != 0) {
            boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(ViHomeApplication.getContext());
            if (!isNetworkAvailable) {
                result = 10319;
            }
        }
        return result;
    }

}
