/*
 * Splits a remote's infrared keys into two groups according to a numeric mode. Keys whose fid
 * belongs to that mode's group go into a map keyed by fid, and all others go into an ordered list;
 * both are stored on an IrLibraryCache. getFidGroup decides membership from static fid tables,
 * appending headFids for most modes. fromIrData works on IrData keys and fromDevice on a device's
 * KKIr list, while the remaining methods look up, list or comma-join fids.
 */
package com.zenlavex.homemate.util;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.IrLibraryCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IrKeySplitter {

    /**
     * 默认flag
     */
    public static final int DEFAULT_FLAG = 1;
    /**
     * Per-mode fid tables that getFidGroup selects by mode number; each begins with DEFAULT_FLAG.
     */
    private static Integer[] fidsMode6;
    private static Integer[] fidsMode32;
    private static Integer[] fidsMode58;
    private static Integer[] fidsMode59;
    private static Integer[] fidsMode60;
    private static Integer[] fidsMode7;

    // 追加在多数模式分组之后的fid
    private static Integer[] headFids;
    /**
     * Unlike most groups, mode 119's group gets no headFids appended.
     */
    private static Integer[] fidsMode119;
    // 模式119时移到列表头部的fid
    private static Integer[] headFidsMode119;

    static {
        fidsMode6 = new Integer[]{
                DEFAULT_FLAG,
                111,
                45,
                116,
                136,
                50,
                51,
                106,
                42,
                46,
                47,
                48,
                49,
                43,
                44
        };

        fidsMode32 = new Integer[]{
                DEFAULT_FLAG,
                -100,
                42,
                45,
                2267,
                116,
                106,
                50,
                51,
                46,
                47,
                48,
                49,
                43,
                44,
                10195
        };

        fidsMode58 = new Integer[]{
                DEFAULT_FLAG,
                9367,
                9362,
                9372
        };


        fidsMode59 = new Integer[]{
                DEFAULT_FLAG,
                -100,
                45,
                116,
                136,
                50,
                51,
                42,
                46,
                47,
                48,
                49
        };

        fidsMode60 = new Integer[]{
                DEFAULT_FLAG,
                45,
                116,
                50,
                51,
                2807,
                2812,
                42,
                46,
                47,
                48,
                49
        };

        fidsMode7 = new Integer[]{
                DEFAULT_FLAG,
                45,
                106,
                161,
                146,
                166,
                141,
                151,
                201,
                206,
                50,
                51,
                42,
                46,
                47,
                48,
                49
        };

        headFids = new Integer[]{
                56,
                61,
                66,
                71,
                76,
                81,
                86,
                91,
                96,
                101,
                10195
        };

        fidsMode119 = new Integer[]{
                DEFAULT_FLAG,
                5907,
                5912,
                379,
                288,
                1980,
                1981,
                2202,
                2207,
                2207,
                1128,
                297,
                318
        };

        headFidsMode119 = new Integer[]{
                1128,
                477,
                297
        };
    }

    public static <T> T[] concat(T[] first, T[] second) {
        // Returns a new array holding first and then second, so each getFidGroup call builds fresh
        // lists.
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * 把红外码按模式的fid分组拆分为map和其余按键列表
     *
     * @param irData
     * @param mode
     * @return
     */
    public static IrLibraryCache fromIrData(IrData irData, int mode) {
        IrLibraryCache irCache = new IrLibraryCache();
        List<IrData.IrKey> headKey = new ArrayList<>();
        HashMap<Integer, IrData.IrKey> keys = new HashMap<>();
        // For a mode with no table the group is empty, so every key ends up in the list.
        List<Integer> fidGroup = getFidGroup(mode);
        List<Integer> headFidList = Arrays.asList(headFids);
        boolean hasFound = false;
        for (IrData.IrKey irKey : irData.keys) {
            int fid = irKey.fid;
            // 只要出现一个headFids中的fid就标记为已加载
            if (!hasFound && headFidList.contains(fid)) {
                hasFound = true;
                irCache.setLoaded(true);
            }
            // A later key with the same fid replaces the earlier one in the map; the list keeps
            // the input order.
            if (fidGroup.contains(fid)) {
                keys.put(fid, irKey);
            } else {
                headKey.add(irKey);
            }
        }
        // The list is set on the cache only when non-empty, while the map is always set, even when
        // empty.
        if (headKey.size() > 0) {
            // For mode 119, keys whose fid is in headFidsMode119 are removed and reinserted at the
            // front, in the order they had in the input rather than the order of that table.
            if (mode == 119) {
                List<IrData.IrKey> newHeadKey = new ArrayList<>();
                Iterator<IrData.IrKey> iterator = headKey.iterator();
                List<Integer> headFidsMode119List = Arrays.asList(headFidsMode119);
                while (iterator.hasNext()) {
                    IrData.IrKey irKey = iterator.next();
                    if (headFidsMode119List.contains(irKey.fid)) {
                        MyLogger.hlog().v("add fid to head:" + irKey.fid);
                        newHeadKey.add(irKey);
                        iterator.remove();
                    }
                }
                if (!CollectionUtils.isEmptyCollection(newHeadKey)) {
                    headKey.addAll(0, newHeadKey);
                }
            }
            irCache.setIrKeys(headKey);
        }
        irCache.setIrKeyMap(keys);
        return irCache;
    }

    /**
     * 把设备的红外码按模式的fid分组拆分
     *
     * @param device
     * @param mode
     * @return
     */
    public static IrLibraryCache fromDevice(KKDevice device, int mode) {
        IrLibraryCache irCache = new IrLibraryCache();
        List<KKIr> headKey = new ArrayList<>();
        HashMap<Integer, KKIr> irHashMap = new HashMap<>();
        List<Integer> fidGroup = getFidGroup(mode);
        // Unlike fromIrData, the cache is marked loaded unconditionally, a null KKIr list is
        // tolerated, and no mode-119 reordering is done.
        irCache.setLoaded(true);
        if (device.getKkIrList() != null) {
            for (KKIr kkIr : device.getKkIrList()) {
                int fid = kkIr.getFid();
                if (fidGroup.contains(fid)) {
                    irHashMap.put(fid, kkIr);
                } else {
                    headKey.add(kkIr);
                }
            }
        }
        if (headKey.size() > 0) {
            irCache.setKkIrs(headKey);
        }
        irCache.setKkIrMap(irHashMap);

        return irCache;
    }

    public static List<Integer> getFids(IrData irData){
        List<Integer> fids = new ArrayList<>();
        // Gives fids in key order, or an empty list when irData is null or CollectionUtils reports
        // no keys.
        if(irData != null && CollectionUtils.isNotEmptyCollection(irData.keys)){
            for (IrData.IrKey key : irData.keys) {
                fids.add(key.fid);
            }
        }
        return fids;
    }

    private static List<Integer> getFidGroup(int mode) {
        List<Integer> linkedList = new ArrayList<>();
        switch (mode) {
            case 6:
                // Modes 6, 7, 32, 59 and 60 get their table plus headFids; 58 and 119 get only
                // their table; any other mode gets an empty list.
                return Arrays.asList(concat(fidsMode6, headFids));
            case 7:
                return Arrays.asList(concat(fidsMode7, headFids));
            case 32:
                return Arrays.asList(concat(fidsMode32, headFids));
            case 58:
                return Arrays.asList(fidsMode58);
            case 59:
                return Arrays.asList(concat(fidsMode59, headFids));
            case 60:
                return Arrays.asList(concat(fidsMode60, headFids));
            case 119:
                return Arrays.asList(fidsMode119);
        }
        return linkedList;
    }

    public static String joinFids(List<Integer> fids, int flag) {
        // Takes up to four fids starting at index flag.
        return joinFidsRange(fids, 4, flag);
    }

    /**
     * 从flag位置开始取count个，以,拼凑成string。
     *
     * @param fids
     * @param count
     * @param flag
     * @return
     */
    public static String joinFidsRange(List<Integer> fids, int count, int flag) {
        StringBuffer fidBuffer = new StringBuffer();
        if (fids != null && fids.size() > 0) {
            // E.g. fids [1, 45, 116, 50, 51, 42] with flag 1 and count 4 give "45,116,50,51". A
            // non-empty list needs flag below its size and count above 0; otherwise no comma is
            // written and substring with -1 throws.
            for (int i = flag; i < flag + count && i < fids.size(); i++) {
                fidBuffer.append(fids.get(i));
                fidBuffer.append(",");
            }
            return fidBuffer.substring(0, fidBuffer.lastIndexOf(","));
        }
        return "";
    }


    public static IrData.IrKey findKey(IrData irData, int fid) {
        // Linear scan that returns the first key with that fid, or null when none matches.
        for (IrData.IrKey irKey : irData.keys) {
            if (irKey.fid == fid) {
                return irKey;
            }
        }
        return null;
    }

    public static boolean isModeFid(int fid, int mode) {
        // headFids are excluded even when the mode's group contains them: for mode 32, fid 10195
        // is in both, so the result is false.
        if (isHeadFid(fid)) {
            return false;
        }
        return getFidGroup(mode).contains(fid);
    }

    public static boolean isHeadFid(int fid) {
        return Arrays.asList(headFids).contains(fid);
    }
}
