package com.zenlavex.homemate.core.product;

/**
 * Kinds of Velravik camera models by their model id: the IoT cameras (SC20 and model 62886, camera
 * type 4 when bound) and the NB cameras (SC30, camera type 5), as DeviceIconUtil.getDeviceKind
 * groups them.
 */
public class CameraModelChecker {

    public static boolean isIotCameraModel(String model) {
        return ProductManager.isSc20(model) || ProductManager.isModel62886(model);
    }

    public static boolean isNbCameraModel(String model) {
        return ProductManager.isSc30(model);
    }
}
