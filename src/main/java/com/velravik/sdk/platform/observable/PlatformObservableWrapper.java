package com.velravik.sdk.platform.observable;

public interface PlatformObservableWrapper {
}
