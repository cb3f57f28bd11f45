// Stand-in for the Flutter engine embedding (not served): no Dart runs; registry of platform view factories.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
