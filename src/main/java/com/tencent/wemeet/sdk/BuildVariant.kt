/*
 * Build flags come from comparing fixed string literals, so each has one constant result:
 * isReleaseBuild and isPublishBuild are true, while isPrePublishBuild, isDebugBuild and
 * isNotFormalRelease are false.
 */
package com.tencent.wemeet.sdk

object BuildVariant {

    /**
     * 是否是正式发布包，包括预发布正式包
     */
    val isReleaseBuild: Boolean
        get() = "publish_release" == "publish_release" ||
                "publish_release" == "gray_release" ||
                "publish_release" == "pre_publish_release"

    /**
     * 是否是预发布正式发布包
     */
    val isPrePublishBuild: Boolean
        get() = "publish_release" == "pre_publish_release"

    /**
     * 是否是调试包
     */
    val isDebugBuild: Boolean
        get() = "publish_release" == "debug" || "publish_release" == "null"

    /**
     * 是否非正式发布版本，
     * 包括预发布正式包
     */
    val isNotFormalRelease: Boolean
        get() = !isReleaseBuild || isPrePublishBuild

    val isPublishBuild: Boolean
        get() = "publish_release" == "publish_release"

    /**
     * Always the string "0".
     */
    val channelId: String
        get() = "0"
}
