/*
 * Each countdown operation builds a fresh request model bound to appContext, attaches a
 * ResultListener that checks the returned BaseEvent against one expected event type, and then
 * sends the request. Because every call gets its own model, the listeners of calls that overlap
 * never replace one another. The add and modify paths hand the caller the Countdown carried in the
 * event. The delete and activate paths hand back the event itself as the object.
 */
package com.zenlavex.homemate.api;

import app.callback.ResultListener.ObjectEventListener;
import app.callback.ResultListener;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.event.ActivateCountdownEvent;
import com.zenlavex.homemate.event.AddCountdownEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeleteCountdownEvent;
import com.zenlavex.homemate.event.ModifyCountdownEvent;
import com.zenlavex.homemate.model.AddCountdownModel;
import com.zenlavex.homemate.model.CountdownActivateModel;
import com.zenlavex.homemate.model.CountdownDeleteModel;
import com.zenlavex.homemate.model.ModifyCountdownModel;

public class CountdownApi extends BaseApi {

    /**
     * This method deletes a specific countdown
     */
    public static void deleteCountdown(String uid, String userName, String countdownId, final ObjectEventListener objectListener) {
        // The onDeleteCountdownResult hook is left empty, so the outcome reaches the caller only
        // through the event listener attached below.
        CountdownDeleteModel actionGroupDelete = new CountdownDeleteModel(appContext) {
            @Override
            public void onDeleteCountdownResult(String uid, long sendCmdTime, int resultCode) {
            }
        };

        actionGroupDelete.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // If the event is not a DeleteCountdownEvent, or no listener was given, nothing is
                // called back and the caller hears nothing for this request.
                if (objectListener != null && baseEvent instanceof DeleteCountdownEvent) {
                    objectListener.onObjectEvent(baseEvent, (DeleteCountdownEvent) baseEvent);
                }
            }
        });

        // The request is sent last, after the listener is attached, so the reply has a listener to
        // go to.
        actionGroupDelete.deleteCountdown(uid, userName, countdownId);
    }

    /**
     * This method adds a new countdown
     *
     * @param countdown     countdown to be added
     */
    public static void addCountdown(String userName, Countdown countdown, final ObjectEventListener objectEventListener) {
        // As with delete, the result hook is empty and the listener below is the only path back to
        // the caller.
        AddCountdownModel requestBase = new AddCountdownModel(appContext) {
            @Override
            public void onCountdownResult(String uid, long sendCmdTime, int resultCode, String resultMsg) {
            }
        };
        requestBase.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (objectEventListener != null && baseEvent instanceof AddCountdownEvent) {
                    // The object passed on is the Countdown from the event, so the caller gets the
                    // added countdown rather than the event wrapper.
                    objectEventListener.onObjectEvent(baseEvent, ((AddCountdownEvent) baseEvent).getCountdown());
                }
            }
        });
        requestBase.addCountdown(userName, countdown);
    }

    /**
     * This method activates a countdown
     */
    public static void activateCountdown(String uid,String userName, String countdownId, int isPause, final ObjectEventListener objectListener) {
        // Unlike the other models in this class, CountdownActivateModel is created directly
        // without overriding any result hook.
        CountdownActivateModel actionGroupExectue = new CountdownActivateModel(appContext);
        actionGroupExectue.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (objectListener != null && baseEvent instanceof ActivateCountdownEvent) {
                    objectListener.onObjectEvent(baseEvent, (ActivateCountdownEvent) baseEvent);
                }
            }
        });
        // isPause is passed through unchanged, and its meaning is decided by
        // CountdownActivateModel.
        actionGroupExectue.activateCountdown(uid, userName, countdownId, isPause);
    }

    /**
     * This method modifies a countdown
     *
     * @param countdown     countdown to be modified
     */
    public static void modifyCountdown(String userName,Countdown countdown,final ObjectEventListener objectListener) {
        ModifyCountdownModel modifyCountdownModel = new ModifyCountdownModel(appContext) {
            @Override
            public void onModifyResult(String uid, long sendCmdTime, int resultCode) {
            }
        };
        modifyCountdownModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (objectListener != null && baseEvent instanceof ModifyCountdownEvent) {
                    // As in addCountdown, the caller receives the Countdown taken from the
                    // ModifyCountdownEvent, and events of any other type are dropped.
                    objectListener.onObjectEvent(baseEvent, ((ModifyCountdownEvent) baseEvent).getCountdown());
                }
            }
        });
        modifyCountdownModel.modifyCountdown(userName, countdown);
    }
}
