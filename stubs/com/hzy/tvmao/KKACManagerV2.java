// Stand-in for the Kookong IR SDK (com.hzy.tvmao, vendor jar, not served): only the members the app calls.
package com.hzy.tvmao;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hzy.tvmao.ir.ac.ACStateV2;

import java.util.HashMap;
import java.util.List;

/**
 * Air-conditioner remote of the SDK: holds an ACStateV2 and changes it key by key. The real SDK
 * reads which modes, speeds and temperatures the remote has from the IR library data (exts), which
 * only its native code can decode; this stand-in offers every mode (0..4), speeds 0..3,
 * temperatures 16..30 and both wind-direction keys.
 */
public class KKACManagerV2 extends BaseACManager {
    private static final int MODE_COUNT = 5;
    private static final int SPEED_COUNT = 4;

    private final Gson gson = new Gson();
    private ACStateV2 state = new ACStateV2();
    private int rid;

    /** Starts from the default state for the remote rid. */
    public void initIRData(int rid, HashMap<Integer, String> exts, List<?> keys) {
        this.rid = rid;
        state = new ACStateV2();
        sync();
    }

    public int getRid() {
        return rid;
    }

    /** The state as JSON, the form the app stores. */
    public String getACStateV2InString() {
        return gson.toJson(state);
    }

    /** Takes over a stored state; empty or unreadable text leaves the current one. */
    public void setACStateV2FromString(String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            ACStateV2 parsed = gson.fromJson(json, ACStateV2.class);
            if (parsed != null) {
                state = parsed;
                sync();
            }
        } catch (JsonParseException e) {
            // keep the current state
        }
    }

    public void changePowerState() {
        state.setCurPowerState(state.getCurPowerState() == ACStateV2.POWER_ON ? ACStateV2.POWER_OFF : ACStateV2.POWER_ON);
        sync();
    }

    public void changeACModel() {
        state.changeToTargetModel((state.getCurModelType() + 1) % MODE_COUNT);
        sync();
    }

    public boolean isContainsTargetModel(int model) {
        return model >= 0 && model < MODE_COUNT;
    }

    public void changeACTargetModel(int model) {
        if (isContainsTargetModel(model)) {
            state.changeToTargetModel(model);
            sync();
        }
    }

    public void changeWindSpeed() {
        if (isWindSpeedCanControl()) {
            state.setTargetWindSpeed((state.getCurWindSpeed() + 1) % SPEED_COUNT);
            sync();
        }
    }

    public void setTargetWindSpeed(int speed) {
        state.setTargetWindSpeed(speed);
        sync();
    }

    public void setTargetUDWindDirect(int direct) {
        state.setTargetUDWindDirect(direct);
        sync();
    }

    /** SWING sets direction 0 (swing), FIX sets 1 (fixed). */
    public void changeUDWindDirect(ACStateV2.UDWindDirectKey key) {
        state.setTargetUDWindDirect(key == ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING ? 0 : 1);
        sync();
    }

    public ACStateV2.UDWindDirectType getCurUDDirectType() {
        return ACStateV2.UDWindDirectType.UDDIRECT_FULL;
    }

    public boolean isTempCanControl() {
        return state.tempIsCanControl();
    }

    public boolean isWindSpeedCanControl() {
        return state.windSpeedIsCanControl();
    }

    public int getMinTemp() {
        return ACStateV2.MIN_TEMP;
    }

    public int getMaxTemp() {
        return ACStateV2.MAX_TEMP;
    }

    public void setTargetTemp(int temp) {
        if (isTempCanControl()) {
            state.setTemperature(temp);
            sync();
        }
    }

    public void increaseTmp() {
        setTargetTemp(state.getCurTemperature() + 1);
    }

    public void decreaseTmp() {
        setTargetTemp(state.getCurTemperature() - 1);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private void sync() {
        powerState = state.getCurPowerState();
        curModelType = state.getCurModelType();
        curWindSpeed = state.getCurWindSpeed();
        curUDDirect = state.getCurUDDirect();
        curTemp = state.getCurTemperature();
    }
}
