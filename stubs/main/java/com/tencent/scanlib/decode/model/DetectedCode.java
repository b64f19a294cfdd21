/*
 * Stand-in for the QR-scanning library's result (see ScanLog): a code found in a camera frame or
 * picture, with the corner points where it lies and the text it holds. No scanner runs here, so
 * only the app's code or a test makes one.
 */
package com.tencent.scanlib.decode.model;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class DetectedCode {
    public final QrPoints qrPoints;
    public final QBarResult qBarResult;

    public DetectedCode(List<Point> points, String data) {
        qrPoints = new QrPoints(points);
        qBarResult = new QBarResult(data);
    }

    /** The code's corner points, in order around it. */
    public static final class QrPoints {
        public final List<Point> points;

        QrPoints(List<Point> points) {
            this.points = new ArrayList<>(points);
        }
    }

    /** What the code says. */
    public static final class QBarResult {
        public final String data;

        QBarResult(String data) {
            this.data = data;
        }
    }

    @Override
    public String toString() {
        return "DetectedCode(" + qBarResult.data + " at " + qrPoints.points + ")";
    }
}
