package com.zenlavex.homemate.view.custom.pulltorefresh;

import android.view.View;
import android.widget.ListAdapter;

/**
 * Drives a PullRefreshView and the ErrorMaskView over it from the state of a page load: the list's
 * head and foot views, and whether the mask covers the list (loading, empty or failed).
 */
public class PullListMaskController {

    public enum ListViewState {
        /** A refresh starts: the head view shows it and the refresh listener is called. */
        LIST_REFRESHING_AND_REFRESH,
        /** A refresh ended; the footer is left as it is. */
        LIST_REFRESH_COMPLETE,
        /** A refresh ended and every row is loaded. */
        LIST_REFRESH_NO_MORE,
        /** A refresh ended and more rows can be loaded. */
        PULL_DOWN_LIST_HAS_MORE,
        /** A refresh or load failed: an empty list is covered by the error mask. */
        LIST_REFRESH_FAIL,
        /** A load of more rows ended. */
        LIST_REFRESH_MORE_COMPLETE,
        /** More rows can be loaded: the footer offers them. */
        LIST_NORMAL_HAS_MORE,
        /** Every row is loaded. */
        LIST_NO_MORE,
        /** Nothing to show: the mask covers the list with the empty text. */
        EMPTY_BLANK
    }

    private final PullRefreshView listView;
    private final ErrorMaskView maskView;

    public PullListMaskController(PullRefreshView listView, ErrorMaskView maskView) {
        this.listView = listView;
        this.maskView = maskView;
        if (maskView != null) {
            maskView.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showViewStatus(ListViewState.LIST_REFRESHING_AND_REFRESH);
                }
            });
        }
    }

    public void setOnRefreshListener(PullRefreshView.OnRefreshListener onRefreshListener) {
        listView.setOnRefreshListener(onRefreshListener);
    }

    public void setOnLoadMoreListener(PullRefreshView.OnClickFootViewListener onLoadMoreListener) {
        listView.setOnClickFootViewListener(onLoadMoreListener);
    }

    public void showViewStatus(ListViewState state) {
        showViewStatus(state, null);
    }

    /**
     * @param emptyText text of the mask for EMPTY_BLANK; null shows the default text
     */
    public void showViewStatus(ListViewState state, String emptyText) {
        switch (state) {
            case LIST_REFRESHING_AND_REFRESH:
                showList();
                if (listView.isRefreshing()) {
                    break;
                }
                if (isListEmpty() && maskView != null) {
                    maskView.showLoading();
                }
                listView.startRefresh();
                break;
            case LIST_REFRESH_COMPLETE:
                listView.onRefreshComplete();
                showList();
                break;
            case LIST_REFRESH_NO_MORE:
                listView.onRefreshComplete();
                listView.setFootViewAddMore(false, true, false);
                showList();
                break;
            case PULL_DOWN_LIST_HAS_MORE:
                listView.onRefreshComplete();
                listView.setFootViewAddMore(true, false, false);
                showList();
                break;
            case LIST_REFRESH_FAIL:
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                if (isListEmpty() && maskView != null) {
                    listView.setVisibility(View.GONE);
                    maskView.showError();
                } else {
                    showList();
                }
                break;
            case LIST_REFRESH_MORE_COMPLETE:
                listView.onLoadMoreComplete();
                showList();
                break;
            case LIST_NORMAL_HAS_MORE:
                listView.onLoadMoreComplete();
                listView.setFootViewAddMore(true, false, false);
                showList();
                break;
            case LIST_NO_MORE:
                listView.onLoadMoreComplete();
                listView.setFootViewAddMore(false, true, false);
                showList();
                break;
            case EMPTY_BLANK:
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                listView.setFootViewAddMore(false, true, false);
                if (maskView != null) {
                    listView.setVisibility(View.GONE);
                    maskView.showEmpty(emptyText);
                }
                break;
            default:
                break;
        }
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        if (maskView != null) {
            maskView.hide();
        }
    }

    private boolean isListEmpty() {
        ListAdapter adapter = listView.getAdapter();
        return adapter == null || adapter.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() <= 0;
    }
}
