/*
 * Two account identifier kinds, EMAIL and PHONE, with no codes attached.
 */
package com.velravik.sdk.platform.constant.user;

public enum UserType {
    EMAIL, PHONE;
}
