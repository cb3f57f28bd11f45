/*
 * Learning screen for a set-top-box remote. It inflates the STB layout and appends four
 * IrKeyButtons (channel add, channel minus, look-back and TV) to the keyButtons list inherited
 * from AlloneBaseLearnFragment. The base class's learning logic then works over that list. The
 * buttons are bound in onViewCreated before the base class's own onViewCreated runs.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.IrKeyButton;

/**
 * 红外学习机顶盒
 */

public class STBLearnFragment extends AlloneBaseLearnFragment implements View.OnClickListener {
    private static final String TAG = "STBLearnFragment";
    private IrKeyButton channelAddButton;
    private IrKeyButton channelMinusButton;
    private IrKeyButton lookBackButton;
    private IrKeyButton tvButton;

    /**
     * 绑定控件
     */
    private void bindViews(View view) {
        // Each lookup expects the id in fragment_stb_remote_control; a missing id leaves a null in
        // the list.
        channelAddButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonChannelAdd);
        channelMinusButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonChannelMinus);
        lookBackButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonLookBack);
        tvButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonTV);
        // Appended in this order to the shared list; calling bindViews a second time would add
        // each button twice.
        keyButtons.add(channelAddButton);
        keyButtons.add(channelMinusButton);
        keyButtons.add(lookBackButton);
        keyButtons.add(tvButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stb_remote_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding first means keyButtons is already filled when the base class's onViewCreated
        // runs.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

}
