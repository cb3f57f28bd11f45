/*
 * Shared Wi-Fi provisioning helpers. They join a nearby device access point, add open or WPA
 * networks, read the current SSID, and run a background UDP listener on port 8000. The listener
 * waits for a reply carrying this session's id. The listener thread and closeSocket share the
 * socket field. The callback set by listenForDevice stays in place until reset clears it, and the
 * thread checks it for null before each use.
 */
package netconfig;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alibaba.fastjson.JSON;

import app.util3.AppLogger;
import netconfig.callback.ConfigCallback;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.List;

public abstract class NetworkConfigBase
{
  /**
   * Set by listenForDevice and read by its thread when a matching reply arrives; once reset nulls
   * it, later replies are not reported.
   */
  public ConfigCallback callback;
  /**
   * Created lazily by the listener thread and nulled by closeSocket; null means no socket is open.
   */
  public DatagramSocket socket = null;
  
  public void connectDeviceWifi(Context context)
  {
    WifiManager wifiManager = getWifiManager(context);
    // startScan only requests a scan, and getScanResults returns the results already cached, so
    // this pass may see an older or empty list.
    wifiManager.startScan();
    for (ScanResult scanResult : wifiManager.getScanResults())
    {
      // Only the first scan result whose SSID contains the fixed name is used; if none match,
      // nothing is joined.
      if (!scanResult.SSID.contains("Philips")) {
        continue;
      }
      WifiConfiguration wifiConfiguration = findConfiguredNetwork(context, scanResult.SSID);
      // A saved configuration is re-enabled rather than added again; otherwise the SSID is added
      // as an open network (type 0, empty password).
      if (wifiConfiguration != null) {
        wifiManager.enableNetwork(wifiConfiguration.networkId, true);
      } else {
        addWifiNetwork(wifiManager, scanResult.SSID, "", 0);
      }
      break;
    }
  }
  
  public void reset()
  {
    this.callback = null;
  }
  
  public void closeSocket()
  {
    if (this.socket != null)
    {
      // Each step checks the socket's state first. The field is nulled last, so the next listener
      // thread binds a fresh socket.
      if (this.socket.isConnected()) {
        this.socket.disconnect();
      }
      if (!this.socket.isClosed()) {
        this.socket.close();
      }
      this.socket = null;
    }
  }
  
  public WifiManager addWifiNetwork(WifiManager wifiManager, String ssid, String password, int type)
  {
    WifiConfiguration wifiConfig = new WifiConfiguration();
    wifiConfig.allowedAuthAlgorithms.clear();
    wifiConfig.allowedGroupCiphers.clear();
    wifiConfig.allowedKeyManagement.clear();
    wifiConfig.allowedPairwiseCiphers.clear();
    wifiConfig.allowedProtocols.clear();
    // Android expects the SSID in double quotes, so MyNet is stored as "MyNet".
    wifiConfig.SSID = ('"' + ssid + '"');
    // Type 0 sets only key management index 0, the NONE constant, which gives an open network. Any
    // type other than 0 or 1 leaves every set empty.
    if (type == 0) {
      wifiConfig.allowedKeyManagement.set(0);
    }
    // Type 1 builds a hidden WPA-PSK network with a quoted passphrase, using the WifiConfiguration
    // index constants for open auth, WPA protocol, and TKIP plus CCMP ciphers. Status 2 is the
    // ENABLED status constant.
    if (type == 1)
    {
      wifiConfig.preSharedKey = ('"' + password + '"');
      wifiConfig.hiddenSSID = true;
      wifiConfig.allowedAuthAlgorithms.set(0);
      wifiConfig.allowedGroupCiphers.set(2);
      wifiConfig.allowedKeyManagement.set(1);
      wifiConfig.allowedPairwiseCiphers.set(1);
      wifiConfig.allowedProtocols.set(0);
      wifiConfig.allowedGroupCiphers.set(3);
      wifiConfig.allowedPairwiseCiphers.set(2);
      
      wifiConfig.status = 2;
    }
    // On failure addNetwork returns -1, and enableNetwork then receives that id.
    int networkId = wifiManager.addNetwork(wifiConfig);
    wifiManager.enableNetwork(networkId, true);
    return wifiManager;
  }
  
