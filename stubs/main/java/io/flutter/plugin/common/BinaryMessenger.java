/*
 * Stand-in for Flutter's channel transport (see FlutterActivity). The real one carries encoded
 * messages; this one only takes each channel's handler, which the Dart side calls directly.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Hands channel's messages to handler, or stops with null. */
    void setMessageHandler(String channel, Object handler);
}
