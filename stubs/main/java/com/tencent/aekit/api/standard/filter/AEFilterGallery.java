/*
 * Stand-in for the AEKit/PTU beauty-filter kit (native GL filters, not served by the registries
 * reached here; GL rendering can't be had). A colour look-up-table filter, which keeps
 * its LUT image path and strength.
 */
package com.tencent.aekit.api.standard.filter;

import com.tencent.aekit.openrender.ChainFilter;

public class AEFilterGallery extends ChainFilter {
    private String lutPath;
    private float adjust;

    public AEFilterGallery(String lutPath) {
        this.lutPath = lutPath;
    }

    public void updateLut(String lutPath) {
        this.lutPath = lutPath;
    }

    /** The strength, 0 to 1. */
    public void setAdjustParam(float adjust) {
        this.adjust = adjust;
    }
}
