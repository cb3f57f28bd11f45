// Stand-in for the Flutter engine embedding (not served): no Dart runs; whether a Flutter view is see-through.
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque, transparent
}
