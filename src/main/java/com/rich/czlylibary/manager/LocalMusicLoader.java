/*
 * Reads audio entries from the device media store and shapes them into song lists, per-artist and
 * per-album counts, and per-folder groupings. Every media-store query goes through the content
 * resolver of the context held by HttpManager. It keeps only rows with a non-empty title and a
 * duration above 60000 ms, and maps each row to a MusicInfo flagged as local, with an album-art
 * URI from buildAlbumArtUri. getSingers and getAlbumList run a full query and then group in
 * memory, while getAllLocalMusicInfo builds songs, folders, artists and albums in a single cursor
 * pass. getFolderList instead queries the generic files table and counts matching files on disk.
 */
package com.rich.czlylibary.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.rich.czlylibary.bean.AlbumNew;
import com.rich.czlylibary.bean.AllInfoFromLocalMusicData;
import com.rich.czlylibary.bean.FolderNew;
import com.rich.czlylibary.bean.MusicFolder;
import com.rich.czlylibary.bean.MusicInfo;
import com.rich.czlylibary.bean.SingerNew;
import com.rich.czlylibary.http.HttpManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地音乐管理类
 */
public class LocalMusicLoader {

    public LocalMusicLoader() {
    }

    /**
     * Passes searchType 3, which no case matches, so only the base title and duration filter
     * applies.
     */
    public static ArrayList<MusicInfo> queryAllLocalMusic() {
        return queryLocalMusic(null, 3);
    }

