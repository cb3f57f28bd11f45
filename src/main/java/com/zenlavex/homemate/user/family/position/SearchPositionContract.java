/*
 * Defines the callbacks the presenter uses to push history, search results and failures to the
 * screen, and the presenter's tip-selection entry point.
 */
package com.zenlavex.homemate.user.family.position;

import com.zenlavex.homemate.base.BasePresenter;
import com.zenlavex.homemate.base.BaseView;

import java.util.List;

public class SearchPositionContract {

    interface SearchPositionView extends BaseView {

        void onShowHistoryRecord(List<HmPositionTip> list);

        void onRefreshData(List<HmPositionTip> list);

        void onSearchPositionFail(int errorCode);
    }

    interface ISearchPositionPresenter extends BasePresenter {
        void selectTip(HmPositionTip tip);
    }
}
