package com.velravik.zoom;

public class PtzCtrlPreImpl {
}
