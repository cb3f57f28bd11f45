/*
 * Supplies the Android view that a Flutter platform view shows for a given key. The creation
 * argument, when it is a String, picks the content: HomeKeys.PRODUCT_ID yields a ShopView that is
 * made once and then reused, and any other key yields an empty placeholder View. The lifecycle,
 * input-connection and message callbacks are all left empty, so showing or disposing the view
 * changes no state here.
 */
package com.zenlavex.homemate.flutter.home;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

public class NativePageView implements PlatformView, BasicMessageChannel.MessageHandler {

    private static final String TAG = "NativePageView";

    private Context context;
    private ShopView shopView;
    /**
     * Starts as the empty string, so the switch in getView never sees null, which would throw.
     */
    private String url="";

    public NativePageView(Context context, BinaryMessenger msger, int id, Object args) {
        this.context = context;
        // A non-String or null argument leaves url empty, so getView falls to the default branch.
        if (args instanceof String) {
            url = args.toString();
        }
    }

    @Override
    public View getView() {
        Log.d(TAG, "getView: "+context);
        View view;
        // For example, "kHMSceneId" and "kHMMineId" reach the same default branch as an unknown
        // key and get a fresh blank View on every call.
        switch (url) {
            case HomeKeys.PRODUCT_ID:
                // The ShopView is created on the first call and kept, so later calls return the
                // same instance with its loaded page.
                if (shopView == null) shopView = new ShopView(context);
                view = shopView;
                break;
            case HomeKeys.SCENE_ID:
            case HomeKeys.MINE_ID:
            default:
                view = new View(context);
        }
        return view;
    }

    @Override
    public void dispose() { }

    @Override
    public void onInputConnectionLocked() {}

    @Override
    public void onInputConnectionUnlocked() {}

    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {}

    @Override
    public void onFlutterViewDetached() {}

    @Override
    public void onMessage(@Nullable Object message, @NonNull BasicMessageChannel.Reply reply) {
    }
}
