/*
 * Asks the Flutter home screen to show a music VIP alert. It sends the uid and an auto-trigger
 * flag over the home fragment's method channel. If MainActivity is not on the activity stack or
 * has no home fragment, nothing is sent and the callback is not called. The callback gets the
 * Flutter reply only on success; errors and unimplemented replies are just logged.
 */
package com.zenlavex.homemate.user.mixpadmanager.manager;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Function;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.flutter.HomeFragmentFlutter;
import com.zenlavex.homemate.util.ActivityStackManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class MusicVipAlert {

    private static final int REQUEST_CODE=1001;

    /**
     * Uses false for isAutoTrigger.
     */
    public static void requestAlert(String uid,Function<Boolean,Object> callback){
        requestAlert(uid,false,callback);
    }

    public static void requestAlert(String uid,boolean isAutoTrigger, Function<Boolean,Object> callback){
        // The lookup goes by class name, so only a MainActivity instance tracked by
        // ActivityStackManager can receive the request.
        Activity activity=ActivityStackManager.getInstance().findActivityByName(MainActivity.class.getName());
        if (activity!=null&&activity instanceof MainActivity){
            HomeFragmentFlutter flutter=((MainActivity) activity).getHomeFragment();
            if (flutter!=null){
                // The Flutter side reads these keys, so renaming them breaks the call.
                Map<String,Object> map=new HashMap<>();
                map.put("uid",uid);
                map.put("isAutoTrigger",isAutoTrigger);

                flutter.getMethodChannel().invokeMethod("requestMusicVipAlert", map, new MethodChannel.Result() {
                    @Override
                    public void success(@Nullable Object result) {
                        MyLogger.commLog().i("requestAlert result: "+result);
                        if (callback!=null){
                            // A null reply reaches the callback as null, and a non-Boolean reply
                            // throws ClassCastException.
                            callback.apply((Boolean) result);
                        }

                    }

                    @Override
                    public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                        // The callback is skipped here, so a caller waiting on it gets no reply
                        // when Flutter fails.
                        MyLogger.commLog().e("requestAlert errorCode: "+errorCode+"errorMessage: "+errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        MyLogger.commLog().e("requestAlert notImplemented");
                    }
                });

            }
        }
    }
}
