package com.zenlavex.homemate.device.fenrofen;

import java.util.List;

/**
 * Callbacks from FenrofenGalleryManager. The lists mix FenrofenGalleryDateBean headers and
 * FenrofenGalleryShowBean rows.
 */
public interface GalleryListener {
    void onItemsLoaded(List<Object> items);
    void onDateItemsChanged(List<Object> items);
    void onSelectionReset(List<Object> items);
    void onAnySelectedChanged(boolean anySelected);
    void onAllSelectedChanged(boolean allSelected);
}
