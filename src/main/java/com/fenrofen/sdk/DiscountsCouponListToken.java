/*
 * Gson type token capturing List<DiscountsCoupon> for parsing JSON arrays into typed lists.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.DiscountsCoupon;

import java.util.List;

class DiscountsCouponListToken extends TypeToken<List<DiscountsCoupon>> {
    public DiscountsCouponListToken() {
    }
}
