/*
 * Builds the list of selectable video qualities from a camera's vst, bps2, bps and ver values and
 * from string-array resources, each entry pairing a display name with a stream id. buildVideoTypes
 * picks one source: a single HD entry, the bps2 JSON keys through parseVideoTypes, the first two
 * default entries, or the bits of bps mapped onto a capability array. The private helper pairs a
 * name array with a stream id array by index.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.content.Context;
import android.text.TextUtils;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.zenlavex.homemate.R;
import com.zenlavex.fenrofen.device.VideoTypeInfo;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONException;

public class VideoTypes {

    /**
     * Returns the base-2 digits of n; for example, 6 gives "110", and a negative n gets a leading
     * minus sign.
     */
    public static String toBinaryString(int n) {
        BigInteger b=new BigInteger(String.valueOf(n));
        return b.toString(2);
    }

    /**
     * A null camera info gives an empty list.
     */
    public static ArrayList<VideoTypeInfo> buildVideoTypes(Context context, CameraInfo cameraInfo) {
        ArrayList<VideoTypeInfo> types = new ArrayList<>();
        if (cameraInfo != null) {
            if (cameraInfo.getVst() == 1) {//只提供高清
                VideoTypeInfo videoTypeInfo = new VideoTypeInfo();
                videoTypeInfo.setStreamId("0");
                videoTypeInfo.setVideoTypeName(context.getString(R.string.program_hd));
                types.add(videoTypeInfo);
                return types;
            } else if (!TextUtils.isEmpty(cameraInfo.getBps2())) {//bps2 不为空时，按 bps2 解析
                return parseVideoTypes(context.getResources().getStringArray(R.array.device_video_type_name_bps2),
                        context.getResources().getStringArray(R.array.device_video_stream_id_bps2),
                        cameraInfo.getBps2());
            } else if (cameraInfo.getBps() == 0 || cameraInfo.getBps() == -1) {//bps 为 0 或 -1 时，默认取前两种清晰度
                ArrayList<VideoTypeInfo> videoTypeInfos = buildTypesFromArrays(context.getResources().getStringArray(R.array.device_video_type),
                        context.getResources().getStringArray(R.array.device_video_stream_type));
                types.add(videoTypeInfos.get(0));
                types.add(videoTypeInfos.get(1));
                return types;
            } else {
                String[] resources = context.getResources().getStringArray(R.array.device_video_stream_type_cap);
                // A ver of 23 or more selects the newer name array; both choices share the same
                // stream id array.
                ArrayList<VideoTypeInfo> list = buildTypesFromArrays(cameraInfo.getVer() >= 23 ?
                        context.getResources().getStringArray(R.array.device_video_type_name) :
                        context.getResources().getStringArray(R.array.device_video_type_cap), resources);
                String bs = toBinaryString(cameraInfo.getBps());
                int binaryStrLength = bs.length();
                // The last binary digit is never read, and digit i maps to entry length minus i
                // minus 2. Example: bps 6 is "110", so entries 0 and 1 are added; bps 5 is "101",
                // which adds only entry 1.
                for (int i = bs.length()-2; i >=0; i--) {
                    int index = binaryStrLength - i - 2;
                    if (index < 0) {
                        break;
                    }
                    if (String.valueOf(bs.charAt(i)).equals("1")) {
                        types.add(list.get(index));
                    }
                }
                //没有解析出任何类型时，默认取前两种清晰度
                if (types.size() == 0) {
                    // Reached when no bit above the lowest is set, such as bps 1, whose one-digit
                    // string runs no loop step.
                    ArrayList<VideoTypeInfo> videoTypeInfos = buildTypesFromArrays(context.getResources().getStringArray(R.array.device_video_type),
                            context.getResources().getStringArray(R.array.device_video_stream_type));
                    types.add(videoTypeInfos.get(0));
                    types.add(videoTypeInfos.get(1));
                }
            }
        }
        return types;
    }

    /**
     * 组装清晰度和码流信息
     */
    private static ArrayList<VideoTypeInfo> buildTypesFromArrays(String[] videoTypeNames, String[] streamIds) {
        // Entries are paired by index, so streamIds must be at least as long as videoTypeNames.
        ArrayList<VideoTypeInfo> list = new ArrayList<>();
        for (int i = 0; i < videoTypeNames.length; i++) {
            VideoTypeInfo info = new VideoTypeInfo();
            info.setStreamId(String.valueOf(streamIds[i]));//码流
            info.setVideoTypeName(videoTypeNames[i]);//清晰度
            list.add(info);
        }
        return list;
    }


    /**
     * Adds entry i when the JSON has key "i", keeping array order; for example, keys "0" and "2"
     * give entries 0 and 2. Empty arrays or invalid JSON give an empty list.
     */
    public static ArrayList<VideoTypeInfo> parseVideoTypes(String[] videoTypeNames, String[] streamIds, String jsonStr) {
        ArrayList<VideoTypeInfo> types = new ArrayList<>();
        try {
            if (videoTypeNames.length > 0 && streamIds.length > 0) {
                BaseJSONObject jsonObject = new BaseJSONObject(jsonStr);
                for (int i = 0; i < videoTypeNames.length; i++) {
                    if (jsonObject.has(String.valueOf(i))) {
                        VideoTypeInfo info = new VideoTypeInfo();
                        info.setVideoTypeName(videoTypeNames[i]);
                        info.setStreamId(streamIds[i]);
                        types.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return types;
    }

}
