/*
 * Callbacks for selecting, removing and uploading album items, each passing the item with counts;
 * the upload outcomes also carry a percentage and a time string.
 */
package com.zenlavex.homemate.user.family.album;

import com.zenlavex.homemate.model.family.bean.FamilyAlbumBean;

public interface FamilyAlbumOperationListener {
    void onItemSelected(FamilyAlbumBean familyAlbumBean, int newSize);

    void onItemRemoved(FamilyAlbumBean familyAlbumBean, int removedSize);

    void onUploadSucceeded(FamilyAlbumBean familyAlbumBean, int newPercentage, int finished, String time);

    void onUploadFailed(FamilyAlbumBean familyAlbumBean, int newPercentage, int finished, String time);
}
