/*
 * Serializable value holder for a third-party login lookup: the external user id, whether it is
 * bound and may be bound, an email account, and a server time kept as text.
 */
package com.fenrofen.sdk.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ThirdLoginStatus implements Serializable {
    public String thirdUserId;
    public boolean bindState;
    public boolean bindEnable;
    public String emailAccount;
    public String serverTime;

    @NonNull
    @Override
    public String toString() {
        // Debug text lists the id, both bind flags and the email; serverTime is left out.
        return "ThirdLoginStatus{" +
                "thirdUserId='" + thirdUserId + '\'' +
                ", bindState=" + bindState +
                ", emailAccount='" + emailAccount + '\'' +
                ", bindEnable='" + bindEnable + '\'' +
                '}';
    }
}
