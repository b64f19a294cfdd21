/*
 * Stand-in for the AEKit/PTU beauty-filter kit (native GL filters, not served by the registries
 * reached here; GL rendering can't be had). The beauty effect types.
 */
package com.tencent.ttpic.openapi.config;

public final class BeautyRealConfig {
    private BeautyRealConfig() {
    }

    public enum TYPE {
        SMOOTH, WHITEN, RED,
        EYE_LIGHTEN, TOOTH_WHITEN, REMOVE_POUNCH, REMOVE_WRINKLES, REMOVE_WRINKLES2,
        FOREHEAD, EYE, EYE_DISTANCE, EYE_ANGLE, MOUTH_SHAPE, CHIN, FACE_THIN, FACE_V, NOSE_WING,
        NOSE_POSITION, LIPS_THICKNESS, BASIC3, FACE_SHORTEN, NOSE
    }
}
