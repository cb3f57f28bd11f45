// Stand-in for the Flutter engine embedding (not served): no Dart runs; an engine with a messenger, plugins and platform view factories (which make the views a page asks for), but no Dart.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {

    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new HashMap<>();
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();

    private final PluginRegistry pluginRegistry = new PluginRegistry() {
        @Override
        public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) {
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this));
        }

        @Override
        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        @Override
        public void remove(Class<? extends FlutterPlugin> pluginClass) {
            FlutterPlugin plugin = plugins.remove(pluginClass);
            if (plugin != null) {
                plugin.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this));
            }
        }
    };

    private final PlatformViewRegistry platformViewRegistry = (viewTypeId, factory) -> {
        if (viewFactories.containsKey(viewTypeId)) {
            return false;
        }
        viewFactories.put(viewTypeId, factory);
        return true;
    };

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    /**
     * Makes the platform view a Flutter page embeds (an AndroidView of viewType with its creation
     * params), as the engine does when the page asks for one: the factory registered under
     * viewType decodes the params with its codec and creates the view; null when no factory is
     * registered under viewType.
     */
    public PlatformView createPlatformView(String viewType, int viewId, Object creationParams) {
        PlatformViewFactory factory = viewFactories.get(viewType);
        if (factory == null) {
            return null;
        }
        Object args = creationParams;
        if (creationParams != null && factory.getCreateArgsCodec() != null) {
            args = factory.getCreateArgsCodec().decodeMessage(factory.getCreateArgsCodec().encodeMessage(creationParams));
        }
        return factory.create(context, viewId, args);
    }

    public void destroy() {
        plugins.clear();
        viewFactories.clear();
    }
}
