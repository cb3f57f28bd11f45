package com.velravik.account;

public class VelravikLogoutBiz {
}
