/*
 * Serializable holder of one type flag set at construction, where the constants mark available
 * (VALIDE, 0) and unavailable (INVALIDE, 1).
 */
package com.zenlavex.homemate.device.thirdDevice.ap;

import java.io.Serializable;

public class Section implements Serializable {

    /**
     * 可用
     */
    public static final int VALIDE = 0;
    /**
     * 不可用
     */
    public static final int INVALIDE = 1;

    private int type;

    public Section(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
