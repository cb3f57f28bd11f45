package com.velravik.sdk.utils;

import com.velravik.cloud.activity.OrderManagerActivity;

public class LanguageUtil {
    public String getCurrentSystemLanguage(OrderManagerActivity orderManagerActivity) {
        return null;
    }
}
