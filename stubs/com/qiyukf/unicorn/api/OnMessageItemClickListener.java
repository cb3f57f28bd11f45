// Stand-in for the Qiyu (NetEase) customer service SDK (com.qiyukf.unicorn, not served): a tap on a link in a service message.
package com.qiyukf.unicorn.api;

import android.content.Context;

public interface OnMessageItemClickListener {
    void onURLClicked(Context context, String url);
}
