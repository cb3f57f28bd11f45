/*
 * Static entry points for family authority operations. Each method builds a one-shot request
 * object as an anonymous subclass whose own result callback is left empty, attaches the caller's
 * ExtendedResultListener, and then starts the request with the given ids. In every method the
 * listener is attached before the request is started, so it is in place when the call goes out.
 * The class keeps no per-call state, and the private constructor leaves only the static methods
 * usable.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.authority.AuthorityItem;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.ModifyAdminAuthorityRequest;
import com.zenlavex.homemate.model.family.ModifyAuthorityDeviceRequest;
import com.zenlavex.homemate.model.family.ModifyAuthorityRoomRequest;
import com.zenlavex.homemate.model.family.QueryFamilyDeviceAuthorityRequest;
import com.zenlavex.homemate.model.family.QueryFamilyRoomAuthorityRequest;

import app.callback.ExtendedResultListener;

import java.util.List;

public class FamilyApi2 extends BaseApi {
    protected static final Context appContext = ViHomeApplication.getAppContext();

    private FamilyApi2() {
    }

    /**
     * The items list is handed to modifyAuthorityDevice as it is, together with uid and familyId.
     */
    public static void modifyAuthorityDevice(String uid, String familyId, List<AuthorityItem> items, ExtendedResultListener eventDataListener) {
        ModifyAuthorityDeviceRequest request = new ModifyAuthorityDeviceRequest() {
            @Override
            public void onResult(BaseEvent result) {
            }
        };
        request.setEventDataListener(eventDataListener);
        request.modifyAuthorityDevice(uid, familyId, items);
    }


    /**
     * Sends a room authority change: uid, familyId, userId and authority go unchanged to
     * ModifyAuthorityRoomRequest.modifyAuthorityRoom.
     */
    public static void addFamilyMember(String uid, String familyId, String userId, int authority, ExtendedResultListener eventDataListener) {
        ModifyAuthorityRoomRequest task = new ModifyAuthorityRoomRequest() {
            @Override
            public void onResult(BaseEvent result) {
            }
        };
        task.setEventDataListener(eventDataListener);
        task.modifyAuthorityRoom(uid, familyId, userId, authority);
    }


    /**
     * Sends an admin authority change through modifyAdminAuthority, with funType passed through
     * unchanged.
     */
    public static void inviteFamilyMember(String uid, String familyId, int funType, ExtendedResultListener eventDataListener) {
        ModifyAdminAuthorityRequest task = new ModifyAdminAuthorityRequest() {
            @Override
            public void onResult(BaseEvent result) {
            }
        };
        task.setEventDataListener(eventDataListener);
        task.modifyAdminAuthority(uid, familyId, funType);
    }

    /**
     * Starts a device authority query for the family through queryDevices. The anonymous
     * onDevicesResult override is empty, so the attached listener is the only place a result is
     * taken up.
     */
    public static void removeFamilyMember(String uid, String familyId, ExtendedResultListener eventDataListener) {
        //查询设备授权
        QueryFamilyDeviceAuthorityRequest request = new QueryFamilyDeviceAuthorityRequest() {
            @Override
            public void onDevicesResult(BaseEvent result) {

            }
        };
        request.setEventDataListener(eventDataListener);
        request.queryDevices(uid, familyId);
    }

    /**
     * Starts a room authority query through queryFamilyRoomAuthority with uid and familyId. The
     * onQueryResult override does nothing.
     */
    public static void quitFamily(String uid, String familyId, ExtendedResultListener eventDataListener) {
        //查询授权的房间
        QueryFamilyRoomAuthorityRequest request = new QueryFamilyRoomAuthorityRequest() {
            @Override
            public void onQueryResult(BaseEvent result) {
            }
        };
        request.setEventDataListener(eventDataListener);
        request.queryFamilyRoomAuthority(uid, familyId);
    }
}
