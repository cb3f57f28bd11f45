/*
 * Login implementation that never succeeds. setup does nothing, while init always reports a failed
 * preparation and login always reports failure, both synchronously on the caller's thread. One
 * lazily created instance is shared through double-checked locking.
 */
package login;

import android.app.Activity;
import android.content.Context;

public class FallbackLoginAuth implements LoginAuth{

    /**
     * Volatile, so the unlocked first check in getInstance never sees a partly built instance.
     */
    private static volatile FallbackLoginAuth instance;

    public static FallbackLoginAuth getInstance(){
        if (instance==null){

            synchronized (FallbackLoginAuth.class){
                if (instance==null){
                    instance = new FallbackLoginAuth();
                }
            }
        }
        return instance;
    }

    private FallbackLoginAuth(){

    }
    @Override
    public void setup(Context context) {

    }

    @Override
    public void init(PrepareCallback callback) {
        callback.onPrepareFailed();

    }

    @Override
    public void login(Activity activity, LoginCallback callback) {
        callback.onFail();

    }
}
