/*
 * Shows one album folder as an image grid and turns taps into selecting or deselecting images. All
 * selection state lives in the host activity: the shared selected list, the count already held,
 * the limit and the list of touched adapters are reached through it, so the host must be
 * FamilyAlbumAddActivity. Reaching the limit asks the host to block the other images, and
 * deselecting renumbers the remaining picks and asks the host to lift the block.
 */
package com.zenlavex.homemate.user.family.album;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumImageBean;
import com.zenlavex.homemate.user.family.album.adapter.FamilyAlbumImageAdapter;
import com.zenlavex.homemate.user.family.album.common.GridSpaceItemDecoration;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyAlbumFragment extends BaseFragment {

    private static final String LIST_KEY = "familyAlbumList";
    private List<FamilyAlbumImageBean> images;
    private FamilyAlbumImageAdapter adapter;

    private int getCount() {
        return ((FamilyAlbumAddActivity) requireActivity()).getCount();
    }

    private List<FamilyAlbumImageBean> getSelectedImages() {
        return ((FamilyAlbumAddActivity) requireActivity()).getSelectedImages();
    }

    private int getMaxCount() {
        return ((FamilyAlbumAddActivity) requireActivity()).getMaxCount();
    }

    /**
     * A tap selects the image when the count already held plus the current picks is below the
     * limit. With count 2, 28 picked and a limit of 30, it shows a toast and stops. Otherwise the
     * image gets number size+1, so a third pick shows 3. If this pick reaches the limit,
     * markCannotSelect is called.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FamilyAlbumImageBean item = (FamilyAlbumImageBean) adapter.getData().get(position);
        if (!getSelectedImages().contains(item)) {
            if (getSelectedImages().size() + getCount() >= getMaxCount()) {
                MyLogger.commLog().i("超过" + getMaxCount() + "张拉");
                ToastUtil.showMessage(getString(R.string.family_album_reachthe_upper_limit, getMaxCount()));
                return;
            }
            item.setSelected(true);
            item.setPosition(getSelectedImages().size() + 1);
            getSelectedImages().add(item);
            adapter.notifyItemChanged(position);
            if (getSelectedImages().size() + getCount() >= getMaxCount()) {
                ((FamilyAlbumAddActivity) requireActivity()).markCannotSelect();
            }

        } else {
            // Removing a pick shifts the later ones down, so the loop below numbers the rest from
            // 1 again.
            item.setSelected(false);
            getSelectedImages().remove(item);
            //粗糙式刷新选中图序号
            for (int i = 0; i < getSelectedImages().size(); i++) {
                FamilyAlbumImageBean temp = getSelectedImages().get(i);
                FamilyAlbumImageBean img = getSelectedImages().get(i);
                img.setPosition(i + 1);
                // The matching entry in this page's data is found by equals and also gets the new
                // number. If it is not found here, the other touched adapters are searched and
                // redrawn.
                int index = adapter.getData().indexOf(temp);
                if (index > 0) {
                    item = (FamilyAlbumImageBean) adapter.getData().get(index);
                    item.setPosition(i + 1);
                } else {
                    for (BaseQuickAdapter<?, ?> baseQuickAdapter : getAdapters()) {
                        if (baseQuickAdapter == adapter) {
                            continue;
                        }
                        index = baseQuickAdapter.getData().indexOf(temp);
                        if (index > 0) {
                            item = (FamilyAlbumImageBean) baseQuickAdapter.getData().get(index);
                            item.setPosition(i + 1);
                        }
                        baseQuickAdapter.notifyDataSetChanged();
                    }
                }
            }
            adapter.notifyDataSetChanged();
            ((FamilyAlbumAddActivity) requireActivity()).clearCannotSelect();
        }
        // Registering on the first tap lets later deselects on other pages find and redraw this
        // page.
        if (!getAdapters().contains(adapter)) {
            getAdapters().add(adapter);
        }
    }

    /**
     * Copies the list into the arguments as parcelables. A null list leaves the key out, and
     * onCreate then uses an empty list.
     */
    public static FamilyAlbumFragment newInstance(List<FamilyAlbumImageBean> images) {
        FamilyAlbumFragment fragment = new FamilyAlbumFragment();
        Bundle args = new Bundle();
        if (images != null) {
            ArrayList<FamilyAlbumImageBean> list = new ArrayList<>(images);
            args.putParcelableArrayList(LIST_KEY, list);
        }
        fragment.setArguments(args);
        return fragment;
    }

    private List<BaseQuickAdapter> getAdapters() {
        return ((FamilyAlbumAddActivity) requireActivity()).getAdapters();
    }

    /**
     * Called by the host activity. The adapter is created only in onViewCreated, so the view must
     * exist before this is called.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(LIST_KEY)) {
                ArrayList<FamilyAlbumImageBean> list = getArguments().getParcelableArrayList(LIST_KEY);
                images = list;
            } else {
                images = new ArrayList<>();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_album, container, false);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new FamilyAlbumImageAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.rv_data);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        // The list from the arguments is shown as it is; selected and blocked flags on its beans
        // decide how each cell looks.
        adapter.setNewData(images);
    }
}
