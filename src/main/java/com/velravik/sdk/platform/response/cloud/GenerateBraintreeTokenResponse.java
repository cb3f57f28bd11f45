/*
 * Reply type that adds nothing to BaseResponse.
 */
package com.velravik.sdk.platform.response.cloud;

import com.velravik.sdk.platform.base.BaseResponse;

public class GenerateBraintreeTokenResponse extends BaseResponse {
}
