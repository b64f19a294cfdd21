/*
 * Stand-in for the Flutter engine (see FlutterActivity): it runs no Dart code; its DartExecutor
 * carries the channels between the app and the Dart side.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /** Stops the engine: no channel is reached any more. */
    public void destroy() {
        dartExecutor.clear();
    }
}
