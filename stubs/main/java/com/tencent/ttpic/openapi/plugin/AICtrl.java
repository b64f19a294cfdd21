/*
 * Stand-in for the AEKit/PTU beauty-filter kit (native GL filters, not served by the registries
 * reached here; GL rendering can't be had). Which detection modules are on, kept as
 * given.
 */
package com.tencent.ttpic.openapi.plugin;

import java.util.HashSet;
import java.util.Set;

public class AICtrl {
    private final Set<String> modulesOn = new HashSet<>();

    public void switchModule(String module, boolean on) {
        if (on) {
            modulesOn.add(module);
        } else {
            modulesOn.remove(module);
        }
    }
}
