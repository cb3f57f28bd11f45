// Stand-in for the Flutter engine embedding (not served): no Dart runs; launch settings of a Flutter screen.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {

    public enum BackgroundMode {
        opaque, transparent
    }

    private FlutterActivityLaunchConfigs() {
    }
}
