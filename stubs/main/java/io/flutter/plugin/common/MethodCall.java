/*
 * Stand-in for a Flutter method call from the Dart side (see MethodChannel).
 */
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
