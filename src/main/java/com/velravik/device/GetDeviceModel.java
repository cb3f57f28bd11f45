package com.velravik.device;

public class GetDeviceModel {
}
