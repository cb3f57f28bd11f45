/*
 * Maps each web action to a three-digit string code and back. Lookup compares the given code with
 * each constant's code in declaration order and falls back to NORMAL when none match.
 */
package com.velravik.cloud.utils;

public enum WebAction {
    NORMAL("100"),
    RETURN_APP_IMMEDIATELY("101"),
    MODIFY_BACK_BUTTON_TO_BACK_APP("102"),
    NO_ACTION("103"),
    MODIFY_BACK_BUTTON_TO_RELOAD("104"),
    MODIFY_BACK_NORMAL("105");

    private String action;

    WebAction(String action){
        this.action = action;
    }

    public String getAction(){
        return action;
    }

    /**
     * The argument must not be null, because equals is called on it. An unknown code such as "999"
     * returns NORMAL, the same result as "100".
     */
    public static WebAction getWebAction(String action){
        if(action.equals(NORMAL.action)){
            return NORMAL;
        }else if(action.equals(RETURN_APP_IMMEDIATELY.action)){
            return RETURN_APP_IMMEDIATELY;
        }else if(action.equals(MODIFY_BACK_BUTTON_TO_BACK_APP.action)){
            return MODIFY_BACK_BUTTON_TO_BACK_APP;
        }else if(action.equals(NO_ACTION.action)){
            return NO_ACTION;
        }else if(action.equals(MODIFY_BACK_BUTTON_TO_RELOAD.action)){
            return MODIFY_BACK_BUTTON_TO_RELOAD;
        }else if(action.equals(MODIFY_BACK_NORMAL.action)){
            return MODIFY_BACK_NORMAL;
        }else {
            return NORMAL;
        }
    }
}
