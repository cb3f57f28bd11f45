package com.zenlavex.homemate.device.datamigration;

import com.zenlavex.homemate.bo.Device;

import java.util.List;

/**
 * @ClassName DataMigrationCallbacks
 */
public interface DataMigrationCallbacks {

    /**
     * 数据迁移的监听
     */
    interface DataMigrationListener {

        /**
         * The target cannot take the migration (it already has bound devices, or the server
         * answered 531); the view tells the user.
         */
        void onTargetDeviceUnsupported();
        
        void onCancel();

        /**
         * Reports the new position together with the device chosen at it.
         */
        void onDeviceChanged(int position, Device selectedDevice);

        void onPositionChanged(int position);

        void onItemRemoved(int position);
        
        void onDeviceRemoved(Device device);

        void onRefresh();

        void onPageChanged(int page);

        void onDeviceSelected(final Device selectedDevice);

        void onReset();

        void setDevices(List<DataMigrationDevice> migrationDevices);

        void onConfirm();

        void onFinish();

        void onScanFinished();
        
        void onRetry(int position);
    }

    interface SimpleCallback {
        /**
         * Single completion signal with no result or error value.
         */
        void onDone();
    }
}
