/*
 * Base callback over b_2 whose onIndexedData hook has an empty body, left for subclasses.
 */
package app.usb.callback;

import com.realsil.sdk.core.usb.connector.b_2;

public abstract class IndexedDataCallback extends b_2 {
    public void onIndexedData(int index, byte[] data) {
    }
}
