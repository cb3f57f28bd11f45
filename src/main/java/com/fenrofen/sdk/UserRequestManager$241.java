package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.DiscountsCoupon;

import java.util.List;

/**
 * Captures List<DiscountsCoupon> at runtime so Gson can parse a JSON array into it.
 */
class UserRequestManager$241 extends TypeToken<List<DiscountsCoupon>> {
    public UserRequestManager$241() {
    }
}
