package com.tencent.wemeet.sdk.util.storage

import android.content.Context
import java.io.File

/**
 * Default storage directories in Android.
 */
internal object StorageDirs {
    /**
     * Null when shared storage is unavailable; shareLogoDir then uses the private cache dir
     * instead.
     */
    private fun externalCacheDir(ctx: Context): File? = ctx.externalCacheDir

    private fun privateFilesDir(ctx: Context): File = ctx.filesDir
    private fun privateCacheDir(ctx: Context): File = ctx.cacheDir

    /**
     * java.io.File drops the trailing slash, so this is filesDir/Logs.
     */
    fun logsDir(ctx: Context): File = File(privateFilesDir(ctx), "Logs/")
    fun filesDir(ctx: Context): File = privateFilesDir(ctx)
    fun cacheDir(ctx: Context): File = privateCacheDir(ctx)

    /**
     * 存放分享图片的路径
     */
    fun shareLogoDir(ctx: Context): File = File(externalCacheDir(ctx) ?: privateCacheDir(ctx), "share_logo")
}
