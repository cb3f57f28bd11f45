/*
 * Answer with no fields beyond the inherited code and error message.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

public class StartVideoResponse extends BaseCmdResponse {
}
