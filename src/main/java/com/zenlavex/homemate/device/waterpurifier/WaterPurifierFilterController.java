/*
 * Extends the purifier controller to track filter life and filter reset state for one device.
 * initFilterStatus builds the shared filterStatusList from the stored status and picks which
 * filter types exist from the device flag or type. Each entry's reset state combines
 * FilterResetManager with a five-minute window from FilterResetTimeStore. Later debounced status
 * reports refresh remaining life in that list, while reset and cancel calls send device commands
 * and flip the entries' reset type locally; failed filter commands are reported back through
 * onFilterCommandFailed. Filter records are served from FilterRecordStore first and then refreshed
 * by a network query.
 */
package com.zenlavex.homemate.device.waterpurifier;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformCtrlCmdParam;
import com.zenlavex.homemate.model.thirdplatform.filter.FilterRecordBean;
import com.zenlavex.homemate.model.thirdplatform.filter.FilterRecordResponseBean;
import com.zenlavex.homemate.model.thirdplatform.filter.QueryPhiFilterRecord;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 处理净水器滤芯的复位控制
 */
public class WaterPurifierFilterController extends WaterPurifierController {
    /**
     * Kept separately from the base class's private copy so queryFilterRecords can check it.
     */
    private Context context;
    private FilterStatusListener callback;
    /**
     * Null until initFilterStatus succeeds, and until then status reports and reset calls update
     * nothing locally. Each initFilterStatus call replaces it with a new list, and the same list
     * object is handed to the callback on every update.
     */
    private List<FilterStatusBean> filterStatusList;
    /**
     * The in-flight record query, kept so that a newer query or stopFilterQuery can stop it.
     */
    private QueryPhiFilterRecord filterRecordRequest;

    public WaterPurifierFilterController(Context context, FilterStatusListener callback) {
        // No WaterPurifierListener is passed, so the base class's listener forwarding does nothing
        // here; all results go through the FilterStatusListener instead.
        super(context, null);
        this.context = context;
        this.callback = callback;
    }

    /**
     * The filter code is turned into its name because FilterResetManager and FilterResetTimeStore
     * look up reset data by device id and filter name.
     */
    private FilterResetState getFilterResetState(String deviceId, int filterType) {
        String filterNameByCode = WaterPurifierHelper.getFilterTypeName(filterType);
        FilterResetState filterResetState = FilterResetManager.getInstance().getResetState(deviceId, filterNameByCode);
        // A stored status of 0 is promoted to resetting (1) while the recorded reset time is less
        // than 300000 ms old. Example: reset at T and now T+120000 gives an interval of 120000, so
        // the status becomes 1 with 180000 ms remaining; at T+300000 or later it stays 0.
        if (filterResetState.getStatus() == 0) {
            // 复位后5分钟内仍按复位中处理，并计算剩余毫秒数
            long time = FilterResetTimeStore.getTimestamp(deviceId, filterNameByCode);
            MyLogger.wlog().i("复位滤芯的时间 time = " + time);
            long timeInterval = System.currentTimeMillis() - time;
            MyLogger.wlog().i("时间间隔 timeInterval = " + timeInterval);
            if (timeInterval < 300000L) {
                filterResetState.setStatus(1);
                long surplus = 300000L - timeInterval;
                filterResetState.setRemainingMillis(surplus);
                MyLogger.wlog().i("复位剩余描秒数 ： filterResetSurplusTimeBean.setResetSurplusTime=" + surplus);
            }
        }
        return filterResetState;
    }

    /**
     * filterSurplus is the 8-bit field the caller has already extracted from value2.
     */
    private FilterStatusBean buildFilterStatus(Device device, int filterType, int filterSurplus) {
        FilterStatusBean filterStatusBean = new FilterStatusBean();
        filterStatusBean.setFilterType(filterType);
        filterStatusBean.setFilterSurplus(filterSurplus);
        FilterResetState filterResetState = getFilterResetState(device.getDeviceId(), filterType);
        filterStatusBean.setResetType(filterResetState.getStatus());
        filterStatusBean.setFilterResetSurplusTime(filterResetState.getRemainingMillis());
        return filterStatusBean;
    }

    @Override
    protected void handleControlResult(long cmdId, String deviceId, int error) {
        if (error != 0) {
            // On failure the command is looked up by cmdId among the task's pending parameters;
            // non-"filter" commands and ids no longer pending are ignored. The base implementation
            // is not called, so here failures show no toast and successes produce no callback.
            Map<Long, ThirdPlatformCtrlCmdParam> commandParams = controlClient.getPendingParams();
            if (CollectionUtils.isNotEmptyMap(commandParams)) {
                ThirdPlatformCtrlCmdParam cmdParam = commandParams.get(cmdId);
                if (cmdParam != null && "filter".equals(cmdParam.getOrder())) {//滤芯复位和撤销复位操作，需要处理控制失败还原复位状态
                    if (callback != null) {
                        callback.onFilterCommandFailed(cmdParam);
                    } else {
                        MyLogger.wlog().i("非滤芯复位和撤销复位操作，不需要处理控制失败还原复位状态");
                    }
                }
            }
        }
    }

