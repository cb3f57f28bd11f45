package com.velravik.control;

public class IPlayerGestureView {
}
