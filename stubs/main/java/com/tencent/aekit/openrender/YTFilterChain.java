/*
 * Stand-in for the AEKit/PTU beauty-filter kit (native GL filters, not served by the registries
 * reached here; GL rendering can't be had). The chain holds its filters in order, and
 * renders nothing: the output texture is left as it is.
 */
package com.tencent.aekit.openrender;

import com.tencent.aekit.api.standard.filter.AEFilterGallery;

import java.util.ArrayList;
import java.util.List;

public class YTFilterChain {
    private final List<ChainFilter> filters = new ArrayList<>();
    private AEFilterGallery lut;

    public void init() {
        filters.clear();
        lut = null;
    }

    /** Adds filter at the end, once. */
    public void add(ChainFilter filter) {
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    public void remove(ChainFilter filter) {
        filters.remove(filter);
    }

    /** Sets the LUT filter (null for none). */
    public void addLut(AEFilterGallery lut) {
        this.lut = lut;
    }

    /** Runs the filters from inputTexture into outputTexture. */
    public void process(int inputTexture, int outputTexture, int width, int height) {
    }

    public void destroy() {
        filters.clear();
        lut = null;
    }
}
