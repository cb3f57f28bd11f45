/*
 * Turns a raw push message into a type-specific message object chosen by its info type code. It
 * then attaches the raw message to that object and has it process its own data. Callers get back
 * the new instance rather than the argument, except for unlisted codes, where the argument itself
 * comes back.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;
import com.zenlavex.homemate.bo.infopush.InfoPushHubUpdateMsg;
import com.zenlavex.homemate.bo.infopush.SetLocationAutomationMsg;
import com.zenlavex.homemate.model.family.FamilyAuthorityChangedPushMsg;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.family.FamilyInvitePushMsg;
import com.zenlavex.homemate.model.family.FamilyInviteResponsePushMsg;

public class ProcessPushMsg {
    public static InfoPushMsg processMsg(InfoPushMsg infoPushMsg){
        InfoPushMsg rePushMsg;
        // Several codes share one target class, e.g. 31 and 35 both give a FamilyInvitePushMsg; a
        // null argument throws here, since getInfoType is called before any check.
        switch (infoPushMsg.getInfoType()){
            case 31:
            case 35:
                rePushMsg = new FamilyInvitePushMsg();
                break;

            case 32:
            case 36:
                rePushMsg = new FamilyInviteResponsePushMsg();
                break;

            case 33:
            case 34:
                rePushMsg = new FamilyDeletedPushMsg();
                break;

            case 38:
                rePushMsg = new FamilyAuthorityChangedPushMsg();
                break;
            case 14:
            case 15:
            case 20:
            case 25:
            case 30:
            case 45:
            case 51:
                rePushMsg = new CommonInfoPushMsg();
                break;

            case 17:
                rePushMsg = new InfoPushCameraAlarm();
                break;

            case 49:
                rePushMsg = new AlarmConfirmInfoPushMsg();
                break;

            case 22:
                rePushMsg = new InfoPushEnergySavingRemind();
                break;

            case 16:
                rePushMsg = new InfoPushHubUpdateMsg();
                break;

            case 19:
                rePushMsg = new InfoPushGasAlarm();
                break;

            case 24:
                rePushMsg = new InfoPushSecurityTiming();
                break;

            case 53:
                rePushMsg = new SetLocationAutomationMsg();
                break;
            //此类都不处理，直接展示
            default:
                // For unlisted codes the input is reused, so the steps below call setPushMsg on it
                // with itself as the argument before processData runs.
                rePushMsg = infoPushMsg;
                break;
        }
        if(rePushMsg!=null){
            // The raw message is attached first and processData is called only after that, so the
            // returned object is both linked to its source and processed.
            rePushMsg.setPushMsg(infoPushMsg);
            rePushMsg.processData();
        }
        return rePushMsg;
    }
}
