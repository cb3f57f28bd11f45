// Stand-in for WCDB's (com.tencent.wcdb:wcdb-android) DatabaseErrorHandler: WCDB's native library can't load under Robolectric; Android's handler type under WCDB's name.
package com.tencent.wcdb;

/**
 * Told when the database is found to be corrupt.
 */
public interface DatabaseErrorHandler extends android.database.DatabaseErrorHandler {
}
