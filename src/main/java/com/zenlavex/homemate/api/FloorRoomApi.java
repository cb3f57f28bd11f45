/*
 * Static wrappers that create floors and rooms, change them, and delete them. Each method builds a
 * request or task bound to the application context, overrides its typed result callback with an
 * empty body, attaches a listener, and then starts the operation. Create and modify calls adapt
 * the caller's ObjectEventListener: an inner ResultListener checks the event's type and forwards
 * the event together with the Floor or Room it carries. Delete calls hand the caller's
 * ExtendedResultListener straight to the request.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.event.AddFloorEvent;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.model.AddFloorTask;
import com.zenlavex.homemate.model.AddRoomRequest;
import com.zenlavex.homemate.model.DeleteFloorRequest;
import com.zenlavex.homemate.model.DeleteRoomTask;
import com.zenlavex.homemate.model.ModifyFloorTask;
import com.zenlavex.homemate.model.RoomModifyModel;

import app.callback.ExtendedResultListener;
import app.callback.ResultListener;

public class FloorRoomApi extends BaseApi {

    /**
     * Read once when the class is initialised, then passed to every task constructor below.
     */
    protected static final Context appContext = ViHomeApplication.getAppContext();

    private FloorRoomApi() {
    }

    public static void addFloor(String uid, String familyId, String floorName, ExtendedResultListener.ObjectEventListener eventDataListener) {
        // The empty onAddFloorResult override means the caller hears about the result only through
        // the adapter set on the next statement.
        AddFloorTask task = new AddFloorTask(appContext) {
            @Override
            public void onAddFloorResult(Floor floor, int result) {

            }
        };
        task.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent result) {
                // Both checks matter. A null caller listener means nothing is reported. Any event
                // that is not an AddFloorEvent is skipped instead of cast, which avoids a
                // ClassCastException.
                if (eventDataListener != null && result instanceof AddFloorEvent) {
                    AddFloorEvent event = (AddFloorEvent) result;
                    // The caller gets the raw event plus the Floor taken from it, so it does not
                    // have to cast the event itself.
                    eventDataListener.onObjectEvent(result, event.getFloor());
                }
            }
        });
        task.addFloor(uid, familyId, floorName);
    }

    public static void addRoom(String uid, String familyId, String roomName, int funType, ExtendedResultListener.ObjectEventListener eventDataListener) {
        AddRoomRequest request = new AddRoomRequest(appContext) {
            @Override
            public void onAddRoomResult(Room room, int result) {

            }
        };
        request.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent result) {
                // Same adapter pattern as addFloor, but it matches AddRoomEvent and reports its
                // Room.
                if (eventDataListener != null && result instanceof AddRoomEvent) {
                    AddRoomEvent event = (AddRoomEvent) result;
                    eventDataListener.onObjectEvent(result, event.getRoom());
                }
            }
        });
        // funType is forwarded unchanged to doAddRoom.
        request.doAddRoom(uid, familyId, roomName, funType);
    }

    public static void deleteFloor(String uid, String floorId, ExtendedResultListener eventDataListener) {
        DeleteFloorRequest request = new DeleteFloorRequest(appContext) {
            @Override
            public void onDeleteFloorResult(long id, int result, String type) {

            }
        };
        // Delete calls need no adapter: the caller's listener receives whatever event the request
        // reports, without a type check.
        request.setEventDataListener(eventDataListener);
        request.deleteFloor(uid, floorId);
    }


    public static void deleteRoom(String uid, String roomId, ExtendedResultListener eventDataListener) {
        DeleteRoomTask task = new DeleteRoomTask(appContext) {
            @Override
            public void onDeleteRoomResult(String roomId, int result) {

            }
        };
        task.setEventDataListener(eventDataListener);
        task.deleteRoom(uid, roomId);
    }

    public static void modifyFloor(String uid, String floorId, String floorName, ExtendedResultListener.ObjectEventListener eventDataListener) {
        ModifyFloorTask task = new ModifyFloorTask(appContext) {
            @Override
            public void onModifyFloorResult(String floorId, long time, int result) {

            }
        };
        task.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent result) {
                // Only a ModifyFloorEvent gets through, and the caller then receives the event's
                // Floor.
                if (eventDataListener != null && result instanceof ModifyFloorEvent) {
                    ModifyFloorEvent event = (ModifyFloorEvent) result;
                    eventDataListener.onObjectEvent(result, event.getFloor());
                }
            }
        });
        // The second argument to modifyFloor is always null here; only uid, floorId and the new
        // floorName come from the caller.
        task.modifyFloor(uid, null, floorId, floorName);
    }

    /**
     * The room to update is passed as one object to updateRoom; no uid or family id is taken
     * separately.
     */
    public static void modifyRoom(Room room, ExtendedResultListener.ObjectEventListener eventDataListener) {
        RoomModifyModel task = new RoomModifyModel(appContext) {
            @Override
            public void onModifyResult(long modifyTime, int result) {

            }
        };
        task.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent result) {
                if (eventDataListener != null && result instanceof ModifyRoomEvent) {
                    ModifyRoomEvent event = (ModifyRoomEvent) result;
                    // A ModifyRoomEvent is reported with its Room; any other event type, or a null
                    // listener, produces no callback.
                    eventDataListener.onObjectEvent(result, event.getRoom());
                }
            }
        });
        task.updateRoom(room);
    }

}
