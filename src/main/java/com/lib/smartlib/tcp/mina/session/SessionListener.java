/*
 * Contract for a TCP session object. It lets a caller register a MessageListener, change delay and
 * timeout values, start and stop the session, send strings or callbacks, and query the session's
 * state, its connection and its last activity time.
 */
package com.lib.smartlib.tcp.mina.session;

import androidx.annotation.NonNull;

import com.lib.smartlib.tcp.beans.ReceiveCallback;
import com.lib.smartlib.tcp.listener.MessageListener;

import org.json.JSONException;

public interface SessionListener {
    public void setReceiver(@NonNull MessageListener listener);
    public void writeMessage(@NonNull ReceiveCallback message);
    public void setDelay(long delay);
    public void setTimeout(long times);
    public int getState();
    public boolean isConnected();
    public void stop();
    public void sendMessage(@NonNull String message, long keepAlive);
    public long getLastActiveTime();
    public void start2();
    /**
     * Implementations may throw JSONException, so callers must handle it.
     */
    public void sendPacket() throws JSONException;
}
