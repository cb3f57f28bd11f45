package com.velravik.firmupgrade.entity;

public class DevFirmwaveInfo {
}
