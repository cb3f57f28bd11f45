// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): a firmware file split into the images (sub bins) it holds.
package com.realsil.sdk.dfu.model;

import java.util.ArrayList;
import java.util.List;

public class BinInfo {

    public String path;
    public int icType;
    /** Sizes in bytes of the images the file holds, in file order. */
    public List<Integer> subBinInputStreams = new ArrayList<>();

    @Override
    public String toString() {
        return "BinInfo{path='" + path + "', icType=" + icType + ", images=" + subBinInputStreams + '}';
    }
}
