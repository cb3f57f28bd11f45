/*
 * Names the five states a cloud service's detail can be in.
 */
package com.velravik.cloud;

public enum CloudDetailState {
    HAS_EXPIRED, NEAR_EXPIRE, NOT_OPEN, NOT_SUPPORT, OPENED_NORMAL;
}
