/*
 * Wraps a Paho MqttAsyncClient together with connect options built from MqttOptions. The
 * constructor sets a RenameListener as the message callback. It also picks the supplied socket
 * factory, or else a TLS factory built from a BKS trust store in the app's raw resources. connect
 * stores the caller's MqttCallBack in callback and starts an asynchronous connect that reports to
 * connectListener. subscribe reports to a new SubscribeListener, and both listeners are given this
 * wrapper. After close the client is null: isConnected returns false, connect does nothing, and
 * disconnect or subscribe only log the resulting exception.
 */
package mqtt;

import android.util.Log;

import com.zenlavex.homemate.R;
import com.fenrofen.sdk.mqtt.MqttCallBack;
import com.fenrofen.sdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

public final class MqttClientWrapper {

    /**
     * A single listener instance serves every connect call on this wrapper.
     */
    public final ConnectListener connectListener = new ConnectListener(this);
    /**
     * This is null when the constructor failed to create the client, or after a successful close.
     */
    public MqttAsyncClient client;
    public final MqttConnectOptions options;

    /**
     * Replaced by each connect call that finds a client, before the connect attempt starts.
     */
    public MqttCallBack callback;

    public MqttClientWrapper(MqttOptions mqttOptions) {
        RenameListener message = new RenameListener(this);

        // Paho's asynchronous client, kept in memory: no store survives a restart of the app.
        try {
            this.client = new MqttAsyncClient(mqttOptions.host, mqttOptions.clientId, new MemoryPersistence());
            this.client.setCallback(message);
        } catch (Exception e) {
            // A malformed host leaves client null; connect and subscribe then do nothing.
            Logger.e(MqttClientWrapper.class.getName(), String.valueOf(e.getMessage()));
        }
        // The options are built even when the client could not be created, so options is never
        // null.
        this.options = new MqttConnectOptions();

        // 是否使用持久会话
        this.options.setCleanSession(mqttOptions.useSsl);

        // 设置连接超时时间
        this.options.setConnectionTimeout(mqttOptions.connectTimeout);

        // 心跳包间隔时间
        this.options.setKeepAliveInterval(mqttOptions.keepAliveInterval);

        // 设置用户名
        this.options.setUserName(mqttOptions.username);

        // 设置密码
        this.options.setPassword(mqttOptions.password.toCharArray());

        // 是否自动重连
        this.options.setAutomaticReconnect(mqttOptions.cleanSession);

        // 启用主机名校验
        this.options.setHttpsHostnameVerificationEnabled(true);

        // A supplied socket factory takes precedence. Otherwise a TLS context is initialised with
        // trust managers from the bundled BKS store, with no key managers and the default random
        // source.
        if (mqttOptions.socketFactory != null) {
            // 设置证书
            this.options.setSocketFactory(mqttOptions.socketFactory);
            Logger.i("tag","--->socketFactory有");
        } else {
            Logger.i("tag","--->socketFactory无");
            KeyStore trustStore = null;
            try {
                // A KeyStoreException or NoSuchAlgorithmException in this block is only logged,
                // and the options are then left without a socket factory.
                trustStore = KeyStore.getInstance("BKS");
                // 从内置的 BKS 证书库加载信任证书
                try (InputStream keyStream = mqttOptions.application.getResources().openRawResource(R.raw.key)) {
                    // A load error is only logged, and the trust manager factory is then
                    // initialised with the same store object.
                    trustStore.load(keyStream, "123456".toCharArray());
                } catch (IOException e) {
                    Logger.e(MqttClientWrapper.class.getName(),e.getMessage());
                } catch (CertificateException e) {
                    Logger.e(MqttClientWrapper.class.getName(),e.getMessage());
                }
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                trustManagerFactory.init(trustStore);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                try {
                    // Passing null key managers means the client presents no certificate of its
                    // own.
                    sslContext.init(null, trustManagers, null);
                } catch (KeyManagementException e) {
                    Logger.e(MqttClientWrapper.class.getName(),e.getMessage());
                }
                this.options.setSocketFactory(sslContext.getSocketFactory());
            } catch (KeyStoreException e) {
                Logger.e(MqttClientWrapper.class.getName(),e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                Logger.e(MqttClientWrapper.class.getName(),e.getMessage());
            }
        }
    }

    /**
     * The null check comes first, so a closed or never-created client reports false. Any exception
     * from the client is logged and also yields false.
     */
    public boolean isConnected() {
        try {
            return client != null && client.isConnected();
        } catch (Exception e) {
            Log.e("PPMqttService", e.toString());
        }
        return false;
    }

    public void disconnect() {
        try {
            // This call is asynchronous, and the outcome is reported later to the
            // LogoutActionListener. With a null client, the exception is caught and logged.
            client.disconnect(null,new LogoutActionListener());
        } catch (Exception e) {
            Log.e("PPMqttService", e.toString());
        }
    }

    public void close() {
        try {
            // client is set to null only if close returns normally. If close throws, the field
            // keeps the old client.
            client.close();
            client = null;
        } catch (Exception e) {
            Log.e("PPMqttService", e.toString());
        }
    }

    /**
     * Does nothing when client is null. When the client exists, callback is still replaced even if
     * the client is already connected and no attempt is made.
     */
    public void connect(MqttCallBack callBack) {
            if (client != null) {
                callback = callBack;
                if (!client.isConnected()) {
                    try {
                        client.connect(options,null,connectListener);
                    } catch (Exception e) {
                        // An exception while starting the connect is reported at once through
                        // callBack.connectFailed, with a null token and a null cause.
                        if (callBack != null) {
                            callBack.connectFailed(null, null);
                        }
                        Logger.e(MqttClientWrapper.class.getName(),e.getMessage());
                    }
                }
        }
    }


    public void subscribe(String[] iotSubTopic, int[] iotSubTopicQos) {
        try {
            // The arrays are matched by index, so topic i is requested at QoS i. An exception
            // thrown while starting the request, including one from a null client, is only logged.
            client.subscribe(iotSubTopic,iotSubTopicQos,null,new SubscribeListener(this));
        } catch (Exception e) {
            Log.e("PPMqttService", e.toString());
        }
    }

}
