/*
 * Asks the Flutter side, through the home fragment's MethodChannel in the running MainActivity,
 * for song info on the method "getSzQQMusicSongInfo", passing "uid" and "songId". The reply goes
 * to the callback as a Map, or as null when the result is not a Map, on error, or when Flutter has
 * no handler. When MainActivity or its home fragment is missing, the method returns at once and
 * the callback is never called. The callback's Boolean result is ignored.
 */
package com.zenlavex.homemate.device.music;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.flutter.HomeFragmentFlutter;
import com.zenlavex.homemate.util.ActivityStackManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class QQMusicSongInfoFetcher {

    public void fetchSongInfo(String userId,String songId, Function<Map<String, Object>, Boolean> callback) {

        Activity activity = ActivityStackManager.getInstance().findActivityByName(MainActivity.class.getName());
        // instanceof also covers a null result when no MainActivity is on the stack.
        if (!(activity instanceof MainActivity)) {
            return;
        }

        MainActivity mainActivity = (MainActivity) activity;
        HomeFragmentFlutter homeFragment = mainActivity.getHomeFragment();
        if (homeFragment == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("songId", songId);
        homeFragment.getMethodChannel().invokeMethod("getSzQQMusicSongInfo", map, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                MyLogger.commLog().i("getSzQQMusicSongInfo result: " + result);
                if (result instanceof Map) {
                    // Unchecked cast; keys and values are whatever the Flutter handler put in its
                    // map.
                    Map<String, Object> resultMap = (Map<String, Object>) result;
                    callback.apply(resultMap);
                    return;
                }
                callback.apply(null);
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                MyLogger.commLog().e("getSzQQMusicSongInfo errorCode: " + errorCode + "errorMessage: " + errorMessage);
                callback.apply(null);
            }

            @Override
            public void notImplemented() {
                MyLogger.commLog().e("getSzQQMusicSongInfo notImplemented");
                callback.apply(null);
            }
        });
    }
}
