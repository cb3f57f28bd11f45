/*
 * Drives the projector remote screen on top of BaseStbControlFragment. It binds the back and zoom
 * buttons into the inherited keyButtons list. Once the zoom-in button has been laid out, it caps
 * the width of the volume and scale labels at that button's width less a fixed margin.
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
 * desc :投影仪控制界面
 */
public class ProjectorControlFragment extends BaseStbControlFragment implements View.OnClickListener {
    protected IrKeyButton backButton;
    private IrKeyButton zoomInButton;
    private IrKeyButton zoomOutButton;
    private TextView volumeText;
    private TextView scaleText;
    /**
     * Pixels taken off the reference button's width, since TextView.setMaxWidth works in pixels.
     */
    private static final int DEFAULT_MARGIN = 20;

    private void bindViews(View view) {
        backButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonBack);
        zoomInButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonZoomin);
        zoomOutButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonZoomout);
        volumeText = (TextView) view.findViewById(R.id.tv_volume_allone);
        scaleText = (TextView) view.findViewById(R.id.tv_scale_allone);
        keyButtons.add(zoomInButton);
        keyButtons.add(zoomOutButton);
        keyButtons.add(backButton);
        if (zoomInButton != null) {
            // The width is only known after layout, so the listener reads it on the first global
            // layout pass and removes itself at once, running a single time. A 200 px button gives
            // both labels a 180 px maximum.
            zoomInButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    zoomInButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (volumeText != null) {
                        volumeText.setMaxWidth(zoomInButton.getWidth() - DEFAULT_MARGIN);
                    }
                    if (scaleText != null) {
                        scaleText.setMaxWidth(zoomInButton.getWidth() - DEFAULT_MARGIN);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_projector_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindViews runs before the base onViewCreated so keyButtons already holds these three
        // buttons by then.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
    }
}
