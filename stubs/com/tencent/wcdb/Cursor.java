// Stand-in for WCDB's (com.tencent.wcdb:wcdb-android) Cursor: WCDB's native library can't load under Robolectric; an Android cursor under WCDB's type.
package com.tencent.wcdb;

/**
 * A cursor over the rows of a query of {@link com.tencent.wcdb.database.SQLiteDatabase}.
 */
public interface Cursor extends android.database.Cursor {
}
