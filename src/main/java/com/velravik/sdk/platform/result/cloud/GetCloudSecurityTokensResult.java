package com.velravik.sdk.platform.result.cloud;

public class GetCloudSecurityTokensResult {
}
