/*
 * API types given to Velravik.initialize; VIDEO is the only constant.
 */
package com.velravik.video.comm.entity;

public enum ApiType {
    VIDEO;
}
