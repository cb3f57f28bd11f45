// Stand-in for the Flutter engine embedding (not served): no Dart runs; the texture a Flutter page draws on.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.TextureView;

public class FlutterTextureView extends TextureView {
    public FlutterTextureView(Context context) {
        super(context);
    }
}
