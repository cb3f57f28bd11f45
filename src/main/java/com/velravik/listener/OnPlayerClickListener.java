package com.velravik.listener;

public interface OnPlayerClickListener {
}
