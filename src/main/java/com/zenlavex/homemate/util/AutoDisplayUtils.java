/*
 * Moves a looked-up device into another device's room and, when the modify result reports status
 * 0, starts the auto-display service and notifies the Flutter side. startAutoDisplay keeps the
 * source device's room, finds the newest device with the source's uid and the fixed type and sub
 * values, and sends a ModifyDeviceTask that keeps the target's name, type and ids but sets that
 * room. Only the status-0 branch of onModifyDeviceResult triggers the service start and the two
 * Flutter reports.
 */
package com.zenlavex.homemate.util;

import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayAction;
import com.zenlavex.homemate.device.mixpad.autodisplay.AutoDisplayToMixPadService;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.ArrayList;

public class AutoDisplayUtils {
    public static void startAutoDisplay(Device device){
        if (device!=null) {
            String roomId = device.getRoomId();
            // A null device or no matching device ends the call with no request sent.
            Device targetDevice = DeviceDao2.getInstance().findLatestByUidTypeSub(device.getUid(), 507, 1006);
            if (targetDevice!=null) {
                ModifyDeviceTask modifyDeviceTask = new ModifyDeviceTask(ViHomeProApp.getAppContext()){
                    @Override
                    public void onModifyDeviceResult(String cmd, long index, int status) {
                        super.onModifyDeviceResult(cmd, index, status);
                        if (status==0) {
                            // The intent and the service start both use the top activity from
                            // ActivityStackManager at callback time.
                            Intent intent = new Intent(ActivityStackManager.getInstance().getTopActivity(), AutoDisplayToMixPadService.class);
                            // Device type 114 maps to action type 4 and any other type maps to 1;
                            // the action value is always 1.
                            int type = targetDevice.getDeviceType() == 114 ? 4 : 1;
                            int value = 1;
                            intent.putExtra("auto_display_action", new AutoDisplayAction(type, value, targetDevice.getDeviceId(), targetDevice.getRoomId()));
                            ServiceLauncher.startServiceSafely(ActivityStackManager.getInstance().getTopActivity(), intent);
                            FlutterFamilyReporter.reportFamilyDataReload();
                            ArrayList<String> roomIds = new ArrayList<>();
                            roomIds.add(targetDevice.getRoomId());
                            // Reports two rooms: the one held by targetDevice and the source
                            // device's room captured before the request.
                            roomIds.add(roomId);
                            FlutterFamilyReporter.reportDeviceRoomChanged(targetDevice.getDeviceId(),roomIds );
                        }
                    }
                };
                // roomId, taken from the source device, is the room sent for the target.
                modifyDeviceTask.modifyDevice(targetDevice.getUid(), UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext()), targetDevice.getDeviceName(), targetDevice.getDeviceType(), roomId, targetDevice.getIrDeviceId(), targetDevice.getDeviceId(), null);
            }
        }
    }
}
