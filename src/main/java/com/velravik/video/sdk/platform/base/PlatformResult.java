/*
 * Base type of results passed to PlatformResultHandler; it holds no data itself.
 */
package com.velravik.video.sdk.platform.base;

public class PlatformResult {
}
