/*
 * Loads water-purifier energy records for one user and device through the energy DAOs. It groups
 * them by day, week or month and hands the results to a WaterPurifierEnergyView. Each load method
 * runs on a pool thread and reads records of type 2 and type 5, grouping each set into a map keyed
 * by period. It then merges both sets' keys into one numerically sorted list and stores all three
 * in fields. Finally it posts a message, and the main-thread handler passes those fields to the
 * view. Loads run when the caller asks or when the table loader reports data for the matching
 * table, and release() stops delivery and removes the listener the constructor registers.
 */
package com.zenlavex.homemate.device.waterpurifier;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.energy.EnergyUploadDayDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadWeekDao;
import com.zenlavex.homemate.util.CollectionUtil;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class WaterPurifierEnergyPresenter implements LoadTableController.LoadStateListener{
    /**
     * Message codes, one per range; each tells the handler which group of result fields to pass to
     * the view.
     */
    private static final int MSG_DAY = 1;
    private static final int MSG_WEEK = 2;
    private static final int MSG_MONTH = 3;

    /**
     * Per-range results are written by a pool thread and read by the handler on the main thread.
     * The first map holds type 2 records, the second holds type 5, and the key list joins both
     * maps' keys in sorted order.
     */
    private LinkedHashMap<String, List<EnergyUploadDay>> dayMap;
    private LinkedHashMap<String, List<EnergyUploadDay>> dayMapSecond;

    private LinkedHashMap<String, List<EnergyUploadWeek>> weekMap;
    private LinkedHashMap<String, List<EnergyUploadWeek>> weekMapSecond;

    private LinkedHashMap<String, List<EnergyUploadMonth>> monthMap;
    private LinkedHashMap<String, List<EnergyUploadMonth>> monthMapSecond;

    private List<String> dayKeys;
    private List<String> weekKeys;
    private List<String> monthKeys;

    private WaterPurifierEnergyView view;

    private String uid;

    /**
     * Volatile because release() runs on the caller's thread while a load task may still be
     * running and can post after release() has removed messages. handleMessage checks this flag so
     * such a late message reaches no view.
     */
    private volatile boolean released;


    private Device device;
    private String deviceId;


    /**
     * Bound to the main looper, so every view call runs on the UI thread whichever thread sent the
     * message; it reads the result fields as they stand when the message is handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(released){
                return;
            }
            switch (msg.what){
                case MSG_DAY:
                    MyLogger.wlog().i("查询水质数据结果返回-天");
                    view.showDayEnergy(dayMap,dayMapSecond,dayKeys);
                    break;
                case MSG_WEEK:
                    view.showWeekEnergy(weekMap,weekMapSecond,weekKeys);
                    break;
                case MSG_MONTH:
                    view.showMonthEnergy(monthMap,monthMapSecond,monthKeys);
                    break;
            }
        }
    };


    private EnergyUploadDayDao energyDayDao = EnergyUploadDayDao.getInstance();
    private EnergyUploadWeekDao energyWeekDao = EnergyUploadWeekDao.getInstance();
    private EnergyUploadMonthDao energyMonthDao = EnergyUploadMonthDao.getInstance();


    /**
     * device must be non-null because its id is read at once. From here until release(), this
     * presenter receives table-load results.
     */
    public WaterPurifierEnergyPresenter(String uid,Device device, WaterPurifierEnergyView view) {
        this.device = device;
        this.deviceId =  device.getDeviceId();
        this.uid = uid;
        this.view = view;
        LoadTableController.getInstance(ViHomeApplication.getAppContext()).addStateListener(this);
    }


    /**
     * 转成排序的key集合
     * @param keySet
     * @return
     */
    private List<String> toSortedKeyList(Set<String> keySet) {
        // The result is always a new list; if the set fails the non-empty check, the list stays
        // empty and no sort runs.
        List<String> keys = new ArrayList<>();
        if(CollectionUtil.isNotEmptyCollection(keySet)){
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()){
                keys.add(it.next());
            }
            sortKeys(keys);
        }
        return keys;
    }

    /**
     * 合并出 day的map的key值
     * @param dayPureWaterList
     * @param dayRawWaterList
     */
    private List<String> mergeDayKeys(List<EnergyUploadDay> dayPureWaterList, List<EnergyUploadDay> dayRawWaterList){
        // The set keeps one copy of a date found in both lists, so "2022-8-1" present in each list
        // yields a single key.
        Set<String> keySet = new HashSet<>();

        if(CollectionUtil.isNotEmptyCollection(dayPureWaterList)){
            for(EnergyUploadDay energyUploadDay : dayPureWaterList){
                keySet.add(energyUploadDay.getDay());
            }
        }

        if(CollectionUtil.isNotEmptyCollection(dayRawWaterList)){
            for(EnergyUploadDay energyUploadDay : dayRawWaterList){
                keySet.add(energyUploadDay.getDay());
            }
        }

        return toSortedKeyList(keySet);
    }

    /**
     * 将数据按日期分组
     * @param dataList
     * @return
     */
    private LinkedHashMap<String, List<EnergyUploadDay>> groupDaysByDay(List<EnergyUploadDay> dataList) {
        // Keys follow the order in which each date first appears in dataList, and records under
        // one key keep their list order.
        LinkedHashMap<String, List<EnergyUploadDay>> daysMap = new LinkedHashMap<>();

        if(CollectionUtil.isNotEmptyCollection(dataList)){
            String key;
            List<EnergyUploadDay> list;

            for(EnergyUploadDay energyUploadDay : dataList){
                key = energyUploadDay.getDay();
                if(daysMap.containsKey(key)){
                    list = daysMap.get(key);
                    list.add(energyUploadDay);
                    daysMap.put(key,list);
                }else{
                    list = new ArrayList<>();
                    list.add(energyUploadDay);
                    daysMap.put(key,list);
                }
            }
        }

        return daysMap;
    }


    /**
     * 将数据按月分组
     * @param dataList
     * @return
     */
    private LinkedHashMap<String, List<EnergyUploadMonth>> groupMonthsByMonth(List<EnergyUploadMonth> dataList) {
        // Same grouping as groupDaysByDay, keyed by getMonth().
        LinkedHashMap<String, List<EnergyUploadMonth>> monthsMap = new LinkedHashMap<>();
        if(CollectionUtil.isNotEmptyCollection(dataList)){

            String key;
            List<EnergyUploadMonth> list;

            for(EnergyUploadMonth energyUploadMonth : dataList){
                key = energyUploadMonth.getMonth();
                if(monthsMap.containsKey(key)){
                    list = monthsMap.get(key);
                    list.add(energyUploadMonth);
                    monthsMap.put(key,list);
                }else{
                    list = new ArrayList<>();
                    list.add(energyUploadMonth);
                    monthsMap.put(key,list);
                }
            }
        }
        return monthsMap;
    }

    /**
     * 将数据按周分组
     * @param dataList
     * @return
     */
    private LinkedHashMap<String, List<EnergyUploadWeek>> groupWeeksByWeek(List<EnergyUploadWeek> dataList) {
        // Same grouping as groupDaysByDay, keyed by getWeek().
        LinkedHashMap<String, List<EnergyUploadWeek>> weekMap = new LinkedHashMap<>();

        if(CollectionUtil.isNotEmptyCollection(dataList)){
            String key;
            List<EnergyUploadWeek> list;

            for(EnergyUploadWeek energyUploadWeek : dataList){
                key = energyUploadWeek.getWeek();
                if(weekMap.containsKey(key)){
                    list = weekMap.get(key);
                    list.add(energyUploadWeek);
                    weekMap.put(key,list);
                }else{
                    list = new ArrayList<>();
                    list.add(energyUploadWeek);
                    weekMap.put(key,list);
                }
            }
        }
        return weekMap;
    }

    /**
     * 合并 月 的map的key值
     * @param monthPureWaterList
     * @param monthRawWaterList
     */
    private List<String> mergeMonthKeys(List<EnergyUploadMonth> monthPureWaterList, List<EnergyUploadMonth> monthRawWaterList){
        // Union of month keys from both lists with duplicates dropped by the set, then sorted
        // numerically.
        Set<String> keySet = new HashSet<>();

        if(CollectionUtil.isNotEmptyCollection(monthPureWaterList)){
            for(EnergyUploadMonth energyUploadMonth : monthPureWaterList){
                keySet.add(energyUploadMonth.getMonth());
            }
        }

        if(CollectionUtil.isNotEmptyCollection(monthRawWaterList)){
            for(EnergyUploadMonth energyUploadMonth : monthRawWaterList){
                keySet.add(energyUploadMonth.getMonth());
            }
        }

        return toSortedKeyList(keySet);
    }


    /**
     * 合并 周 的map的key值
     * @param monthPureWaterList
     * @param monthRawWaterList
     */
    private List<String> mergeWeekKeys(List<EnergyUploadWeek> monthPureWaterList, List<EnergyUploadWeek> monthRawWaterList){
        // Same union and sort as mergeMonthKeys, using getWeek().
        Set<String> keySet = new HashSet<>();

        if(CollectionUtil.isNotEmptyCollection(monthPureWaterList)){
            for(EnergyUploadWeek energyUploadMonth : monthPureWaterList){
                keySet.add(energyUploadMonth.getWeek());
            }
        }

        if(CollectionUtil.isNotEmptyCollection(monthRawWaterList)){
            for(EnergyUploadWeek energyUploadMonth : monthRawWaterList){
                keySet.add(energyUploadMonth.getWeek());
            }
        }

        return toSortedKeyList(keySet);
    }

    /**
     * key去掉分隔符后转换为数字，分隔符后的一位数补0，例如 2022-8、2022_7 转换为 202208、202207，没有分隔符或出错时返回0
     * @param key
     * @return
     */
    private int parseKeyNumber(String key) {
        // Separators are dropped and one-digit parts after the first get a leading zero. For
        // example, "2022_52" becomes 202252, "2022-10" becomes 202210 and "2022-8" becomes
        // 202208. A key with no "-" or "_", a non-numeric part, or a result past int range
        // all give 0. Such keys compare equal to each other.
        String[] dateArray;
        if(key != null){
            try{
                // "-" is tested first, so a key holding both separators splits only on "-". For
                // "2022-8_1" the part "8_1" fails parseInt and the key becomes 0.
                if(key.contains("-")){
                    dateArray = key.split("-");
                }else if(key.contains("_")){
                    dateArray = key.split("_");
                }else{
                    dateArray = null;
                }

                if(CollectionUtil.isNotEmptyArray(dateArray)){
                    StringBuffer valueBuffer = new StringBuffer();
                    for(String s : dateArray){
                        // Only parts after the first are padded, and only when one character long.
                        // "2022-8-1" builds 2022, 08 and 01 and returns 20220801. split drops
                        // trailing empty parts, so "2022-" gives 2022.
                        valueBuffer.append(valueBuffer.length() > 0 && s.length() == 1 ? "0" + s : s);
                    }
                    return Integer.parseInt(valueBuffer.toString());
                }
            }catch(Exception e){
                // Errors are printed and fall through to return 0 instead of propagating, so the
                // comparator never throws on a bad key.
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * 将 key 按规则排序起来
     * @param keys
     */
    private void sortKeys(List<String> keys) {
        if(keys != null){
            // Keys sort ascending by numeric value, not text: "2022_9" (202209) comes before
            // "2022_10" (202210), though as strings "2022_10" comes first. Collections.sort is
            // stable, so keys that map to the same number, such as several that give 0, keep the
            // set's iteration order.
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    if(parseKeyNumber(o1) > parseKeyNumber(o2)){
                        return 1;
                    }else if(parseKeyNumber(o1) < parseKeyNumber(o2)){
                        return -1;
                    }
                    return 0;

                }
            });
        }
    }


    public void loadDayData() {
       // The query and grouping run on a pool thread; results reach the view only through MSG_DAY.
       ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                // The instances last handed to the view are left alone (it reads them on the UI
                // thread); new ones are assigned below.
                // Type 2 feeds the first map and type 5 the second. The view's parameter names
                // call these pure water and raw water.
                List<EnergyUploadDay> dayPureWaterList = energyDayDao.getDaysByDeviceAndTypeAsc(uid, deviceId,2);
                List<EnergyUploadDay> dayRawWaterList = energyDayDao.getDaysByDeviceAndTypeAsc(uid, deviceId,5);

                dayMap = groupDaysByDay(dayPureWaterList);
                dayMapSecond = groupDaysByDay(dayRawWaterList);

                dayKeys = mergeDayKeys(dayPureWaterList,dayRawWaterList);
                MyLogger.wlog().i( "allDayList : " + dayKeys);


                // Removing any queued MSG_DAY first leaves at most one pending, and the handler
                // shows whatever day fields are stored when it runs.
                handler.removeMessages(MSG_DAY);
                handler.sendEmptyMessage(MSG_DAY);
            }
        });
    }

    public void loadMonthData() {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                // Empties the previous month maps and key list in place before new ones are
                // assigned. Each clear runs only when its check reports content, which on the
                // first load the null fields do not have.
                if(CollectionUtil.isNotEmptyMap(monthMap)){
                    monthMap.clear();
                }

                if(CollectionUtil.isNotEmptyMap(monthMapSecond)){
                    monthMapSecond.clear();
                }

                if(CollectionUtil.isNotEmptyCollection(monthKeys)){
                    monthKeys.clear();
                }


                List<EnergyUploadMonth> monthPureWaterList = energyMonthDao.getMonthsByTypeAsc(uid, deviceId,2);
                List<EnergyUploadMonth> monthRawWaterList = energyMonthDao.getMonthsByTypeAsc(uid, deviceId,5);

                monthMap = groupMonthsByMonth(monthPureWaterList);
                monthMapSecond = groupMonthsByMonth(monthRawWaterList);

                monthKeys = mergeMonthKeys(monthPureWaterList,monthRawWaterList);
                MyLogger.wlog().i( "allMonthList : " + monthKeys);

                // Same collapse-then-post step as for MSG_DAY.
                handler.removeMessages(MSG_MONTH);
                handler.sendEmptyMessage(MSG_MONTH);
            }
        });
    }

    public void loadWeekData() {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                // Same in-place emptying of the previous week results as in loadMonthData.
                if(CollectionUtil.isNotEmptyMap(weekMap)){
                    weekMap.clear();
                }


                if(CollectionUtil.isNotEmptyMap(weekMapSecond)){
                    weekMapSecond.clear();
                }

                if(CollectionUtil.isNotEmptyCollection(weekKeys)){
                    weekKeys.clear();
                }

                List<EnergyUploadWeek> weekPureWaterList = energyWeekDao.getWeeksByTypeAsc(uid, deviceId,2);
                List<EnergyUploadWeek> weekRawWaterList = energyWeekDao.getWeeksByTypeAsc(uid, deviceId,5);

                weekMap = groupWeeksByWeek(weekPureWaterList);
                weekMapSecond = groupWeeksByWeek(weekRawWaterList);

                weekKeys = mergeWeekKeys(weekPureWaterList,weekRawWaterList);
                MyLogger.wlog().i( "allWeekList : " + weekKeys);

                handler.removeMessages(MSG_WEEK);
                handler.sendEmptyMessage(MSG_WEEK);
            }
        });
    }

    /**
     * The flag is set before messages are removed, so a task that posts after the removal is still
     * ignored by handleMessage. Tasks already submitted are not cancelled and still query and
     * assign fields.
     */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);

        LoadTableController.getInstance(ViHomeApplication.getAppContext()).removeStateListener( this);

    }

    /**
     * Only a successful load triggers a reload, and only for the three energy tables, with the
     * table name choosing the range. actualSize is only logged.
     */
    @Override
    public void onLoadResult(LoadTarget target, boolean result, int actualSize) {
        String tableName;
        MyLogger.commLog().i("hasData:" + result + " ,result:" + actualSize);
        if (result) {
            try {
                if (target != null) {
                    tableName = target.tableName;
                    // A null tableName throws here; the catch prints it and nothing reloads.
                    if (tableName.equals("energyUploadDay")) {
                        //同步天
                        loadDayData();
                    } else if (tableName.equals("energyUploadWeek")) {
                        //同步周
                        loadWeekData();
                    } else if (tableName.equals("energyUploadMonth")) {
                        //同步月
                        loadMonthData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
