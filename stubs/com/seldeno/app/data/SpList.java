// Stand-in for the Kookong IR SDK data classes (com.seldeno.app.data, vendor jar, not served): only the members the app calls.
package com.seldeno.app.data;

import java.io.Serializable;
import java.util.List;

/**
 * Data object of the IR code library, filled by the SDK from the Kookong server.
 */
public class SpList implements Serializable {
    public List<Sp> spList;

    /** One TV operator of an area; type 1 = IPTV. */
    public static class Sp implements Serializable {
        public int spId;
        public String spName;
        public int type;
    }
}
