package com.velravik.cloud.activity.base;

import android.os.Bundle;

public class BaseActivity {
    public void onBackPressed() {
    }
    public void onCreate(Bundle savedInstanceState) {
    }
    public void onDestroy() {
    }
}
