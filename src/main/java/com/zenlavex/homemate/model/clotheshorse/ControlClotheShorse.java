/*
 * Sends clothes-horse control commands and settles each reply by its serial number. control builds
 * a command, records the device id under the command's serial, and either sends it or, when every
 * control value is empty, answers itself with a failure event carrying error 10260.
 * onEventMainThread finishes a matching cmd 98 reply: it clears the per-serial maps, marks the
 * device state 1 on a zero result, notifies the listener and adds a control record. A cmd 99 event
 * for a device that still has a pending serial is rewritten into a successful cmd 98 reply for
 * that serial and handled the same way.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;
import android.util.ArrayMap;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.data.ResultCodeUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ControlClotheShorse extends BaseRequest {
    private static final String TAG = "a";
    /**
     * All three maps are keyed by command serial and cleared when that serial's reply is handled;
     * deviceIds gets an entry on every control call, the other two only when a command is actually
     * sent.
     */
    private ConcurrentHashMap<Long, String> ctrlValues = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Long, String> deviceIds = new ConcurrentHashMap<>();
    private ArrayMap<Long, Command> commands = new ArrayMap<>();
    private Context context;
    private ClotheShorseStatusDao clotheShorseStatusDao;

    public ControlClotheShorse(Context context) {
        this.context = context;
        clotheShorseStatusDao = new ClotheShorseStatusDao();
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new ClotheShorseControlEvent(uid, 98, serial, errorCode));
    }

    public final void onEventMainThread(ClotheShorseControlEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 98) {
            // Only this serial's request is stopped, and the lookups below use the same serial; a
            // command built with no control value has no entry in commands, so its record gets a
            // null command.
            stopRequest(serial);
            unregisterEvent(this);
            synchronized (this) {
                ctrlValues.remove(serial);
            }
            event.getUid();
            String deviceId = deviceIds.remove(serial);
            int result = event.getResult();
            if (!ResultCodeUtil.isError(result) && result == 0) {
                clotheShorseStatusDao.updateState(deviceId, 1);
            }
            com.zenlavex.homemate.api.listener.EventDataListener eventDataListener = this.eventDataListener;
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            Command command = commands.remove(serial);
            ControlRecordPresenter.getInstance().addControlRecord(event.getResult(), deviceId, command);
            return;
        }
        if (event.getCmd() == 99) {
            // A cmd 99 event for a device with a pending request completes that request as a success.
            long pendingSerial = -1L;
            synchronized (this) {
                if (deviceIds != null && !deviceIds.isEmpty()) {
                    String deviceId = event.getDeviceId();
                    for (Map.Entry<Long, String> entry : deviceIds.entrySet()) {
                        if (entry.getValue().equals(deviceId)) {
                            pendingSerial = entry.getKey();
                            break;
                        }
                    }
                }
            }
            if (pendingSerial != -1L) {
                event.setCmd(98);
                event.setSerial(pendingSerial);
                event.setResult(0);
                // Re-enters as cmd 98; if needProcess rejects the found serial, the call ends in
                // the serial-mismatch log rather than a result.
                onEventMainThread(event);
                return;
            }
            MyLogger.commLog().w("onEventMainThread()-ClotheShorseControlEvent:Has been process ");
            return;
        }
        MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
    }

    public final void stopControl() {
        MyLogger.commLog().w("stopControl()");
        unregisterEvent(this);
        stopRequest();
    }

    public void onControlResult(String uid, String deviceId, int result) {}

    public void control(String userName, String uid, String deviceId, String firstCtrl, String secondCtrl,
            String thirdCtrl, String fourthCtrl, String fifthCtrl, String sixthCtrl, String seventhCtrl) {
        Command command = CommandFactory.createClotheShorseControlCmd(context, uid, userName, deviceId, firstCtrl,
                secondCtrl, thirdCtrl, fourthCtrl, fifthCtrl, sixthCtrl, seventhCtrl);
        long serial = command.getSerial();
        // Use the first non-empty control value.
        if (StringUtil.isEmpty(firstCtrl)) {
            if (!StringUtil.isEmpty(secondCtrl)) {
                firstCtrl = secondCtrl;
            } else if (!StringUtil.isEmpty(thirdCtrl)) {
                firstCtrl = thirdCtrl;
            } else if (!StringUtil.isEmpty(fourthCtrl)) {
                firstCtrl = fourthCtrl;
            } else if (!StringUtil.isEmpty(fifthCtrl)) {
                firstCtrl = fifthCtrl;
            } else if (!StringUtil.isEmpty(sixthCtrl)) {
                firstCtrl = sixthCtrl;
            } else if (!StringUtil.isEmpty(seventhCtrl)) {
                firstCtrl = seventhCtrl;
            } else {
                firstCtrl = "";
            }
        }
        deviceIds.put(serial, deviceId);
        if (!StringUtil.isEmpty(firstCtrl)) {
            ctrlValues.put(serial, firstCtrl);
            commands.put(serial, command);
            doRequestAsync(context, this, command);
            return;
        }
        // With nothing to send, the serial is added to mSerials and the object subscribed before
        // the 10260 failure is posted, so the handler is listening when that event arrives.
        registerEvent(this);
        mSerials.add(serial);
        onAsyncException(uid, serial, 10260);
    }
}
