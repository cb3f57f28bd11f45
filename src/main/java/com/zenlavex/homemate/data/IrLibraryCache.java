/*
 * Holds an infrared key library in two forms, lists of IrData.IrKey and KKIr and maps from Integer
 * to each, plus a loaded flag. Setters store the references they receive and getters return those
 * same references, so callers share the collections. Fields start null and the flag false until a
 * setter runs.
 */
package com.zenlavex.homemate.data;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.bo.KKIr;

import java.util.HashMap;
import java.util.List;

public class IrLibraryCache {

    private List<IrData.IrKey> irKeys;
    private List<KKIr> kkIrs;
    private HashMap<Integer, IrData.IrKey> irKeyMap;
    private HashMap<Integer, KKIr> kkIrMap;
    private boolean loaded = false;

    public List<IrData.IrKey> getIrKeys() {
        return irKeys;
    }

    public List<KKIr> getKkIrs() {
        return kkIrs;
    }

    public HashMap<Integer, IrData.IrKey> getIrKeyMap() {
        return irKeyMap;
    }

    public HashMap<Integer, KKIr> getKkIrMap() {
        return kkIrMap;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Whether the remote has digit keys: IrKeySplitter marks the cache loaded as soon as it meets
     * one of the digit fids (its head fids).
     */
    public boolean hasNumberKeys() {
        // Returns the same flag as isLoaded, and only setLoaded changes it, so setting loaded for
        // any reason also changes this answer.
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setIrKeys(List<IrData.IrKey> irKeys) {
        this.irKeys = irKeys;
    }

    public void setKkIrs(List<KKIr> kkIrs) {
        this.kkIrs = kkIrs;
    }

    public void setIrKeyMap(HashMap<Integer, IrData.IrKey> irKeyMap) {
        this.irKeyMap = irKeyMap;
    }

    public void setKkIrMap(HashMap<Integer, KKIr> kkIrMap) {
        this.kkIrMap = kkIrMap;
    }
}
