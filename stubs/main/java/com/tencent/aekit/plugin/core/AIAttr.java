/*
 * Stand-in for the AEKit/PTU beauty-filter kit (native GL filters, not served by the registries
 * reached here; GL rendering can't be had). The detection results of a frame: here never
 * a face.
 */
package com.tencent.aekit.plugin.core;

import com.tencent.ttpic.openapi.PTFaceAttr;

public class AIAttr {
    private final PTFaceAttr faceAttr = new PTFaceAttr();

    public Object getFaceAttr() {
        return faceAttr;
    }
}
