package com.fenrofen.sdk.bean;

import java.util.ArrayList;

/**
 * The records of one day of cloud short videos, and the subset of them that are alarm events.
 */
public class VideoTimeRecordsWithEvents {
    public ArrayList videoTimeRecordList = new ArrayList();
    public ArrayList alarmEventList = new ArrayList();
}
