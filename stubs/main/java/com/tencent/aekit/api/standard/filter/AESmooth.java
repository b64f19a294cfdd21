/*
 * Stand-in for the AEKit/PTU beauty-filter kit (native GL filters, not served by the registries
 * reached here; GL rendering can't be had). Skin smoothing, which keeps its level.
 */
package com.tencent.aekit.api.standard.filter;

import com.tencent.aekit.openrender.ChainFilter;

public class AESmooth extends ChainFilter {
    private int level;

    public void setBeautyLevel(int level) {
        this.level = level;
    }
}
