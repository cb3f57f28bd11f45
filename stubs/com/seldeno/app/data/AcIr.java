// Stand-in for the Kookong IR SDK data classes (com.seldeno.app.data, vendor jar, not served): only the members the app calls.
package com.seldeno.app.data;

import java.io.Serializable;

/**
 * One air-conditioner IR code fetched for a state: the remote it belongs to, the carrier frequency
 * and the pulse string the hub sends.
 */
public class AcIr implements Serializable {
    public int rid;
    public int frequency;
    public String pulse;
}
