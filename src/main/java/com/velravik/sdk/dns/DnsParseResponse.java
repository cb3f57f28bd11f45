/*
 * Subclass of BaseResponse that adds no fields or methods of its own.
 */
package com.velravik.sdk.dns;

import com.velravik.sdk.platform.base.BaseResponse;

public class DnsParseResponse extends BaseResponse {
}
