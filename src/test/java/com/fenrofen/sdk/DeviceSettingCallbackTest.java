/*
 * Exercises the cloud-upload setting flow one piece at a time without a device: the connect-step
 * listener, the callback that caches the new value, and the forwarder to the app's
 * ISetDeviceParamsCallback. A Recorder counts successes and keeps the last failure's code and
 * message. The tests share the FenrofenUser singleton, so tearDown clears its cached DeviceParams,
 * and the last test clears its own camera selection.
 */
package com.fenrofen.sdk;

import static org.junit.Assert.assertEquals;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Setting a camera parameter: connect step, P2P command, and the callbacks that forward the
 * outcome and update the cached parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingCallbackTest {

    /**
     * Keeps only the latest failure, so a second onFailed overwrites the first.
     */
    static final class Recorder implements ISetDeviceParamsCallback {
        int successes;
        int code;
        String message;

        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            code = errorCode;
            message = errorMsg;
        }
    }

    @After
    public void tearDown() {
        FenrofenUser.getInstance().mDeviceParams = null;
    }

    @Test
    public void settingWithoutADeviceLinkFailsWithThePlayerCode() {
        FenrofenDeviceController controller = FenrofenUser.getInstance().getController();
        Recorder recorder = new Recorder();

        // After the connect step succeeds, the listener sends the command to the device.
        new CloudUploadEnableListener(controller, 1, recorder).onSuccess("connected");

        // With no P2P link the command fails inside the player and is reported with
        // PPSPLAYER_REQUEST_FAILED and the player's NOT_CONNECTED text, and no success is counted.
        assertEquals(FenrofenDeviceController.PPSPLAYER_REQUEST_FAILED, recorder.code);
        assertEquals(CameraP2pPlayer.NOT_CONNECTED, recorder.message);
        assertEquals(0, recorder.successes);
    }

    @Test
    public void failedConnectStepIsReportedWithCode102() {
        Recorder recorder = new Recorder();

        // A failure of the connect step itself is reported as code 102, with the step's message
        // passed through unchanged.
        new CloudUploadEnableListener(new FenrofenDeviceController(), 1, recorder).onFailed("timeout");

        assertEquals(102, recorder.code);
        assertEquals("timeout", recorder.message);
    }

    @Test
    public void acceptedSettingIsCachedAndForwarded() {
        FenrofenUser user = FenrofenUser.getInstance();
        user.mDeviceParams = new DeviceParams();
        Recorder recorder = new Recorder();
        CloudUploadEnableCallback callback = new CloudUploadEnableCallback(user, 1, new CallbackForwarder2(recorder));

        // The answer with resultCode 1001 stores 1 in the cached parameters and forwards one
        // success. The later error then passes its code and text through, so both outcomes reach
        // the recorder from the same callback.
        callback.onSuccess("{\"resultCode\":1001}");
        callback.onError(1005, "device offline");

        assertEquals(1, user.mDeviceParams.getCloudUploadEnable());
        assertEquals(1, recorder.successes);
        assertEquals(1005, recorder.code);
        assertEquals("device offline", recorder.message);
    }

    @Test
    public void settingsFollowTheNewlySelectedCameraAndLeaveTheFirstCamerasController() {
        FenrofenUser user = FenrofenUser.getInstance();
        CameraInfo first = new CameraInfo();
        first.setDeviceID("1001");
        CameraInfo second = new CameraInfo();
        second.setDeviceID("1002");
        // A camera screen pairs its own controller with its camera, as the live view does.
        FenrofenDeviceController firstController = new FenrofenDeviceController();
        firstController.setCameraInfo(first);
        user.setCameraInfo(first);
        user.setController(firstController);

        // The settings of another camera are opened without a controller of their own.
        user.setCameraInfo(second);

        // Selecting the second camera gives the user a controller for 1002, while the first
        // screen's controller keeps 1001 instead of being retargeted.
        assertEquals("1002", user.getController().getDeviceId());
        assertEquals("1001", firstController.getDeviceId());
        // Clears the selection on the shared singleton, since tearDown does not reset it.
        user.setCameraInfo(null);
    }
}
