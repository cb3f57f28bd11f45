/*
 * Two static starters build the intent for an update order or an add order. The shared start
 * method then adds the display extras and chooses how to launch. On creation the activity reads
 * the mode and device id back before calling its superclass, so getOrderMode and getOrderDeviceId
 * already hold their values while super.onCreate runs.
 */
package com.velravik.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velravik.sdk.platform.constant.cloud.ServiceType;
import com.velravik.sdk.platform.entity.cloud.UserCloudInfo;

/**
 * Order page of one device's cloud service: renewing (updating) a service the device has, or
 * buying (adding) one for it. It is the cloud module's order web page (OrderManagerActivity); the
 * device, service and product types it was opened for ride in the intent extras. Opened from an
 * Activity with a request code above 0, it is started for a result.
 */
public class OrderDetailWebViewActivity extends OrderManagerActivity {
    /**
     * Intent extra keys; of the values written under them, onCreate here reads back only the mode
     * and the device id.
     */
    public static final String EXTRA_ORDER_MODE = "order_mode";
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_SERVICE_ID = "service_id";
    public static final String EXTRA_SERVICE_TYPE = "service_type";
    public static final String EXTRA_DEVICE_NAME = "device_name";
    public static final String EXTRA_PRODUCT_TYPES = "product_types";
    public static final String EXTRA_SHOW_TITLE = "show_title";

    /**
     * Order modes stored under EXTRA_ORDER_MODE; onCreate falls back to MODE_ADD_SERVICE when the
     * extra is missing.
     */
    public static final int MODE_UPDATE_SERVICE = 1;
    public static final int MODE_ADD_SERVICE = 2;

    private int orderMode;
    private String deviceId;

    public static void startActivityForUpdateService(Context context, UserCloudInfo cloudInfo, String deviceName,
                                                     String[] productTypes, boolean showTitle, int requestCode) {
        Intent intent = new Intent(context, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_ORDER_MODE, MODE_UPDATE_SERVICE);
        // A null cloudInfo, or a null service type, leaves those extras out instead of failing.
        if (cloudInfo != null) {
            intent.putExtra(EXTRA_DEVICE_ID, cloudInfo.getDeviceId());
            if (cloudInfo.getServiceType() != null) {
                // The service type travels as its enum constant name, a String, so a reader needs
                // ServiceType.valueOf to get the enum back.
                intent.putExtra(EXTRA_SERVICE_TYPE, cloudInfo.getServiceType().name());
            }
        }
        start(context, intent, deviceName, productTypes, showTitle, requestCode);
    }

    public static void startActivityForAddService(Context context, String deviceId, ServiceType serviceType,
                                                  String deviceName, String[] productTypes, boolean showTitle,
                                                  int requestCode) {
        Intent intent = new Intent(context, OrderDetailWebViewActivity.class);
        intent.putExtra(EXTRA_ORDER_MODE, MODE_ADD_SERVICE);
        // Put even when deviceId is null; getStringExtra then returns null in onCreate.
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        if (serviceType != null) {
            intent.putExtra(EXTRA_SERVICE_TYPE, serviceType.name());
        }
        start(context, intent, deviceName, productTypes, showTitle, requestCode);
    }

    /**
     * A null context starts nothing. For example, an Activity with requestCode 5 waits for a
     * result, and an Activity with requestCode 0 starts normally. Any other Context gets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private static void start(Context context, Intent intent, String deviceName, String[] productTypes,
                              boolean showTitle, int requestCode) {
        if (context == null) {
            return;
        }
        intent.putExtra(EXTRA_DEVICE_NAME, deviceName);
        intent.putExtra(EXTRA_PRODUCT_TYPES, productTypes);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        if (context instanceof Activity && requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Android rejects startActivity from a non-Activity context without this flag, because
            // such a context has no task of its own.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the getters below are filled while the superclass builds
        // the page; a missing mode counts as an add order.
        orderMode = getIntent().getIntExtra(EXTRA_ORDER_MODE, MODE_ADD_SERVICE);
        deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        super.onCreate(savedInstanceState);
    }

    public int getOrderMode() {
        return orderMode;
    }

    public String getOrderDeviceId() {
        return deviceId;
    }
}
