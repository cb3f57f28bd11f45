// Stand-in for the Qiyu (NetEase) customer service SDK (com.qiyukf.unicorn, not served): SDK options.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public OnMessageItemClickListener onMessageItemClickListener;
}
