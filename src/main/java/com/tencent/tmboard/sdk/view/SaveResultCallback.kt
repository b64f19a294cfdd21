/*
 * Single-method callback that reports whether a save succeeded, as GalleryImageSaver uses it.
 */
package com.tencent.tmboard.sdk.view

interface SaveResultCallback {
    fun onResult(success: Boolean)
}
