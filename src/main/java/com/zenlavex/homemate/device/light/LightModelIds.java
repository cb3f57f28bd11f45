/*
 * Holds fixed lists of light model ids and a check for supported light models. Each
 * getModelIdGroup method builds a new ArrayList on every call, so a caller can modify its result
 * without affecting later calls. isSupportedLightModel does not read those lists; it matches the
 * device's model against its own literal switch.
 */
package com.zenlavex.homemate.device.light;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class LightModelIds {

    public static List<String> getModelIdGroupA() {
        List<String> lightModels = new ArrayList<>();
        lightModels.add("aad960b86b834def87693e13173d0928");
        lightModels.add("adbf1a42ffcf4996bc1b0536c7eaa685");
        return lightModels;
    }

    public static List<String> getModelIdGroupB() {
        List<String> lightModels = new ArrayList<>();
        lightModels.add("84f9ee9f330c4b929fac11ab633edd7d");
        lightModels.add("13da53959fca4bc881242a39733ea7cc");
        return lightModels;
    }

    public static List<String> getModelIdGroupC() {
        List<String> lightModels = new ArrayList<>();
        lightModels.add("0d6bbf6b9b8e42b8be5bd7725f999311");
        lightModels.add("713db8fb08dd41cb96f97949aec1bcf2");
        return lightModels;
    }

    public static List<String> getModelIdGroupD() {
        List<String> lightModels = new ArrayList<>();
        lightModels.add("ba22449669e446488f81888c27b1977b");
        lightModels.add("250bccf66c41421b91b5e3242942c164");
        return lightModels;
    }

    public static List<String> getModelIdGroupE() {
        List<String> lightModels = new ArrayList<>();
        lightModels.add("2b6cf37f879045a7bd0f90cce3b41255");
        lightModels.add("9d97c8b34c924dde979f130848baacbf");
        return lightModels;
    }

    /**
     * Group F is the only list with four ids; every other group holds two.
     */
    public static List<String> getModelIdGroupF() {
        List<String> lightModels = new ArrayList<>();
        lightModels.add("4a33f5ea766a4c96a962b371ffde9943");
        lightModels.add("b2eb998d9aa94b19a9c05cd227f522ce");
        lightModels.add("af22cef59b2543d1be1dfab4f1c9c920");
        lightModels.add("ccb9f56837ab41dcad366fb1452096b6");
        return lightModels;
    }

    /**
     * Returns true only for a non-null device whose type is 38 or 503 and whose model matches one
     * of the literal cases. Any other type returns false before the model is read.
     */
    public static boolean isSupportedLightModel(Device device) {
        if (device != null) {
            if (device.getDeviceType() == 38 || device.getDeviceType() == 503) {
                String modelId = device.getModel(); // 从device中提取modelId
                MyLogger.hzqLog().i("modelId: " + modelId);
                // The cases cover the ids of groups A, B, C, D and F plus one shorter id. The two
                // group E ids fall to default and return false.
                switch (modelId) {
                    case "0010c8e4":
                    case "84f9ee9f330c4b929fac11ab633edd7d":
                    case "13da53959fca4bc881242a39733ea7cc":
                    case "0d6bbf6b9b8e42b8be5bd7725f999311":
                    case "713db8fb08dd41cb96f97949aec1bcf2":
                    case "ba22449669e446488f81888c27b1977b":
                    case "250bccf66c41421b91b5e3242942c164":
                    case "aad960b86b834def87693e13173d0928":
                    case "adbf1a42ffcf4996bc1b0536c7eaa685":
                    case "4a33f5ea766a4c96a962b371ffde9943":
                    case "b2eb998d9aa94b19a9c05cd227f522ce":
                    case "af22cef59b2543d1be1dfab4f1c9c920":
                    case "ccb9f56837ab41dcad366fb1452096b6":
                        return true;
                    default:
                        return false;
                }
            }
        }
        return false;
    }
}
