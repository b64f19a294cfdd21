package com.tencent.wemeet.sdk.appcommon.modularization

/**
 * A module's route table: the page class of each route path.
 */
interface RouterMapping {
    fun getTargetClass(path: String): Class<*>?
}
