/*
 * Sends cmd 242 with a DoorUserBind and a timestamp. On a zero result it saves the doorUserBind
 * object returned in the reply payload to the local store. The base class's success and failure
 * handlers both funnel into notifyResult, which unregisters, saves when applicable, and passes the
 * result code to the listener.
 */
package com.zenlavex.homemate.model.lock.ble;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import org.json.JSONObject;

/**
 * 蓝牙锁绑定某人的开锁密码.
 */
public class BleDoorUserBindRequest extends BaseRequest2 {
    /**
     * Payload key whose string value is parsed into the DoorUserBind that gets saved locally.
     */
    public static final String DOOR_USER_BIND = "doorUserBind";

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        notifyResult(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        notifyResult(event);
    }

    private void notifyResult(BaseEvent event) {
        unregisterEvent(this);

        // Only result 0 saves, and only when a payload exists. The listener below is told the
        // result either way.
        if (event != null && event.getResult() == 0) {
            JSONObject object = event.getPayloadJson();
            if (object != null) {
                String doorUserBindJson = object.optString(DOOR_USER_BIND);
                DoorUserBind doorUserBind = JsonParser2.getInstance().fromJson2(doorUserBindJson, DoorUserBind.class);
                MyLogger.hlog().i("收到新创建doorUserBind" + doorUserBind);
                DoorUserBindDao.getInstance().saveOrUpdate(doorUserBind);
            }
        }
        if (event != null && listener != null) {
            listener.onResult(event.getResult());
        }

    }

    /**
     * cmd 242 is set on the instance before the command is built; any outcome comes back through
     * the two overridden handlers.
     */
    public void bindDoorUser(DoorUserBind doorUserBind, long timeStamp) {
        this.cmd = 242;
        Command command = ServerRequestBuilder.updateDoorUserBind(mContext, doorUserBind, timeStamp);
        doRequestAsync(mContext, this, command);
    }

    private DoorUserBindListener listener;

    public void setListener(DoorUserBindListener listener) {
        this.listener = listener;
    }

    public interface DoorUserBindListener {
        public void onResult(int result);
    }
}
