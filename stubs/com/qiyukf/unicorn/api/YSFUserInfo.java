// Stand-in for the Qiyu (NetEase) customer service SDK (com.qiyukf.unicorn, not served): the user the service chat belongs to.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String authToken;
    public String data;
}
