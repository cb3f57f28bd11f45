/*
 * Wraps family and login requests. Each family method builds a fresh request object, usually an
 * anonymous subclass with an empty result hook, attaches a listener and then sends. Methods that
 * take an ExtendedResultListener pass it straight through. Methods that take an
 * ObjectEventListener wrap it in a ResultListener that keeps only the expected event type and
 * passes on the family, family list or user list it carries. The login methods use the
 * LoginManager singleton bound to appContext2, and initFamilyData starts a gateway search that
 * reports to a FamilyCallback.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import app.callback.ExtendedResultListener;
import app.callback.ResultListener.ObjectEventListener;
import app.callback.ResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyMemberEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.family.AddFamilyRequest;
import com.zenlavex.homemate.model.family.DeleteFamilyRequest;
import com.zenlavex.homemate.model.family.DeleteFamilyUserRequest;
import com.zenlavex.homemate.model.family.FamilyCallback;
import com.zenlavex.homemate.model.family.FamilyGatewaySearcher;
import com.zenlavex.homemate.model.family.FamilyInfoRequest;
import com.zenlavex.homemate.model.family.InviteFamilyRequest;
import com.zenlavex.homemate.model.family.JoinFamilyAsAdminRequest;
import com.zenlavex.homemate.model.family.JoinFamilyRequest;
import com.zenlavex.homemate.model.family.JoinFamilyRequest2;
import com.zenlavex.homemate.model.family.LeaveFamilyRequest;
import com.zenlavex.homemate.model.family.ModifyFamilyMemberRequest;
import com.zenlavex.homemate.model.family.QueryFamilyRequest;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.model.FamilyMemberRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.Md5Util;

import java.util.List;

public class FamilyApi extends BaseApi {


    /**
     * This static Context is fetched once from ViHomeApplication when the class is initialised.
     * setCurrentFamily and both login methods use it.
     */
    protected static final Context appContext2 = ViHomeApplication.getAppContext();
    /**
     * The private constructor means the class is used only through its static methods.
     */
    private FamilyApi() {

    }

    public static void deleteFamily(String userId, final ExtendedResultListener extendedResultListener) {
        // Sends DeleteFamilyUserRequest.deleteFamilyUser with only the user id. The hook is empty,
        // so the outcome arrives only through the listener.
        DeleteFamilyUserRequest deleteFamilyUserRequest=new DeleteFamilyUserRequest() {
            @Override
            public void onDeleteUserResult(BaseEvent deleteUserEvent) {

            }
        };
        deleteFamilyUserRequest.setEventDataListener(extendedResultListener);
        deleteFamilyUserRequest.deleteFamilyUser(userId);
    }

    public static void quitFamily(String userId, String presetEmail, final ExtendedResultListener extendedResultListener) {
        // Sends DeleteFamilyRequest.deleteFamily with userId and presetEmail, and reports the
        // outcome through the caller's listener.
        DeleteFamilyRequest deleteFamilyRequest=new DeleteFamilyRequest() {
            @Override
            public void onDeleteResult(BaseEvent deleteFamilyEvent) {

            }
        };
        deleteFamilyRequest.setEventDataListener(extendedResultListener);
        deleteFamilyRequest.deleteFamily(userId, presetEmail);
    }

    public static void addFamily(String userId, String presetEmail, final ObjectEventListener objectEventListener) {
        AddFamilyRequest addFamilyRequest=new AddFamilyRequest() {
            @Override
            public void onAddFamilyResult(BaseEvent addFamilyEvent) {

            }
        };
        addFamilyRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Only an AddFamilyEvent is passed on, together with its family. Other events, or
                // a null listener, produce no callback.
                if(objectEventListener!=null&&baseEvent instanceof AddFamilyEvent){
                    objectEventListener.onObjectEvent(baseEvent,((AddFamilyEvent) baseEvent).getFamily());
                }
            }
        });
        addFamilyRequest.addFamily(userId, presetEmail);
    }

    public static void createFamily(String userId, String presetEmail, String familyRemark, final ExtendedResultListener extendedResultListener) {
        InviteFamilyRequest inviteFamilyRequest=new InviteFamilyRequest() {
            @Override
            public void onInviteResult(BaseEvent inviteFamilyEvent) {

            }
        };
        inviteFamilyRequest.setEventDataListener(extendedResultListener);
        // This is the same upload createFamilyWithDevices uses. Here it is sent with count 0 and
        // null room and device lists, where that method passes real values.
        inviteFamilyRequest.requestUploadFamily(userId, presetEmail,familyRemark,0,null,null);
    }

    public static void setCurrentFamily(String userId,int familyId, final ExtendedResultListener extendedResultListener) {
        // FamilyMemberRequest is the only family request here that takes a Context, and it is
        // given appContext2. familyId is an int here, while queryFamilyUsers takes it as a String.
        FamilyMemberRequest familyMemberRequest = new FamilyMemberRequest(appContext2) {
            @Override
            public void onFamilyMemberResult(long cmdTime, int identity) {

            }
        };
        familyMemberRequest.setEventDataListener(extendedResultListener);
        familyMemberRequest.sendFamilyMemberRequest(userId, familyId);
    }

    public static void createFamilyWithDevices(String userId, String presetEmail, String familyRemark, int count, List<Room> roomList, List<Device> deviceList, final ExtendedResultListener extendedResultListener) {
         InviteFamilyRequest inviteFamilyRequest=new InviteFamilyRequest() {
             @Override
             public void onInviteResult(BaseEvent inviteFamilyEvent) {

             }
        };
        inviteFamilyRequest.setEventDataListener(extendedResultListener);
        inviteFamilyRequest.requestUploadFamily(userId, presetEmail,familyRemark,count,roomList,deviceList);
    }

    public static void createFamilyWithScenes(String userId, String presetEmail, String familyRemark, int count, List<Room> roomList, List<Device> deviceList, List<Scene> actionGroupList, final ExtendedResultListener extendedResultListener) {
       InviteFamilyRequest inviteFamilyRequest=new InviteFamilyRequest() {
           @Override
           public void onInviteResult(BaseEvent inviteFamilyEvent) {

           }
       };
       inviteFamilyRequest.setEventDataListener(extendedResultListener);
       // Scenes go through requestUploadFamilyWithScenes, a separate call from
       // requestUploadFamily, with actionGroupList passed as the scene list.
       inviteFamilyRequest.requestUploadFamilyWithScenes(userId, presetEmail,familyRemark,count,roomList,deviceList,actionGroupList);
    }

    public static void removeFamilyMember(String userId, String presetEmail, final ExtendedResultListener extendedResultListener) {
       // Sends LeaveFamilyRequest.leaveFamily with userId and presetEmail. The hook is empty, so
       // the outcome arrives through the listener.
       LeaveFamilyRequest leaveFamilyRequest=new LeaveFamilyRequest() {
           @Override
           public void onResult(BaseEvent leaveFamilyEvent) {

           }
       };
       leaveFamilyRequest.setEventDataListener(extendedResultListener);
       leaveFamilyRequest.leaveFamily(userId, presetEmail);
    }

    public static void modifyFamilyMember(String userId, String uid, final ObjectEventListener objectEventListener) {

        ModifyFamilyMemberRequest modifyFamilyMemberRequest=new ModifyFamilyMemberRequest() {
            @Override
            public void onResult(BaseEvent modifyFamilyMemberEvent) {

            }
        };
        modifyFamilyMemberRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if(objectEventListener!=null&&baseEvent instanceof ModifyFamilyMemberEvent){
                    // The caller receives the family carried by the ModifyFamilyMemberEvent, not
                    // the event's other contents.
                    objectEventListener.onObjectEvent(baseEvent,((ModifyFamilyMemberEvent) baseEvent).getFamily());
                }
            }
        });
        modifyFamilyMemberRequest.modifyFamilyMember(userId, uid);
    }

    public static void modifyFamily(String userId, String name, String familyRemark, final ObjectEventListener objectEventListener) {
        FamilyInfoRequest familyInfoRequest=new FamilyInfoRequest() {
            @Override
            public void onResult(BaseEvent modifyFamilyEvent) {

            }
        };
        familyInfoRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (objectEventListener != null && baseEvent instanceof ModifyFamilyEvent) {
                    objectEventListener.onObjectEvent(baseEvent,((ModifyFamilyEvent) baseEvent).getFamily());
                }
            }
        });
        // Both name and familyRemark are sent through modifyFamilyName. The caller then gets the
        // family from a ModifyFamilyEvent.
        familyInfoRequest.modifyFamilyName(userId, name,familyRemark);
    }


    public static void queryFamilyUsers(String userId, String familyId, final ObjectEventListener objectEventListener) {

        QueryFamilyUsersRequest queryFamilyUsersRequest=new QueryFamilyUsersRequest() {
            @Override
            public void onQueryFinished(BaseEvent queryFamilyUsersEvent) {

            }
        };
        queryFamilyUsersRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (objectEventListener != null && baseEvent instanceof QueryFamilyUsersEvent) {
                    // The object passed on is the list from getFamilyUsersList. Events of any
                    // other type are dropped.
                    objectEventListener.onObjectEvent(baseEvent,((QueryFamilyUsersEvent) baseEvent).getFamilyUsersList());
                }
            }
        });
        queryFamilyUsersRequest.queryUsersByFamily(userId, familyId);
    }

    public static void queryFamily(String userId, final ObjectEventListener objectEventListener) {
        QueryFamilyRequest queryFamilyRequest=new QueryFamilyRequest() {
            @Override
            public void onQueryResult(BaseEvent queryFamilyEvent) {
            }
        };
        queryFamilyRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (objectEventListener != null && baseEvent instanceof QueryFamilyEvent) {
                    objectEventListener.onObjectEvent(baseEvent,((QueryFamilyEvent)baseEvent).getFamilyList());
                }
            }
        });
        // queryFamilies is always given a fixed 0 as its second argument.
        queryFamilyRequest.queryFamilies(userId, 0);
    }


    public static void transferFamily(String userId, String presetEmail, final ExtendedResultListener extendedResultListener) {
        // Sends JoinFamilyRequest.requestJoinFamily with userId and presetEmail, and reports
        // through the caller's listener.
        JoinFamilyRequest joinFamilyRequest=new JoinFamilyRequest() {
            @Override
            public void onJoinFamilyResult(BaseEvent joinFamilyEvent) {

            }
        };
        joinFamilyRequest.setEventDataListener(extendedResultListener);
        joinFamilyRequest.requestJoinFamily(userId, presetEmail);
    }

    public static void updateFamilyStatus(String userId, String result, final ExtendedResultListener extendedResultListener) {
        // Sends JoinFamilyAsAdminRequest.requestJoinFamilyAsAdmin, passing the result string as
        // given.
        JoinFamilyAsAdminRequest transferFamily=new JoinFamilyAsAdminRequest() {
            @Override
            public void onJoinFamilyAsAdminResult(BaseEvent joinFamilyAsAdminEvent) {

            }
        };
        transferFamily.setEventDataListener(extendedResultListener);
        transferFamily.requestJoinFamilyAsAdmin(userId, result);
    }

    public static void queryFamilyVersion(String userId, int userType, final ExtendedResultListener extendedResultListener) {
        // Sends JoinFamilyRequest2.joinFamily with userType, and reports through the caller's
        // listener.
        JoinFamilyRequest2 familyRequest2=new JoinFamilyRequest2() {
            @Override
            public void onResult(BaseEvent joinFamilyEvent2) {

            }
        };
        familyRequest2.setEventDataListener(extendedResultListener);
        familyRequest2.joinFamily(userId, userType);
    }

    public static void initFamilyData(Context context, FamilyCallback familyCallback) {
        // Each call makes a new searcher on the caller's context, not appContext2. setListener
        // comes before startSearch so the callback is in place when the search begins.
        FamilyGatewaySearcher mFamilyGatewaySearcher=new FamilyGatewaySearcher(context);
        mFamilyGatewaySearcher.setListener(familyCallback);
        mFamilyGatewaySearcher.startSearch();
    }

    public static void loginByServerReload(String uid, String psw, boolean reloadAllUserData, String mfrCode, final ExtendedResultListener extendedResultListener) {
        // The callback is set on the shared LoginManager before login, and a later login call
        // replaces it.
        LoginManager.getInstance(appContext2).setResultCallback(extendedResultListener);
        // The password is hashed with Md5Util.md5 here. loginByServer passes psw unchanged, so the
        // same text given to the two methods produces different values in LoginParam.
        LoginParam loginServerParam = LoginParam.getLoginServerParam(uid, Md5Util.md5(psw), mfrCode);
        // reloadAllUserData is set on the built parameter object because getLoginServerParam takes
        // no such argument.
        loginServerParam.reloadAllUserData = reloadAllUserData;
        LoginManager.getInstance(appContext2).login(loginServerParam);
    }

    public static void loginByServer(String uid, String psw, String mfrCode, final ExtendedResultListener extendedResultListener) {
        LoginManager.getInstance(appContext2).setResultCallback(extendedResultListener);
        // With no hashing and no reloadAllUserData assignment, this parameter keeps whatever
        // default getLoginServerParam gives that field.
        LoginParam loginServerParam = LoginParam.getLoginServerParam(uid, psw, mfrCode);
        LoginManager.getInstance(appContext2).login(loginServerParam);
    }


}
