/*
 * Flattens a map of keyed StatusRecord lists into one mixed list for display. Each non-empty key
 * becomes a Section carrying that key, followed by the key's records, in the map's insertion
 * order.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.security.adapters.Section;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatusRecordHelper {

    public static List<Object> processData(LinkedHashMap<String, List<StatusRecord>> statusRecords) {
        List<Object> records = new ArrayList<>();
        if (statusRecords != null) {
            if (statusRecords.size() > 0) {
                for (Map.Entry<String, List<StatusRecord>> entry : statusRecords.entrySet()) {
                    // An empty key adds no Section, so its records join the list without a header.
                    // A null or empty map gives an empty list.
                    if (!StringUtil.isEqual(entry.getKey(), "")) {
                        Section section = new Section();
                        section.setExtraData(entry.getKey());
                        records.add(section);
                    }
                    List<StatusRecord> statusRecordList = entry.getValue();
                    records.addAll(statusRecordList);
                }
            }
        }
        return records;
    }

}
