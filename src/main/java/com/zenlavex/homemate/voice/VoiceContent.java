package com.zenlavex.homemate.voice;

/**
 * One bubble of the voice dialog. Voice type 0 is the text the user sent, 1 the received reply
 * and 2 a list of devices (held by its VoiceDevicePresenter). The status is the result of the
 * voice command (0 success, otherwise the error code); dialog type 5 asks to add a channel.
 */
public class VoiceContent {
    public static final int VOICE_TYPE_SEND = 0;
    public static final int VOICE_TYPE_RECEIVED = 1;
    public static final int VOICE_TYPE_DEVICE = 2;

    private int voiceType;
    private String voiceText;
    private int status;
    private int dialogType;
    private String channelName;
    private VoiceDevicePresenter voiceDevicePresenter;

    /**
     * 用户说的话
     */
    public static VoiceContent getSendVoiceContent(String voiceText) {
        VoiceContent voiceContent = new VoiceContent();
        voiceContent.setVoiceType(VOICE_TYPE_SEND);
        voiceContent.setVoiceText(voiceText);
        return voiceContent;
    }

    /**
     * 收到的回复
     *
     * @param status result of the voice command, 0 for success
     */
    public static VoiceContent getReceivedVoiceContent(String voiceText, int status) {
        VoiceContent voiceContent = new VoiceContent();
        voiceContent.setVoiceType(VOICE_TYPE_RECEIVED);
        voiceContent.setVoiceText(voiceText);
        voiceContent.setStatus(status);
        return voiceContent;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public VoiceDevicePresenter getVoiceDevicePresenter() {
        return voiceDevicePresenter;
    }

    public void setVoiceDevicePresenter(VoiceDevicePresenter voiceDevicePresenter) {
        this.voiceDevicePresenter = voiceDevicePresenter;
    }

    @Override
    public String toString() {
        return "VoiceContent{" +
                "voiceType=" + voiceType +
                ", voiceText='" + voiceText + '\'' +
                ", status=" + status +
                ", dialogType=" + dialogType +
                ", channelName='" + channelName + '\'' +
                '}';
    }
}
