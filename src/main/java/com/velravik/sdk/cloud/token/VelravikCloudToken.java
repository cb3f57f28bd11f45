/*
 * Keeps one process-wide cache of two cloud tokens, a device token and a user token, and hands
 * each out as an RxJava Observable. Callers get the shared instance from newInstance and then call
 * getDeviceCloudToken or getUserCloudToken. Each getter compares the cached user ID with the
 * current user from UserCache and returns the cached token while it has more than ten seconds
 * left. Otherwise it asks the cloud service for a fresh list and caches the first entry. The user
 * ID and both tokens are static, so all callers share them, and a user change detected by either
 * getter clears the other getter's token.
 */
package com.velravik.sdk.cloud.token;

import android.text.TextUtils;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.cache.User;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.entity.cloud.UserCloudToken;
import com.velravik.sdk.platform.result.cloud.GetUserCloudTokenResult;
import com.velravik.sdk.platform.result.cloud.GetUserDeviceCloudTokenResult;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class VelravikCloudToken {
    private static VelravikCloudToken util;
    /**
     * Shared by both getters. The first getter to run sets it, and a mismatch with the current
     * user in either getter replaces it.
     */
    private static String cacheUserID;
    private static UserCloudToken cacheDeviceCloudToken;
    private static UserCloudToken cacheUserCloudToken;
    /**
     * Each getter locks its own object, so a device-token check and a user-token check can run at
     * the same time. The token fields are written later, inside the flatMap callbacks, when the
     * request's result arrives.
     */
    private Object devCloudTokenLock = new Object();
    private Object userCloudTokenLock = new Object();

    private VelravikCloudToken() {

    }


    /**
     * Requests the user token list with argument 1, caches the first entry in cacheUserCloudToken
     * and emits it. A null or empty list becomes an error Observable with a download-permission
     * message, and the cached token is left as it was.
     */
    private Observable<UserCloudToken> doUserCloudToken() throws Exception {
        return Velravik.get().getCloudService()
                .getUserCloudToken(1)
                .flatMap(new Func1<GetUserCloudTokenResult, Observable<UserCloudToken>>() {
                    @Override
                    public Observable<UserCloudToken> call(GetUserCloudTokenResult getCloudTokenResult) {
                        List<UserCloudToken> list = getCloudTokenResult.getUserCloudTokenList();
                        if (list != null && list.size() > 0) {
                            cacheUserCloudToken = list.get(0);
                            return Observable.just(cacheUserCloudToken);
                        } else {
                            return Observable.error(new Exception("没有下载文件权限,请检查是否拥有文件下载权限!"));
                        }
                    }
                });


    }

    /**
     * Same flow as doUserCloudToken, but for the device token list, requested with argument 0, and
     * it fills cacheDeviceCloudToken.
     */
    private Observable<UserCloudToken> doUserDeviceCloudToken() {
        return Velravik.get().getCloudService()
                .getUserDeviceCloudToken(0)
                .flatMap(new Func1<GetUserDeviceCloudTokenResult, Observable<UserCloudToken>>() {
                    @Override
                    public Observable<UserCloudToken> call(GetUserDeviceCloudTokenResult getCloudTokenResult) {
                        List<UserCloudToken> list = getCloudTokenResult.getUserCloudTokenList();
                        if (list != null && list.size() > 0) {
                            cacheDeviceCloudToken = list.get(0);
                            return Observable.just(cacheDeviceCloudToken);
                        } else {
                            return Observable.error(new Exception("没有下载文件权限,请检查是否拥有文件下载权限!"));
                        }
                    }
                });
    }

    public static synchronized VelravikCloudToken newInstance() {
        if (util == null) {
            util = new VelravikCloudToken();
        }
        return util;
    }


    public Observable<UserCloudToken> getDeviceCloudToken() {
        synchronized (devCloudTokenLock) {
            User user = UserCache.getCache().getUser();
            // First call in the process: record the user and fetch without looking at any cached
            // token.
            if (cacheUserID == null) {
                cacheUserID = user.getUserId();
                return doUserDeviceCloudToken();
            } else {
                if (TextUtils.equals(cacheUserID, user.getUserId())) {
                    if (cacheDeviceCloudToken != null) {
                        // Current time in whole seconds plus a ten-second margin. With now at 1000
                        // s and an expiry of 1005, 1010 >= 1005, so the token is refetched instead
                        // of being handed out near its end.
                        long leftTime = (long) (System.currentTimeMillis() / 1000.0) + 10;
                        if (leftTime >= cacheDeviceCloudToken.getCloudExpireTime()) {
                            return doUserDeviceCloudToken();
                        } else {
                            return Observable.just(cacheDeviceCloudToken);
                        }
                    } else {
                        return doUserDeviceCloudToken();
                    }
                } else {
                    // On a user switch the user token is cleared and a new device token is
                    // fetched. The old device token stays in the field until that fetch succeeds.
                    cacheUserID = user.getUserId();
                    cacheUserCloudToken = null;
                    return doUserDeviceCloudToken();
                }
            }
        }

    }


    /**
     * Mirror of getDeviceCloudToken for the user token. A user switch detected here clears
     * cacheDeviceCloudToken instead.
     */
    public Observable<UserCloudToken> getUserCloudToken() throws Exception {
        synchronized (userCloudTokenLock) {
            User user = UserCache.getCache().getUser();
            if (cacheUserID == null) {
                cacheUserID = user.getUserId();
                return doUserCloudToken();
            } else {
                if (TextUtils.equals(cacheUserID, user.getUserId())) {
                    if (cacheUserCloudToken != null) {
                        long leftTime = (long) (System.currentTimeMillis() / 1000.0) + 10;
                        if (leftTime >= cacheUserCloudToken.getCloudExpireTime()) {
                            return doUserCloudToken();
                        } else {
                            return Observable.just(cacheUserCloudToken);
                        }
                    } else {
                        return doUserCloudToken();
                    }
                } else {
                    cacheUserID = user.getUserId();
                    cacheDeviceCloudToken = null;
                    return doUserCloudToken();
                }
            }
        }

    }
}
