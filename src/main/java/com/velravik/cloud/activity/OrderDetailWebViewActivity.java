package com.velravik.cloud.activity;

public class OrderDetailWebViewActivity {
}
