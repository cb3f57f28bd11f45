package com.velravik.sdk.platform.base;

public class ModuleService {
}
