package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys):
 * the SIM card status of each 4G device.
 */
public class Get4GStatusBean {
    private List<StatusListDTO> statusList;

    public List<StatusListDTO> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<StatusListDTO> statusList) {
        this.statusList = statusList;
    }

    public static class StatusListDTO {
        private String deviceID;
        private String simCardStatus;

        public String getDeviceID() {
            return deviceID;
        }

        public String getSimCardStatus() {
            return simCardStatus;
        }
    }
}
