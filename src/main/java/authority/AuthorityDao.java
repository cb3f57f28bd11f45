/*
 * Stores HomeMateAuthority rows in the homeMateAuthority table through the BaseDao helpers.
 * cursorToBo and toContentValues map the same columns in each direction, and insertOne writes one
 * row. The replace and multi-delete methods run their deletes and inserts in one transaction while
 * holding HomemateDatabaseHelper.TRANSACTION_LOCK. The family-level methods match only rows with
 * authorityType 1 and authorityRange 0, while the uid-level query matches authorityType 1 at any
 * range.
 */
package authority;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.List;
import java.util.Locale;

public class AuthorityDao extends BaseDao<HomeMateAuthority> {
    /**
     * Created eagerly with the class, so getInstance never returns null; the constructor sets the
     * tableName that insertOne writes to.
     */
    private static AuthorityDao instance = new AuthorityDao();

    private AuthorityDao() {
        tableName = "homeMateAuthority";
    }

    public static AuthorityDao getInstance() {
        return instance;
    }

    @Override
    public HomeMateAuthority cursorToBo(Cursor cursor) {
        HomeMateAuthority homeMateAuthority = new HomeMateAuthority();
        // readCommonFields reads the shared columns first; the five column names here must match
        // the keys in toContentValues.
        readCommonFields(cursor, homeMateAuthority);
        homeMateAuthority.setFamilyId(getStringValue(cursor, "familyId"));
        homeMateAuthority.setObjId(getStringValue(cursor, "objId"));
        homeMateAuthority.setAuthorityType(getIntValue(cursor, "authorityType"));
        homeMateAuthority.setIsAuthorized(getIntValue(cursor, "isAuthorized"));
        homeMateAuthority.setAuthorityRange(getIntValue(cursor, "authorityRange"));
        return homeMateAuthority;
    }

    @Override
    public ContentValues toContentValues(HomeMateAuthority homeMateAuthority) {
        // Starts from toCommonValues so the shared columns are written alongside the authority
        // fields.
        ContentValues contentValues = toCommonValues(homeMateAuthority);
        contentValues.put("familyId", homeMateAuthority.getFamilyId());
        contentValues.put("objId", homeMateAuthority.getObjId());
        contentValues.put("authorityType", homeMateAuthority.getAuthorityType());
        contentValues.put("isAuthorized", homeMateAuthority.getIsAuthorized());
        contentValues.put("authorityRange", homeMateAuthority.getAuthorityRange());
        return contentValues;
    }

    @Override
    public void insertOne(HomeMateAuthority homeMateAuthority) {
        // Writes without its own transaction or lock; the replace methods call it inside theirs.
        getDatabase().insert(tableName, null, toContentValues(homeMateAuthority));
    }

    /**
     * Deletes the rows for the uid and authorityType, then inserts the list, all in one
     * transaction held under TRANSACTION_LOCK. Any exception, including one from a null list, is
     * only printed and never rethrown. setTransactionSuccessful2 is then skipped.
     */
    public void replaceAuthorities(String uid, List<HomeMateAuthority> list, int authorityType) {
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                deleteByUid(uid, authorityType);
                for (HomeMateAuthority homeMateAuthority : list) {
                    insertOne(homeMateAuthority);
                }
                setTransactionSuccessful2();
            } catch (Exception exception) {
                // Because the catch ends the method without rethrowing, callers cannot tell a
                // failed replace from a successful one.
                exception.printStackTrace();
            } finally {
                endTransaction2();
            }
        }
    }

    public void deleteByUid(String uid, int authorityType) {
        // With authorityType = 1 this gives "uid=? and authorityType=1". Locale.ENGLISH keeps the digits
        // ASCII, and only the uid goes in as a bound argument.
        String whereFormat = "%s=? and %s=%d";
        Object[] formatArgs = new Object[]{"uid", "authorityType", Integer.valueOf(authorityType)};
        deleteRecords(String.format(Locale.ENGLISH, whereFormat, formatArgs), new String[]{uid});
    }

    public void replaceFamilyAuthorities(String familyId, List<HomeMateAuthority> list) {
        // Same transaction pattern as replaceAuthorities, but the delete clears only the family's
        // rows with authorityType 1 and authorityRange 0; rows of other types or ranges stay in
        // the table.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                beginTransaction2();
                deleteByFamilyId(familyId);
                for (HomeMateAuthority homeMateAuthority : list) {
                    insertOne(homeMateAuthority);
                }
                setTransactionSuccessful2();
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                endTransaction2();
            }
        }
    }

    public void deleteByFamilyId(String familyId) {
        String whereFormat = "%s=? and %s=%d and %s = %d";
        Object[] formatArgs = new Object[]{"familyId", "authorityType", 1, "authorityRange", 0};
        // Gives "familyId=? and authorityType=1 and authorityRange = 0"; only familyId is a bound
        // argument.
        String where = String.format(Locale.ENGLISH, whereFormat, formatArgs);
        deleteRecords(where, new String[]{familyId});
    }

    public void deleteByUidAndObjIds(String uid, List<String> list) {
        // A null or empty list returns at once, without taking the lock or opening a transaction.
        // Each objId removes the rows matching uid and that objId, of any authorityType.
        if (list != null && list.size() > 0) {
            synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
                try {
                    beginTransaction2();
                    for (String objId : list) {
                        String[] selectionArgs = new String[]{uid, objId};
                        String whereFormat = "%s=? and %s = ?";
                        Object[] formatArgs = new Object[]{"uid", "objId"};
                        // The format has no %d, so the result is the same on each pass: "uid=? and
                        // objId = ?".
                        String where = String.format(Locale.ENGLISH, whereFormat, formatArgs);
                        deleteRecords(where, selectionArgs);
                    }
                    setTransactionSuccessful2();
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    endTransaction2();
                }
            }
        }
    }

    public List<HomeMateAuthority> queryByFamilyId(String familyId) {
        // Uses the same filter as deleteByFamilyId, so it returns the rows that
        // replaceFamilyAuthorities replaces.
        String whereFormat = "%s= ? and %s = %d and %s = %d";
        Object[] formatArgs = new Object[]{"familyId", "authorityType", 1, "authorityRange", 0};
        String where = String.format(Locale.ENGLISH, whereFormat, formatArgs);
        return queryBoList(where, new String[]{familyId}, false);
    }

    public List<HomeMateAuthority> queryByUid(String uid) {
        // Filters on uid and authorityType 1 but not on authorityRange, unlike the family query.
        String whereFormat = "%s= ? and %s = %d";
        Object[] formatArgs = new Object[]{"uid", "authorityType", 1};
        String where = String.format(Locale.ENGLISH, whereFormat, formatArgs);
        return queryBoList(where, new String[]{uid}, false);
    }
}
