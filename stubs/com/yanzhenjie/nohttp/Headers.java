// Stand-in for NoHttp (not served): downloads from a loopback (127.0.0.1) server only; any other host fails with NetworkError.
package com.yanzhenjie.nohttp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Headers extends LinkedHashMap<String, List<String>> {
    public String getValue(String key, int index) {
        List<String> values = get(key);
        return values != null && values.size() > index ? values.get(index) : null;
    }

    public Map<String, String> toRequestHeaders() {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : entrySet()) {
            if (!entry.getValue().isEmpty()) {
                result.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        return result;
    }
}
