// Stand-in for WCDB's (com.tencent.wcdb:wcdb-android) SQLiteCipherSpec: WCDB's native library can't load under Robolectric; the settings are kept and not applied (Android's SQLite has no cipher).
package com.tencent.wcdb.database;

/**
 * Cipher settings of an encrypted database. Android's SQLite, which the stand-in
 * {@link SQLiteOpenHelper} hands on to, has no cipher: the settings are only kept.
 */
public class SQLiteCipherSpec {

    private int pageSize = 4096;
    private int sqlCipherVersion;

    public SQLiteCipherSpec setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SQLiteCipherSpec setSQLCipherVersion(int version) {
        this.sqlCipherVersion = version;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getSQLCipherVersion() {
        return sqlCipherVersion;
    }
}
