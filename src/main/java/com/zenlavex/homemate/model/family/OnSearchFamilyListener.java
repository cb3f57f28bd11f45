package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Family;

import java.util.List;

/**
 * Told what a family search (server, then LAN) found.
 */
public interface OnSearchFamilyListener {
    void onSearchedFamilies(List<Family> families);

    /**
     * @param result the error code
     */
    void onSearchFail(int result);
}