    @Override
    protected void notifyStatusChanged(Device device, DeviceStatus deviceStatus) {
        // The base call reaches the listener, which this class sets to null.
        super.notifyStatusChanged(device, deviceStatus);
        // Only device type 19999015 has its filter life refreshed; other types, including the
        // single type 5 entry built for 19999014, keep their initial value.
        if (device == null || device.getDeviceType() != 19999015 || deviceStatus == null) {
            return;
        }
        // Each existing entry takes its 8-bit field of value2: type 4 from offset 0, type 3 from
        // 8, type 2 from 16 and type 1 from 24, the same offsets initFilterStatus uses. Types not
        // already in the list are not added, and the whole list goes to onFilterStatusesUpdated.
        if (CollectionUtils.isNotEmptyCollection(filterStatusList)) {
            int value = deviceStatus.getValue2();
            for (FilterStatusBean filterStatusBean : filterStatusList) {
                if (filterStatusBean.getFilterType() == 4) {
                    filterStatusBean.setFilterSurplus(StringUtil2.getBits(value, 0, 8));
                } else if (filterStatusBean.getFilterType() == 3) {
                    filterStatusBean.setFilterSurplus(StringUtil2.getBits(value, 8, 8));
                } else if (filterStatusBean.getFilterType() == 2) {
                    filterStatusBean.setFilterSurplus(StringUtil2.getBits(value, 16, 8));
                } else if (filterStatusBean.getFilterType() == 1) {
                    filterStatusBean.setFilterSurplus(StringUtil2.getBits(value, 24, 8));
                }
            }
            if (callback != null) {
                callback.onFilterStatusesUpdated(filterStatusList);
            }
        }
    }

    /**
     * 复位滤芯（滤芯复位操作）
     *
     * @param device
     * @param value2       滤芯类型
     * @param chineseName  滤芯名称
     * @param isHomeLinkMc 是否下发设备控制
     */
    public void cancelFilterReset(Device device, int value2, String chineseName, boolean isHomeLinkMc) {
        // Undoes a reset. With isHomeLinkMc true it sends cancel commands; in every case it clears
        // the local reset type of type value2 entries and cancels the reset in FilterResetManager
        // under chineseName. For value2 3, both the type 3 and type 4 cancel commands are sent,
        // but only type 3 entries are cleared locally. Codes other than 1 to 4 send nothing but
        // still reach the local steps.
        if (device == null) {
            MyLogger.wlog().w("device is null");
            return;
        }
        if (isHomeLinkMc) {
            switch (value2) {
                case 4:
                    cancelFilterType4(device.getDeviceId());
                    break;
                case 3:
                    cancelFilterType3(device.getDeviceId());
                    cancelFilterType4(device.getDeviceId());
                    break;
                case 2:
                    cancelFilterType2(device.getDeviceId());
                    break;
                case 1:
                    cancelFilterType1(device.getDeviceId());
                    break;
                default:
                    break;
            }
        }
        // Local state changes without waiting for the command result; a later failure arrives
        // through onFilterCommandFailed so the listener can restore it.
        if (CollectionUtils.isNotEmptyCollection(filterStatusList)) {
            for (FilterStatusBean filterStatusBean : filterStatusList) {
                if (filterStatusBean.getFilterType() == value2) {
                    filterStatusBean.setResetType(0);
                }
            }
        }
        FilterResetManager.getInstance().cancelReset(device.getDeviceId(), chineseName);
    }

    /**
     * 恢复默认，启动复位（滤芯撤销操作）
     *
     * @param device
     * @param value2      滤芯类型
     * @param chineseName 中文名称
     * @param resetScene
     * @param isMc        是否下发设备控制
     */
    public void resetFilterOnDevice(Device device, int value2, String chineseName, FilterResetListener resetScene, boolean isMc) {
        // Counterpart of cancelFilterReset, step for step: optional device commands, then type
        // value2 entries marked resetting (1), then FilterResetManager.startResetDefault with
        // resetScene.
        if (device == null) {
            MyLogger.wlog().w("device is null");
            return;
        }
        // As in cancelFilterReset, type 3 also sends the type 4 command.
        if (isMc) {
            switch (value2) {
                case 4:
                    resetFilterType4(device.getDeviceId());
                    break;
                case 3:
                    resetFilterType3(device.getDeviceId());
                    resetFilterType4(device.getDeviceId());
                    break;
                case 2:
                    resetFilterType2(device.getDeviceId());
                    break;
                case 1:
                    resetFilterType1(device.getDeviceId());
                    break;
                default:
                    break;
            }
        }
        if (CollectionUtils.isNotEmptyCollection(filterStatusList)) {
            for (FilterStatusBean filterStatusBean : filterStatusList) {
                if (filterStatusBean.getFilterType() == value2) {
                    filterStatusBean.setResetType(1);
                }
            }
        }
        // The manager receives the caller's chineseName, not the name from getFilterTypeName that
        // getFilterResetState uses for its lookup.
        FilterResetManager.getInstance().startResetDefault(device.getDeviceId(), chineseName, resetScene);
    }

