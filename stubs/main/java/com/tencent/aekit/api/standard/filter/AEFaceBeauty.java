/*
 * Stand-in for the AEKit/PTU beauty-filter kit (native GL filters, not served by the registries
 * reached here; GL rendering can't be had). Face beautifying, which keeps a level per
 * effect type.
 */
package com.tencent.aekit.api.standard.filter;

import com.tencent.aekit.openrender.ChainFilter;
import com.tencent.ttpic.openapi.PTFaceAttr;
import com.tencent.ttpic.openapi.config.BeautyRealConfig;

import java.util.EnumMap;
import java.util.Map;

public class AEFaceBeauty extends ChainFilter {
    private final Map<BeautyRealConfig.TYPE, Integer> levels = new EnumMap<>(BeautyRealConfig.TYPE.class);

    public void setFaceBeautyLevel(BeautyRealConfig.TYPE type, int level) {
        levels.put(type, level);
    }

    public void setVideoSize(int width, int height, double faceDetectScale) {
    }

    public void setFaceStatus(PTFaceAttr faceAttr, float minFaceSize, float rotation) {
    }
}
