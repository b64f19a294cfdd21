/*
 * Stand-in for the AEKit/PTU beauty-filter kit (native GL filters, not served by the registries
 * reached here; GL rendering can't be had). The face detector finds no face: it leaves
 * the AIAttr with no face and passes the texture on unchanged.
 */
package com.tencent.aekit.api.standard.ai;

import com.tencent.aekit.plugin.core.AIAttr;
import com.tencent.aekit.plugin.core.AIParam;
import com.tencent.ttpic.openapi.plugin.AICtrl;

public class AEDetector {
    private static int load;

    /** How many face effects are on, which sets how much detection work to do. */
    public static void setLoad(int faceEffects) {
        load = faceEffects;
    }

    public void init() {
    }

    public void clear() {
    }

    /** Detects faces in texture (frame is unused here) and returns the texture to render from. */
    public int detectFrame(int texture, Object frame, AIAttr attr, AIParam param, AICtrl ctrl) {
        return texture;
    }
}
