/*
 * Base class for requests that go directly to the server or to a gateway. doRequestAsync sends a
 * command's bytes on a new thread, choosing the server when the command has no uid and that
 * gateway otherwise. Subclasses receive replies as EventBus events once they register themselves
 * through registerEvent.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * App直连网关或服务器的基类.所有继承此类的都是直接与服务器或网关通信.<br>
 *
 */
public class BaseAppToGatewayOrServer {
    private static final String TAG = BaseAppToGatewayOrServer.class.getSimpleName();

    protected Context mContext;

    /**
     * 从服务器获取反馈的结果.<br>
     *
     * @see #doRequestAsync(Command)
     */
    protected void returnResult(String uid, int cmd, int serial, int result) {
    }

    /**
     * 异步操作.<br>
     *
     * @param command 控制命令,
     */
    protected synchronized void doRequestAsync(Command command) {
        // Checked before the null check: with no network the call returns silently, even for a
        // null command, and returnResult is not called. With a null mContext the network check is
        // skipped.
        if (mContext != null && !NetUtil.isNetworkEnable(mContext)) {//网络不可用
            LogUtil.e(TAG, "doRequestAsync()-Network disconnect.");
            return;
        }
        if (command == null) {
            LogUtil.e(TAG, "doRequestAsync()-Can't obtain command.");
            throw new NullPointerException("Command is empty.");
        }
        new Thread() {
            @Override
            public void run() {
                final String uid = command.getUid();
                byte[] message = command.getMessage();
                // An empty uid means the command goes to the server; a non-empty uid names the
                // gateway to send to.
                boolean isToServer = StringUtil.isEmpty(uid);
                if (isToServer) {
                    MinaSocket.sendToServer(message, 1, command.isNoProcessResult());
                } else {
                    MinaSocket.send(uid, message, 1, command.isNoProcessResult());
                }
            }
        }.start();
    }

    /**
     * 注册事件.<br>
     */
    protected void registerEvent(BaseAppToGatewayOrServer baseRequest) {
        // The isRegistered check makes repeated calls harmless, so a subscriber is never
        // registered twice.
        if (!EventBus.getDefault().isRegistered(baseRequest)) {
            EventBus.getDefault().register(baseRequest);
        }
    }

    /**
     * 反注册事件.<br>
     */
    protected void unregisterEvent(BaseAppToGatewayOrServer baseRequest) {
        if (EventBus.getDefault().isRegistered(baseRequest)) {
            EventBus.getDefault().unregister(baseRequest);
        }
    }

}
