/*
 * Reads photos and videos from the device media store on an IO thread and returns them as folder
 * beans through OnAlbumLoadedListener. It works in one of two ways. Either it scans the whole
 * external files table, filtered by media type and newest first, building one folder per bucket.
 * Or it looks up only the given content URIs and puts every hit into a single folder with empty
 * name and id. Both ways read the same projection and fill the same image bean fields: name, path,
 * size, MIME type and, for videos, duration.
 */
package com.zenlavex.homemate.user.family.album.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumFolderBean;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumImageBean;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumLoader {
    private final Context context;

    /**
     * Projection shared by both queries. Each row's columns are fetched by name, so their order
     * here does not matter.
     */
    private final String[] imageColumns = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.DURATION
    };

    public AlbumLoader(Context context) {
        this.context = context;
    }

    /**
     * A non-empty uris list queries only those URIs and ignores mediaType. Otherwise the whole
     * external store is scanned. doInBackground builds the list and onSuccess passes it to the listener.
     */
    public void loadAlbums(List<String> mediaType, List<Uri> uris, OnAlbumLoadedListener listener) {
        // doInBackground runs on a ThreadUtils IO thread and onSuccess on the main thread, so the
        // listener can update views directly.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<FamilyAlbumFolderBean>>() {

            @Override
            public List<FamilyAlbumFolderBean> doInBackground() throws Throwable {
                if (CollectionUtil.isNotEmptyCollection(uris)) {
                    return queryImagesByUri(uris);
                }
                return queryFolders(mediaType);
            }

            @Override
            public void onSuccess(List<FamilyAlbumFolderBean> result) {
                listener.onLoaded(result);
            }
        });
    }

    private List<FamilyAlbumFolderBean> queryFolders(List<String> mediaType) {
        List<FamilyAlbumFolderBean> folders = new ArrayList<>();
        List<String> folderList = new ArrayList<>();
        HashMap<String, FamilyAlbumFolderBean> folderMap = new HashMap<>();
        // The external volume of MediaStore.Files holds images, videos and other files; the
        // selection built below narrows it by media type.
        Uri Thumb = MediaStore.Files.getContentUri("external");
        String orderBy = MediaStore.Files.FileColumns.DATE_MODIFIED;
        StringBuilder smartSelection = new StringBuilder();
        // A null type list means images only. For a list, each known type adds its MediaStore
        // code, e.g. image and video give media_type IN (1,3), while a list with only image gives
        // IN (1).
        if (mediaType == null) {
            smartSelection.append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else {
            for (String type : mediaType) {
                if ("image".equals(type)) {
                    smartSelection.append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                } else if ("video".equals(type)) {
                    smartSelection.append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                }
                if (mediaType.indexOf(type) != mediaType.size() - 1) {
                    smartSelection.append(",");
                }
            }
        }
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + smartSelection.toString() + ")";
        // Rows come newest modified first, and the images within each folder keep that order.
        Cursor cursor = context.getContentResolver().query(Thumb, imageColumns, selection, null, orderBy + " DESC");
        try {
            // A null cursor, or any failure while reading, throws inside this try and is caught.
            // Folders are only copied out after the loop, so in that case the method returns an
            // empty list.
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                String width = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH));
                String height = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                String folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                String parentId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID));
                long duration = 0;
                // Duration is read only for video MIME types; images keep 0.
                if (mimeType != null && mimeType.contains("video/")) {
                    duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                }
                if (TextUtils.isEmpty(folderName)) {
                    // 没有目录名时用目录 ID 代替
                    folderName = parentId;
                }
                // The first row seen for a bucket id creates its folder, and later rows with the
                // same id join it. Folders are keyed by id, so two buckets with the same display
                // name stay separate.
                if (!folderList.contains(parentId)) {
                    folderList.add(parentId);
                    FamilyAlbumFolderBean folderBean = new FamilyAlbumFolderBean();
                    folderBean.setName(folderName);
                    folderBean.setId(parentId);
                    folderMap.put(parentId, folderBean);
                }
                FamilyAlbumImageBean childBean = new FamilyAlbumImageBean();
                childBean.setName(name);
                childBean.setPath(path);
                childBean.setWidth(width);
                childBean.setHeight(height);
                childBean.setMimeType(mimeType);
                childBean.setSelected(false);
                childBean.setPosition(0);
                childBean.setDuration(duration);
                FamilyAlbumFolderBean folderBean = folderMap.get(parentId);
                if (folderBean != null) {
                    folderBean.getList().add(childBean);
                }
            }
            // Folder order follows HashMap iteration and is unrelated to the date order of the
            // query.
            for (Map.Entry<String, FamilyAlbumFolderBean> entry : folderMap.entrySet()) {
                FamilyAlbumFolderBean value = entry.getValue();
                folders.add(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return folders;
    }

    /**
     * 根据Uri查询图片/视频，结果放在一个无名目录里
     */
    private List<FamilyAlbumFolderBean> queryImagesByUri(List<Uri> uriList) {
        List<FamilyAlbumFolderBean> folders = new ArrayList<>();
        List<FamilyAlbumImageBean> childList = new ArrayList<>();
        // Each URI is queried on its own. One that fails or returns no row is skipped, and the
        // rest still load in the given order.
        for (Uri uri : uriList) {
            Cursor cursor = null;
            try {
                // 按传入 URI 查询
                cursor = context.getContentResolver().query(uri, imageColumns, null, null, null);
                // Only the first row of each result is read.
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    String width = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH));
                    String height = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT));
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                    long duration = 0;
                    if (mimeType != null && mimeType.startsWith("video/")) {
                        // getColumnIndex returns -1 instead of throwing when the provider has no
                        // duration column, and duration then stays 0.
                        int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                        if (durationIndex >= 0) {
                            duration = cursor.getLong(durationIndex);
                        }
                    }
                    MyLogger.wlog().i("选择的图片路径：" + path);
                    FamilyAlbumImageBean imageBean = new FamilyAlbumImageBean();
                    imageBean.setName(name);
                    imageBean.setPath(path);
                    imageBean.setWidth(width);
                    imageBean.setHeight(height);
                    imageBean.setMimeType(mimeType);
                    imageBean.setSelected(false);
                    imageBean.setPosition(0);
                    imageBean.setDuration(duration);
                    // 记录原始 Uri
                    imageBean.setUriString(uri.toString());
                    childList.add(imageBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        // Exactly one folder is returned, even when no URI matched and its list is empty.
        FamilyAlbumFolderBean folderBean = new FamilyAlbumFolderBean();
        folderBean.setName("");
        folderBean.setId("");
        folderBean.setList(childList);
        folders.add(folderBean);
        return folders;
    }

    public interface OnAlbumLoadedListener {
        void onLoaded(List<FamilyAlbumFolderBean> folders);
    }
}
