package com.zenlavex.homemate.common.ad;

import android.content.Context;

/**
 * Remembers when the user closed the added-service ad of a family; it stays hidden for two days
 * after that (AdServiceUtil).
 */
public class AdsStatistics {

    private AdsStatistics() {
    }

    public static void recordAdDeleted(Context context, String familyId) {
        AdLockTimeUtil.saveCurrentTime(context, familyId);
    }
}
