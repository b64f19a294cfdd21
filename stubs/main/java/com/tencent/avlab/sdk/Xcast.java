/*
 * Stand-in for the xcast audio/video engine's property interface (the engine is native and not
 * served by the registries reached here). It is a plain property store: a property reads back as
 * last set, and one never set is empty (no device here lists a screen-capture protocol).
 */
package com.tencent.avlab.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Xcast {
    private static final Map<String, Property> PROPERTIES = new HashMap<>();

    private Xcast() {
    }

    public static synchronized Property getProperty(String name) {
        Property property = PROPERTIES.get(name);
        return property != null ? property : new Property();
    }

    /** 0 when stored. */
    public static synchronized int setProperty(String name, Property value) {
        PROPERTIES.put(name, value);
        return 0;
    }

    /** The message of the last failed call; none fails here. */
    public static String errMsg() {
        return "";
    }

    /** A property value: a list of strings and a set of named values. */
    public static final class Property {
        private final List<String> items = new ArrayList<>();
        private final Map<String, Object> values = new HashMap<>();

        public int size() {
            return items.size();
        }

        public String strAt(int index) {
            return items.get(index);
        }

        public void set(String key, Object value) {
            values.put(key, value);
        }
    }
}
