/*
 * Shows an air-conditioner remote as a grid of IR keys inside a host activity that must implement
 * ControlCallback. When the view is created, bindViews reads the IR data, the is_action flag and
 * the current Action from the fragment arguments. refreshKeys then builds an IrKeyGridAdapter for
 * the grid and hands the same key data to a KKACManagerV2. setIrData and onActionChanged replace
 * part of that state and rebuild the grid through refreshKeys. That rebuild relies on gridView,
 * which only exists after bindViews has run.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import callback.ControlCallback;
import callback.DeviceEventCallback;

import com.hzy.tvmao.KKACManagerV2;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;

import java.util.ArrayList;

/**
 * 简单的空调遥控器界面
 */
public class ACSimpleControlFragment extends Fragment implements DeviceEventCallback {
    /**
     * Receives the remote id, the extras and the key list each time refreshKeys builds a new
     * adapter.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();
    protected Action action;
    /**
     * The host activity, cast in onAttach. It is passed to every adapter as the callback for key
     * presses.
     */
    private ControlCallback listener;
    private IrKeyGridAdapter keyAdapter;
    private GridView gridView;
    private IrData irData;
    private int selectedIndex = 0;
    /**
     * Copied from the is_action argument. It makes the adapter's keys selectable, so a key can be
     * picked for a stored action rather than sent at once.
     */
    protected boolean fromAction = false;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that does not implement ControlCallback makes this cast fail, and attaching
            // the fragment then throws at once.
            listener = (ControlCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.view_allone_gridview, container,
                false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read inside bindViews, so the grid and data have to be set up before
        // refreshKeys uses them.
        bindViews(view);

        refreshKeys();
    }

    private void refreshKeys() {
        // With no IR data or no key list, the grid keeps whatever adapter it already had and the
        // AC manager is left as it was.
        if (irData != null) {
            ArrayList<IrData.IrKey> keyArray = irData.keys;
            if (keyArray != null) {
                // A new adapter is built on every refresh rather than updating the old one, so the
                // current action and selectable flag are always applied.
                keyAdapter = new IrKeyGridAdapter(getActivity(),
                        keyArray, irData.fre, listener, false);
                keyAdapter.setSelectedAction(action);
                keyAdapter.setSelectable(fromAction);
                gridView.setAdapter(keyAdapter);

                // The manager is re-initialised from the same data the grid shows, keeping the two
                // in step.
                acManager.initIRData(irData.rid, irData.exts, irData.keys);
            }
        }
    }

    private void bindViews(View view) {
        gridView = (GridView) view
                .findViewById(R.id.moreKeyGridView);
        gridView.setVisibility(View.VISIBLE);
        // Arguments override whatever irData held before the view was created.
        irData = (IrData) getArguments().getSerializable("all_one_data");
        fromAction = getArguments().getBoolean("is_action", false);
        action = (Action) getArguments().getSerializable("action");
    }

    /**
     * Left empty; new data reaches this fragment through setIrData instead.
     */
    @Override
    public void onIrDataLoaded(IrData data) {

    }

    @Override
    public void onActionChanged(Action action) {
        this.action = action;
        // Rebuilds the grid so the adapter marks the key matching the new action.
        refreshKeys();
    }

    public void setIrData(IrData irData) {
        this.irData = irData;
        refreshKeys();
    }
}
