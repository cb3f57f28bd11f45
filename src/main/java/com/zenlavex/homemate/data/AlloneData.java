package com.zenlavex.homemate.data;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.bo.KKIr;

import java.util.HashMap;
import java.util.List;

/**
 * The keys of one Allone remote, as the remote screens lay them out: keys with a fixed place on the
 * screen by function id (keyHashMap, or keyLearnHashMap for learned keys) and the remaining ones as
 * a list; hasNumber when the remote has number keys.
 */
public class AlloneData {

    private boolean hasNumber;
    private List<IrData.IrKey> irKeys;
    private HashMap<Integer, IrData.IrKey> keyHashMap;
    private List<KKIr> irLearnKeys;
    private HashMap<Integer, KKIr> keyLearnHashMap;

    public boolean isHasNumber() {
        return hasNumber;
    }

    public void setHasNumber(boolean hasNumber) {
        this.hasNumber = hasNumber;
    }

    public List<IrData.IrKey> getIrKeys() {
        return irKeys;
    }

    public void setIrKeys(List<IrData.IrKey> irKeys) {
        this.irKeys = irKeys;
    }

    public HashMap<Integer, IrData.IrKey> getKeyHashMap() {
        return keyHashMap;
    }

    public void setKeyHashMap(HashMap<Integer, IrData.IrKey> keyHashMap) {
        this.keyHashMap = keyHashMap;
    }

    public List<KKIr> getIrLearnKeys() {
        return irLearnKeys;
    }

    public void setIrLearnKeys(List<KKIr> irLearnKeys) {
        this.irLearnKeys = irLearnKeys;
    }

    public HashMap<Integer, KKIr> getKeyLearnHashMap() {
        return keyLearnHashMap;
    }

    public void setKeyLearnHashMap(HashMap<Integer, KKIr> keyLearnHashMap) {
        this.keyLearnHashMap = keyLearnHashMap;
    }
}
