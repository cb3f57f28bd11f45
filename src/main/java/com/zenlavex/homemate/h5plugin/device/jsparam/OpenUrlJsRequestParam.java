/*
 * Request bean carrying one url string; toString prints only that url in quotes and leaves out any
 * inherited fields, since it does not call super.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;

/**
 * H5插件打开网页请求参数
 */
public class OpenUrlJsRequestParam extends BaseJsRequestParam {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "OpenUrlJsRequestParam{" +
                "url='" + url + '\'' +
                '}';
    }
}
