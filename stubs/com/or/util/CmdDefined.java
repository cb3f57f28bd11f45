// Stand-in for the ORMedia player SDK (vendor, not served): command and media-type numbers (their ordinal() is sent).
package com.or.util;

public class CmdDefined {

    public enum ORB_MEDIA_TYPE {
        ORB_MSG_TYPE_VIDEO,
        ORB_MSG_TYPE_AUDIO,
        ORB_MSG_TYPE_SPEAK
    }

    public enum ORB_MSG {
        ORB_MSG_COMMON_START_MEDIA,
        ORB_MSG_COMMON_STOP_MEDIA
    }
}
