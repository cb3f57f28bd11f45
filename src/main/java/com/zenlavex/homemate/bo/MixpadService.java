package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.util.List;

/**
 * Services (music, voice call...) and banners the server offers on a MixPad, each limited to
 * areas (idc), device flags and languages; parsed from the server's JSON.
 */
public class MixpadService implements Serializable {
    private List<Service> services;
    private List<Banner> banners;

    public List<Service> getServices() {
        return services;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    /**
     * A service: type 1 music, 2 voice call.
     */
    public static class Service implements Serializable {
        private int type;
        private int[] idc;
        private int deviceFlag;

        public int getType() {
            return type;
        }

        public int[] getIdc() {
            return idc;
        }

        public int getDeviceFlag() {
            return deviceFlag;
        }
    }

    /**
     * A banner with its pictures for phone and pad and the link it opens.
     */
    public static class Banner implements Serializable {
        private int[] idc;
        private String[] language;
        private int deviceFlag;
        private String touchUrl;
        private ImageUrlPhone imageUrlPhone;
        private ImageUrlPad imageUrlPad;

        public int[] getIdc() {
            return idc;
        }

        public String[] getLanguage() {
            return language;
        }

        public int getDeviceFlag() {
            return deviceFlag;
        }

        public String getTouchUrl() {
            return touchUrl;
        }

        public ImageUrlPhone getImageUrlPhone() {
            return imageUrlPhone;
        }

        public ImageUrlPad getImageUrlPad() {
            return imageUrlPad;
        }
    }

    /**
     * Banner pictures for phones, by language.
     */
    public static class ImageUrlPhone implements Serializable {
        private String imageUrlPhoneZh;
        private String imageUrlPhoneZhTW;
        private String imageUrlPhoneEn;

        public String getImageUrlPhoneZh() {
            return imageUrlPhoneZh;
        }

        public String getImageUrlPhoneZhTW() {
            return imageUrlPhoneZhTW;
        }

        public String getImageUrlPhoneEn() {
            return imageUrlPhoneEn;
        }
    }

    /**
     * Banner pictures for pads, by language.
     */
    public static class ImageUrlPad implements Serializable {
        private String imageUrlPadZh;
        private String imageUrlPadZhTW;
        private String imageUrlPadEn;

        public String getImageUrlPadZh() {
            return imageUrlPadZh;
        }

        public String getImageUrlPadZhTW() {
            return imageUrlPadZhTW;
        }

        public String getImageUrlPadEn() {
            return imageUrlPadEn;
        }
    }
}
