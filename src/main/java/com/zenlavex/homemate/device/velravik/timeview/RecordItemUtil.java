/*
 * Wraps each cloud record in a TimeRecordItem, one item per record and in the same order; an empty
 * input list gives an empty result.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import com.velravik.cloud.CloudRecordInfo;

import java.util.ArrayList;

public class RecordItemUtil {

	public static ArrayList<TimeRecordItem> toRecordItems(ArrayList<CloudRecordInfo> recordInfoList) {
		ArrayList<TimeRecordItem> result = new ArrayList<>();
		for (CloudRecordInfo record : recordInfoList) {
			result.add(new TimeRecordItem(record));
		}
		return result;
	}

}
