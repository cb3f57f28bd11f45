/*
 * Backs the screen for joining an existing family, which finds a family in one of two ways. The
 * first way is a search through a SearchFamily helper, whose results go to a caller-supplied
 * FamilyCallback. The second way is a lookup by a family id taken from a QR code, done through a
 * QueryFamilyInfo helper whose outcome goes straight to the view. Each helper is created on first
 * use, kept in a field and reused, and destroy stops whichever ones exist.
 */
package com.zenlavex.homemate.user.family.join.exist;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.family.FamilyCallback;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.OnSearchFamilyListener;
import com.zenlavex.homemate.model.family.QueryFamilyInfo;
import com.zenlavex.homemate.model.family.SearchFamily;

import java.util.List;

public class FamilyJoinExistPresenter implements JoinExistContract.JoinExistPresenterApi {
    private JoinExistContract.JoinExistView mView;
    private SearchFamily searchFamily;
    private QueryFamilyInfo queryFamilyInfo;

    private Context context;

    public FamilyJoinExistPresenter(JoinExistContract.JoinExistView view) {
        this.mView = view;
        // The application context is used, so the helpers built here do not hold on to the view.
        context = ViHomeApplication.getContext();
    }


    @Override
    public void initLoader() {
        // Repeat calls reuse the same searcher, so a listener set later replaces the earlier one.
        if (searchFamily == null) {
            searchFamily = new SearchFamily(context);
        }
    }

    @Override
    public void searchFamilyByWifi(final FamilyCallback callback) {
        // Adapts the search listener to the callback: found families and failure result codes are
        // passed through unchanged.
        startSearchFamily(new OnSearchFamilyListener() {
            @Override
            public void onSearchedFamilies(List<Family> families) {
                callback.onFamiliesLoaded(families);
            }

            @Override
            public void onSearchFail(int result) {
                callback.onError(result);
            }
        });
    }

    public void startSearchFamily(OnSearchFamilyListener listener) {
        // initLoader guarantees searchFamily is non-null, and the listener is set before the
        // search starts, so no result can arrive without a receiver.
        initLoader();
        searchFamily.setOnSearchFamilyListener(listener);
        searchFamily.searchFamily();
    }

    @Override
    public void cancelRequest() {
        // The check allows cancelling before any search has created the searcher.
        if (searchFamily != null) {
            searchFamily.stopSearchFamily();
        }
    }

    @Override
    public void initFamilyInfoListener() {
        // Built only once; null events are ignored, and other events are cast to
        // QueryFamilyInfoEvent and split into a found family or an error code for the view.
        if (queryFamilyInfo == null) {
            queryFamilyInfo = new QueryFamilyInfo() {
                @Override
                public void onQueryFamilyInfoResult(BaseEvent event) {
                    if (event != null) {
                        QueryFamilyInfoEvent userEvent = (QueryFamilyInfoEvent) event;
                        if (userEvent.isSuccess()) {
                            mView.onFamilyFound(userEvent.getFamily());
                        } else {
                            mView.onError(event.getResult());
                        }
                    }
                }
            };
        }
    }

    @Override
    public void queryFamilyByQrCode(String familyId) {
        // Ensures the listener exists before the query is sent, because the result comes back only
        // through it.
        initFamilyInfoListener();
        queryFamilyInfo.queryFamilyByFamilyId(familyId);
    }

    public String parseFamilyIdByQr(String familyDetailStr) {
        // The parsing is delegated to FamilyManager; its output is the id that queryFamilyByQrCode
        // expects.
        return FamilyManager.parseFamilyIdByQr(familyDetailStr);
    }

    @Override
    public void destroy() {
        // Each helper is stopped only if it was ever created.
        if (searchFamily != null) {
            searchFamily.stopSearchFamily();
        }
        if (queryFamilyInfo != null) {
            queryFamilyInfo.stopRequestMessage();
        }
    }
}
