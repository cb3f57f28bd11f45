package com.zenlavex.homemate.model.thirdplatform.control;

import org.json.JSONObject;

/**
 * A control command that also carries pulse data, sent under the "pluseData" key.
 */
public class ThirdPlatformCtrlPluseCmdParam extends ThirdPlatformCtrlCmdParam {
    public static final String PLUSEDATA = "pluseData";

    private JSONObject pluseData;

    public ThirdPlatformCtrlPluseCmdParam(String namespace, String deviceId, String order, int value1, int value2, int value3, int value4, JSONObject pluseData) {
        super(namespace, deviceId, order, value1, value2, value3, value4);
        this.pluseData = pluseData;
    }

    public JSONObject getPluseData() {
        return pluseData;
    }
}
