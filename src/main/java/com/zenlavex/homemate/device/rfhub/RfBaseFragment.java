package com.zenlavex.homemate.device.rfhub;

import android.view.View;

import com.zenlavex.homemate.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the RF sub-device panels that RfControlActivity shows. A panel puts its buttons into
 * controlViews in onViewCreated before calling super; each button carries its RF command as its
 * tag, and a tap goes to the listener set by the activity, which sends that command.
 */
public class RfBaseFragment extends BaseFragment {

    /**
     * The buttons of the panel, each tagged with the RF command it sends.
     */
    protected List<View> controlViews = new ArrayList<>();

    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        // A listener set after the views exist is attached at once.
        attachListener();
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachListener();
    }

    private void attachListener() {
        for (View controlView : controlViews) {
            if (controlView != null) {
                controlView.setOnClickListener(onClickListener);
            }
        }
    }
}
