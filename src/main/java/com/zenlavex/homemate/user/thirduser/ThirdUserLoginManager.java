package com.zenlavex.homemate.user.thirduser;

import android.content.Context;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.model.ThirdBindModel;

/**
 * Binds a third-party account (e.g. Colourlife, register type 9) to the account the user chose and
 * reports the result with the stored third-party account.
 */
public class ThirdUserLoginManager {

    public interface LoginCallback {
        /**
         * @param result         0 on success, else the error code
         * @param dbThirdAccount the bound account as stored (null on failure)
         */
        void onLoginResult(int result, ThirdAccount dbThirdAccount);
    }

    private final Context context;
    private LoginCallback listener;
    private ThirdBindModel bindModel;
    private String thirdId;
    private int registerType;

    public ThirdUserLoginManager(Context context) {
        this.context = context;
    }

    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }

    /**
     * Sends the binding of the third-party account to userName's account.
     */
    public void configure(String userName, String thirdUserName, String thirdId, String token, int registerType,
                          String file, String phone) {
        this.thirdId = thirdId;
        this.registerType = registerType;
        MyLogger.kLog().d("bind third account " + thirdId + " (type " + registerType + ") to " + userName);
        if (bindModel == null) {
            bindModel = new ThirdBindModel(context) {
                @Override
                public void onBindResult(int resultCode) {
                    onBound(resultCode);
                }
            };
        }
        bindModel.bindThirdAccount(userName, thirdUserName, thirdId, token, registerType, file, phone);
    }

    private void onBound(int resultCode) {
        ThirdAccount account = null;
        if (resultCode == 0) {
            account = new ThirdAccountDao().getByThirdIdAndRegisterType(thirdId, registerType);
        }
        if (listener != null) {
            listener.onLoginResult(resultCode, account);
        }
    }

    public void cancel() {
        if (bindModel != null) {
            bindModel.cancel();
        }
    }
}
