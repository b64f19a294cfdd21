/*
 * Stand-in for the AEKit/PTU beauty-filter kit (native GL filters, not served by the registries
 * reached here; GL rendering can't be had). Face reshaping, which keeps a level per
 * effect type.
 */
package com.tencent.aekit.api.supplement.filter;

import android.graphics.PointF;

import com.tencent.aekit.openrender.ChainFilter;
import com.tencent.ttpic.openapi.config.BeautyRealConfig;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class AEFaceTransformForWesee extends ChainFilter {
    private final Map<BeautyRealConfig.TYPE, Integer> levels = new EnumMap<>(BeautyRealConfig.TYPE.class);

    public void setFaceTransformLevel(BeautyRealConfig.TYPE type, int level) {
        levels.put(type, level);
    }

    public void setFaceStatus(List<List<PointF>> facePoints, List<float[]> faceAngles, double faceDetectScale, float phoneRotation) {
    }
}
