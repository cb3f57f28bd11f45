/*
 * Configures the Unicorn customer-service SDK: init passes the application, the app key, the
 * options built here and a GlideImageLoader. The only option set sends URL clicks on chat message
 * items onto the EventBus as QiyuMessageItemClickEvent, which QiyuManager handles on the main
 * thread.
 */
package com.zenlavex.homemate.qiyu;

import android.app.Application;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

import de.greenrobot.event.EventBus;

public class QiyuConfig {
    // 七鱼 SDK 的 App Key
    public static final String APP_KEY = "YOUR_QIYU_APP_KEY";

    public static void init(Application application){
        Unicorn.config(
                application,
                APP_KEY,
                buildOptions(),
                new GlideImageLoader(application)
        );
    }

    private static YSFOptions buildOptions() {
        YSFOptions options = new YSFOptions();
        // 配置 客户服务页面 点击URL项
        options.onMessageItemClickListener = (context, url) -> {
            // The listener's context argument is unused; only the URL travels in the event.
            MyLogger.wlog().i("客服页面点击的url：" + url);
            EventBus.getDefault().post(new QiyuMessageItemClickEvent(url));
        };
        return options;
    }
}
