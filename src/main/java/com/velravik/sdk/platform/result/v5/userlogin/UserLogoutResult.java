package com.velravik.sdk.platform.result.v5.userlogin;

public class UserLogoutResult {
}
