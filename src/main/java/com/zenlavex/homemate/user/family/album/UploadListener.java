package com.zenlavex.homemate.user.family.album;

import com.zenlavex.homemate.model.family.bean.FamilyAlbumBean;

/**
 * Called when the user taps an item's upload mask to request an upload of that item.
 */
public interface UploadListener {
    void onUploadRequested(FamilyAlbumBean familyAlbumBean);
}
