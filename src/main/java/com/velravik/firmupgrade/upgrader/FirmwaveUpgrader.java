package com.velravik.firmupgrade.upgrader;

public class FirmwaveUpgrader {
}