    /**
     * 查询本地音乐列表
     * searchType: 1 按歌手id, 2 按专辑id, 4 按文件夹路径, 其他 全部
     */
    public static ArrayList<MusicInfo> queryLocalMusic(String condition, int searchType) {
        // Artist and album filters are bound as selection arguments inside the query. Folder
        // filtering (type 4) happens after the cursor is read, by comparing each song's parent
        // directory to condition while ignoring case. A null cursor yields an empty list, not
        // null.
        Context context = HttpManager.getInstance().getContext();
        ContentResolver cr = context.getContentResolver();
        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] cols = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE
        };

        // 过滤歌曲名为空及时长不超过60秒的音乐
        StringBuilder selection = new StringBuilder(" 1=1 and " + MediaStore.Audio.Media.TITLE + " != '' and "
                + MediaStore.Audio.Media.DURATION + " > 60000");
        // Stays null unless an id filter adds a ? placeholder; for types 1 and 2 condition is sent
        // as text, and String.valueOf turns a null condition into the string "null".
        String[] selectionArgs = null;
        switch (searchType) {
            case 1:
                selection.append(" and " + MediaStore.Audio.Media.ARTIST_ID + " = ?");
                selectionArgs = new String[]{String.valueOf(condition)};
                break;
            case 2:
                selection.append(" and " + MediaStore.Audio.Media.ALBUM_ID + " = ?");
                selectionArgs = new String[]{String.valueOf(condition)};
                break;
            default:
                break;
        }

        // No sort order is given, so rows come in whatever order the provider returns them.
        Cursor cursor = cr.query(uri, cols, selection.toString(), selectionArgs, null);
        ArrayList<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MusicInfo info = new MusicInfo();
                info.setLocal(true);
                // _ID is read as an int and stored as its decimal string.
                info.setMusicId(String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))));
                info.setMusicName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));

                info.setLocalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));

                // "album_id" is the same column as ALBUM_ID in the projection. It is read as a
                // long so it can build the art URI.
                long album_id = cursor
                        .getLong(cursor.getColumnIndex("album_id"));

                String[] albumNames = new String[1];
                albumNames[0] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                info.setAlbumNames(albumNames);
                info.setSingerName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                info.setSingerId(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
                // Duration is kept as the text of the millisecond value, e.g. "185000" for a 3:05
                // track.
                info.setLength(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));

                // 专辑图片uri和专辑id
                info.setPicUrl("" + buildAlbumArtUri(album_id));
                // Concatenating with "" turns the long into text, e.g. 42 becomes "42";
                // getAlbumList later parses it back with Long.parseLong.
                info.setAlbumsId("" + album_id);
                // Lyrics, bitmap and listen URL are set to empty strings rather than left null for
                // local songs.
                info.setLrcUrl("");
                info.setBmp("");
                info.setListenUrl("");
                musicInfos.add(info);
            }
            // The cursor is closed before the folder filter runs, since that filter works only on
            // the built list.
            cursor.close();

            // 按文件夹路径过滤
            if (4 == searchType) {
                ArrayList<MusicInfo> musicInfoList = new ArrayList<MusicInfo>();
                for (MusicInfo data : musicInfos) {
                    // The parent directory is the path up to its last separator:
                    // "/storage/emulated/0/Music/a.mp3" gives "/storage/emulated/0/Music", so a
                    // condition of "/storage/emulated/0/music" also matches. A path with no
                    // separator makes lastIndexOf return -1 and substring throw.
                    if (data.getLocalPath().substring(0, data.getLocalPath().lastIndexOf(File.separator)).equalsIgnoreCase(condition)) {
                        musicInfoList.add(data);
                    }
                }
                // Only type 4 returns this new list; every other type returns musicInfos as built.
                return musicInfoList;
            }
        }
        return musicInfos;
    }

    /**
     * 将数据按照歌手名称去重并统计各自音乐数量
     */
    public static List<SingerNew> getSingers() {

        // Artists are grouped by exact name with a linear search, so order follows first
        // appearance and cost grows with songs times artists; songs by A, B, A give [A:2, B:1].
        List<SingerNew> singerList = new ArrayList<SingerNew>();

        List<MusicInfo> modifyList = LocalMusicLoader.queryAllLocalMusic();

        int total = modifyList.size();
        for (int i = 0; i < total; i++) {
            String title = modifyList.get(i).getSingerName();
            int index = -1;
            for (int j = 0; j < singerList.size(); j++) {
                if (singerList.get(j).getName().equals(title)) {
                    index = j;
                    break;
                }
            }
            if (index != -1) {
                // 已包含该歌手
                singerList.get(index).setFullSongTotal(singerList.get(index).getFullSongTotal() + 1);
                continue;
            } else {
                SingerNew modifyData = new SingerNew();
                modifyData.setName(title);
                // The id comes from the first song seen under that name; later songs with the same
                // name but another id only raise the count.
                modifyData.setId(modifyList.get(i).getSingerId());
                modifyData.setFullSongTotal(1);
                singerList.add(modifyData);
            }
        }
        return singerList;
    }

    /**
     * 查询包含mp3/wma音乐的文件夹列表及各自的文件数量，失败时返回null
     */
    public static List<FolderNew> getFolderList() {

        // Any exception, including a null cursor failing on moveToNext, is swallowed, and the
        // method returns null after the finally block closes any open cursor.
        Context context = HttpManager.getInstance().getContext();
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        // 只查询文件路径
        String[] objs = new String[]{MediaStore.Files.FileColumns.DATA};

        // 选择条件中拼接了 group by，按父目录分组
        Cursor cursor = null;
        try {
            // media_type 2 limits rows of the files table to audio, and only .mp3 and .wma paths
            // longer than 60000 ms pass; the path column is the only one fetched.
            cursor = cr.query(uri,
                    objs,
                    "media_type = 2 and (_data like'%.mp3' or _data like'%.wma') and media_type = 2 and duration > 60000) group by ( parent",
                    null,
                    null);
            List<FolderNew> extens = new ArrayList<FolderNew>();
            while (cursor.moveToNext()) {
                FolderNew extension = new FolderNew();
                // Video DATA names the same _data column that was projected; the path is cut at
                // its last separator, so "/sdcard/Music/a.mp3" gives folder "/sdcard/Music" and
                // the next line takes "Music" as the name.
                extension.setFolderPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)).substring(0, cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)).lastIndexOf(File.separator)));
                extension.setFolderName(extension.getFolderPath().substring(extension.getFolderPath().lastIndexOf(File.separator) + 1));
                File dir = new File(extension.getFolderPath());
                if (dir.exists() && dir.isDirectory()) {
                    FilenameFilter filter = new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // The suffix test is case-sensitive, so "A.MP3" is not counted.
                            return filename.endsWith(".mp3") || filename.endsWith(".wma");
                        }
                    };
                    // The count comes from listing the directory on disk, so it includes matching
                    // files the media store filtered out, such as short tracks; if the directory
                    // is missing or listing returns null, the count is left unset.
                    String[] files = dir.list(filter);
                    if (files != null) {
                        extension.setFolderCount(files.length);
                    }
                }
                extens.add(extension);
            }

            return extens;
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 将数据按照专辑名称去重并统计各自音乐数量
     */
    public static List<AlbumNew> getAlbumList() {

        // Albums are grouped by name, not by album id, so two albums sharing a name merge into one
        // entry that keeps the first song's id, cover and singer.
        List<AlbumNew> modifyInfos = new ArrayList<AlbumNew>();

        List<MusicInfo> modifyList = LocalMusicLoader.queryAllLocalMusic();

        int total = modifyList.size();
        for (int i = 0; i < total; i++) {
            // getAlbumNames always holds exactly one element here, filled from the ALBUM column by
            // queryLocalMusic.
            String title = modifyList.get(i).getAlbumNames()[0];
            int index = -1;
            for (int j = 0; j < modifyInfos.size(); j++) {
                if (modifyInfos.get(j).getName().equals(title)) {
                    index = j;
                    break;
                }
            }
            if (index != -1) {
                // 包含该专辑
                modifyInfos.get(index).setFullSongTotal(modifyInfos.get(index).getFullSongTotal() + 1);
                continue;
            } else {
                AlbumNew modifyData = new AlbumNew();
                modifyData.setId(modifyList.get(i).getAlbumsId());
                modifyData.setName(title);
                modifyData.setFullSongTotal(1);
                // The album id stored as text by queryLocalMusic is parsed back to a long to
                // rebuild the cover URI.
                modifyData.setAlbumPic("" + buildAlbumArtUri(Long.parseLong("" + modifyList.get(i).getAlbumsId())));
                modifyData.setSingerName(modifyList.get(i).getSingerName());
                modifyInfos.add(modifyData);
            }
        }
        return modifyInfos;
    }

    public static Uri buildAlbumArtUri(long album_id) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                album_id);
    }

    /**
     * 本地扫描按照文件路径分组
     */
    public static MusicFolder getMusicFolder() {

        // Runs the same filtered query as queryAllLocalMusic but buckets songs by parent directory
        // in a HashMap, so folder order is unspecified. A null cursor or any exception during the
        // pass returns null, and once opened the cursor is closed in every case.
        Context context = HttpManager.getInstance().getContext();
        ContentResolver cr = context.getContentResolver();
        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] cols = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE
        };

        // 过滤歌曲名为空及时长不超过60秒的音乐
        StringBuilder selection = new StringBuilder(" 1=1 and " + MediaStore.Audio.Media.TITLE + " != '' and "
                + MediaStore.Audio.Media.DURATION + " > 60000");

        Cursor cursor = cr.query(uri, cols, selection.toString(), null, null);

        if (cursor == null) {
            return null;
        }

        try {
            MusicFolder musicFolder = new MusicFolder();
            Map<String, List<MusicInfo>> musicFolders = new HashMap<>();
            // The map is attached before it is filled, so entries added in the loop show up in
            // musicFolder directly.
            musicFolder.setMusicFolders(musicFolders);

            while (cursor.moveToNext()) {
                MusicInfo info = new MusicInfo();
                info.setLocal(true);
                info.setMusicId(String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))));
                info.setMusicName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));

                info.setLocalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));

                long album_id = cursor
                        .getLong(cursor.getColumnIndex("album_id"));

                String[] albumNames = new String[1];
                albumNames[0] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                info.setAlbumNames(albumNames);
                info.setSingerName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                info.setSingerId(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
                info.setLength(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));

                // 专辑图片uri和专辑id
                info.setPicUrl("" + buildAlbumArtUri(album_id));
                info.setAlbumsId("" + album_id);
                info.setLrcUrl("");
                info.setBmp("");
                info.setListenUrl("");

                // A path without a separator makes substring throw here, and the catch below then
                // turns the whole result into null.
                String key = info.getLocalPath().substring(0, info.getLocalPath().lastIndexOf(File.separator));

                List<MusicInfo> folder = musicFolders.get(key);

                // Songs from the same directory share one list, kept in cursor order.
                if (folder != null) {
                    folder.add(info);
                } else {
                    folder = new ArrayList<>();
                    folder.add(info);
                    musicFolders.put(key, folder);
                }
            }

            return musicFolder;
        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        return null;

    }

    /**
     * 本地音乐信息（含全部音乐、专辑信息，音乐文件夹信息，歌手信息）
     */
    public static AllInfoFromLocalMusicData getAllLocalMusicInfo() {

        // One cursor pass fills four views at once: the flat song list, folder buckets, artist
        // counts and album counts, using the same grouping rules as getMusicFolder, getSingers and
        // getAlbumList. The same MusicInfo object is placed in both the flat list and its folder
        // list.
        Context context = HttpManager.getInstance().getContext();
        ContentResolver cr = context.getContentResolver();
        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] cols = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE
        };

        // 过滤歌曲名为空及时长不超过60秒的音乐
        StringBuilder selection = new StringBuilder(" " + MediaStore.Audio.Media.TITLE + " != '' and "
                + MediaStore.Audio.Media.DURATION + " > 60000");

        // This selection omits the "1=1 and" prefix used elsewhere but keeps the same title and
        // duration conditions.
        Cursor cursor = cr.query(uri, cols, selection.toString(), null, null);

        if (cursor == null) {
            return null;
        }

        try {
            AllInfoFromLocalMusicData dataNew = new AllInfoFromLocalMusicData();

            // 文件夹分类
            MusicFolder musicFolder = new MusicFolder();
            Map<String, List<MusicInfo>> musicFolders = new HashMap<>();
            //全部音乐
            List<MusicInfo> musicInfoList = new ArrayList<>();
            //专辑分类
            ArrayList<AlbumNew> albumNewArrayList = new ArrayList<>();
            //歌手列表
            ArrayList<SingerNew> singerList = new ArrayList<>();


            musicFolder.setMusicFolders(musicFolders);

            // Containers are attached to dataNew before the loop and filled in place; an exception
            // mid-loop discards the partly filled result, because the method then returns null.
            dataNew.setAlbumList(albumNewArrayList);
            dataNew.setArtists(singerList);
            dataNew.setMusicInfoList(musicInfoList);
            dataNew.setMusicFolder(musicFolder);

            while (cursor.moveToNext()) {
                MusicInfo info = new MusicInfo();
                info.setLocal(true);
                info.setMusicId(String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))));
                info.setMusicName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));

                info.setLocalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));

                long album_id = cursor
                        .getLong(cursor.getColumnIndex("album_id"));

                String[] albumNames = new String[1];
                albumNames[0] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                info.setAlbumNames(albumNames);
                info.setSingerName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                info.setSingerId(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
                info.setLength(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));

                // 专辑图片uri和专辑id
                info.setPicUrl("" + buildAlbumArtUri(album_id));
                info.setAlbumsId("" + album_id);
                info.setLrcUrl("");
                info.setBmp("");
                info.setListenUrl("");

                musicInfoList.add(info);

                // 获取该音乐所在文件夹路径，如：/storage/emulated/0/xxx
                String key = info.getLocalPath().substring(0, info.getLocalPath().lastIndexOf(File.separator));

                List<MusicInfo> folder = musicFolders.get(key);

                if (folder != null) {
                    folder.add(info);
                } else {
                    folder = new ArrayList<>();
                    folder.add(info);
                    musicFolders.put(key, folder);
                }


                // 歌手列表
                String title = info.getSingerName();
                int index = -1;
                for (int j = 0; j < singerList.size(); j++) {
                    // As in getSingers, artists match by exact name and keep the id of the first
                    // song seen.
                    if (singerList.get(j).getName().equals(title)) {
                        index = j;
                        break;
                    }
                }
                if (index != -1) {
                    // 已包含该歌手
                    singerList.get(index).setFullSongTotal(singerList.get(index).getFullSongTotal() + 1);
                } else {
                    SingerNew modifyData = new SingerNew();
                    modifyData.setName(title);
                    modifyData.setId(info.getSingerId());
                    modifyData.setFullSongTotal(1);
                    singerList.add(modifyData);
                }


                // 专辑列表
                String title2 = info.getAlbumNames()[0];
                int index2 = -1;
                for (int j = 0; j < albumNewArrayList.size(); j++) {
                    // Albums match by name, so same-named albums from different artists count
                    // together under the first one's id, cover and singer.
                    if (albumNewArrayList.get(j).getName().equals(title2)) {
                        index2 = j;
                        break;
                    }
                }
                if (index2 != -1) {
                    // 包含该专辑
                    albumNewArrayList.get(index2).setFullSongTotal(albumNewArrayList.get(index2).getFullSongTotal() + 1);
                } else {
                    AlbumNew modifyData = new AlbumNew();
                    modifyData.setId(info.getAlbumsId());
                    modifyData.setName(title2);
                    modifyData.setFullSongTotal(1);
                    modifyData.setAlbumPic("" + buildAlbumArtUri(Long.parseLong("" + info.getAlbumsId())));
                    modifyData.setSingerName(info.getSingerName());
                    albumNewArrayList.add(modifyData);

                }
            }
            // Returned from inside try, so the finally block still closes the cursor.
            return dataNew;
        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        return null;

    }

}
