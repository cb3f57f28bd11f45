package com.velravik.sdk.platform.result.message.v4;

public class GetPushMsgListResult {
}
