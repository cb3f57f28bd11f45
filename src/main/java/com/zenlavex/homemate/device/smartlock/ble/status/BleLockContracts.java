/*
 * Declares the view and presenter contracts for the Bluetooth lock status screens: security,
 * device and record view/presenter pairs, plus a firmware view. Each presenter receives a Device
 * through setDevice and drops its resources in release. The views only render what presenters push
 * to them, such as problem lists, status, grouped records, list states and firmware query results.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.DataMarker;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.util.LinkedHashMap;
import java.util.List;

public class BleLockContracts {
    public interface SecurityView extends DataMarker{
        void showStateCount(int count);

        void showStatus(DeviceStatus deviceStatus);
        void showProblem(LockSafetyProblem lockSafetyProblem);
        void hideProblem(LockSafetyProblem lockSafetyProblem);
        void showEmpty();
        void showNormal();
        void showLoading(boolean loading);

        /**
         * Receives records grouped under string keys; the LinkedHashMap keeps the groups in the
         * order in which they were inserted.
         */
        void showRecords(LinkedHashMap<String, List<StatusRecord>> recordMap);
    }

    interface SecurityPresenter extends BaseMarker {
        void onProblemClick(LockSafetyProblem lockSafetyProblem);
        void showFirmwareDialog();
        void loadSecurityState();
        void setDevice(Device device);

        void loadStatus();

        void release();
    }

    interface DevicePresenter extends BaseMarker {
        void setDevice(Device device);

        void release();
    }

    interface DeviceView extends DataMarker {
        void showFirmwareDialog(BaseFragmentActivity activity, Device mDevice);

        void hideFirmwareDialog();

        void showDeviceStatus(DeviceStatus deviceStatus);
    }

    public interface RecordView extends DataMarker {
        void showRecords(LinkedHashMap<String, List<StatusRecord>> recordMap);
        /**
         * In BleLockStatusPresenter2 this is called only for a failed request, with the request's
         * result code and its loadingMore flag passed as isLoaderMore.
         */
        void onRecordsRefreshed(int result, boolean isLoaderMore);

        void setListState(PullListMaskController.ListViewState state);
    }

    interface RecordPresenter extends BaseMarker {
        void setDevice(Device device);

        void release();

        void loadLatest();
        void loadMore();
    }

    public interface FirmwareView extends DataMarker {
        void onFirmwareList(int result, List<FirmwareUpGrateInfo> firmwareUpgrades);
    }

}
