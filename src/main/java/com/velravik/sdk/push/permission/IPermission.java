/*
 * A single boolean query, isPushable, for implementers to answer.
 */
package com.velravik.sdk.push.permission;

public interface IPermission {
    boolean isPushable();
}
