/*
 * Caches OAuth codes and their end times for music services in a dedicated private preferences
 * file named "oauthCodeKey", keyed per user id. Both save methods clear the whole file before
 * writing, so it holds only the last batch saved, whether one user or a list. Keys join the file
 * name, a marker and the id, so id "7" gives "oauthCodeKey_auth_7" and "oauthCodeKey_endTime_7".
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.music.bo.MusicServiceActivite;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

public class OauthCodePreferences {
    public static final String prefName = "oauthCodeKey";
    public static final String authKeyMarker = "_auth_";
    public static final String endTimeKeyMarker = "_endTime_";

    public static void saveOauthCode(String userId, MusicServiceActivite musicServiceActivite) {
        // A null object leaves the file as it is; only a real object triggers the clear and
        // rewrite.
        if (musicServiceActivite != null) {
            String oauthCode = musicServiceActivite.getOauthCode();
            long endTimeSec = musicServiceActivite.getEndTimeSec();
            SharedPreferences.Editor editor = ViHomeApplication.getAppContext().getSharedPreferences(
                    OauthCodePreferences.prefName, Context.MODE_PRIVATE).edit();
            // clear is part of the same edit, so the commit replaces every earlier entry,
            // including other users' codes.
            editor.clear();
            editor.putString(buildAuthKey(userId), oauthCode);
            editor.putLong(buildEndTimeKey(userId), endTimeSec);
            editor.commit();
        }
    }

    public static void saveOauthCodes(List<MusicStatus> musicStatusList) {
        // A null or empty list returns without clearing, so earlier codes survive.
        if (CollectionUtils.isNotEmptyCollection(musicStatusList)) {
            SharedPreferences.Editor editor = ViHomeApplication.getAppContext().getSharedPreferences(
                    OauthCodePreferences.prefName, Context.MODE_PRIVATE).edit();
            editor.clear();
            for (MusicStatus musicStatus : musicStatusList) {
                // Null entries and entries with an empty code are skipped, yet the file was
                // already cleared, so a list with no usable entry empties it.
                if (musicStatus != null && StringUtil2.isNotEmpty(musicStatus.getOauthCode())) {
                    editor.putString(buildAuthKey(musicStatus.getUid()), musicStatus.getOauthCode());
                    editor.putLong(buildEndTimeKey(musicStatus.getUid()), musicStatus.getEndTimeSec());
                }
            }
            editor.commit();
        }
    }

    private static String buildEndTimeKey(String userId) {
        return prefName + endTimeKeyMarker + userId;
    }

    private static String buildAuthKey(String userId) {
        return prefName + authKeyMarker + userId;
    }

    public static String getOauthCode(String userId) {
        // Returns an empty string when no code is stored for this id, including after a later save
        // cleared it.
        return ViHomeApplication.getAppContext().getSharedPreferences(
                OauthCodePreferences.prefName, Context.MODE_PRIVATE).getString(buildAuthKey(userId), "");
    }
}
