/*
 * Serializable data model holding an integer ads_on flag and a list of ad entries. Each entry
 * carries display text, identifiers, a url, value lists and a list of picture records. The only
 * behaviour beyond plain accessors is isAdsOn, which turns the integer flag into a boolean.
 */
package com.zenlavex.homemate.common.ad;

import java.io.Serializable;
import java.util.List;

public class AdsBean implements Serializable {

    /**
     * Read by isAdsOn, where only exactly 1 counts as on, so 0, 2 or -1 all mean off.
     */
    private int ads_on;
    /**
     * Null until set. getAds_data returns this same list reference, so a caller that modifies it
     * changes this bean.
     */
    private List<AdsDataBean> ads_data;

    public int getAds_on() {
        return ads_on;
    }

    public boolean isAdsOn() {
        return ads_on == 1;
    }

    public void setAds_on(int ads_on) {
        this.ads_on = ads_on;
    }

    public List<AdsDataBean> getAds_data() {
        return ads_data;
    }

    public void setAds_data(List<AdsDataBean> ads_data) {
        this.ads_data = ads_data;
    }

    public static class AdsDataBean implements Serializable {

        /**
         * A plain int, so it is 0 until set; getAds_time does not substitute any other default.
         */
        private int ads_time;
        private String mta_view_id;
        private String view_id;
        private String mta_event_id;
        private String title;
        private String footerClass;
        private String ads_id;
        private String url;
        private int WXMiniProgram;
        private int contain;
        private String WXMiniProgramPath;
        private String WXMiniProgramUserName;
        /**
         * Four list fields hold strings for language and modelId and integers for deviceType and
         * idc. The class neither checks nor applies them, and each stays null until its setter
         * runs.
         */
        private List<String> language;
        private List<Integer> deviceType;
        private List<Integer> idc;
        private List<String> modelId;
        /**
         * Each picture record pairs a pic_url with a dpi string. Choosing among the records is
         * left to callers.
         */
        private List<AdPicsBean> ad_pics;

        public int getAds_time() {
            return ads_time;
        }

        public void setAds_time(int ads_time) {
            this.ads_time = ads_time;
        }

        public String getMta_view_id() {
            return mta_view_id;
        }

        public void setMta_view_id(String mta_view_id) {
            this.mta_view_id = mta_view_id;
        }

        public String getView_id() {
            return view_id;
        }

        public void setView_id(String view_id) {
            this.view_id = view_id;
        }

        public String getMta_event_id() {
            return mta_event_id;
        }

        public void setMta_event_id(String mta_event_id) {
            this.mta_event_id = mta_event_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFooterClass() {
            return footerClass;
        }

        public void setFooterClass(String footerClass) {
            this.footerClass = footerClass;
        }

        public String getAds_id() {
            return ads_id;
        }

        public void setAds_id(String ads_id) {
            this.ads_id = ads_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWXMiniProgram() {
            return WXMiniProgram;
        }

        public void setWXMiniProgram(int WXMiniProgram) {
            this.WXMiniProgram = WXMiniProgram;
        }

        public int getContain() {
            return contain;
        }

        public void setContain(int contain) {
            this.contain = contain;
        }

        public String getWXMiniProgramPath() {
            return WXMiniProgramPath;
        }

        public void setWXMiniProgramPath(String WXMiniProgramPath) {
            this.WXMiniProgramPath = WXMiniProgramPath;
        }

        public String getWXMiniProgramUserName() {
            return WXMiniProgramUserName;
        }

        public void setWXMiniProgramUserName(String WXMiniProgramUserName) {
            this.WXMiniProgramUserName = WXMiniProgramUserName;
        }

        public List<String> getLanguage() {
            return language;
        }

        public void setLanguage(List<String> language) {
            this.language = language;
        }

        public List<Integer> getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(List<Integer> deviceType) {
            this.deviceType = deviceType;
        }

        public List<Integer> getIdc() {
            return idc;
        }

        public void setIdc(List<Integer> idc) {
            this.idc = idc;
        }

        public List<String> getModelId() {
            return modelId;
        }

        public void setModelId(List<String> modelId) {
            this.modelId = modelId;
        }

        public List<AdPicsBean> getAd_pics() {
            return ad_pics;
        }

        public void setAd_pics(List<AdPicsBean> ad_pics) {
            this.ad_pics = ad_pics;
        }

        /**
         * Static nested class, so instances exist without an enclosing AdsDataBean. Both fields
         * are Strings, dpi included, and both start null.
         */
        public static class AdPicsBean implements Serializable {

            private String pic_url;
            private String dpi;

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public String getDpi() {
                return dpi;
            }

            public void setDpi(String dpi) {
                this.dpi = dpi;
            }
        }
    }
}
