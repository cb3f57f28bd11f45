/*
 * Sends family-name changes through a single FamilyInfoRequest, which is created on the first
 * updateName call and reused afterwards. Its onResult turns a successful event into
 * onModifySuccess and any other event into onModifyFail with the event's result code. A null event
 * reaches neither callback.
 */
package com.zenlavex.homemate.user.family.details.modify;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyInfoRequest;

public class FamilyNameModifyPresenter implements FamilyNameModifyContract.Presenter{
    private FamilyNameModifyContract.View2 view;
    private FamilyInfoRequest request;

    public FamilyNameModifyPresenter(FamilyNameModifyContract.View2 view) {
        this.view = view;
    }

    @Override
    public void bindRequest(String userId, String familyId, String familyName) {
        request = new FamilyInfoRequest(){

            @Override
            public void onResult(BaseEvent baseEvent) {
                // A null event is dropped silently, so the view is left in its loading state.
                if (baseEvent!=null){
                    if (baseEvent.isSuccess()){
                        if (view!=null){
                            view.onModifySuccess();
                        }
                    }else {
                        if (view!=null){
                            view.onModifyFail(baseEvent.getResult());
                        }
                    }
                }
            }
        };
    }

    @Override
    public void updateName(String userId, String familyId, String familyName) {
        // Later calls reuse the same request object, so the anonymous subclass is built only once.
        if (request==null){
            bindRequest(userId, familyId, familyName);
        }
        request.modifyFamilyName(userId, familyId, familyName);
    }

    @Override
    public void cancelRequest() {
        // Called from the activity's onDestroy to stop whatever this request has in flight.
        BaseRequest2.stopRequests(request);
    }
}
