/*
 * Declares the callback interfaces that connect the lock-authorization screens with their
 * presenters. The two view interfaces extend DataMarker and receive unlock data, payloads, user
 * info, error codes, time and count changes. The two presenter interfaces extend BaseMarker and
 * expose release and completion hooks. Only BleAuthView is public; the other three are
 * package-private, so code outside this package can implement only that one.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.DataMarker;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;

import java.util.Map;

/**
 * 门锁授权相关接口
 */
public class AuthContract {
    /***************************************接口定义******************************************/
    interface LockView extends DataMarker {
        void onUnlockDataReceived(AuthUnlockData unlockData, BaseBo baseBo);
        void onPayloadReceived(PayloadData payloadData);
        void onUserInfoLoaded(String nickName, boolean matchPrevious);
        void showErrorCode(int errorCode);
        void setUnlockNoticeEnabled(boolean enabled);
        void onAuthSuccess();
        void onTimeChanged(int time);
        void onCountChanged(int count);
    }

    //界面
    public interface BleAuthView extends DataMarker {
        void showBleAuthInfo(String lockPassword,String passwordMD5);
        void onUserMapLoaded(Map<String, String> userMap);
        void onAuthUnlockResult(int stateCode, AuthUnlockData authUnlockData, BaseBo baseBo);
        /**
         * Receives a BleLockAuthUnLock, the same type that BleAuthPresenter.onBleAuthResult
         * accepts along with a doAuth flag.
         */
        void onBleAuthRequest(BleLockAuthUnLock authUnlock);
    }

    //P层
    interface BleAuthPresenter extends BaseMarker {
        //门锁认证结果
        void onBleAuthResult(BleLockAuthUnLock authUnlock, boolean doAuth);
        void release();
    }

    interface LockPresenter extends BaseMarker {
        void release();
        void onAuthFinished();
        void dismissLoading();
    }
}
