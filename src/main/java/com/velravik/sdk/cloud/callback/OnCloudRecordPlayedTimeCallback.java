/*
 * Class with no members: it declares no fields or methods.
 */
package com.velravik.sdk.cloud.callback;

public class OnCloudRecordPlayedTimeCallback {
}
