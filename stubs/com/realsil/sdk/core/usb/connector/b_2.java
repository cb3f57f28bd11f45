// Stand-in for Realtek rtk-core (not served): base class of the USB connector's command callbacks (R8 name kept, as the callers import it).
package com.realsil.sdk.core.usb.connector;

/**
 * Base of every callback a UsbCommand reports to.
 */
public abstract class b_2 {
}
