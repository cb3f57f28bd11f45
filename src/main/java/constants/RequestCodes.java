/*
 * Two integer request codes, each equal to its name's number.
 */
package constants;

/**
 * @Description: 请求码常量集中定义。
 */
public class RequestCodes {
    public static final int code1001 = 1001;
    public static final int code1002 = 1002;
}
