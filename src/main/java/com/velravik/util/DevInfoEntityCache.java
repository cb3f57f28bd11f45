package com.velravik.util;

public class DevInfoEntityCache {
}
