/*
 * Stand-in for the AEKit/PTU beauty-filter kit (native GL filters, not served by the registries
 * reached here; GL rendering can't be had). The frame size, rotation and per-module
 * settings for detection, kept as given.
 */
package com.tencent.aekit.plugin.core;

import java.util.HashMap;
import java.util.Map;

public class AIParam {
    private final Map<String, Float> moduleParams = new HashMap<>();
    private int width;
    private int height;
    private int rotation;

    public void update(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public void setModuleParam(String module, String name, float value) {
        moduleParams.put(module + "." + name, value);
    }
}
