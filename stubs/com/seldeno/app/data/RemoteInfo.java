// Stand-in for the Kookong IR SDK data classes (com.seldeno.app.data, vendor jar, not served): only the members the app calls.
package com.seldeno.app.data;

import java.io.Serializable;

/**
 * Data object of the IR code library, filled by the SDK from the Kookong server.
 */
public class RemoteInfo implements Serializable {
}
