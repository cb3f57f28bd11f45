package com.zenlavex.homemate.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.scenelinkage.recyclerview.DragSwipeCallback;
import com.zenlavex.homemate.scenelinkage.recyclerview.RecyclerTouchListener;
import com.zenlavex.homemate.service.adapter.ViewListAdapter;
import com.zenlavex.homemate.service.itemView.AddSericeView;
import com.zenlavex.homemate.service.itemView.BackgroundMusicView;
import com.zenlavex.homemate.service.itemView.BannerTopView;
import com.zenlavex.homemate.service.itemView.CameraCloudServiceView;
import com.zenlavex.homemate.service.itemView.HomeSecurityView;
import com.zenlavex.homemate.service.itemView.ThirdPlatItemView;
import com.zenlavex.homemate.service.weidget.XCRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the services tab as a vertical RecyclerView with a BannerTopView header, four item views
 * in a fixed starting order, and an AddSericeView footer whose click opens ServiceListActitvity.
 * The root view is inflated and wired once, then reused. A long press on an item row starts an
 * ItemTouchHelper drag. The DragSwipeCallback listener maps adapter positions back to itemViews
 * indexes by subtracting the header count, and it updates the list before notifying the adapter of
 * a move or removal. Header and footer rows are never moved or removed by these callbacks.
 */
public class ServiceFragment extends BaseFragment {

    private View rootView;
    private XCRecyclerView recyclerView;
    private ViewListAdapter adapter;
    private List<View> itemViews;
    private BannerTopView headerView;
    private AddSericeView footerView;


    private ItemTouchHelper itemTouchHelper;
    private RecyclerTouchListener touchListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the list; later calls return the same view, so
        // item order and removals last as long as this fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_service, container, false);
            initView();
        }
        removeRootView(rootView);
        return rootView;
    }

    private void addFooterView() {
        footerView = new AddSericeView(getActivity(), v -> {
            // 点击了添加服务
            Intent intent = new Intent(getActivity(), ServiceListActitvity.class);
            startActivity(intent);

        });
        recyclerView.addFooterView(footerView);
    }

    private void addHeaderView() {
        headerView = new BannerTopView(getActivity());
        recyclerView.addHeaderView(headerView);
    }

    private void initItemViews() {
        itemViews = new ArrayList<>();
        HomeSecurityView homeSecurityView = new HomeSecurityView(getActivity());
        BackgroundMusicView backgroundMusicView = new BackgroundMusicView(getActivity());
        CameraCloudServiceView cameraCloudServiceView = new CameraCloudServiceView(getActivity());
        ThirdPlatItemView thirdPlatItemView = new ThirdPlatItemView(getActivity());
        itemViews.add(homeSecurityView);
        itemViews.add(backgroundMusicView);
        itemViews.add(cameraCloudServiceView);
        itemViews.add(thirdPlatItemView);
    }

    private void initView() {
        recyclerView = rootView.findViewById(R.id.fragment_service_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true); // 如果 Item 内容不会改变布局尺寸
        // Header and footer go on first; the position checks below assume headers fill adapter
        // positions 0 to headerCount - 1, with data rows right after them.
        addHeaderView();
        addFooterView();
        initItemViews();
        itemTouchHelper = new ItemTouchHelper(new DragSwipeCallback(new DragSwipeCallback.ItemActionListener() {
            @Override
            public void onMove(int fromPosition, int toPosition) {

                // Nothing is reordered before the item list exists or once every item has been
                // removed.
                if (itemViews == null || itemViews.size() == 0) {
                    return;
                }
                // 确保位置有效（需要考虑头部和底部视图的位置）
                int headerViewsCount = recyclerView.getHeaderViewsCount();
                // With one header and four items, data rows sit at positions 1 to 4 and
                // dataEndPosition is 5, exclusive; moving 1 to 3 swaps list indexes 0 and 2.
                int dataItemCount = itemViews.size();

                // 计算数据列表的实际范围（扣除头部和底部）
                int dataStartPosition = headerViewsCount;
                int dataEndPosition = dataStartPosition + dataItemCount;

                // 检查拖动的项和目标位置是否在数据范围内
                if (fromPosition >= dataStartPosition && fromPosition < dataEndPosition &&
                        toPosition >= dataStartPosition && toPosition < dataEndPosition) {

                    // 更新数据列表（减去头部视图偏移量）
                    Collections.swap(itemViews,
                            fromPosition - dataStartPosition,
                            toPosition - dataStartPosition);
                    // 通知适配器数据已经重新排序
                    adapter.notifyItemMoved(fromPosition, toPosition);
                }
            }

            @Override
            public void onItemDismissed(int position) {

                // 确保位置有效（需要考虑头部和底部视图的位置）
                int headerViewsCount = recyclerView.getHeaderViewsCount();
                int dataItemCount = itemViews.size();

                // 计算数据列表的实际范围（扣除头部和底部）
                int dataStartPosition = headerViewsCount;
                int dataEndPosition = dataStartPosition + dataItemCount;
                // A dismissed position outside the data rows changes nothing; with one header,
                // position 2 removes list index 1 before the adapter is told.
                if (position >= dataStartPosition && position < dataEndPosition) {
                    itemViews.remove(position - dataStartPosition);
                    // 通知适配器某个数据项已被移除
                    adapter.notifyItemRemoved(position);
                }

            }
        }));
        // Single taps and long presses on empty space are ignored; only a long press on a row can
        // start a drag.
        touchListener = new RecyclerTouchListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewHolder, View view) {

                // getAdapterPosition returns -1 when the holder has no position; that fails the
                // lower bound, so no drag starts.
                int adapterPos = viewHolder.getAdapterPosition();
                MyLogger.zlog().i("服务tab---长按拖动----> " + adapterPos);
                // end is exclusive, so only data rows start a drag, never the header or footer.
                int end = itemViews.size() + recyclerView.getHeaderViewsCount();

                // 命中了可拖动的区域
                if (itemTouchHelper != null && adapterPos >= recyclerView.getHeaderViewsCount() && adapterPos < end) {
                    itemTouchHelper.startDrag(viewHolder);
                }
            }

            @Override
            public void onEmptyLongPress() {

            }
        };
        // The helper and touch listener are attached before the adapter is set; the callbacks read
        // adapter and itemViews when they fire, not when they are created.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(touchListener);
        adapter = new ViewListAdapter(getActivity(), itemViews);
        // 设置适配器
        recyclerView.setAdapter(adapter);

    }
}
