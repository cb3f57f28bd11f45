package com.zenlavex.homemate.common.ad;

import java.io.Serializable;
import java.util.List;

/**
 * An added-service entry of the personal page, as the server sends it in the third part of the
 * entry's viewId (JSON, read with Gson; field names as the server spells them).
 */
public class AddedServiceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** How the url is opened (web page, mini program, ...). */
    private int url_type;
    private String url;
    /** Device models for which the entry is hidden. */
    private List<NoDisplayModel> no_display;
    /** Background pictures by screen size. */
    private List<AdPic> ad_pics;

    public int getUrl_type() {
        return url_type;
    }

    public String getUrl() {
        return url;
    }

    public List<NoDisplayModel> getNo_display() {
        return no_display;
    }

    public List<AdPic> getAd_pics() {
        return ad_pics;
    }

    /**
     * A device model that hides the entry when the family has such a device.
     */
    public static class NoDisplayModel implements Serializable {
        private static final long serialVersionUID = 1L;

        private String model_id;

        public String getModel_id() {
            return model_id;
        }
    }

    /**
     * A picture for one screen size, e.g. dpi "720x1280".
     */
    public static class AdPic implements Serializable {
        private static final long serialVersionUID = 1L;

        private String dpi;
        private String pic_url;

        public String getDpi() {
            return dpi;
        }

        public String getPic_url() {
            return pic_url;
        }
    }

    @Override
    public String toString() {
        return "AddedServiceInfo{url_type=" + url_type + ", url='" + url + '\'' + ", no_display=" + no_display
                + ", ad_pics=" + ad_pics + '}';
    }
}
