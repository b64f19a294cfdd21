/*
 * Stand-in for the AEKit/PTU beauty-filter kit (native GL filters, not served by the registries
 * reached here; GL rendering can't be had). This base of the stand-in filters is the
 * stand-in's own: a filter that YTFilterChain can hold, set up by apply() and freed by clear().
 */
package com.tencent.aekit.openrender;

public abstract class ChainFilter {
    public void apply() {
    }

    public void clear() {
    }
}
