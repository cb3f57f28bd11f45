package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.model.family.bean.FamilyAlbumBean;

/**
 * Both methods are called on the downloader's worker thread, not the main thread.
 */
public interface FamilyAlbumListener {
    /**
     * 下载成功
     *
     * @param bean 下载的元素
     */
    void onDownloadSuccess(FamilyAlbumBean bean, String path);

    /**
     * 下载失败
     *
     * @param element 下载的元素
     */
    void onDownloadFailed(FamilyAlbumBean element, String path);
}
