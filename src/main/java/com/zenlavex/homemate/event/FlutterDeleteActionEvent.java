/*
 * BaseEvent subtype that forwards a case key and string data unchanged.
 */
package com.zenlavex.homemate.event;

public class FlutterDeleteActionEvent extends BaseEvent {

    public FlutterDeleteActionEvent(int caseKey, String pluseData) {
        super(caseKey, pluseData);
    }
}
