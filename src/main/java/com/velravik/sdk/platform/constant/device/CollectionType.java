package com.velravik.sdk.platform.constant.device;

public class CollectionType {
    public Object getCollectionType(int iValue) {
        return null;
    }
}
