/*
 * A plain ApRequestManager for C1 lock AP commands; onResult only forwards to the base class and
 * adds nothing.
 */
package com.zenlavex.homemate.model.lock.apcommand;

import android.content.Context;

import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.BaseApResult;

/**
 * C1门锁ap通信命令
 */
public class LockApCommand extends ApRequestManager {

    public LockApCommand(Context context) {
        super(context);
    }

    @Override
    public void onResult(BaseApResult result) {
        super.onResult(result);
    }

}
