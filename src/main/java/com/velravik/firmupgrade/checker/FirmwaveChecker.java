package com.velravik.firmupgrade.checker;

public class FirmwaveChecker {
}
