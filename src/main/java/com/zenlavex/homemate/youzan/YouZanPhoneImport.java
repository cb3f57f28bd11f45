/*
 * Imports the current account's phone to the store service once per user and phone, off the
 * caller's thread. Accounts without a phone are skipped, as are user and phone pairs
 * StoreImportCache already marks as imported. Otherwise a QueryYouZanOpenId request is sent for
 * that user and phone, and on code 0 with a reply the returned import flag is cached. A failed or
 * non-zero reply leaves the cache untouched, so the next call queries again.
 */
package com.zenlavex.homemate.youzan;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.sharedPreferences.StoreImportCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import executor2.ThreadPoolManager;

/**
 * 导入手机号到有赞，导入标识按用户和手机号缓存在StoreImportCache
 */

public class YouZanPhoneImport {
    public void importPhone() {
        // The account lookup and the request run as a task on the pool reached through
        // submitPool4, not on the caller's thread.
        ThreadPoolManager.getInstance().submitPool4(() -> {
            String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
            Account account = AccountDao.getInstance().findByUserId(userId);
            if (account == null || TextUtils.isEmpty(account.getPhone())) {
                MyLogger.wlog().i("账号手机号为空，不需要导入手机号到有赞");
                return;
            }
            String accountPhone = account.getPhone();
            boolean isStoreImported = StoreImportCache.isStoreImported(userId, accountPhone);
            MyLogger.wlog().i("手机号导入有赞标识 ：" + isStoreImported);
            if (isStoreImported) {
                return;
            }
            QueryYouZanOpenId queryYouZanOpenId = new QueryYouZanOpenId(userId, accountPhone) {
                @Override
                public void requestOpenIdCallBack(int code, YouZanOpenIdBean openIdBean) {
                    // The base handling runs first, before the flag is cached.
                    super.requestOpenIdCallBack(code, openIdBean);
                    MyLogger.wlog().i("导入手机号查询openId，result:" + code);
                    if (code == 0 && openIdBean != null) {
                        // The server's isImport value is cached, not a fixed true, so a false
                        // reply lets the next call query again.
                        StoreImportCache.setStoreImported(userId, accountPhone, openIdBean.isImport());
                    }
                }
            };
            queryYouZanOpenId.sendRequest();
        });
    }
}
