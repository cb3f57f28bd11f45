package com.zenlavex.homemate.voice.speech;

import com.zenlavex.homemate.bo.Device;

import java.util.List;

/**
 * Speech recognition and voice-control results, in the order they arrive: beginning of speech,
 * partial results, end of speech, then the final result or an error, then the server's answer.
 */
public interface ISpeechListener {

    void onBeginningOfSpeech();

    void onEndOfSpeech();

    /**
     * @param voiceResult text to show for the error
     */
    void onError(String voiceResult, int errorCode);

    /**
     * Final recognized text.
     */
    void onResults(String voiceResult);

    /**
     * Text recognized so far; later calls replace earlier ones.
     */
    void onPartialResults(String voiceResult);

    /**
     * The server's answer to the voice command; result 0 is success.
     */
    void onVoiceControl(String voiceResult, int result);

    /**
     * The server answered with devices to show (dialog type 5 asks to add channelName).
     */
    void onVoiceControl(int dialogType, String channelName, List<Device> devices);
}
