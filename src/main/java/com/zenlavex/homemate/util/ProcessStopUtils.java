/*
 * Calls stopProcessResult on each non-null request passed in, in argument order; a null or empty
 * argument array does nothing.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.model.BaseRequest2;

public class ProcessStopUtils {
    /**
     * 终止请求处理
     * @param baseRequest2 数据请求参数（可多个）
     */
    public static void stopProcessing(BaseRequest2... baseRequest2){
        if (null!=baseRequest2&&baseRequest2.length>0) {
            for (BaseRequest2 request2:baseRequest2){
                if (request2!=null) {
                    request2.stopProcessResult();
                }
            }
        }
    }
}
