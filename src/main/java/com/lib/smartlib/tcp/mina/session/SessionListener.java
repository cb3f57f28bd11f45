package com.lib.smartlib.tcp.mina.session;

import id.k_2;

import com.lib.smartlib.tcp.receive.ReceiveCallback;
import com.lib.smartlib.tcp.message.MessageListener;

import org.json.JSONException;

/**
 * A connection session that is started, stopped and polled for state and last activity time;
 * incoming data goes to the listener and receiver set here.
 */
public interface SessionListener {
    public void setListener(@k_2 MessageListener listener);
    public void setReceiver(@k_2 ReceiveCallback receiver);
    public void setDelay(long delay);
    public void setTimeout(long times);
    public int getState();
    public boolean isConnected();
    public void stop();
    public void sendMessage(@k_2 String message, long keepAlive);
    public long getLastActiveTime();
    public void start() ;
    /**
     * Callers must handle JSONException, which org.json raises while building or reading JSON.
     */
    public void sendPacket() throws JSONException;
}
