/*
 * Fan remote with four fixed keys (power, speed, swing, swing mode), a themed fan picture and a
 * grid of extra IR keys. onViewCreated binds the views before the base class runs, then builds a
 * new IrKeyGridAdapter for the grid. onIrDataLoaded and onActionChanged update that adapter in
 * place rather than building a new one, so the first build has to happen at view creation. The
 * adapter's selectable flag and selected action follow the inherited isAction and action.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.MyGridView;

import app.theme.ThemeDrawables;

public class FanControlFragment extends BaseRemoteControlFragment {
    private IrKeyButton powerButton, fanSpeedButton, swingButton, swingModeButton;
    protected IrKeyGridAdapter keyAdapter;
    protected GridView moreKeyGrid;
    private ImageView fanImage;

    /**
     * notify=false builds and attaches a new adapter. notify=true refreshes the existing one and
     * does nothing if none exists.
     */
    private void refreshKeyAdapter(boolean notify) {
        if (!notify) {
            // The fifth argument is true here, while the set-top-box and AC screens pass false.
            keyAdapter = new IrKeyGridAdapter(getActivity(), irKeys, irData.fre, keyClickListener, true);
            keyAdapter.setSelectable(isAction);
            keyAdapter.setSelectedAction(action);
            moreKeyGrid.setAdapter(keyAdapter);
        } else {
            if (keyAdapter != null) {
                keyAdapter.setSelectable(isAction);
                keyAdapter.setSelectedAction(action);
                keyAdapter.updateKeys(irKeys, irData.fre);
            }
        }
    }

    private void bindViews(View view) {
        powerButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonPower);
        fanSpeedButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonFanSpeed);
        swingButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonSwing);
        swingModeButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonSwingMode);
        // The grid is a MyGridView in the layout but is stored as a plain GridView.
        moreKeyGrid = (MyGridView) view.findViewById(R.id.moreKeyGridView);

        fanImage = (ImageView) view.findViewById(R.id.img_pic_fan);
        // The picture is set through ThemeDrawables with the application context, not through the
        // layout.
        ThemeDrawables.getInstance().setImageIcon(
                ViHomeProApp.getStaticContext(), fanImage, R.drawable.pic_fan);

        // Only these four keys are registered in keyButtons; the grid keys are handled by the
        // adapter.
        keyButtons.add(powerButton);
        keyButtons.add(fanSpeedButton);
        keyButtons.add(swingButton);
        keyButtons.add(swingModeButton);
    }

    @Override
    public void onIrDataLoaded(IrData data) {
        super.onIrDataLoaded(data);
        // Listeners are wired again before the grid is updated with the newly loaded keys.
        initListener();
        refreshKeyAdapter(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fan_remote_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding first means the four keys are already in keyButtons when the base class's
        // onViewCreated runs.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
        refreshKeyAdapter(false);
    }

    @Override
    public void onActionChanged(Action action) {
        super.onActionChanged(action);
        // Updates the existing adapter so it highlights the key matching the new action.
        refreshKeyAdapter(true);

    }
}
