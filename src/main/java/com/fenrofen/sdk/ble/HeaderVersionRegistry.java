/*
 * Keeps a static map from header version to registry. Its initializer exercises a throwaway
 * PacketHeader, then puts a single DEFAULT instance under version 0. It throws
 * IllegalArgumentException if that key is already taken.
 */
package com.fenrofen.sdk.ble;

import java.util.ArrayList;
import java.util.HashMap;

public final class HeaderVersionRegistry {
    public static final HashMap<Integer, HeaderVersionRegistry> versions = new HashMap<>();
    public static final HeaderVersionRegistry DEFAULT;

    static {
        ArrayList<HeaderVersionRegistry> registries = new ArrayList<>();
        PacketHeader header = new PacketHeader(false, 0);
        header.getHeaderSize();
        header.clear();
        header.getHeaderSize();
        DEFAULT = new HeaderVersionRegistry();
        registries.add(DEFAULT);
        for (HeaderVersionRegistry registry : registries) {
            if (versions.put(0, registry) != null) {
                throw new IllegalArgumentException("HeaderVersion 0 exist!");
            }
        }
    }
}
