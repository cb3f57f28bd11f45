// Stand-in for the Kookong IR SDK data classes (com.seldeno.app.data, vendor jar, not served): only the members the app calls.
package com.seldeno.app.data;

import java.io.Serializable;

/**
 * The Kookong ids of a city and, when known, of its district.
 */
public class City implements Serializable {
    public int cityId;
    public int areaId;
}
