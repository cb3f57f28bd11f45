package com.velravik.listener;

public interface OnCallbackListener {
}
