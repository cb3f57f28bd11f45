package com.zenlavex.homemate.common.ad;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.image.ImageManager;

import java.util.List;

/**
 * The ads of the personal page ("my center"), over {@link AdConfigManager}.
 */
public class AdsManager {

    private static final AdsManager INSTANCE = new AdsManager();

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the personal page ads as the server sent them last, or null
     */
    public AdsBean getCachedAds() {
        return AdConfigManager.getInstance().getMeAd();
    }

    /**
     * @return the entry to show now, or null
     */
    public AdsBean.AdsDataBean getMyCenterAdsData(AdsBean ads) {
        return AdConfigManager.getInstance().pickAdData(ads);
    }

    /**
     * Loads the pictures into the image cache, so the ad shows at once later.
     */
    public void cacheAdPics(Context context, List<AdsBean.AdsDataBean.AdPicsBean> pics) {
        if (pics == null) {
            return;
        }
        ImageManager.getInstance().init(context.getApplicationContext());
        for (AdsBean.AdsDataBean.AdPicsBean pic : pics) {
            if (pic != null && !TextUtils.isEmpty(pic.getPic_url())) {
                ImageManager.getInstance().loadBitmapAsync(pic.getPic_url());
            }
        }
    }
}
