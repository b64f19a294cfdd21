/*
 * Stand-in for the AEKit/PTU beauty-filter kit (native GL filters, not served by the registries
 * reached here; GL rendering can't be had). The faces found in a frame: their points and
 * angles, and the scale detection ran at. The stand-in detector finds none.
 */
package com.tencent.ttpic.openapi;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class PTFaceAttr {
    private final List<List<PointF>> facePoints = new ArrayList<>();
    private final List<float[]> faceAngles = new ArrayList<>();

    public List<List<PointF>> getAllFacePoints() {
        return facePoints;
    }

    public List<float[]> getAllFaceAngles() {
        return faceAngles;
    }

    public double getFaceDetectScale() {
        return 1.0;
    }
}
