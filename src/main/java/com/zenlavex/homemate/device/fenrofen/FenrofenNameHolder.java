/*
 * Holds a name fixed at construction, which has no setter, plus a static enabled flag shared by
 * all instances.
 */
package com.zenlavex.homemate.device.fenrofen;

public class FenrofenNameHolder {

    public static boolean enabled;

    private String name;

    public FenrofenNameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
