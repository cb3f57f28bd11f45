/*
 * Turns Music lists into JSON arrays and strips bracketed parts from song titles. Both object
 * converters write the same five fields per track. Tracks whose source is 10000 get a songSheet
 * flag in one converter and are the only tracks kept in the other.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.device.music.Music;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐工具类，用于封装与音乐相关的操作。
 */
public class MusicUtil {

    /**
     * 去掉文本中英文括号及中文括号之间的内容，
     * 例如歌名中的(国语)、（粤语）之类。
     *
     * @param text 原始文本
     * @return 去掉括号后的文本。
     */
    public static String stripBracketedText(String text) {
        if (text != null) {
            String enOpen = "(";
            String enClose = ")";
            String cnOpen = "（";
            String cnClose = "）";
            // Removes the span from the first opening bracket to the last closing one, brackets
            // included, so "Song(live)(remix)" becomes "Song"; a closing bracket that comes before
            // the opening one leaves the text unchanged.
            int openLeft = text.indexOf(enOpen);
            int closeRight = text.lastIndexOf(enClose);
            int length = text.length();
            try {
                if (openLeft != -1 && closeRight != -1 && openLeft < closeRight) {
                    String left = text.substring(0, openLeft);
                    String right = text.substring(closeRight + 1, length);
                    text = left + right;
                }
                // The full-width pass runs on the result of the ASCII pass, so "A(x)B（y）" becomes
                // "AB（y）" and then "AB".
                openLeft = text.indexOf(cnOpen);
                closeRight = text.lastIndexOf(cnClose);
                length = text.length();
                if (openLeft != -1 && closeRight != -1 && openLeft < closeRight) {
                    String left = text.substring(0, openLeft);
                    String right = text.substring(closeRight + 1, length);
                    text = left + right;
                }
            } catch (IndexOutOfBoundsException e) {
                MyLogger.wulog().e(e);
            }
        }
        return text;
    }

    /**
     * 将音乐列表中的音乐ID转换为JSON数组。
     *
     * @param musicList 音乐列表。
     * @return 音乐ID的JSON数组。
     */
    public static JSONArray musicIdsToJson(List<Music> musicList) {
        JSONArray musicIds = new JSONArray();
        // IDs keep the list order, and an empty list gives an empty array.
        for (Music music : musicList) {
            musicIds.put(music.getMusicId());
        }
        return musicIds;
    }

    /**
     * 将音乐列表转换为JSON数组。
     *
     * @param musicList 音乐列表。
     * @return JSON数组。
     */
    public static JSONArray musicToJsonArray(List<Music> musicList) {
        JSONArray jsonArray = new JSONArray();
        for (Music music : musicList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("musicId", music.getMusicId());
                jsonObject.put("title", music.getTitle());
                jsonObject.put("singer", music.getSinger());
                jsonObject.put("albums", music.getAlbums());
                jsonObject.put("imageUrl", music.getImageUrl());
                // Only tracks from source 10000 carry songSheet set to 1; other tracks omit the
                // key.
                if (music.getSource() == 10000) {
                    jsonObject.put("songSheet", 1);
                }
                // A JSONException drops just this track, and the loop goes on with the next one.
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * 将音乐列表中来源为10000的音乐转换为JSON数组。
     *
     * @param musicList 音乐列表。
     * @return JSON数组。
     */
    public static JSONArray onlineMusicToJsonArray(List<Music> musicList) {
        JSONArray jsonArray = new JSONArray();
        for (Music music : musicList) {
            // Tracks from any other source are left out, and unlike musicToJsonArray no songSheet
            // key is written.
            if (music.getSource() == 10000) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("musicId", music.getMusicId());
                    jsonObject.put("title", music.getTitle());
                    jsonObject.put("singer", music.getSinger());
                    jsonObject.put("albums", music.getAlbums());
                    jsonObject.put("imageUrl", music.getImageUrl());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }
}
