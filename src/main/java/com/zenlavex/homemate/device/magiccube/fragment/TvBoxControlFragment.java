/*
 * TV box variant of STBControlFragment with its own layout; controlType is set to 59 in onCreate,
 * so the parent's onViewCreated skips the set-top box bindViews. This class's bindViews runs
 * before the parent's onViewCreated. It fills the inherited TV and back buttons, plus a homepage
 * key and its own labels. The parent's label fields stay null here, so only this class's layout
 * listener sizes the volume and channel labels.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.IrKeyButton;

public class TvBoxControlFragment extends STBControlFragment implements View.OnClickListener {

    /**
     * Pixels taken off the volume-up button's width when capping this layout's labels.
     */
    private static final int MAX_WIDTH_MARGIN2 = 20;

    private IrKeyButton homepageButton;
    private TextView volumeText2, channelText2;


    /**
     * Private, so it does not override the parent's bindViews. It sets the inherited tvButton and
     * backButton and adds two keys to keyButtons.
     */
    private void bindViews(View rootView) {
        tvButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonTV);
        homepageButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonHomepage);
        backButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonBack);
        volumeText2 = (TextView) rootView.findViewById(R.id.tv_volume_allone);
        channelText2 = (TextView) rootView.findViewById(R.id.tv_channel_allone);
        keyButtons.add(homepageButton);
        keyButtons.add(backButton);
    }

    @Override
    public void onIrDataLoaded(IrData irDataLoaded) {
        // Delegates to the parent, which refreshes the TV key before the base class handles the
        // data.
        super.onIrDataLoaded(irDataLoaded);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the parent's onCreate and before onViewCreated, where the parent reads it to
        // skip its own bindings and pass it to the TV popup.
        controlType = 59;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_tv_box_control, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must come first, because the parent's onViewCreated calls updateViewState, which uses
        // tvButton.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
        if (volumeUpButton != null) {
            // Runs once after the first layout pass. Example: a 200-pixel volume-up button caps
            // both labels at 180 pixels.
            volumeUpButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            volumeUpButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (getVolumeText2(TvBoxControlFragment.this) != null) {
                                getVolumeText2(TvBoxControlFragment.this).setMaxWidth(volumeUpButton.getWidth() - MAX_WIDTH_MARGIN2);
                            }
                            if (getChannelText2(TvBoxControlFragment.this) != null) {
                                getChannelText2(TvBoxControlFragment.this).setMaxWidth(volumeUpButton.getWidth() - MAX_WIDTH_MARGIN2);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Static accessors used by the layout listener to reach this instance's private labels.
     */
    static TextView getChannelText2(final TvBoxControlFragment that) {
        return that.channelText2;
    }

    static TextView getVolumeText2(final TvBoxControlFragment that) {
        return that.volumeText2;
    }

}
