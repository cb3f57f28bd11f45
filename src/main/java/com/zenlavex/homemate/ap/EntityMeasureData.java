package com.zenlavex.homemate.ap;

import java.io.Serializable;

/**
 * One measurement a CO / formaldehyde sensor sends in AP mode (cmd 0x8f): the CO and the HCHO
 * (formaldehyde) concentration. Gson fills the fields by their JSON keys.
 */
public class EntityMeasureData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int coConcentration;
    private int hchoConcentration;

    public int getCoConcentration() {
        return coConcentration;
    }

    public int getHchoConcentration() {
        return hchoConcentration;
    }

    @Override
    public String toString() {
        return "EntityMeasureData{coConcentration=" + coConcentration + ", hchoConcentration=" + hchoConcentration + '}';
    }
}
