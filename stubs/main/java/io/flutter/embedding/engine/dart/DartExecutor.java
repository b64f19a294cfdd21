/*
 * Stand-in for the Flutter engine's Dart side (see FlutterActivity): it holds the handler that the
 * app set on each channel, by channel name, where the Dart side (here a test or the start example)
 * finds it to call a method or listen for events.
 */
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The handler set on channel (a MethodChannel.MethodCallHandler or EventChannel.StreamHandler), or null. */
    public Object getMessageHandler(String channel) {
        return handlers.get(channel);
    }

    public void clear() {
        handlers.clear();
    }
}
