// Stand-in for the Kookong IR SDK data classes (com.seldeno.app.data, vendor jar, not served): only the members the app calls.
package com.seldeno.app.data;

import java.io.Serializable;
import java.util.List;

/**
 * Data object of the IR code library, filled by the SDK from the Kookong server.
 */
public class BrandList implements Serializable {
    public List<Brand> brandList;

    /** One brand of a device type: id, Chinese and English names, and the initial it is sorted by. */
    public static class Brand implements Serializable {
        public int brandId;
        public String cname;
        public String ename;
        public String initial;
    }
}
