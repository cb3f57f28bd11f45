// Stand-in for the Kookong IR SDK data classes (com.seldeno.app.data, vendor jar, not served): only the members the app calls.
package com.seldeno.app.data;

import java.io.Serializable;

/**
 * A country of the IR code library: its code and its name.
 */
public class CountryInfo implements Serializable {
    private String countryCode;
    private String countryName;
    /** First letter of the name's sort key, filled in by the app for the letter index. */
    private String initial;

    public CountryInfo() {
    }

    public CountryInfo(String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }
}
