// Stand-in for the Kookong IR SDK data classes (com.seldeno.app.data, vendor jar, not served): only the members the app calls.
package com.seldeno.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * IR codes of a remote, as the SDK returns them from the Kookong server.
 */
public class IrDataList implements Serializable {
    private List<IrData> irDataList = new ArrayList<>();

    public List<IrData> getIrDataList() {
        return irDataList;
    }

    public void setIrDataList(List<IrData> irDataList) {
        this.irDataList = irDataList;
    }
}
