/*
 * Gets a family's members from the server or from FamilyMemberDao and passes them to the view.
 * loadFamilyMembers only builds the request object. Its callback, on success, replaces the stored
 * rows for the presenter's own familyId and then dispatches the list. requestFamilyMembers builds
 * that object if needed and sends the query for the family it is given. dispatchMembers takes the
 * signed-in user's entry out of the list and puts it back at index 0 only when a DoorUserBind was
 * supplied; without one, the current user is not shown.
 */
package com.zenlavex.homemate.user.family.member;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberPresenter implements FamilyMemberContract.Presenter{
    private FamilyMemberContract.View2 view;
    private QueryFamilyUsersRequest familyMemberRequest;
    private List<FamilyMember> familyMembers = new ArrayList<>();
    private String familyId;
    private DoorUserBind doorUserBind;
    private String currentUserId;

    public FamilyMemberPresenter(FamilyMemberContract.View2 view, String familyId, DoorUserBind doorUserBind) {
        this.view = view;
        this.familyId = familyId;
        this.doorUserBind = doorUserBind;
        this.currentUserId=UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
    }


    @Override
    public void loadFamilyMembers() {
        // Sends no query; it only creates the anonymous request whose onQueryFinished stores and
        // dispatches the result.
        familyMemberRequest = new QueryFamilyUsersRequest() {

            @Override
            public void onQueryFinished(BaseEvent event) {
                // A null or failed event leaves the database and the view unchanged.
                if (event != null && event.isSuccess()) {
                    QueryFamilyUsersEvent eqrEvent = (QueryFamilyUsersEvent) event;
                    List<FamilyMember> familyUsersList = eqrEvent.getFamilyUsersList();
                    //保存到表中
                    FamilyMemberDao.getInstance().deleteByFamilyId(FamilyMemberPresenter.this.familyId);
                    // The rows cleared just before use the constructor's familyId, not the
                    // familyId passed to requestFamilyMembers, and then the server list is
                    // inserted.
                    FamilyMemberDao.getInstance().insertAll(familyUsersList);
                    dispatchMembers(familyUsersList);
                }
            }
        };
    }

    @Override
    public void requestFamilyMembers(String familyId) {
        // Built on first use, so callers may request without calling loadFamilyMembers first.
        if (familyMemberRequest == null) {
            loadFamilyMembers();
        }
        String userId = currentUserId;
        familyMemberRequest.queryUsersByFamily(userId, familyId);

    }

    @Override
    public void stopRequests() {
        BaseRequest2.stopRequests(familyMemberRequest);
    }

    @Override
    public void loadCachedMembers(String familyId) {
        List<FamilyMember> familyMemberList = FamilyMemberDao.getInstance().findByFamilyId(familyId);
        dispatchMembers(familyMemberList);
    }


    /**
     * Changes the given list in place. For [A, me, B] with a DoorUserBind this gives [me, A, B],
     * and without one it gives [A, B]. The loop stops at the first match, so removing inside it
     * does not skip entries. With a null list the previous familyMembers is kept and shown again.
     */
    public void dispatchMembers(List<FamilyMember> familyUsersList) {
        FamilyMember currentMember=null;
        if(familyUsersList!=null && familyUsersList.size()>0){
            for(int i=0;i<familyUsersList.size();i++){
                FamilyMember member = familyUsersList.get(i);
                if(member!=null && currentUserId.equals(member.getUserId())){
                    familyUsersList.remove(member);
                    currentMember=member;
                    break;
                }
            }
        }
        // currentMember is non-null only when it came from a non-null list, so adding at index 0
        // always has a list to add to.
        if(doorUserBind!=null){
            if(currentMember!=null) {//默认把当前人放到最上面
                familyUsersList.add(0, currentMember);
            }
        }
        if (familyUsersList != null) {
            familyMembers = familyUsersList;
        }
        if (view != null) {
            view.showFamilyMembers(familyMembers);
        }
    }

}