    /**
     * 初始化滤芯状态
     *
     * @param device
     */
    public void initFilterStatus(Device device, DeviceDesc deviceDesc) {
        if (device == null) {
            MyLogger.wlog().e("device is null，无法初始化净水设备滤芯状态");
            return;
        }
        // setDevice runs before the status checks, so the base controller starts accepting reports
        // for this device even if initialisation stops early.
        setDevice(device);

        Action deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
        // Without a description or a stored status no list is built, and filterStatusList keeps
        // whatever an earlier call left.
        if (deviceDesc == null || deviceStatus == null) {
            MyLogger.wlog().w("deviceDesc = " + deviceDesc);
            MyLogger.wlog().w("deviceStatus = " + deviceStatus);
            return;
        }
        int deviceFlag = deviceDesc.getDeviceFlag();
        // The flag is checked before the device type. Flag 1 gives filter types 4 and 2, flag 2
        // gives types 1, 2 and 3, and only otherwise does device type 19999014 give a single type
        // 5 entry read from offset 0. Any other combination leaves the list unchanged and calls
        // back nothing.
        if (deviceFlag == 1) {// 五加一净水器
            int value2 = deviceStatus.getValue2();
            FilterStatusBean filterStatusBean1 = buildFilterStatus(device, 4, StringUtil2.getBits(value2, 0, 8));
            FilterStatusBean filterStatusBean2 = buildFilterStatus(device, 2, StringUtil2.getBits(value2, 16, 8));
            filterStatusList = new ArrayList<>(2);
            filterStatusList.add(filterStatusBean1);
            filterStatusList.add(filterStatusBean2);
            callback.onFilterStatusesInitialized(filterStatusList);
        } else if (deviceFlag == 2) {// RO净水器
            int value2 = deviceStatus.getValue2();
            FilterStatusBean filterStatusBean1 = buildFilterStatus(device, 1, StringUtil2.getBits(value2, 24, 8));
            FilterStatusBean filterStatusBean2 = buildFilterStatus(device, 2, StringUtil2.getBits(value2, 16, 8));
            FilterStatusBean filterStatusBean3 = buildFilterStatus(device, 3, StringUtil2.getBits(value2, 8, 8));
            filterStatusList = new ArrayList<>(3);
            filterStatusList.add(filterStatusBean1);
            filterStatusList.add(filterStatusBean2);
            filterStatusList.add(filterStatusBean3);
            callback.onFilterStatusesInitialized(filterStatusList);
        } else if (device.getDeviceType() == 19999014) {
            int value2 = deviceStatus.getValue2();
            // notifyStatusChanged has no offset for type 5 and returns early for this device type,
            // so this entry's life is not refreshed by later reports.
            FilterStatusBean filterStatusBean = buildFilterStatus(device, 5, StringUtil2.getBits(value2, 0, 8));
            filterStatusList = new ArrayList<>();
            filterStatusList.add(filterStatusBean);
            callback.onFilterStatusesInitialized(filterStatusList);
        } else {
            MyLogger.wlog().e("deviceDesc=" + deviceDesc + ";未知净水设备类型，无法初始化净水设备滤芯状态");
        }
    }

    /**
     * 停止滤芯记录查询
     */
    public void stopFilterQuery() {
        // Stops result processing on the previous request only; the field keeps pointing to it
        // until it is replaced.
        if (filterRecordRequest != null) {
            filterRecordRequest.stopProcessResult();
        }
    }

    /**
     * 获取最新的滤芯记录，更新缓存
     *
     * @param device
     */
    public void queryFilterRecords(Device device) {
        if (context == null) {
            MyLogger.commLog().e("mContext == null");
            return;
        }
        // The cached records are delivered first, so the callback can fire twice: once from the
        // store and once from the network.
        List<FilterRecordBean> filterRecords = FilterRecordStore.loadRecords(device.getDeviceId());
        if (callback != null) {
            callback.onFilterRecordsLoaded(filterRecords);
        }
        // A new request stops the previous one before replacing it.
        stopFilterQuery();
        filterRecordRequest = new QueryPhiFilterRecord() {
            @Override
            public void onFilterRecordResult(int result, FilterRecordResponseBean filterRecordResponseBean) {
                // On success with a body, the store is overwritten before the callback, so the
                // next call's cached read sees these records. A failed query only shows the
                // server's message and leaves the cache as it was; a null body does nothing in
                // either case.
                if (result == 0) {
                    if (filterRecordResponseBean != null) {
                        List<FilterRecordBean> records = filterRecordResponseBean.getFilterRecordList();
                        // 更新缓存数据
                        FilterRecordStore.saveRecords(device.getDeviceId(), records);
                        if (callback != null) callback.onFilterRecordsLoaded(records);
                    }
                } else {
                    if (filterRecordResponseBean != null) {
                        // 显示接口返回的错误信息
                        ToastUtil.showMessage(filterRecordResponseBean.getErrorMsg());
                    }
                }
            }

        };
        filterRecordRequest.queryFilterRecord(device.getDeviceId());
    }
}
