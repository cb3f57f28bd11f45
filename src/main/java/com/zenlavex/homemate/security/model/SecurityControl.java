/*
 * Declares the operations a security screen relies on: setup, building the item list, renaming,
 * requesting data, restoring saved state, loading sorted devices, showing a naming dialog,
 * refreshing and binding a device. Results of requests, loads and dialogs come back through the
 * three nested callback interfaces rather than return values.
 */
package com.zenlavex.homemate.security.model;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.Security;

import java.util.ArrayList;
import java.util.List;

/**
 * 安防控制接口
 */
public interface SecurityControl {

    void initialize(Context context);

    ArrayList<Object> getSecurityItems(boolean isGateway,String securityNote);

    void updateSecurityName(Context context, String newName, String uid, String securityId);

    void requestData(Context context, String familyId, int mode, int duration, SecurityCallback callback);

    void restoreState(Context context, Bundle savedInstanceState);

    void loadSortedDevices(String familyId,List<LocalSecuritySort> sortedDeviceInfos,DataLoadCallback callback);

    void showInputDialog(Context context,String familyId,String uid,String securityId, TextView nameView,String hintStr,InputDialogListener listener);

    /**
     * Receives a status code, a duration and a list of exception names, or a changed Security
     * object.
     */
    interface SecurityCallback {
        void onStatusReceived(int code, int duration, List<String> exceptionNames);
        void onSecurityChanged(Security security);
    }

    interface DataLoadCallback {
        /**
         * Reports whether the load succeeded together with the child items it produced.
         */
        void onDataLoaded(boolean success, ArrayList<Object> securityChildItems);
    }

    void refresh(Context context);

    /**
     * Reports a confirmed name with its uid and status, or that the dialog was dismissed.
     */
    interface InputDialogListener{
        void onInputConfirmed(String inputName, String uid, int status);
        void onDismiss();
    }

    void bindDevice(Context context, Device device);
}
