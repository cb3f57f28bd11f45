package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Builds raw SQL fragments by appending field names and values verbatim. Operator constants carry
 * surrounding spaces so fragments can be joined directly.
 */
public class SqlUtil {

    public static final String AND_OP = " and ";
    public static final String OR_OP = " or ";
    public static final String BETWEEN_OP = " between ";
    public static final String GREATER_OP = " > ";
    public static final String GREATER_EQUAL_OP = " >= ";
    public static final String LESS_OP = " < ";
    public static final String LESS_EQUAL_OP = " <= ";
    public static final String PLACEHOLDER_EQUAL = "%s=?";
    public static final String ORDER_BY = " order by ";
    public static final String DESC = " desc ";
    public static final String ASC = " asc ";
    public static final String IS_NOT_NULL = " is not null ";

    /**
     * count must be at least 1; with 0 the substring end becomes negative and throws. Example: 2
     * gives "%s=? and %s=?".
     */
    private static String buildPlaceholders(int count) {
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < count; i++) {
            placeholders.append(PLACEHOLDER_EQUAL);
            placeholders.append(AND_OP);
        }
        return placeholders.substring(0, placeholders.length() - AND_OP.length());
    }

    /**
     * order by field asc
     *
     * @param field 字段名
     * @return order by field asc
     */
    public static String orderByAsc(String field) {
        StringBuilder orderBy = new StringBuilder();
        orderBy.append(ORDER_BY);
        orderBy.append(field);
        orderBy.append(ASC);
        return orderBy.toString();
    }

    /**
     * field between beginTime and endTime
     *
     * @param field     字段名
     * @param beginTime 开始时间
     * @param endTime   结束时间
     * @return field between beginTime and endTime
     */
    public static String betweenCondition(String field, Object beginTime, Object endTime) {
        StringBuilder selection = new StringBuilder();
        try {
            selection.append(field);
            selection.append(BETWEEN_OP);
            // Values are appended via their string form and not quoted, so this suits numeric
            // bounds. A null value becomes the text "null".
            selection.append(beginTime);
            selection.append(AND_OP);
            selection.append(endTime);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }
        MyLogger.hlog().d("the between SelectSql is:" + selection);
        return selection.toString();
    }

    /**
     * order by field desc
     *
     * @param field 字段名
     * @return order by field desc
     */
    public static String orderByDesc(String field) {
        StringBuilder orderBy = new StringBuilder();
        orderBy.append(ORDER_BY);
        orderBy.append(field);
        orderBy.append(DESC);
        return orderBy.toString();
    }

    /**
     * field > time
     *
     * @param field 字段名
     * @param time  时间
     * @return field > time
     */
    public static String greaterThanCondition(String field, long time) {
        StringBuilder timeSelection = new StringBuilder();
        try {
            timeSelection.append(field);
            timeSelection.append(GREATER_OP);
            timeSelection.append(time);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }

        MyLogger.hlog().d("the greater SelectSql is:" + timeSelection);
        return timeSelection.toString();
    }

    /**
     * field <= time
     *
     * @param field 字段名
     * @param time  时间
     * @return field <= time
     */
    public static String lessOrEqualCondition(String field, long time) {
        StringBuilder timeSelection = new StringBuilder();
        try {
            timeSelection.append(field);
            timeSelection.append(LESS_EQUAL_OP);
            timeSelection.append(time);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }

        MyLogger.hlog().d("the greater SelectSql is:" + timeSelection);
        return timeSelection.toString();
    }

    /**
     * field < time
     *
     * @param field 字段名
     * @param time  时间
     * @return field < time
     */
    public static String lessThanCondition(String field, long time) {
        StringBuilder timeSelection = new StringBuilder();
        try {
            timeSelection.append(field);
            timeSelection.append(LESS_OP);
            timeSelection.append(time);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }

        MyLogger.hlog().d("the greater SelectSql is:" + timeSelection);
        return timeSelection.toString();
    }

    /**
     * field1=? and field2=?
     *
     * @param objects 参数个数不定
     * @return field1=? and field2=?
     */
    public static String buildEqualsConditions(Object... objects) {
        String selection = "";
        // An empty argument list yields "".
        if (CollectionUtils.isEmptyArray(objects)) {
            return selection;
        }
        try {
            String placeholders = buildPlaceholders(objects.length);
            // Each argument fills one %s as a column name and leaves "?" for the caller's
            // selection args, e.g. ("uid","roomId") gives "uid=? and roomId=?". On a format error
            // the logged exception leaves "".
            selection = String.format(placeholders, objects);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }
        return selection;
    }

    /**
     * field is not null
     *
     * @param field
     * @return field is not null;
     */
    public static String isNotNullCondition(String field) {
        StringBuilder selection = new StringBuilder();
        selection.append(field);
        selection.append(IS_NOT_NULL);
        return selection + "";
    }

    /**
     * (field1 is not null or field2 is not null ... )
     *
     * @param fields
     * @return (field1 is not null or field2 is not null or field3 is not null... )
     */
    public static String anyNotNullCondition(String... fields) {
        // With no fields the result is " ()".
        StringBuilder selection = new StringBuilder();
        selection.append(" (");
        if (!CollectionUtils.isEmptyArray(fields)) {
            int count = fields.length;
            for (int i = 0; i < count; i++) {
                String field = fields[i];
                selection.append(field);
                selection.append(IS_NOT_NULL);
                if (i != count - 1) {
                    selection.append(OR_OP);
                }
            }
        }
        selection.append(")");
        return selection.toString();
    }

}
