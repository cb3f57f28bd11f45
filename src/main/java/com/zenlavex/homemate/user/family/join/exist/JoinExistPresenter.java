/*
 * Presenter behind the join-existing-family screen. It lazily creates a FamilyGatewaySearcher for
 * local-network searches, whose results go straight to the callback the caller supplies, and a
 * QueryFamilyInfoRequest for QR lookups, whose results go to the view. initLoader and
 * initFamilyInfoListener each create their object only once, so repeated searches or queries reuse
 * the same instance. destroy stops whichever of the two exists.
 */
package com.zenlavex.homemate.user.family.join.exist;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.family.FamilyCallback;
import com.zenlavex.homemate.model.family.FamilyGatewaySearcher;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.QueryFamilyInfoRequest;

public class JoinExistPresenter implements JoinExistContract.JoinExistPresenterApi {
    private JoinExistContract.JoinExistView view;
    /**
     * Null until the first network search; cancelRequest and destroy null-check it for that
     * reason.
     */
    private FamilyGatewaySearcher familyLoader;


    /**
     * 查询家庭详情
     */
    private QueryFamilyInfoRequest familyInfoQuery;
    /**
     * The application context, not the activity, is what the searcher receives.
     */
    private Context appContext;


    public JoinExistPresenter(JoinExistContract.JoinExistView view) {
        this.view = view;
        this.appContext = ViHomeApplication.getContext();
    }

    @Override
    public void destroy() {
        if (null != familyLoader) {
            familyLoader.stopSearch();
        }
        if (null != familyInfoQuery) {
            familyInfoQuery.cancelRequest();
        }
    }

    @Override
    public void cancelRequest() {
        if (null != familyLoader) {
            familyLoader.stopSearch();
        }
    }

    @Override
    public void searchFamilyByWifi(FamilyCallback callback) {
        // The listener is replaced on every call, so only the callback from the latest search gets
        // results.
        initLoader();
        familyLoader.setListener(callback);
        familyLoader.startSearch();
    }

    @Override
    public void initFamilyInfoListener() {
        if (familyInfoQuery == null) {
            // Built once and reused for every QR lookup. A success event passes its family to
            // onFamilyFound, a failure passes its result code to onError, and a null event
            // produces no view call at all.
            familyInfoQuery = new QueryFamilyInfoRequest() {
                @Override
                public void onResult(BaseEvent event) {
                    if (event != null) {
                        QueryFamilyInfoEvent queryFamilyInfoEvent = (QueryFamilyInfoEvent) event;
                        if (queryFamilyInfoEvent.isSuccess()) {
                            view.onFamilyFound(queryFamilyInfoEvent.getFamily());
                        } else {
                            view.onError(event.getResult());
                        }
                    }
                }
            };
        }
    }

    @Override
    public void queryFamilyByQrCode(String familyId) {
        // Ensures the request object exists before it is used, since nothing else creates it
        // earlier.
        initFamilyInfoListener();
        familyInfoQuery.queryFamilyInfo(familyId);
    }

    @Override
    public void initLoader() {
        if (familyLoader == null) {
            familyLoader = new FamilyGatewaySearcher(appContext);
        }
    }

    /**
     * Returns the family id parsed from the raw QR text; the caller treats an empty result as an
     * invalid code.
     */
    public String decodeQrResult(String decode) {
        return FamilyHelper.parseFamilyId(decode);
    }

}
