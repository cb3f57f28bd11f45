package com.velravik.player.content;

public class DataType {
    public static final int AUDIO_DATA = 0;
    public static final int Channel = 0;
    public static final int Cloud = 0;
    public static final int Device = 0;
    public static final int Local = 0;
    public static final int MultiChannel = 0;
    public static final int Sd = 0;
    public static final int VIDEO_DATA = 0;
}
