/*
 * Wraps the list of APN entries reported for a device, each holding its settings as Strings; the
 * class only stores the list and does no lookup or validation.
 */
package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class GetApnInfoBean {
    /**
     * apnsList is null when the key is absent, and its order is the order of the JSON array, since
     * Gson keeps array order when it builds the list.
     */
    private List<ApnsListDTO> apnsList;

    public List<ApnsListDTO> getApnsList() {
        return apnsList;
    }

    public void setApnsList(List<ApnsListDTO> apnsList) {
        this.apnsList = apnsList;
    }

    /** One APN of the SIM: name, MCC/MNC, protocol, auth type, user and password. */
    public static class ApnsListDTO {
        /**
         * Every APN field is a String, the MCC and MNC included, so values compare as text and any
         * leading zeros in a value sent as a string are kept; a missing key gives null.
         */
        private String apn;
        private String mcc;
        private String mnc;
        private String protocol;
        private String auth;
        private String us;
        private String pwd;

        public String getApn() {
            return apn;
        }

        public void setApn(String apn) {
            this.apn = apn;
        }

        public String getMcc() {
            return mcc;
        }

        public void setMcc(String mcc) {
            this.mcc = mcc;
        }

        public String getMnc() {
            return mnc;
        }

        public void setMnc(String mnc) {
            this.mnc = mnc;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public String getAuth() {
            return auth;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public String getUs() {
            return us;
        }

        public void setUs(String us) {
            this.us = us;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }
    }
}
