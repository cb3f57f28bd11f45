/*
 * Keeps one MINA UDP connector and a map from IP address to its ConnectFuture, both static and
 * shared by all callers. connect opens and caches a session to port 10000 on an address; udpSend
 * then writes through the cached future, so an address must be connected before sending.
 * sendBroadcast chains both steps for the broadcast address. release clears the map and disposes
 * the connector, and a later connect rebuilds the connector when it finds it disposed. Errors come
 * back as integer codes, with 319 set whenever sending or connecting failed and the network is
 * reported unavailable.
 */
package com.zenlavex.homemate.socket;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.NetUtil;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;

public class UdpMinaSocket {

    /* Initialization singleton */
    private static UdpMinaSocket sMinaSocket;

    private static final String TAG = UdpMinaSocket.class.getSimpleName();

    private static final long TIMEOUT_UPD = 3 * 1000;

    private static NioDatagramConnector udpConnector;
    private static ConcurrentHashMap<String, ConnectFuture> sConnectFutures = new ConcurrentHashMap<String, ConnectFuture>();

    private UdpMinaSocket() {
    }

    /**
     * The null check is outside the lock, so two first callers may both run init and create the
     * connector twice.
     */
    public static UdpMinaSocket initUdpMinaSocket() {
        if (sMinaSocket == null) {
            init();
        }
        return sMinaSocket;
    }

    private static synchronized void init() {
        initMina();
        sMinaSocket = new UdpMinaSocket();
    }

    /**
     * Incoming datagrams are decoded by the "codec" filter and then passed to the shared
     * MinaUDPClientHandler.
     */
    private static void initMina() {
        udpConnector = new NioDatagramConnector();
        udpConnector.setHandler(MinaUDPClientHandler.getInstances(ViHomeApplication.getContext())); // 添加接收消息后的处理
        // 设置消息编解码方式
        udpConnector.getFilterChain().addLast("codec",
                new ProtocolCodecFilter(new CodecFactory()));
        // A connect may wait up to 60 s, and timeouts are checked every 10 s, so connect can block
        // its caller for about that long.
        udpConnector.setConnectTimeoutMillis(60000L);//1分钟
        udpConnector.setConnectTimeoutCheckInterval(10000);
    }

    /**
     * 向指定ip发送指令
     *
     * @param message 指令
     * @param ip
     * @return int 错误码
     */
    public static int udpSend(final byte[] message, String ip, long serial) {
        int errorcode = 0;
        if (message == null) {
            MyLogger.kLog().e("message:null.serial:" + serial);
            errorcode = 259;// 命令有误
        } else {
            // 258 stays the result when no future is cached for ip or an exception occurs.
            errorcode = 258;
            try {
                if (sConnectFutures.containsKey(ip)) {
                    ConnectFuture connectFuture = sConnectFutures.get(ip);
                    // The write happens in the listener when the connect completes. A MINA future
                    // that has already completed calls the listener at once.
                    synchronized (connectFuture) {
                        connectFuture.addListener(new IoFutureListener() {
                            @Override
                            public void operationComplete(IoFuture future) {
                                ConnectFuture connFuture = (ConnectFuture) future;
                                if (connFuture.isConnected()) {
                                    IoSession ioSession = future.getSession();
                                    ioSession.write(message);
                                } else {
                                    MyLogger.commLog().e("Not connected...exiting");
                                }
                            }
                        });
                    }
                    // 0 only means a listener was attached. Whether the session was connected and
                    // the write happened is only logged inside the listener.
                    errorcode = 0;
                } else {
                    MyLogger.commLog().e(sConnectFutures + " not contain " + ip + ",serial:" + serial);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }

        // Any failure, including 259 for a null message, is replaced by 319 when the network is
        // not available.
        if (errorcode != 0
                && !NetUtil.isNetworkEnable(ViHomeApplication
                .getContext())) {
            errorcode = 319;// 当前网络不可用
        }
        return errorcode;

    }

    /**
     * 发送广播
     */
    public static int sendBroadcast(byte[] message, long serial) {
        //发送和连接广播可能ip不同，所以暂时广播发送之前也连接一次
        connect(NetUtil.getBroadcastIp(ViHomeApplication.getAppContext()));
        // The broadcast address is read again here. The result of connect is ignored, so udpSend
        // reports 258 if no future was cached.
        return udpSend(message, NetUtil.getBroadcastIp(ViHomeApplication.getAppContext()), serial);
    }

    /**
     * 与 服务器 或 设备 建立连接
     *
     * @param ip
     * @return
     */
    private static int connect(String ip) {
        int errorCode = 258;
        MyLogger.kLog().d(",ip:" + ip);
        if (udpConnector == null) {
            MyLogger.commLog().e("udpConnector is null");
        } else {
            try {
                if (udpConnector.isDisposed() || udpConnector.isDisposing()) {
                    MyLogger.commLog().e("Mina is disposed,reset mina.");
                    initMina();
                }
                // A cached future that is still connected is reused. A stale one is replaced by
                // the new connect below only if that connect succeeds.
                if (sConnectFutures.containsKey(ip)) {// 避免多次连接,先查看是否已连接
                    ConnectFuture connectFuture = sConnectFutures.get(ip);
                    if (connectFuture.isConnected()) {
                        return 0;
                    }
                }
                int port = 10000;
                MyLogger.commLog().d(
                        " start to connect " + ip + "("
                                + port);
                // 连接服务器
                InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, port);
                // awaitUninterruptibly blocks the calling thread until the connect finishes or
                // times out, so this must not run on a thread that cannot block.
                ConnectFuture connectFuture = udpConnector
                        .connect(inetSocketAddress);
                // 等待连接创建成功
                connectFuture.awaitUninterruptibly();
                if (connectFuture.isConnected()) {
                    // Only successful futures are cached, which makes udpSend fail with 258 for
                    // addresses that never connected.
                    sConnectFutures.put(ip, connectFuture);
                    errorCode = 0;
                } else {
                    MyLogger.commLog().e("Fail to connect ,ip:" + ip + ",port:" + port + ",socketTimeout:" +
                            udpConnector.getConnectTimeoutMillis());
                    if (!NetUtil.isNetworkEnable(ViHomeApplication
                            .getContext())) {
                        errorCode = 319;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                MyLogger.commLog().e("Fail to connect ,ip:" + ip);
                // A connector that lost its handler is rebuilt, so later connects get a fresh
                // connector. Futures cached earlier remain in the map.
                if (udpConnector.getHandler() == null) {
                    MyLogger.commLog().e("Mina handler is not set,reset handler.");
                    initMina();
                }
                if (!NetUtil.isNetworkEnable(ViHomeApplication
                        .getContext())) {
                    errorCode = 319;
                }
            }
        }
        return errorCode;
    }

    /**
     * After this, connect recreates the connector because it sees it disposed, and every address
     * has to be connected again before udpSend works.
     */
    public static void release() {
        if (udpConnector != null) {
            try {
                sConnectFutures.clear();
                udpConnector.dispose();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

}
