/*
 * Cloud state holder that declares no fields or methods.
 */
package com.velravik.video.sdk.cloud.storage.entity;

public class CloudStateInfo {
}
