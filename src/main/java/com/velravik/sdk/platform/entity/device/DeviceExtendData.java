package com.velravik.sdk.platform.entity.device;

/**
 * Base of the product-specific data a Device carries (NVR channel layout, audio format).
 */
public class DeviceExtendData {
}
