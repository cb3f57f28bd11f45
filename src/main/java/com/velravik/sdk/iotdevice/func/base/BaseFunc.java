/*
 * Empty base class: subclasses inherit no fields or methods from it.
 */
package com.velravik.sdk.iotdevice.func.base;

public class BaseFunc {
}
