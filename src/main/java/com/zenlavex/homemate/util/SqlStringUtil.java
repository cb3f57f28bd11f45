/*
 * Builds quoted, comma-separated value lists for SQL IN clauses and holds a delete-statement
 * format. It also turns a create-time string into a long and passes the store visibility question
 * on to NaviTabUtil.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SqlStringUtil {
    /**
     * The placeholders are table, column and value, and the value is wrapped in single quotes.
     */
    public static final String SQL_DELETE_FORMAT = "DELETE FROM %s WHERE %s = '%s'";

    String content = "";

    /**
     * Wraps each item in single quotes and adds a comma after every item but the last. For
     * example, ["a", "b"] gives 'a','b'. An empty list gives "".
     */
    public static String joinQuoted(List<String> strings) {
        StringBuffer sb = new StringBuffer();
        int size = strings.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1)
                sb.append("'" + strings.get(i) + "'");
            else
                sb.append("'" + strings.get(i) + "',");

        }
        return sb.toString();
    }

    /**
     * Unlike joinQuoted, a null or empty argument list gives null rather than "".
     */
    public static String joinQuotedStrings(String... objects) {
        if (objects != null && objects.length > 0) {
            List<String> strings = new ArrayList<>(objects.length);
            for (String s : objects) {
                strings.add(s);
            }
            return joinQuoted(strings);
        }
        return null;
    }

    /**
     * Same layout for ints: 1, 2 gives '1','2', and no arguments gives "".
     */
    public static String joinQuotedInts(int... objects) {
        StringBuffer sb = new StringBuffer();
        int size = objects.length;
        for (int i = 0; i < size; i++) {
            if (i == size - 1)
                sb.append("'" + objects[i] + "'");
            else
                sb.append("'" + objects[i] + "',");

        }
        return sb.toString();
    }

    public static long parseCreateTime(String createTime) {
        long time;
        // Text that is non-empty and contains ":", or any text containing "-", goes to
        // DateTimeUtil.parseDateTime. Anything else goes to Long.parseLong, which throws
        // NumberFormatException for text that is not a number.
        if (!TextUtils.isEmpty(createTime) && createTime.contains(":") || createTime.contains("-")) {
            time = DateTimeUtil.parseDateTime(createTime);
        } else {
            time = Long.parseLong(createTime);
        }
        return time;
    }

    /**
     * Whether the store is shown: the store tab's rule (NaviTabUtil.shouldShowStoreTab), which the
     * other YouZan store entries ask with true as well.
     */
    public static boolean isStoreEnabled(boolean isZenlavexStore) {
        return NaviTabUtil.shouldShowStoreTab(isZenlavexStore);
    }

}
