/*
 * Loads the service when requestLoad is called. A non-null result goes to the view and is stored
 * in the MixpadServiceManager singleton. Also fills a caller's list with the function entries a
 * device supports, using ProductManager capability checks. The list is cleared first and then
 * filled in a fixed order.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MixpadService;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.model.MixpadServiceRequest;

import java.util.ArrayList;
import java.util.List;

public class MixpadPresenter implements MixpadCallbacks.ServiceRequester {
    private MixpadCallbacks.MixpadView view;
    private Context context;

    /**
     * Replaced on each load, so only the latest request is referenced here.
     */
    private MixpadServiceRequest serviceRequest;

    public MixpadPresenter(Context context, MixpadCallbacks.MixpadView view) {
        this.view = view;
        this.context = context;
    }


    private void loadService() {


        // The error code is only logged; a null service leaves the view and the singleton
        // untouched, and onServiceMissing is never called from here.
        serviceRequest = new MixpadServiceRequest() {
            @Override
            public void onServiceResult(int errorCode, MixpadService mixpadService) {
                MyLogger.wulog().i("onGetMixpadServiceResult errorCode:" + errorCode + " mixpadService:" + mixpadService);
                if (mixpadService != null) {
                    view.onServiceLoaded(mixpadService);
                    // The view is told first, so code inside onServiceLoaded that reads
                    // MixpadServiceManager still sees the previous service.
                    MixpadServiceManager.getInstance().setMixpadService(mixpadService);

                }
            }
        };
        serviceRequest.fetchMixpadService();
    }

    @Override
    public void requestLoad() {
        loadService();
    }

    public void populateFunctions(List<FunctionConfigBean> functions, Device device) {
        // A null argument is replaced by a local list the caller never sees, so results reach the
        // caller only through a non-null list.
        if (functions==null){
            functions=new ArrayList<>();
        }
        // Clearing first lets the same list be filled again without duplicate entries.
        functions.clear();
        // 这些设备没有功能配置项
        if (ProductManager.getInstance().isWithoutFunctionConfig(device) || ProductManager.getInstance().isWithoutFunctionSettings(device)
                || ProductManager.getInstance().isWithoutDeviceFunctions(device) || ProductManager.getInstance().isWithoutConfigEntries(device)) {
            return;
        }

        // Hubs and gateways get exactly REMOTE_CONTROL then, if they have sub-devices, SUB_DEVICES
        // and skip every other entry.
        if (ProductManager.getInstance().isRemoteControlHub(device) || ProductManager.getInstance().isRemoteControlGateway(device)) {
            functions.add(FunctionConfigBean.REMOTE_CONTROL);
            if (!ProductManager.getInstance().isWithoutSubDevices(device)) {
                functions.add(FunctionConfigBean.SUB_DEVICES);
            }
            return;
        }

        // A temperature-control device also passes the next check, giving [TEMP_CONTROL_SETTING,
        // REMOTE_CONTROL, …].
        if (ProductManager.getInstance().supportsTempControlSetting(device)) {
            functions.add(FunctionConfigBean.TEMP_CONTROL_SETTING);
        }

        if (ProductManager.getInstance().supportsRemoteControl(device) || ProductManager.getInstance().supportsTempControlSetting(device)
                || ProductManager.getInstance().isRemoteOnlyDevice(device) || ProductManager.getInstance().isRemoteControlPanel(device)) {
            functions.add(FunctionConfigBean.REMOTE_CONTROL);
        }

        // Breathing-plate devices get the combined DEVICE_AND_SCENE entry, because the separate
        // DEVICE and SCENE checks below exclude them.
        if (ProductManager.getInstance().supportsBreathingPlate(device)) {
            functions.add(FunctionConfigBean.DEVICE_AND_SCENE);
        }
        if (!ProductManager.getInstance().isWithoutDeviceBinding(device) && !ProductManager.getInstance().isWithoutDeviceControl(device) && !ProductManager.getInstance().supportsBreathingPlate(device)) {
            functions.add(FunctionConfigBean.DEVICE);
        }

        if (!ProductManager.getInstance().isWithoutScene(device) && !ProductManager.getInstance().supportsBreathingPlate(device)) {
            functions.add(FunctionConfigBean.SCENE);
        }

        // KEY_SET needs every listed capability present and the device not remote-only; for
        // example, a device without scenes gets no KEY_SET.
        if (!ProductManager.getInstance().isWithoutKeySet(device) && !ProductManager.getInstance().isWithoutKeyBinding(device)
                && !ProductManager.getInstance().isWithoutKeyConfig(device) && !ProductManager.getInstance().isWithoutDeviceBinding(device) &&
                !ProductManager.getInstance().isWithoutDeviceControl(device) && !ProductManager.getInstance().isWithoutScene(device) &&
                !ProductManager.getInstance().isWithoutFunctionSettings(device) && !ProductManager.getInstance().isWithoutKeyPanel(device)
                && !ProductManager.getInstance().isRemoteOnlyDevice(device)) {
            functions.add(FunctionConfigBean.KEY_SET);
        }

        // Breathing-plate devices end up with both DEVICE_AND_SCENE and BREATHING_PLATE_TIME.
        if (ProductManager.getInstance().supportsBreathingPlate(device)) {
            functions.add(FunctionConfigBean.BREATHING_PLATE_TIME);
        }

        /*屏幕*/
        if (ProductManager.getInstance().supportsScreenConfig(device)) {
            functions.add(FunctionConfigBean.SCREEN_CONFIG);
        }

        // When added, SUB_DEVICES is always the last entry.
        if (!ProductManager.getInstance().isWithoutSubDevices(device)) {
            functions.add(FunctionConfigBean.SUB_DEVICES);
        }
    }

    /**
     * 填充语音全功能
     */
    public void populateVoiceFunctions(List<FunctionConfigBean> functions, Device device) {
        // As with populateFunctions, only a non-null list passed in carries the result back.
        if (functions == null) {
            functions = new ArrayList<>();
        }
        functions.clear();
        // Every device gets these two entries, in this order; VOICE_SETTING is added third only
        // for breathing-plate devices.
        functions.add(FunctionConfigBean.VOICE_SKILL);
        functions.add(FunctionConfigBean.PERSONAL_ISE);
        if (ProductManager.getInstance().supportsBreathingPlate(device)) {
            functions.add(FunctionConfigBean.VOICE_SETTING);
        }
    }
}
