/*
 * Sends a command that adds floors with their rooms to a gateway or the server, then writes the
 * confirmed floors and rooms into the local database. Each request's serial is mapped to its uid;
 * the matching reply event, cmd 52, removes that entry, stops the request, parses the payload on
 * success and reports uid, serial and result to the subclass. Transport errors are turned into the
 * same event type, so success and failure both reach the subclass through onEventMainThread.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.ParseTableData;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.AddFloorAndRoomEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加楼层和房间的项到服务器.<br>
 * 注意: 如果继承此类, 则需要重写方法 {@link AddFloorAndRoom#onAddFloorAndRoomResult(String, int, int)}.<br>
 */
public abstract class AddFloorAndRoom extends BaseRequest {

    private static final String TAG = AddFloorAndRoom.class.getSimpleName();

    private Context mContext;
    /**
     * Maps request serial to uid so a reply can be matched to its request; each entry is removed
     * once its reply has been handled.
     */
    private Map<Integer, String> mSerialToUids = new HashMap<Integer, String>();


    public AddFloorAndRoom(Context context) {
        mContext = context;
        mSerialToUids.clear();
    }

    public void startAddFloorAndRoom(String userName, String uid, ArrayList<HashMap<Floor, List<Room>>> floorsList) {
        Command command = CmdManage.addFloorAndRoomCmd(mContext, uid, userName, floorsList);
        int serial = (int) command.getSerial();
        // The serial is stored before the request is sent, so a fast reply still finds its uid.
        mSerialToUids.put(serial, uid);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(AddFloorAndRoomEvent event) {
        int reSerial = (int) event.getSerial();
        // Replies for other requests, or events whose cmd is not 52, are dropped after logging and
        // leave the mapping untouched.
        if (!needProcess(reSerial) || event.getCmd() != 52) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        stopRequest(reSerial);
        if (mSerialToUids.containsKey(reSerial)) {
            String uid = mSerialToUids.get(reSerial);
            // An empty uid for the serial leaves the entry in the map and produces no callback.
            if (!StringUtil.isEmpty(uid)) {
                mSerialToUids.remove(reSerial);
                try {
                    if (event.getResult() == 0) {
                        JSONObject payloadJsonObject = event.getPayloadJsonObject();
                        // On success, the uid reported to the subclass is the one from the
                        // payload, which replaces the uid stored with the request.
                        uid = payloadJsonObject.getString("uid");
                        if (payloadJsonObject.has("floorList")) {//保存当前网关下楼层列表
                            String floorListString = payloadJsonObject.getString("floorList");

                            JSONArray floorListJsonArray = new JSONArray(floorListString);
                            if (floorListJsonArray.length() > 0) {
                                for (int i = 0; i < floorListJsonArray.length(); i++) {
                                    // Each floor is inserted before its rooms, and every floor
                                    // object must contain "roomList"; if that field is missing,
                                    // the JSONException ends the loop, and floors and rooms
                                    // already inserted stay in the database.
                                    JSONObject jsonObject = (JSONObject) floorListJsonArray.get(i);
                                    Floor floor = ParseTableData.parseFloor(uid, jsonObject);
                                    FloorDao.getInstance().insertOne(floor);

                                    String jsonString = jsonObject.getString("roomList");
                                    JSONArray jsonArray = new JSONArray(jsonString);
                                    if (jsonArray.length() > 0) {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject roomjsonObject = (JSONObject) jsonArray.get(j);
                                            Room room = ParseTableData.parseRoom(uid, roomjsonObject);
                                            RoomDao.getInstance().insertOne(room);
                                        }
                                    }
                                }
                            }
                        }
                    }//end if result == 0
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed, so the subclass still gets the server result
                // code; on failure the uid is the one stored with the request.
                onAddFloorAndRoomResult(uid, reSerial, event.getResult());
            }
        }
    }

    @Override
    protected final void onAsyncException(String uid, long longSerial, int errorCode) {
        int serial = (int) longSerial;
        // Error code 322 is reported to the subclass as 287; all other codes pass through
        // unchanged.
        if (errorCode == 322) {
            errorCode = 287;
        }
        // Posts an event with cmd 52 and a null payload. It reaches onEventMainThread like a real
        // reply, and the non-zero result there skips payload parsing.
        EventBus.getDefault().post(new AddFloorAndRoomEvent(52, serial, errorCode, null));
    }

    public abstract void onAddFloorAndRoomResult(String uid, int serial, int result);


}
