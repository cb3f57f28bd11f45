/*
 * Stores music entries per user in the music table and serves favourite, local and per-type lists.
 * A row counts as a favourite when its favoriteMusicId is non-empty and not the text null.
 * replaceAllForUid relies on that by writing the text null into every row of a user before
 * re-adding the current favourites. The bulk replace methods and the favourite reads hold
 * HomemateDatabaseHelper.TRANSACTION_LOCK, so they do not interleave with other code taking the
 * same lock. The single-row methods go through BaseDao helpers.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.tencent.wcdb.SQLException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MusicDao extends BaseDao<Music> {

    /**
     * Eager shared instance; the constructor stays public, so other instances can still be made
     * with new.
     */
    private static MusicDao INSTANCE = new MusicDao();

    public MusicDao() {
        tableName = "music";
    }

    public static MusicDao getInstance() {
        return INSTANCE;
    }

    @Override
    public ContentValues toContentValues(Music bo) {
        // createTime and updateTime are written from Music's own fields, which cursorToBo reads
        // back as strings.
        ContentValues values = toBaseValues(bo);
        values.put("uid", bo.getUid());
        values.put("musicId", bo.getMusicId());
        values.put("source", bo.getSource());
        values.put("title", bo.getTitle());
        values.put("singer", bo.getSinger());
        values.put("albums", bo.getAlbums());
        values.put("imageUrl", bo.getImageUrl());
        values.put("duration", bo.getDuration());
        values.put("songSize", bo.getSongSize());
        values.put("createTime", bo.getCreateTime());
        values.put("musicType", bo.getMusicType());
        values.put("updateTime", bo.getUpdateTime());
        values.put("favoriteMusicId", bo.getFavoriteMusicId());
        values.put("initial", bo.getInitial());
        return values;
    }

    /**
     * 获取收藏的歌曲数量
     */
    public int countFavoriteMusic(String uid) {
        // Loads every row of the user and counts favourites in memory, because the favourite test
        // is applied in Java rather than in SQL. On an exception it logs and returns the count
        // reached so far.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            List<Music> musicList = new ArrayList<>();
            Cursor cursor = null;
            try {
                String SQL = String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ?", tableName, "uid");
                cursor = getDatabase().rawQuery(SQL, new String[]{uid});
                while (cursor.moveToNext()) {
                    Music temp = cursorToBo(cursor);
                    MyLogger.sLog().d("favoriteMusicId:" + temp.getFavoriteMusicId());
                    // The text null is excluded because replaceAllForUid writes that literal when
                    // it clears favourites.
                    if (!StringUtil2.isEmpty(temp.getFavoriteMusicId()) && !temp.getFavoriteMusicId().equals("null")) {
                        musicList.add(temp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
            return musicList.size();
        }
    }

    /**
     * Same scan as countFavoriteMusic, but returns the matching rows; an error yields the rows
     * read before it.
     */
    public List<Music> getFavoriteMusicList(String uid) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            List<Music> musicList = new ArrayList<>();
            Cursor cursor = null;
            try {
                String SQL = String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ?", tableName, "uid");
                cursor = getDatabase().rawQuery(SQL, new String[]{uid});
                while (cursor.moveToNext()) {
                    Music temp = cursorToBo(cursor);
                    MyLogger.sLog().d("favoriteMusicId:" + temp.getFavoriteMusicId());
                    if (!StringUtil2.isEmpty(temp.getFavoriteMusicId()) && !temp.getFavoriteMusicId().equals("null")) {
                        musicList.add(temp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } finally {
                closeCursor(cursor);
            }
            return musicList;
        }
    }

    public List<Music> loadAllMusic() {
        return super.queryBoList("", null);
    }

    public Music findByMusicId(String musicId) {
        return super.queryBo(String.format(Locale.ENGLISH, "%s=?", "musicId"), new String[]{musicId});
    }

    public int countLocalMusic(String uid) {
        // Local music means rows whose musicType is the text local.
        return countRows(String.format(Locale.ENGLISH, "%s=? and %s=?", "uid", "musicType"), new String[]{uid, "local"});
    }

    public List<Music> findLocalMusic(String uid) {
        // Sorted by initial, so the local list comes out in initial order.
        return super.queryBoList(String.format(Locale.ENGLISH, "%s=? and %s =? order by %s asc", "uid", "musicType", "initial"), new String[]{uid, "local"});
    }

    /**
     * 分页获取数据
     * <p>
     * pageSize：每页显示的数据条数
     * currentPage : 当前的页码数
     */
    public List<Music> findPage(int pageSize, int currentPage) {
        // currentPage is zero-based because the offset is pageSize times currentPage. For example,
        // pageSize 20 and currentPage 2 give limit 40,20, which is the 41st to 60th rows.
        return super.queryBoListRaw("select * from "+tableName+" limit " + (pageSize * currentPage) +","+ pageSize+";",null);
    }

    @Override
    public Music cursorToBo(Cursor cursor) {
        Music bo = new Music();
        // readBaseFields handles the shared columns. Each remaining column is read by name, so a
        // renamed column must change here and in toContentValues together.
        readBaseFields(cursor, bo);
        bo.setMusicId(cursor.getString(cursor.getColumnIndex("musicId")));
        bo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
        bo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        bo.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
        bo.setAlbums(cursor.getString(cursor.getColumnIndex("albums")));
        bo.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
        bo.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        bo.setSongSize(cursor.getInt(cursor.getColumnIndex("songSize")));
        bo.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
        bo.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
        bo.setFavoriteMusicId(cursor.getString(cursor.getColumnIndex("favoriteMusicId")));
        bo.setMusicType(cursor.getString(cursor.getColumnIndex("musicType")));
        bo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        bo.setInitial(cursor.getString(cursor.getColumnIndex("initial")));
        return bo;
    }

    /**
     * 先删除对应的记录,然后根据musicList列表加入新记录
     */
    public long replaceMusicByType(String uid, String musicType, List<Music> musicList) {
        // Deletes the user's rows of one type, then writes each given row with replace, all
        // between beginTransaction2 and endTransaction2 under the lock. An SQLException is logged
        // rather than thrown and skips setTransactionSuccessful2. The return value is 0 in every
        // case.
        String delSql = String.format(Locale.ENGLISH, "delete from %s where %s=? and %s=?", tableName
                , "musicType", "uid");
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            beginTransaction2();
            try {
                getDatabase().execSQL(delSql, new Object[]{musicType, uid});
                for (Music music : musicList) {
                    ContentValues values = toContentValues(music);
                    getDatabase().replace(tableName, null, values);
                }
                setTransactionSuccessful2();
            } catch (SQLException e) {
                MyLogger.kLog().e(e);
            } finally {
                endTransaction2();
            }
            return 0;
        }
    }

    public long replaceAllForUid(String uid, List<Music> musicList) {
        String updateSql = String.format(Locale.ENGLISH, "update %s set %s = '%s' where %s=?", tableName,
                "favoriteMusicId", null, "uid");
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            beginTransaction2();
            try {
                getDatabase().execSQL(updateSql, new Object[]{uid});
                // A null or empty list just clears every favourite of the user.
                if (CollectionUtils.isNotEmptyCollection(musicList)) {
                    for (Music music : musicList) {
                        ContentValues values = toContentValues(music);
                        getDatabase().replace(tableName, null, values);
                    }
                }
                setTransactionSuccessful2();
            } catch (SQLException e) {
                MyLogger.kLog().e(e);
            } finally {
                endTransaction2();
            }
            return 0;
        }
    }

    public long replaceLocalMusic(String uid, List<Music> musicList) {
        String delSql = String.format(Locale.ENGLISH, "delete from %s where %s=? and %s=?", tableName
                , "musicType", "uid");
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            beginTransaction2();
            try {
                // Same delete-then-replace as replaceMusicByType with musicType fixed to local,
                // except that a null or empty list only deletes.
                getDatabase().execSQL(delSql, new Object[]{"local", uid});
                if (CollectionUtils.isNotEmptyCollection(musicList)) {
                    for (Music music : musicList) {
                        ContentValues values = toContentValues(music);
                        getDatabase().replace(tableName, null, values);
                    }
                }
                setTransactionSuccessful2();
            } catch (SQLException e) {
                MyLogger.kLog().e(e);
            } finally {
                endTransaction2();
            }
            return 0;
        }
    }

    public void updateBo(Music music) {
        // A null music is ignored; otherwise saveBo is keyed on musicId.
        if (music != null) {
            super.saveBo(music, String.format(Locale.ENGLISH, "%s=? ", "musicId"), new String[]{music.getMusicId()});
        }
    }

    /**
     * 删除数据
     *
     * @param musicId
     */
    public void deleteByMusicId(String musicId) {
        // Null or empty ids return at once without running a delete.
        if (StringUtil2.isEmpty(musicId)) return;
        deleteRecords(String.format(Locale.ENGLISH, "%s=? ", "musicId"), new String[]{musicId});
    }


    public void deleteByUidAndType(String uid, String musicType) {
        // Both values must be non-empty, so a missing one never widens the delete.
        if (StringUtil2.isEmpty(uid) || StringUtil2.isEmpty(musicType)) return;
        deleteRecords(String.format(Locale.ENGLISH, "%s=? and %s=?", "uid", "musicType"), new String[]{uid, musicType});
    }

    /**
     * 获取所有的数据总条数
     */
    public int countAll() {
        return super.countRows("", null);
    }

    /**
     * 获取某个分类的数据总条数
     */
    public int countByUidAndType(String uid, String musicType) {
        return countRows(String.format(Locale.ENGLISH, "%s=? and %s=?", "uid", "musicType"), new String[]{uid, musicType});
    }

    public List<Music> findByUidAndType(String uid, String musicType) {
        return super.queryBoList(String.format(Locale.ENGLISH, "%s=? and %s =? ", "uid", "musicType"), new String[]{uid, musicType});
    }

    @Override
    public void insertOne(Music music) {
        // Inserts go through updateBo, so they are also saved keyed on musicId.
        updateBo(music);
    }

    //========================= names the callers use for the methods above =========================

    public void deleteMusic(Music music) {
        // Deletes by the music's musicId; a null music does nothing.
        if (music != null) {
            deleteByMusicId(music.getMusicId());
        }
    }
}
