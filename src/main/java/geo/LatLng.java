package geo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Latitude/longitude pair. Longitude is wrapped into [-180, 180), latitude is clamped to
 * [-90, 90], and both are rounded to six decimal places.
 */
public final class LatLng {
    /**
     * US symbols keep the decimal separator a dot, so parseDouble can read the formatted text back
     * in any default locale.
     */
    private static DecimalFormat formatter = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
	
    public final double lat;
    public final double lng;

    public LatLng(double lat, double lng) {
		if (lng >= -180 && lng < 180) {
            this.lng = round6(lng);
        } else {
            // Wraps out-of-range longitudes, e.g. 190 gives -170 and -190 gives 170; the +360
            // undoes Java's negative remainder.
            this.lng = round6(((((lng - 180) % 360) + 360) % 360) - 180);
        }
        this.lat = round6(Math.max(-90, Math.min(90, lat)));
    }
    
    private static synchronized double round6(double val) {
		try {
			String s = formatter.format(val);
			val = Double.parseDouble(s);
		} catch (Throwable ignored) {
			// keep the unrounded value
		}
		return val;
	}
  
    @Override public final String toString() {
        return "lat/lng: (" + lat + "," + lng + ")";
    }
}
