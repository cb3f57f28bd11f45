/*
 * Drives the speaker remote screen on top of BaseStbControlFragment. It binds eight playback and
 * mute buttons into the inherited keyButtons list. After the first layout pass, it limits the
 * track-change and volume labels to the forward button's width minus a fixed margin.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.IrKeyButton;

/**
 * desc :音响控制界面
 */
public class SpeakerBoxControlFragment extends BaseStbControlFragment implements View.OnClickListener {
    private IrKeyButton playButton;
    private IrKeyButton stopButton;
    protected IrKeyButton previousButton;
    protected IrKeyButton pauseButton;
    protected IrKeyButton forwardButton;
    protected IrKeyButton muteButton;
    protected IrKeyButton nextButton;
    protected IrKeyButton rewindButton;
    private TextView musicText;
    private TextView volumeText;
    /**
     * Pixels taken off the forward button's width when sizing the labels.
     */
    private static final int DEFAULT_MARGIN = 20;

    private void bindViews(View view) {
        stopButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonStop);
        playButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonPlay);
        pauseButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonPause);
        rewindButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonRewind);
        forwardButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonForward);
        previousButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonPrevious);
        nextButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonNext);
        muteButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonMute);
        musicText = (TextView) view.findViewById(R.id.tv_change_music);
        volumeText = (TextView) view.findViewById(R.id.tv_volume);
        // These buttons enter the inherited keyButtons list here, so they are already in it when
        // the base onViewCreated runs.
        keyButtons.add(stopButton);
        keyButtons.add(playButton);
        keyButtons.add(pauseButton);
        keyButtons.add(rewindButton);
        keyButtons.add(forwardButton);
        keyButtons.add(previousButton);
        keyButtons.add(nextButton);
        keyButtons.add(muteButton);
        // The listener removes itself on its first call, so the label widths are set once from the
        // laid-out button. A 160 px forward button leaves 140 px for each label.
        forwardButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                forwardButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Both labels read the same button width, so they always share one maximum.
                musicText.setMaxWidth(forwardButton.getWidth() - DEFAULT_MARGIN);
                volumeText.setMaxWidth(forwardButton.getWidth() - DEFAULT_MARGIN);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speaker_box_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
    }
}
