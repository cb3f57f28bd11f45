package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Use:<br/>
 *       This class means that us connect sql for query sql <br/>
 *       Eg:{@link #getSelectSql(Object...)}
 */
public class ConcatUtil {

    /**
     * %s takes the column name. Values are left as ? so they are bound separately.
     */
    public static final String PLACE_HOLDER = "%s=?";

    public static final String BETWEEN = " between ";

    public static final String GREATER = " > ";

    public static final String GREATER_AND_EQUAL = " >= ";

    public static final String LESS_THAN = " < ";

    public static final String LESS_THAN_AND_EQUAL = " <= ";

    public static final String AND = " and ";

    public static final String IS_NOT_NULL = " is not null ";

    public static final String OR = " or ";

    public static final String ORDER_BY = " order by ";

    public static final String DESC = " desc ";

    public static final String ASC = " asc ";

    /**
     * 根据期望的字段名来组装降序排列sql
     *
     * @param orderBy 需要设定降序的字段
     * @return 组装后的sql，使用是直接拼到select sql的后面
     */
    public static String getDescOrderBySql(String orderBy) {
        // The column text is inserted as is, with no quoting.
        StringBuilder sql = new StringBuilder();
        sql.append(ORDER_BY);
        sql.append(orderBy);
        sql.append(DESC);
        return sql.toString();
    }

    /**
     * 根据期望的字段名来组装升序排列sql
     *
     * @param orderBy 需要设定升序的字段
     * @return 组装后的sql，使用是直接拼到select sql的后面
     */
    public static String getAscOrderBySql(String orderBy) {
        StringBuilder sql = new StringBuilder();
        sql.append(ORDER_BY);
        sql.append(orderBy);
        sql.append(ASC);
        return sql.toString();
    }

    /**
     * eg:调用方法<br/>
     * ConcatUtil.getSelectSql(Device.UID);</br>
     * ConcatUtil.getSelectSql(Device.Uid, Device.DEVICE_ID, Device.DEVICE_TYPE);</br>
     * 返回格式大致:</br>
     * uid=? and DeviceId=? and DeviceType=?
     *
     * @param args 需要传入参数,在Bo类中会有常量标记
     * @return 组装好的sql语句, 如果出错会返回空字符串
     */
    public static String getSelectSql(Object... args) {

        // Returns "" for null or empty args, and when formatting throws.
        String sql = "";

        if (!CollectionUtils.isEmpty(args)) {
            try {
                // Builds one "%s=?" per argument, so String.format consumes every argument as a
                // column name. For example, ("uid","deviceId") gives "uid=? and deviceId=?".
                String prefix = formatPrefix(args.length);
                sql = String.format(prefix, args);
            } catch (Exception e) {
                MyLogger.hlog().e(e);
            }
        }
        return sql;
    }

    /**
     * <p/>
     * 格式化相应的前缀，生成类似于<br/>
     * %s=? and %s=? <br/>
     * 格式的字符串
     *
     * @param length 相应的参数个数
     * @return 格式化之后的字符串
     */
    private static String formatPrefix(final int length) {


        final StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            builder.append(ConcatUtil.PLACE_HOLDER);
            builder.append(ConcatUtil.AND);
        }

        // Drops the trailing " and ". This requires length >= 1, because with 0 the end index goes
        // negative and substring throws.
        return builder.substring(0, builder.length() - ConcatUtil.AND.length());
    }

    /**
     * 使用between语法
     *
     * @param parameter 使用的字段名
     * @param leftValue 左边的值
     * @param rightValue 右边的值
     * @return 返回组合的sql语句
     */
    public static String getBetweenSql(String parameter, Object leftValue, Object rightValue) {
        // Both bounds are inlined with their toString() rather than bound as ?. Strings therefore
        // appear unquoted: ("time",1,5) gives "time between 1 and 5".
        final StringBuilder builder = new StringBuilder();
        try {

            builder.append(parameter);
            builder.append(ConcatUtil.BETWEEN);
            builder.append(leftValue);
            builder.append(ConcatUtil.AND);
            builder.append(rightValue);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }

        MyLogger.hlog().d("the between SelectSql is:" + builder);

        return builder.toString();
    }

    /**
     * 获取比对应数大的sql表达 <br/>
     * eg:String getGreaterSql("time",130000);</br>
     * 返回</br>
     *   time > 130000
     *
     * @param parameter 需要作比较的字段名
     * @param value 需要比较的值
     * @return 组装好之后的sql
     */
    public static String getGreaterSql(String parameter, long value) {
        StringBuilder builder = new StringBuilder();

        try {
            builder.append(parameter);
            builder.append(ConcatUtil.GREATER);
            builder.append(value);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }

        MyLogger.hlog().d("the greater SelectSql is:" + builder);
        return builder.toString();
    }

    public static String getLessThanAndEqualSql(String parameter, long value) {
        StringBuilder builder = new StringBuilder();

        try {
            builder.append(parameter);
            builder.append(ConcatUtil.LESS_THAN_AND_EQUAL);
            builder.append(value);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }

        MyLogger.hlog().d("the greater SelectSql is:" + builder);
        return builder.toString();
    }

    /**
     * 获取比对应数小的sql表达 <br/>
     * eg:String getLessThanSql("time", 130000);</br>
     * 返回</br>
     *   time < 130000
     *
     * @param parameter 需要作比较的字段名
     * @param value 需要比较的值
     * @return 组装好之后的sql
     */
    public static String getLessThanSql(String parameter, long value) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(parameter);
            builder.append(ConcatUtil.LESS_THAN);
            builder.append(value);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }
        MyLogger.hlog().d("the greater SelectSql is:" + builder);
        return builder.toString();
    }

    /**
     * A call with exactly one String resolves to this overload, which adds no parentheses, rather
     * than to the varargs form.
     */
    public static String notNull(String s){
        String s1 = s + ConcatUtil.IS_NOT_NULL;
        return "" + s1;
    }

    /**
     * 获取非空从句<br/>
     * eg:String notNUll('userId','userName',password') <br/>
     * 返回</br>
     *  (userId is not null or userName is not null or password is not null)
     *
     * @param parameters
     * @return
     */
    public static String notNull(String... parameters) {
        // Null or empty input yields " ()".
        StringBuilder builder = new StringBuilder();
        builder.append(" (");
        if (!CollectionUtils.isEmpty(parameters)) {
            final int length = parameters.length;
            for (int i = 0; i < length; i++) {
                builder.append(parameters[i]);
                builder.append(ConcatUtil.IS_NOT_NULL);
                // Joins the terms with " or " and adds none after the last one.
                if (i != length - 1) {
                    builder.append(ConcatUtil.OR);
                }
            }
        }
        builder.append(")");

        return builder.toString();
    }
}
