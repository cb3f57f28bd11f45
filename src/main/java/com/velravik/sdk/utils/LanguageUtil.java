package com.velravik.sdk.utils;

import com.velravik.cloud.activity.OrderManagerActivity;

public class LanguageUtil {
    public static String getCurrentSystemLanguage(OrderManagerActivity orderManagerActivity) {
        return null;
    }
}
