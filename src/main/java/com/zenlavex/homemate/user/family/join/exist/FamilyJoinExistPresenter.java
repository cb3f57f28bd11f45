package com.zenlavex.homemate.user.family.join.exist;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.OnSearchFamilyListener;
import com.zenlavex.homemate.model.family.QueryFamilyInfo;
import com.zenlavex.homemate.model.family.SearchFamily;

/**
 * Presenter for joining an existing family: it searches for families and queries one family's info
 * by id.
 */
public class FamilyJoinExistPresenter implements FamilyJoinExistContract.IPresenter {
    private FamilyJoinExistContract.IView mView;
    private SearchFamily searchFamily;
    private QueryFamilyInfo queryFamilyInfo;

    private Context context;

    public FamilyJoinExistPresenter(FamilyJoinExistContract.IView view) {
        this.mView = view;
        context = ViHomeApplication.getContext();
    }


    @Override
    public void initSearchFamily() {
        // Created on first use and reused by every later search.
        if (searchFamily == null) {
            searchFamily = new SearchFamily(context);
        }
    }

    @Override
    public void startSearchFamily(OnSearchFamilyListener listener) {
        initSearchFamily();
        // The listener is set again on every start, before the search runs.
        searchFamily.setOnSearchFamilyListener(listener);
        searchFamily.searchFamily();
    }

    @Override
    public void stopSearchFamily() {
        if (searchFamily != null) {
            searchFamily.stopSearchFamily();
        }
    }

    @Override
    public void initQueryFamily() {
        if (queryFamilyInfo == null) {
            queryFamilyInfo = new QueryFamilyInfo() {
                @Override
                public void onQueryFamilyInfoResult(BaseEvent event) {
                    // A null event is dropped without calling the view, so neither success nor
                    // failure is reported.
                    if (event != null) {
                        // The cast expects this request to deliver a QueryFamilyInfoEvent; any
                        // other type throws ClassCastException.
                        QueryFamilyInfoEvent userEvent = (QueryFamilyInfoEvent) event;
                        if (userEvent.isSuccess()) {
                            mView.queryFamilySuccess(userEvent.getFamily());
                        } else {
                            mView.queryFamilyFailure(event.getResult());
                        }
                    }
                }
            };
        }
    }

    @Override
    public void startQueryFamily(String familyId) {
        initQueryFamily();
        queryFamilyInfo.queryFamilyByFamilyId(familyId);
    }

    public String parseFamilyIdByQr(String familyDetailStr) {
        return FamilyManager.parseFamilyIdByQr(familyDetailStr);
    }

    /**
     * Either request may still be null here if it was never started, so each is checked first.
     */
    @Override
    public void onDestoryRequest() {
        if (searchFamily != null) {
            searchFamily.stopSearchFamily();
        }
        if (queryFamilyInfo != null) {
            queryFamilyInfo.stopRequestMessage();
        }
    }
}
