/*
 * Reports playback lifecycle events of live, cloud and SD-card video as local broadcasts with the
 * action Video_Time_Analytics. Each report method builds an Intent that carries a numeric type
 * code and a string tag, then sends it through LocalBroadcastManager, so only receivers registered
 * inside this app process get it. reportVideoState maps a media state and a UniqueId subtype onto
 * one of the nine senders.
 */
package com.velravik.player;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velravik.player.content.UniqueId;
import com.velravik.player.listener.MediaState;

/**
 * Sends local broadcasts for video time analytics
 */

public class AnalysisSentter {

    /**
     * Actions that receivers filter on; every method in this class sends the video action.
     */
    public static final String ACTION_VIDEO_TIME = "Video_Time_Analytics";
    public static final String ACTION_OTHER_TIME = "Other_Time_Analytics";

    /**
     * Intent extra keys: "type" carries the event code and "tag" the caller-supplied identifier.
     */
    private static final String EXTRA_TAG = "tag";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_CATEGORY = "category";

    /**
     * Type codes follow source * 3 + phase, with sources live 0, cloud 1 and SD 2, and phases
     * start 0, playing 1 and stop 2; for example a cloud stop is 1 * 3 + 2 = 5.
     */
    private static final int TYPE_LIVE_VIDEO_START = 0;
    private static final int TYPE_LIVE_VIDEO_PLAYING = 1;
    private static final int TYPE_LIVE_VIDEO_STOP = 2;
    private static final int TYPE_CLOUD_VIDEO_START = 3;
    private static final int TYPE_CLOUD_VIDEO_PLAYING = 4;
    private static final int TYPE_CLOUD_VIDEO_STOP = 5;
    private static final int TYPE_SD_VIDEO_START = 6;
    private static final int TYPE_SD_VIDEO_PLAYING = 7;
    private static final int TYPE_SD_VIDEO_STOP = 8;

    /**
     * Sends type 0; each sender below differs only in the type code it puts in the Intent.
     */
    public static void reportStartLiveVideo(Context context, String tag) {
        Intent intent = new Intent(ACTION_VIDEO_TIME);
        intent.putExtra(EXTRA_TYPE, TYPE_LIVE_VIDEO_START);
        intent.putExtra(EXTRA_TAG, tag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Type 8, the SD-card stop event; reportVideoState passes the UniqueId's string form as the
     * tag.
     */
    public static void reportSdVideoStop(Context context, String tag) {
        Intent intent = new Intent(ACTION_VIDEO_TIME);
        intent.putExtra(EXTRA_TYPE, TYPE_SD_VIDEO_STOP);
        intent.putExtra(EXTRA_TAG, tag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Type 1, sent when a live stream reaches the RUNNING state.
     */
    public static void reportLiveVideoLoaded(Context context, String tag) {
        Intent intent = new Intent(ACTION_VIDEO_TIME);
        intent.putExtra(EXTRA_TYPE, TYPE_LIVE_VIDEO_PLAYING);
        intent.putExtra(EXTRA_TAG, tag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void reportLiveStop(Context context, String tag) {
        Intent intent = new Intent(ACTION_VIDEO_TIME);
        intent.putExtra(EXTRA_TYPE, TYPE_LIVE_VIDEO_STOP);
        intent.putExtra(EXTRA_TAG, tag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void reportStartCloudVideo(Context context, String tag) {
        Intent intent = new Intent(ACTION_VIDEO_TIME);
        intent.putExtra(EXTRA_TYPE, TYPE_CLOUD_VIDEO_START);
        intent.putExtra(EXTRA_TAG, tag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Type 4, the cloud counterpart of the live playing event.
     */
    public static void reportCloudVideoLoaded(Context context, String tag) {
        Intent intent = new Intent(ACTION_VIDEO_TIME);
        intent.putExtra(EXTRA_TYPE, TYPE_CLOUD_VIDEO_PLAYING);
        intent.putExtra(EXTRA_TAG, tag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void reportCloudVideoStop(Context context, String tag) {
        Intent intent = new Intent(ACTION_VIDEO_TIME);
        intent.putExtra(EXTRA_TYPE, TYPE_CLOUD_VIDEO_STOP);
        intent.putExtra(EXTRA_TAG, tag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Type 6, the start of SD-card playback.
     */
    public static void reportStartSdCardVideo(Context context, String tag) {
        Intent intent = new Intent(ACTION_VIDEO_TIME);
        intent.putExtra(EXTRA_TYPE, TYPE_SD_VIDEO_START);
        intent.putExtra(EXTRA_TAG, tag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void reportSdVideoLoaded(Context context, String tag) {
        Intent intent = new Intent(ACTION_VIDEO_TIME);
        intent.putExtra(EXTRA_TYPE, TYPE_SD_VIDEO_PLAYING);
        intent.putExtra(EXTRA_TAG, tag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Dispatches on the state first, then on the UniqueId subtype: device, multi-channel and
     * channel ids count as live, CloudId as cloud and SdId as SD card. For example, STARTED with a
     * CloudId calls reportStartCloudVideo and sends type 3 with the id's toString as the tag. Any
     * other state, any other subtype, a null state or a null id sends nothing, because instanceof
     * is false for null and no branch then matches.
     */
    public static void reportVideoState(Context context, UniqueId uniqueId, MediaState mediaState) {
        if (mediaState == MediaState.STARTED) {
            if (uniqueId instanceof UniqueId.DeviceId || uniqueId instanceof UniqueId.MultiChannelNumber || uniqueId instanceof UniqueId.ChannelNumber) {
                AnalysisSentter.reportStartLiveVideo(context, uniqueId.toString());
            } else if (uniqueId instanceof UniqueId.CloudId) {
                AnalysisSentter.reportStartCloudVideo(context, uniqueId.toString());
            } else if (uniqueId instanceof UniqueId.SdId) {
                AnalysisSentter.reportStartSdCardVideo(context, uniqueId.toString());
            }
        } else if (mediaState == MediaState.STOPPED) {
            if (uniqueId instanceof UniqueId.DeviceId || uniqueId instanceof UniqueId.MultiChannelNumber || uniqueId instanceof UniqueId.ChannelNumber) {
                AnalysisSentter.reportLiveStop(context, uniqueId.toString());
            } else if (uniqueId instanceof UniqueId.CloudId) {
                AnalysisSentter.reportCloudVideoStop(context, uniqueId.toString());
            } else if (uniqueId instanceof UniqueId.SdId) {
                AnalysisSentter.reportSdVideoStop(context, uniqueId.toString());
            }
        } else if (mediaState == MediaState.RUNNING) {
            if (uniqueId instanceof UniqueId.DeviceId || uniqueId instanceof UniqueId.MultiChannelNumber || uniqueId instanceof UniqueId.ChannelNumber) {
                AnalysisSentter.reportLiveVideoLoaded(context, uniqueId.toString());
            } else if (uniqueId instanceof UniqueId.CloudId) {
                AnalysisSentter.reportCloudVideoLoaded(context, uniqueId.toString());
            } else if (uniqueId instanceof UniqueId.SdId) {
                AnalysisSentter.reportSdVideoLoaded(context, uniqueId.toString());
            }
        }
    }

}
