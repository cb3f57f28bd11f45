/*
 * Builds device information rows for a central-control device as a single group. Network rows
 * (SSID, signal level, RSSI, IP, MAC, SN) come from object-model net info and appear only when
 * that map is non-empty. Version rows follow, parsed from the JSON array stored in property
 * PhysicalDevInfo_otherversion. All rows go into one inner list, so the result always holds
 * exactly one group, which may be empty.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.DeviceInfoBean;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.MacAddressUtil;
import com.zenlavex.homemate.util.ResourceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集控
 */

public class SpritiControllerDeviceInfo extends DeviceInfoListProvider implements Serializable {

    @Override
    List<List<DeviceInfoBean>> createDeviceInfoBeanList(Context mContext, Device device) {
        List<DeviceInfoBean> deviceInfoBeanList = new ArrayList<>();

        // Read first but parsed last, so version rows always come after the network rows.
        DevicePropertyStatus statusVersion = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), "PhysicalDevInfo_otherversion");

        Map<String, Object> netInfo = ObjectModelPropertyMap.physicalDevInfoNetInfo.getObjectValue(device.getDeviceId());
        if (netInfo != null && !netInfo.isEmpty()) {

            if (netInfo.containsKey("ssid")) {
                DeviceInfoBean wifiSSIdItem = new DeviceInfoBean();
                wifiSSIdItem.setKey(mContext.getString(R.string.wifi_ssid_name));
                wifiSSIdItem.setValue(netInfo.get("ssid").toString());
                deviceInfoBeanList.add(wifiSSIdItem);
            }

            if (netInfo.containsKey("rssi")) {
                try {
                    // A value that is not a plain integer, such as "-45.5", skips both the level
                    // row and the RSSI row, and the trace is printed.
                    int intRssi = Integer.parseInt(netInfo.get("rssi").toString());
                    DeviceInfoBean wifiIntensityItem = new DeviceInfoBean();
                    wifiIntensityItem.setKey(mContext.getString(R.string.wifi_level));
                    // Thresholds: -40 or above gives the first level text, -41 to -50 the second,
                    // and anything below -50 the "bad" text. For example, -45 gives the second
                    // level plus an RSSI row of "-45dBm".
                    if (intRssi >= -40) {
                        wifiIntensityItem.setValue(ResourceUtil.getString(R.string.pm_concentration_1));
                    } else if (intRssi < -40 && intRssi >= -50) {
                        wifiIntensityItem.setValue(ResourceUtil.getString(R.string.pm_concentration_2));
                    } else {
                        wifiIntensityItem.setValue(ResourceUtil.getString(R.string.bad));
                    }
                    deviceInfoBeanList.add(wifiIntensityItem);
                    DeviceInfoBean wifiRssiItem = new DeviceInfoBean();
                    wifiRssiItem.setKey("RSSI");
                    wifiRssiItem.setValue(intRssi + "dBm");
                    deviceInfoBeanList.add(wifiRssiItem);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (netInfo.containsKey("ip")) {
                DeviceInfoBean ipItem = new DeviceInfoBean();
                ipItem.setKey(mContext.getString(R.string.ip_address));
                ipItem.setValue(netInfo.get("ip").toString());
                deviceInfoBeanList.add(ipItem);
            }

            // Later rules win: the uid is replaced by extAddr for family models or supported-uid
            // devices, then by the gateway's formatted mac when a gateway with a non-empty mac
            // exists for the uid. An empty result adds no MAC row.
            String macAddress = device.getUid();
            Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());

            if (ProductManager.getInstance().isFamilyModel(device.getModel()) || ProductManager.getInstance().isSupportedUid(device)) {
                macAddress = device.getExtAddr();
            }
            if (gateway != null && !TextUtils.isEmpty(gateway.getMac())) {
                macAddress = MacAddressUtil.formatMacAddress(gateway.getMac());
            }
            if (!TextUtils.isEmpty(macAddress)) {
                DeviceInfoBean macItem = new DeviceInfoBean();
                macItem.setKey("MAC");
                macItem.setValue(macAddress);
                deviceInfoBeanList.add(macItem);
            }


            if (netInfo.containsKey("sn")) {
                DeviceInfoBean deviceUidItem = new DeviceInfoBean();
                deviceUidItem.setKey("SN");
                deviceUidItem.setValue(netInfo.get("sn").toString());
                deviceInfoBeanList.add(deviceUidItem);
            }
        }


        try {
            if (statusVersion != null && !TextUtils.isEmpty(statusVersion.getValue())) {
                // Each array entry must be an object; entries lacking versionName or
                // versionContent are skipped, and unknown names are ignored. A JSONException stops
                // parsing, keeping rows added before the bad entry.
                JSONArray array = new JSONArray(statusVersion.getValue());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object.has("versionName") && object.has("versionContent")) {
                        String name = object.getString("versionName");
                        String version = object.getString("versionContent");

                        switch (name) {
                            case "csk6012":
                                // The csk6012 row is added only when CommonUtil2.isChinese is
                                // true.
                                if (CommonUtil2.isChinese()) {
                                    DeviceInfoBean csk6012Item = new DeviceInfoBean();
                                    csk6012Item.setKey(mContext.getString(R.string.mixpad_xiaoouguanjia));
                                    csk6012Item.setValue(version);
                                    deviceInfoBeanList.add(csk6012Item);
                                }
                                break;
                            case "bottom_shell":
                                DeviceInfoBean bottomShellItem = new DeviceInfoBean();
                                bottomShellItem.setKey(mContext.getString(R.string.bottom_shell));
                                bottomShellItem.setValue(version);
                                deviceInfoBeanList.add(bottomShellItem);
                                break;
                            case "resource":
                                DeviceInfoBean resourceItem = new DeviceInfoBean();
                                resourceItem.setKey(mContext.getString(R.string.launcher_version));
                                resourceItem.setValue(version);
                                deviceInfoBeanList.add(resourceItem);
                                break;
                            case "wifi":
                                DeviceInfoBean wifiItem = new DeviceInfoBean();
                                wifiItem.setKey(mContext.getString(R.string.kernel_version));
                                wifiItem.setValue(version);
                                deviceInfoBeanList.add(wifiItem);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<List<DeviceInfoBean>> infoLists = new ArrayList<>();
        infoLists.add(deviceInfoBeanList);

        return infoLists;
    }

}
