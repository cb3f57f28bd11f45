/*
 * Flattens groups of status records into one list for a sectioned adapter. Each non-empty key
 * becomes a Section header carrying the key, followed by that group's records, in the map's
 * insertion order. The input and the result are both logged as JSON.
 */
package com.zenlavex.homemate.util;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.security.adapters.Section;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectionUtils {
    public static List<Object> buildSectionList(LinkedHashMap<String, List<StatusRecord>> dataMap) {
        MyLogger.ylog().i("processData before: " + new Gson().toJson(dataMap));

        List<Object> combinedList = new ArrayList<>();
        if (dataMap != null && dataMap.size() > 0) {
            for (Map.Entry<String, List<StatusRecord>> entry : dataMap.entrySet()) {
                // A group whose key is "" gets no header, so its records run on directly after the
                // previous group's records.
                if (!StringUtil2.isEqual(entry.getKey(),"")) {
                    Section section = new Section();
                    section.setExtraData(entry.getKey());
                    combinedList.add(section);
                }
                combinedList.addAll(entry.getValue());
            }
        }

        MyLogger.ylog().i("processData result: " + new Gson().toJson(combinedList));
        return combinedList;
    }

}
