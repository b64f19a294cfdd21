/*
 * Maps a request key to the runtime permissions it stands for through a fixed table of five
 * permission groups, looked up by exact key string.
 */
package com.tencent.wemeet.sdk.util.storage.permission

import android.Manifest

/**
 * The runtime permissions that one request key stands for: a permission group's members, or the
 * permission itself.
 */
object PermissionGroupMapper {
    private val groups = mapOf(
        Manifest.permission_group.CAMERA to arrayOf(Manifest.permission.CAMERA),
        Manifest.permission_group.MICROPHONE to arrayOf(Manifest.permission.RECORD_AUDIO),
        Manifest.permission_group.STORAGE to
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        Manifest.permission_group.PHONE to arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE),
        Manifest.permission_group.CALENDAR to
            arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    )

    /**
     * Any other key, such as a single permission name like android.permission.CAMERA, comes back
     * as a one-element array of itself; group keys return the table's own arrays.
     */
    fun getGroupPermissions(key: String): Array<String> = groups[key] ?: arrayOf(key)
}
