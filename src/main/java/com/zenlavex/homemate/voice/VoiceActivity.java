/*
 * Runs one voice-control session. The bottom bar's speak button starts the platform
 * SpeechRecognizer, and this activity forwards the recognizer's callbacks to the voice fragment as
 * text. The final text is then sent through VoiceControl, and its answer, or a fallback message,
 * is shown in the dialog. One container swaps between the dialog and the settings page, and the
 * bar is shown only with the dialog. The recognizer is created on first use and reused, and
 * onDestroy releases it and stops pending requests.
 */
package com.zenlavex.homemate.voice;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.voice.VoiceControl;
import com.zenlavex.homemate.model.voice.VoiceControlResult;
import com.zenlavex.homemate.voice.view.VoiceBottomView;

import java.util.ArrayList;

/**
 * 语音控制页面: hosts the voice dialog (VoiceFragment) and the shake settings
 * (VoiceSettingFragment). The bottom bar starts speech recognition; the recognized text is sent
 * as a voice command (VoiceControl) and the server's answer is added to the dialog.
 */
public class VoiceActivity extends BaseActivity implements VoiceBottomView.OnVoiceClickListener,
        RecognitionListener, VoiceControl.OnVoiceControlListener {
    private static final String TAG_VOICE = "VoiceFragment";
    private static final String TAG_SETTING = "VoiceSettingFragment";
    /**
     * rms (dB) reported by the recognizer runs about -2..10; the wave takes 0..100.
     */
    private static final float RMS_MAX = 10f;

    private VoiceBottomView mVoiceBottomView;
    /**
     * Kept for the activity's life, so switching back to the dialog reuses this instance rather
     * than a new, empty one.
     */
    private VoiceFragment mVoiceFragment;
    /**
     * The fragment now in the container. Switching compares against it by identity, so reshowing
     * it only forwards the new bundle.
     */
    private BaseFragment mCurrentFragment;
    private SpeechRecognizer mSpeechRecognizer;
    private VoiceControl mVoiceControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        mVoiceBottomView = (VoiceBottomView) findViewById(R.id.voiceBottomView);
        mVoiceBottomView.setOnVoiceClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        // The voice fragment retains its instance, so after a configuration change it is found
        // again by its tag with its dialog intact.
        mVoiceFragment = (VoiceFragment) fm.findFragmentByTag(TAG_VOICE);
        // mCurrentFragment is still null here, so this call always commits a replace that shows
        // the found or newly made voice fragment.
        switchUnKnowFragment(null, null);
        mVoiceControl = new VoiceControl(mAppContext);
        mVoiceControl.setOnVoiceControlListener(this);
    }

    /**
     * Shows the given fragment in place of the current one; null shows the voice dialog. The
     * bundle, when given, is passed to the fragment's setData.
     */
    public void switchUnKnowFragment(BaseFragment fragment, Bundle bundle) {
        if (fragment == null) {
            if (mVoiceFragment == null) {
                mVoiceFragment = new VoiceFragment();
            }
            fragment = mVoiceFragment;
        }
        if (fragment == mCurrentFragment) {
            if (bundle != null) {
                fragment.setData(bundle);
            }
            return;
        }
        // Any fragment other than a VoiceFragment is tagged as the settings page.
        String tag = fragment instanceof VoiceFragment ? TAG_VOICE : TAG_SETTING;
        // commitAllowingStateLoss lets the switch happen even after the state was saved, at the
        // cost that such a change may not survive a restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .commitAllowingStateLoss();
        mCurrentFragment = fragment;
        // The commit runs later, so setData reaches the fragment instance before its transaction
        // is carried out.
        if (bundle != null) {
            fragment.setData(bundle);
        }
        // The speak bar belongs to the dialog only.
        mVoiceBottomView.setVisibility(fragment == mVoiceFragment ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public void finishActivity() {
        stopListening();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first returns from settings to the dialog. From the dialog it ends the session, and
        // it finishes directly only when the dialog is not added.
        if (mCurrentFragment != null && mCurrentFragment != mVoiceFragment) {
            switchUnKnowFragment(null, null);
        } else if (mVoiceFragment != null && mVoiceFragment.isAdded()) {
            // Ends the voice session, then closes through finishActivity.
            mVoiceFragment.onBarLeftClick(null);
        } else {
            finishActivity();
        }
    }

    @Override
    public void onHelpClicked() {
        mVoiceFragment.onVoiceControl(getString(R.string.voice_help_tips), 0);
    }

    @Override
    public void onSettingClicked() {
        switchUnKnowFragment(new VoiceSettingFragment(), null);
    }

    @Override
    public void onStopSpeakClicked() {
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.stopListening();
        }
        mVoiceBottomView.stopAnimation();
    }

    @Override
    public void onSpeakClicked() {
        // While a sent command is still waiting for its answer, no new recognition is started.
        if (mVoiceBottomView.isVoiceLoading()) {
            return;
        }
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            MyLogger.kLog().w("Speech recognition is not available");
            mVoiceFragment.onError(getString(R.string.voice_not_available), SpeechRecognizer.ERROR_CLIENT);
            return;
        }
        if (mSpeechRecognizer == null) {
            // Created once and reused for later taps; onDestroy destroys it.
            mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            mSpeechRecognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks for interim text, which arrives through onPartialResults.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        mSpeechRecognizer.startListening(intent);
        // Starts the wave at level 0, and onRmsChanged then feeds it the live level.
        mVoiceBottomView.startAnimation(0);
    }

    private void stopListening() {
        if (mSpeechRecognizer != null) {
            // cancel drops the session without delivering a result, so onResults does not run and
            // no command is sent after finishActivity.
            mSpeechRecognizer.cancel();
        }
    }

    private static String firstResult(Bundle results) {
        if (results == null) {
            return null;
        }
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // The first entry is the recognizer's top candidate. Null stands for a missing bundle, a
        // missing list or an empty list.
        return texts == null || texts.isEmpty() ? null : texts.get(0);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
        mVoiceFragment.onBeginningOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // Clamps to 0..RMS_MAX, then scales to 0..100: 4.5 gives 45, -2 gives 0 and 12 gives 100.
        int value = (int) (Math.max(0f, Math.min(RMS_MAX, rmsdB)) * 100 / RMS_MAX);
        mVoiceBottomView.startAnimation(value);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        mVoiceBottomView.stopAnimation();
        mVoiceFragment.onEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        mVoiceBottomView.stopAnimation();
        mVoiceFragment.onError(getString(R.string.voice_not_understand), error);
    }

    @Override
    public void onResults(Bundle results) {
        mVoiceBottomView.stopAnimation();
        String text = firstResult(results);
        // Null or empty text is reported as a no-match error rather than sent.
        if (TextUtils.isEmpty(text)) {
            mVoiceFragment.onError(getString(R.string.voice_not_understand), SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        mVoiceFragment.onResults(text);
        // The command goes to the current family; the answer arrives in onVoiceControl.
        mVoiceBottomView.startVoiceLoading();
        mVoiceControl.sendVoice(FamilyManager.getCurrentFamilyId(), userId, text);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        String text = firstResult(partialResults);
        if (!TextUtils.isEmpty(text)) {
            mVoiceFragment.onPartialResults(text);
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onVoiceControl(VoiceControlResult result) {
        mVoiceBottomView.stopVoiceLoading();
        // A null result is treated as status -1 with no answer, so the message shown is the one
        // ErrorMessages gives for -1.
        int status = result == null ? -1 : result.getStatus();
        String answer = result == null ? null : result.getAnswer();
        if (TextUtils.isEmpty(answer)) {
            // The server's own answer is used when present. Otherwise status 0 shows the success
            // text and any other status shows its error message.
            answer = status == 0 ? getString(R.string.control_success) : ErrorMessages.getServerErrorMessage(mAppContext, status);
        }
        mVoiceFragment.onVoiceControl(answer, status);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSpeechRecognizer != null) {
            // destroy frees the recognizer's connection to the recognition service as the activity
            // ends.
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
        }
        BaseRequest.stopRequests(mVoiceControl);
    }
}
