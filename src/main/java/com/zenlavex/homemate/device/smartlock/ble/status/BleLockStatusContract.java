/*
 * Declares the view and presenter interfaces for lock status screens: a header status pair, a
 * paged record list pair, a lock view with its presenter, and a view that receives firmware
 * version query results. Each presenter interface pairs init(Device) with release(), and views
 * receive results through callbacks rather than return values.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.BasePresenter;
import com.zenlavex.homemate.base.BaseView;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.util.LinkedHashMap;
import java.util.List;

public class BleLockStatusContract {
    interface IBleLockHeaderStatusView extends BaseView {
        void init(BaseFragmentActivity baseFragmentActivity, Device device);

        void onShowNoHubView();

        void onRefreshStatus(DeviceStatus deviceStatus);
    }

    interface IBleLockHeaderStatusPresenter extends BasePresenter {
        void init(Device device);

        void release();
    }

    interface IBleLockRecordView extends BaseView {
        void onRefreshViewState(PullListMaskController.ListViewState viewState);

        void onRequestFail(int errorId, boolean getNext);

        /**
         * LinkedHashMap keeps keys in insertion order, so record groups reach the view in the
         * order the presenter added them.
         */
        void onRefreshRecords(LinkedHashMap<String, List<StatusRecord>> data);
    }

    interface IBleLockStatusPresenter extends BasePresenter {
        void init(Device device);

        void getLatestRecord();

        void getMoreRecord();

        void release();
    }

    interface IBleLockView extends BaseView {

        void onBatteryStatus(boolean batteryLow);

        void onRequestFail(int errorId);

        void onRefreshRecords(LinkedHashMap<String, List<StatusRecord>> data);

        void onT1StatusChanged(DeviceStatus deviceStatus);

        void onT1NoHub();

        /**
         * Alarms and warnings carry the same LockSafetyProblem type, and ignoreAlarm on the
         * presenter takes that type back.
         */
        void onAlarm(LockSafetyProblem problem);

        void onWarn(LockSafetyProblem problem);

    }

    interface IBleLockPresenter extends BasePresenter {
        void init(Device device);

        void release();

        void ignoreAlarm(LockSafetyProblem problem);

        void checkBattery();

        void getLatestRecord();

        void checkLocalStatus();

    }

    interface IQueryFirmwareVersionView extends BaseView {

        /**
         * The error id and the upgrade info list arrive together in one callback.
         */
        void onQueryFirmwareVersion(int errorId, List<FirmwareUpGrateInfo> upGrateInfoList);
    }
}
