/*
 * Holds the settings for one MQTT connection, with defaults of connect timeout 10, keep-alive 20,
 * a persistent session, no SSL and no custom socket factory.
 */
package mqtt;

import android.app.Application;

import javax.net.SocketFactory;

public final class MqttOptions {

    public Application application;
    public String clientId;
    public String host;
    public String username = "admin";
    public String password = "password";
    // 链接超时
    public int connectTimeout = 10 * 1;
    // 心跳（ping）的时间间隔
    public int keepAliveInterval = 20 * 1;

    // 是否使用 SSL/TLS 连接
    public boolean useSsl = false;

    public boolean cleanSession = false;

    public SocketFactory socketFactory = null;
}
