/*
 * Runs the member-detail requests, each through a request object kept in a field. Deletion builds
 * its request object anew on every call, while the others are built on first use and then reused.
 * Each callback ignores null events, casts the event to its matching type, and passes either the
 * result data or the result code to the view, and only when the view is non-null. onDestoryRequest
 * calls stopProcessResult on every request object created so far.
 */
package com.zenlavex.homemate.user.family.member.modify;

import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyUserEvent;
import com.zenlavex.homemate.event.family.ModifyAdminAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.model.family.DeleteFamilyUsers;
import com.zenlavex.homemate.model.family.ModifyAdminAuthority;
import com.zenlavex.homemate.model.family.QueryFamilyDeviceAuthority;
import com.zenlavex.homemate.model.family.QueryFamilyRoomAuthority;
import com.zenlavex.homemate.model.family.QueryFamilySceneAuthority;

public class FamilyMemberDetailsPresenter implements FamilyMemberDetailsContract.IPresenter {
    private FamilyMemberDetailsContract.IView mView;
    private QueryFamilyDeviceAuthority queryFamilyDeviceAuthority;
    private QueryFamilyRoomAuthority queryFamilyRoomAuthority;
    private ModifyAdminAuthority modifyAdminAuthority;
    private DeleteFamilyUsers deleteFamilyUsers;
    private QueryFamilySceneAuthority queryFamilySceneAuthority;

    public FamilyMemberDetailsPresenter(FamilyMemberDetailsContract.IView view) {
        this.mView = view;
    }

    @Override
    public void initDeleteFamilyMember(String familyId, String memberUserid) {
        // Rebuilt on each call, unlike the other request objects, because the callback captures
        // familyId and memberUserid. A cached instance would delete the earlier member from the
        // local table.
        deleteFamilyUsers = new DeleteFamilyUsers() {
            @Override
            public void onDeleteFamilyMembersResult(BaseEvent event) {
                if (event != null) {
                    DeleteFamilyUserEvent userEvent = (DeleteFamilyUserEvent) event;
                    // Result code 26 is handled like success: the local row is removed and the
                    // view is told the deletion succeeded.
                    if (userEvent.isSuccess() || event.getResult() == 26) {
                        // The local FamilyUsersDao row is removed before the view is notified, so
                        // a view that reloads members no longer sees this user.
                        FamilyUsersDao.getInstance().deleteFamilyUser(memberUserid, familyId);
                        if (mView != null) {
                            mView.onDeleteMemberSuccess();
                        }
                    } else {
                        if (mView != null) {
                            mView.onDeleteMemberFailure(userEvent.getResult());
                        }
                    }
                }
            }
        };
    }

    @Override
    public void queryFamilyRoomAuthority(String userId, String familyId) {
        // Built once and reused. The ids are passed on each call rather than captured, so caching
        // is harmless here.
        if (queryFamilyRoomAuthority == null) {
            queryFamilyRoomAuthority = new QueryFamilyRoomAuthority() {
                @Override
                public void onQueryRoomAuthorityResult(BaseEvent event) {
                    if (event != null) {
                        // The cast assumes the request always delivers a
                        // QueryFamilyRoomAuthroityEvent.
                        QueryFamilyRoomAuthroityEvent userEvent = (QueryFamilyRoomAuthroityEvent) event;
                        if (userEvent.isSuccess()) {
                            if (mView != null) {
                                mView.onQueryRoomAuthroitySuccess(userEvent.getAuthorityRooms());
                            }
                        } else {
                            if (mView != null) {
                                mView.onQueryRoomAuthroityFailure(userEvent.getResult());
                            }
                        }
                    }
                }
            };
        }
        // Returns at once; the outcome arrives later through the callback above.
        queryFamilyRoomAuthority.queryFamilyRoomAuthority(userId, familyId);
    }

