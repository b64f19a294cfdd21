/*
 * Stand-in for the Flutter embedding's activity (the Flutter engine and the app's Dart program
 * are not served by the registries reached here). It starts an engine, lets the subclass set the
 * engine up (its channels), and shows the page it was asked for by route, as plain text: no Dart
 * UI runs here.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        TextView page = new TextView(this);
        page.setText(getInitialRoute());
        setContentView(page);
    }

    /** Where a subclass sets up the engine, e.g. its channels. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The Dart page to open first. */
    public String getInitialRoute() {
        return "/";
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null) {
            flutterEngine.destroy();
        }
    }
}
