/*
 * Sends family authority requests for one member and relays each result to the view. Each
 * operation keeps its own request object, created on first use and reused by later calls. Each
 * callback casts the event to its specific type and calls the view only when the view is non-null.
 * Device authority takes two queries in a row, the second starting only after the first succeeds,
 * and their lists are merged before delivery. Deleting a member and changing admin rights also
 * update the local FamilyMemberDao before the view is told of success.
 */
package com.zenlavex.homemate.user.family.member.modify;

import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyUserEvent;
import com.zenlavex.homemate.event.family.ModifyAdminAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.model.family.QueryFamilyRoomAuthorityRequest;
import com.zenlavex.homemate.model.family.QueryFamilySceneAuthorityRequest;
import com.zenlavex.homemate.model.family.DeleteFamilyUserRequest;
import com.zenlavex.homemate.model.family.ModifyAdminAuthorityRequest;
import com.zenlavex.homemate.model.family.FamilyAuthorityListModel;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The view is set once in the constructor and never cleared in this class, so stopProcessing is
 * what keeps later results from reaching it.
 */
public class ModifyAuthPresenterImpl implements ModifyAuthContract.ModifyAuthPresenter {
    private DeleteFamilyUserRequest deleteTask;
    private FamilyAuthorityListModel deviceTask;
    private ModifyAuthContract.ModifyAuthView view;
    private QueryFamilyRoomAuthorityRequest roomTask;
    private QueryFamilySceneAuthorityRequest sceneTask;
    /**
     * Holds the follow-up device query. It is replaced with a new object each time the first query
     * succeeds, so stopProcessing reaches only the latest one.
     */
    private FamilyAuthorityListModel deviceTask2;
    private ModifyAdminAuthorityRequest modifyAdminTask;
    /**
     * Ids of the most recent deleteMember call. The delete callback reads them when the result
     * arrives, because the request itself carries only the user id.
     */
    private String deleteFamilyId;
    private String deleteUserId;

    public ModifyAuthPresenterImpl(ModifyAuthContract.ModifyAuthView view) {
        this.view = view;
    }

    @Override
    public void queryDeviceAuthority(final String familyId, final String userId) {
        // Created on the first call only; later calls reuse it and just start a new query.
        if (deviceTask == null) {
            deviceTask = new FamilyAuthorityListModel() {
                @Override
                public void notifyResult(BaseEvent event) {
                    if (event != null) {
                        // A failure of the first query goes straight to onQueryDeviceFailed, and
                        // the second query is never started.
                        QueryFamilyDeviceAuthroityEvent e = (QueryFamilyDeviceAuthroityEvent) event;
                        if (e.isSuccess()) {
                            List<AuthorityDevice> authorityDevices = e.getAuthorityDevices();
                            deviceTask2 = new FamilyAuthorityListModel() {
                                @Override
                                public void notifyResult(BaseEvent event) {
                                    QueryFamilyDeviceAuthroityEvent e2 = (QueryFamilyDeviceAuthroityEvent) event;
                                    if (!e2.isSuccess()) {
                                        if (view != null) {
                                            view.onQueryDeviceFailed(e2.getResult());
                                        }
                                        return;
                                    }
                                    List<AuthorityDevice> authorityDevices2 = e2.getAuthorityDevices();
                                    // Devices from the first query come first. An empty or null
                                    // list from either query is skipped, so on success the view gets a
                                    // non-null list, possibly empty.
                                    List<AuthorityDevice> ds = new ArrayList<>();
                                    if(CollectionUtils.isNotEmptyCollection(authorityDevices)){
                                        ds.addAll(authorityDevices);
                                    }
                                    if(CollectionUtils.isNotEmptyCollection(authorityDevices2)){
                                        ds.addAll(authorityDevices2);
                                    }
                                    if (view != null) {
                                        view.onDevicesLoaded(ds);
                                    }
                                }
                            };
                            // Same ids and arguments as the first query except the last one: 6
                            // instead of 1.
                            deviceTask2.startQuery(familyId, userId, null, 1, 6);
                        } else {
                            if (view != null) {
                                view.onQueryDeviceFailed(e.getResult());
                            }
                        }
                    }
                }
            };
        }
        // Runs on every call; results arrive later through the callback above.
        deviceTask.startQuery(familyId, userId, null, 1, 1);
    }

    @Override
    public void initDeleteListener(String familyId, String userId) {
        // The arguments are not used; the callback takes the ids from deleteFamilyId and
        // deleteUserId instead. Calling this again replaces the request object held in deleteTask.
        deleteTask = new DeleteFamilyUserRequest() {
            @Override
            public void onDeleteUserResult(BaseEvent event) {
                if (event != null) {
                    DeleteFamilyUserEvent e = (DeleteFamilyUserEvent) event;
                    // result 26 is handled like success: the member is removed locally too
                    if (e.isSuccess() || event.getResult() == 26) {
                        // The local row is removed before onDeleteSuccess, so a view that reloads
                        // members from the DAO no longer sees this member.
                        FamilyMemberDao.getInstance().deleteByFamilyUserAndFamily(deleteUserId, deleteFamilyId);
                        if (view != null) {
                            view.onDeleteSuccess();
                        }
                    } else {
                        if (view != null) {
                            view.onDeleteFailed(e.getResult());
                        }
                    }
                }
            }
        };
    }

