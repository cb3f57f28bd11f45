/*
 * Turns a numeric device type into the coarse type name that buildJsDevice puts into
 * JsDevice.deviceTypeName. One if/else chain tests the type against the type arrays of
 * DeviceStatusMapper and against single literal values. The first branch that matches decides the
 * name. Nothing is cached, and each call walks the chain from the top.
 */
package com.zenlavex.homemate.h5plugin.device.converter;

import app.devicestatus.DeviceStatusMapper;
import app.util.ArrayUtils;

public class DeviceTypeNames {
  /**
   * Returns the empty string when no branch matches, so callers get "" rather than null for a type
   * that is in none of the listed arrays and equals none of the literals.
   */
  public static String getDeviceTypeName(int deviceType) {
    String deviceTypeName = "";
    // Branch order matters: a type listed in several DeviceStatusMapper arrays takes the name of
    // the first array tested, so moving a branch can change the name such a type gets.
    if (ArrayUtils.containsInt(DeviceStatusMapper.dimmableTypes, deviceType)) {
      deviceTypeName = "light";
    } else if (ArrayUtils.containsInt(DeviceStatusMapper.switchTypes, deviceType)) {
      deviceTypeName = "outlet";
    } else if (ArrayUtils.containsInt(DeviceStatusMapper.remoteOnlyTypes, deviceType)) {
      deviceTypeName = "switchs";
    } else if (deviceType == 64) {
      deviceTypeName = "power_box2";
    } else if (ArrayUtils.containsInt(DeviceStatusMapper.acTypes, deviceType)) {
      deviceTypeName = "curtain";
    } else if (ArrayUtils.containsInt(DeviceStatusMapper.curtainTypes, deviceType)) {
      deviceTypeName = "window";
    } else if (ArrayUtils.containsInt(DeviceStatusMapper.heaterTypes, deviceType)) {
      deviceTypeName = "door";
    } else if (ArrayUtils.containsInt(DeviceStatusMapper.rangeHoodTypes, deviceType)) {
      deviceTypeName = "door_lock";
    } else if (ArrayUtils.containsInt(DeviceStatusMapper.purifierTypes, deviceType)) {
      deviceTypeName = "scene_panel";
    } else if (deviceType == 59) {
      deviceTypeName = "tv_box";
    } else if (deviceType == 32) {
      deviceTypeName = "stb";
    } else if (deviceType == 58) {
      deviceTypeName = "fan";
    } else if (deviceType == 7) {
      deviceTypeName = "sound_remote";
    } else if (ArrayUtils.containsInt(DeviceStatusMapper.rangeHoodTypes, deviceType)) {
      deviceTypeName = "door_lock";
    } else if (deviceType == 52) {
      deviceTypeName = "clotheshorse";
    } else if (ArrayUtils.containsInt(DeviceStatusMapper.purifierTypes, deviceType)) {
      deviceTypeName = "scene_panel";
    } else if (deviceType == 30) {
      deviceTypeName = "xiao_fang";
    } else if (deviceType == 67) {
      deviceTypeName = "allone_pro";
    } else if (ArrayUtils.containsInt(DeviceStatusMapper.noStatusTypes, deviceType)) {
      deviceTypeName = "sensor";
    } else if (deviceType == 11) {
      deviceTypeName = "ir_transponder";
    } else if (deviceType == 36) {
      deviceTypeName = "ac_panel";
    } else if (deviceType == 6) {
      deviceTypeName = "tv_remote";
    } else if (deviceType == 60) {
      deviceTypeName = "projector";
    }else if(deviceType == 33){
     deviceTypeName = "common_remote";
    } else if (deviceType == 5) {
      deviceTypeName = "ac_remote";
    } else if (deviceType == 114) {
      deviceTypeName = "mixpad";
    } else if (deviceType == 119) {
      deviceTypeName = "light_remote";
    } else if(deviceType == 142){
      deviceTypeName = "ac_panel";
    } else if(deviceType == 141 || deviceType == 108){
      deviceTypeName = "xinfeng";
    } else if(deviceType == 144){
      deviceTypeName = "humidifier";
    } else if(deviceType == 112){
      deviceTypeName = "floor_heat";
    }else if (deviceType == 145) {
      deviceTypeName = "bath_heater";
    }
    return deviceTypeName;
  }
}
