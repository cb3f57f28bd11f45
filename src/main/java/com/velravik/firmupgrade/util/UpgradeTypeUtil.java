package com.velravik.firmupgrade.util;

public class UpgradeTypeUtil {
}
