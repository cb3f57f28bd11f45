package com.velravik.firmupgrade.helper;

public class FirmwaveHelper {
}
