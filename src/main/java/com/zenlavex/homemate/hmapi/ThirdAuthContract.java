package com.zenlavex.homemate.hmapi;

import android.content.Intent;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.DataMarker;
import com.zenlavex.homemate.bo.ThirdAccount;

import java.util.List;

/**
 * Contract between view model (View) and presenter (ThirdAuthPresenter).
 * 
 */
public interface ThirdAuthContract {

    /**
     * Third authorization view.
     */
    interface ThirdAuthView extends DataMarker {

        /**
         * Error message.
         */
        void showError(int errorCode);

        /**
         * Display third account list.
         */
        void showAccounts(List<ThirdAccount> thirdAccounts);

        /**
         * Selected third account information.
         */
        void showSelectedAccount(ThirdAccount thirdAccount, boolean isLoginBuiltInAccount);

        /**
         * Empty account list or empty user name or password.
         */
        void showEmptyState();

        /**
         * Third authorization success (third login success).
         */
        void showAuthSuccess(ThirdAccount thirdAccount);

        /**
         * Disappear authorization return dialog.
         */
        void hideAuthProgress();
    }

    /**
     * Third authorization presenter.
     */
    interface ThirdAuthPresenter extends BaseMarker {

        /**
         * Initial third data information.
         */
        void init(Intent intent, ThirdAccount thirdAccount);

        /**
         * Start third login.
         */
        void login();

        /**
         * Switch user or switch account type.
         */
        void switchAccount(ThirdAccount thirdAccount);

        /**
         * @return Is enter new account mode.
         */
        boolean isNewAccountMode();

        /**
         * Flips the value returned by isNewAccountMode. Unlike switchAccount, this leaves the
         * current user unchanged; the implementation only rebuilds the list.
         */
        void toggleNewAccountMode();
    }
}
