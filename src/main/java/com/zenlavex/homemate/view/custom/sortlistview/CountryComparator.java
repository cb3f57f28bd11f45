package com.zenlavex.homemate.view.custom.sortlistview;

import android.text.TextUtils;

import com.seldeno.app.data.CountryInfo;

import java.util.Comparator;

/**
 * Orders countries for the lettered list: by initial A to Z (case ignored), countries whose
 * initial is not a letter last, and by name within one initial.
 */
public class CountryComparator implements Comparator<CountryInfo> {

    @Override
    public int compare(CountryInfo c1, CountryInfo c2) {
        String i1 = initialOf(c1);
        String i2 = initialOf(c2);
        if (!i1.equals(i2)) {
            if ("#".equals(i1)) {
                return 1;
            }
            if ("#".equals(i2)) {
                return -1;
            }
            return i1.compareTo(i2);
        }
        String n1 = c1.getCountryName() == null ? "" : c1.getCountryName();
        String n2 = c2.getCountryName() == null ? "" : c2.getCountryName();
        return n1.compareToIgnoreCase(n2);
    }

    private static String initialOf(CountryInfo info) {
        String initial = info.getInitial();
        if (TextUtils.isEmpty(initial) || !Character.isLetter(initial.charAt(0))) {
            return "#";
        }
        return initial.substring(0, 1).toUpperCase();
    }
}
