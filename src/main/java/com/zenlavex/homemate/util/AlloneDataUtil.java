/*
 * Splits an infrared remote's keys into those shown in fixed modules for a device type and the
 * remaining keys, and builds comma-separated batches of rid values. getKeys picks the module key
 * ids for a device type and appends the number pad ids for five of its seven types. Both
 * getAlloneData overloads put keys whose fid is in that set into a fid-keyed map and the others
 * into an ordered list inside a new AlloneData. The IrData overload also detects whether any
 * number key is present, and for device type 119 it moves the head keys to the front of the
 * remainder.
 */
package com.zenlavex.homemate.util;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AlloneData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AlloneDataUtil {
    /**
     * Each array lists the fids of one module; getKeys appends the number pad ids to most of them
     * instead of including those ids here.
     */
    private static Integer[] tvKeys = new Integer[]{1, 111, 45, 116, 136, 50, 51, 106, 42, 46, 47, 48, 49};//电视机模块
    private static Integer[] stbKeys = new Integer[]{1, -100, 42, 45, 2267, 116, 106, 50, 51, 46, 47, 48, 49, 43, 44, 10195};//机顶盒模块
    private static Integer[] fanKeys = new Integer[]{1, 9367, 9362, 9372};//风扇模块
    private static Integer[] tvBoxKeys = new Integer[]{1, -100, 45, 116, 136, 50, 51, 42, 46, 47, 48, 49};//电视盒模块
    private static Integer[] projectorKeys = new Integer[]{1, 45, 116, 50, 51, 2807, 2812, 42, 46, 47, 48, 49};//投影仪模块
    private static Integer[] speakerBoxKeys = new Integer[]{1, 45, 106, 161, 146, 166, 141, 151, 201, 206, 50, 51, 42, 46, 47, 48, 49};//音响模块

    private static Integer[] numberKeys = new Integer[]{56, 61, 66, 71, 76, 81, 86, 91, 96, 101, 10195};//数字键盘
    private static Integer[] lightKeys = new Integer[]{1, 5907, 5912, 379, 288, 1980, 1981, 2202, 2207, 2207, 1128, 297, 318};//灯光模块
    private static Integer[] lightHeadKeys = new Integer[]{1128, 477, 297};//灯组中排到最前面的按键

    public static AlloneData getAlloneData(IrData irData, int deviceType) {
        AlloneData alloneData = new AlloneData();
        List<IrData.IrKey> irKeys = new ArrayList<IrData.IrKey>();
        HashMap<Integer, IrData.IrKey> keyHashMap = new HashMap<Integer, IrData.IrKey>();
        // An unknown device type yields an empty list, so every key goes to the remaining list.
        List<Integer> keys = getKeys(deviceType);
        List<Integer> numList = Arrays.asList(numberKeys);
        boolean hasNumber = false;
        for (IrData.IrKey key : irData.keys) {
            int fid = key.fid;
            // setHasNumber is called once, on the first number key found, and never when the
            // remote has none.
            if (!hasNumber && numList.contains(fid)) {
                hasNumber = true;
                alloneData.setHasNumber(hasNumber);
            }

            // A later key with the same fid overwrites the earlier one in the map, while duplicate
            // fids in the remaining list are all kept.
            if (keys.contains(fid)) {
                keyHashMap.put(fid, key);
            } else {
                irKeys.add(key);
            }
        }
        // irKeys is never null here; when no key remains, setIrKeys is skipped and AlloneData
        // keeps whatever default it has.
        if (irKeys != null && irKeys.size() > 0) {
            if (deviceType == 119) {//灯组，把lightHeadKeys中的按键放到前面
                List<IrData.IrKey> heads = new ArrayList<>();
                // Iterator.remove drops entries while the list is walked. The heads keep their
                // relative order and are inserted at index 0, so a remainder [x, 477, y] becomes
                // [477, x, y].
                Iterator<IrData.IrKey> iterator = irKeys.iterator();
                List<Integer> headKeys = Arrays.asList(lightHeadKeys);
                while (iterator.hasNext()) {
                    IrData.IrKey irKey = iterator.next();
                    if (headKeys.contains(irKey.fid)) {
                        MyLogger.hlog().v("add fid to head:" + irKey.fid);
                        heads.add(irKey);
                        iterator.remove();
                    }
                }
                if (!CollectionUtils.isEmpty(heads)) {
                    irKeys.addAll(0, heads);
                }
            }
            alloneData.setIrKeys(irKeys);//剩余的按键
        }
        alloneData.setKeyHashMap(keyHashMap);//各种模块的加在keyHashMap中
        return alloneData;
    }

    private static List<Integer> getKeys(int deviceType) {
        List<Integer> keys = new ArrayList<>();
        switch (deviceType) {
            case 6://电视
                keys = Arrays.asList(concat(tvKeys, numberKeys));//电视+数字
                break;
            case 7://音响
                keys = Arrays.asList(concat(speakerBoxKeys, numberKeys));//音响+数字
                break;
            case 32://机顶盒
                keys = Arrays.asList(concat(stbKeys, numberKeys));//机顶盒+数字
                break;
            case 58://风扇
                keys = Arrays.asList(fanKeys);
                break;
            case 59://电视盒子
                keys = Arrays.asList(concat(tvBoxKeys, numberKeys));//电视盒子+数字
                break;
            case 60://投影仪
                keys = Arrays.asList(concat(projectorKeys, numberKeys));//投影仪+数字
                break;
            case 119://灯组
                keys = Arrays.asList(lightKeys);
                break;
        }
        return keys;
    }

    public static boolean isInNumber(int fid) {
        return Arrays.asList(numberKeys).contains(fid);
    }

    public static boolean isInMainPage(int fid, int deviceType) {
        // True only for module-page keys that are not number pad keys; for type 58, fid 1 is in
        // fanKeys, so it returns true.
        return !isInNumber(fid) && getKeys(deviceType).contains(fid);
    }

    /**
     * 拼接两个数组
     *
     * @param first
     * @param second
     * @return first后接second的新数组
     */
    public static <T> T[] concat(T[] first, T[] second) {
        // copyOf keeps first at the start and pads with null slots sized for second, which
        // arraycopy then fills; lengths 13 and 11 give a 24-element array.
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static AlloneData getAlloneData(KKDevice kkDevice, int deviceType) {
        AlloneData alloneData = new AlloneData();
        List<KKIr> irKeys = new ArrayList<KKIr>();
        HashMap<Integer, KKIr> keyHashMap = new HashMap<Integer, KKIr>();
        List<Integer> keys = getKeys(deviceType);
        // Learned remotes are always marked as having number keys, whatever their key list holds.
        boolean hasNumber = true;//默认有数字键
        alloneData.setHasNumber(hasNumber);
        // A null learned list leaves the map empty and skips setIrLearnKeys.
        if (kkDevice.getKkIrList() != null) {
            for (KKIr key : kkDevice.getKkIrList()) {
                int fid = key.getFid();
                if (keys.contains(fid)) {
                    keyHashMap.put(fid, key);
                } else {
                    irKeys.add(key);
                }
            }
        }
        if (irKeys != null && irKeys.size() > 0) {
            alloneData.setIrLearnKeys(irKeys);
        }
        alloneData.setKeyLearnHashMap(keyHashMap);
        return alloneData;
    }

    /**
     * 根据fid获取按键
     *
     * @param irData
     * @param fid
     * @return
     */
    public static IrData.IrKey getTvPower(IrData irData, int fid) {
        // Returns the first key whose fid matches, for any fid and not only power, or null when
        // none matches.
        for (IrData.IrKey key : irData.keys) {
            if (key.fid == fid) {
                return key;
            }
        }
        return null;
    }

    /**
     * 每次取4个rid
     *
     * @param rids
     * @param downloadedSize
     * @return
     */
    public static String getLoadIrData(List<Integer> rids, int downloadedSize) {
        // Uses a fixed batch size of 4.
        return getLoadIrData(rids, 4, downloadedSize);
    }

    /**
     * 从downloadedSize开始取nextNumber个rid，用逗号拼接
     *
     * @param rids
     * @return
     */
    public static String getLoadIrData(List<Integer> rids, int nextNumber, int downloadedSize) {
        StringBuffer stringBuffer = new StringBuffer();
        String irData = "";
        if (rids != null && rids.size() > 0) {
            // Stops after nextNumber items or at the end of the list, whichever comes first. For
            // rids [10, 20, 30, 40, 50] with nextNumber 4 and downloadedSize 4, only 50 is taken;
            // a start at or past the size leaves the buffer empty and returns "".
            for (int i = downloadedSize; i < downloadedSize + nextNumber && i < rids.size(); i++) {//每次取nextNumber个
                stringBuffer.append(rids.get(i)).append(",");
            }
            if (stringBuffer.length() > 0) {
                // Cuts off the trailing comma, so "10,20," becomes "10,20".
                irData = stringBuffer.substring(0, stringBuffer.lastIndexOf(","));
            }
        }
        return irData;
    }
}
