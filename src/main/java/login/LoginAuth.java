/*
 * Login contract in which setup, preparation and login report their results through callbacks.
 * getInstance always returns the fallback implementation, whose callbacks report failure.
 */
package login;

import android.app.Activity;
import android.content.Context;

/**
 * Login module interface.
 *
 */
public interface LoginAuth {
    interface LoginCallback {
        void onSuccess();

        /**
         * Failure handlers default to doing nothing, so implementers only have to handle success.
         */
        default void onFail() {}
    }

    interface PrepareCallback {
        void onPrepared();

        default void onPrepareFailed() {}
    }

    String LOGIN_ACTIVITY_CLASS = "com.mobile.auth.gatewayauth.LoginAuthActivity";

    static LoginAuth getInstance() {
        return FallbackLoginAuth.getInstance();
    }

    void setup(Context context);

    void init(PrepareCallback callback);

    void login(Activity activity, LoginCallback callback);

}
