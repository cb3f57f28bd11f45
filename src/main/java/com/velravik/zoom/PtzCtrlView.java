package com.velravik.zoom;

public interface PtzCtrlView {
}
