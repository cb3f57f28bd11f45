/*
 * Compares model strings with the five model constants. One method maps a model to a per-group
 * error code. The other decides whether parsed device info names a supported model. All
 * comparisons are exact, case-sensitive string matches.
 */
package com.zenlavex.homemate.device.thirdDevice.philips;

import com.zenlavex.homemate.util.StringUtil2;

public class PhilipsDeviceChecker {

    /**
     * 获取对应的错误码
     */
    public static int getErrorCodeForModel(String model) {
        // An empty model or an unrecognized one falls through to -1. The three models tested first
        // share one code, and the remaining two each get their own.
        if (!StringUtil2.isEmpty(model)) {
            if (model.equals(PhilipsConstants.modelAut3036) || model.equals(PhilipsConstants.modelWp4234) || model.equals(PhilipsConstants.modelWp4232)) {
                return 19999015;
            }
            if (model.equals(PhilipsConstants.modelAdd6811)) {
                return 19999014;
            }
            if (model.equals(PhilipsConstants.modelAwh6201)) {
                return 19999013;
            }

        }
        return -1;
    }

    /**
     * 是否是支持的飞利浦设备型号
     */
    public static boolean isPhilipsDevice(PhilipsDeviceInfo philipsDeviceInfo) {
        String type = philipsDeviceInfo.getType();
        String modelId = philipsDeviceInfo.getModelId();

        // The model id is tried first and the type second, so a match in either field is enough.
        // Empty or unknown values in both give false.
        if (StringUtil2.isNotEmpty(modelId)) {
            if (modelId.equals(PhilipsConstants.modelAut3036) || modelId.equals(PhilipsConstants.modelWp4234) || modelId.equals(PhilipsConstants.modelWp4232) || modelId.equals(PhilipsConstants.modelAdd6811) || modelId.equals(PhilipsConstants.modelAwh6201)) {
                return true;
            }
        }
        if (StringUtil2.isNotEmpty(type)) {

            if (type.equals(PhilipsConstants.modelAut3036) || type.equals(PhilipsConstants.modelWp4234) || type.equals(PhilipsConstants.modelWp4232) || type.equals(PhilipsConstants.modelAdd6811) || type.equals(PhilipsConstants.modelAwh6201)) {
                return true;
            }

        }
        return false;
    }


}
