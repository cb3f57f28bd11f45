package com.velravik.util;

public class VelravikMediaUtil {
}