  public String getCurrentSsid(Context context)
  {
    WifiManager wifiManager = getWifiManager(context);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    // getSSID wraps a named SSID in quotes, and removing every quote character turns "Home" into
    // Home.
    return wifiInfo.getSSID().replaceAll("\"", "");
  }
  
  public WifiManager getWifiManager(Context context)
  {
    return (WifiManager)context.getApplicationContext().getSystemService("wifi");
  }
  
  public WifiConfiguration findConfiguredNetwork(Context applicationContext, String ssid)
  {
    WifiManager wifiManager = getWifiManager(applicationContext);
    // Saved configurations keep SSIDs quoted, so the name is quoted before the comparison.
    ssid = '"' + ssid + '"';
    List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
    Iterator it = list.iterator();
    while (it.hasNext())
    {
      WifiConfiguration wifiConfig = (WifiConfiguration)it.next();
      // The first saved entry with an equal quoted SSID is returned; if none matches, the result
      // is null.
      if (wifiConfig.SSID.equals(ssid)) {
        return wifiConfig;
      }
    }
    return null;
  }
  
  public void listenForDevice(final String sessionId, ConfigCallback networkCallback)
  {
    this.callback = networkCallback;
    // A one-element array lets the anonymous thread change the loop flag. The loop stops after the
    // first reply with a matching session id, or after any exception.
    final boolean[] findResult = { true };
    new Thread()
    {
      @Override
      public void run()
      {
        while (findResult[0] == true) {
          try
          {
            if (NetworkConfigBase.this.socket == null)
            {
              NetworkConfigBase.this.socket = new DatagramSocket(null);
              // Address reuse has to be set on the unbound socket before bind for it to take
              // effect.
              NetworkConfigBase.this.socket.setReuseAddress(true);
              NetworkConfigBase.this.socket.bind(new InetSocketAddress(8000));
            }
            // The char literal is U+0400, so the buffer holds 1024 bytes, and longer datagrams are
            // cut to that length.
            byte[] messageByte = new byte['Ѐ'];
            DatagramPacket message = new DatagramPacket(messageByte, messageByte.length);
            NetworkConfigBase.this.socket.receive(message);
            // Decoded with the platform default charset.
            String msg = new String(message.getData(), 0, message.getLength());
            // A datagram that is not JSON throws here and ends the loop through the catch block,
            // as does a matching reply with no Status.
            String status = JSON.parseObject(msg).getString("Status");
            String extraData = JSON.parseObject(msg).getString("ExtraData");
            boolean content = sessionId.equals(extraData);
            AppLogger.info("BaseNetWorkConfig", "该消息是否为当前手机本次配网的udp消息 ===> " + content + "  udp收到绑定" + msg);
            // Replies from other sessions are only logged, and the loop keeps receiving.
            if ((findResult[0]) && (sessionId.equals(extraData)))
            {
              // The first matching reply ends listening, whatever its status.
              findResult[0] = false;
              if (status.equals("Device_Discovery"))
              {
                String deviceId = JSON.parseObject(msg).getString("Device_id");
                // Example: Device_id abc gives {"Status":"Close_Discovery","Device_id":"abc"},
                // sent back to the sender's address on port 8000.
                String send = "{\"Status\":\"Close_Discovery\",\"Device_id\":\"" + deviceId + "\"}";
                byte[] sendByte = send.getBytes();
                DatagramPacket sendDataGram = new DatagramPacket(sendByte, sendByte.length, new InetSocketAddress(message.getAddress(), 8000));
                NetworkConfigBase.this.socket.send(sendDataGram);
                if (NetworkConfigBase.this.callback != null) {
                  NetworkConfigBase.this.callback.onDeviceFound(deviceId);
                }
              }
              else if (status.equals("Device_Failed"))
              {
                // Device_Failed reports failure; any other status ends the loop with no callback.
                if (NetworkConfigBase.this.callback != null) {
                  NetworkConfigBase.this.callback.onConfigFailed();
                }
              }
            }
          }
          catch (Exception e)
          {
            // Any error stops listening and closes the socket, including the SocketException
            // raised when closeSocket runs on another thread.
            e.printStackTrace();
            findResult[0] = false;
            NetworkConfigBase.this.closeSocket();
            AppLogger.error("BaseNetWorkConfig", " 配网被中断 ===> listenerDeviceId.Exception ===> " + e.getMessage());
          }
        }
      }
    }.start();
  }
  
}
