package com.zenlavex.common.logger;

/**
 * Description:日志输出接口,怎么输出，如何输出，自己实现
 */
public interface LogPrinter {
    /**
     * @param message 日志
     */
    void logAssert(String message);

    /**
     * @param message 日志
     */
    void logTrace(String message);

    /**
     * @param message 内容
     */
    void logNotice(String message);

    /**
     * debug
     *
     * @param message 内容
     */
    void d(String message);

    /**
     * debug
     *
     * @param tag     标签
     * @param message 内容
     */
    void d(String tag, String message);

    /**
     * debug
     *
     * @param message 内容
     * @param obj     对象，通常是异常啥的
     */
    void d(String message, Throwable obj);

    /**
     * 错误级别日志
     * @param message 内容
     */
    void e(String message);

    /**
     * 错误级别日志
     * @param tag     标签
     * @param message 内容
     */
    void e(String tag, String message);

    /**
     * 错误级别日志
     * @param tag     标签
     * @param message 内容
     * @param obj     异常
     */
    void e(String tag, String message, Throwable obj);

    /**
     * 信息级别日志
     * @param tag     标签
     * @param message 内容
     */
    void i(String tag, String message);

    /**
     * 详细级别日志
     * @param tag     标签
     * @param message 内容
     */
    void v(String tag, String message);

    /**
     * 警告级别日志
     * @param tag     标签
     * @param message 内容
     */
    void w(String tag, String message);

}
