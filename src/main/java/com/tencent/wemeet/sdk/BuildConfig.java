package com.tencent.wemeet.sdk;

/**
 * The build's constants for this package (what a Gradle build would generate): the build type is the
 * published release, as the app's other build checks fold to (see util.BuildConfig).
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "publish_release";
}
