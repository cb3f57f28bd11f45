package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/**
 * Whether a device may activate the music service: isCanAct 1 = it may, isZenlavex 1 = it is one of
 * the maker's own devices (both 1 lead to the activation offer).
 */
public class MusicServiceActiviteResult implements Serializable {
    private int isCanAct;
    private int isZenlavex;

    public int getIsCanAct() {
        return isCanAct;
    }

    public int getIsZenlavex() {
        return isZenlavex;
    }
}
