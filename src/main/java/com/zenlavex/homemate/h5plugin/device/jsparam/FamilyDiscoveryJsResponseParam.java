/*
 * Response that lists families. The list starts empty and is never null unless the setter replaces
 * it with null.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.bean.JsFamily;

import java.util.ArrayList;


public class FamilyDiscoveryJsResponseParam extends BaseJsResponseParam {
    private ArrayList<JsFamily> familys = new ArrayList<>();

    public ArrayList<JsFamily> getFamilys() {
        return familys;
    }

    public void setFamilys(ArrayList<JsFamily> familys) {
        this.familys = familys;
    }
}
