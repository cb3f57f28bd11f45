package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import app.theme.ThemeDrawables;

/**
 * Remote-control panel with five text controls and three direction buttons, and a background image
 * picked from a status code. All eight controls go into the inherited `controlViews` list before
 * `super.onViewCreated` runs, and `applyState` maps two specific codes to the closed and half
 * images, with any other code showing the open image.
 */
public class RfClotheShorseFragment extends RfBaseFragment {
    protected TextView offText;
    protected TextView lightingText;
    protected TextView windDryingText;
    protected TextView sterilizingText;
    protected TextView heatDryingText;
    private ImageView backgroundImage;

    private ImageButton upButton;
    private ImageButton stopButton;
    private ImageButton downButton;

    /**
     * These three values only choose between the background images in `updateBackground`.
     */
    private static int POSITION_OPEN = 100;
    private static int POSITION_HALF = 50;
    private static int POSITION_CLOSED = 0;


    private void initViews(View view) {
        backgroundImage = view.findViewById(R.id.mClotheBg);
        offText = view.findViewById(R.id.airer_off);
        lightingText = view.findViewById(R.id.airer_lighting);
        windDryingText = view.findViewById(R.id.airer_wind_drying);
        sterilizingText = view.findViewById(R.id.airer_sterilizing);
        heatDryingText = view.findViewById(R.id.airer_heat_drying);
        upButton = view.findViewById(R.id.airer_up);
        stopButton = view.findViewById(R.id.airer_stop);
        downButton = view.findViewById(R.id.airer_down);

        // Fills the inherited list with all eight controls in a fixed order.
        controlViews.add(offText);
        controlViews.add(lightingText);
        controlViews.add(windDryingText);
        controlViews.add(sterilizingText);
        controlViews.add(heatDryingText);
        controlViews.add(upButton);
        controlViews.add(stopButton);
        controlViews.add(downButton);

        // Only the four function texts get a themed top drawable. The off text and the buttons
        // keep their default look.
        ThemeDrawables.getInstance().setTopDrawable("#4a4a4a", lightingText);
        ThemeDrawables.getInstance().setTopDrawable("#4a4a4a", windDryingText);
        ThemeDrawables.getInstance().setTopDrawable("#4a4a4a", sterilizingText);
        ThemeDrawables.getInstance().setTopDrawable("#4a4a4a", heatDryingText);
    }

    private void updateBackground(int position) {
        // The default image is the half one, used for any position other than 0 or 100. Example:
        // `POSITION_HALF` (50) matches neither branch and falls through to it.
        int imageRes = R.drawable.blind_liangyi5;

        if (position == POSITION_CLOSED) {
            imageRes = R.drawable.blind_liangyi10;
        } else if (position == POSITION_OPEN) {
            imageRes = R.drawable.blind_liangyi1;
        }
        backgroundImage.setImageResource(imageRes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.view_clothe_shorse, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // `initViews` runs first so that `controlViews` is filled before the superclass's
        // `onViewCreated` runs.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 381005 selects the closed image and 381006 the half image. Any other code, including unknown
     * ones, shows the open image.
     */
    public void applyState(int position) {
        if (position == 381005) {
            updateBackground(POSITION_CLOSED);
        } else if (position == 381006) {
            updateBackground(POSITION_HALF);
        } else {
            updateBackground(POSITION_OPEN);
        }
    }
}
