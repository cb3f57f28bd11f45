/*
 * Keeps the in-memory bookkeeping for ControlHelper: actions by serial, handler whats by action
 * key for timed and for no-process actions, and the set of no-process serials. An action key joins
 * uid, device id, value1 to value4 and alarm type with underscores. As a result, a control and a
 * property report with the same fields share a key, and the prefix "uid_deviceId_" groups all keys
 * of one device. Only commands that OrderUtil.isPropertyOrder accepts are recorded, and lookups
 * return -1 when no what exists. Multi-step updates hold a shared string-literal lock, even though
 * the maps are concurrent.
 */
package com.zenlavex.homemate.model.control;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.util.OrderUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 控制结果统计
 */
public class ControlStatistics {
    private static final String TAG = ControlStatistics.class.getSimpleName();
    private static final String LOCK = "controlLock";

    /**
     * Serial to action for every recorded property command, timed or no-process.
     */
    private ConcurrentHashMap<Integer, Action> mActions = new ConcurrentHashMap<>();
    /**
     * 需要处理的Action对应的消息标识
     */
    private ConcurrentHashMap<String, Integer> mProcessWhats = new ConcurrentHashMap<>();
    /**
     * 不需要处理回调的Action对应的消息标识
     */
    private ConcurrentHashMap<String, Integer> mNoProcessWhats = new ConcurrentHashMap<>();

    /**
     * 不需要处理回调的action对应的序列号
     */
    private Set<Integer> mNoProcessSerials = new HashSet<>();

    /**
     * getWhat increments before returning, so the first what handed out is 2, and values keep
     * rising within an instance.
     */
    private volatile int mWhat = 1;

    /**
     * For a timed action, old serial and key entries are cleared and a fresh what is stored under
     * the key; for example, two timed controls with equal fields get 2 and then 3, and the second
     * replaces the first. For a no-process action, the serial is marked, and an existing process
     * what for the key is copied into mNoProcessWhats without assigning a new one.
     */
    public void setControlAction(Action action, int serial, boolean noProcess) {
        if (action != null && OrderUtil.isPropertyOrder(action.getCommand())) {
            String key = getActionKey(action);

            if (!noProcess) {
                // 移除旧的Action
                remove(serial);
                remove(key);
            }

            synchronized (LOCK) {
                mActions.put(serial, action);
            }

            if (noProcess) {
                setNoProcessSerial(serial);
                int what = getActionWhat(key);
                if (what != -1) {
                    synchronized (LOCK) {
                        mNoProcessWhats.put(key, what);
                    }
                }
            } else {
                synchronized (LOCK) {
                    // 自增消息标识
                    mProcessWhats.put(key, getWhat());
                }
            }
        }
    }

    private void setNoProcessSerial(int serial) {
        synchronized (LOCK) {
            mNoProcessSerials.add(serial);
        }
    }

    /**
     * The what counter is not reset, so whats issued afterwards continue upward.
     */
    public void reset() {
        synchronized (LOCK) {
            mActions.clear();
            mProcessWhats.clear();
            mNoProcessSerials.clear();
            mNoProcessWhats.clear();
        }
    }

    /**
     * Drops the key's whats from both maps. The timeout handler calls this together with
     * remove(int) so that neither lookup finds the action again.
     */
    public void remove(String key) {
        synchronized (LOCK) {
            mProcessWhats.remove(key);
            mNoProcessWhats.remove(key);
        }
    }

    public void remove(int serial) {
        synchronized (LOCK) {
            mActions.remove(serial);
            mNoProcessSerials.remove(serial);
        }
    }

    public boolean isNoProcess(int serial) {
        synchronized (LOCK) {
            return mNoProcessSerials.contains(serial);
        }
    }

    public String getActionKeyByAction(Action action) {
        return getActionKey(action);
    }

    public Action getActionBySerial(int serial) {
        synchronized (LOCK) {
            return mActions.get(serial);
        }
    }

    /**
     * 获取该Action存放的消息标识
     */
    public int getActionWhat(String actionKey) {
        int what = -1;
        synchronized (LOCK) {
            if (!StringUtil.isEmpty(actionKey)) {
                if (mProcessWhats.containsKey(actionKey)) {
                    Integer temp = mProcessWhats.get(actionKey);
                    if (temp != null) {
                        what = temp;
                    }
                }
            }
        }
        return what;
    }

    /**
     * 获取相同设备的消息队列
     */
    public List<Integer> getDeviceWhats(Action action) {
        // The trailing underscore keeps devices apart by prefix: key "u_abc_..." does not start
        // with "u_ab_", so device "ab" does not collect the whats of "abc".
        List<Integer> whats = new ArrayList<>();
        if (action != null) {
            synchronized (LOCK) {
                if (mProcessWhats != null && !mProcessWhats.isEmpty()) {
                    String uidAndDeviceIdKey = getUidAndDeviceIdKey(action.getUid(), action.getDeviceId());
                    for (Map.Entry<String, Integer> entry : mProcessWhats.entrySet()) {
                        if (entry.getKey().indexOf(uidAndDeviceIdKey + "_") == 0) {
                            whats.add(entry.getValue());
                        }
                    }
                }
            }
        }
        return whats;
    }

