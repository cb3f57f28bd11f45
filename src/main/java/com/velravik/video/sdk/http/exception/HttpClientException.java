package com.velravik.video.sdk.http.exception;

public class HttpClientException {
}
