package com.velravik.util;

public class CloudComparator {
}
