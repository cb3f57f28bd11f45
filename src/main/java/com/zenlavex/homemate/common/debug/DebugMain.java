/*
 * Command-line helper that compares the English and Brazilian Portuguese Android strings.xml files
 * by string name. It parses each file line by line into a name-to-text map with plain substring
 * searches, not an XML parser, then prints the Portuguese text for every English key.
 */
package com.zenlavex.homemate.common.debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Tool for handle str.xml elements.
 *
 */
public class DebugMain {

    public static void main(String[] args) {
        String enPath = "./HomeMateMobile/src/main/res/values/strings.xml";
        String ptPath = "./HomeMateMobile/src/main/res/values-pt-rBR/strings.xml";
        // Paths are relative to the working directory, so the tool must be run from the directory
        // that contains HomeMateMobile.
        Map<String, String> enMap = getTranslateText(enPath);
        Map<String, String> ptMap = getTranslateText(ptPath);
        log("enMap lenght is " + enMap.size() + ",ptMap length is " + ptMap.size());

        // HashMap order is unspecified, and a key missing from the Portuguese file prints an empty
        // line.
        for (Map.Entry<String, String> map : enMap.entrySet()) {
            String key = map.getKey();
            String ptValue = "";
            if (ptMap.containsKey(key)) {
                ptValue = ptMap.get(key);
            }
            log(ptValue);
        }
    }

    private static Map<String, String> getTranslateText(String path) {
        Map<String, String> enMap = new HashMap<>();

        // An IOException is only printed, so a missing file yields an empty or partial map rather
        // than stopping main.
        try (FileReader reader = new FileReader(path);
             BufferedReader br = new BufferedReader(reader)) {

            String line;

            String start = "<string name=";
            String nameStart = "name=";
            String nameEnd = ">";
            String valeEnd = "</string>";

            int len = nameEnd.length();

            while ((line = br.readLine()) != null) {
                if (!isEmpty(line)) {

                    if (line.contains(start)) {
                        // Skips the opening quote and drops the one before the first ">"; for
                        // <string name="ok">OK</string> the bounds are 14 and 16, giving "ok".
                        String key = line.substring(line.indexOf(nameStart) + nameStart.length() + 1, line.indexOf(nameEnd) - 1);

                        if (!isEmpty(key)) {
                            String value = "";

                            try {
                                // Text spanning several lines has no closing tag on this line, so
                                // substring throws and the key is stored with an empty value.
                                value = line.substring(line.indexOf(nameEnd) + len, line.indexOf(valeEnd));

                            } catch (Exception e) {
                                log(e.getMessage());
                            }

                            // Duplicate names keep the last value read.
                            enMap.put(key, value);
                        }
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return enMap;
    }

    private static void log(Object o) {
        System.out.println(o);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
