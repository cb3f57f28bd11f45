/*
 * A singleton MINA IoHandler that moves each received message onto a thread pool. There it is
 * passed with the sender's IP and port to SocketUtil.progressMessage, and the receive time is
 * stored per IP in SocketCache. The context given when the instance is built is kept in a static
 * field shared by every callback.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.SocketCache;

import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * mina  udp服务
 */
public class MinaUDPClientHandler extends IoHandlerAdapter {
    private static final String TAG = MinaUDPClientHandler.class.getSimpleName();

    private static MinaUDPClientHandler sMinaClientHandler = null;

    private static Context sContext;

    private SocketUtil mSocketUtil;

    private ZenlavexThreadPool mZenlavexThreadPool;

    /**
     * 获取客户端操作handler
     */
    public static MinaUDPClientHandler getInstances(Context context) {
        // A new instance is built when none exists or the context is unset; the context passed
        // when an instance already exists is ignored.
        if (sMinaClientHandler == null || sContext == null) {
            MyLogger.kLog().d("Init mina handler.sMinaClientHandler:" + sMinaClientHandler + ",sContext:" + sContext);
            initHandler(context);
        }
        return sMinaClientHandler;
    }

    public static void release() {
        // Only the instance is cleared; sContext stays, and the next getInstances builds a new
        // handler.
        sMinaClientHandler = null;
    }

    private MinaUDPClientHandler(Context context) {
        sContext = context;
        mSocketUtil = new SocketUtil(context);
        mZenlavexThreadPool = ZenlavexThreadPool.getInstance();
    }

    private static synchronized void initHandler(Context context) {
        sMinaClientHandler = new MinaUDPClientHandler(context);
    }

    // 发生异常时的动作
    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        MyLogger.commLog().e("exceptionCaught()-session:" + session);
        if (cause != null) {
            cause.printStackTrace();
        }
    }

    // 接收到消息以后的动作
    @Override
    public void messageReceived(final IoSession session, final Object message) {
        try {
            // The work runs on the pool rather than the MINA I/O thread, so slow message handling
            // does not hold up further reads on the session.
            mZenlavexThreadPool.submitJsonTask(new Runnable() {
                @Override
                public void run() {
                    InetSocketAddress isa = (InetSocketAddress) session.getRemoteAddress();
                    String ip = isa.getAddress().getHostAddress();
                    int port = isa.getPort();

                    // The message is cast to a byte array, which is what the session's codec must
                    // deliver.
                    byte[] inputBuf = (byte[]) message;
                    try {
                        mSocketUtil.progressMessage(sContext, inputBuf, ip, port);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }
                    // The receive time is saved even when progressMessage throws, because that
                    // exception is caught just above.
                    SocketCache.saveSocketCurrentTime(ip);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        MyLogger.commLog().i("sessionCreated()-session:" + session);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        MyLogger.commLog().e("sessionClosed()-session:" + session + ",isConneted:" + session.isConnected());
    }
}
