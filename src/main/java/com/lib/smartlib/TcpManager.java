/*
 * Owns the single TCP message channel, which runs inside a bound MinaTcpService, and fans incoming
 * messages out to registered listeners. init must be called first to store the application
 * context. connect records the credentials and either uses the already-bound service or starts
 * binding it; when binding completes, the stored reconnect time and credentials are applied.
 * disconnect stops the service and unbinds. Listener registration and dispatch share one lock.
 */
package com.lib.smartlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lib.smartlib.callback.MsgCallback;
import com.lib.smartlib.tcp.MinaTcpService;
import com.lib.smartlib.tcp.listener.MessageListener;

import java.util.ArrayList;

public class TcpManager implements MessageListener {
    private Context context = null;
    private MinaTcpService service = null;
    private String userName = null;
    /**
     * Kept so onServiceConnected can connect with credentials given before the service was bound.
     */
    private Long userId = Long.valueOf(0L);
    private final Object lock = new Object();
    private ArrayList<MsgCallback> callbacks = new ArrayList<>();
    /**
     * Zero means no value has been set; a non-zero value is pushed to the service when it binds.
     */
    private long reconnectTime = 0L;

    private TcpManager() {
    }

    public static TcpManager getInstance() {
        return TcpHolder.instance;
    }

    private void bindTcpService() {
        Intent intent = new Intent(this.context, MinaTcpService.class);
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running; the
        // connection callback arrives later on the main thread.
        this.context.bindService(intent, this.connection, 1);
    }

    private void unbindTcpService() {
        if (this.service != null) {
            this.context.unbindService(this.connection);
            this.service = null;
        }
    }

    /**
     * Does nothing if the service was never bound or is still binding.
     */
    public void disconnect() {
        if (this.service != null) {
            this.service.stop();
            this.unbindTcpService();
        }

    }

    /**
     * Duplicates are ignored, so each listener is called once per message.
     */
    public void addMsgCallback(MsgCallback callback) {
        synchronized (this.lock) {
            if (!this.callbacks.contains(callback)) {
                this.callbacks.add(callback);
            }

        }
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void removeMsgCallback(MsgCallback callback) {
        synchronized (this.lock) {
            if (this.callbacks.contains(callback)) {
                this.callbacks.remove(callback);
            }

        }
    }

    /**
     * Data sent before the service is bound is dropped, not queued.
     */
    public void sendTcp(int cmd, String data) {
        if (this.service != null) {
            this.service.sendData(cmd, data);
        }

    }

    public void setReconnectTime(long reconnectTime) {
        this.reconnectTime = reconnectTime;
        if (this.service != null) {
            Log.d("MinaTcpManager", "setReconnectTime" + reconnectTime);
            this.service.setTimeout(reconnectTime);
        }

    }

    /**
     * Runs once binding completes. It applies the reconnect timeout first, then connects and
     * registers this manager for messages if connect stored credentials.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            TcpManager.this.service = ((MinaTcpService.LocalBinder) binder).getService();
            if (TcpManager.this.reconnectTime != 0L) {
                TcpManager.this.service.setTimeout(TcpManager.this.reconnectTime);
            }

            if (TcpManager.this.userName != null && TcpManager.this.userId != null) {
                TcpManager.this.service.connect(TcpManager.this.userName, TcpManager.this.userId.longValue());
                TcpManager.this.service.setTcpCallback(TcpManager.this);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void connect(String userName, Long userId) {
        this.userName = userName;
        this.userId = userId;
        if (this.service != null) {
            if (userName != null && userId != null) {
                this.service.connect(userName, userId.longValue());
                this.service.setTcpCallback(this);
            }
            return;
        }
        this.bindTcpService();
    }

    @Override
    public void onMessage(long utcTime, int cmd, String data) {
        synchronized (this.lock) {
            // Iterates over a copy so a listener may add or remove listeners during dispatch
            // without a ConcurrentModificationException; the lock stays held while listeners run.
            for (MsgCallback callback : new ArrayList<>(this.callbacks)) {
                callback.onMsgReceive(utcTime, cmd, data);
            }

        }
    }

    private static class TcpHolder {
        private static TcpManager instance = new TcpManager();

        private TcpHolder() {
        }
    }
}
