/*
 * Describes a share thumbnail that can come from preset bytes, a drawable resource, a remote URL
 * or a local image file. It also turns the local or resource forms into PNG data for share
 * channels. The source property decides which form a channel should use, and the load methods
 * report through ThumbCallback on the calling thread. loadDataFromResource caches its encoded
 * bytes in data, so later calls reuse them. saveAsPng writes the resource to a named file under
 * the share logo directory.
 */
package com.tencent.wemeet.sdk.share.thumb

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.tencent.wemeet.sdk.appcommon.WeMeetLog
import com.tencent.wemeet.sdk.util.storage.StorageDirs
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 描述分享缩略图
 */
class ShareThumb {

    /**
     * Used only as the PNG file name in writeResourceToPng; it stays empty when the object is
     * built from raw bytes.
     */
    private var name = ""

    // 默认资源
    var defaultRes = 0
        private set

    // 远程路径
    var remoteUrl: String? = null
        private set

    // 本地路径
    private var imgPath: String? = null

    // 预置的二进制数据(优先使用此数据)
    var data: ByteArray? = null
        private set

    interface ThumbCallback<T> {
        fun onResult(result: T?)
    }

    constructor(name: String, res: Int) {
        this.name = name
        defaultRes = res
    }

    constructor(name: String, defaultRes: Int, remoteUrl: String, imgPath: String) {
        this.name = name
        this.defaultRes = defaultRes
        this.remoteUrl = remoteUrl
        this.imgPath = imgPath
    }

    constructor(data: ByteArray) {
        this.data = data
    }

    enum class ThumbSource {
        USE_DEFAULT_RES, USE_REMOTE_URL, USE_LOCAL_PATH
    }

    /**
     * A local file is chosen only when both imgPath and remoteUrl are non-empty. For example,
     * imgPath set with an empty remoteUrl gives USE_DEFAULT_RES, and remoteUrl alone gives
     * USE_REMOTE_URL. Objects built from raw bytes report USE_DEFAULT_RES, which routes them to
     * loadDataFromResource and its preset data.
     */
    val source: ThumbSource
        get() {
            // 优先使用指定本地文件
            if (TextUtils.isEmpty(imgPath) || TextUtils.isEmpty(remoteUrl)) {
                if (!TextUtils.isEmpty(remoteUrl)) {
                    return ThumbSource.USE_REMOTE_URL
                }
                return ThumbSource.USE_DEFAULT_RES
            }
            return ThumbSource.USE_LOCAL_PATH
        }

    /**
     * 把默认的资源文件保存为png格式
     */
    fun saveAsPng(context: Context, filePathCallback: ThumbCallback<String?>) {
        filePathCallback.onResult(writeResourceToPng(context, defaultRes))
    }

    /**
     * Returns the written file path, or null if an IOException occurs; an existing file with the
     * same name is overwritten.
     */
    private fun writeResourceToPng(context: Context, res: Int): String? {
        var targetPath: String? = null
        var outputStream: FileOutputStream? = null
        var tempBm: Bitmap? = null
        try {
            val outDir = StorageDirs.shareLogoDir(context).apply {
                this.mkdirs()
            }
            val outFile = File(outDir, "$name.png")
            tempBm = BitmapFactory.decodeResource(context.resources, res)
            outputStream = FileOutputStream(outFile)
            tempBm.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            targetPath = outFile.path
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            tempBm?.recycle()
            outputStream?.close()
        }
        return targetPath
    }

    fun loadBitmapFromPath(bmCallback: ThumbCallback<Bitmap?>) {
        try {
            // 仅在USE_LOCAL_PATH时读取本地文件
            if (source != ThumbSource.USE_LOCAL_PATH) {
                WeMeetLog.fault("Log", "you can`t load local img when priority is not USE_LOCAL_PATH")
                // Returns without calling the callback, so a caller waiting on it gets no result
                // at all.
                return
            }
            val bm = BitmapFactory.decodeFile(imgPath)
            bmCallback.onResult(bm)
        } catch (e: Exception) {
            WeMeetLog.e("Log", "getBmViaPath error", e)
            bmCallback.onResult(null)
        }
    }

    fun loadDataFromPath(dataCallback: ThumbCallback<ByteArray?>) {
        var baos: ByteArrayOutputStream? = null
        try {
            // 仅在USE_LOCAL_PATH时读取本地文件
            if (source != ThumbSource.USE_LOCAL_PATH) {
                WeMeetLog.fault("Log", "you can`t load local img when priority is not USE_LOCAL_PATH")
                return
            }
            baos = ByteArrayOutputStream()
            val bm = BitmapFactory.decodeFile(imgPath)
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val data = baos.toByteArray()
            baos.close()
            bm.recycle()
            dataCallback.onResult(data)
        } catch (e: Exception) {
            WeMeetLog.e("Log", "getDataViaPath error", e)
            dataCallback.onResult(null)
        } finally {
            // The stream may already have been closed in the try block; closing a
            // ByteArrayOutputStream again has no effect.
            baos?.close()
        }
    }

    fun loadDataFromResource(context: Context, dataCallback: ThumbCallback<ByteArray?>) {
        // 优先读返回预置的二进制数据
        if (data != null) {
            // Preset or previously cached bytes take precedence over defaultRes, so defaultRes is
            // decoded at most once after a successful load.
            dataCallback.onResult(data)
            return
        }
        try {
            val baos = ByteArrayOutputStream()
            val bm = BitmapFactory.decodeResource(context.resources, defaultRes)
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val data = baos.toByteArray()
            baos.close()
            bm.recycle()
            // 缓存起来
            this.data = data
            dataCallback.onResult(data)
        } catch (e: Exception) {
            e.printStackTrace()
            dataCallback.onResult(null)
        }
    }
}
