/*
 * Builds the two groups of label/value rows shown on a device's detail screen: a network group
 * (SSID, signal level, raw RSSI, IP, and a "change network" action row) and an identity group
 * (MAC, SN, firmware version). Both groups are filled from the device's NETWORK_INFO property map.
 * The constructor starts a serial-number request, and its callback stores the result in the sn
 * field. createDeviceInfoBeanList reads that field only when the map has no "sn" entry, so a
 * fetched SN appears only if the callback has already run when the list is built.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.DeviceInfoBean;
import com.zenlavex.homemate.device.manage.edit.GetDeviceSn;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.StringUtil2;

import app.ble.protocol.DeviceHelper2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设置列表信息
 */

public class DeviceDetailInfo extends DeviceInfoListProvider {
    GetDeviceSn snFetcher;
    /**
     * Null until the constructor's request reports success; once set, it is only replaced by a
     * later successful result.
     */
    String sn;

    public DeviceDetailInfo(Device device) {
        snFetcher = new GetDeviceSn();
        snFetcher.setActivateAlexaCallBack(new GetDeviceSn.DeviceSnCallBack() {
            @Override
            public void onSnResult(int code, String sn) {
                // A non-zero code or an empty serial leaves the previous value in place, so a
                // failed reply never clears an SN that was already received.
                if (code == 0 && StringUtil2.isNotEmpty(sn)) {
                    DeviceDetailInfo.this.sn = sn;
                }
            }
        });
        if (device != null) {
            // The lookup ID is picked in this order: the device's extended address, then the MAC
            // of the gateway found by the device UID, then the device UID itself. Example: an
            // empty extAddr and no gateway record send the plain UID.
            String uid = device.getExtAddr();
            if (StringUtil2.isEmpty(uid)) {
                Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
                if (gateway != null) {
                    uid = gateway.getMac();
                }
            }
            if (StringUtil2.isEmpty(uid)) {
                uid = device.getUid();
            }
            // Sends both the chosen ID and the device UID; with a null device no request is made
            // and sn stays null.
            snFetcher.request(uid, device.getUid());
        }
    }

    @Override
    List<List<DeviceInfoBean>> createDeviceInfoBeanList(Context context, Device device) {
                /*设置列表*/
        Map<String, Object> map = ObjectModelPropertyMap.NETWORK_INFO.getObjectValue(device.getDeviceId());
        List<DeviceInfoBean> itemList1 = new ArrayList<>();
        List<DeviceInfoBean> itemList2 = new ArrayList<>();
        // With no network info the method returns two empty groups, so the change-network, MAC and
        // firmware rows are also left out. The outer list still holds two entries, so callers can
        // read indexes 0 and 1.
        if (map == null || map.size() == 0) {
            List<List<DeviceInfoBean>> empty = new ArrayList<>();
            empty.add(itemList1);
            empty.add(itemList2);
            return empty;
        }
        if (map.containsKey("ssid")) {
            //ssid
            DeviceInfoBean itemSsid = new DeviceInfoBean();
            itemSsid.setKey(context.getString(R.string.wifi_ssid_name));
            itemSsid.setValue(map.get("ssid").toString());
            itemList1.add(itemSsid);
        }
        if (map.containsKey("rssi")) {
            //rssi
            try {
                // If the value is not an integer, both signal rows are skipped and the rest of the
                // list is still built.
                int rssi = Integer.parseInt(map.get("rssi").toString());
                DeviceInfoBean itemRssi = new DeviceInfoBean();
                itemRssi.setKey(context.getString(R.string.wifi_level));
                // Thresholds in dBm: -40 or higher gives the first level, -41 to -50 the second,
                // and anything below -50 gives R.string.bad. Example: -45 gives the second level,
                // and -60 gives bad.
                if (rssi >= -40) {
                    itemRssi.setValue(ResourceUtil.getString(R.string.pm_concentration_1));
                } else if (rssi < -40 && rssi >= -50) {
                    itemRssi.setValue(ResourceUtil.getString(R.string.pm_concentration_2));
                } else {
                    itemRssi.setValue(ResourceUtil.getString(R.string.bad));
                }
                itemList1.add(itemRssi);

                DeviceInfoBean itemRssi2 = new DeviceInfoBean();
                itemRssi2.setKey("RSSI");
                // Shows the parsed number with a unit appended, e.g. -45 becomes "-45dBm".
                itemRssi2.setValue(rssi + "dBm");
                itemList1.add(itemRssi2);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        if (map.containsKey("ip")) {
            //ip
            DeviceInfoBean itemIP = new DeviceInfoBean();
            itemIP.setKey(context.getString(R.string.ip_address));
            itemIP.setValue(map.get("ip").toString());
            itemList1.add(itemIP);
        }
        
        //切换wifi
        DeviceInfoBean itemChangeWifi = new DeviceInfoBean();
        // Unique key 1 marks this as the action row, and its value is set to empty. It is added
        // even when none of ssid, rssi or ip is present.
        itemChangeWifi.setUniqueKey(1);
        itemChangeWifi.setKeyColor(0xffff9f0a);
        itemChangeWifi.setKey(context.getString(R.string.change_network)); //Change network
        itemChangeWifi.setValue("");
        itemList1.add(itemChangeWifi);

        //mac
        String mac = device.getUid();

        Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
        if(ProductManager.getInstance().isFamilyModel(device.getModel()) ||
                ProductManager.getInstance().isSupportedUid(device)){
            mac = device.getExtAddr();
        }

        if(gateway !=null && !TextUtils.isEmpty(gateway.getMac())){
            mac = gateway.getMac();
        }
        // If every source gives an empty value, the MAC row is left out.
        if(!TextUtils.isEmpty(mac)) {
            DeviceInfoBean macBean = new DeviceInfoBean();
            macBean.setKey("MAC");
            macBean.setValue(StringUtil2.formatMac(mac));
            itemList2.add(macBean);
        }

        //网关返回sn
        if (map.containsKey("sn")) {
            //sn
            DeviceInfoBean itemSN = new DeviceInfoBean();
            itemSN.setKey("SN");
            itemSN.setValue(map.get("sn").toString());
            itemList2.add(itemSN);
        }else if(!StringUtil2.isEmpty(sn)){ //通过查询sn接口拿到的
            DeviceInfoBean itemSN = new DeviceInfoBean();
            itemSN.setKey("SN");
            itemSN.setValue(sn);
            itemList2.add(itemSN);
        }
        //固件版本
        String version = DeviceHelper2.getGatewaySoftwareVersion(device.getUid());
        // The firmware row is always added, whatever value the version lookup returns.
        DeviceInfoBean itemFirmware = new DeviceInfoBean();
        itemFirmware.setKey(context.getString(R.string.device_firmware));
        itemFirmware.setValue(version);
        itemList2.add(itemFirmware);
        // Group order is fixed: network rows first, then identity rows.
        List<List<DeviceInfoBean>> dead = new ArrayList<>();
        dead.add(itemList1);
        dead.add(itemList2);
        return dead;
    }
}
