/*
 * Runs a Wi-Fi provisioning session. startConfig holds a multicast lock, starts the base class's
 * UDP listener for the device's reply, and hands the SSID and password to an EasyLinkController.
 * The request is tagged with a timestamp session id that the listener matches. stopConfig releases
 * the lock and stops the broadcast; on success it also closes the listener socket. ready is false
 * while a session runs and is then set by the stop outcome. A single shared instance is created
 * lazily with double-checked locking.
 */
package netconfig;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import app.util3.AppLogger;
import app.util3.CommonUtils;
import app.util3.DeviceUtils;
import netconfig.callback.ConfigCallback;
import netconfig.callback.StopCallback;
import easylink.EasyLinkController;
import easylink.api.EasyLinkLogger;
import easylink.api.HttpRequest;

public class DeviceLinkWifiConfig
  extends NetworkConfigBase
{
  public EasyLinkController easyLinkClient;
  public WifiManager.MulticastLock multicastLock;
  public static volatile DeviceLinkWifiConfig instance = null;
  /**
   * Starts true. startConfig clears it, and the stop callbacks set it again.
   */
  public boolean ready = true;
  
  /**
   * Static setter that the anonymous stop callbacks use to write ready on a given instance; it
   * returns the value assigned.
   */
  public static boolean setReady(DeviceLinkWifiConfig paramDeviceLinkWifiConfig, boolean paramBoolean)
  {
    return paramDeviceLinkWifiConfig.ready = paramBoolean;
  }
  
  public static DeviceLinkWifiConfig getInstance()
  {
    if (instance == null) {
      synchronized (DeviceLinkWifiConfig.class)
      {
        if (instance == null) {
          instance = new DeviceLinkWifiConfig();
        }
      }
    }
    return instance;
  }
  
  @Override
  public void reset()
  {
    // Drops the controller, then lets the base class clear the stored callback.
    this.easyLinkClient = null;
    super.reset();
  }
  
  public boolean isReady()
  {
    return this.ready;
  }
  
  public void startConfig(Context context, String ssid, String wifiPassword, ConfigCallback callback)
  {
    // The lock is created once per instance with reference counting off, so however many times it
    // is acquired, a single release frees it.
    if (this.multicastLock == null)
    {
      WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService("wifi");
      this.multicastLock = wifiManager.createMulticastLock("acme_localWifi_0");
      this.multicastLock.setReferenceCounted(false);
    }
    this.multicastLock.acquire();
    this.ready = false;
    if (this.easyLinkClient != null) {
      this.easyLinkClient = null;
    }
    // Each session gets a new controller, and any earlier one is dropped.
    this.easyLinkClient = new EasyLinkController(context);
    // The timestamp serves as the session id: it goes into the request, and the listener accepts
    // only UDP replies whose ExtraData equals it.
    String sessionId = DeviceUtils.getCurrentTimeString();
    listenForDevice(sessionId, callback);
    
    HttpRequest httpRequest = new HttpRequest();
    httpRequest.ssid = ssid;
    httpRequest.password = wifiPassword;
    httpRequest.sessionId = sessionId;
    httpRequest.timeout = 60000;
    Log.e("DeviceLinkWifiActivity", "开始aws");
    if (this.easyLinkClient != null) {
      // Broadcast results are only logged; whether the device was found arrives through the UDP
      // listener's callback.
      this.easyLinkClient.startEasyLink(httpRequest, new EasyLinkLogger()
      {
        @Override
        public void onFailure(int code, String message)
        {
          Log.e("==kk", message);
        }
        
        @Override
        public void onSuccess(int code, String message)
        {
          Log.e("==kk", message);
        }
      });
    }
  }
  
  public void stopConfig(StopCallback callback)
  {
    // When no session has been started, nothing happens, and the lock is not released either.
    if (CommonUtils.isNotNull(this.easyLinkClient))
    {
      if ((this.multicastLock != null) && (this.multicastLock.isHeld())) {
        this.multicastLock.release();
      }
      this.easyLinkClient.stopEasyLink(new EasyLinkLogger()
      {
        @Override
        public void onFailure(int code, String message)
        {
          // A failed stop leaves ready false and keeps the listener socket open.
          DeviceLinkWifiConfig.setReady(DeviceLinkWifiConfig.this, false);
          AppLogger.info("AWS_NetWorkConfigManager", " stopEasylink.onFailure code:: " + code + "  message::" + message);
          if (callback != null) {
            callback.onFailure(code, message);
          }
        }
        
        @Override
        public void onSuccess(int code, String message)
        {
          DeviceLinkWifiConfig.setReady(DeviceLinkWifiConfig.this, true);
          // Closing the socket makes a blocked receive in the listener thread throw, which ends
          // that thread's loop.
          DeviceLinkWifiConfig.this.closeSocket();
          AppLogger.info("AWS_NetWorkConfigManager", " stopEasylink.onSuccess code:: " + code + "  message::" + message);
          if (callback != null) {
            callback.onSuccess(code, message);
          }
        }
      });
    }
  }
}
