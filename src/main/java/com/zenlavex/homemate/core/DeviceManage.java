/*
 * Builds a display order of devices, grouped by their app device id, with one shared separator
 * Device placed between groups. sortByProtocol calls getOneTypeDevices once per id in a fixed
 * sequence, and each call scans the whole input. Devices whose id is in no group are left out. The
 * input list is not modified. A group with no matching devices still gets its separator, so
 * separators can sit next to each other.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.bo.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceManage {

    /**
     * 按照协议排列设备。
     *
     * @param deviceList 所有设备
     */
    public static List<Device> sortByProtocol(List<Device> deviceList) {
        // One empty Device instance is reused for every separator, so all 13 separator entries in
        // the result are the same object.
        Device division = new Device();//分割线
        List<Device> list = new ArrayList<Device>();
        //1->
        list.addAll(getOneTypeDevices(deviceList, 770));
        //2->
        list.addAll(getOneTypeDevices(deviceList, 1021));
        // Ids 770 and 1021 share the first group, and most later groups also join two ids, such as
        // 0 with 256.
        list.add(division);
        //3->
        list.addAll(getOneTypeDevices(deviceList, 0));
        list.addAll(getOneTypeDevices(deviceList, 256));
        list.add(division);
        //4->
        list.addAll(getOneTypeDevices(deviceList, 1));
        list.addAll(getOneTypeDevices(deviceList, 257));
        list.add(division);
        //5->
        list.addAll(getOneTypeDevices(deviceList, 258));
        list.addAll(getOneTypeDevices(deviceList, 261));
        list.add(division);
        //6->
        list.addAll(getOneTypeDevices(deviceList, 2));
        list.add(division);
        //7->
        list.addAll(getOneTypeDevices(deviceList, 10));
        list.add(division);
        //8->
        list.addAll(getOneTypeDevices(deviceList, 515));
        list.addAll(getOneTypeDevices(deviceList, 14));
        list.add(division);
        //9->
        list.addAll(getOneTypeDevices(deviceList, 11));
        list.addAll(getOneTypeDevices(deviceList, 8));
        list.add(division);
        //10->
        list.addAll(getOneTypeDevices(deviceList, 13));
        list.add(division);
        //11->
        list.addAll(getOneTypeDevices(deviceList, 254));
        list.add(division);
        //12->
        list.addAll(getOneTypeDevices(deviceList, 1026));
        list.add(division);
        //13->
        list.addAll(getOneTypeDevices(deviceList, 65535));
        list.add(division);
        //14->
        list.addAll(getOneTypeDevices(deviceList, 6));
        list.add(division);
        //15->
        list.addAll(getOneTypeDevices(deviceList, 12));
        // Example: for devices with ids 1 and 999, the result is two separators, the id-1 device
        // and then eleven separators. The id-999 device is absent.
        return list;
    }


    /**
     * 获取某种设备
     *
     * @param deviceList 所有设备
     * @param appDeviceType 查找的设备
     */
    private static List<Device> getOneTypeDevices(List<Device> deviceList, int appDeviceType) {
        List<Device> list = new ArrayList<Device>();
        // The linear scan keeps the input order within a group. A null list, or a null element,
        // throws NullPointerException.
        for (Device d : deviceList) {
            if (d.getAppDeviceId() == appDeviceType) {
                list.add(d);
            }
        }
        return list;
    }
}
