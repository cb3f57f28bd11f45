/*
 * Static wrappers for infrared key work: adding or fetching a key, the two requestDeleteIrKey
 * calls, starting, stopping and accepting learning, and sending key changes through
 * ModifyIrKeyRequest. Each method creates a model bound to the application context with an empty
 * typed callback, attaches a listener, and fires one call. Several methods reuse one request type
 * with fixed defaults, so the public method chosen decides which arguments reach it. Argument
 * order differs between request types: sendAddIrKey and the learning calls take token before uid,
 * while modifyIrKey takes uid first.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.AddIrKeyEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.AddIrKeyRequest;
import com.zenlavex.homemate.model.DeleteIrKeyModel;
import com.zenlavex.homemate.model.IrLearningModel;
import com.zenlavex.homemate.model.ModifyIrKeyRequest;
import com.zenlavex.homemate.model.StartLearningRequest;
import com.zenlavex.homemate.model.StopLearningRequest;

import app.callback.ExtendedResultListener;
import app.callback.ResultListener;

public class IrKeyApi extends BaseApi {
    protected static final Context appContext = ViHomeApplication.getAppContext();

    private IrKeyApi() {
    }

    public static void addIrKey(String uid, String token, String irId, String keyName, int keyType, String keyCode, int repeatDelay, int resultCode, ExtendedResultListener.ArrayEventListener eventDataListener) {
        AddIrKeyRequest task = new AddIrKeyRequest(appContext) {
            @Override
            public void onAddIrKeyResult(String serial, long modifyTime, int result) {
            }
        };
        task.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent result) {
                // Only an AddIrKeyEvent is forwarded; a null listener or any other event type is
                // ignored.
                if (eventDataListener != null && result instanceof AddIrKeyEvent) {
                    AddIrKeyEvent addIrKeyEvent = (AddIrKeyEvent) result;
                    // The array always has two slots in this order: getDeviceIr first, getKkIr
                    // second. Callers index into it by that position.
                    eventDataListener.onArrayEvent(addIrKeyEvent, new Object[]{addIrKeyEvent.getDeviceIr(), addIrKeyEvent.getKkIr()});
                }
            }
        });
        // Parameters are reordered here: token comes first, matching sendAddIrKey's signature,
        // while this method takes uid first.
        task.sendAddIrKey(token, uid, irId, keyName, keyType, keyCode, repeatDelay, resultCode);
    }

    /**
     * Same request as addIrKey, but keyType, keyCode, repeatDelay and resultCode are fixed at 0 or
     * null. Only the DeviceIr is reported back, as a single object.
     */
    public static void getIrKey(String uid, String token, String irId, String keyName, ExtendedResultListener.ObjectEventListener eventDataListener) {
        AddIrKeyRequest task = new AddIrKeyRequest(appContext) {
            @Override
            public void onAddIrKeyResult(String serial, long modifyTime, int result) {
            }
        };
        task.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent result) {
                if (eventDataListener != null && result instanceof AddIrKeyEvent) {
                    AddIrKeyEvent event = (AddIrKeyEvent) result;
                    eventDataListener.onObjectEvent(result, event.getDeviceIr());
                }
            }
        });
        task.sendAddIrKey(token, uid, irId, keyName, 0, null, 0, 0);
    }

    /**
     * downloadIr and uploadIr both call requestDeleteIrKey. This one passes a null key name and a
     * repeat delay of 0, while uploadIr passes the caller's keyName and repeatDelay.
     */
    public static void downloadIr(String uid, String serial, String irId, ExtendedResultListener eventDataListener) {
        DeleteIrKeyModel deleteIrKeyModel = new DeleteIrKeyModel(appContext) {
            @Override
            public void onDeleteIrKeyResult(String serial, long modifyTime, int result) {

            }
        };
        deleteIrKeyModel.setEventDataListener(eventDataListener);
        deleteIrKeyModel.requestDeleteIrKey(uid, serial, irId, null, 0);
    }

    public static void uploadIr(String uid, String serial, String irId, String keyName, int repeatDelay, ExtendedResultListener eventDataListener) {
        DeleteIrKeyModel deleteIrKeyModel = new DeleteIrKeyModel(appContext) {
            @Override
            public void onDeleteIrKeyResult(String serial, long modifyTime, int result) {

            }
        };
        deleteIrKeyModel.setEventDataListener(eventDataListener);
        deleteIrKeyModel.requestDeleteIrKey(uid, serial, irId, keyName, repeatDelay);
    }

    /**
     * keyMaker is the extra last argument; startLearningDefault below sends null for it.
     */
    public static void startLearning(String uid, String token, String irId, String keyName, int keyType, String keyCode, String keyMaker, ExtendedResultListener eventDataListener) {
        StartLearningRequest task = new StartLearningRequest(appContext) {
            @Override
            public void onStartLearningResult(String serial, long modifyTime, int result) {
            }
        };
        task.setEventDataListener(eventDataListener);
        task.startStartLearning(token, uid, irId, keyName, keyType, keyCode, keyMaker);
    }


    /**
     * Shorthand for startLearning with keyType 0 and a null keyCode and keyMaker.
     */
    public static void startLearningDefault(String uid, String token, String irId, String keyName, ExtendedResultListener eventDataListener) {
        StartLearningRequest task = new StartLearningRequest(appContext) {
            @Override
            public void onStartLearningResult(String serial, long modifyTime, int result) {
            }
        };
        task.setEventDataListener(eventDataListener);
        task.startStartLearning(token, uid, irId, keyName, 0, null, null);
    }

    public static void stopLearning(String uid, String token, String irId, ExtendedResultListener eventDataListener) {
        StopLearningRequest task = new StopLearningRequest(appContext) {
            @Override
            public void onStopLearningResult(String serial, long modifyTime, int result) {
            }
        };
        task.setEventDataListener(eventDataListener);
        // Only token, uid and irId are needed to stop; the key name is not sent.
        task.stopStartLearning(token, uid, irId);
    }

    public static void acceptLearning(ExtendedResultListener eventDataListener) {
        IrLearningModel task = new IrLearningModel(appContext) {
            @Override
            public void onStartLearningResult(int result) {

            }
        };
        // acceptEvent is invoked on the new model before any listener is attached to it.
        task.acceptEvent();
        // The null test is required because evaluating eventDataListener::onResultReturn on a null
        // reference throws NullPointerException at once. A null caller listener therefore becomes
        // a null listener instead. The method reference adapts the caller's onResultReturn to the
        // listener type IrLearningModel expects.
        task.setEventDataListener(eventDataListener == null ? null : eventDataListener::onResultReturn);
    }

    public static void sendIrCode(String uid, String token, String irId, String keyName, ExtendedResultListener eventDataListener) {
        ModifyIrKeyRequest task = new ModifyIrKeyRequest(appContext) {
            @Override
            public void onModifyIrKeyResult(String serial, long modifyTime, int result) {
            }
        };
        task.setEventDataListener(eventDataListener);
        // modifyIrKey takes uid before token. Here the fourth argument is null and keyName fills
        // the fifth, the slot that sendIrKey uses for oldKeyName.
        task.modifyIrKey(uid, token, irId, null, keyName);
    }

    public static void sendIrKey(String uid, String token, String irId, String keyName, String oldKeyName, ExtendedResultListener eventDataListener) {
        ModifyIrKeyRequest task = new ModifyIrKeyRequest(appContext) {
            @Override
            public void onModifyIrKeyResult(String serial, long modifyTime, int result) {
            }
        };
        task.setEventDataListener(eventDataListener);
        // Passes both names, with the new keyName before oldKeyName.
        task.modifyIrKey(uid, token, irId, keyName, oldKeyName);
    }

}
