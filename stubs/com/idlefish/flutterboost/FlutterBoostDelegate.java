// Stand-in for FlutterBoost (not served): no Dart pages; the app opens native and Flutter pages through it.
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