    @Override
    public void deleteMember(String familyId, String userId) {
        // Created here when initDeleteListener has not been called beforehand.
        if (deleteTask == null) {
            initDeleteListener(familyId, userId);
        }
        // Stored before the request is sent so the callback finds this call's ids when the result
        // comes back.
        deleteFamilyId = familyId;
        deleteUserId = userId;
        // Only the user id goes into the request; the family id is used just for the local delete.
        deleteTask.deleteFamilyUser(userId);
    }

    @Override
    public void queryRoomAuthority(String familyId, String userId) {
        if (roomTask == null) {
            roomTask = new QueryFamilyRoomAuthorityRequest() {
                @Override
                public void onQueryResult(BaseEvent event1) {
                    if (event1 != null) {
                        QueryFamilyRoomAuthroityEvent e = (QueryFamilyRoomAuthroityEvent) event1;
                        if (e.isSuccess()) {
                            if (view != null) {
                                // The room list is passed on as the event holds it, with no
                                // filtering or merging.
                                view.onRoomsLoaded(e.getAuthorityRooms());
                            }
                        } else {
                            if (view != null) {
                                view.onRoomQueryFailed(e.getResult());
                            }
                        }
                    }
                }
            };
        }
        roomTask.queryFamilyRoomAuthority(familyId, userId);
    }

    @Override
    public void stopProcessing() {
        // Each task is stopped only if it exists; tasks never started are still null and are
        // skipped.
        if (deleteTask != null) {
            deleteTask.stopProcessResult();
        }
        if (roomTask != null) {
            roomTask.stopProcessResult();
        }
        if (deviceTask2 != null) {
            deviceTask2.stopProcessResult();
        }
        if (deviceTask != null) {
            deviceTask.stopProcessResult();
        }
        if (sceneTask != null) {
            sceneTask.stopProcessResult();
        }
        if (modifyAdminTask != null) {
            modifyAdminTask.stopProcessResult();
        }
    }

    @Override
    public void modifyAdmin(String familyId, String userId, int isAdmin) {
        if (modifyAdminTask == null) {
            modifyAdminTask = new ModifyAdminAuthorityRequest() {
                @Override
                public void onResult(BaseEvent event) {
                    if (event != null) {
                        ModifyAdminAuthroityEvent e = (ModifyAdminAuthroityEvent) event;
                        if (e.isSuccess()) {
                            // The local user type is updated from the response payload, not from
                            // the method arguments, and only if both ids are non-empty: isAdmin 1
                            // as userType 0 (admin), else 1 (member; optInt yields 0 when isAdmin
                            // is absent). The view is told of success even when no payload came back.
                            JSONObject json = e.getPayloadJson();
                            if (json != null) {
                                String userId = json.optString("userId");
                                String familyId = json.optString("familyId");
                                int isAdmin = json.optInt("isAdmin");
                                if (StringUtil2.isNotEmpty(userId) && StringUtil2.isNotEmpty(familyId)) {
                                    FamilyMemberDao.getInstance().updateUserType(userId, familyId, isAdmin == 1 ? 0 : 1);
                                }
                            }
                            if (view != null) {
                                view.onModifyAdminSuccess();
                            }
                        } else {
                            if (view != null) {
                                view.onModifyAdminFailed(e.getResult());
                            }
                        }
                    }
                }
            };
        }
        // Sent on every call, reusing the one callback object built above.
        modifyAdminTask.modifyAdminAuthority(familyId, userId, isAdmin);
    }

    @Override
    public void querySceneAuthority(String familyId, String userId) {
        if (sceneTask == null) {
            sceneTask = new QueryFamilySceneAuthorityRequest() {
                @Override
                public void onQueryResult(BaseEvent event1) {
                    if (event1 != null) {
                        QueryFamilySceneAuthroityEvent e = (QueryFamilySceneAuthroityEvent) event1;
                        if (e.isSuccess()) {
                            if (view != null) {
                                // Scenes are passed on unchanged, as rooms are above.
                                view.onScenesLoaded(e.getAuthorityScenes());
                            }
                        } else {
                            if (view != null) {
                                view.onQuerySceneFailed(e.getResult());
                            }
                        }
                    }
                }
            };
        }
        // Each call starts a new scene query; a failure reports the event's result code.
        sceneTask.queryFamilySceneAuthority(familyId, userId);
    }
}
