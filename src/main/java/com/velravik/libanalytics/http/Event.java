package com.velravik.libanalytics.http;

public class Event {
}