    @Override
    public void queryFamilyDeviceAuthority(String userId, String familyId) {
        // Same lazy pattern as the room query; only the event type and the view callbacks differ.
        if (queryFamilyDeviceAuthority == null) {
            queryFamilyDeviceAuthority = new QueryFamilyDeviceAuthority() {
                @Override
                public void onQueryDeviceAuthorityResult(BaseEvent event) {
                    if (event != null) {
                        QueryFamilyDeviceAuthroityEvent userEvent = (QueryFamilyDeviceAuthroityEvent) event;
                        if (userEvent.isSuccess()) {
                            if (mView != null) {
                                mView.onQueryDeviceAuthroitySuccess(userEvent.getAuthorityDevices());
                            }
                        } else {
                            if (mView != null) {
                                mView.onQueryDeviceAuthroityFailure(userEvent.getResult());
                            }
                        }
                    }
                }
            };
        }
        queryFamilyDeviceAuthority.queryFamilyDeviceAuthority(userId, familyId);
    }

    @Override
    public void queryFamilySceneAuthority(String userId, String familyId) {
        // Same lazy pattern as the room query, for scene authority.
        if (queryFamilySceneAuthority == null) {
            queryFamilySceneAuthority = new QueryFamilySceneAuthority() {
                @Override
                public void onQuerySceneAuthorityResult(BaseEvent event) {
                    if (event != null) {
                        QueryFamilySceneAuthroityEvent userEvent = (QueryFamilySceneAuthroityEvent) event;
                        if (userEvent.isSuccess()) {
                            if (mView != null) {
                                mView.onQuerySceneAuthroitySuccess(userEvent.getAuthorityScenes());
                            }
                        } else {
                            if (mView != null) {
                                mView.onQuerySceneAuthroityFailure(userEvent.getResult());
                            }
                        }
                    }
                }
            };
        }
        queryFamilySceneAuthority.queryFamilySceneAuthority(userId, familyId);
    }

    @Override
    public void modifyAdminAuthority(String userId, String familyId, int isAdmin) {
        if (modifyAdminAuthority == null) {
            modifyAdminAuthority = new ModifyAdminAuthority() {
                @Override
                public void onModifyAdminResult(BaseEvent event) {
                    if (event != null) {
                        ModifyAdminAuthroityEvent userEvent = (ModifyAdminAuthroityEvent) event;
                        if (userEvent.isSuccess()) {
                            if (mView != null) {
                                mView.onModifyAdminAuthroitySuccess();
                            }
                        } else {
                            if (mView != null) {
                                mView.onModifyAdminAuthroityFailure(userEvent.getResult());
                            }
                        }
                    }
                }
            };
        }
        // The isAdmin flag is passed through unchanged. The callback reports only success or a
        // result code, not the new state.
        modifyAdminAuthority.modifyAdminAuthority(userId, familyId, isAdmin);
    }

    @Override
    public void deleteFamilyMember(String familyId, String memberUserid) {
        // Recreates the request object so its callback holds this call's ids. The request itself
        // receives only the member id; familyId is used only for the local deletion.
        initDeleteFamilyMember(familyId, memberUserid);
        deleteFamilyUsers.deleteFamilyUsers(memberUserid);
    }

    @Override
    public void onDestoryRequest() {
        // Each request object is null-checked because any of them may never have been created
        // during the screen's life.
        if (deleteFamilyUsers != null) {
            deleteFamilyUsers.stopProcessResult();
        }
        if (queryFamilyRoomAuthority != null) {
            queryFamilyRoomAuthority.stopProcessResult();
        }
        if (queryFamilyDeviceAuthority != null) {
            queryFamilyDeviceAuthority.stopProcessResult();
        }
        if (queryFamilySceneAuthority != null) {
            queryFamilySceneAuthority.stopProcessResult();
        }
        if (modifyAdminAuthority != null) {
            modifyAdminAuthority.stopProcessResult();
        }
    }
}
