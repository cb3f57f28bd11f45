package com.velravik.firmupgrade.helper;

public class UpgradeStatusHelper {
}
