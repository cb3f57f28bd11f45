/*
 * Shows a second grid of ten extra scene icons, with indices 12 to 21, in a dimmed, title-less
 * dialog and reports the chosen one when the dialog closes. The host sets the listener and the
 * initial index before showing it. onViewCreated fills the index list and then builds the adapter
 * with that initial index. Taps only move the adapter's selection, and onDismiss reports the
 * adapter's current index together with its scene pic number from toScenePic, however the dialog
 * was closed.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.smartscene.GridSpacingItemDecoration;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SelectDefaultSceneImageDialogFragment extends DialogFragment implements View.OnClickListener {

    private List<Integer> iconIds = new ArrayList<>();
    /**
     * Exclusive upper bound, so fillIconList adds the indices 12 to 21.
     */
    private static final int ICON_END_INDEX = 22;
    /**
     * Last tapped index; the value reported on dismiss comes from the adapter, not from this
     * field.
     */
    private int selectedIndex = 5;
    private OnImageSelectedListener imageSelectedListener;
    private SceneIconAdapter adapter;
    /**
     * Grid index to preselect, or -1 when the host set none; it is read only when the adapter is
     * built.
     */
    private int initialPic = -1;
    @BindView(R.id.rv_scene_icon_list)
    RecyclerView rv_scene_icon_list;

    public SelectDefaultSceneImageDialogFragment() {
    }

    public static SelectDefaultSceneImageDialogFragment newInstance() {
        return new SelectDefaultSceneImageDialogFragment();
    }

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_default_scene_img, container, false);
        // The window feature is requested here, before DialogFragment attaches the returned view
        // as the dialog's content.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);

        // The returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Inverse of the activity's toGridIndex: 14 gives 68 and 18 gives 11, while any index without
     * a case, such as -1, passes through unchanged.
     */
    private int toScenePic(int pic) {
        switch (pic) {
            case 12:
                return 62;
            case 13:
                return 63;
            case 17:
                return 64;
            case 15:
                return 65;
            case 16:
                return 66;
            case 21:
                return 67;
            case 14:
                return 68;
            case 19:
                return 69;
            case 20:
                return 70;
            case 18:
                return 11;
            default :
                return pic;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, including a touch outside, so the host always receives the
        // current selection; for example, selection 17 is reported as (17, 64).
        if (imageSelectedListener != null) {
            int pic = adapter.getSelectedValue();
            imageSelectedListener.onImageSelected(pic, toScenePic(pic));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the content behind the dialog to 40 percent.
        windowParams.dimAmount = 0.4f;
        window.setAttributes(windowParams);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is filled before the adapter is built over it.
        fillIconList();
        setupRecyclerView();
    }

    public void setImageSelectedListener(OnImageSelectedListener listener) {
        this.imageSelectedListener = listener;
    }

    /**
     * Must be called before the view is created, since setupRecyclerView reads it only once.
     */
    public void setInitialPic(int pic) {
        this.initialPic = pic;
    }

    public interface OnImageSelectedListener {
        void onImageSelected(int selectedIndex, int pic);
    }

    private void setupRecyclerView() {

        MyLogger.hzqLog().d( "mPic:" + initialPic);
        adapter = new SceneIconAdapter(getContext(), iconIds, initialPic, this, false);
        rv_scene_icon_list.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 2));
        rv_scene_icon_list.addItemDecoration(new GridSpacingItemDecoration(getContext(), 14, 14, 14, 14));
        rv_scene_icon_list.setAdapter(adapter);
    }

    private void fillIconList() {
        for (int i = 12; i < ICON_END_INDEX; i++) {
            MyLogger.hzqLog().d( "img index:" + i);
            iconIds.add(i);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl_scene_icon_layout) {
            try {
                // The tag holds the icon index; a missing or non-Integer tag is caught and the tap
                // ignored. Nothing reaches the host until dismissal.
                selectedIndex = (int) view.getTag();
                adapter.setSelectedValue(selectedIndex);
                MyLogger.hzqLog().d( "selectPosition: " + selectedIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
