/*
 * Extends the base Flutter container with an empty initSubPage hook.
 */
package com.zenlavex.homemate.flutter;

public class FlutterSubActivity extends FlutterBaseActivity {
    protected void initSubPage() {
    }
}
