package com.fenrofen.sdk.ble;

import io.reactivex.b0_2;
import io.reactivex.c0_2;

public final class LoginKeySubscribe implements c0_2 {
    public final FenrofenBleCommon common;

    public LoginKeySubscribe(FenrofenBleCommon common) {
        this.common = common;
    }

    @Override
    public final void subscribe(b0_2 emitter) {
        FenrofenBleCommon common = this.common;
        // Each subscription sends request code 256 with no payload and answers through the
        // emitter.
        common.commonRequest(256, null, new LoginKeyCallback(emitter));
    }
}
