// Stand-in for the Kookong IR SDK (com.hzy.tvmao, vendor jar, not served): only the members the app calls.
package com.hzy.tvmao.ir.ac;

import java.io.Serializable;

/**
 * State of an air conditioner remote (mode, power, temperature, wind), as the SDK keeps it.
 */
public class ACStateV2 implements Serializable {
}
