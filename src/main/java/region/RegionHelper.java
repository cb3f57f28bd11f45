package region;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.user.selectregion.RegionCodeBean;
import com.zenlavex.homemate.user.selectregion.RegionCodeLoader;

import java.util.List;
import java.util.Locale;

/**
 * The country or region the phone is set to, looked up in the region list (country_region.json).
 * A phone whose country is not in the list, or a missing list, gives mainland China (CN, +86).
 * <p>
 * In RegionCodeBean the country's short name ("CN") reads through getChineseName() and the dial
 * code ("86") through getChinesePinYin() / getPhoneCode(), as the callers read them.
 */
public class RegionHelper {
    public static final String DEFAULT_COUNTRY = "CN";
    public static final String DEFAULT_PHONE_CODE = "86";

    /**
     * The region of the phone's locale.
     */
    public static RegionCodeBean getDefaultRegion(Context context) {
        String country = Locale.getDefault().getCountry();
        RegionCodeBean china = null;
        if (context != null) {
            List<RegionCodeBean> regions = RegionCodeLoader.loadRegionCodes(context);
            for (RegionCodeBean region : regions) {
                if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase(region.getChineseName())) {
                    return region;
                }
                if (DEFAULT_COUNTRY.equalsIgnoreCase(region.getChineseName())) {
                    china = region;
                }
            }
        }
        if (china == null) {
            china = new RegionCodeBean();
            china.setCountry(DEFAULT_COUNTRY);
            china.setCountryCode(DEFAULT_PHONE_CODE);
        }
        return china;
    }

    /**
     * The region the phone number input starts with.
     */
    public static RegionCodeBean getSelectedRegion(Context context) {
        return getDefaultRegion(context);
    }

    public static RegionCodeBean getRegionCodeBean(Context context) {
        return getSelectedRegion(context);
    }

    /**
     * Short name of the phone's country, e.g. "CN".
     */
    public static String getDefaultCountry(Context context) {
        return getDefaultRegion(context).getChineseName();
    }

    public static String getCountryCode(Context context) {
        return getDefaultCountry(context);
    }

    public static String getRegionCode(Context context) {
        return getDefaultCountry(context);
    }
}
