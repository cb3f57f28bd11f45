package com.velravik.sdk.platform.base;

/**
 * Base of the SDK's platform service facades (cloud, device info, account...).
 */
public abstract class ModuleService {
}
