package com.velravik.libanalytics.http;

public class JsonObjectRequest {
}
