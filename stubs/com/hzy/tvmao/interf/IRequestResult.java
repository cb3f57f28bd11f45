// Stand-in for the Kookong IR SDK (com.hzy.tvmao, vendor jar, not served): only the members the app calls.
package com.hzy.tvmao.interf;

/**
 * Answer of an SDK request: onSuccess with a message and the data, or onFail with an error code
 * (700: the client cannot reach the Kookong server) and a message.
 */
public interface IRequestResult<T> {

    void onSuccess(String msg, T t);

    void onFail(Integer errorCode, String msg);
}
