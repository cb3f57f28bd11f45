/*
 * Two integer status codes, each equal to its name's number.
 */
package constants;

/**
 * @Description: 状态码常量集中定义。
 */
public class StatusCodes {
    public static final int code8 = 8;

    public static final int code9 = 9;
}
