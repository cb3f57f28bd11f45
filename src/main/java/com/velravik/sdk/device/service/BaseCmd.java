/*
 * Public class that declares no fields, constructors or methods.
 */
package com.velravik.sdk.device.service;

public class BaseCmd {
}
