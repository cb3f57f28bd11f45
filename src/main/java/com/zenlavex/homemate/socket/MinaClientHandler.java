/*
 * Handles MINA session events for the socket client through a single static instance built lazily
 * from a Context. Each decoded frame is moved onto a thread pool. There the remote IP and port are
 * read and passed with the bytes to SocketUtil, and then a time is saved for that IP to track
 * whether the socket is online. The remaining events only log.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.SocketCache;

import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class MinaClientHandler extends IoHandlerAdapter {
    private final static String TAG = MinaClientHandler.class.getSimpleName();
    private static MinaClientHandler sMinaClientHandler = null;
    private static Context sContext = null;
    private SocketUtil mSocketUtil;
    private ZenlavexThreadPool mZenlavexThreadPool;

    /**
     * A new handler is built when either the instance or the stored Context is null; otherwise the
     * context passed in is ignored.
     */
    public static MinaClientHandler getInstances(Context context) {
        if (sMinaClientHandler == null || sContext == null) {
            MyLogger.kLog().d("Init mina handler.sMinaClientHandler:" + sMinaClientHandler + ",sContext:" + sContext);
            initHandler(context);
        }
        return sMinaClientHandler;
    }

    /**
     * Clears only the instance, so the next getInstances call builds a new handler and replaces
     * the static Context with the caller's.
     */
    public static void release() {
        sMinaClientHandler = null;
    }

    private MinaClientHandler(Context context) {
        // The static Context is shared by every handler and is the one passed to progressMessage
        // in the worker task.
        sContext = context;
        mSocketUtil = new SocketUtil(sContext);
        mZenlavexThreadPool = ZenlavexThreadPool.getInstance();
    }

    private static synchronized void initHandler(Context context) {
        sMinaClientHandler = new MinaClientHandler(context);
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause)
            throws Exception {
        MyLogger.commLog().e("exceptionCaught()-session:" + session);
        if (cause != null) {
            cause.printStackTrace();
        }
    }

    @Override
    public void messageReceived(final IoSession session, final Object message) {
        try {
            // Keeps processing off the I/O thread; the message is expected to be the byte array
            // written by CodecDecoder.
            mZenlavexThreadPool.submitJsonTask(new Runnable() {
                @Override
                public void run() {
                    InetSocketAddress isa = (InetSocketAddress) session
                            .getRemoteAddress();
                    String ip = isa.getAddress().getHostAddress();
                    int port = isa.getPort();
                    byte[] inputBuf = (byte[]) message;
                    try {
                        // A processing failure is only logged, so the timestamp below is saved
                        // even for frames that failed.
                        mSocketUtil.progressMessage(sContext, inputBuf, ip, port);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }

                    //更新socket在线离线判断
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
