/*
 * Adds a horizontal list of frequently used modes to the light page. LightModel is created in
 * onCreate, refreshed in onResume and released in onDestroy. It pushes the mode list and the
 * current mode back through the ModeListener methods, which hand them to LightModeControlAdapter.
 * initViews must build the adapter before onCurrentModeChanged is called.
 */
package com.zenlavex.homemate.device.light;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.light.model.LightModel;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModeLightFragment extends BaseLightFragment implements LightModel.ModeListener {
    protected RecyclerView modeList;

    protected List<FrequentlyMode> frequentlyModes;
    protected LightModel modeModel;
    protected LightModeControlAdapter modeAdapter;


    @Override
    public void onModesChanged(List<FrequentlyMode> modes) {
        // A null list becomes an empty one. The list received is kept and may be extended with the
        // add entry.
        frequentlyModes = modes;
        if (modes == null) {
            frequentlyModes = new ArrayList<>();
        }
        int count = frequentlyModes.size();
        // Visibility is decided from the real modes, before the add entry is appended, so an admin
        // with no modes still has the list hidden.
        modeList.setVisibility(hasModes(count) ? View.VISIBLE : View.GONE);
        MyLogger.hzqLog().d("deviceId: " + deviceId + " frequentlyModes:" + count);
        // Example: an admin with 5 modes gets a sixth entry, the add entry, with pic and modeId
        // -2. With 6 modes, or for a non-admin, nothing is added.
        if (canAddMode(frequentlyModes)) {
            FrequentlyMode frequentlyMode = new FrequentlyMode();
            frequentlyMode.setPic(-2);
            frequentlyMode.setName(getString(R.string.add));
            frequentlyMode.setModeId(-2);
            frequentlyModes.add(frequentlyMode);
        }
        if (modeAdapter != null) {
            modeAdapter.setModes(frequentlyModes);
        }
    }

    @Override
    public void onCurrentModeChanged(FrequentlyMode frequentlyMode) {
        if (frequentlyMode == null) {
            modeAdapter.setSelectedModeId(null);
        } else {
            modeAdapter.setSelectedModeId(frequentlyMode.getNewModeId());
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        modeList = (RecyclerView) view.findViewById(R.id.gv_mode);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        modeList.setLayoutManager(manager);
        modeList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent,
                                       @androidx.annotation.NonNull RecyclerView.State state) {
                // t is the usable width per item. Example: 1000 px usable across 4 items gives
                // 250; if dp2px(74) returns 222, each side gets (250-222)/2 = 14 px. With no
                // items, t is 0 and the fixed 7 dp margins apply.
                int t;
                if (parent.getAdapter() != null && parent.getAdapter().getItemCount() > 0) {
                    int itemCount = parent.getAdapter().getItemCount();
                    t = (parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd()) / itemCount;
                } else {
                    t = 0;
                }
                outRect.top = 0;
                outRect.bottom = 0;
                // 每项宽度足够时居中显示，否则使用固定间距
                if (t > DensityUtil2.dp2px(74)) {
                    outRect.left = outRect.right = (t - (DensityUtil2.dp2px(74))) / 2;
                } else {
                    outRect.left = DensityUtil2.dp2px(7);
                    outRect.right = DensityUtil2.dp2px(7);
                }
            }
        });
        modeAdapter = new LightModeControlAdapter(appContext, frequentlyModes);
        modeList.setAdapter(modeAdapter);
    }


    protected boolean canAddMode(List<FrequentlyMode> modes) {
        // A null list counts as 0 modes.
        return (modes == null ? 0 : modes.size()) < maxModeCount() && FamilyHelper.isCurrentUserAdmin();
    }

    protected boolean hasModes(int count) {
        return count > 0;
    }

    protected int maxModeCount() {
        return 6;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so device has already been read from the arguments.
        modeModel = LightModel.LightModelFactory.create(context, familyId, device);
        modeModel.addListener(this);
    }

    @Override
    public void onDestroy() {
        // The listener is removed and the model released before the base teardown runs.
        modeModel.removeListener(this);
        modeModel.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the modes each time the page resumes.
        modeModel.refresh();
    }
}
