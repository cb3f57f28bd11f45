/*
 * Groups the smart-lock view contracts: LockAuthView receives the user's usage choice,
 * LockAuthDataView receives loaded authorization values, and LockAuthPresenter implements the
 * first and calls the second.
 */
package com.zenlavex.homemate.device.smartlock;

import com.zenlavex.homemate.base.BaseMarker;
import com.zenlavex.homemate.base.DataMarker;

/**
 * 智能门锁模块
 */
public class SmartLockContract {


    interface LockAuthDataView extends DataMarker {
        void onAuthLoaded(int pwdUseType, int number, String day);
    }

    interface LockAuthView extends BaseMarker {
        void onNumberSelected(int number);

        void onPermanentSelected();

        void onDaySelected(String day);
    }
}
