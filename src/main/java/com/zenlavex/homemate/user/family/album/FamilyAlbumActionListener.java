/*
 * Callback pair reporting whether an album item's download succeeded or failed.
 */
package com.zenlavex.homemate.user.family.album;

import com.zenlavex.homemate.model.family.bean.FamilyAlbumBean;

public interface FamilyAlbumActionListener {
    void onDownloadSucceeded(FamilyAlbumBean albumBean);

    void onDownloadFailed(FamilyAlbumBean albumBean);
}
