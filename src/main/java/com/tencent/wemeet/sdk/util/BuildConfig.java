package com.tencent.wemeet.sdk.util;

/**
 * The build's constants for this package (what a Gradle build would generate): the flavour is the published
 * release, the variant the app's other build checks fold to (see BuildVariant).
 */
public final class BuildConfig {
    public static final String FLAVOR = "publish_release";
}
