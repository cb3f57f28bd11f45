// Stand-in for the Flutter engine embedding (not served): no Dart runs; how a Flutter view draws.
package io.flutter.embedding.android;

public enum RenderMode {
    surface, texture, image
}
