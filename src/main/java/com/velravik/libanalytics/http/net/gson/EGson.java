/*
 * JSON conversion for the analytics beans: fromJson returns null and each toJson overload returns
 * 0, whatever input they receive.
 */
package com.velravik.libanalytics.http.net.gson;

import com.velravik.libanalytics.http.bean.PeckerGetPushUrlBean;
import com.velravik.libanalytics.http.bean.ResultBean;
import com.velravik.libanalytics.http.bean.base.AppEventBean;
import java.util.List;

public class EGson {
    public ResultBean fromJson(String json, Class<ResultBean> resultClass) {
        return null;
    }
    public int toJson(List<AppEventBean> list) {
        return 0;
    }
    public int toJson(PeckerGetPushUrlBean peckerGetPushUrlBean) {
        return 0;
    }
}
