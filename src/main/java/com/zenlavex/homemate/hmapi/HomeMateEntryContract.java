package com.zenlavex.homemate.hmapi;

import android.content.Intent;

import com.zenlavex.homemate.bo.ThirdAccount;

import java.util.List;

/**
 * Contract between the entry view and HomeMateEntryPresenter (主控端对外登录).
 */
public interface HomeMateEntryContract {

    interface HomeMateeEntryView {

        /**
         * Shows the account rows; the "use new account" row (registerType -2) is always last.
         */
        void onRefreshView(List<ThirdAccount> thirdAccounts);

        /**
         * Shows the current account; isBoundToOther is true when it is bound to another third id.
         */
        void onRefreshCurrentUser(ThirdAccount thirdAccount, boolean isBoundToOther);

        /**
         * Opens the login/register screen.
         */
        void toLoginView();

        void onBindSuccess(ThirdAccount thirdAccount);

        void onBindFail(int result);
    }

    interface Presenter {

        void init(Intent intent, ThirdAccount thirdAccount);

        /**
         * Binds the third-party account to the current user.
         */
        void bindCurrentUser();

        void selectUser(ThirdAccount thirdAccount);

        void showOrHideUserList();

        boolean isShowUserList();
    }
}
