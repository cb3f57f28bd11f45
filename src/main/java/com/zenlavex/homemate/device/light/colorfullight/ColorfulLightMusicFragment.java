/*
 * Music page of the colourful light. It creates a ColorfulLightController for the device once the
 * base class has read it, starts a device search when its view is created, and toggles audio
 * capture with a single button. The controller updates the UI through setPlaying, which changes
 * the button label, and through showProgress, which passes waveform and fft values to the voice
 * animation. The seek bar is hidden, and its listener does nothing.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.view.custom.MusicVoiceAnimView;

public class ColorfulLightMusicFragment extends BaseColorfulFragment implements View.OnClickListener, ThemePlayContract.View2 {

    private SeekBar seekBar;
    private Button startButton;
    private ColorfulLightController musicHelper;
    private boolean isCapturing = false;
    private MusicVoiceAnimView voiceAnimView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, which sets the device from the arguments.
        musicHelper = new ColorfulLightController(this,getActivity(),device);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs each time the view is created, before the layout is inflated.
        musicHelper.searchDevices(true);
        return inflater.inflate(R.layout.fragment_colorful_music, container, false);
    }

    @Override
    public void onDestroy() {
        // Releases the controller after the base class has released its presenter.
        super.onDestroy();
        MyLogger.sLog().d();
        if (musicHelper != null){
            musicHelper.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        seekBar.setVisibility(View.GONE);
        voiceAnimView = (MusicVoiceAnimView) view.findViewById(R.id.musicVoiceAnimView);
        startButton = (Button) view.findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);
        // Restores the label from isCapturing, which keeps its value when the view is recreated.
        setPlaying(isCapturing);
        setupListeners();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setupListeners() {

    }

    @Override
    public void setPlaying(boolean capturing) {
        isCapturing = capturing;
        updateButtonText();
    }


    @Override
    public void showProgress(int waveform, int fft) {
        // Skips data that arrives before the animation view is bound.
        if (voiceAnimView != null) {
            voiceAnimView.onFftDataCapture(waveform, fft);
        }
    }

    private void updateButtonText() {
        // The label changes only while the fragment is attached and the button exists;
        // getResources needs an attached fragment.
        if (isAdded() && startButton != null) {
            startButton.setText(isCapturing ?
                    getResources().getString(R.string.cth_stop) :
                    getResources().getString(R.string.colorful_music_start));
        }
    }

    @Override
    public void onClick(View view) {
        MyLogger.sLog().d("isCapuring：" + isCapturing);
        // isCapturing is not flipped here; it changes only when setPlaying is called.
        if (isCapturing) {
            musicHelper.stop();
        } else {
            if (musicHelper != null){
                musicHelper.start();
            }
        }
    }
}
