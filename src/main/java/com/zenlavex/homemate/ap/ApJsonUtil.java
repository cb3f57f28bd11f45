/*
 * Builds device, Wi-Fi and set-Wi-Fi-result entities from org.json objects, with one static method
 * per entity. Each method creates an empty entity and copies a known key only when the object has
 * it, so an absent key leaves the matching setter uncalled. A value that cannot be read as the
 * requested type raises JSONException, which is printed and skipped. One bad field therefore never
 * stops the other fields or the return.
 */
package com.zenlavex.homemate.ap;

import org.json.JSONException;
import org.json.JSONObject;

/** Json和entity互相转换工具类. */
public class ApJsonUtil {
    /**
     * @param jsonObject json对象
     * @return entityDevice json中的deviceName和mac字段封装成entityDevice
     * */
    public static EntityDevice parseEntityDevice(JSONObject jsonObject) {
        // jsonObject must be non-null because has() is called on it directly; an object with
        // neither key yields a bare EntityDevice.
        EntityDevice entityDevice = new EntityDevice();
        if (jsonObject.has("deviceName")) {
            try {
                String deviceName = jsonObject.getString("deviceName");
                entityDevice.setDeviceName(deviceName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("mac")) {
            try {
                String mac = jsonObject.getString("mac");
                entityDevice.setMac(mac);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entityDevice;
    }

    /**
     * @param jsonObject json对象
     * @return entityWifi  json中的enc,auth,rssi,ssid字段封装成entityWifi
     * */
    public static EntityWifi parseEntityWifi(JSONObject jsonObject) {
        EntityWifi entityWifi = new EntityWifi();
        if (jsonObject.has("ssid")) {
            try {
                String ssid = jsonObject.getString("ssid");
                entityWifi.setSsid(ssid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("auth")) {
            try {
                String auth = jsonObject.getString("auth");
                entityWifi.setAuth(auth);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("enc")) {
            try {
                String enc = jsonObject.getString("enc");
                entityWifi.setEnc(enc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // getInt throws JSONException for a value it cannot turn into an int, such as
        // "rssi":"strong". In that case rssi is left unset, while ssid, auth and enc already read
        // stay in place.
        if (jsonObject.has("rssi")) {
            try {
                int rssi = jsonObject.getInt("rssi");
                entityWifi.setRssi(rssi);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return entityWifi;
    }

    /**
     * @param jsonObject json对象
     * @return entitySetWifiResult json中的result和reason字段封装成entitySetWifiResult
     * */
    public static EntitySetWifiResult parseEntitySetWifiResult(JSONObject jsonObject) {
        EntitySetWifiResult entitySetWifiResult = new EntitySetWifiResult();
        if (jsonObject.has("result")) {
            try {
                // result is read as an int and reason as a string, each independently, so
                // {"result":0} gives an entity whose reason setter was never called.
                int result = jsonObject.getInt("result");
                entitySetWifiResult.setResult(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("reason")) {
            try {
                String reason = jsonObject.getString("reason");
                entitySetWifiResult.setReason(reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entitySetWifiResult;
    }
}
