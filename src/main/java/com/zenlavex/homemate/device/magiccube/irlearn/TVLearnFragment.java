/*
 * Learning screen for a TV remote. It inflates the TV layout and appends four IrKeyButtons
 * (channel add, channel minus, input and homepage) to the keyButtons list inherited from
 * AlloneBaseLearnFragment, which the base learning logic then works over. The binding is done in
 * onViewCreated before the base call.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.IrKeyButton;

/**
 * 学习电视
 *
 */

public class TVLearnFragment extends AlloneBaseLearnFragment implements View.OnClickListener {
    /**
     * The channel buttons are protected so subclasses can reach them; the other two stay private.
     */
    protected IrKeyButton channelAddButton;
    protected IrKeyButton channelMinusButton;
    private IrKeyButton homepageButton;
    private IrKeyButton inputButton;

    private void bindViews(View view) {
        channelAddButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonChannelAdd);
        channelMinusButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonChannelMinus);
        inputButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonInput);
        homepageButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonHomepage);
        // The list order is channel add, channel minus, input, homepage, which differs from the
        // field order; adding again would duplicate entries.
        keyButtons.add(channelAddButton);
        keyButtons.add(channelMinusButton);
        keyButtons.add(inputButton);
        keyButtons.add(homepageButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tv_remote_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding first means keyButtons is already filled when the base class's onViewCreated
        // runs.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

}
