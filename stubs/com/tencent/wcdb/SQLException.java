// Stand-in for WCDB's (com.tencent.wcdb:wcdb-android) SQLException: WCDB's native library can't load under Robolectric; errors of Android's SQLite come out as this type.
package com.tencent.wcdb;

/**
 * An SQL error. It extends Android's SQLException, so callers that catch either type see it.
 */
public class SQLException extends android.database.SQLException {

    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
