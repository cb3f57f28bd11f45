package com.velravik.util;

public class VelravikFirmWareUtil {
}
