// Stand-in for the Kookong IR SDK data classes (com.seldeno.app.data, vendor jar, not served): only the members the app calls.
package com.seldeno.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * IR code library of one remote: its id, kind (1 = single keys, 2 = air conditioner), carrier frequency,
 * the extra AC data the AC manager is set up from, and the keys.
 */
public class IrData implements Serializable {
    public int rid;
    public int type;
    public int fre;
    public HashMap<Integer, String> exts = new HashMap<>();
    public ArrayList<IrKey> keys = new ArrayList<>();

    /**
     * One key of the remote: function id, display name and the pulse code it sends.
     */
    public static class IrKey implements Serializable {
        public int fid;
        public String fname;
        public String pulse;
    }
}
