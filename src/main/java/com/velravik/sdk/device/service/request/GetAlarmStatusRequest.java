/*
 * Request with no parameters; it keeps the inherited checkNull, which returns false.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class GetAlarmStatusRequest extends BaseCmdRequest {
}