    /**
     * 获取状态上报对应Action的消息标识。
     */
    public List<Integer> getWhats(Action action) {
        // An exact key match wins. Otherwise, and only when the report's value1 is 0, every stored
        // action that isSameAction accepts adds its process what. For example, a report for u/d
        // with value2 50 collects any "on" control on u/d and any "move to level" control on u/d
        // with value2 50.
        List<Integer> whats = new ArrayList<>();
        if (action != null) {
            String key = getActionKey(action);
            LogUtil.d(TAG, "getWhats()-mProcessWhats:" + mProcessWhats + ",key:" + key);
            synchronized (LOCK) {
                if (mProcessWhats != null && !mProcessWhats.isEmpty()) {
                    if (mProcessWhats.containsKey(key)) {
                        int what = getProcessWhatInt(key);
                        if (what != -1) {
                            whats.add(what);
                        }
                    } else {
                        if (mActions != null && !mActions.isEmpty()) {
                            if (action.getValue1() == 0) {
                                for (Map.Entry<Integer, Action> entry : mActions.entrySet()) {
                                    Action ctrlAction = entry.getValue();
                                    if (isSameAction(ctrlAction, action)) {
                                        String ctrlKey = getActionKey(ctrlAction);
                                        int what = getProcessWhatInt(ctrlKey);
                                        if (what != -1) {
                                            whats.add(what);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return whats;
    }

    /**
     * 判断控制action是否一样
     *
     * @param ctrlAction           控制action
     * @param propertyReportAction 状态上报action
     */
    private boolean isSameAction(Action ctrlAction, Action propertyReportAction) {
        // Uid and device id must match, with null handled for the device id. An "on" control
        // matches any such report, while "move to level" also needs equal value2.
        int value2 = propertyReportAction.getValue2();
        if (ctrlAction != null
                && ctrlAction.getUid().equals(propertyReportAction.getUid())
                && (ctrlAction.getDeviceId() == null
                ? propertyReportAction.getDeviceId() == null
                : ctrlAction.getDeviceId().equals(propertyReportAction.getDeviceId()))) {
            String ctrlCommand = ctrlAction.getCommand();
            if ("on".equals(ctrlCommand)) {
                return true;
            } else if ("move to level".equals(ctrlCommand) && ctrlAction.getValue2() == value2) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取指定key对应的需要处理的Action的消息标识
     */
    private int getProcessWhatInt(String key) {
        int what = -1;
        Integer whatInteger = mProcessWhats.get(key);
        if (whatInteger != null) {
            what = whatInteger;
        }
        return what;
    }


    /**
     * Returns -1 when the serial is unknown or its key has no process what.
     */
    public int getControlWhat(int serial) {
        synchronized (LOCK) {
            Action action = mActions.get(serial);
            if (action != null) {
                String ctrlKey = getActionKey(action);
                Integer what = mProcessWhats.get(ctrlKey);
                return what != null ? what : -1;
            } else {
                return -1;
            }
        }
    }

    /**
     * 判断是否Map中是否包含该设备
     *
     * @param uid      用户Id
     * @param deviceId 设备ID
     */
    public boolean isContainDevice(String uid, String deviceId) {
        // Scans every recorded action, timed or no-process, comparing uid with equals and device
        // id through StringUtil2.isEqual.
        synchronized (LOCK) {
            if (mActions != null && !mActions.isEmpty()) {
                for (Map.Entry<Integer, Action> entry : mActions.entrySet()) {
                    Action action = entry.getValue();
                    if (action.getUid().equals(uid) && StringUtil2.isEqual(action.getDeviceId(), deviceId)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 判断是否有针对该状态上报设备发送的控制请求
     *
     * @param propertyReportAction 状态上报action
     */
    public boolean isCallbackControlResultOnPropertyReport(Action propertyReportAction) {
        return isContainDevice(propertyReportAction.getUid(), propertyReportAction.getDeviceId());
    }

    public String getUidAndDeviceIdKey(String uid, String deviceId) {
        return uid + "_" + deviceId;
    }

    /**
     * 获取Action的唯一标识
     */
    public String getActionKey(Action action) {
        // The command is left out of the key. Uid "u", device "d", values 1, 0, 0, 0 and alarm 0
        // give "u_d_1_0_0_0_0".
        return action.getUid() + "_" + action.getDeviceId() + "_" + action.getValue1() + "_"
                + action.getValue2() + "_" + action.getValue3() + "_" + action.getValue4()
                + "_" + action.getAlarmType();
    }

    /**
     * 自增消息标识
     */
    private synchronized int getWhat() {
        // Synchronized on the instance rather than LOCK; setControlAction calls it while holding
        // LOCK, so both monitors are held then.
        mWhat += 1;
        return mWhat;
    }
}
