package com.velravik.cloud.activity.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the cloud module's screens (order management, order history).
 */
public class BaseActivity extends AppCompatActivity {
}
