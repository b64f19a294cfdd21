/*
 * Stand-in for the AEKit/PTU beauty-filter kit (native GL filters, not served by the registries
 * reached here; GL rendering can't be had). A rosy-tint filter, which keeps its strength;
 * clearGLSLSelf() frees it.
 */
package com.tencent.ttpic.openapi.filter;

import com.tencent.aekit.openrender.ChainFilter;

public class RedFilter extends ChainFilter {
    private float adjust;

    /** The strength, 0 to 1. */
    public void setAdjustParam(float adjust) {
        this.adjust = adjust;
    }

    public void clearGLSLSelf() {
        clear();
    }
}
