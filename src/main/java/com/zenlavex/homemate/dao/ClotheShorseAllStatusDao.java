package com.zenlavex.homemate.dao;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;

import java.util.List;

/**
 * The countdown store seen from a status query: the lighting, sterilizing, heat-drying and
 * wind-drying times of each queried clothes rack are saved to the clotheShorseCountdown table,
 * one row per deviceId.
 */
public class ClotheShorseAllStatusDao extends ClotheShorseCountdownDao {

    public void saveAllStatus(List<ClotheShorseAllStatus> clotheShorseAllStatuses) {
        addFromStatuses(clotheShorseAllStatuses);
    }
}
