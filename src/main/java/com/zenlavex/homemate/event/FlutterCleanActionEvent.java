/*
 * BaseEvent subtype that forwards a case key and string data unchanged.
 */
package com.zenlavex.homemate.event;

public class FlutterCleanActionEvent extends BaseEvent {
    public FlutterCleanActionEvent(int caseKey, String pluseData) {
        super(caseKey, pluseData);
    }
}
