package com.velravik.search;

public interface VelravikSearchDeviceResult {
}
