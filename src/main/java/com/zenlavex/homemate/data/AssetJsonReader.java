/*
 * Loads JSON text from the app's packaged assets in three ways: by bare name, optionally under a
 * directory; by template name under a fixed flutter_assets folder; or by integer index at the
 * asset root, which is first checked against a cached root listing. Each reader sizes a buffer
 * from available(), fills it with one read, decodes it as UTF-8, and returns an empty string after
 * logging any IOException. loadJsonObject parses the indexed text and returns null when parsing
 * fails, which includes a missing asset, since org.json rejects an empty string.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import org.apache.http.util.EncodingUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetJsonReader {
	/**
	 * read a json asset, optionally inside an asset directory
	 *
	 * @param assetDirName asset directory, may be empty
	 * @param assetName asset name without the .json suffix
	 * @return asset content, empty on failure
	 */
	public static String readJsonAsset(Context context, String assetDirName, String assetName) {
		// Stays empty when open throws, for example for an absent asset, because readStr is
		// assigned only after the read.
		String readStr = "";
		try {
			// The suffix is added here, so callers pass "rooms" and get "rooms.json", or
			// "cfg/rooms.json" when assetDirName is "cfg".
			assetName = assetName + ".json";
			String assetPath = assetName;
			if (!TextUtils.isEmpty(assetDirName)) {
				assetPath = assetDirName + File.separator + assetName;
			}
			InputStream stream = context.getApplicationContext().getAssets().open(assetPath);
			int size = stream.available();

			byte[] buffer = new byte[size];
			stream.read(buffer);
			readStr = EncodingUtils.getString(buffer, "UTF-8");
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			MyLogger.commLog().e(e);
		}
		return readStr;
	}

    /**
     * read template json
     *
     * @param context
     * @param assetName template name
     * @return template content
     */
	public static String readTemplateJson(Context context, String assetName) {
		String readStr = "";
        // The folder ends with a slash and no suffix is added, so "a.json" becomes
        // "flutter_assets/assets/templatejson/a.json"; callers include the extension themselves.
        String dirName = "flutter_assets/assets/templatejson/";
        assetName = dirName + assetName;
		try {
			InputStream stream = context.getAssets().open(assetName);
			int size = stream.available();

			byte[] buffer = new byte[size];
			stream.read(buffer);
			readStr = EncodingUtils.getString(buffer, "UTF-8");
			stream.close();

		} catch (IOException e) {
			e.printStackTrace();
			MyLogger.commLog().e(e);
		}
		return readStr;
	}

    /**
     * load json object
     *
     * @param index json name
     * @return object
     */
    public static JSONObject loadJsonObject(Context context, int index) {
        String jsonStr = readIndexedJson(context.getApplicationContext(), index);
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            // On failure the method returns null rather than an empty object, so callers must
            // check the result before using it.
            return null;
        }
    }

    /**
     * read json file content
     *
     * @param index json name
     * @return json content
     */
    public static String readIndexedJson(Context context, int index) {
        String readStr = "";
        try {
            // Index 3 resolves to "3.json" at the asset root; no directory is involved.
            String assetName = index + ".json";
            // A missing asset returns "" without opening a stream, so no IOException is logged for
            // it.
            if (!isAssetFileExists(assetName)) {
                return readStr;
            }
            InputStream stream = context.getApplicationContext().getResources().getAssets().open(assetName);
            int size = stream.available();

            byte[] buffer = new byte[size];
            stream.read(buffer);
            readStr = EncodingUtils.getString(buffer, "UTF-8");
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return readStr;
    }

    /**
     * Holds the root asset names, listed on the first lookup and kept for the process; later
     * lookups scan this array instead of asking AssetManager again.
     */
    private static String[] cachedAssetList;

    private static boolean isAssetFileExists(String fileName) {
        // Uses the application-wide context from ViHomeApplication, not the context passed to
        // readIndexedJson.
        Context context = ViHomeApplication.getAppContext();
        AssetManager assets = context.getAssets();
        try {
            if (cachedAssetList == null) {
                cachedAssetList = assets.list("");
            }
            // 遍历所有assets文件
            for (int i = 0; i < cachedAssetList.length; i++) {
                MyLogger.ylog().i("isFileExists: " + cachedAssetList[i]);
                // The match is exact and case-sensitive against the trimmed name, so " 3.json"
                // still finds "3.json"; each entry is logged as it is scanned.
                if (cachedAssetList[i].equals(fileName.trim())) {
                    // 找到了文件
                    MyLogger.ylog().i("isFileExists: 存在");
                    return true;
                }
            }
        } catch (IOException e) {
            // If listing throws, cachedAssetList stays null and the next call lists again.
            e.printStackTrace();
            MyLogger.ylog().i("isFileExists: 不存在");
            return false;
        }
        MyLogger.ylog().i("isFileExists: 不存在");
        return false;
    }
}
