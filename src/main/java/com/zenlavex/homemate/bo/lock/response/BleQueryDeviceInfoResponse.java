/*
 * Carries the device information read back from a BLE query: the BLE and Zigbee MAC addresses, the
 * BLE, Zigbee and MCU versions, the hardware version, the model ID and the MCU unique ID. The
 * fields are plain strings with getters and setters. The Zigbee MAC is the exception: it is
 * lower-cased when set and again when read. The fields are package-visible and can be assigned
 * without the setter, so the getter still returns it in lower case.
 */
package com.zenlavex.homemate.bo.lock.response;

import android.text.TextUtils;

public class BleQueryDeviceInfoResponse extends BaseBleResponse {

    String bleMAC;
    String zigbeeMAC;
    String bleVersion;
    String zigbeeVersion;
    String mcuVerion;
    String hardwareVersion;
    String ModelID;
    String mcuUniqueID;

    public String getBleMAC() {
        return bleMAC;
    }

    public String getBleVersion() {
        return bleVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getMcuUniqueID() {
        return mcuUniqueID;
    }

    public String getMcuVerion() {
        return mcuVerion;
    }

    public String getModelID() {
        return ModelID;
    }

    public String getZigbeeMAC() {
        // Null or empty values pass through unchanged; otherwise the stored field is overwritten,
        // e.g. "00124B00AB" becomes "00124b00ab".
        if (!TextUtils.isEmpty(zigbeeMAC)) {
            zigbeeMAC = zigbeeMAC.toLowerCase();
        }
        return zigbeeMAC;
    }

    public String getZigbeeVersion() {
        return zigbeeVersion;
    }

    public void setBleMAC(String bleMAC) {
        this.bleMAC = bleMAC;
    }

    public void setBleVersion(String bleVersion) {
        this.bleVersion = bleVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setMcuUniqueID(String mcuUniqueID) {
        this.mcuUniqueID = mcuUniqueID;
    }

    public void setMcuVerion(String mcuVerion) {
        this.mcuVerion = mcuVerion;
    }

    public void setModelID(String modelID) {
        this.ModelID = modelID;
    }

    public void setZigbeeMAC(String zigbeeMAC) {
        this.zigbeeMAC = zigbeeMAC;
        // Lower-cased at write time, so the stored value and the getter result already match.
        if (!TextUtils.isEmpty(zigbeeMAC)) {
            this.zigbeeMAC = this.zigbeeMAC.toLowerCase();
        }
    }

    public void setZigbeeVersion(String zigbeeVersion) {
        this.zigbeeVersion = zigbeeVersion;
    }

}
