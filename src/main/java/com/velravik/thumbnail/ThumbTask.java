package com.velravik.thumbnail;

public class ThumbTask {
}
